/*
 * Shared test steps that drive the app's AppService against TestServer: they register and log in
 * users, make quick question orders, pay and top up wallets, read balances and order states, and
 * turn a user into an approved doctor. Every call is asynchronous and hands a TestServer.Reply,
 * and await blocks until the answer comes. The methods share one piece of state, AppService's
 * current user. So the order of logIn and logInAs calls decides whose child, order or wallet the
 * next step touches. Most steps assert resultCode 0, so a rejected request fails the calling test
 * right there.
 */
package com.taltatix.android.babyone.orders;

import static org.junit.Assert.assertEquals;


import appserver.DoctorAuditApi;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonviewlib.UploadAttachResult;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Shared steps of the wallet and order tests: users logged in through AppService, their children, orders and money. */
final class Customer {

    /**
     * Holds only static steps, so no instances are made.
     */
    private Customer() {
    }

    /** Points the app at the test server, registers a new user (as RegisterActivity) and logs it in; returns its mobile. */
    static String logIn() throws Exception {
        // The server is set up before AppService is reset, and register and logIn below both rely
        // on it.
        TestServer.get();
        AppService.resetInstance();
        String mobile = TestServer.register();
        logInAs(mobile);
        return mobile;
    }

    /** Logs in an already registered user (the current user of AppService changes). */
    static void logInAs(String mobile) throws Exception {
        TestServer.logIn(mobile);
    }

    /** A new user whose doctor profile the back office approved; returns its mobile. The doctor stays logged in. */
    static String newDoctor(String name) throws Exception {
        // The audit names this fresh user's mobile and the review uses its uid, so the doctor is
        // always a user of its own.
        String mobile = logIn();
        File photo = File.createTempFile("licence", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The temp file gets these bytes only so that there is a file to upload.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Reply<ApiDataResult<UploadAttachResult>> upload = new Reply<>();
        AppService.getInstance().uploadAttachAsync(photo, upload);
        // The one uploaded URL is passed to the audit three times, as the first photo and as the
        // last two arguments.
        String url = upload.await().data.url;
        Reply<ApiDataResult<Integer>> audit = new Reply<>();
        AppService.getInstance().doctorAuditV2Async(name, url, mobile, 1, 1, 1, 1, "儿科临床工作十年，擅长发热咳嗽。",
                "小儿发热", "", "", "", "2010-3-5", "", url, url, audit);
        // resultCode 0 is the success value asserted throughout these tests.
        assertEquals(0, audit.await().resultCode);
        // The approval goes straight to the test server for the logged-in user's uid, and nothing
        // logs out afterwards.
        DoctorAuditApi.review(TestServer.get(), AppService.getInstance().getCurrentUser().uid, 3);
        return mobile;
    }

    /** A phone order as QuickQuestionCreateOrderActivity makes it; returns its order id. */
    static long order(long doctorId, long childId, double price, double money, String label, String symptom) throws Exception {
        // doctorId -1 orders without a chosen doctor; the tests name such an order "waiting for
        // any doctor". The mobile is always the current user's, and childId must be one of that
        // user's children, or the server rejects it.
        Reply<ApiDataResult<Long>> r = new Reply<>();
        AppService.getInstance().quickQuestionAsync(doctorId, childId, AppService.getInstance().getCurrentUser().mobile,
                price, money, label, symptom, null, r);
        // Java evaluates arguments left to right, so await runs as the failure message before
        // value.get() reads the stored reply.
        assertEquals(r.await().resultMsg, 0, r.value.get().resultCode);
        return r.value.get().data;
    }

    /**
     * Returns the result without asserting it, so tests can check rejected payments too; the tests
     * pay from the wallet with paymentModel 0.
     */
    static ApiResult pay(long orderId, int paymentModel, double money) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().paymentAsync(orderId, 1, paymentModel, money, r);
        return r.await();
    }

    /** Tops up the wallet as UserRechargeActivity does once Alipay reported the money paid. */
    static void recharge(double money) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().userRechargeAsync(2, money, r);
        // The server must accept the top-up, or the test stops here.
        assertEquals(0, r.await().resultCode);
    }

    /**
     * The balance is returned as the server formats it, for example "20.00" after topping up 50
     * and paying 30.
     */
    static String balance() throws Exception {
        Reply<ApiDataResult<String>> r = new Reply<>();
        AppService.getInstance().getAccountBalanceAsync(r);
        return r.await().data;
    }

    /** The order's status as the server has it (getOrderStatusInfo). */
    static long status(long orderId) throws Exception {
        Reply<ApiDataResult<com.taltatix.android.babyone.model.GetOnlineConsultationStatus>> r = new Reply<>();
        AppService.getInstance().getOrderStatusInfoAsync(String.valueOf(orderId), r);
        // The order id goes to the server as a string, and the numeric status comes back, for
        // example 0 for a new unpaid order.
        return r.await().data.order_status;
    }

    static DoctorInfo doctor(long id) throws Exception {
        Reply<ApiDataResult<List<DoctorInfo>>> r = new Reply<>();
        AppService.getInstance().getDoctorInfoAsync(id, r);
        // Takes the first doctor of the list, so an unknown id that gives an empty list throws
        // IndexOutOfBoundsException.
        return r.await().data.get(0);
    }

    /** Binds a withdrawal account (1 WeChat, 2 Alipay) with the SMS code sent to the user's mobile, then logs in again to read it back. */
    static void bindAccount(int type, String account) throws Exception {
        String mobile = AppService.getInstance().getCurrentUser().mobile;
        Reply<ApiResult> sms = new Reply<>();
        AppService.getInstance().getSMSVerifyCodeAsync(mobile, sms);
        assertEquals(0, sms.await().resultCode);
        Reply<ApiResult> r = new Reply<>();
        // lastSmsCode reads the code the server sent to this mobile, so getSMSVerifyCodeAsync must
        // run first.
        AppService.getInstance().updateUserPaymentAccountAsync(mobile, account, type, TestServer.get().lastSmsCode(mobile), r);
        assertEquals(0, r.await().resultCode);
        logInAs(mobile);
    }

}
