// Stand-in written for this project, replacing the app's HTTP server (AppService's SERVER, WEB_SERVER, FILE_SERVER).
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small working replacement of the app's server on 127.0.0.1. Paths are /mapi/<endpoint>,
 * /wapi/<endpoint> and /<endpoint> (file server); uploaded files are served back at /files/<name>.
 * Every reply is the envelope {errno, error, ts} plus the fields the endpoint computed from the
 * Store; a refused call has a non-zero errno and a message. HTTP status is always 200.
 */
public final class AppServer {
    /** One endpoint: reads the call, changes the store, returns the reply's data fields. */
    interface Endpoint {
        JSONObject answer(Call call) throws ApiError, JSONException;
    }

    static final String MAPI = "/mapi/";
    static final String WAPI = "/wapi/";
    static final String FILES = "/";

    private final HttpServer http;
    private final Store store;
    private final String baseUrl;
    /** Full path ("/mapi/login_v2") to endpoint. */
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

    private AppServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        AccountApi.addTo(endpoints);
        DiscoverApi.addTo(endpoints);
        ChildApi.addTo(endpoints);
        OrderApi.addTo(endpoints);
        ReplyTemplateApi.addTo(endpoints);
        DoctorApi.addTo(endpoints);
        DoctorAuditApi.addTo(endpoints);
        DoctorServiceApi.addTo(endpoints);
        ConsultApi.addTo(endpoints);
        HubApi.addTo(endpoints);
        OutpatientApi.addTo(endpoints);
        PatientApi.addTo(endpoints);
        DoctorInboxApi.addTo(endpoints);
    }

    /** Starts a server on 127.0.0.1 at port (0 = a free one). */
    public static AppServer start(int port) throws IOException {
        Store store = new Store(Store.loadData());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final AppServer server = new AppServer(http, store);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                server.handle(ex);
            }
        });
        http.start();
        return server;
    }

    /** "http://127.0.0.1:<port>" */
    public String baseUrl() {
        return baseUrl;
    }

    /** The server's data, for the stand-ins of outside parties (e.g. DoctorAuditApi.review, the back office). */
    Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last made for that mobile (used or not), or null: a test reading the SMS. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            Store.Sms s = store.sms.get(mobile);
            return s == null ? null : s.code;
        }
    }

    /** Standalone: port from args[0] (default 8089); runs until killed. */
    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
                return;
            }
            JSONObject reply;
            try {
                Call call = Call.read(ex, store, baseUrl);
                synchronized (store) {
                    reply = answer(path, call);
                }
            } catch (RuntimeException | JSONException e) {
                e.printStackTrace();
                reply = envelope(500, "服务器内部错误：" + e);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String path, Call call) throws JSONException {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            return envelope(ApiError.UNKNOWN_ENDPOINT, "接口不存在：" + path);
        }
        try {
            call.checkToken();
            JSONObject reply = endpoint.answer(call);
            if (reply == null) {
                reply = new JSONObject();
            }
            reply.put("errno", 0);
            reply.put("error", "OK");
            reply.put("ts", System.currentTimeMillis() / 1000);
            return reply;
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage());
        }
    }

    static JSONObject envelope(int errno, String error) {
        try {
            JSONObject j = new JSONObject();
            j.put("errno", errno);
            j.put("error", error);
            j.put("ts", System.currentTimeMillis() / 1000);
            return j;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        Store.Upload file;
        synchronized (store) {
            file = store.files.get(name);
        }
        if (file == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            send(ex, 200, type, file.bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
