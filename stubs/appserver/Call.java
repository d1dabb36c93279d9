// Stand-in written for this project, replacing the app's HTTP server: one request, its fields and files.
package appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: the query-string and form fields (url-encoded or multipart), the uploaded files,
 * and helpers the endpoints use to read fields and check the session.
 */
final class Call {
    /** What AppService signs its tokens with (its APP_ID and API_SECRET_KEY). */
    private static final String APP_KEYS = "&APPID=YOUR_APP_ID&SECRET_KEY=YOUR_SECRET_KEY";

    final Store store;
    final String baseUrl;
    final Map<String, String> params = new HashMap<String, String>();
    final List<Store.Upload> uploads = new ArrayList<Store.Upload>();

    Call(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    /** Reads the query string and the body of the exchange. */
    static Call read(HttpExchange ex, Store store, String baseUrl) throws IOException {
        Call call = new Call(store, baseUrl);
        call.readForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            call.readMultipart(body, boundaryOf(type));
        } else if (body.length > 0) {
            call.readForm(new String(body, StandardCharsets.UTF_8));
        }
        return call;
    }

    /** A field, or "" when it is missing. */
    String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** A field that must not be empty. */
    String need(String name) throws ApiError {
        String v = str(name);
        if (v.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数：" + name);
        }
        return v;
    }

    int intOf(String name, int def) throws ApiError {
        String v = str(name);
        try {
            return v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：" + name);
        }
    }

    double doubleOf(String name, double def) throws ApiError {
        String v = str(name);
        try {
            return v.isEmpty() ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：" + name);
        }
    }

    /** The logged-in user named by uid + verify_code; refuses the call when they match no session. */
    Store.User user() throws ApiError {
        Long uid = store.sessions.get(str("verify_code"));
        if (uid == null || !String.valueOf(uid).equals(str("uid")) || !store.users.containsKey(uid)) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return store.users.get(uid);
    }

    /**
     * A token, when sent, must be the one AppService computes from ts (getTokenLite) or from
     * uid, verify_code and ts (getToken).
     */
    void checkToken() throws ApiError {
        String token = str("token");
        if (token.isEmpty()) {
            return;
        }
        String ts = str("ts");
        String lite = Store.md5("&ts=" + ts + APP_KEYS);
        String full = Store.md5("uid=" + str("uid") + "&verify_code=" + str("verify_code") + "&ts=" + ts + APP_KEYS);
        if (!token.equalsIgnoreCase(lite) && !token.equalsIgnoreCase(full)) {
            throw new ApiError(ApiError.BAD_REQUEST, "token校验失败");
        }
    }

    private void readForm(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    private static String boundaryOf(String contentType) {
        int at = contentType.indexOf("boundary=");
        String b = at < 0 ? "" : contentType.substring(at + "boundary=".length()).trim();
        int semi = b.indexOf(';');
        if (semi >= 0) {
            b = b.substring(0, semi);
        }
        return b.replace("\"", "");
    }

    /** Parts of a multipart body: plain fields go to params, files to uploads. */
    private void readMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return; // closing delimiter
            }
            start += 2; // the CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                return;
            }
            int end = next - 2; // the CRLF before the next delimiter
            int head = indexOf(body, headEnd, start);
            if (head >= 0 && head + 4 <= end) {
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, head + 4, end);
                String name = headerValue(headers, " name=\"");
                String fileName = headerValue(headers, " filename=\"");
                if (fileName != null) {
                    uploads.add(new Store.Upload(fileName, content));
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(key);
        if (at < 0) {
            return null;
        }
        int from = at + key.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
