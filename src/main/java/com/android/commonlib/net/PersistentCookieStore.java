/*
 * A CookieStore that keeps cookies in memory and writes each change to SharedPreferences at once,
 * so a new instance with the same name gets back every cookie that has not expired. Entries are
 * keyed by lowercased name, domain and path. Each entry stores the scheme-and-host URI that set it
 * and an absolute expiry time that is computed once on add. Every read first drops expired entries
 * from both the map and the preferences. Cookies that have a domain are matched to hosts by
 * suffix. Cookies without a domain are matched only to the exact scheme and host that set them.
 */
package com.android.commonlib.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 持久化的Cookie存储器：Cookie保存在以name命名的SharedPreferences中，
 * 用同一name新建的实例可读回之前保存的Cookie（包括会话Cookie）。线程安全。
 */
public class PersistentCookieStore implements CookieStore {
    private static final String TAG = PersistentCookieStore.class.getName();

    private final SharedPreferences mPrefs;
    /**
     * Keyed by name, domain and path (the HttpCookie identity), each with the URI that set it.
     */
    private final Map<String, Entry> mEntries = new LinkedHashMap<String, Entry>();

    /**
     * The in-memory record for one stored cookie. toJson writes it to the preferences as one JSON
     * string, and fromJson reads it back.
     */
    private static class Entry {
        URI uri;
        HttpCookie cookie;
        /**
         * Absolute expiry time in ms, or -1 for a session cookie.
         */
        long expiryTime;
    }

    public PersistentCookieStore(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Runs during construction, so the map already holds every stored cookie that has not
        // expired before the first call.
        load();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie is null");
        }
        String key = keyOf(cookie);
        // Removing first means a Max-Age 0 cookie deletes an earlier cookie with the same key. It
        // also means a replaced cookie moves to the end of the LinkedHashMap's order.
        mEntries.remove(key);
        // Max-Age 0 means the server deletes the cookie.
        if (cookie.getMaxAge() != 0) {
            Entry e = new Entry();
            e.uri = effectiveUri(uri);
            e.cookie = cookie;
            // Computed in long arithmetic because getMaxAge returns long. Example: Max-Age 3600 at
            // time T gives T + 3,600,000 ms. Any negative Max-Age makes it a session cookie (-1).
            e.expiryTime = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
            mEntries.put(key, e);
            // apply() writes in the background, so the map is always the authority for the current
            // process.
            mPrefs.edit().putString(key, toJson(e)).apply();
        } else {
            mPrefs.edit().remove(key).apply();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        if (uri == null) {
            throw new NullPointerException("uri is null");
        }
        removeExpired();
        URI effUri = effectiveUri(uri);
        String host = uri.getHost();
        List<HttpCookie> list = new ArrayList<HttpCookie>();
        for (Entry e : mEntries.values()) {
            String domain = e.cookie.getDomain();
            // Example: domain ".example.com" matches host "api.example.com". A cookie with no
            // domain matches only when the requested URI, cut down to scheme and host, equals the
            // URI that set it. Path and secure flags are not checked here.
            boolean match = domain != null ? domainMatches(domain, host) : effUri != null && effUri.equals(e.uri);
            if (match) {
                list.add(e.cookie);
            }
        }
        return list;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        removeExpired();
        List<HttpCookie> list = new ArrayList<HttpCookie>();
        for (Entry e : mEntries.values()) {
            list.add(e.cookie);
        }
        return list;
    }

    @Override
    public synchronized List<URI> getURIs() {
        removeExpired();
        List<URI> list = new ArrayList<URI>();
        for (Entry e : mEntries.values()) {
            // Entries set from the same URI share one list element. The list.contains check costs
            // one pass over the list for each entry.
            if (e.uri != null && !list.contains(e.uri)) {
                list.add(e.uri);
            }
        }
        return list;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie is null");
        }
        String key = keyOf(cookie);
        if (mEntries.remove(key) != null) {
            mPrefs.edit().remove(key).apply();
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean changed = !mEntries.isEmpty();
        mEntries.clear();
        // clear() empties the whole preferences file, including any values that were not written
        // by this class.
        mPrefs.edit().clear().apply();
        return changed;
    }

    /**
     * All expired keys are removed through one editor with a single apply, and the editor is
     * created only when something has expired.
     */
    private void removeExpired() {
        SharedPreferences.Editor editor = null;
        Iterator<Map.Entry<String, Entry>> it = mEntries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Entry> me = it.next();
            if (isExpired(me.getValue())) {
                it.remove();
                if (editor == null) {
                    editor = mPrefs.edit();
                }
                editor.remove(me.getKey());
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    private static boolean isExpired(Entry e) {
        // A session entry (-1) never expires here. An entry whose expiry time is exactly now
        // counts as expired.
        return e.expiryTime >= 0 && System.currentTimeMillis() >= e.expiryTime;
    }

    private void load() {
        // Only String values are parsed. Anything else stored in the same file is left alone.
        for (Map.Entry<String, ?> kv : mPrefs.getAll().entrySet()) {
            Object val = kv.getValue();
            if (!(val instanceof String)) {
                continue;
            }
            try {
                Entry e = fromJson((String) val);
                if (!isExpired(e)) {
                    // The map key is computed again from the parsed cookie, not taken from the
                    // preference key.
                    mEntries.put(keyOf(e.cookie), e);
                }
            } catch (Exception ex) {
                // A damaged entry is skipped; it is dropped from the file on the next save.
                Log.w(TAG, "bad cookie entry: " + kv.getKey(), ex);
            }
        }
    }

    /**
     * Example: name "SID", domain ".Example.COM", path "/" gives "sid|.example.com|/". Because the
     * name is lowercased, two cookies whose names differ only in case replace each other.
     */
    private static String keyOf(HttpCookie cookie) {
        String domain = cookie.getDomain() != null ? cookie.getDomain().toLowerCase(Locale.US) : "";
        String path = cookie.getPath() != null ? cookie.getPath() : "";
        return cookie.getName().toLowerCase(Locale.US) + "|" + domain + "|" + path;
    }

    /**
     * Cookies belong to scheme and host, so the URI is cut down to those.
     */
    private static URI effectiveUri(URI uri) {
        if (uri == null) {
            return null;
        }
        try {
            return new URI(uri.getScheme() != null ? uri.getScheme() : "http", uri.getHost(), null, null);
        } catch (URISyntaxException e) {
            return uri;
        }
    }

    /**
     * Netscape-style match: the host equals the domain (without its leading dot) or ends with
     * "." + domain.
     */
    private static boolean domainMatches(String domain, String host) {
        if (host == null) {
            return false;
        }
        // Only the one leading dot is stripped. Example: "example.com" matches "example.com" and
        // "a.example.com", but not "badexample.com".
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        d = d.toLowerCase(Locale.US);
        String h = host.toLowerCase(Locale.US);
        return h.equals(d) || h.endsWith("." + d);
    }

    private static String toJson(Entry e) {
        HttpCookie c = e.cookie;
        JSONObject jo = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null uri, domain or path is
            // left out of the JSON. fromJson then sees has() return false and leaves that field
            // unset.
            jo.put("uri", e.uri != null ? e.uri.toString() : null);
            jo.put("name", c.getName());
            jo.put("value", c.getValue());
            jo.put("domain", c.getDomain());
            jo.put("path", c.getPath());
            jo.put("expiry", e.expiryTime);
            jo.put("secure", c.getSecure());
            jo.put("httpOnly", c.isHttpOnly());
            jo.put("version", c.getVersion());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
        return jo.toString();
    }

    private static Entry fromJson(String json) throws JSONException, URISyntaxException {
        JSONObject jo = new JSONObject(json);
        // Only "name" is required. A missing value becomes the empty string.
        HttpCookie c = new HttpCookie(jo.getString("name"), jo.optString("value", ""));
        if (jo.has("domain")) {
            c.setDomain(jo.getString("domain"));
        }
        if (jo.has("path")) {
            c.setPath(jo.getString("path"));
        }
        c.setSecure(jo.optBoolean("secure"));
        c.setHttpOnly(jo.optBoolean("httpOnly"));
        c.setVersion(jo.optInt("version", 0));
        Entry e = new Entry();
        e.cookie = c;
        e.expiryTime = jo.optLong("expiry", -1);
        if (e.expiryTime >= 0) {
            // HttpCookie counts Max-Age from its own creation, so give it the time that is left.
            c.setMaxAge(Math.max(1, (e.expiryTime - System.currentTimeMillis()) / 1000));
        }
        e.uri = jo.has("uri") ? new URI(jo.getString("uri")) : null;
        return e;
    }
}
