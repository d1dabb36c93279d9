// Stand-in written for this project, replacing the app's HTTP server: consultation orders and the wallet.
package appserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders (and the readers of the chat screens) and the wallet.
 *
 * <p>An order is made by quickQuestion / quickQuestionGuidingPatient (phone orders; the image-text
 * orders of a later area use the same record with type 2) and lives in Store.orders. Its status
 * (order_status and status in the replies) moves so:
 * 0 unpaid → payment → 3 paid, waiting for any doctor (no doctor chosen) or 5 paid, waiting for
 * the chosen doctor → doctorQuickQuestionReceivingOrders → 6 doctor took it → doctorCallAgain →
 * 7 calling again; setOrderStatus moves it on (8 to rate, 9 to thank, 10 done). cancelQuickQuestion
 * ends an order that no doctor took: 2 when it was unpaid, 11 when it was paid (the money goes
 * back to the wallet).
 *
 * <p>The wallet is the server's own bookkeeping: a balance per user and one bill per movement
 * (top-up, payment, refund, withdrawal). payment_model 0 spends the balance; 1 (WeChat) and 2
 * (Alipay) are called by the app only after the pay SDK reported the money paid (PaymentActivity's
 * receivers), so the server takes them as paid and books the bill without touching the balance.
 * payment also pays DoctorApi's thank-you orders, and a thanks (order_type 5) on a served order of
 * the user, which moves that order to 10. A doctor earns the thanks at once
 * and an order's money when it is served (setOrderStatus to 8 or later).
 * Reference data: data.json's "quick_question_prices" (price tiers when no doctor is chosen) and
 * "further_consultation_discount" (percent paid for a repeat consultation with the same doctor);
 * doctors come from DoctorApi.
 */
final class OrderApi {
    private OrderApi() {
    }

    static final int UNPAID = 0;
    static final int CANCELLED = 2;
    static final int WAITING_ANY_DOCTOR = 3;
    static final int WAITING_DOCTOR = 5;
    static final int IN_SERVICE = 6;
    static final int CALLING_AGAIN = 7;
    static final int TO_RATE = 8;
    static final int TO_THANK = 9;
    static final int REFUNDED = 11;

    /** Statuses listed as finished by getQuickQuestionList(1); the others are unfinished (0). */
    static final Set<Integer> FINISHED = new HashSet<Integer>(Arrays.asList(2, 8, 9, 10, 11));

    /** Minimum withdrawal (UserWithdrawCashActivity refuses less too). */
    static final double MIN_WITHDRAWAL = 10;

    /** One order (OrderListInfo / QuickQuestionListInfo in the app). */
    static final class Order {
        long id;
        long uid;                     // the parent who made it
        long doctorId = -1;           // -1 while no doctor is chosen or has taken it
        boolean appointed;            // the parent chose the doctor when making it
        int type;                     // as the app's lists read it: 1 phone, 2 image-text
        int orderType;                // as getDoctorFurtherConsultation numbers it: 1 quick, 2 image-text, 6/7 guided
        int status = UNPAID;
        long childId;
        JSONObject child;             // the child's file as it was when the order was made (ChildApi.childJson)
        String clientMobile = "";     // the number the doctor calls
        double price;                 // list price
        double money;                 // to pay
        String label = "";
        String symptom = "";
        List<String> attach = new ArrayList<String>();
        /** The guided questionnaire (form fields as quickQuestionGuidingPatient sends them), or null. */
        Map<String, String> guiding;
        int paymentModel = -1;        // 0 wallet, 1 WeChat, 2 Alipay, once paid
        long orderTime;               // seconds
        long startTime;
        long endTime;
    }

    /** One movement of a wallet (AccountListInfo). */
    static final class Bill {
        long id;
        String orderId = "";
        int subjectType;              // 0 money in, 1 money out
        int subjectCode;              // 1 top-up, 2 payment, 3 refund, 4 withdrawal, 5 a doctor's income
        int orderKind;                // the order's type for payments and refunds, else 0
        String subjectName = "";
        double money;
        double balance;               // the balance after it
        long time;                    // seconds
    }

    static final class Wallet {
        double balance;
        final List<Bill> bills = new ArrayList<Bill>();
    }

    /** Store.orders: order id -> order, plus each user's wallet. */
    static final class Orders extends LinkedHashMap<Long, Order> {
        private static final long serialVersionUID = 1L;
        final Map<Long, Wallet> wallets = new HashMap<Long, Wallet>();

        Wallet wallet(long uid) {
            Wallet w = wallets.get(uid);
            if (w == null) {
                w = new Wallet();
                wallets.put(uid, w);
            }
            return w;
        }
    }

    static void addTo(Map<String, AppServer.Endpoint> t) {
        t.put(AppServer.MAPI + "getDoctorQuickQuestionPriceList", OrderApi::getDoctorQuickQuestionPriceList);
        t.put(AppServer.MAPI + "getDoctorFurtherConsultation", OrderApi::getDoctorFurtherConsultation);
        t.put(AppServer.MAPI + "quickQuestion", OrderApi::quickQuestion);
        t.put(AppServer.MAPI + "quickQuestionGuidingPatient", OrderApi::quickQuestionGuidingPatient);
        t.put(AppServer.MAPI + "payment", OrderApi::payment);
        t.put(AppServer.MAPI + "cancelQuickQuestion", OrderApi::cancelQuickQuestion);
        t.put(AppServer.MAPI + "doctorQuickQuestionReceivingOrders", OrderApi::doctorQuickQuestionReceivingOrders);
        t.put(AppServer.MAPI + "doctorCallAgain", OrderApi::doctorCallAgain);
        t.put(AppServer.MAPI + "setOrderStatus", OrderApi::setOrderStatus);
        t.put(AppServer.MAPI + "getOrderList", OrderApi::getOrderList);
        t.put(AppServer.MAPI + "getQuickQuestionList", OrderApi::getQuickQuestionList);
        t.put(AppServer.MAPI + "getOrderInfo", OrderApi::getOrderInfo);
        t.put(AppServer.MAPI + "getQuickQuestionData", OrderApi::getQuickQuestionData);
        t.put(AppServer.MAPI + "getOrderStatusInfo", OrderApi::getOrderStatusInfo);
        t.put(AppServer.MAPI + "getOnlineConsultationStatus", OrderApi::getOrderStatusInfo);
        t.put(AppServer.MAPI + "getOrderInfoFromUID", OrderApi::getOrderInfoFromUID);
        t.put(AppServer.MAPI + "getOrderInfoLiteFromUID", OrderApi::getOrderInfoLiteFromUID);
        t.put(AppServer.MAPI + "getAccountBalance", OrderApi::getAccountBalance);
        t.put(AppServer.MAPI + "getAccountList", OrderApi::getAccountList);
        t.put(AppServer.MAPI + "userRecharge", OrderApi::userRecharge);
        t.put(AppServer.MAPI + "withdrawCash", OrderApi::withdrawCash);
        t.put(AppServer.MAPI + "getALiPayInfo", OrderApi::getALiPayInfo);
        t.put(AppServer.MAPI + "updateUserPaymentAccount", OrderApi::updateUserPaymentAccount);
    }

    // ---- order endpoints ----

    /** The price tiers offered when no doctor is chosen (list of DoctorQuickQuestionPriceInfo). */
    static JSONObject getDoctorQuickQuestionPriceList(Call c) throws ApiError, JSONException {
        c.user();
        JSONArray tiers = c.store.data.optJSONArray("quick_question_prices");
        return new JSONObject().put("list", tiers == null ? new JSONArray() : new JSONArray(tiers.toString()));
    }

    /** further_consultation: the percent of the price to pay (100 = no discount). */
    static JSONObject getDoctorFurtherConsultation(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        return new JSONObject().put("further_consultation",
                discount(c.store, u.uid, longOf(c, "doctor_id", -1), c.intOf("order_type", 1)));
    }

    /** A phone order with labels, a text and attachments; reply order_id. */
    static JSONObject quickQuestion(Call c) throws ApiError, JSONException {
        Order o = newPhoneOrder(c, 1);
        o.symptom = c.str("symptom");
        return new JSONObject().put("order_id", o.id);
    }

    /** A phone order from the guided questionnaire; the questionnaire is kept with the order. */
    static JSONObject quickQuestionGuidingPatient(Call c) throws ApiError, JSONException {
        Order o = newPhoneOrder(c, 6);
        o.guiding = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            if (!ORDER_FIELDS.contains(e.getKey())) {
                o.guiding.put(e.getKey(), e.getValue());
            }
        }
        return new JSONObject().put("order_id", o.id);
    }

    /**
     * Pays an unpaid order of the user: money must be the order's amount; payment_model 0 takes it
     * from the balance (refused when that is short), 1 / 2 were paid through WeChat / Alipay.
     */
    static JSONObject payment(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        int model = c.intOf("payment_model", -1);
        if (model < 0 || model > 2) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：payment_model");
        }
        long id = longOf(c, "order_id", -1);
        if (c.store.outpatient.containsKey(id)) {
            // an outpatient booking (order_type 4) of OutpatientApi
            OutpatientApi.Booking b = OutpatientApi.booking(c);
            if (b.status != OutpatientApi.UNPAID) {
                throw new ApiError(ApiError.BAD_REQUEST, "订单已支付或已取消");
            }
            pay(c, u, model, String.valueOf(id), 4, "门诊预约", b.money);
            OutpatientApi.paid(b, model);
            return null;
        }
        DoctorApi.Mind mind = c.store.orders.containsKey(id) ? null : DoctorApi.mind(c.store, id);
        if (mind != null) {
            // a thank-you order (order_type 5) of DoctorApi; the doctor gets the money
            if (mind.uid != u.uid || mind.paid) {
                throw new ApiError(ApiError.BAD_REQUEST, mind.paid ? "订单已支付" : "订单不存在");
            }
            pay(c, u, model, String.valueOf(id), 5, "送心意", mind.money);
            DoctorApi.payMind(c.store, id);
            earn(c.store, mind.doctorId, String.valueOf(id), 5, "心意", mind.money);
            return null;
        }
        Order o = order(c);
        if (o.uid != u.uid) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        if (c.intOf("order_type", -1) == 5 && (o.status == TO_RATE || o.status == TO_THANK)) {
            // thanks to the order's doctor (DoctorSendTheMindActivity with an order): the money sent
            double money = round(c.doubleOf("money", 0));
            if (!(money > 0)) {
                throw new ApiError(ApiError.BAD_REQUEST, "心意金额不正确");
            }
            pay(c, u, model, String.valueOf(o.id), 5, "送心意", money);
            DoctorApi.thanked(c.store, o.id, u.uid, o.doctorId, money);
            earn(c.store, o.doctorId, String.valueOf(o.id), 5, "心意", money);
            o.status = 10;
            return null;
        }
        if (o.status != UNPAID && o.status != 4) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单已支付或已取消");
        }
        pay(c, u, model, String.valueOf(o.id), o.type, kindName(o), o.money);
        o.paymentModel = model;
        o.status = o.doctorId > 0 ? WAITING_DOCTOR : WAITING_ANY_DOCTOR;
        return null;
    }

    /** The user ends an order no doctor has taken yet; a paid one is refunded to the wallet. */
    static JSONObject cancelQuickQuestion(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        Order o = order(c);
        if (o.uid != u.uid) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        if (o.status == UNPAID || o.status == 4) {
            o.status = CANCELLED;
        } else if (o.status == WAITING_ANY_DOCTOR || o.status == WAITING_DOCTOR) {
            Wallet w = c.store.orders.wallet(u.uid);
            w.balance = round(w.balance + o.money);
            book(w, String.valueOf(o.id), 0, 3, o.type, "退款-" + kindName(o), o.money);
            o.status = REFUNDED;
        } else {
            throw new ApiError(ApiError.BAD_REQUEST, "医生已接单，订单不能取消");
        }
        o.endTime = now();
        return null;
    }

    /** A doctor takes a paid order: one waiting for any doctor, or one that chose this doctor. */
    static JSONObject doctorQuickQuestionReceivingOrders(Call c) throws ApiError, JSONException {
        Store.User d = doctorUser(c);
        Order o = order(c);
        boolean open = o.status == WAITING_ANY_DOCTOR && (o.doctorId <= 0 || o.doctorId == d.uid);
        boolean mine = o.status == WAITING_DOCTOR && o.doctorId == d.uid;
        if (!open && !mine) {
            throw new ApiError(ApiError.BAD_REQUEST, o.status == IN_SERVICE ? "该订单已被接单" : "订单状态不正确");
        }
        o.doctorId = d.uid;
        o.status = IN_SERVICE;
        o.startTime = now();
        DoctorApi.orderMade(c.store, o.id, o.uid, d.uid);
        return null;
    }

    /** The order's doctor could not get through and calls again. */
    static JSONObject doctorCallAgain(Call c) throws ApiError, JSONException {
        Store.User d = doctorUser(c);
        Order o = order(c);
        if (o.doctorId != d.uid) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        if (o.status != IN_SERVICE && o.status != CALLING_AGAIN) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单状态不正确");
        }
        o.status = CALLING_AGAIN;
        return null;
    }

    /** The user or the doctor of an order taken by a doctor moves it on (8 to rate ... 10 done). */
    static JSONObject setOrderStatus(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        Order o = order(c);
        if (o.uid != u.uid && o.doctorId != u.uid) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        int status = c.intOf("order_status", -100);
        if (status < IN_SERVICE || status > 10) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：order_status");
        }
        if (o.status < IN_SERVICE || o.status > 10) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单状态不正确");
        }
        if (status >= TO_RATE && o.endTime == 0) {
            o.endTime = now();
            earn(c.store, o.doctorId, String.valueOf(o.id), o.type, kindName(o), o.money);
        }
        o.status = status;
        return null;
    }

    /** The user's orders, newest first; order_status -1 or 0 lists all, another value that status only. */
    static JSONObject getOrderList(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        int status = c.intOf("order_status", -1);
        List<Order> mine = new ArrayList<Order>();
        for (Order o : newestFirst(c.store)) {
            if (o.uid == u.uid && (status == -1 || status == 0 || o.status == status)) {
                mine.add(o);
            }
        }
        return page(c, mine);
    }

    /** The user's phone orders, newest first: order_status 0 unfinished, 1 finished, -1 all. */
    static JSONObject getQuickQuestionList(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        int which = c.intOf("order_status", -1);
        List<Order> mine = new ArrayList<Order>();
        for (Order o : newestFirst(c.store)) {
            boolean finished = FINISHED.contains(o.status);
            if (o.uid == u.uid && o.type == 1
                    && (which == -1 || (which == 1 && finished) || (which == 0 && !finished))) {
                mine.add(o);
            }
        }
        return page(c, mine);
    }

    /** One order (list of one OrderListInfo), for its user or its doctor. */
    static JSONObject getOrderInfo(Call c) throws ApiError, JSONException {
        Order o = partyOrder(c);
        return new JSONObject().put("list", new JSONArray().put(orderJson(c.store, o)));
    }

    /** The question of an order: labels, text and attachments (QuickQuestionData). */
    static JSONObject getQuickQuestionData(Call c) throws ApiError, JSONException {
        Order o = partyOrder(c);
        JSONObject q = new JSONObject();
        q.put("ID", o.id);
        q.put("UserID", o.uid);
        q.put("ChildID", o.childId);
        q.put("OrderID", o.id);
        q.put("Label", o.label);
        q.put("Symptom", o.symptom);
        q.put("AttachList", new JSONArray(o.attach));
        return new JSONObject().put("list", new JSONArray().put(q));
    }

    /**
     * doctor_id and order_status of an order (GetOnlineConsultationStatus), for its user or any
     * doctor (a doctor's screens tell by it whether another doctor took the order).
     */
    static JSONObject getOrderStatusInfo(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        Order o = order(c);
        if (o.uid != u.uid && doctorOf(c.store, u.uid) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        return new JSONObject().put("doctor_id", o.doctorId).put("order_status", o.status);
    }

    /**
     * The order between a user and a doctor, for one of them: order_id when it is given (> 0),
     * else their newest one. list: the order (OrderListInfo); listGuiding: its questionnaire.
     */
    static JSONObject getOrderInfoFromUID(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        long orderId = longOf(c, "order_id", -1);
        Order found = null;
        if (orderId > 0) {
            found = c.store.orders.get(orderId);
            if (found != null && found.uid != u.uid && found.doctorId != u.uid) {
                found = null;
            }
        } else {
            List<Order> between = between(c, u);
            found = between.isEmpty() ? null : between.get(0);
        }
        JSONArray list = new JSONArray();
        JSONArray guiding = new JSONArray();
        if (found != null) {
            list.put(orderJson(c.store, found));
            if (found.guiding != null) {
                guiding.put(guidingJson(found));
            }
        }
        return new JSONObject().put("list", list).put("listGuiding", guiding);
    }

    /** The orders between a user and a doctor, newest first, briefly (OrderListInfoLite). */
    static JSONObject getOrderInfoLiteFromUID(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        JSONArray list = new JSONArray();
        for (Order o : between(c, u)) {
            JSONObject full = orderJson(c.store, o);
            JSONObject j = new JSONObject();
            for (String key : new String[] {"order_id", "user_id", "doctor_id", "user_name", "doctor_name",
                    "user_avatar", "doctor_avatar", "status"}) {
                j.put(key, full.get(key));
            }
            list.put(j);
        }
        return new JSONObject().put("list", list);
    }

    // ---- wallet endpoints ----

    /** money: the balance as text with two decimals. */
    static JSONObject getAccountBalance(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        return new JSONObject().put("money", String.format("%.2f", c.store.orders.wallet(u.uid).balance));
    }

    /**
     * The user's bills, newest first. current_month 1 this month ... 5 four months ago, 0 (or
     * anything else) every month. type 2 money in, 3 money out, else all; a doctor's type 1 / 2 / 3
     * are the incomes from phone orders / image-text orders / thanks.
     */
    static JSONObject getAccountList(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        int month = c.intOf("current_month", 0);
        int type = c.intOf("type", 0);
        boolean doctor = doctorOf(c.store, u.uid) != null;
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        List<Bill> bills = new ArrayList<Bill>(c.store.orders.wallet(u.uid).bills);
        Collections.reverse(bills);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Bill b : bills) {
            if (month >= 1 && month <= 5) {
                LocalDate day = java.time.Instant.ofEpochSecond(b.time).atZone(ZoneId.systemDefault()).toLocalDate();
                if (!day.withDayOfMonth(1).equals(first.minusMonths(month - 1))) {
                    continue;
                }
            }
            if (doctor && type >= 1 && type <= 3) {
                int kind = type == 3 ? 5 : type;
                if (b.subjectType != 0 || b.orderKind != kind) {
                    continue;
                }
            } else if ((type == 2 && b.subjectType != 0) || (type == 3 && b.subjectType != 1)) {
                continue;
            }
            list.add(billJson(u, b));
        }
        int index = Math.max(0, c.intOf("page_index", 0));
        int size = Math.max(1, c.intOf("page_size", 20));
        JSONArray page = new JSONArray();
        for (int i = index * size; i < list.size() && i < (index + 1) * size; i++) {
            page.put(list.get(i));
        }
        return new JSONObject().put("list", page);
    }

    /** Tops up the wallet after WeChat (1) / Alipay (2) reported the money paid. */
    static JSONObject userRecharge(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        int model = c.intOf("payment_model", -1);
        if (model != 1 && model != 2) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择微信或支付宝充值");
        }
        double money = round(c.doubleOf("money", 0));
        if (money <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入充值金额");
        }
        Wallet w = c.store.orders.wallet(u.uid);
        w.balance = round(w.balance + money);
        book(w, String.valueOf(c.store.newId()), 0, 1, 0, PAID_WITH[model] + "-账户充值", money);
        return null;
    }

    /**
     * Withdraws to the bound WeChat (1) / Alipay (2) account, proved by the SMS code sent to the
     * user's mobile (getSMSVerifyCode); at least 10 and at most the balance.
     */
    static JSONObject withdrawCash(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        int model = c.intOf("payment_model", -1);
        if (model != 1 && model != 2) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：payment_model");
        }
        String account = model == 1 ? u.wechatpay : u.alipay;
        if (account.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, model == 1 ? "请先绑定微信账号" : "请先绑定支付宝账号");
        }
        double money = round(c.doubleOf("money", 0));
        if (money < MIN_WITHDRAWAL) {
            throw new ApiError(ApiError.BAD_REQUEST, "提现金额不能少于10元");
        }
        Wallet w = c.store.orders.wallet(u.uid);
        if (money > w.balance + 0.005) {
            throw new ApiError(ApiError.BAD_REQUEST, "账户余额不足");
        }
        useSms(c, u.mobile, c.need("sms_code"));
        w.balance = round(w.balance - money);
        book(w, String.valueOf(c.store.newId()), 1, 4, 0, "提现到" + (model == 1 ? "微信" : "支付宝") + "(" + account + ")", money);
        return null;
    }

    /**
     * PayInfo: the Alipay order string for the app's pay SDK, signed by the server. When order_id
     * names an order of the user, total_fee must be its amount, unless the order is served (8 or 9):
     * then it is a thanks of any amount.
     */
    static JSONObject getALiPayInfo(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        String orderNo = c.need("order_id");
        double fee = c.doubleOf("total_fee", 0);
        if (fee <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：total_fee");
        }
        try {
            Order o = c.store.orders.get(Long.parseLong(orderNo));
            boolean thanks = o != null && (o.status == TO_RATE || o.status == TO_THANK);
            if (o != null && o.uid == u.uid && !thanks && !same(fee, o.money)) {
                throw new ApiError(ApiError.BAD_REQUEST, "支付金额与订单金额不符");
            }
        } catch (NumberFormatException e) {
            // a top-up number, not an order
        }
        String info = "partner=\"" + ALIPAY_PARTNER + "\"&seller_id=\"" + ALIPAY_PARTNER + "\"&out_trade_no=\"" + orderNo
                + "\"&subject=\"" + c.str("subject") + "\"&body=\"" + c.str("body")
                + "\"&total_fee=\"" + String.format("%.2f", fee) + "\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        String sign = Store.md5(info + ALIPAY_KEY);
        return new JSONObject().put("PayInfo", info + "&sign=\"" + sign + "\"&sign_type=\"MD5\"");
    }

    /** Binds the WeChat (type 1) / Alipay (type 2) withdrawal account, proved by an SMS code to mobile. */
    static JSONObject updateUserPaymentAccount(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        int type = c.intOf("type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：type");
        }
        String account = c.need("account");
        String mobile = c.need("mobile");
        if (!mobile.equals(u.mobile)) {
            throw new ApiError(ApiError.BAD_REQUEST, "请使用绑定的手机号接收验证码");
        }
        useSms(c, mobile, c.need("sms_code"));
        if (type == 1) {
            u.wechatpay = account;
        } else {
            u.alipay = account;
        }
        return null;
    }

    // ---- helpers ----

    private static final String ALIPAY_PARTNER = "2088000000000000";
    private static final String ALIPAY_KEY = "appserver-alipay-key";
    private static final String[] PAID_WITH = {"余额支付", "微信支付", "支付宝支付"};

    /** Form fields of the order itself; everything else quickQuestionGuidingPatient sends is the questionnaire. */
    private static final Set<String> ORDER_FIELDS = new HashSet<String>(Arrays.asList("token", "ts", "uid",
            "verify_code", "doctor_id", "child_id", "client_mobile", "price", "money", "label", "attach", "attach_type"));

    /**
     * Checks and stores a new phone order: the child must be one of the user's, the contact a
     * mobile number, the price the chosen doctor's phone price (or a tier of the price list when
     * no doctor is chosen), and money that price with the user's discount.
     */
    private static Order newPhoneOrder(Call c, int orderType) throws ApiError, JSONException {
        Store.User u = c.user();
        long childId;
        try {
            childId = Long.parseLong(c.need("child_id"));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：child_id");
        }
        ChildApi.Child child = c.store.children.get(childId);
        if (child == null || child.uid != u.uid) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先选择宝宝");
        }
        String mobile = c.need("client_mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(ApiError.BAD_REQUEST, "联系电话格式不正确");
        }
        long doctorId = longOf(c, "doctor_id", -1);
        double price = round(c.doubleOf("price", 0));
        int discount = 100;
        if (doctorId > 0) {
            JSONObject doctor = doctorOf(c.store, doctorId);
            if (doctor == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "医生不存在");
            }
            if (doctor.optInt("phone", 1) == 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "该医生未开通电话咨询");
            }
            if (!same(price, doctor.optDouble("phone_first", 0))) {
                throw new ApiError(ApiError.BAD_REQUEST, "咨询价格已变化，请重新下单");
            }
            if (doctor.optInt("special_doctor", 0) == 0) {
                discount = discount(c.store, u.uid, doctorId, orderType);
            }
        } else {
            doctorId = -1;
            if (!isTier(c.store, price)) {
                throw new ApiError(ApiError.BAD_REQUEST, "请选择咨询价格");
            }
        }
        double money = round(c.doubleOf("money", -1));
        if (price <= 0 || !same(money, price * discount * 0.01)) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单金额不正确");
        }
        Order o = new Order();
        o.id = c.store.newId();
        o.uid = u.uid;
        o.doctorId = doctorId;
        o.appointed = doctorId > 0;
        o.type = 1;
        o.orderType = orderType;
        o.childId = childId;
        o.child = ChildApi.childJson(child);
        o.clientMobile = mobile;
        o.price = price;
        o.money = money;
        o.label = c.str("label");
        for (String url : c.str("attach").split(";")) {
            if (!url.trim().isEmpty()) {
                o.attach.add(url.trim());
            }
        }
        o.orderTime = now();
        c.store.orders.put(o.id, o);
        if (doctorId > 0) {
            DoctorApi.orderMade(c.store, o.id, u.uid, doctorId);
        }
        return o;
    }

    /**
     * The percent to pay: data.json's further_consultation_discount when the user already had a
     * consultation of the same kind (phone 1/3/6, image-text 2/7) served by this doctor, else 100.
     */
    static int discount(Store store, long uid, long doctorId, int orderType) {
        if (doctorId <= 0) {
            return 100;
        }
        boolean phone = orderType == 1 || orderType == 3 || orderType == 6;
        for (Order o : store.orders.values()) {
            boolean served = o.status >= IN_SERVICE && o.status <= 10;
            if (o.uid == uid && o.doctorId == doctorId && served && (o.type == 1) == phone) {
                return store.data.optInt("further_consultation_discount", 100);
            }
        }
        return 100;
    }

    private static boolean isTier(Store store, double price) {
        JSONArray tiers = store.data.optJSONArray("quick_question_prices");
        for (int i = 0; tiers != null && i < tiers.length(); i++) {
            JSONObject t = tiers.optJSONObject(i);
            if (same(price, t.optDouble("price", -1)) || same(price, t.optDouble("price2", -1))) {
                return true;
            }
        }
        return false;
    }

    /** The order named by order_id; refused when there is none. */
    private static Order order(Call c) throws ApiError {
        c.need("order_id");
        Order o = c.store.orders.get(longOf(c, "order_id", -1));
        if (o == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        return o;
    }

    /**
     * The order named by order_id, for the user who made it, its doctor, or any doctor while it
     * waits for one (status 3, no doctor yet: the doctors' inbox shows it).
     */
    private static Order partyOrder(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        Order o = order(c);
        boolean open = o.status == WAITING_ANY_DOCTOR && o.doctorId <= 0 && doctorOf(c.store, u.uid) != null;
        if (o.uid != u.uid && o.doctorId != u.uid && !open) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        }
        return o;
    }

    /** The logged-in user, refused unless a doctor. */
    private static Store.User doctorUser(Call c) throws ApiError, JSONException {
        Store.User u = c.user();
        if (doctorOf(c.store, u.uid) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "仅医生可以操作");
        }
        return u;
    }

    /** Orders of user_id with doctor_id (the caller being one of them), newest first. */
    private static List<Order> between(Call c, Store.User caller) throws ApiError {
        long userId = longOf(c, "user_id", 0);
        long doctorId = longOf(c, "doctor_id", 0);
        List<Order> list = new ArrayList<Order>();
        if (caller.uid != userId && caller.uid != doctorId) {
            return list;
        }
        for (Order o : newestFirst(c.store)) {
            if (o.uid == userId && o.doctorId == doctorId) {
                list.add(o);
            }
        }
        return list;
    }

    private static List<Order> newestFirst(Store store) {
        List<Order> all = new ArrayList<Order>(store.orders.values());
        Collections.reverse(all);
        return all;
    }

    /** page_index (from 0) and page_size of the orders, as a list of order JSON. */
    private static JSONObject page(Call c, List<Order> orders) throws ApiError, JSONException {
        int index = Math.max(0, c.intOf("page_index", 0));
        int size = Math.max(1, c.intOf("page_size", 20));
        JSONArray list = new JSONArray();
        for (int i = index * size; i < orders.size() && i < (index + 1) * size; i++) {
            list.put(orderJson(c.store, orders.get(i)));
        }
        return new JSONObject().put("list", list);
    }

    /** The fields of OrderListInfo / QuickQuestionListInfo / OrderListInfoLite. */
    static JSONObject orderJson(Store store, Order o) throws JSONException {
        JSONObject j = new JSONObject();
        j.put("order_id", o.id);
        j.put("type", o.type);
        j.put("order_type", o.orderType);
        Store.User u = store.users.get(o.uid);
        j.put("user_id", o.uid);
        j.put("user_name", u == null ? "" : u.username);
        j.put("user_avatar", u == null ? "" : u.avatar);
        j.put("user_mobile", o.clientMobile);
        j.put("symptom", o.symptom);
        j.put("label", o.label);
        for (String key : new String[] {"label_cough", "label_dermatitis", "label_diarrhea", "label_fever", "label_other", "label_vomit"}) {
            int v = 0;
            if (o.guiding != null) {
                try {
                    v = Integer.parseInt(o.guiding.containsKey(key) ? o.guiding.get(key) : "0");
                } catch (NumberFormatException e) {
                    v = 0;
                }
            }
            j.put(key, v);
        }
        // the questionnaire sends the rash label as label_dernatitis
        if (o.guiding != null && "1".equals(o.guiding.get("label_dernatitis"))) {
            j.put("label_dermatitis", 1);
        }
        j.put("attachList", new JSONArray(o.attach));
        for (String key : new String[] {"child_id", "child_name", "child_sex", "child_age", "child_birthday",
                "child_height", "child_weight"}) {
            j.put(key, o.child.opt(key));
        }
        JSONObject d = o.doctorId > 0 ? doctorOf(store, o.doctorId) : null;
        j.put("doctor_id", o.doctorId);
        j.put("doctor_name", d == null ? "" : d.optString("name"));
        j.put("doctor_mobile", d == null ? "" : d.optString("mobile"));
        j.put("doctor_avatar", d == null ? "" : d.optString("avatar"));
        j.put("doctor_introduction", d == null ? "" : d.optString("introduction"));
        j.put("doctor_department", d == null ? "" : d.optString("department_name"));
        j.put("doctor_research", d == null ? "" : d.optString("research"));
        j.put("doctor_hospital_name", d == null ? "" : d.optString("hospital_name"));
        j.put("doctor_title", d == null ? "" : d.optString("title"));
        j.put("doctor_education", d == null ? "" : d.optString("education"));
        j.put("order_time", o.orderTime);
        j.put("start_time", o.startTime);
        j.put("end_time", o.endTime);
        j.put("order_status", o.status);
        j.put("status", o.status);
        j.put("order_price", o.price);
        j.put("order_money", o.money);
        j.put("payment_model", o.paymentModel);
        j.put("guidingpatient_id", o.guiding == null ? -1 : o.id);
        return j;
    }

    /** The questionnaire under QuickQuestionGuidingPatientData's names (form field label_fever -> LabelFever). */
    static JSONObject guidingJson(Order o) throws JSONException {
        JSONObject j = new JSONObject();
        j.put("ID", o.id);
        j.put("OrderID", o.id);
        j.put("UserID", o.uid);
        j.put("ChildID", o.childId);
        for (Map.Entry<String, String> e : o.guiding.entrySet()) {
            StringBuilder name = new StringBuilder();
            for (String part : e.getKey().split("_")) {
                if (!part.isEmpty()) {
                    name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
                }
            }
            j.put(name.toString(), e.getValue());
        }
        if (j.has("LabelDernatitis")) {
            j.put("LabelDermatitis", j.remove("LabelDernatitis"));
        }
        j.put("AttachList", new JSONArray(o.attach));
        return j;
    }

    private static JSONObject billJson(Store.User u, Bill b) throws JSONException {
        return new JSONObject().put("money", b.money).put("balance", b.balance).put("order_id", b.orderId)
                .put("subject_type", b.subjectType).put("subject_id", b.id).put("user_id", u.uid)
                .put("subject_code", b.subjectCode).put("create_time", b.time).put("subject_name", b.subjectName);
    }

    /**
     * The user pays `amount` for an order: money must be that amount; model 0 takes it from the
     * balance (refused when that is short), 1 / 2 were paid through WeChat / Alipay. Books the bill.
     */
    private static void pay(Call c, Store.User u, int model, String orderId, int kind, String what, double amount) throws ApiError {
        if (!same(c.doubleOf("money", -1), amount)) {
            throw new ApiError(ApiError.BAD_REQUEST, "支付金额与订单金额不符");
        }
        Wallet w = c.store.orders.wallet(u.uid);
        if (model == 0) {
            if (w.balance + 0.005 < amount) {
                throw new ApiError(ApiError.BAD_REQUEST, "账户余额不足");
            }
            w.balance = round(w.balance - amount);
        }
        book(w, orderId, 1, 2, kind, PAID_WITH[model] + "-" + what, amount);
    }

    /** A doctor's income (thanks, or a consultation served) goes to the doctor's wallet. */
    private static void earn(Store store, long doctorId, String orderId, int kind, String what, double amount) {
        Wallet w = store.orders.wallet(doctorId);
        w.balance = round(w.balance + amount);
        book(w, orderId, 0, 5, kind, "收入-" + what, amount);
    }

    /**
     * The doctor with that uid as getDoctorInfo shows it: one of data.json's doctors (DoctorApi),
     * or a user whose doctor profile was approved (DoctorAuditApi); else null.
     */
    static JSONObject doctorOf(Store store, long uid) throws JSONException {
        JSONObject d = DoctorApi.doctor(store, uid);
        DoctorAuditApi.Audit a = store.audits.get(uid);
        if (d == null && a != null && a.status == DoctorAuditApi.APPROVED) {
            d = DoctorAuditApi.doctorInfo(store, store.users.get(uid), uid, null);
        }
        if (d != null) {
            DoctorServiceApi.putSwitches(store, d);
        }
        return d;
    }

    private static void book(Wallet w, String orderId, int subjectType, int subjectCode, int orderKind, String name, double money) {
        Bill b = new Bill();
        b.id = w.bills.size() + 1;
        b.orderId = orderId;
        b.subjectType = subjectType;
        b.subjectCode = subjectCode;
        b.orderKind = orderKind;
        b.subjectName = name;
        b.money = money;
        b.balance = w.balance;
        b.time = now();
        w.bills.add(b);
    }

    private static String kindName(Order o) {
        return o.type == 1 ? "电话咨询" : o.type == 2 ? "图文咨询" : "订单";
    }

    /** Uses up the last SMS code made for mobile when it matches and is fresh (as AccountApi does). */
    private static void useSms(Call c, String mobile, String code) throws ApiError {
        Store.Sms s = c.store.sms.get(mobile);
        if (s == null || s.used || !s.code.equals(code)) {
            throw new ApiError(ApiError.WRONG_SMS_CODE, "验证码错误");
        }
        if (System.currentTimeMillis() - s.madeAt > Store.SMS_LIFETIME_MS) {
            throw new ApiError(ApiError.WRONG_SMS_CODE, "验证码已过期");
        }
        s.used = true;
    }

    private static long longOf(Call c, String name, long def) throws ApiError {
        String v = c.str(name);
        try {
            return v.isEmpty() ? def : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式不正确：" + name);
        }
    }

    private static boolean same(double a, double b) {
        return Math.abs(a - b) < 0.005;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
