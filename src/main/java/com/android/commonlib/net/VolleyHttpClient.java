/*
 * A Volley network stack that sends and receives cookies through a CookieStore that can be swapped
 * out. Each request reads the store once. Cookies for the request URI are filtered by expiry, the
 * secure flag and path to build the Cookie header. Every Set-Cookie and Set-Cookie2 value in the
 * response is parsed, given a default domain and path, and added back to the same store. The
 * request body is written either as one fixed-length byte array or, for IOuterWriteRequest,
 * streamed by the request itself in chunked mode. The response is wrapped in an Apache
 * HttpResponse that keeps every value of every header.
 */
package com.android.commonlib.net;

import android.util.Log;

import com.android.commonlib.CoderHelper;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Volley的HTTP栈（基于HttpURLConnection）：请求时带上Cookie存储器中的Cookie和User-Agent，
 * 并把响应的Set-Cookie存入Cookie存储器；实现IOuterWriteRequest的请求由其自己写出POST数据。
 */
public class VolleyHttpClient extends HurlStack {
    private static final String TAG = VolleyHttpClient.class.getName();
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Volley's own default for form bodies, used when a request with a body names no type.
     */
    private static final String DEFAULT_BODY_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    /**
     * volatile so a store or User-Agent set on another thread is seen by the next request. The
     * default is an in-memory store that is lost with this object.
     */
    private volatile CookieStore mCookieStore = new CookieManager().getCookieStore();
    private volatile String mUserAgent;

    public CookieStore getCookieStore() {
        return mCookieStore;
    }

    /**
     * 设置Cookie存储器；null表示换为新的内存存储器
     */
    public void setCookieStore(CookieStore cookieStore) {
        mCookieStore = cookieStore != null ? cookieStore : new CookieManager().getCookieStore();
    }

    /**
     * 清空当前Cookie存储器中的全部Cookie
     */
    public void clearCookieStore() {
        mCookieStore.removeAll();
    }

    /**
     * 设置请求头User-Agent；null表示用HttpURLConnection默认值
     */
    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Done here rather than in HurlStack.performRequest, which keeps only the first value of each
     * response header (losing repeated Set-Cookie) and sends only Request.getBody().
     */
    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        URL url = new URL(request.getUrl());
        URI uri = toUri(url);
        // Read once so a concurrent setCookieStore cannot make the Cookie header come from one
        // store while the response cookies go to another.
        CookieStore cookieStore = mCookieStore;

        HashMap<String, String> headers = new HashMap<String, String>();
        // Order sets precedence: additionalHeaders override the request's own headers, and the
        // User-Agent and Cookie set below override both.
        headers.putAll(request.getHeaders());
        headers.putAll(additionalHeaders);
        if (mUserAgent != null) {
            headers.put("User-Agent", mUserAgent);
        }
        String cookie = getCookieHeader(cookieStore, uri);
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }

        HttpURLConnection connection = createConnection(url);
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            connection.addRequestProperty(h.getKey(), h.getValue());
        }
        // Must come after the headers are added and before getResponseCode, because
        // getResponseCode sends the request.
        setMethodAndBody(connection, request);

        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            // -1 means no valid HTTP status could be read.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }

        // Cookies are taken from the raw header map, where repeated Set-Cookie headers are all kept.
        Map<String, List<String>> responseHeaders = connection.getHeaderFields();
        // Runs for every status code, including errors and redirects, before any body is read.
        saveCookies(cookieStore, uri, responseHeaders);

        // The protocol version is always reported as HTTP/1.1, whatever was used on the wire.
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        StatusLine responseStatus = new BasicStatusLine(protocolVersion, responseCode, connection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        if (hasResponseBody(request.getMethod(), responseCode)) {
            response.setEntity(entityFromConnection(connection));
        }
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            // The status line comes back under a null key.
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    response.addHeader(new BasicHeader(header.getKey(), value));
                }
            }
        }
        return response;
    }

    /**
     * 取出该地址应发送的未过期Cookie，拼成"a=1; b=2"形式的Cookie请求头；没有时返回null
     */
    private static String getCookieHeader(CookieStore cookieStore, URI uri) {
        // An empty path is treated as "/" so that pathMatches has a request path to compare
        // against.
        String path = uri.getPath();
        if (path == null || path.length() == 0) {
            path = "/";
        }
        boolean secureLink = "https".equalsIgnoreCase(uri.getScheme());
        StringBuilder sb = new StringBuilder();
        for (HttpCookie hc : cookieStore.get(uri)) {
            if (hc.hasExpired() || (hc.getSecure() && !secureLink) || !pathMatches(path, hc.getPath())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            // Names and values are joined as stored, with no quoting or escaping.
            sb.append(hc.getName()).append('=').append(hc.getValue());
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * 把响应头中的Set-Cookie/Set-Cookie2存入Cookie存储器；
     * 未指定domain的取请求主机，未指定path的取请求路径最后一个'/'之前的部分
     */
    private static void saveCookies(CookieStore cookieStore, URI uri, Map<String, List<String>> responseHeaders) {
        // The null key that holds the status line fails both equalsIgnoreCase checks and is
        // skipped.
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            String key = header.getKey();
            boolean isSetCookie2 = "Set-Cookie2".equalsIgnoreCase(key);
            if (!isSetCookie2 && !"Set-Cookie".equalsIgnoreCase(key)) {
                continue;
            }
            for (String value : header.getValue()) {
                List<HttpCookie> cookies;
                try {
                    // One Set-Cookie2 value can hold several comma-separated cookies, so parse
                    // returns a list.
                    cookies = HttpCookie.parse(value);
                } catch (IllegalArgumentException e) {
                    // A malformed cookie is skipped; the response itself is still good.
                    Log.w(TAG, "bad cookie: " + value, e);
                    continue;
                }
                for (HttpCookie hc : cookies) {
                    if (!isSetCookie2) {
                        // HttpCookie takes a Max-Age attribute as an RFC 2965 cookie, but Set-Cookie
                        // is the plain name=value kind.
                        hc.setVersion(0);
                    }
                    if (hc.getDomain() == null || hc.getDomain().length() == 0) {
                        // A cookie with no domain gets the request host as its domain. It is then
                        // matched by domain, not by the exact URI that set it.
                        hc.setDomain(uri.getHost());
                    } else if (!domainMatchesHost(hc.getDomain(), uri.getHost())) {
                        Log.w(TAG, "cookie domain does not match host: " + hc.getDomain());
                        continue;
                    }
                    if (hc.getPath() == null || hc.getPath().length() == 0) {
                        // Example: a request path of "/mapi/login" gives the default path "/mapi".
                        hc.setPath(defaultPath(uri.getPath()));
                    }
                    cookieStore.add(uri, hc);
                }
            }
        }
    }

    private static boolean domainMatchesHost(String domain, String host) {
        if (host == null) {
            return false;
        }
        String d = domain.toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        String h = host.toLowerCase(Locale.US);
        if (h.equals(d)) {
            return true;
        }
        return d.indexOf('.') > 0 && h.endsWith("." + d);
    }

    private static String defaultPath(String requestPath) {
        // Examples: "/a/b" gives "/a". Both "/login" (last slash at index 0) and null give "/".
        int i = requestPath != null ? requestPath.lastIndexOf('/') : -1;
        return i > 0 ? requestPath.substring(0, i) : "/";
    }

    /**
     * RFC 6265 path match: "/mapi" matches "/mapi", "/mapi/" and "/mapi/login", not "/mapix".
     */
    private static boolean pathMatches(String requestPath, String cookiePath) {
        if (cookiePath == null || cookiePath.length() == 0 || cookiePath.equals("/")) {
            return true;
        }
        if (!requestPath.startsWith(cookiePath)) {
            return false;
        }
        // Example: for cookie path "/mapi", "/mapix" passes startsWith but fails all three tests,
        // because the next character 'x' is not '/'.
        return requestPath.length() == cookiePath.length()
                || cookiePath.endsWith("/")
                || requestPath.charAt(cookiePath.length()) == '/';
    }

    /**
     * The multi-argument URI constructor quotes characters that new URI(String) would reject.
     */
    private static URI toUri(URL url) throws IOException {
        try {
            // The query and fragment are dropped, so cookie lookup and path matching see only the
            // scheme, host, port and path. A URL with no port passes -1, which means no port.
            return new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(), null, null);
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static void setMethodAndBody(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        switch (request.getMethod()) {
            // With no post body, no method is set, so the connection keeps its default (GET).
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    connection.setRequestMethod("POST");
                    writeBody(connection, request.getPostBodyContentType(), postBody);
                }
                break;
            case Request.Method.GET:
                connection.setRequestMethod("GET");
                break;
            case Request.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Request.Method.POST:
                connection.setRequestMethod("POST");
                addBody(connection, request);
                break;
            case Request.Method.PUT:
                connection.setRequestMethod("PUT");
                addBody(connection, request);
                break;
            case Request.Method.HEAD:
                connection.setRequestMethod("HEAD");
                break;
            case Request.Method.OPTIONS:
                connection.setRequestMethod("OPTIONS");
                break;
            case Request.Method.TRACE:
                connection.setRequestMethod("TRACE");
                break;
            case Request.Method.PATCH:
                connection.setRequestMethod("PATCH");
                addBody(connection, request);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static void addBody(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        // For IOuterWriteRequest, getBody() is never called. Its body is streamed through the
        // connection's output stream.
        if (request instanceof IOuterWriteRequest) {
            // The request writes its own body (file, form data, bytes or fields), streamed in
            // chunks so large files are not held in memory.
            connection.setDoOutput(true);
            connection.setRequestProperty(HEADER_CONTENT_TYPE, contentTypeOf(request.getBodyContentType()));
            // A chunk length of 0 lets HttpURLConnection pick its default chunk size.
            connection.setChunkedStreamingMode(0);
            OutputStream out = connection.getOutputStream();
            try {
                ((IOuterWriteRequest) request).writeToStream(out);
            } finally {
                // Closing the output stream finishes the request body before getResponseCode sends
                // the request.
                CoderHelper.close(out);
            }
        } else {
            byte[] body = request.getBody();
            if (body != null) {
                writeBody(connection, request.getBodyContentType(), body);
            }
        }
    }

    private static void writeBody(HttpURLConnection connection, String contentType, byte[] body) throws IOException {
        connection.setDoOutput(true);
        connection.setRequestProperty(HEADER_CONTENT_TYPE, contentTypeOf(contentType));
        // The fixed length makes the connection send Content-Length and stream the bytes without
        // buffering them again.
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            CoderHelper.close(out);
        }
    }

    private static String contentTypeOf(String contentType) {
        return contentType != null ? contentType : DEFAULT_BODY_CONTENT_TYPE;
    }

    /**
     * HEAD responses and 1xx, 204 and 304 statuses carry no body.
     */
    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        // A response matching any of these gets no entity, so callers see a null entity instead of
        // an empty stream.
        return requestMethod != Request.Method.HEAD
                && !(100 <= responseCode && responseCode < 200)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    private static HttpEntity entityFromConnection(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            // HttpURLConnection throws here for status 400 and above. The body then comes from the
            // error stream, which can be null when there is none.
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            // Error statuses (4xx, 5xx) deliver their body on the error stream.
            inputStream = connection.getErrorStream();
        }
        entity.setContent(inputStream);
        // getContentLength returns -1 when the length is unknown, for example with chunked
        // responses.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }
}
