// Stand-in written for this project, replacing the app's HTTP server: the doctor's inbox, online status and order lists.
package appserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The doctor's side of the orders: the doctor's online status, the inbox of
 * requests waiting for the doctor, the doctor's own order lists with their state filters, taking
 * an image-text order, and the child's file of an order.
 *
 * <p>The orders are OrderApi's (phone, type 1) and ConsultApi's (image-text, type 2) records in
 * Store.orders. An order waits for a doctor once it is paid: status 3 (no doctor chosen: it waits
 * for any doctor) or 5 (the parent chose this doctor). The inbox (the two notice lists) is built
 * from those orders, newest first, less the ones the doctor deleted from it (deleteDoctorNoticeData
 * hides a request from this doctor only; the order itself stays). Taking an order
 * (doctorQuickQuestionReceivingOrders for a phone order, doctorOnlineConsultationReceivingOrdersV2
 * for an image-text one) makes it the doctor's (status 6), which is what the parent's screens then
 * read; from then on it leaves every inbox and shows in the doctor's order lists
 * (getDoctorOrderList / getDoctorQuickQuestionList / getDoctorOnlineConsultationList: the orders
 * of this doctor that were paid, filtered by a comma-separated list of states, -1 / 0 / none = all).
 *
 * <p>The online status (0 off duty, 1 on duty) is kept per doctor beside the doctor's service
 * switches (DoctorServiceApi's State.switches, under "online_status"), so getDoctorInfo reads it
 * back in place of data.json's value.
 */
final class DoctorInboxApi {
    private DoctorInboxApi() {
    }

    /** Store.inbox: what the doctors deleted from their inbox. */
    static final class State {
        /** doctor id -> ids of the orders hidden from that doctor's inbox. */
        final Map<Long, Set<Long>> deleted = new HashMap<Long, Set<Long>>();
    }

    /** Statuses of orders that were never paid: no doctor ever sees them. */
    private static final Set<Integer> NEVER_PAID = new HashSet<Integer>(java.util.Arrays.asList(0, 2, 4));

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "setDoctorOnLineStatus", DoctorInboxApi::setDoctorOnLineStatus);
        t.put(AppServer.MAPI + "getDoctorQuickQuestionNoticeList", c -> noticeList(c, 1));
        t.put(AppServer.MAPI + "getDoctorOnlineConsultationNoticeList", c -> noticeList(c, 2));
        t.put(AppServer.MAPI + "deleteDoctorNoticeData", DoctorInboxApi::deleteDoctorNoticeData);
        t.put(AppServer.MAPI + "getDoctorOrderList", c -> orderList(c, c.intOf("order_type", 0)));
        t.put(AppServer.MAPI + "getDoctorQuickQuestionList", c -> orderList(c, 1));
        t.put(AppServer.MAPI + "getDoctorOnlineConsultationList", c -> orderList(c, 2));
        t.put(AppServer.MAPI + "doctorOnlineConsultationReceivingOrdersV2", DoctorInboxApi::doctorOnlineConsultationReceivingOrdersV2);
        t.put(AppServer.MAPI + "doctorGetChild", DoctorInboxApi::doctorGetChild);
    }

    // ---- endpoints ----

    /** status 1 on duty, 0 off duty. */
    static JSONObject setDoctorOnLineStatus(Call c) throws ApiError, JSONException {
        Store.User d = doctorUser(c);
        int status = c.intOf("status", -1);
        if (status != 0 && status != 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：status");
        }
        Map<String, Integer> set = c.store.services.switches.get(d.uid);
        if (set == null) {
            set = new HashMap<String, Integer>();
            c.store.services.switches.put(d.uid, set);
        }
        set.put("online_status", status);
        return null;
    }

    /** The doctor's inbox of one kind (1 phone, 2 image-text): the paid orders waiting for this doctor; paged. */
    static JSONObject noticeList(Call c, int type) throws ApiError, JSONException {
        Store.User d = doctorUser(c);
        Set<Long> deleted = deletedBy(c.store, d.uid);
        List<OrderApi.Order> list = new ArrayList<OrderApi.Order>();
        for (OrderApi.Order o : newestFirst(c.store)) {
            if (o.type == type && waitsFor(o, d.uid) && !deleted.contains(o.id)) {
                list.add(o);
            }
        }
        return page(c, d.uid, list);
    }

    /**
     * Hides a request from the doctor's inbox. The order must be one that reached the inbox: paid,
     * and not one a parent chose another doctor for.
     */
    static JSONObject deleteDoctorNoticeData(Call c) throws ApiError, JSONException {
        Store.User d = doctorUser(c);
        OrderApi.Order o = order(c);
        boolean reached = !NEVER_PAID.contains(o.status) && (!o.appointed || o.doctorId == d.uid);
        if (!reached) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        deletedBy(c.store, d.uid).add(o.id);
        return null;
    }

    /**
     * The doctor's own orders (taken, or chosen for this doctor and paid), newest first, of a kind
     * (0 or -1 all, 1 phone, 2 image-text, 5 outpatient bookings: none here) and in the states of
     * order_status ("6", "9,10"; empty, "-1" or "0" = all); paged.
     */
    static JSONObject orderList(Call c, int kind) throws ApiError, JSONException {
        Store.User d = doctorUser(c);
        if (kind != 0 && kind != -1 && kind != 1 && kind != 2 && kind != 5) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：order_type");
        }
        Set<Integer> states = states(c.str("order_status"));
        List<OrderApi.Order> list = new ArrayList<OrderApi.Order>();
        for (OrderApi.Order o : newestFirst(c.store)) {
            boolean ofKind = kind == 0 || kind == -1 || o.type == kind;
            if (o.doctorId == d.uid && ofKind && !NEVER_PAID.contains(o.status)
                    && (states == null || states.contains(o.status))) {
                list.add(o);
            }
        }
        return page(c, d.uid, list);
    }

    /**
     * The doctor takes an image-text order of user_id (as doctorQuickQuestionReceivingOrders takes
     * a phone one): one waiting for any doctor, or one the parent chose this doctor for.
     */
    static JSONObject doctorOnlineConsultationReceivingOrdersV2(Call c) throws ApiError, JSONException {
        doctorUser(c);
        OrderApi.Order o = order(c);
        if (o.type != 2 || o.uid != longOf(c, "user_id", -1)) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        return OrderApi.doctorQuickQuestionReceivingOrders(c);
    }

    /**
     * The child's file (list of one PhoneConsultationInformationData) for a doctor with an order of
     * that child in the inbox or in the doctor's own orders: the archive's current file, or the
     * order's copy when the parent has since deleted the child.
     */
    static JSONObject doctorGetChild(Call c) throws ApiError, JSONException {
        Store.User d = doctorUser(c);
        long childId = longOf(c, "child_id", -1);
        OrderApi.Order seen = null;
        for (OrderApi.Order o : newestFirst(c.store)) {
            if (o.childId == childId && (o.doctorId == d.uid && !NEVER_PAID.contains(o.status) || waitsFor(o, d.uid))) {
                seen = o;
                break;
            }
        }
        if (seen == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "无权查看该宝宝的信息");
        }
        ChildApi.Child ch = c.store.children.get(childId);
        JSONObject file = ch != null ? ChildApi.childJson(ch) : seen.child;
        JSONObject j = new JSONObject();
        j.put("id", childId);
        j.put("name", file.optString("child_name"));
        j.put("age", file.optString("child_age"));
        j.put("sex", file.optInt("child_sex"));
        j.put("birthday", file.optString("child_birthday"));
        j.put("height", file.optString("child_height"));
        j.put("weight", file.optString("child_weight"));
        j.put("medical_history", file.optString("child_medical_history"));
        j.put("allergic_history", file.optString("child_allergic_history"));
        j.put("family_history", file.optString("child_family_history"));
        j.put("blood_type", file.optString("child_blood_type"));
        return new JSONObject().put("list", new JSONArray().put(j));
    }

    // ---- helpers ----

    /** The logged-in user, refused unless a doctor. */
    private static Store.User doctorUser(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        if (OrderApi.doctorOf(c.store, u.uid) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "仅医生可以操作");
        }
        return u;
    }

    /** Paid and not yet taken: waiting for any doctor (3), or for this one (5). */
    private static boolean waitsFor(OrderApi.Order o, long doctorId) {
        return (o.status == OrderApi.WAITING_ANY_DOCTOR && o.doctorId <= 0)
                || (o.status == OrderApi.WAITING_DOCTOR && o.doctorId == doctorId);
    }

    private static OrderApi.Order order(Call c) throws ApiError {
        OrderApi.Order o = c.store.orders.get(longOf(c, "order_id", -1));
        if (o == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        return o;
    }

    private static long longOf(Call c, String name, long def) throws ApiError {
        String v = c.str(name);
        try {
            return v.isEmpty() ? def : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：" + name);
        }
    }

    private static Set<Long> deletedBy(Store store, long doctorId) {
        Set<Long> s = store.inbox.deleted.get(doctorId);
        if (s == null) {
            s = new HashSet<Long>();
            store.inbox.deleted.put(doctorId, s);
        }
        return s;
    }

    /** "6" / "9,10" as a set; null (all) for "", "-1" or "0". */
    private static Set<Integer> states(String text) throws ApiError {
        if (text.isEmpty() || text.equals("-1") || text.equals("0")) {
            return null;
        }
        Set<Integer> states = new HashSet<Integer>();
        for (String part : text.split(",")) {
            try {
                states.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：order_status");
            }
        }
        return states;
    }

    private static List<OrderApi.Order> newestFirst(Store store) {
        List<OrderApi.Order> all = new ArrayList<OrderApi.Order>(store.orders.values());
        Collections.reverse(all);
        return all;
    }

    /**
     * page_index (from 0) and page_size of the orders, as DoctorPhoneQuestionListInfo /
     * DoctorOnlineConsultationListInfo: the order's fields (order_type as the doctor's lists number
     * it: 1 phone, 2 image-text) plus doctor_appointed (the parent chose
     * the doctor) and further_consultation (the parent had an earlier order of the same kind
     * served by this doctor).
     */
    private static JSONObject page(Call c, long doctorId, List<OrderApi.Order> orders) throws ApiError, JSONException {
        int index = Math.max(0, c.intOf("page_index", 0));
        int size = Math.max(1, c.intOf("page_size", 20));
        JSONArray list = new JSONArray();
        for (int i = index * size; i < orders.size() && i < (index + 1) * size; i++) {
            OrderApi.Order o = orders.get(i);
            JSONObject j = OrderApi.orderJson(c.store, o);
            j.put("order_type", o.type);      // the doctor's lists read it as 1 phone / 2 image-text (guidingpatient_id tells a guided one)
            j.put("doctor_appointed", o.appointed ? 1 : 0);
            j.put("further_consultation", repeat(c.store, o, doctorId) ? 1 : 0);
            list.put(j);
        }
        return new JSONObject().put("list", list);
    }

    private static boolean repeat(Store store, OrderApi.Order o, long doctorId) {
        for (OrderApi.Order before : store.orders.values()) {
            if (before.id >= o.id) {
                break;
            }
            boolean served = before.status >= OrderApi.IN_SERVICE && before.status <= 10;
            if (before.uid == o.uid && before.doctorId == doctorId && before.type == o.type && served) {
                return true;
            }
        }
        return false;
    }
}
