// Stand-in written for this project, replacing the app's HTTP server: a doctor's services, outpatient schedule, notices, comments, bills and messages.
package appserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in doctor's own endpoints. A doctor is one of data.json's doctors
 * or a user whose profile the back office approved (OrderApi.doctorOf); anyone else is refused.
 * What requests write (Store.services): the service switches the doctor set (phone,
 * image_and_text, image_and_text_free, outpatient; a doctor who never set one keeps the value of
 * the record), the outpatient schedule per day, the notices, and which messages each doctor has
 * read. Read from the other areas: the reviews and thank-you orders (Store.doctors, DoctorApi) and
 * the doctor's wallet, where OrderApi books each income (Store.orders). The message center lists
 * data.json's "doctor_system_messages" (type 100, to every doctor), each paid thank-you (101) and
 * each review (102).
 * The back office has no screen in the app: {@link #openDoctorAccount} stands for it.
 */
public final class DoctorServiceApi {
    private DoctorServiceApi() {
    }

    /** The service switches the doctor screens set, as DoctorInfo names them. */
    static final String[] SWITCHES = {"phone", "image_and_text", "image_and_text_free", "outpatient"};

    /** Message types of the doctor's message center (DoctorMessageCenterDataListAdapter). */
    static final int SYSTEM = 100;
    static final int MIND = 101;
    static final int COMMENT = 102;

    /** Most patients one outpatient slot takes. */
    static final int MAX_SLOT_NUMBER = 999;

    /** One day of a doctor's outpatient schedule; a number of -1 is a slot not offered. */
    static final class Day {
        final int[] number = {-1, -1, -1};            // morning, afternoon, night
        final String[] address = {"", "", ""};
    }

    /** A notice a doctor published to the patients (DoctorNoticeData). */
    static final class Notice {
        long id;
        long doctorId;
        String content;
        long time;            // seconds
    }

    /** What the doctor requests wrote (Store.services). */
    static final class State {
        /** doctor id -> switch name -> 0 / 1, as the doctor set it. */
        final Map<Long, Map<String, Integer>> switches = new HashMap<Long, Map<String, Integer>>();
        /** doctor id -> date (yyyy-MM-dd) -> slots. */
        final Map<Long, TreeMap<String, Day>> schedule = new HashMap<Long, TreeMap<String, Day>>();
        /** All notices, oldest first. */
        final List<Notice> notices = new ArrayList<Notice>();
        /** doctor id -> ids of the messages the doctor has read. */
        final Map<Long, Set<Long>> read = new HashMap<Long, Set<Long>>();
    }

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "setPhone", c -> setSwitch(c, "phone"));
        t.put(AppServer.MAPI + "setImageAndText", c -> setSwitch(c, "image_and_text"));
        t.put(AppServer.MAPI + "setImageAndTextFree", c -> setSwitch(c, "image_and_text_free"));
        t.put(AppServer.MAPI + "setOutpatientRegistration", c -> setSwitch(c, "outpatient"));
        t.put(AppServer.MAPI + "doctorOutpatientRegistration", DoctorServiceApi::doctorOutpatientRegistration);
        t.put(AppServer.MAPI + "getDoctorOutpatientRegistrationDataList", DoctorServiceApi::getDoctorOutpatientRegistrationDataList);
        t.put(AppServer.MAPI + "doctorPublishNotice", DoctorServiceApi::doctorPublishNotice);
        t.put(AppServer.MAPI + "getDoctorNoticeList", DoctorServiceApi::getDoctorNoticeList);
        t.put(AppServer.MAPI + "deleteDoctorPublishNotice", DoctorServiceApi::deleteDoctorPublishNotice);
        t.put(AppServer.MAPI + "getDoctorCommentsList", DoctorServiceApi::getDoctorCommentsList);
        t.put(AppServer.MAPI + "getCommentsData", DoctorServiceApi::getCommentsData);
        t.put(AppServer.MAPI + "getDoctorAccountInfo", DoctorServiceApi::getDoctorAccountInfo);
        t.put(AppServer.MAPI + "getDoctorMessageCenterData", DoctorServiceApi::getDoctorMessageCenterData);
        t.put(AppServer.MAPI + "getDoctorMessageCenterDataList", DoctorServiceApi::getDoctorMessageCenterDataList);
        // The parents' message center (another area) may answer this endpoint too; it then asks markRead.
        t.putIfAbsent(AppServer.MAPI + "updatePushMessageStatus", DoctorServiceApi::updatePushMessageStatus);
    }

    // ---- the back office ----

    /**
     * Opens the account of one of data.json's doctors: a user whose uid is the doctor's id, with
     * the record's name and mobile (none when a registered user holds it) and that password, so
     * the doctor logs in with the mobile or the name. An account already open gets the new
     * password. Refused (IllegalArgumentException) for an id that is no such doctor.
     */
    public static void openDoctorAccount(AppServer server, long doctorId, String password) {
        Store store = server.store();
        synchronized (store) {
            JSONObject d;
            try {
                d = DoctorApi.doctor(store, doctorId);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (d == null) {
                throw new IllegalArgumentException("no doctor " + doctorId + " in data.json");
            }
            Store.User u = store.users.get(doctorId);
            if (u == null) {
                u = new Store.User();
                u.uid = doctorId;
                u.suid = store.randomHex(8);
                u.mobile = store.userByMobile(d.optString("mobile")) == null ? d.optString("mobile") : "";
                u.username = store.userByName(d.optString("name")) == null ? d.optString("name") : "医生" + doctorId;
                u.realname = d.optString("name");
                u.sex = d.optInt("sex");
                u.avatar = d.optString("avatar");
                u.activated = true;
                store.users.put(doctorId, u);
            }
            u.password = Store.md5(password);
        }
    }

    // ---- for the other areas ----

    /**
     * Puts the switches the doctor set over those of a DoctorInfo record (its "id" is the doctor):
     * getDoctorInfo's answer then shows the services as the doctor left them.
     */
    static void putSwitches(Store store, JSONObject doctor) throws JSONException {
        Map<String, Integer> set = store.services.switches.get(doctor.optLong("id"));
        if (set != null) {
            for (Map.Entry<String, Integer> e : set.entrySet()) {
                doctor.put(e.getKey(), e.getValue());
            }
        }
    }

    /** A switch of the doctor (SWITCHES): as the doctor set it, else `unset` (the record's value). */
    static int service(Store store, long doctorId, String name, int unset) {
        Map<String, Integer> set = store.services.switches.get(doctorId);
        Integer v = set == null ? null : set.get(name);
        return v == null ? unset : v;
    }

    /**
     * A day of the doctor's schedule (DoctorOutpatientRegistrationData: date, the three slots'
     * number and address, -1 for a slot not offered), or null when the doctor set none that day.
     */
    static JSONObject outpatientDay(Store store, long doctorId, String date) throws JSONException {
        TreeMap<String, Day> days = store.services.schedule.get(doctorId);
        Day d = days == null ? null : days.get(date);
        return d == null ? null : dayJson(doctorId, date, d);
    }

    /**
     * A month (yyyy-MM) of the schedule as DoctorOutpatientRegistrationRecord: availableList the
     * days of the month, from today on, with patient numbers offered while the doctor's outpatient
     * service is on; unavailableList the other scheduled days from today on (no number left, or
     * the service off). `unset` is the outpatient switch of the record when the doctor set none.
     */
    static JSONObject outpatientMonth(Store store, long doctorId, String month, int unset) throws JSONException {
        JSONArray available = new JSONArray();
        JSONArray unavailable = new JSONArray();
        TreeMap<String, Day> days = store.services.schedule.get(doctorId);
        boolean on = service(store, doctorId, "outpatient", unset) != 0;
        String today = LocalDate.now().toString();
        if (days != null) {
            for (Map.Entry<String, Day> e : days.subMap(month + "-01", month + "-99").entrySet()) {
                if (e.getKey().compareTo(today) < 0) {
                    continue;
                }
                int numbers = 0;
                for (int n : e.getValue().number) {
                    numbers += Math.max(0, n);
                }
                int day = Integer.parseInt(e.getKey().substring(8));
                (on && numbers > 0 ? available : unavailable).put(day);
            }
        }
        return new JSONObject().put("month", month).put("availableList", available).put("unavailableList", unavailable);
    }

    /**
     * Marks a message of the doctor's message center read; false when no such message is the
     * user's (for the parents' updatePushMessageStatus to try its own messages).
     */
    static boolean markRead(Store store, long uid, long messageId) throws JSONException {
        for (JSONObject m : messages(store, uid)) {
            if (m.getLong("message_id") == messageId) {
                setOf(store.services.read, uid).add(messageId);
                return true;
            }
        }
        return false;
    }

    // ---- services ----

    /** status 1 opens the service, 0 closes it (-1, cancel, closes it too). */
    static JSONObject setSwitch(Call c, String name) throws ApiError {
        Store.User u = doctor(c);
        int status = c.intOf("status", -2);
        if (status < -1 || status > 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：status");
        }
        Map<String, Integer> set = c.store.services.switches.get(u.uid);
        if (set == null) {
            set = new HashMap<String, Integer>();
            c.store.services.switches.put(u.uid, set);
        }
        set.put(name, Math.max(0, status));
        return null;
    }

    // ---- outpatient schedule ----

    /**
     * Sets a day's slots (date yyyy-MM-dd, today or later): a number from 0 to 999 offers the slot
     * at its address, -1 leaves the slot as it is (the screen sends all three slots of the day,
     * the untouched ones as -1).
     */
    static JSONObject doctorOutpatientRegistration(Call c) throws ApiError {
        Store.User u = doctor(c);
        String date = date(c, "date");
        if (date.compareTo(LocalDate.now().toString()) < 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "不能设置今天以前的门诊");
        }
        String[] slots = {"morning", "afternoon", "night"};
        int[] numbers = new int[3];
        boolean any = false;
        for (int i = 0; i < 3; i++) {
            numbers[i] = c.intOf(slots[i] + "_num", -1);
            if (numbers[i] < -1 || numbers[i] > MAX_SLOT_NUMBER) {
                throw new ApiError(ApiError.BAD_REQUEST, "号源数量应为0到" + MAX_SLOT_NUMBER);
            }
            any |= numbers[i] >= 0;
        }
        if (!any) {
            throw new ApiError(ApiError.BAD_REQUEST, "请设置号源数量");
        }
        TreeMap<String, Day> days = c.store.services.schedule.get(u.uid);
        if (days == null) {
            days = new TreeMap<String, Day>();
            c.store.services.schedule.put(u.uid, days);
        }
        Day d = days.get(date);
        if (d == null) {
            d = new Day();
            days.put(date, d);
        }
        for (int i = 0; i < 3; i++) {
            if (numbers[i] >= 0) {
                d.number[i] = numbers[i];
                d.address[i] = c.str(slots[i] + "_addr");
            }
        }
        return null;
    }

    /** The scheduled days from start_date to end_date (both yyyy-MM-dd, included), in date order. */
    static JSONObject getDoctorOutpatientRegistrationDataList(Call c) throws ApiError, JSONException {
        Store.User u = doctor(c);
        String start = date(c, "start_date");
        String end = date(c, "end_date");
        if (start.compareTo(end) > 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "开始日期不能晚于结束日期");
        }
        JSONArray list = new JSONArray();
        TreeMap<String, Day> days = c.store.services.schedule.get(u.uid);
        if (days != null) {
            for (Map.Entry<String, Day> e : days.subMap(start, true, end, true).entrySet()) {
                list.put(dayJson(u.uid, e.getKey(), e.getValue()));
            }
        }
        return new JSONObject().put("list", list);
    }

    // ---- notices ----

    /** A notice of 1 to 500 characters. */
    static JSONObject doctorPublishNotice(Call c) throws ApiError, JSONException {
        Store.User u = doctor(c);
        String content = c.str("content");
        if (content.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "公告内容不能为空");
        }
        if (content.length() > 500) {
            throw new ApiError(ApiError.BAD_REQUEST, "公告内容不能超过500个字");
        }
        Notice n = new Notice();
        n.id = c.store.newId();
        n.doctorId = u.uid;
        n.content = content;
        n.time = now();
        c.store.services.notices.add(n);
        return new JSONObject().put("id", n.id);
    }

    /** One page (page_index from 0) of the doctor's notices, newest first (list of DoctorNoticeData). */
    static JSONObject getDoctorNoticeList(Call c) throws ApiError, JSONException {
        Store.User u = doctor(c);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        List<Notice> all = c.store.services.notices;
        for (int i = all.size() - 1; i >= 0; i--) {
            Notice n = all.get(i);
            if (n.doctorId == u.uid) {
                rows.add(new JSONObject().put("id", n.id).put("content", n.content).put("ts_createtime", n.time));
            }
        }
        return new JSONObject().put("list", page(c, rows));
    }

    /** Deletes one of the doctor's own notices. */
    static JSONObject deleteDoctorPublishNotice(Call c) throws ApiError {
        Store.User u = doctor(c);
        long id = longOf(c, "id");
        for (Notice n : c.store.services.notices) {
            if (n.id == id && n.doctorId == u.uid) {
                c.store.services.notices.remove(n);
                return null;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "公告不存在");
    }

    // ---- comments ----

    /** One page (page_index from 0) of the reviews of the doctor, newest first (DoctorOrderComments). */
    static JSONObject getDoctorCommentsList(Call c) throws ApiError, JSONException {
        Store.User u = doctor(c);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        List<DoctorApi.Comment> all = c.store.doctors.comments;
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).doctorId == u.uid) {
                rows.add(commentJson(c.store, all.get(i)));
            }
        }
        return new JSONObject().put("record_count", rows.size()).put("list", page(c, rows));
    }

    /** One review of the doctor (comments_id), as a one-item DoctorOrderComments. */
    static JSONObject getCommentsData(Call c) throws ApiError, JSONException {
        Store.User u = doctor(c);
        long id = longOf(c, "comments_id");
        for (DoctorApi.Comment m : c.store.doctors.comments) {
            if (m.id == id && m.doctorId == u.uid) {
                return new JSONObject().put("list", new JSONArray().put(commentJson(c.store, m)));
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "评价不存在");
    }

    // ---- bills ----

    /**
     * GetDoctorAccountInfo from the doctor's wallet (OrderApi books an income when a phone or
     * image-text order is served and when a thank-you is paid): the incomes of all time and of
     * this month, the balance, and this month's incomes by kind (count and money).
     */
    static JSONObject getDoctorAccountInfo(Call c) throws ApiError, JSONException {
        Store.User u = doctor(c);
        OrderApi.Wallet w = c.store.orders.wallet(u.uid);
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        double total = 0;
        double thisMonth = 0;
        Map<Integer, Integer> count = new HashMap<Integer, Integer>();
        Map<Integer, Double> money = new HashMap<Integer, Double>();
        for (OrderApi.Bill b : w.bills) {
            if (b.subjectType != 0 || b.subjectCode != 5) {
                continue;
            }
            total += b.money;
            if (Instant.ofEpochSecond(b.time).atZone(ZoneId.systemDefault()).toLocalDate().withDayOfMonth(1).equals(month)) {
                thisMonth += b.money;
                count.put(b.orderKind, count.getOrDefault(b.orderKind, 0) + 1);
                money.put(b.orderKind, money.getOrDefault(b.orderKind, 0.0) + b.money);
            }
        }
        return new JSONObject().put("income_total_money", round(total)).put("income_money", round(thisMonth))
                .put("balance_money", w.balance).put("available_balance_money", w.balance)
                .put("quick_question_bill_amount", count.getOrDefault(1, 0))
                .put("quick_question_bill_money", round(money.getOrDefault(1, 0.0)))
                .put("online_consultation_bill_amount", count.getOrDefault(2, 0))
                .put("online_consultation_bill_money", round(money.getOrDefault(2, 0.0)))
                .put("outpatient_registration_bill_amount", 0).put("outpatient_registration_bill_money", 0.0)
                .put("mind_bill_amount", count.getOrDefault(5, 0))
                .put("mind_bill_money", round(money.getOrDefault(5, 0.0)));
    }

    // ---- message center ----

    /** GetMessageCenterDataList: the latest message of each type and the unread count of each type. */
    static JSONObject getDoctorMessageCenterData(Call c) throws ApiError, JSONException {
        Store.User u = doctor(c);
        JSONArray list = new JSONArray();
        JSONArray unread = new JSONArray();
        List<JSONObject> all = messages(c.store, u.uid);
        for (int type : new int[] {SYSTEM, MIND, COMMENT}) {
            int n = 0;
            JSONObject latest = null;
            for (JSONObject m : all) {
                if (m.getInt("type") == type) {
                    latest = latest == null ? m : latest;
                    n += m.getInt("unread");
                }
            }
            if (latest != null) {
                list.put(latest);
            }
            unread.put(new JSONObject().put("type", type).put("unread", n));
        }
        return new JSONObject().put("list", list).put("listUnread", unread);
    }

    /** One page (page_index from 0) of the doctor's messages of a type (100, 101, 102; -1 or 0 all), newest first. */
    static JSONObject getDoctorMessageCenterDataList(Call c) throws ApiError, JSONException {
        Store.User u = doctor(c);
        int type = c.intOf("type", -1);
        if (type != -1 && type != 0 && type != SYSTEM && type != MIND && type != COMMENT) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：type");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject m : messages(c.store, u.uid)) {
            if (type <= 0 || m.getInt("type") == type) {
                rows.add(m);
            }
        }
        return new JSONObject().put("list", page(c, rows));
    }

    /** Marks one of the caller's doctor messages read (message_id; type is not needed). */
    static JSONObject updatePushMessageStatus(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        if (!markRead(c.store, u.uid, longOf(c, "message_id"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "消息不存在");
        }
        return null;
    }

    /**
     * A doctor's messages, newest first (GetMessageCenterDataList.MessageDataList). content is the
     * JSON the rows read: {"Content": text} for a system message, {"Content": "{Patient, Money}"}
     * for a thank-you, {"Content": "{Patient, Comments}", "DataID": review id} for a review.
     */
    private static List<JSONObject> messages(Store store, long uid) throws JSONException {
        List<JSONObject> all = new ArrayList<JSONObject>();
        if (OrderApi.doctorOf(store, uid) == null) {
            return all;
        }
        Set<Long> read = setOf(store.services.read, uid);
        JSONArray system = store.data.optJSONArray("doctor_system_messages");
        for (int i = 0; system != null && i < system.length(); i++) {
            JSONObject s = system.getJSONObject(i);
            all.add(message(s.getLong("id"), SYSTEM, s.optString("title"),
                    new JSONObject().put("Content", s.optString("content")), s.getLong("time"), read));
        }
        for (OrderApi.Bill b : store.orders.wallet(uid).bills) {
            DoctorApi.Mind mind = b.subjectType == 0 && b.subjectCode == 5 && b.orderKind == 5
                    ? DoctorApi.mind(store, Long.parseLong(b.orderId)) : null;
            if (mind != null) {
                JSONObject text = new JSONObject().put("Patient", nameOf(store, mind.uid)).put("Money", money(mind.money));
                all.add(message(mind.orderId, MIND, "收到心意", new JSONObject().put("Content", text.toString()), b.time, read));
            }
        }
        for (DoctorApi.Comment m : store.doctors.comments) {
            if (m.doctorId == uid) {
                JSONObject text = new JSONObject().put("Patient", nameOf(store, m.uid)).put("Comments", m.content);
                all.add(message(m.id, COMMENT, "收到评价",
                        new JSONObject().put("Content", text.toString()).put("DataID", String.valueOf(m.id)), m.time, read));
            }
        }
        all.sort((a, b) -> {
            int byTime = Long.compare(b.optLong("ts_createtime"), a.optLong("ts_createtime"));
            return byTime != 0 ? byTime : Long.compare(b.optLong("message_id"), a.optLong("message_id"));
        });
        return all;
    }

    private static JSONObject message(long id, int type, String title, JSONObject content, long time, Set<Long> read)
            throws JSONException {
        return new JSONObject().put("message_id", id).put("type", type).put("title", title)
                .put("content", content.toString()).put("ts_createtime", time).put("unread", read.contains(id) ? 0 : 1);
    }

    // ---- helpers ----

    /** The caller, who must be a doctor. */
    private static Store.User doctor(Call c) throws ApiError {
        Store.User u = c.user();
        try {
            if (OrderApi.doctorOf(c.store, u.uid) == null) {
                throw new ApiError(ApiError.NO_ACCOUNT, "您还不是认证医生");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return u;
    }

    /** A review as DoctorOrderComments.OrderCommentsList; mind_money is what the reviewer has paid the doctor in thanks. */
    private static JSONObject commentJson(Store store, DoctorApi.Comment m) throws JSONException {
        Store.User w = store.users.get(m.uid);
        double paid = 0;
        for (DoctorApi.Mind mind : store.doctors.minds.values()) {
            paid += mind.paid && mind.uid == m.uid && mind.doctorId == m.doctorId ? mind.money : 0;
        }
        String sex = "";
        String age = "";
        String avatar = "";
        if (w != null) {
            sex = w.sex == 1 ? "女" : w.sex == 2 ? "男" : "";
            int years = AccountApi.userJson(w).optInt("age");
            age = w.birthday.isEmpty() ? "" : years + "岁";
            avatar = w.avatar;
        }
        return new JSONObject().put("comments_id", m.id).put("user_id", m.uid).put("name", nameOf(store, m.uid))
                .put("avatar", avatar).put("sex", sex).put("age", age).put("order_id", m.orderId)
                .put("mind_money", round(paid)).put("doctor_id", m.doctorId).put("star", m.star)
                .put("comments", m.content).put("ts_createtime", m.time);
    }

    private static JSONObject dayJson(long doctorId, String date, Day d) throws JSONException {
        return new JSONObject().put("doctor_id", doctorId).put("date", date)
                .put("morning_number", d.number[0]).put("morning_address", d.address[0])
                .put("afternoon_number", d.number[1]).put("afternoon_address", d.address[1])
                .put("night_number", d.number[2]).put("night_address", d.address[2]);
    }

    private static String nameOf(Store store, long uid) {
        Store.User u = store.users.get(uid);
        return u == null ? "" : u.username;
    }

    /** "20" for 20.0, "12.5" for 12.5. */
    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round(v));
    }

    /** A yyyy-MM-dd field. */
    private static String date(Call c, String name) throws ApiError {
        try {
            return LocalDate.parse(c.need(name)).toString();
        } catch (DateTimeParseException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：" + name);
        }
    }

    private static long longOf(Call c, String name) throws ApiError {
        try {
            return Long.parseLong(c.need(name));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：" + name);
        }
    }

    private static Set<Long> setOf(Map<Long, Set<Long>> map, long uid) {
        Set<Long> s = map.get(uid);
        if (s == null) {
            s = new HashSet<Long>();
            map.put(uid, s);
        }
        return s;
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

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
