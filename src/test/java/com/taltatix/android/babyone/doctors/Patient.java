/*
 * Helpers that let doctor tests act as a logged-in parent against the test server. logIn must run
 * first: it resets the AppService singleton and logs in a newly registered mobile, and every later
 * helper goes through AppService.getInstance(). Each request helper hands a Reply to an async
 * AppService call and blocks on await(), so a test's calls run one after another. The list and
 * record getters also assert resultCode 0 before returning data, while review, follow and
 * addMyDoctor return the raw result so a test can check a refusal.
 */
package com.taltatix.android.babyone.doctors;

import static org.junit.Assert.assertEquals;

import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.OrderComments;

import java.util.List;

/** Shared steps of the doctor tests: a logged-in parent, the doctor calls made through AppService, waiting. */
final class Patient {
    /** Doctors of data.json: Beijing 9000001-2, Guangzhou 9000003-5, Wuhan 9000006-7. */
    static final long WANG = 9000001, LI = 9000002, CHEN = 9000003, HUANG = 9000004, LIU = 9000005, ZHANG = 9000006, ZHOU = 9000007;

    /**
     * Static counter shared by every test in the process; it only grows, so each call gives a
     * number not handed out before in this JVM.
     */
    private static long sOrder = 500000;

    private Patient() {
    }

    /** Points the app at the test server and logs in a newly registered parent (as RegisterActivity, then LoginActivity). */
    static void logIn() throws Exception {
        // The server is obtained before AppService is reset, and the reset means the login below
        // is made on a fresh instance rather than one left by an earlier test.
        TestServer.get();
        AppService.resetInstance();
        String mobile = TestServer.register();
        TestServer.logIn(mobile);
    }

    /** A new order number for a review (the consultation itself belongs to the order screens). */
    static long newOrderId() {
        // Pre-increment: the first call gives 500001, the next 500002.
        return ++sOrder;
    }

    static ApiResult review(long doctorId, long orderId, String content, int star) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().createCommentsAsync(orderId, doctorId, content, star, r);
        return r.await();
    }

    static DoctorInfo doctor(long id) throws Exception {
        Reply<ApiDataResult<List<DoctorInfo>>> r = new Reply<>();
        AppService.getInstance().getDoctorInfoAsync(id, r);
        // Asserting code 0 first makes a failed lookup stop the test here rather than at get(0);
        // only the first record of the returned list is used.
        assertEquals(0, r.await().resultCode);
        return r.value.get().data.get(0);
    }

    static ApiDataResult<Integer> follow(long doctorId) throws Exception {
        Reply<ApiDataResult<Integer>> r = new Reply<>();
        AppService.getInstance().addUserAttentionAsync(doctorId, r);
        return r.await();
    }

    static ApiResult addMyDoctor(long doctorId) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().addUserDoctorAsync(doctorId, r);
        return r.await();
    }

    static List<DoctorInfo> followed() throws Exception {
        Reply<ApiDataResult<List<DoctorInfo>>> r = new Reply<>();
        AppService.getInstance().getUserAttentionListAsync(r);
        assertEquals(0, r.await().resultCode);
        return r.value.get().data;
    }

    static List<DoctorInfo> myDoctors() throws Exception {
        Reply<ApiDataResult<List<DoctorInfo>>> r = new Reply<>();
        AppService.getInstance().getUserDoctorListAsync(r);
        assertEquals(0, r.await().resultCode);
        return r.value.get().data;
    }

    static OrderComments reviews(long doctorId) throws Exception {
        Reply<ApiDataResult<OrderComments>> r = new Reply<>();
        // The arguments 0 and 20 after the doctor id are fixed, so every call asks for the same
        // window of reviews.
        AppService.getInstance().getOrderCommentsListAsync(doctorId, 0, 20, r);
        assertEquals(0, r.await().resultCode);
        return r.value.get().data;
    }

    /** The list's own adapter, without the pull-to-refresh header and footer. */
    static Adapter inner(ListView list) {
        Adapter a = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when it has header or footer
        // views; unwrapping gives the adapter that was set, and a list without the wrapper is
        // returned as is.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

}
