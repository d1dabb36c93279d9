/*
 * Wraps the AppService calls that the outpatient tests repeat into blocking helpers. Each helper
 * builds a TestServer Reply, passes it as the callback and returns what await gives back. logIn
 * must run first, because every other helper goes through AppService.getInstance() and so acts for
 * whichever account TestServer.logIn signed in last. The doctor ids point at fixed rows of the
 * server's data, while parents are new registrations in each test. booked and recharge assert
 * success themselves; book, cancel, list and balance hand the result back for the caller to check.
 */
package com.taltatix.android.babyone.outpatient;

import static org.junit.Assert.assertEquals;

import appserver.DoctorServiceApi;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.OutpatientRegistrationListInfoFinishedFragment;
import com.taltatix.android.babyone.fragment.OutpatientRegistrationListInfoFragment;
import com.taltatix.android.babyone.fragment.OutpatientRegistrationListInfoUnFinishedFragment;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.OutpatientRegistrationListInfo;

import java.lang.reflect.Field;
import java.util.List;

/** Shared steps of the outpatient tests: a parent logged in through AppService, a child, bookings, money. */
final class Visitor {
    /** data.json's doctor 张敏: outpatient every day (morning and afternoon), fee 50. */
    static final long ZHANG = 9000006;
    /** data.json's doctor 陈志强 (fee 100, mobile 13900000003), whose own schedule the rules test sets. */
    static final long CHEN = 9000003;
    /** data.json's doctor 李晓梅: no outpatient service. */
    static final long LI = 9000002;

    private Visitor() {
    }

    /** A new parent, logged in; the shared list fragments are dropped so each test builds its own. */
    static String logIn() throws Exception {
        TestServer.get();
        // The singleton is reset before registering, so the new login does not run on an earlier
        // test's instance and session.
        AppService.resetInstance();
        String mobile = TestServer.register();
        TestServer.logIn(mobile);
        // Each of the three list fragment classes keeps its cached instance in a static field
        // named mFragment, which reflection sets to null. If the field is renamed,
        // getDeclaredField throws and the login step fails.
        for (Class<?> list : new Class<?>[] {OutpatientRegistrationListInfoFragment.class,
                OutpatientRegistrationListInfoUnFinishedFragment.class, OutpatientRegistrationListInfoFinishedFragment.class}) {
            Field f = list.getDeclaredField("mFragment");
            f.setAccessible(true);
            f.set(null, null);
        }
        return mobile;
    }

    /** Logs in doctor CHEN (data.json's doctor, account opened by the back office). */
    static void logInDoctor() throws Exception {
        // The doctor account must be opened on the server with the password "secret" before
        // TestServer.logIn can use CHEN's mobile.
        DoctorServiceApi.openDoctorAccount(TestServer.get(), CHEN, "secret");
        TestServer.logIn("13900000003");
    }

    static DoctorInfo doctor(long id) throws Exception {
        Reply<ApiDataResult<List<DoctorInfo>>> r = new Reply<>();
        AppService.getInstance().getDoctorInfoAsync(id, r);
        // Takes the first element of the list reply; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return r.await().data.get(0);
    }

    /** A booking as OutpatientRegistrationActivity sends it (the fee as price and money). */
    static ApiDataResult<Long> book(long doctorId, long childId, String date, String time, double fee) throws Exception {
        Reply<ApiDataResult<Long>> r = new Reply<>();
        // The fee goes in twice and the complaint text is fixed, so bookings differ only in
        // doctor, child, date and time.
        AppService.getInstance().outpatientRegistrationAsync(doctorId, 1, childId, date, time, "发烧", fee, fee, r);
        return r.await();
    }

    static long booked(long doctorId, long childId, String date, String time, double fee) throws Exception {
        ApiDataResult<Long> r = book(doctorId, childId, date, time, fee);
        // On failure the assertion message is the server's resultMsg, so a refused booking reports
        // why it was refused.
        assertEquals(r.resultMsg, 0, r.resultCode);
        return r.data;
    }

    static ApiResult cancel(long orderId) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().cancelOutpatientRegistrationAsync(orderId, r);
        return r.await();
    }

    /** The user's bookings: 0 unfinished, 1 finished, -1 all. */
    static List<OutpatientRegistrationListInfo> list(int which) throws Exception {
        Reply<ApiDataResult<List<OutpatientRegistrationListInfo>>> r = new Reply<>();
        // Asks for page 0 with 20 rows per page, so only the first 20 bookings are ever returned.
        AppService.getInstance().getOutpatientRegistrationListAsync(which, 0, 20, r);
        return r.await().data;
    }

    static void recharge(double money) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().userRechargeAsync(2, money, r);
        // A failed top-up stops the test here rather than at a later booking that lacks the money.
        assertEquals(0, r.await().resultCode);
    }

    static String balance() throws Exception {
        Reply<ApiDataResult<String>> r = new Reply<>();
        AppService.getInstance().getAccountBalanceAsync(r);
        // The balance comes back as the server's string, so callers compare text, not numbers.
        return r.await().data;
    }
}
