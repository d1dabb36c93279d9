/*
 * Runs HttpServiceClient against a JDK HttpServer on a free loopback port, started before and
 * stopped after each test, with three endpoints: /login reads the form, sets a session cookie and
 * echoes the name and User-Agent, /me echoes the Cookie header, and /broken answers with HTML.
 * Calls are asynchronous and deliver to an Outcome, which the test waits on by pumping
 * Robolectric's main looper. The first test follows a login through cookie reuse, persistence
 * under the same store name and clearing. The second shows a non-JSON reply becoming a
 * ParseErrorEx for the caller and reaching the global error listener only when the callback leaves
 * it unhandled.
 */
package com.android.commonlib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.commonlib.ApplicationBase;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.IErrorListener;
import com.android.commonlib.InvalidDataException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The HTTP client every server call goes through: form posts, JSON replies, cookies, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class HttpServiceClientTest {
    /**
     * A new server per test; url() reads back the port the OS picked.
     */
    private HttpServer server;

    /**
     * Adds nothing, so every behaviour under test is HttpServiceClient's own.
     */
    static class Client extends HttpServiceClient {
    }

    /** What one asynchronous call delivered. */
    static class Outcome implements IAsyncCallback<JSONObject> {
        final AtomicReference<JSONObject> json = new AtomicReference<>();
        final AtomicReference<IAsyncCallback.ErrorInfo> error = new AtomicReference<>();
        /**
         * Copied into ErrorInfo.isHandled on error; true keeps the error away from the global
         * listener, as the second test shows.
         */
        final boolean handle;

        Outcome(boolean handle) {
            this.handle = handle;
        }

        @Override
        public void onComplete(JSONObject result) {
            json.set(result);
        }

        @Override
        public void onError(ErrorInfo info) {
            info.isHandled = handle;
            error.set(info);
        }

        /**
         * Pumps the main looper every 10 ms until a result or error arrives or 10 s pass, then
         * idles once more so tasks posted with the result run too; a timeout does not fail here,
         * it leaves both fields null for the caller's asserts. Returns this so calls chain, as in
         * me.await().json.
         */
        Outcome await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (json.get() == null && error.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    private static void reply(HttpExchange ex, String type, String body) throws IOException {
        // The length comes from the encoded bytes, not the String: "王小明" is 3 chars but 9 bytes in
        // UTF-8.
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS choose a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                String form = new String(in.readAllBytes(), "UTF-8");
                // The regex keeps the text after name= up to the next &, and the value is then
                // URL-decoded; a body with no name= passes through unchanged.
                String name = URLDecoder.decode(form.replaceAll(".*name=([^&]*).*", "$1"), "UTF-8");
                // The session id is the hex hash of the name, so the same name always gets the
                // same cookie, and /me checks only the "sid=s-" prefix.
                ex.getResponseHeaders().add("Set-Cookie", "sid=s-" + Integer.toHexString(name.hashCode()) + "; Path=/");
                reply(ex, "application/json", "{\"errno\": 0, \"user\": " + JSONObject.quote(name)
                        + ", \"agent\": " + JSONObject.quote(ex.getRequestHeaders().getFirst("User-Agent")) + "}");
            }
        });
        server.createContext("/me", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                // String.valueOf turns a missing header into "null", which the check after
                // clearing the store relies on.
                reply(ex, "application/json", "{\"errno\": 0, \"cookie\": " + JSONObject.quote(String.valueOf(cookie)) + "}");
            }
        });
        server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Status 200 with an HTML body, so the failure can only come from parsing the
                // reply, not from the status code.
                reply(ex, "text/html", "<html><body>Service unavailable</body></html>");
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postsFormReadsJsonAndKeepsTheSessionCookie() throws Exception {
        Client client = new Client();
        // The store is named "session" and tied to the app context; a second store built under the
        // same name below sees the same cookies.
        client.setCookieStore(new PersistentCookieStore(RuntimeEnvironment.getApplication(), "session"));

        Map<String, String> form = new HashMap<>();
        // A non-ASCII name checks that the form is sent as UTF-8 and decoded back intact.
        form.put("name", "王小明");
        Outcome login = new Outcome(false);
        client.getJsonObjectAsync(url("/login"), form, login);
        login.await();
        // Fails with the error's text as the message if any error arrived.
        assertNull(login.error.get() == null ? null : String.valueOf(login.error.get().error), login.error.get());
        assertEquals("王小明", login.json.get().getString("user"));
        // The client adds its own fixed User-Agent prefix to every request.
        assertTrue(login.json.get().getString("agent").startsWith("babyone-android/"));

        Outcome me = new Outcome(false);
        client.getJsonObjectAsync(url("/me"), me);
        assertTrue("the cookie set by /login is sent back",
                me.await().json.get().getString("cookie").contains("sid=s-"));

        // A new store under the same name (as after a restart) still holds the session.
        PersistentCookieStore again = new PersistentCookieStore(RuntimeEnvironment.getApplication(), "session");
        boolean found = false;
        for (HttpCookie c : again.getCookies()) {
            found |= c.getName().equals("sid") && c.getValue().startsWith("s-");
        }
        assertTrue(found);

        // Once the store is cleared no Cookie header is sent, so /me echoes "null".
        client.clearCookieStore();
        Outcome anon = new Outcome(false);
        client.getJsonObjectAsync(url("/me"), anon);
        assertEquals("null", anon.await().json.get().getString("cookie"));
    }

    @Test
    public void nonJsonReplyIsAnErrorAndUnhandledOnesReachTheGlobalListener() throws Exception {
        Client client = new Client();
        final AtomicReference<Throwable> global = new AtomicReference<>();
        // The listener receives only errors whose callbacks leave isHandled false.
        client.setErrorListener(new IErrorListener() {
            @Override
            public void onError(Throwable e) {
                global.set(e);
            }
        });

        Outcome handled = new Outcome(true);
        client.getJsonObjectAsync(url("/broken"), handled);
        handled.await();
        assertNull(handled.json.get());
        // isHtml marks the reply as HTML rather than malformed JSON.
        assertTrue(((HttpServiceClient.ParseErrorEx) handled.error.get().error).isHtml());
        assertNull("a handled error stays with its caller", global.get());

        Outcome unhandled = new Outcome(false);
        client.getJsonObjectAsync(url("/broken"), unhandled);
        unhandled.await();
        // The same failure, left unhandled by its callback, reaches the listener as an
        // InvalidDataException.
        assertTrue(global.get() instanceof InvalidDataException);
    }
}
