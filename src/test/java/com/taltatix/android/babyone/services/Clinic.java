/*
 * Gives the services tests their shared steps against the test server: switching the signed-in
 * user between the seeded doctor and freshly registered parents, having a parent send a paid
 * thank-you and a review, and reading back list rows and started screens. Every API step goes
 * through the AppService singleton, so each log-in first resets it, and later calls act as whoever
 * logged in last. Callers must therefore log in as the right side before calling thank, review or
 * doctorInfo. Each asynchronous call gets a Reply that is awaited and checked for result code 0,
 * so a failing server call stops the test at the step that caused it.
 */
package com.taltatix.android.babyone.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import appserver.DoctorServiceApi;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.DoctorSendTheMindInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the doctor services tests: the doctor (data.json's doctor 9000007, whose account
 * the back office opens), parents who thank and review the doctor, waiting.
 */
final class Clinic {
    /** 周伟 in data.json: phone on, image-text and free image-text off, outpatient off. */
    static final long DOCTOR = 9000007L;
    /**
     * logInDoctor opens the account by the id DOCTOR but logs in with this number, so the two must
     * name the same record.
     */
    private static final String DOCTOR_MOBILE = "13900000007";

    private Clinic() {
    }

    /** Logs the doctor in (as LoginActivity) and keeps the doctor's record as the doctor screens read it. */
    static void logInDoctor() throws Exception {
        // Opens the doctor's account on the test server on every call, so a doctor test does not
        // depend on an earlier test having opened it.
        DoctorServiceApi.openDoctorAccount(TestServer.get(), DOCTOR, "secret");
        // Drops the previous AppService instance so the log-in below starts without state left by
        // a parent's session.
        AppService.resetInstance();
        TestServer.logIn(DOCTOR_MOBILE);
        // Stores the caller's own record (-1) in AppService, where the doctor screens read it, as
        // the login screen would.
        AppService.getInstance().setDoctorInfo(doctorInfo(-1));
    }

    /** Registers and logs in a new parent with that nickname (unique per run); gives the nickname. */
    static String logInParent(String nickname) throws Exception {
        TestServer.get();
        AppService.resetInstance();
        String mobile = TestServer.register();
        TestServer.logIn(mobile);
        // Adds a nanoTime suffix below 100000, e.g. a nickname plus 12345, so parents from
        // different runs on the same server usually get different names.
        String name = nickname + System.nanoTime() % 100000;
        Reply<ApiResult> named = new Reply<>();
        AppService.getInstance().updateUserNameAsync(name, named);
        // A rejected name fails here, not in a later assertion that reads the name.
        assertEquals(0, named.await().resultCode);
        return name;
    }

    /** getDoctorInfo as the logged-in user sees it (-1: the caller's own record). */
    static DoctorInfo doctorInfo(long doctorId) throws Exception {
        Reply<ApiDataResult<List<DoctorInfo>>> r = new Reply<>();
        AppService.getInstance().getDoctorInfoAsync(doctorId, r);
        assertEquals(0, r.await().resultCode);
        // Takes the first record of the list, so an id with no record throws here.
        return r.value.get().data.get(0);
    }

    /** The logged-in parent sends the doctor a thank-you and pays it by WeChat; gives its order id. */
    static long thank(double money) throws Exception {
        Reply<ApiDataResult<DoctorSendTheMindInfo>> made = new Reply<>();
        // Creates the thank-you order for DOCTOR first; the order id it returns is what the
        // payment below settles.
        AppService.getInstance().doctorSendTheMindMoneyAsync(DOCTOR, money, made);
        assertEquals(0, made.await().resultCode);
        long orderId = made.value.get().data.order_id;
        Reply<ApiResult> paid = new Reply<>();
        // Pays the same amount the order was made for; the bills test relies on each thank adding
        // money to the doctor's totals.
        AppService.getInstance().paymentAsync(orderId, 5, 1, money, paid);
        assertEquals(0, paid.await().resultCode);
        return orderId;
    }

    /** The logged-in parent reviews the doctor on an order. */
    static void review(long orderId, String content, int star) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        // The order id should come from thank, as every caller here passes it, so the review
        // belongs to an order this parent paid.
        AppService.getInstance().createCommentsAsync(orderId, DOCTOR, content, star, r);
        assertEquals(0, r.await().resultCode);
    }

    /** Waits for a call's reply and gives it. */
    static <T> T await(Reply<T> r) throws Exception {
        // Unlike the other steps this does not check the result code, so callers can assert on
        // refusals.
        r.await();
        return r.value.get();
    }

    /** The laid-out rows of a pull-to-refresh list that are of that kind. */
    static <T extends View> List<T> rows(Activity activity, int listId, Class<T> kind) {
        // Unwraps the pull-to-refresh wrapper to the ListView that holds the rows.
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        return rows(list, kind);
    }

    /**
     * Scans only children laid out now, so rows scrolled out of view are not counted, and views of
     * another class are skipped by isInstance.
     */
    static <T extends View> List<T> rows(AdapterView<?> list, Class<T> kind) {
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (kind.isInstance(list.getChildAt(i))) {
                rows.add(kind.cast(list.getChildAt(i)));
            }
        }
        return rows;
    }

    /** The screen the activity started last, which must be of that class. */
    static Intent started(Activity screen, Class<?> kind) {
        // Each call consumes one started intent from the shadow; if nothing was started it gives
        // null and the next line throws.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(kind.getName(), next.getComponent().getClassName());
        return next;
    }

    static Intent intent(Class<?> kind) {
        return new Intent(RuntimeEnvironment.getApplication(), kind);
    }

}
