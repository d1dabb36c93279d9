// Stand-in written for this project, replacing the app's HTTP server: image-text consultation orders and the guided questionnaire.
package appserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image-text ("图文") consultations and the guided questionnaire.
 *
 * <p>An image-text order is OrderApi's order record with type 2 (order_type 2 for a free-text
 * question, 7 for a guided one), kept in Store.orders beside the phone orders, so OrderApi's
 * payment, getOnlineConsultationStatus, setOrderStatus and the chat readers work on it unchanged.
 * With a chosen doctor it costs the doctor's image_and_text_first (image-text consultations have
 * no repeat discount: the app asks getDoctorFurtherConsultation for doctor -1) and is paid
 * through payment (0 unpaid → 5 waiting for that doctor). Without a doctor it is a free
 * consultation: price and money 0, offered only while at least one doctor has the free
 * image-text service on (DoctorServiceApi's image_and_text_free switch, else the doctor's
 * record); the app settles it at once with payment(money 0) (0 → 3 waiting for any doctor).
 * cancelOnlineConsultation ends one no doctor has taken, as cancelQuickQuestion does.
 * The questionnaire of a guided order (phone or image-text) is read back by getGuidingPatientsData,
 * the question of any order by getOnlineConsultationData (the same reply as getQuickQuestionData).
 */
final class ConsultApi {
    private ConsultApi() {
    }

    /** Form fields of the order itself; everything else onlineConsultationGuidingPatient sends is the questionnaire. */
    private static final Set<String> ORDER_FIELDS = new HashSet<String>(Arrays.asList("token", "ts", "uid",
            "verify_code", "doctor_id", "child_id", "price", "money", "label", "attach", "attach_type", "free_service"));

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "onlineConsultation", ConsultApi::onlineConsultation);
        t.put(AppServer.MAPI + "onlineConsultationGuidingPatient", ConsultApi::onlineConsultationGuidingPatient);
        t.put(AppServer.MAPI + "getQuickConsultationList", ConsultApi::getQuickConsultationList);
        t.put(AppServer.MAPI + "cancelOnlineConsultation", ConsultApi::cancelOnlineConsultation);
        t.put(AppServer.MAPI + "getGuidingPatientsData", ConsultApi::getGuidingPatientsData);
        // the question of an order (labels, text, attachments), as the doctor's content tab reads it
        t.put(AppServer.MAPI + "getOnlineConsultationData", OrderApi::getQuickQuestionData);
    }

    /** An image-text order with labels, a description and attachments; reply order_id. */
    static JSONObject onlineConsultation(Call c) throws ApiError, JSONException {
        if (c.str("symptom").isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请描述宝宝的病情");
        }
        OrderApi.Order o = newOrder(c, 2);
        o.symptom = c.str("symptom");
        return new JSONObject().put("order_id", o.id);
    }

    /** An image-text order from the guided questionnaire; the questionnaire is kept with the order. */
    static JSONObject onlineConsultationGuidingPatient(Call c) throws ApiError, JSONException {
        Map<String, String> guiding = new LinkedHashMap<String, String>();
        boolean any = false;
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            if (!ORDER_FIELDS.contains(e.getKey())) {
                guiding.put(e.getKey(), e.getValue());
                any |= e.getKey().startsWith("label_") && !e.getValue().trim().isEmpty() && !"0".equals(e.getValue().trim());
            }
        }
        if (!any) {
            throw new ApiError(ApiError.BAD_REQUEST, "请至少填写一项症状");
        }
        OrderApi.Order o = newOrder(c, 7);
        o.guiding = guiding;
        return new JSONObject().put("order_id", o.id);
    }

    /** The user's image-text orders, newest first: order_status 0 unfinished, 1 finished, -1 all; paged. */
    static JSONObject getQuickConsultationList(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        int which = c.intOf("order_status", -1);
        List<OrderApi.Order> mine = new ArrayList<OrderApi.Order>();
        for (OrderApi.Order o : c.store.orders.values()) {
            boolean finished = OrderApi.FINISHED.contains(o.status);
            if (o.uid == u.uid && o.type == 2
                    && (which == -1 || (which == 1 && finished) || (which == 0 && !finished))) {
                mine.add(0, o);
            }
        }
        int index = Math.max(0, c.intOf("page_index", 0));
        int size = Math.max(1, c.intOf("page_size", 20));
        JSONArray list = new JSONArray();
        for (int i = index * size; i < mine.size() && i < (index + 1) * size; i++) {
            list.put(OrderApi.orderJson(c.store, mine.get(i)));
        }
        return new JSONObject().put("list", list);
    }

    /** The user ends an image-text order no doctor has taken yet (as cancelQuickQuestion: a paid one is refunded). */
    static JSONObject cancelOnlineConsultation(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        OrderApi.Order o = c.store.orders.get(longOf(c, "order_id"));
        if (o == null || o.uid != u.uid || o.type != 2) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        return OrderApi.cancelQuickQuestion(c);
    }

    /**
     * The questionnaire of a guided order, for its user, its doctor, or any doctor while it waits
     * for one (the doctors' inbox shows it) (GuidingPatients: list of one, or none).
     */
    static JSONObject getGuidingPatientsData(Call c) throws ApiError, JSONException {
        if (longOf(c, "order_id") <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        OrderApi.Order o = c.store.orders.get(longOf(c, "order_id"));
        if (o != null && o.guiding != null && o.status == OrderApi.WAITING_ANY_DOCTOR && o.doctorId <= 0
                && OrderApi.doctorOf(c.store, c.user().uid) != null) {
            return new JSONObject().put("list", new JSONArray().put(OrderApi.guidingJson(o)));
        }
        JSONObject found = OrderApi.getOrderInfoFromUID(c);
        return new JSONObject().put("list", found.getJSONArray("listGuiding"));
    }

    // ---- helpers ----

    /**
     * Checks and stores a new image-text order: the child must be one of the user's; with a
     * doctor, the doctor must offer image-text consultations and price and money be the doctor's
     * image-text price; without one, price and money are 0 and a doctor must offer free ones.
     */
    private static OrderApi.Order newOrder(Call c, int orderType) throws ApiError, JSONException {
        Store.User u = c.user();
        ChildApi.Child child = c.store.children.get(longOf(c, "child_id"));
        if (child == null || child.uid != u.uid) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先选择宝宝");
        }
        long doctorId = longOf(c, "doctor_id");
        double price = c.doubleOf("price", -1);
        double money = c.doubleOf("money", -1);
        if (doctorId > 0) {
            JSONObject doctor = OrderApi.doctorOf(c.store, doctorId);
            if (doctor == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "医生不存在");
            }
            if (doctor.optInt("image_and_text", 0) == 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "该医生未开通图文咨询");
            }
            double first = doctor.optDouble("image_and_text_first", 0);
            if (!same(price, first)) {
                throw new ApiError(ApiError.BAD_REQUEST, "咨询价格已变化，请重新下单");
            }
            if (!same(money, first)) {
                throw new ApiError(ApiError.BAD_REQUEST, "订单金额不正确");
            }
        } else {
            doctorId = -1;
            if (!same(price, 0) || !same(money, 0)) {
                throw new ApiError(ApiError.BAD_REQUEST, "订单金额不正确");
            }
            if (!freeOffered(c.store)) {
                throw new ApiError(ApiError.BAD_REQUEST, "暂无医生提供免费咨询，请选择医生咨询");
            }
        }
        OrderApi.Order o = new OrderApi.Order();
        o.id = c.store.newId();
        o.uid = u.uid;
        o.doctorId = doctorId;
        o.appointed = doctorId > 0;
        o.type = 2;
        o.orderType = orderType;
        o.childId = child.id;
        o.child = ChildApi.childJson(child);
        o.clientMobile = u.mobile;
        o.price = Math.round(price * 100) / 100.0;
        o.money = Math.round(money * 100) / 100.0;
        o.label = c.str("label");
        for (String url : c.str("attach").split(";")) {
            if (!url.trim().isEmpty()) {
                o.attach.add(url.trim());
            }
        }
        o.orderTime = System.currentTimeMillis() / 1000;
        c.store.orders.put(o.id, o);
        if (doctorId > 0) {
            DoctorApi.orderMade(c.store, o.id, u.uid, doctorId);
        }
        return o;
    }

    /** Whether some doctor has the free image-text service on (as set, else as in the record). */
    private static boolean freeOffered(Store store) throws JSONException {
        JSONArray doctors = store.data.optJSONArray("doctors");
        for (int i = 0; doctors != null && i < doctors.length(); i++) {
            JSONObject d = doctors.getJSONObject(i);
            if (DoctorServiceApi.service(store, d.optLong("id"), "image_and_text_free", d.optInt("image_and_text_free", 0)) == 1) {
                return true;
            }
        }
        for (Map.Entry<Long, Map<String, Integer>> e : store.services.switches.entrySet()) {
            Integer free = e.getValue().get("image_and_text_free");
            if (free != null && free == 1 && OrderApi.doctorOf(store, e.getKey()) != null) {
                return true;
            }
        }
        return false;
    }

    private static long longOf(Call c, String name) throws ApiError {
        String v = c.str(name);
        try {
            return v.isEmpty() ? -1 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：" + name);
        }
    }

    private static boolean same(double a, double b) {
        return Math.abs(a - b) < 0.005;
    }
}
