// Stand-in written for this project, replacing the app's HTTP server: the doctor endpoints (search, profile, following, reviews, thanks).
package appserver;

import java.util.ArrayList;
import java.util.Comparator;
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
 * Doctor endpoints. Reference data in data.json: "doctors" (one record per
 * doctor; its id is the doctor's uid, also the IM user id of the chat, from 9000001 on so it never
 * meets a registered user's uid), "doctor_hospitals" (with district_code, level and position),
 * "doctor_departments", "doctor_titles", "regions" (provinces level 1, cities 2, districts 3, each
 * with parentCode), "doctor_search_filters" and "doctor_sort_types".
 * What requests write (Store.doctors): who follows whom, each user's doctor list, the reviews,
 * the thank-you ("mind") orders and the orders other areas tell about (orderMade).
 */
final class DoctorApi {
    private DoctorApi() {
    }

    /** A review of a doctor (OrderComments.OrderCommentsList). */
    static final class Comment {
        long id;
        long uid;
        long doctorId;
        long orderId;
        int star;
        String content;
        long time;            // seconds
    }

    /** A thank-you payment to a doctor; the orders area pays it (payment, order_type 5) through payMind. */
    static final class Mind {
        long orderId;
        long uid;
        long doctorId;
        double money;
        boolean paid;
    }

    /** A consultation order another area made: who ordered it from which doctor. */
    static final class Order {
        long uid;
        long doctorId;
    }

    /** What the doctor requests wrote (Store.doctors). */
    static final class State {
        /** uid -> followed doctor ids, oldest first. */
        final Map<Long, Set<Long>> attention = new HashMap<Long, Set<Long>>();
        /** uid -> "my doctors" ids (added by scanning a doctor's card), oldest first. */
        final Map<Long, Set<Long>> myDoctors = new HashMap<Long, Set<Long>>();
        /** All reviews, oldest first. */
        final List<Comment> comments = new ArrayList<Comment>();
        /** order id -> thank-you order. */
        final Map<Long, Mind> minds = new LinkedHashMap<Long, Mind>();
        /** order id -> consultation order told by orderMade. */
        final Map<Long, Order> orders = new HashMap<Long, Order>();
    }

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "getHospitalDepartment", DoctorApi::getHospitalDepartment);
        t.put(AppServer.MAPI + "getProvCityDistrict", DoctorApi::getProvCityDistrict);
        t.put(AppServer.MAPI + "getProvCityArea", DoctorApi::getProvCityArea);
        t.put(AppServer.MAPI + "getCity", DoctorApi::getCity);
        t.put(AppServer.MAPI + "getSearchDoctorFilter", DoctorApi::getSearchDoctorFilter);
        t.put(AppServer.MAPI + "getSearchDoctorSortType", DoctorApi::getSearchDoctorSortType);
        t.put(AppServer.MAPI + "searchDoctor", DoctorApi::searchDoctor);
        t.put(AppServer.MAPI + "getDoctorRecommend", DoctorApi::getDoctorRecommend);
        t.put(AppServer.MAPI + "getDoctorInfo", DoctorApi::getDoctorInfo);
        t.put(AppServer.MAPI + "addUserAttention", DoctorApi::addUserAttention);
        t.put(AppServer.MAPI + "deleteUserAttention", DoctorApi::deleteUserAttention);
        t.put(AppServer.MAPI + "getUserAttentionList", DoctorApi::getUserAttentionList);
        t.put(AppServer.MAPI + "getUserAttentionStatus", DoctorApi::getUserAttentionStatus);
        t.put(AppServer.MAPI + "addUserDoctor", DoctorApi::addUserDoctor);
        t.put(AppServer.MAPI + "deleteUserDoctor", DoctorApi::deleteUserDoctor);
        t.put(AppServer.MAPI + "getUserDoctorList", DoctorApi::getUserDoctorList);
        t.put(AppServer.MAPI + "createComments", DoctorApi::createComments);
        t.put(AppServer.MAPI + "getOrderCommentsList", DoctorApi::getOrderCommentsList);
        t.put(AppServer.MAPI + "doctorSendTheMindMoney", DoctorApi::doctorSendTheMindMoney);
    }

    // ---- for the other areas ----

    /**
     * The doctor's full record (every DoctorInfo field: hospital, department and title names,
     * region codes, prices, service switches, follower and thanks counts), or null when uid is
     * no doctor. A fresh object each call.
     */
    static JSONObject doctor(Store store, long uid) throws JSONException {
        JSONObject d = byId(store.data.optJSONArray("doctors"), "id", uid);
        if (d == null) {
            return null;
        }
        JSONObject r = new JSONObject(d.toString());
        JSONObject h = byId(store.data.optJSONArray("doctor_hospitals"), "id", d.optLong("hospital_id"));
        if (h != null) {
            r.put("hospital_name", h.optString("name")).put("hospital_tel", h.optString("tel"))
                    .put("hospital_address", h.optString("address")).put("hospital_level", h.optString("level"))
                    .put("district_code", h.optInt("district_code")).put("city_code", h.optInt("district_code") / 100 * 100);
        }
        JSONObject dep = byId(store.data.optJSONArray("doctor_departments"), "department_id", d.optLong("department_id"));
        r.put("department_name", dep == null ? "" : dep.optString("department_name"));
        JSONObject title = byId(store.data.optJSONArray("doctor_titles"), "id", d.optLong("title_id"));
        r.put("title", title == null ? "" : title.optString("name"));
        return putCounts(store, uid, r);
    }

    /** Puts the doctor's follower, thanks and service counts into a DoctorInfo record (service_times adds to its own). */
    static JSONObject putCounts(Store store, long uid, JSONObject r) throws JSONException {
        int followers = 0;
        for (Set<Long> s : store.doctors.attention.values()) {
            followers += s.contains(uid) ? 1 : 0;
        }
        int minds = 0;
        for (Mind m : store.doctors.minds.values()) {
            minds += m.paid && m.doctorId == uid ? 1 : 0;
        }
        Set<Long> served = new LinkedHashSet<Long>();
        for (Map.Entry<Long, Order> o : store.doctors.orders.entrySet()) {
            if (o.getValue().doctorId == uid) {
                served.add(o.getKey());
            }
        }
        r.put("attention_times", followers).put("mind_times", minds)
                .put("service_times", r.optInt("service_times") + served.size());
        return r;
    }

    /** An area that makes a consultation order with a doctor tells it here, so the order can be reviewed. */
    static void orderMade(Store store, long orderId, long uid, long doctorId) {
        Order o = new Order();
        o.uid = uid;
        o.doctorId = doctorId;
        store.doctors.orders.put(orderId, o);
    }

    /** The thank-you order with that id, or null. */
    static Mind mind(Store store, long orderId) {
        return store.doctors.minds.get(orderId);
    }

    /** Marks a thank-you order paid (the orders area's payment of order_type 5). */
    static void payMind(Store store, long orderId) {
        Mind m = store.doctors.minds.get(orderId);
        if (m != null) {
            m.paid = true;
        }
    }

    /** A thanks paid on a consultation order (the orders area's payment of order_type 5), kept as a paid thank-you order. */
    static void thanked(Store store, long orderId, long uid, long doctorId, double money) {
        newMind(store, orderId, uid, doctorId, money).paid = true;
    }

    /** Keeps a new, unpaid thank-you record of `money` from the user to the doctor under orderId. */
    private static Mind newMind(Store store, long orderId, long uid, long doctorId, double money) {
        Mind m = new Mind();
        m.orderId = orderId;
        m.uid = uid;
        m.doctorId = doctorId;
        m.money = money;
        store.doctors.minds.put(orderId, m);
        return m;
    }

    // ---- reference data ----

    /** Departments (list of HospitalDepartmentInfo). */
    static JSONObject getHospitalDepartment(Call c) throws ApiError, JSONException {
        c.user();
        return new JSONObject().put("list", copy(c.store.data.optJSONArray("doctor_departments")));
    }

    /**
     * Regions of a level (list of ProvCityAreaData): level 1 all provinces (code ignored),
     * level 2 the cities of province `code`, level 3 the districts of city `code`.
     */
    static JSONObject getProvCityDistrict(Call c) throws ApiError, JSONException {
        c.user();
        int level = c.intOf("level", 1);
        int code = c.intOf("code", 0);
        if (level < 1 || level > 3) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：level");
        }
        return new JSONObject().put("list", regions(c, level, level == 1 ? 0 : code));
    }

    /** As getProvCityDistrict, with the code as text; an empty code or 0 gives every region of the level. */
    static JSONObject getProvCityArea(Call c) throws ApiError, JSONException {
        c.user();
        int level = c.intOf("level", 1);
        int code = c.intOf("code", 0);
        if (level < 1 || level > 3) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：level");
        }
        return new JSONObject().put("list", regions(c, level, code));
    }

    /**
     * The regions under `code` that hold a hospital: a province's cities, a city's districts; for
     * a municipality (a province with one city of its own name) the districts of that city.
     */
    static JSONObject getCity(Call c) throws ApiError, JSONException {
        c.user();
        int code = c.intOf("code", 0);
        JSONObject region = byId(c.store.data.optJSONArray("regions"), "code", code);
        if (region == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "地区不存在");
        }
        int level = region.optInt("level") + 1;
        JSONArray children = regions(c, level, code);
        if (level == 2 && children.length() == 1 && children.getJSONObject(0).optString("name").equals(region.optString("name"))) {
            level = 3;
            children = regions(c, level, children.getJSONObject(0).getInt("code"));
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < children.length(); i++) {
            JSONObject r = children.getJSONObject(i);
            if (hasHospital(c, r.getInt("code"), level)) {
                list.put(r);
            }
        }
        return new JSONObject().put("list", list);
    }

    /** The search filters (list of SearchDoctorFilter: name, value). */
    static JSONObject getSearchDoctorFilter(Call c) throws ApiError, JSONException {
        c.user();
        return new JSONObject().put("list", copy(c.store.data.optJSONArray("doctor_search_filters")));
    }

    /** The sort orders (list of SearchDoctorSortType: name, value = searchDoctor's order_type). */
    static JSONObject getSearchDoctorSortType(Call c) throws ApiError, JSONException {
        c.user();
        return new JSONObject().put("list", copy(c.store.data.optJSONArray("doctor_sort_types")));
    }

    // ---- search ----

    /**
     * One page of the doctors that match (list of DoctorInfo). search_data: a word in the name,
     * hospital, department, title or specialties; city_level 1/2/3 with city_code: the doctor's
     * hospital lies in that province / city / district (-1: anywhere); department_id (-1 or 0:
     * all); filter_type: a search filter's name or value (service: phone, image-text, outpatient;
     * "全部"/"0" or empty: all); filter_title: a title name ("不限" or empty: all); filter_hospital:
     * "三甲医院" or "1" for grade-3A hospitals only. order_type: 1 best reviewed, 2 nearest to the
     * caller's last location (updateUserLocation), 3 cheapest, 4 dearest (quick-question price);
     * else by id.
     */
    static JSONObject searchDoctor(Call c) throws ApiError, JSONException {
        final Store.User u = c.user();
        String word = c.str("search_data");
        int cityLevel = c.intOf("city_level", -1);
        int cityCode = c.intOf("city_code", -1);
        int department = c.intOf("department_id", -1);
        int orderType = c.intOf("order_type", -1);
        String service = serviceOf(c, c.str("filter_type"));
        String title = c.str("filter_title");
        String hospital = c.str("filter_hospital");
        boolean topOnly = hospital.equals("三甲医院") || hospital.equals("1");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject d : allDoctors(c.store)) {
            if (!word.isEmpty() && !(d.optString("name") + " " + d.optString("hospital_name") + " " + d.optString("department_name")
                    + " " + d.optString("title") + " " + d.optString("good_at")).contains(word)) {
                continue;
            }
            if (cityLevel >= 1 && cityLevel <= 3 && cityCode > 0 && !inRegion(d.optInt("district_code"), cityCode, cityLevel)) {
                continue;
            }
            if (department > 0 && d.optInt("department_id") != department) {
                continue;
            }
            if (!service.isEmpty() && d.optInt(service) == 0) {
                continue;
            }
            if (!title.isEmpty() && !title.equals("不限") && !title.equals(d.optString("title"))) {
                continue;
            }
            if (topOnly && !d.optString("hospital_level").equals("三级甲等")) {
                continue;
            }
            rows.add(d);
        }
        final Store store = c.store;
        Comparator<JSONObject> order;
        switch (orderType) {
            case 1:
                order = (a, b) -> Double.compare(averageStar(store, b.optLong("id")), averageStar(store, a.optLong("id")));
                break;
            case 2:
                order = (a, b) -> Double.compare(distance(store, u, a), distance(store, u, b));
                break;
            case 3:
                order = (a, b) -> Double.compare(a.optDouble("phone_first"), b.optDouble("phone_first"));
                break;
            case 4:
                order = (a, b) -> Double.compare(b.optDouble("phone_first"), a.optDouble("phone_first"));
                break;
            default:
                order = (a, b) -> Long.compare(a.optLong("id"), b.optLong("id"));
        }
        rows.sort(order);
        return new JSONObject().put("list", page(c, rows));
    }

    /**
     * Recommended doctors of a province (list of DoctorInfo): best reviewed, then most followed;
     * when the province has none (or prov_code is empty), those of every province.
     */
    static JSONObject getDoctorRecommend(Call c) throws ApiError, JSONException {
        c.user();
        int prov = c.intOf("prov_code", 0);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject d : allDoctors(c.store)) {
            if (prov > 0 && inRegion(d.optInt("district_code"), prov, 1)) {
                rows.add(d);
            }
        }
        if (rows.isEmpty()) {
            rows = allDoctors(c.store);
        }
        final Store store = c.store;
        rows.sort((a, b) -> {
            int byStar = Double.compare(averageStar(store, b.optLong("id")), averageStar(store, a.optLong("id")));
            return byStar != 0 ? byStar : Integer.compare(b.optInt("attention_times"), a.optInt("attention_times"));
        });
        JSONArray list = new JSONArray();
        for (JSONObject d : rows) {
            list.put(d);
        }
        return new JSONObject().put("list", list);
    }

    /** One doctor as a one-item list of DoctorInfo; doctor_id -1 means the caller's own record (a doctor's). */
    static JSONObject getDoctorInfo(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        long id = longOf(c, "doctor_id");
        JSONObject d = DoctorAuditApi.doctorInfo(c.store, u, id, doctor(c.store, id == -1 ? u.uid : id));
        if (d == null) {
            throw new ApiError(ApiError.NO_ACCOUNT, "医生不存在");
        }
        DoctorServiceApi.putSwitches(c.store, d);
        return new JSONObject().put("list", new JSONArray().put(d));
    }

    // ---- following ----

    /** Follows the doctor; the reply's attention_times is the doctor's new follower count. */
    static JSONObject addUserAttention(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        long id = needDoctor(c);
        if (!setOf(c.store.doctors.attention, u.uid).add(id)) {
            throw new ApiError(ApiError.TAKEN, "您已关注该医生");
        }
        return new JSONObject().put("attention_times", OrderApi.doctorOf(c.store, id).optInt("attention_times"));
    }

    /** Unfollows the doctor; the reply's attention_times is the doctor's new follower count. */
    static JSONObject deleteUserAttention(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        long id = needDoctor(c);
        if (!setOf(c.store.doctors.attention, u.uid).remove(id)) {
            throw new ApiError(ApiError.BAD_REQUEST, "您未关注该医生");
        }
        return new JSONObject().put("attention_times", OrderApi.doctorOf(c.store, id).optInt("attention_times"));
    }

    /** The doctors the caller follows, latest first (list of DoctorInfo). */
    static JSONObject getUserAttentionList(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        return new JSONObject().put("list", doctorsOf(c.store, setOf(c.store.doctors.attention, u.uid)));
    }

    /** doctor_status: 1 when the caller follows the doctor, else 0. */
    static JSONObject getUserAttentionStatus(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        long id = needDoctor(c);
        return new JSONObject().put("doctor_status", setOf(c.store.doctors.attention, u.uid).contains(id) ? 1 : 0);
    }

    // ---- my doctors ----

    /** Adds the doctor (from a scanned card) to the caller's doctors. */
    static JSONObject addUserDoctor(Call c) throws ApiError {
        Store.User u = c.user();
        long id = needDoctor(c);
        if (!setOf(c.store.doctors.myDoctors, u.uid).add(id)) {
            throw new ApiError(ApiError.TAKEN, "该医生已在您的医生列表中");
        }
        return null;
    }

    static JSONObject deleteUserDoctor(Call c) throws ApiError {
        Store.User u = c.user();
        long id = needDoctor(c);
        if (!setOf(c.store.doctors.myDoctors, u.uid).remove(id)) {
            throw new ApiError(ApiError.BAD_REQUEST, "该医生不在您的医生列表中");
        }
        return null;
    }

    /** The caller's doctors, latest added first (list of DoctorInfo). */
    static JSONObject getUserDoctorList(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        return new JSONObject().put("list", doctorsOf(c.store, setOf(c.store.doctors.myDoctors, u.uid)));
    }

    // ---- reviews ----

    /**
     * Reviews an order's doctor: star 1..5, content may be empty. The doctor is reploy_user_id,
     * or, when that names no doctor, the doctor of the order (as told by orderMade). An order told
     * by orderMade must be the caller's and that doctor's; each order is reviewed once. A rated
     * order at 8 (to rate) moves to 9 (to thank).
     */
    static JSONObject createComments(Call c) throws ApiError {
        Store.User u = c.user();
        long orderId = longOf(c, "order_id");
        long doctorId = longOf(c, "reploy_user_id");
        int star = c.intOf("star", 0);
        if (star < 1 || star > 5) {
            throw new ApiError(ApiError.BAD_REQUEST, "请为医生打分（1至5星）");
        }
        if (orderId <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        Order order = c.store.doctors.orders.get(orderId);
        if (!isDoctor(c.store, doctorId) && order != null) {
            doctorId = order.doctorId;
        }
        if (!isDoctor(c.store, doctorId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "医生不存在");
        }
        if (order != null && (order.uid != u.uid || order.doctorId != doctorId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "这不是您与该医生的订单");
        }
        for (Comment m : c.store.doctors.comments) {
            if (m.orderId == orderId && m.uid == u.uid) {
                throw new ApiError(ApiError.TAKEN, "该订单已评价");
            }
        }
        Comment m = new Comment();
        m.id = c.store.newId();
        m.uid = u.uid;
        m.doctorId = doctorId;
        m.orderId = orderId;
        m.star = star;
        m.content = c.str("content");
        m.time = System.currentTimeMillis() / 1000;
        c.store.doctors.comments.add(m);
        OrderApi.Order rated = c.store.orders.get(orderId);
        if (rated != null && rated.status == OrderApi.TO_RATE) {
            rated.status = OrderApi.TO_THANK;
        }
        return null;
    }

    /**
     * One page (page_index from 0) of a doctor's reviews, newest first (OrderComments:
     * record_count = all the doctor's reviews, list). mind_money is what the reviewer has paid the
     * doctor in thanks.
     */
    static JSONObject getOrderCommentsList(Call c) throws ApiError, JSONException {
        c.user();
        long id = needDoctor(c);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        List<Comment> all = c.store.doctors.comments;
        for (int i = all.size() - 1; i >= 0; i--) {
            Comment m = all.get(i);
            if (m.doctorId != id) {
                continue;
            }
            Store.User w = c.store.users.get(m.uid);
            double paid = 0;
            for (Mind mind : c.store.doctors.minds.values()) {
                paid += mind.paid && mind.uid == m.uid && mind.doctorId == id ? mind.money : 0;
            }
            rows.add(new JSONObject().put("comments_id", m.id).put("user_id", m.uid)
                    .put("user_name", w == null ? "" : w.username).put("user_avatar", w == null ? "" : w.avatar)
                    .put("user_mobile", w == null ? "" : w.mobile).put("order_id", m.orderId).put("mind_money", paid)
                    .put("doctor_id", id).put("star", m.star).put("comments", m.content).put("ts_createtime", m.time));
        }
        return new JSONObject().put("record_count", rows.size()).put("list", page(c, rows));
    }

    // ---- thanks ----

    /** Makes an unpaid thank-you order of `money` yuan (more than 0) to the doctor; the reply carries its order_id. */
    static JSONObject doctorSendTheMindMoney(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        long id = needDoctor(c);
        double money = c.doubleOf("money", 0);
        if (!(money > 0) || money > 10000) {
            throw new ApiError(ApiError.BAD_REQUEST, "心意金额不正确");
        }
        return new JSONObject().put("order_id", newMind(c.store, c.store.newId(), u.uid, id, money).orderId);
    }

    // ---- helpers ----

    private static boolean isDoctor(Store store, long uid) {
        try {
            return OrderApi.doctorOf(store, uid) != null;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The doctor_id of the call, which must name a doctor. */
    private static long needDoctor(Call c) throws ApiError {
        long id = longOf(c, "doctor_id");
        if (!isDoctor(c.store, id)) {
            throw new ApiError(ApiError.BAD_REQUEST, "医生不存在");
        }
        return id;
    }

    private static long longOf(Call c, String name) throws ApiError {
        try {
            return Long.parseLong(c.need(name));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：" + name);
        }
    }

    /** data.json's doctors and the approved registered ones, each as it is now (OrderApi.doctorOf). */
    private static List<JSONObject> allDoctors(Store store) throws JSONException {
        List<JSONObject> all = new ArrayList<JSONObject>();
        JSONArray ds = store.data.optJSONArray("doctors");
        for (int i = 0; ds != null && i < ds.length(); i++) {
            all.add(OrderApi.doctorOf(store, ds.getJSONObject(i).getLong("id")));
        }
        for (long uid : store.audits.keySet()) {
            if (store.audits.get(uid).status == DoctorAuditApi.APPROVED && byId(ds, "id", uid) == null) {
                all.add(OrderApi.doctorOf(store, uid));
            }
        }
        return all;
    }

    /** The doctors of an id set, the latest added first. */
    private static JSONArray doctorsOf(Store store, Set<Long> ids) throws JSONException {
        List<Long> order = new ArrayList<Long>(ids);
        JSONArray list = new JSONArray();
        for (int i = order.size() - 1; i >= 0; i--) {
            list.put(OrderApi.doctorOf(store, order.get(i)));
        }
        return list;
    }

    /** The record field of a service filter ("phone", "image_and_text", "outpatient"), "" for all. */
    private static String serviceOf(Call c, String filter) throws ApiError, JSONException {
        if (filter.isEmpty()) {
            return "";
        }
        JSONArray fs = c.store.data.optJSONArray("doctor_search_filters");
        for (int i = 0; fs != null && i < fs.length(); i++) {
            JSONObject f = fs.getJSONObject(i);
            if (filter.equals(f.optString("name")) || filter.equals(f.optString("value"))) {
                return f.optString("service");
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：filter_type");
    }

    /** Whether a district lies in the region of that code and level (1 province, 2 city, 3 district). */
    private static boolean inRegion(int district, int code, int level) {
        int unit = level == 1 ? 10000 : level == 2 ? 100 : 1;
        return district / unit * unit == code;
    }

    private static boolean hasHospital(Call c, int code, int level) throws JSONException {
        JSONArray hs = c.store.data.optJSONArray("doctor_hospitals");
        for (int i = 0; hs != null && i < hs.length(); i++) {
            if (inRegion(hs.getJSONObject(i).optInt("district_code"), code, level)) {
                return true;
            }
        }
        return false;
    }

    /** The regions of a level whose parentCode is `parent` (0: all of the level). */
    private static JSONArray regions(Call c, int level, int parent) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray all = c.store.data.optJSONArray("regions");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.optInt("level") == level && (parent == 0 || r.optInt("parentCode") == parent)) {
                list.put(new JSONObject(r.toString()));
            }
        }
        return list;
    }

    /** Average star of a doctor's reviews; 0 without reviews. */
    private static double averageStar(Store store, long doctorId) {
        int n = 0;
        int sum = 0;
        for (Comment m : store.doctors.comments) {
            if (m.doctorId == doctorId) {
                n++;
                sum += m.star;
            }
        }
        return n == 0 ? 0 : (double) sum / n;
    }

    /** Straight-line distance (in degrees, enough to order by) from the user's last location to the doctor's hospital. */
    private static double distance(Store store, Store.User u, JSONObject d) {
        try {
            JSONObject h = byId(store.data.optJSONArray("doctor_hospitals"), "id", d.optLong("hospital_id"));
            if (h == null) {
                return Double.MAX_VALUE;
            }
            double dx = h.optDouble("longitude") - u.longitude;
            double dy = h.optDouble("latitude") - u.latitude;
            return Math.sqrt(dx * dx + dy * dy);
        } catch (JSONException e) {
            return Double.MAX_VALUE;
        }
    }

    private static Set<Long> setOf(Map<Long, Set<Long>> map, long uid) {
        Set<Long> s = map.get(uid);
        if (s == null) {
            s = new LinkedHashSet<Long>();
            map.put(uid, s);
        }
        return s;
    }

    private static JSONArray copy(JSONArray items) throws JSONException {
        return new JSONArray(items == null ? "[]" : items.toString());
    }

    private static JSONObject byId(JSONArray items, String key, long id) throws JSONException {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).optLong(key, Long.MIN_VALUE) == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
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
}
