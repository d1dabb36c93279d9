/*
 * Consultation test steps that call AppService's asynchronous methods and block on a TestServer
 * Reply, so each step reads like a synchronous call. logIn or logInAs sets the session that every
 * later step acts for. order and guidedOrder return the new order id in data, and pay, cancel and
 * status then take that id. Most steps return the raw result so tests can assert on refused calls;
 * recharge is the only one that asserts success itself.
 */
package com.taltatix.android.babyone.consult;

import static org.junit.Assert.assertEquals;


import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.GetOnlineConsultationStatus;
import com.taltatix.android.babyone.model.QuickConsultationListInfo;
import com.taltatix.android.babyone.model.QuickQuestionGuidingPatientData;

import java.util.List;

/** Shared steps of the consultation tests: a parent logged in through AppService, children, image-text orders. */
final class Asker {
    /** data.json's doctor with image-text consultations at 30 yuan. */
    static final long DOCTOR = 9000001;
    /** data.json's doctor without image-text consultations. */
    static final long NO_IMAGE_TEXT_DOCTOR = 9000003;


    private Asker() {
    }

    /** Points the app at the test server, registers a new parent (as RegisterActivity) and logs in; returns the mobile. */
    static String logIn() throws Exception {
        TestServer.get();
        AppService.resetInstance();
        String mobile = TestServer.register();
        logInAs(mobile);
        return mobile;
    }

    /**
     * Switches the session to an existing account by its login, without resetting AppService.
     * Tests use it to return to an earlier parent or to act as a doctor after logIn.
     */
    static void logInAs(String mobile) throws Exception {
        TestServer.logIn(mobile);
    }

    static DoctorInfo doctor(long id) throws Exception {
        Reply<ApiDataResult<List<DoctorInfo>>> r = new Reply<>();
        AppService.getInstance().getDoctorInfoAsync(id, r);
        // Takes the first entry of the returned list, so an id the server does not know makes
        // get(0) throw instead of returning null.
        return r.await().data.get(0);
    }

    /** An image-text order as OnlineConsultationCreateOrderActivity makes it from the free-text question. */
    static ApiDataResult<Long> order(long doctor, long child, double price, String label, String symptom) throws Exception {
        Reply<ApiDataResult<Long>> r = new Reply<>();
        // The price is passed for both money parameters. A test's price therefore has to be
        // accepted in both places, or the order is refused.
        AppService.getInstance().onlineConsultationAsync(doctor, child, price, price, 0, label, symptom, null, r);
        return r.await();
    }

    /** A guided image-text order as OnlineConsultationCreateOrderActivity makes it from the questionnaire. */
    static ApiDataResult<Long> guidedOrder(long doctor, long child, double price, QuickQuestionGuidingPatientData data) throws Exception {
        Reply<ApiDataResult<Long>> r = new Reply<>();
        // The fixed label string goes alongside the questionnaire, and the price is passed twice
        // as in order.
        AppService.getInstance().onlineConsultationGuidingPatientAsync(doctor, child, price, price, data, 0, "发热,", null, r);
        return r.await();
    }

    /** A questionnaire with fever answered; the other answers empty, as GuidingPatientsNavigationFragment never leaves them null. */
    static QuickQuestionGuidingPatientData fever(String temperature) throws Exception {
        QuickQuestionGuidingPatientData d = new QuickQuestionGuidingPatientData();
        // Reflection over the public fields sets every String to empty, so only the answers set
        // below differ from a blank questionnaire. Non-String fields keep whatever the constructor
        // gives them.
        for (java.lang.reflect.Field f : QuickQuestionGuidingPatientData.class.getFields()) {
            if (f.getType() == String.class) {
                f.set(d, "");
            }
        }
        // Only the fever label is switched on. Callers add labels or clear this one to build their
        // cases; for example, LabelFever = 0 gives a questionnaire with nothing answered.
        d.LabelFever = 1;
        d.LabelFeverText = "发热";
        d.Temperature = temperature;
        d.FeverDays = "3天";
        d.Convulsions = "否";
        return d;
    }

    static ApiResult pay(long order, int paymentModel, double money) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        // The fixed 2 and paymentModel are passed straight through. A test that pays 30 with model
        // 0 sees the wallet drop from 30.00 to 0.00.
        AppService.getInstance().paymentAsync(order, 2, paymentModel, money, r);
        return r.await();
    }

    static ApiResult cancel(long order) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().cancelOnlineConsultationAsync(order, r);
        return r.await();
    }

    /** The order's status as the server has it (getOnlineConsultationStatus). */
    static long status(long order) throws Exception {
        Reply<ApiDataResult<GetOnlineConsultationStatus>> r = new Reply<>();
        // The order id is sent as a string and the long order_status is read from data.
        AppService.getInstance().getOnlineConsultationStatusAsync(String.valueOf(order), r);
        return r.await().data.order_status;
    }

    /** getQuickConsultationList: 0 unfinished, 1 finished. */
    static ApiDataResult<List<QuickConsultationListInfo>> list(int which) throws Exception {
        Reply<ApiDataResult<List<QuickConsultationListInfo>>> r = new Reply<>();
        // Always the first page of up to 20 rows, which is more than any test here creates.
        AppService.getInstance().getQuickConsultationListAsync(which, 0, 20, r);
        return r.await();
    }

    /** Tops up the wallet as UserRechargeActivity does once Alipay reported the money paid. */
    static void recharge(double money) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().userRechargeAsync(2, money, r);
        // Asserts success, so a failed top-up stops the test at once instead of showing up later
        // as a refused payment.
        assertEquals(0, r.await().resultCode);
    }

    static String balance() throws Exception {
        Reply<ApiDataResult<String>> r = new Reply<>();
        AppService.getInstance().getAccountBalanceAsync(r);
        // The balance comes back as the server's text; for example, 50 topped up minus 30 paid
        // reads "20.00". Tests therefore compare strings, not numbers.
        return r.await().data;
    }

}
