// Stand-in written for this project, replacing the app's HTTP server: parents' outpatient bookings.
package appserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outpatient bookings of the parents.
 *
 * <p>A doctor's outpatient schedule is DoctorServiceApi's (Store.services.schedule: per day, the
 * patients the morning, afternoon and night slots still take; -1 a slot not offered), as the
 * doctor set it. data.json's "outpatient_schedules" is the standing weekly schedule of some seeded
 * doctors: a day of it enters the store the first time that day is asked for, unless the doctor
 * set the day. Booking a slot uses one of its numbers up; cancelling gives it back.
 *
 * <p>A booking (Store.outpatient) has the status the app reads (order_status and status):
 * 0 unpaid (the list offers to pay, the detail to cancel) → payment (OrderApi, order_type 4) →
 * 2 paid, waiting for the visit → 3 done once the day has passed; 1 cancelled (an unpaid one
 * only). getOutpatientRegistrationList: 0 unfinished (0, 2), 1 finished (1, 3), -1 all. The time
 * is the half-day the calendar offers: 上午 or 中午 the morning slot, 下午 the afternoon, 晚上 the night.
 */
final class OutpatientApi {
    private OutpatientApi() {
    }

    static final int UNPAID = 0;
    static final int CANCELLED = 1;
    static final int TO_VISIT = 2;
    static final int DONE = 3;

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** One booking (OutpatientRegistrationListInfo). */
    static final class Booking {
        long id;
        long uid;
        long doctorId;
        long childId;
        String childName = "";
        String mobile = "";
        String date;              // yyyy-MM-dd
        String time;              // the half-day as the app sent it
        int slot;                 // 0 morning, 1 afternoon, 2 night
        String symptom = "";
        int doctorRecord;         // 0 first visit, 1 seen this doctor before
        double price;
        double money;
        int status = UNPAID;
        int paymentModel = -1;
        long orderTime;           // seconds
    }

    /** Store.outpatient: booking id -> booking, oldest first. */
    static final class Bookings extends LinkedHashMap<Long, Booking> {
        private static final long serialVersionUID = 1L;
    }

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "getDoctorOutpatientRegistration", OutpatientApi::getDoctorOutpatientRegistration);
        t.put(AppServer.MAPI + "outpatientRegistration", OutpatientApi::outpatientRegistration);
        t.put(AppServer.MAPI + "getOutpatientRegistrationList", OutpatientApi::getOutpatientRegistrationList);
        t.put(AppServer.MAPI + "getOutpatientRegistration", OutpatientApi::getOutpatientRegistration);
        t.put(AppServer.MAPI + "cancelOutpatientRegistration", OutpatientApi::cancelOutpatientRegistration);
    }

    /** A month (yyyy-MM) of a doctor's schedule: availableList / unavailableList, days from today on. */
    static JSONObject getDoctorOutpatientRegistration(Call c) throws ApiError, JSONException {
        c.user();
        long doctorId = longOf(c, "doctor_id");
        JSONObject doctor = doctor(c, doctorId);
        YearMonth month;
        try {
            month = YearMonth.parse(c.need("month"));
        } catch (DateTimeParseException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：month");
        }
        LocalDate today = LocalDate.now();
        for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
            if (!d.isBefore(today)) {
                day(c.store, doctorId, d);
            }
        }
        return DoctorServiceApi.outpatientMonth(c.store, doctorId, month.toString(), doctor.optInt("outpatient", 0));
    }

    /**
     * Books a half-day of a doctor for one of the user's children: the doctor's outpatient service
     * on, the day today or later with a number left in that slot, price the doctor's outpatient fee
     * and money that price. Reply order_id.
     */
    static JSONObject outpatientRegistration(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        long doctorId = longOf(c, "doctor_id");
        JSONObject doctor = doctor(c, doctorId);
        if (DoctorServiceApi.service(c.store, doctorId, "outpatient", doctor.optInt("outpatient", 0)) == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "该医生未开通门诊预约");
        }
        ChildApi.Child child = c.store.children.get(longOf(c, "child_id"));
        if (child == null || child.uid != u.uid) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先选择宝宝");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(c.need("outpatient_registration_date"));
        } catch (DateTimeParseException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：outpatient_registration_date");
        }
        if (date.isBefore(LocalDate.now())) {
            throw new ApiError(ApiError.BAD_REQUEST, "不能预约今天以前的门诊");
        }
        String time = c.str("outpatient_registration_time");
        int slot = slotOf(time);
        if (slot < 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择就诊时间");
        }
        DoctorServiceApi.Day day = day(c.store, doctorId, date);
        if (day == null || day.number[slot] < 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "医生该时段没有门诊");
        }
        if (day.number[slot] == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "该时段已约满");
        }
        double price = c.doubleOf("price", -1);
        if (!same(price, doctor.optDouble("outpatient_first", 0))) {
            throw new ApiError(ApiError.BAD_REQUEST, "挂号费已变化，请重新预约");
        }
        if (!same(c.doubleOf("money", -1), price)) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单金额不正确");
        }
        day.number[slot]--;
        Booking b = new Booking();
        b.id = c.store.newId();
        b.uid = u.uid;
        b.doctorId = doctorId;
        b.childId = child.id;
        b.childName = child.name;
        b.mobile = u.mobile;
        b.date = date.toString();
        b.time = time;
        b.slot = slot;
        b.symptom = c.str("symptom");
        b.doctorRecord = c.intOf("doctor_record", 0) == 0 ? 0 : 1;
        b.price = price;
        b.money = price;
        b.orderTime = System.currentTimeMillis() / 1000;
        c.store.outpatient.put(b.id, b);
        return new JSONObject().put("order_id", b.id);
    }

    /** The user's bookings, newest first: order_status 0 unfinished, 1 finished, -1 all. */
    static JSONObject getOutpatientRegistrationList(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        int which = c.intOf("order_status", -1);
        List<Booking> mine = new ArrayList<Booking>();
        for (Booking b : c.store.outpatient.values()) {
            int s = status(b);
            boolean finished = s == CANCELLED || s == DONE;
            if (b.uid == u.uid && (which == -1 || (which == 1 && finished) || (which == 0 && !finished))) {
                mine.add(b);
            }
        }
        Collections.reverse(mine);
        int index = Math.max(0, c.intOf("page_index", 0));
        int size = Math.max(1, c.intOf("page_size", 20));
        JSONArray list = new JSONArray();
        for (int i = index * size; i < mine.size() && i < (index + 1) * size; i++) {
            list.put(json(c.store, mine.get(i)));
        }
        return new JSONObject().put("list", list);
    }

    /** One booking of the user, its fields at the top of the reply. */
    static JSONObject getOutpatientRegistration(Call c) throws ApiError, JSONException {
        return json(c.store, booking(c));
    }

    /** Cancels an unpaid booking of the user; its slot takes a patient again. */
    static JSONObject cancelOutpatientRegistration(Call c) throws ApiError, JSONException {
        Booking b = booking(c);
        if (b.status != UNPAID) {
            throw new ApiError(ApiError.BAD_REQUEST, b.status == CANCELLED ? "预约已取消" : "预约已支付，不能取消");
        }
        b.status = CANCELLED;
        DoctorServiceApi.Day day = day(c.store, b.doctorId, LocalDate.parse(b.date));
        if (day != null && day.number[b.slot] >= 0) {
            day.number[b.slot]++;
        }
        return null;
    }

    // ---- for OrderApi.payment ----

    /** The user's booking named by order_id; refused when there is none. */
    static Booking booking(Call c) throws ApiError {
        Store.User u = c.user();
        Booking b = c.store.outpatient.get(longOf(c, "order_id"));
        if (b == null || b.uid != u.uid) {
            throw new ApiError(ApiError.BAD_REQUEST, "预约不存在");
        }
        return b;
    }

    static void paid(Booking b, int paymentModel) {
        b.status = TO_VISIT;
        b.paymentModel = paymentModel;
    }

    // ---- helpers ----

    /** The status as the app sees it: a paid booking whose day has passed is done. */
    private static int status(Booking b) {
        return b.status == TO_VISIT && LocalDate.parse(b.date).isBefore(LocalDate.now()) ? DONE : b.status;
    }

    /**
     * The doctor's schedule of that day: as the doctor set it, else the day of data.json's weekly
     * schedule (kept in the store from now on), else null.
     */
    private static DoctorServiceApi.Day day(Store store, long doctorId, LocalDate date) {
        TreeMap<String, DoctorServiceApi.Day> days = store.services.schedule.get(doctorId);
        DoctorServiceApi.Day d = days == null ? null : days.get(date.toString());
        if (d != null) {
            return d;
        }
        JSONArray weekly = store.data.optJSONArray("outpatient_schedules");
        for (int i = 0; weekly != null && i < weekly.length(); i++) {
            JSONObject w = weekly.optJSONObject(i);
            if (w.optLong("doctor_id") != doctorId || !has(w.optJSONArray("weekdays"), date.getDayOfWeek())) {
                continue;
            }
            d = new DoctorServiceApi.Day();
            String[] slots = {"morning", "afternoon", "night"};
            for (int s = 0; s < 3; s++) {
                d.number[s] = w.optInt(slots[s] + "_num", -1);
                d.address[s] = d.number[s] >= 0 ? w.optString("address") : "";
            }
            if (days == null) {
                days = new TreeMap<String, DoctorServiceApi.Day>();
                store.services.schedule.put(doctorId, days);
            }
            days.put(date.toString(), d);
            return d;
        }
        return null;
    }

    private static boolean has(JSONArray weekdays, DayOfWeek day) {
        for (int i = 0; weekdays != null && i < weekdays.length(); i++) {
            if (weekdays.optInt(i) == day.getValue()) {
                return true;
            }
        }
        return false;
    }

    private static int slotOf(String time) {
        if (time.contains("上午") || time.contains("中午")) {
            return 0;
        }
        if (time.contains("下午")) {
            return 1;
        }
        return time.contains("晚上") ? 2 : -1;
    }

    private static JSONObject doctor(Call c, long doctorId) throws ApiError, JSONException {
        JSONObject d = OrderApi.doctorOf(c.store, doctorId);
        if (d == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "医生不存在");
        }
        return d;
    }

    /** The fields of OutpatientRegistrationListInfo. */
    private static JSONObject json(Store store, Booking b) throws JSONException {
        JSONObject d = OrderApi.doctorOf(store, b.doctorId);
        if (d == null) {
            d = new JSONObject();
        }
        int s = status(b);
        return new JSONObject().put("order_id", b.id).put("type", 4).put("user_id", b.uid)
                .put("user_mobile", b.mobile).put("child_id", b.childId).put("child_name", b.childName)
                .put("doctor_id", b.doctorId).put("doctor_name", d.optString("name"))
                .put("doctor_mobile", d.optString("mobile")).put("doctor_avatar", d.optString("avatar"))
                .put("doctor_introduction", d.optString("introduction"))
                .put("doctor_department", d.optString("department_name"))
                .put("doctor_research", d.optString("research"))
                .put("doctor_hospital_name", d.optString("hospital_name"))
                .put("doctor_title", d.optString("title")).put("doctor_education", d.optString("education"))
                .put("order_time", b.orderTime).put("order_status", s).put("status", s)
                .put("order_money", b.money).put("order_price", b.price).put("symptom", b.symptom)
                .put("doctor_record", b.doctorRecord).put("date", b.date)
                .put("week", WEEK[LocalDate.parse(b.date).getDayOfWeek().getValue() - 1]).put("time", b.time)
                .put("payment_model", b.paymentModel);
    }

    private static long longOf(Call c, String name) throws ApiError {
        try {
            return Long.parseLong(c.need(name));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：" + name);
        }
    }

    private static boolean same(double a, double b) {
        return Math.abs(a - b) < 0.005;
    }
}
