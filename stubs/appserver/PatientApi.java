// Stand-in written for this project, replacing the app's HTTP server: a doctor's patients, their groups and the group message.
package appserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The doctor's patients. A doctor's patients are computed from the store: the parents
 * with a paid consultation order with the doctor (OrderApi's orders, phone or image-text), and
 * those who follow the doctor or added the doctor from the card (DoctorApi's attention and my
 * doctors), less those the doctor removed (an order made after the removal brings a parent back).
 * "Recent" are the patients with an order in the last RECENT_DAYS days, newest first, less those
 * the doctor took off that list (until their next order).
 *
 * <p>The grouped list (DoctorPatientListWithGroup) is: recent (group_id -10000, its rows carry
 * group_id -10000 too, which the app reads as "remove from recent"), those who follow the doctor
 * (-10001), the doctor's own groups in the order made, then all patients (-10002). Outside the
 * recent group a row's group_id is the doctor's group the patient is in, or 0 for none. The
 * names of the three built-in groups and of "no group" (getDoctorPatientGroupList's group 0) are
 * data.json's "patient_groups"; the app tells the built-in groups by these names.
 *
 * <p>doctorGroupSentMessage leaves the text in each chosen patient's message center (HubApi's
 * messages, category "doctor reminder"), as the push of a doctor (Type 4, DataID the doctor), which
 * the app's message center opens as the doctor's page.
 */
final class PatientApi {
    private PatientApi() {
    }

    static final int RECENT = -10000;
    static final int FOLLOWING = -10001;
    static final int ALL = -10002;
    static final int NO_GROUP = 0;

    /** An order within this many days makes a patient recent. */
    static final int RECENT_DAYS = 30;

    /** A group a doctor made (DoctorPatientGroup). */
    static final class Group {
        int id;
        long doctorId;
        String name;
        /** The patients in it, oldest first; a patient is in one group at most. */
        final Set<Long> members = new LinkedHashSet<Long>();
    }

    /** What the patient requests wrote (Store.patients). */
    static final class State {
        /** group id -> group, in the order made. */
        final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
        /** doctor -> (patient -> when the doctor removed them, seconds). */
        final Map<Long, Map<Long, Long>> removed = new HashMap<Long, Map<Long, Long>>();
        /** doctor -> (patient -> when the doctor took them off the recent list, seconds). */
        final Map<Long, Map<Long, Long>> recentRemoved = new HashMap<Long, Map<Long, Long>>();
    }

    /** One patient of a doctor, as computed. */
    private static final class Patient {
        Store.User user;
        long lastOrder;       // seconds, 0 without an order
        String label = "";    // the last order's labels
        boolean follows;
    }

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "getDoctorPatientGroupList", PatientApi::getDoctorPatientGroupList);
        t.put(AppServer.MAPI + "getDoctorPatientListWithGroup", PatientApi::getDoctorPatientListWithGroup);
        t.put(AppServer.MAPI + "searchDoctorPatientListWithGroup", PatientApi::searchDoctorPatientListWithGroup);
        t.put(AppServer.MAPI + "searchDoctorPatientList", PatientApi::searchDoctorPatientList);
        t.put(AppServer.MAPI + "addDoctorPatientGroup", PatientApi::addDoctorPatientGroup);
        t.put(AppServer.MAPI + "updateDoctorPatientGroup", PatientApi::updateDoctorPatientGroup);
        t.put(AppServer.MAPI + "deleteDoctorPatientGroup", PatientApi::deleteDoctorPatientGroup);
        t.put(AppServer.MAPI + "moveToDoctorPatientGroup", PatientApi::moveToDoctorPatientGroup);
        t.put(AppServer.MAPI + "doctorDeletePatient", PatientApi::doctorDeletePatient);
        t.put(AppServer.MAPI + "doctorDeleteRecentPatient", PatientApi::doctorDeleteRecentPatient);
        t.put(AppServer.MAPI + "doctorGroupSentMessage", PatientApi::doctorGroupSentMessage);
    }

    // ---- groups ----

    /** The groups a patient can be moved to: "no group" (0), then the doctor's groups (list of DoctorPatientGroup). */
    static JSONObject getDoctorPatientGroupList(Call c) throws ApiError, JSONException {
        Store.User d = doctor(c);
        JSONArray list = new JSONArray();
        list.put(new JSONObject().put("group_id", NO_GROUP).put("group_name", builtInName(c.store, "none")));
        for (Group g : groupsOf(c.store, d.uid)) {
            list.put(new JSONObject().put("group_id", g.id).put("group_name", g.name));
        }
        return new JSONObject().put("list", list);
    }

    /** The patients by group (list of DoctorPatientListWithGroup), paged by group. */
    static JSONObject getDoctorPatientListWithGroup(Call c) throws ApiError, JSONException {
        Store.User d = doctor(c);
        return new JSONObject().put("list", page(c, grouped(c.store, d.uid, "")));
    }

    /** As getDoctorPatientListWithGroup, each group keeping the patients whose name or mobile holds query_condition. */
    static JSONObject searchDoctorPatientListWithGroup(Call c) throws ApiError, JSONException {
        Store.User d = doctor(c);
        return new JSONObject().put("list", page(c, grouped(c.store, d.uid, c.str("query_condition"))));
    }

    /** All patients whose name or mobile holds query_condition (all for ""), by name (list of DoctorPatientInfo). */
    static JSONObject searchDoctorPatientList(Call c) throws ApiError, JSONException {
        Store.User d = doctor(c);
        String query = c.str("query_condition");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Patient p : patients(c.store, d.uid).values()) {
            if (matches(p, query)) {
                rows.add(patientJson(c.store, d.uid, p, groupOf(c.store, d.uid, p.user.uid)));
            }
        }
        return new JSONObject().put("list", page(c, rows));
    }

    /** A new group named group_name; reply group_id. */
    static JSONObject addDoctorPatientGroup(Call c) throws ApiError, JSONException {
        Store.User d = doctor(c);
        String name = groupName(c, d.uid, 0);
        Group g = new Group();
        g.id = (int) c.store.newId();
        g.doctorId = d.uid;
        g.name = name;
        c.store.patients.groups.put(g.id, g);
        return new JSONObject().put("group_id", g.id);
    }

    /** Renames one of the doctor's groups. */
    static JSONObject updateDoctorPatientGroup(Call c) throws ApiError {
        Store.User d = doctor(c);
        Group g = group(c, d.uid, "group_id");
        g.name = groupName(c, d.uid, g.id);
        return null;
    }

    /** Deletes one of the doctor's groups; its patients are left in no group. */
    static JSONObject deleteDoctorPatientGroup(Call c) throws ApiError {
        Store.User d = doctor(c);
        Group g = group(c, d.uid, "group_id");
        c.store.patients.groups.remove(g.id);
        return null;
    }

    /** Moves patient user_id from group group_old_id (where they must be; 0 = none) to group_new_id (0 = none). */
    static JSONObject moveToDoctorPatientGroup(Call c) throws ApiError {
        Store.User d = doctor(c);
        long uid = patient(c, d.uid);
        int from = c.intOf("group_old_id", NO_GROUP);
        int to = c.intOf("group_new_id", NO_GROUP);
        Group now = groupOf(c.store, d.uid, uid);
        if (from != (now == null ? NO_GROUP : now.id)) {
            throw new ApiError(ApiError.BAD_REQUEST, "该患者已不在原分组");
        }
        Group target = to == NO_GROUP ? null : group(c, d.uid, "group_new_id");
        if (now != null) {
            now.members.remove(uid);
        }
        if (target != null) {
            target.members.add(uid);
        }
        return null;
    }

    // ---- removing ----

    /** Removes patient user_id from the doctor's patients (and groups) until their next order. */
    static JSONObject doctorDeletePatient(Call c) throws ApiError {
        Store.User d = doctor(c);
        long uid = patient(c, d.uid);
        mapOf(c.store.patients.removed, d.uid).put(uid, now());
        Group g = groupOf(c.store, d.uid, uid);
        if (g != null) {
            g.members.remove(uid);
        }
        return null;
    }

    /** Takes patient user_id off the doctor's recent list until their next order. */
    static JSONObject doctorDeleteRecentPatient(Call c) throws ApiError {
        Store.User d = doctor(c);
        long uid = patient(c, d.uid);
        boolean recent = false;
        for (Patient p : recent(c.store, d.uid)) {
            recent |= p.user.uid == uid;
        }
        if (!recent) {
            throw new ApiError(ApiError.BAD_REQUEST, "该患者不在最近联系中");
        }
        mapOf(c.store.patients.recentRemoved, d.uid).put(uid, now());
        return null;
    }

    // ---- the group message ----

    /** Sends content to each of user_ids (comma-separated, all the doctor's patients); reply count. */
    static JSONObject doctorGroupSentMessage(Call c) throws ApiError, JSONException {
        Store.User d = doctor(c);
        String content = c.str("content");
        if (content.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入消息内容");
        }
        Map<Long, Patient> mine = patients(c.store, d.uid);
        Set<Long> to = new LinkedHashSet<Long>();
        for (String part : c.str("user_ids").split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            long uid;
            try {
                uid = Long.parseLong(part.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：user_ids");
            }
            if (!mine.containsKey(uid)) {
                throw new ApiError(ApiError.BAD_REQUEST, "收信人不是您的患者");
            }
            to.add(uid);
        }
        if (to.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择患者");
        }
        for (long uid : to) {
            HubApi.Message m = new HubApi.Message();
            m.id = c.store.newId();
            m.uid = uid;
            m.type = HubApi.DOCTOR;
            m.title = nameOf(c.store, d.uid);
            m.content = new JSONObject().put("Content", content).put("DataID", String.valueOf(d.uid))
                    .put("Event", "").put("Type", 4).toString();
            m.time = now();
            c.store.hub.messages.add(m);
        }
        return new JSONObject().put("count", to.size());
    }

    // ---- computing the patients ----

    /** The doctor's patients by uid, in name order. */
    private static Map<Long, Patient> patients(Store store, long doctorId) {
        Map<Long, Patient> found = new LinkedHashMap<Long, Patient>();
        for (OrderApi.Order o : store.orders.values()) {
            if (o.doctorId == doctorId && o.status != OrderApi.UNPAID && o.status != OrderApi.CANCELLED) {
                Patient p = add(store, found, o.uid);
                if (p != null && o.orderTime >= p.lastOrder) {
                    p.lastOrder = o.orderTime;
                    p.label = o.label == null ? "" : o.label;
                }
            }
        }
        for (Map<Long, Set<Long>> links : Arrays.asList(store.doctors.attention, store.doctors.myDoctors)) {
            for (Map.Entry<Long, Set<Long>> e : links.entrySet()) {
                if (e.getValue().contains(doctorId)) {
                    Patient p = add(store, found, e.getKey());
                    if (p != null) {
                        p.follows = true;
                    }
                }
            }
        }
        Map<Long, Long> removed = mapOf(store.patients.removed, doctorId);
        List<Patient> kept = new ArrayList<Patient>();
        for (Patient p : found.values()) {
            Long at = removed.get(p.user.uid);
            if (p.user.uid != doctorId && (at == null || p.lastOrder > at)) {
                kept.add(p);
            }
        }
        kept.sort((a, b) -> a.user.username.compareTo(b.user.username));
        Map<Long, Patient> result = new LinkedHashMap<Long, Patient>();
        for (Patient p : kept) {
            result.put(p.user.uid, p);
        }
        return result;
    }

    private static Patient add(Store store, Map<Long, Patient> found, long uid) {
        Store.User u = store.users.get(uid);
        if (u == null) {
            return null;
        }
        Patient p = found.get(uid);
        if (p == null) {
            p = new Patient();
            p.user = u;
            found.put(uid, p);
        }
        return p;
    }

    /** The patients with an order in the last RECENT_DAYS days, newest order first, less those taken off. */
    private static List<Patient> recent(Store store, long doctorId) {
        Map<Long, Long> off = mapOf(store.patients.recentRemoved, doctorId);
        long since = now() - RECENT_DAYS * 24L * 3600;
        List<Patient> list = new ArrayList<Patient>();
        for (Patient p : patients(store, doctorId).values()) {
            Long at = off.get(p.user.uid);
            if (p.lastOrder > 0 && p.lastOrder >= since && (at == null || p.lastOrder > at)) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(b.lastOrder, a.lastOrder));
        return list;
    }

    /** recent, following, the doctor's groups, all; each group with its patients that match the query. */
    private static List<JSONObject> grouped(Store store, long doctorId, String query) throws JSONException {
        Map<Long, Patient> all = patients(store, doctorId);
        List<JSONObject> groups = new ArrayList<JSONObject>();
        JSONArray rows = new JSONArray();
        for (Patient p : recent(store, doctorId)) {
            if (matches(p, query)) {
                rows.put(patientJson(store, doctorId, p, null).put("group_id", RECENT));
            }
        }
        groups.add(groupJson(RECENT, builtInName(store, "recent"), rows));
        rows = new JSONArray();
        for (Patient p : all.values()) {
            if (p.follows && matches(p, query)) {
                rows.put(patientJson(store, doctorId, p, groupOf(store, doctorId, p.user.uid)));
            }
        }
        groups.add(groupJson(FOLLOWING, builtInName(store, "following"), rows));
        for (Group g : groupsOf(store, doctorId)) {
            rows = new JSONArray();
            for (long uid : g.members) {
                Patient p = all.get(uid);
                if (p != null && matches(p, query)) {
                    rows.put(patientJson(store, doctorId, p, g));
                }
            }
            groups.add(groupJson(g.id, g.name, rows));
        }
        rows = new JSONArray();
        for (Patient p : all.values()) {
            if (matches(p, query)) {
                rows.put(patientJson(store, doctorId, p, groupOf(store, doctorId, p.user.uid)));
            }
        }
        groups.add(groupJson(ALL, builtInName(store, "all"), rows));
        return groups;
    }

    private static boolean matches(Patient p, String query) {
        return query.isEmpty() || p.user.username.contains(query) || p.user.mobile.contains(query);
    }

    private static JSONObject groupJson(int id, String name, JSONArray patients) throws JSONException {
        return new JSONObject().put("group_id", id).put("group_name", name).put("patientList", patients);
    }

    /**
     * DoctorPatientInfo (both the top-level and the grouped one): type 1 when the patient follows
     * or added the doctor, title the labels of their last order, py_code the name's first letter
     * ("#" when it is no Latin letter).
     */
    private static JSONObject patientJson(Store store, long doctorId, Patient p, Group g) throws JSONException {
        String name = p.user.username;
        char first = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return new JSONObject().put("doctor_id", doctorId).put("user_id", p.user.uid).put("user_name", name)
                .put("avatar", p.user.avatar).put("mobile", p.user.mobile).put("sex", p.user.sex)
                .put("type", p.follows ? 1 : 0).put("title", p.label)
                .put("py_code", first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#")
                .put("group_id", g == null ? NO_GROUP : g.id);
    }

    // ---- helpers ----

    /** The caller, who must be a doctor (a doctor of data.json with an account, or an approved one). */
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

    /** user_id, which must be one of the doctor's patients. */
    private static long patient(Call c, long doctorId) throws ApiError {
        long uid;
        try {
            uid = Long.parseLong(c.need("user_id"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：user_id");
        }
        if (!patients(c.store, doctorId).containsKey(uid)) {
            throw new ApiError(ApiError.BAD_REQUEST, "该患者不是您的患者");
        }
        return uid;
    }

    /** The doctor's group named by that field. */
    private static Group group(Call c, long doctorId, String field) throws ApiError {
        Group g = c.store.patients.groups.get(c.intOf(field, NO_GROUP));
        if (g == null || g.doctorId != doctorId) {
            throw new ApiError(ApiError.BAD_REQUEST, "分组不存在");
        }
        return g;
    }

    /** group_name: not empty, and no other group of the doctor (nor a built-in one) has it. */
    private static String groupName(Call c, long doctorId, int self) throws ApiError {
        String name = c.str("group_name");
        if (name.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入分组名称");
        }
        boolean taken = false;
        for (String key : new String[] {"recent", "following", "all", "none"}) {
            taken |= builtInName(c.store, key).equals(name);
        }
        for (Group g : groupsOf(c.store, doctorId)) {
            taken |= g.id != self && g.name.equals(name);
        }
        if (taken) {
            throw new ApiError(ApiError.TAKEN, "分组名称已存在");
        }
        return name;
    }

    private static List<Group> groupsOf(Store store, long doctorId) {
        List<Group> list = new ArrayList<Group>();
        for (Group g : store.patients.groups.values()) {
            if (g.doctorId == doctorId) {
                list.add(g);
            }
        }
        return list;
    }

    private static Group groupOf(Store store, long doctorId, long uid) {
        for (Group g : groupsOf(store, doctorId)) {
            if (g.members.contains(uid)) {
                return g;
            }
        }
        return null;
    }

    private static String builtInName(Store store, String key) {
        JSONObject names = store.data.optJSONObject("patient_groups");
        return names == null ? key : names.optString(key, key);
    }

    private static String nameOf(Store store, long uid) {
        Store.User u = store.users.get(uid);
        return u == null ? "" : u.username;
    }

    private static Map<Long, Long> mapOf(Map<Long, Map<Long, Long>> maps, long doctorId) {
        Map<Long, Long> m = maps.get(doctorId);
        if (m == null) {
            m = new HashMap<Long, Long>();
            maps.put(doctorId, m);
        }
        return m;
    }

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

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
