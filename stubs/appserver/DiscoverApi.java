// Stand-in written for this project, replacing the app's HTTP server: the discover endpoints (categories, articles, favorites, ads).
package appserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discover endpoints. Reference data is data.json's "discover_categories" (each with
 * sections that list article ids), "discover_articles" and "ads" (type 0 home page, 2 discover).
 * What requests write: each user's favorite articles and how often each article was opened
 * (getDiscoverDetail counts a read). Image addresses in the data starting with "/" are answered
 * on this server's address; an empty one stays empty.
 */
final class DiscoverApi {
    private DiscoverApi() {
    }

    /** What the discover requests wrote (Store.discover). */
    static final class State {
        /** uid -> favorite article ids, oldest first. */
        final Map<Long, Set<Long>> favorites = new HashMap<Long, Set<Long>>();
        /** article id -> reads counted by getDiscoverDetail. */
        final Map<Long, Integer> reads = new HashMap<Long, Integer>();
    }

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "getDiscover", DiscoverApi::getDiscover);
        t.put(AppServer.WAPI + "getDiscoverListWeb", DiscoverApi::getDiscoverListWeb);
        t.put(AppServer.MAPI + "getDiscoverClass", DiscoverApi::getDiscoverClass);
        t.put(AppServer.MAPI + "getDiscoverDetail", DiscoverApi::getDiscoverDetail);
        t.put(AppServer.MAPI + "discoverFavorites", DiscoverApi::discoverFavorites);
        t.put(AppServer.MAPI + "getDiscoverFavoritesList", DiscoverApi::getDiscoverFavoritesList);
        t.put(AppServer.MAPI + "getAd", DiscoverApi::getAd);
    }

    // ---- endpoints ----

    /** The categories of the discover tab (list of DiscoverData: id, name, imageUrl). */
    static JSONObject getDiscover(Call c) throws ApiError, JSONException {
        c.user();
        JSONArray list = new JSONArray();
        JSONArray cats = c.store.data.optJSONArray("discover_categories");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject cat = cats.getJSONObject(i);
            list.put(new JSONObject().put("id", cat.getLong("id")).put("name", cat.optString("name"))
                    .put("imageUrl", address(c, cat.optString("imageUrl"))));
        }
        return new JSONObject().put("list", list);
    }

    /**
     * One page of a category's menu (list of DiscoverClassData): each section as a title row
     * (type 0, the section's id) followed by its articles (type 1, the article's id and title).
     */
    static JSONObject getDiscoverClass(Call c) throws ApiError, JSONException {
        c.user();
        JSONObject cat = byId(c.store.data.optJSONArray("discover_categories"), c.intOf("id", -1));
        if (cat == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "分类不存在");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray sections = cat.optJSONArray("sections");
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONObject sec = sections.getJSONObject(i);
            rows.add(new JSONObject().put("id", sec.getLong("id")).put("name", sec.optString("name")).put("type", 0));
            JSONArray ids = sec.optJSONArray("articles");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                JSONObject a = article(c, ids.getLong(j));
                if (a != null) {
                    rows.add(new JSONObject().put("id", a.getLong("id")).put("name", a.optString("title")).put("type", 1));
                }
            }
        }
        return new JSONObject().put("list", page(c, rows));
    }

    /** One page of all articles, newest first (list of DiscoverListInfo; its time field is "creatTime"). */
    static JSONObject getDiscoverListWeb(Call c) throws ApiError, JSONException {
        c.user();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : articlesNewestFirst(c)) {
            rows.add(articleJson(c, a).put("creatTime", a.optLong("createTime")));
        }
        return new JSONObject().put("list", page(c, rows));
    }

    /**
     * One article (DiscoverDetailInfo); opening it counts a read. "favorites" is 1 when the
     * caller has it among their favorites, else 0 (the article page reads it so).
     */
    static JSONObject getDiscoverDetail(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        JSONObject a = article(c, c.intOf("id", -1));
        if (a == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "文章不存在");
        }
        long id = a.getLong("id");
        Integer n = c.store.discover.reads.get(id);
        c.store.discover.reads.put(id, n == null ? 1 : n + 1);
        return articleJson(c, a).put("createTime", a.optLong("createTime"))
                .put("introduction", a.optString("introduction")).put("content", a.optString("content"))
                .put("favorites", favoritesOf(c, u.uid).contains(id) ? 1 : 0);
    }

    /** Adds the article to the caller's favorites, or takes it out when it is there already. */
    static JSONObject discoverFavorites(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        long id;
        try {
            id = Long.parseLong(c.need("discover_id"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：discover_id");
        }
        if (article(c, id) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "文章不存在");
        }
        Set<Long> mine = favoritesOf(c, u.uid);
        if (!mine.remove(id)) {
            mine.add(id);
        }
        return null;
    }

    /** The caller's favorite articles, the latest added first (list of DiscoverCollectionData). */
    static JSONObject getDiscoverFavoritesList(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        List<Long> ids = new ArrayList<Long>(favoritesOf(c, u.uid));
        JSONArray list = new JSONArray();
        for (int i = ids.size() - 1; i >= 0; i--) {
            JSONObject a = article(c, ids.get(i));
            list.put(articleJson(c, a).put("createTime", a.optLong("createTime")).put("content", a.optString("content")));
        }
        return new JSONObject().put("list", list);
    }

    /** The ads of one place (type 0 home page, 2 discover tab) by orderNumber (list of Ad). */
    static JSONObject getAd(Call c) throws ApiError, JSONException {
        c.user();
        int type = c.intOf("type", 0);
        List<JSONObject> ads = new ArrayList<JSONObject>();
        JSONArray all = c.store.data.optJSONArray("ads");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optInt("type") == type) {
                ads.add(all.getJSONObject(i));
            }
        }
        ads.sort((a, b) -> Integer.compare(a.optInt("orderNumber"), b.optInt("orderNumber")));
        JSONArray list = new JSONArray();
        for (JSONObject ad : ads) {
            list.put(new JSONObject().put("id", ad.getLong("id")).put("title", ad.optString("title"))
                    .put("imageUrl", address(c, ad.optString("imageUrl"))).put("url", address(c, ad.optString("url")))
                    .put("orderNumber", ad.optInt("orderNumber")));
        }
        return new JSONObject().put("list", list);
    }

    // ---- helpers ----

    /** The fields every article list shares: id, title, author, imageUrl, readingNumber (with the reads counted here). */
    private static JSONObject articleJson(Call c, JSONObject a) throws JSONException {
        long id = a.getLong("id");
        Integer reads = c.store.discover.reads.get(id);
        return new JSONObject().put("id", id).put("title", a.optString("title")).put("author", a.optString("author"))
                .put("imageUrl", address(c, a.optString("imageUrl")))
                .put("readingNumber", a.optInt("readingNumber") + (reads == null ? 0 : reads));
    }

    private static JSONObject article(Call c, long id) throws JSONException {
        return byId(c.store.data.optJSONArray("discover_articles"), id);
    }

    private static List<JSONObject> articlesNewestFirst(Call c) throws JSONException {
        List<JSONObject> all = new ArrayList<JSONObject>();
        JSONArray arts = c.store.data.optJSONArray("discover_articles");
        for (int i = 0; arts != null && i < arts.length(); i++) {
            all.add(arts.getJSONObject(i));
        }
        all.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        return all;
    }

    private static JSONObject byId(JSONArray items, long id) throws JSONException {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).getLong("id") == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static Set<Long> favoritesOf(Call c, long uid) {
        Set<Long> mine = c.store.discover.favorites.get(uid);
        if (mine == null) {
            mine = new LinkedHashSet<Long>();
            c.store.discover.favorites.put(uid, mine);
        }
        return mine;
    }

    /** page_index (from 0) and page_size (default 20) of the rows. */
    private static JSONArray page(Call c, List<JSONObject> rows) throws ApiError {
        int index = c.intOf("page_index", 0);
        int size = c.intOf("page_size", 20);
        if (index < 0 || size <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：page_index/page_size");
        }
        JSONArray list = new JSONArray();
        for (long i = (long) index * size; i < rows.size() && i < (long) (index + 1) * size; i++) {
            list.put(rows.get((int) i));
        }
        return list;
    }

    private static String address(Call c, String url) {
        return url.startsWith("/") ? c.baseUrl + url : url;
    }
}
