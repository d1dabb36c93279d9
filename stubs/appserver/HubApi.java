// Stand-in written for this project, replacing the app's HTTP server: the parents' message center, pushes, feedback, and the back office's switches for maintenance and releases.
package appserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parents' message center and feedback. The messages are
 * the pushes the server sent to the user ({@link #push}); the back office's switches stand for the
 * server's operators (maintenance; a new release).
 */
public final class HubApi {
    private HubApi() {
    }

    /** Message categories (AppService.getMessageCenterDataListAsync): news, site message, doctor reminder, personal message. */
    static final int NEWS = 1;
    static final int SITE = 2;
    static final int DOCTOR = 3;
    static final int PERSONAL = 4;

    /** A push sent to a user, kept as a message of the user's message center. */
    static final class Message {
        long id;
        long uid;
        int type;              // category, NEWS .. PERSONAL
        String title;
        String content;        // the push's JSON: {Content, DataID, Event, Type}
        long time;             // seconds
        boolean read;
    }

    /** Feedback a user sent. */
    static final class Feedback {
        long uid;
        String content;
        String mobile;
        long time;
    }

    /** What the requests and pushes wrote (Store.hub). */
    static final class State {
        final List<Message> messages = new ArrayList<Message>();
        final List<Feedback> feedback = new ArrayList<Feedback>();
    }

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "getMessageCenterData", HubApi::getMessageCenterData);
        t.put(AppServer.MAPI + "getMessageCenterDataList", HubApi::getMessageCenterDataList);
        // DoctorServiceApi registers it only if absent; this one also marks the doctor's own messages.
        t.put(AppServer.MAPI + "updatePushMessageStatus", HubApi::updatePushMessageStatus);
        t.put(AppServer.MAPI + "addFeedBack", HubApi::addFeedBack);
    }

    // ---- the push server and the back office ----

    /**
     * Sends a push to the user: it becomes a message of the user's message center, and the text
     * returned is what the push service carries to the device (XGPushTextMessage content:
     * {"Content","DataID","Event","Type"}). pushType as XGMessageReceiver reads it: 1 / 2 an order
     * of a quick question / an online consultation (DataID the order id), 4 a doctor (DataID the
     * doctor id), 0, 3, 5 other events. Refused (IllegalArgumentException) for an unknown user.
     */
    public static String push(AppServer server, long uid, int pushType, String title, String text, long dataId, String event) {
        Store store = server.store();
        synchronized (store) {
            if (!store.users.containsKey(uid)) {
                throw new IllegalArgumentException("no user " + uid);
            }
            Message m = new Message();
            m.id = store.newId();
            m.uid = uid;
            m.type = pushType == 1 || pushType == 2 ? PERSONAL : pushType == 4 ? DOCTOR : SITE;
            m.title = title;
            m.time = System.currentTimeMillis() / 1000;
            try {
                m.content = new JSONObject().put("Content", text).put("DataID", String.valueOf(dataId))
                        .put("Event", event == null ? "" : event).put("Type", pushType).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            store.hub.messages.add(m);
            return m.content;
        }
    }

    /** Server maintenance on or off: logins then answer server_maintenance 1 / 0 (LoginActivity routes on it). */
    public static void setServerMaintenance(AppServer server, boolean on) {
        Store store = server.store();
        synchronized (store) {
            try {
                store.data.put("server_maintenance", on ? 1 : 0);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Publishes a release of the app (checkUpdate offers it to older versions); force makes it a forced upgrade. */
    public static void release(AppServer server, String version, boolean recommend, boolean force) {
        Store store = server.store();
        synchronized (store) {
            try {
                store.data.put("app_version", new JSONObject().put("version", version)
                        .put("url", "/files/babyone-" + version + ".apk").put("recommend", recommend).put("force", force));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- endpoints ----

    /** GetMessageCenterDataList: the latest message of each category, and the unread count of each. */
    static JSONObject getMessageCenterData(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        List<Message> mine = messages(c.store, u.uid, -1);
        JSONArray list = new JSONArray();
        JSONArray unread = new JSONArray();
        for (int type = NEWS; type <= PERSONAL; type++) {
            Message latest = null;
            int n = 0;
            for (Message m : mine) {
                if (m.type == type) {
                    latest = latest == null ? m : latest;
                    n += m.read ? 0 : 1;
                }
            }
            if (latest != null) {
                list.put(json(latest));
            }
            unread.put(new JSONObject().put("type", type).put("unread", n));
        }
        return new JSONObject().put("list", list).put("listUnread", unread);
    }

    /** One page (page_index from 0) of the user's messages of a category (1-4; -1 or 0 all), newest first. */
    static JSONObject getMessageCenterDataList(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        int type = c.intOf("type", -1);
        if (type < -1 || type > PERSONAL) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：type");
        }
        int index = c.intOf("page_index", 0);
        int size = c.intOf("page_size", 20);
        if (index < 0 || size <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：page_index/page_size");
        }
        List<Message> rows = messages(c.store, u.uid, type);
        JSONArray list = new JSONArray();
        for (long i = (long) index * size; i < rows.size() && i < (long) (index + 1) * size; i++) {
            list.put(json(rows.get((int) i)));
        }
        return new JSONObject().put("list", list);
    }

    /** Marks one of the caller's messages read (message_id; the type is not needed), a doctor's ones too. */
    static JSONObject updatePushMessageStatus(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        long id;
        try {
            id = Long.parseLong(c.need("message_id"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：message_id");
        }
        for (Message m : c.store.hub.messages) {
            if (m.id == id && m.uid == u.uid) {
                m.read = true;
                return null;
            }
        }
        if (!DoctorServiceApi.markRead(c.store, u.uid, id)) {
            throw new ApiError(ApiError.BAD_REQUEST, "消息不存在");
        }
        return null;
    }

    /** Feedback text (needed) and a mobile to answer on (optional, else a valid mobile). */
    static JSONObject addFeedBack(Call c) throws ApiError {
        Store.User u = c.user();
        String content = c.str("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请填写反馈内容");
        }
        String mobile = c.str("mobile").trim();
        if (!mobile.isEmpty() && !mobile.matches("1\\d{10}")) {
            throw new ApiError(ApiError.BAD_REQUEST, "手机号码格式不正确");
        }
        Feedback f = new Feedback();
        f.uid = u.uid;
        f.content = content;
        f.mobile = mobile;
        f.time = System.currentTimeMillis() / 1000;
        c.store.hub.feedback.add(f);
        return null;
    }

    /** The feedback the users sent, oldest first, as "mobile: content" (the back office reading it). */
    public static List<String> feedback(AppServer server) {
        Store store = server.store();
        synchronized (store) {
            List<String> all = new ArrayList<String>();
            for (Feedback f : store.hub.feedback) {
                all.add(f.mobile + ": " + f.content);
            }
            return all;
        }
    }

    // ---- helpers ----

    /** The user's messages of a category (-1 / 0 all), newest first. */
    private static List<Message> messages(Store store, long uid, int type) {
        List<Message> rows = new ArrayList<Message>();
        for (Message m : store.hub.messages) {
            if (m.uid == uid && (type <= 0 || m.type == type)) {
                rows.add(0, m);
            }
        }
        return rows;
    }

    /** GetMessageCenterDataList.MessageDataList; unread 1 = not read yet. */
    private static JSONObject json(Message m) throws JSONException {
        return new JSONObject().put("message_id", m.id).put("title", m.title).put("content", m.content)
                .put("type", m.type).put("ts_createtime", m.time).put("unread", m.read ? 0 : 1);
    }
}
