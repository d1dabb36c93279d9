/*
 * Test helpers for the doctor inbox that build the parent side of a consultation (account, child,
 * paid phone or image-text order) through blocking AppService calls, switch the session to a
 * doctor, and drive the doctor screens under Robolectric. Most helpers act as whoever is logged
 * in: parent() or logInAs() must come before child and order calls, and doctor() before accept and
 * the home screen. Each login resets the AppService singleton first. reset() nulls static
 * singleton fields by reflection so one test's cached screens and settings do not carry into the
 * next.
 */
package com.taltatix.android.babyone.inbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import appserver.DoctorServiceApi;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.doctor.DoctorEmptyFragment;
import com.taltatix.android.babyone.fragment.doctor.OnlineConsultationContentFragment;
import com.taltatix.android.babyone.fragment.doctor.OnlineInquiryFragment;
import com.taltatix.android.babyone.fragment.doctor.PhoneConsultationBabyFileFragment;
import com.taltatix.android.babyone.fragment.doctor.PhoneConsultationContentFragment;
import com.taltatix.android.babyone.fragment.doctor.PhoneConsultationInformationFragment;
import com.taltatix.android.babyone.model.ChildInfo;
import com.taltatix.android.babyone.model.DoctorOnlineConsultationListInfo;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
import com.taltatix.android.babyone.model.GetOnlineConsultationStatus;
import com.taltatix.android.babyone.model.QuickQuestionGuidingPatientData;
import com.taltatix.babyone.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the inbox tests: parents who order and pay through AppService, the doctors
 * (data.json's 张敏 9000006 and 李晓梅 9000002, whose accounts the back office opens), the doctor
 * home hosted in a plain FragmentActivity, and reading order rows.
 */
final class Desk {
    /** 张敏: phone consultations at 45, image-text at 25. */
    static final long DOCTOR = 9000006L;
    /** 李晓梅: another doctor (phone at 40, image-text at 20). */
    static final long OTHER = 9000002L;

    private Desk() {
    }

    /** Fresh cached screens and settings for each test (the fragments and AppConfig are process singletons). */
    static void reset() throws Exception {
        // Each class listed must declare a static field named mInstance; if one does not,
        // getDeclaredField throws NoSuchFieldException and the test fails in setup.
        for (Class<?> c : new Class<?>[] {OnlineInquiryFragment.class, PhoneConsultationBabyFileFragment.class,
                OnlineConsultationContentFragment.class, PhoneConsultationContentFragment.class,
                PhoneConsultationInformationFragment.class, AppConfig.class}) {
            clear(c, "mInstance");
        }
        // DoctorEmptyFragment keeps its static under a different name, so it is cleared on its
        // own.
        clear(DoctorEmptyFragment.class, "mFragment");
    }

    private static void clear(Class<?> c, String name) throws Exception {
        // getDeclaredField finds private fields but only those declared on c itself; setAccessible
        // allows writing a private field, and the null target works because the field is static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Registers and logs in a new parent; gives the mobile. */
    static String parent() throws Exception {
        TestServer.get();
        // Same steps as Patient.logIn, but the mobile is returned so a test can log the parent
        // back in later with logInAs.
        AppService.resetInstance();
        String mobile = TestServer.register();
        TestServer.logIn(mobile);
        return mobile;
    }

    static void logInAs(String mobile) throws Exception {
        // Reset before each login so nothing of the previous account's AppService instance carries
        // into the new session.
        AppService.resetInstance();
        TestServer.logIn(mobile);
    }

    /** Logs a data.json doctor in and loads the doctor's record as the doctor screens keep it (AppConfig's online status too). */
    static void doctor(long id) throws Exception {
        DoctorServiceApi.openDoctorAccount(TestServer.get(), id, "secret");
        // The mobile comes from the last decimal digit of the id: 9000006 % 10 = 6 gives
        // 13900000006, and 9000002 gives 13900000002.
        logInAs("1390000000" + id % 10);   // data.json's mobiles 13900000001 ...
        AppService.getInstance().refreshCurrentDoctorInfo();
        // The refresh is followed by polling until getDoctorInfo returns a record, so callers can
        // read its online_status straight after this returns.
        TestServer.waitFor("the doctor's record", () -> AppService.getInstance().getDoctorInfo() != null);
    }

    /** The logged-in parent's new child; gives its id. */
    static long child(String name, String allergic) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        // Every child gets the same fixed details; only the name and the allergy text passed in
        // vary between tests.
        AppService.getInstance().addChildInfoAsync(name, 0, "2020-03-01", "12", "85", "A", "", allergic, "", r);
        assertEquals(0, r.await().resultCode);
        Reply<ApiDataResult<List<ChildInfo>>> list = new Reply<>();
        AppService.getInstance().getChildInfoInfoAsync(list);
        List<ChildInfo> children = list.await().data;
        // The last child in the list is taken as the one just added, so this depends on the server
        // listing children in the order they were added; an empty list throws here.
        return children.get(children.size() - 1).child_id;
    }

    /** A phone order as QuickQuestionCreateOrderActivity makes it (doctor -1: the 20 yuan tier), paid by WeChat unless unpaid. */
    static long phoneOrder(long doctor, long child, String label, String symptom, boolean paid) throws Exception {
        // Price by doctor: 45 for DOCTOR, 40 for OTHER, 20 for any other id.
        double price = doctor == DOCTOR ? 45 : doctor == OTHER ? 40 : 20;
        Reply<ApiDataResult<Long>> r = new Reply<>();
        // The same price goes into both money arguments and, when paid, into pay, so the payment
        // always matches the order.
        AppService.getInstance().quickQuestionAsync(doctor, child, AppService.getInstance().getCurrentUser().mobile,
                price, price, label, symptom, null, r);
        // resultMsg is the assertion message, so a refused order fails the test with the server's
        // own text.
        assertEquals(r.await().resultMsg, 0, r.value.get().resultCode);
        long order = r.value.get().data;
        // An unpaid order is left as created; the inbox tests use it to check that such orders
        // stay hidden.
        if (paid) {
            pay(order, 1, 1, price);
        }
        return order;
    }

    /** A paid phone order from the guided questionnaire (fever answered) for the doctor. */
    static long guidedPhoneOrder(long doctor, long child, String temperature) throws Exception {
        QuickQuestionGuidingPatientData d = new QuickQuestionGuidingPatientData();
        // Every public String field of the questionnaire is first set to an empty string, so none
        // is sent as null; other fields keep their defaults and only the fever answers are filled
        // in below.
        for (Field f : QuickQuestionGuidingPatientData.class.getFields()) {
            if (f.getType() == String.class) {
                f.set(d, "");
            }
        }
        d.LabelFever = 1;
        d.LabelFeverText = "发热";
        d.Temperature = temperature;
        d.FeverDays = "3天";
        Reply<ApiDataResult<Long>> r = new Reply<>();
        // The price is fixed at 45 whatever the doctor, unlike phoneOrder.
        AppService.getInstance().quickQuestionGuidingPatientAsync(doctor, child,
                AppService.getInstance().getCurrentUser().mobile, 45, 45, d, "发热,", null, r);
        assertEquals(r.await().resultMsg, 0, r.value.get().resultCode);
        pay(r.value.get().data, 1, 1, 45);
        return r.value.get().data;
    }

    /** A paid image-text order as OnlineConsultationCreateOrderActivity makes it (doctor -1: a free one). */
    static long imageTextOrder(long doctor, long child, String label, String symptom) throws Exception {
        // 25 for DOCTOR, 20 for OTHER, 0 otherwise; a price of 0 sets the fifth argument to 1 and
        // the payment model to 0, so a free order still goes through pay with money 0.
        double price = doctor == DOCTOR ? 25 : doctor == OTHER ? 20 : 0;
        Reply<ApiDataResult<Long>> r = new Reply<>();
        AppService.getInstance().onlineConsultationAsync(doctor, child, price, price, price == 0 ? 1 : 0, label, symptom, null, r);
        assertEquals(r.await().resultMsg, 0, r.value.get().resultCode);
        pay(r.value.get().data, 2, price == 0 ? 0 : 1, price);
        return r.value.get().data;
    }

    /**
     * The callers here pass type 1 for phone orders and 2 for image-text ones, and model 1 for a
     * charged order and 0 for a free one.
     */
    private static void pay(long order, int type, int model, double money) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().paymentAsync(order, type, model, money, r);
        assertEquals(r.await().resultMsg, 0, r.value.get().resultCode);
    }

    /** The logged-in doctor takes the order: a phone one (user -1) or an image-text one of that parent. */
    static void accept(long order, long user) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        // user -1 selects the phone call, which takes only the order id; any other value is sent
        // as the parent's uid to the image-text call.
        if (user == -1) {
            AppService.getInstance().doctorQuickQuestionReceivingOrdersAsync(order, r);
        } else {
            AppService.getInstance().doctorOnlineConsultationReceivingOrdersV2Async(order, user, r);
        }
        assertEquals(r.await().resultMsg, 0, r.value.get().resultCode);
    }

    /** The order's status and doctor as the parent's screens read them (getOnlineConsultationStatus). */
    static GetOnlineConsultationStatus status(long order) throws Exception {
        Reply<ApiDataResult<GetOnlineConsultationStatus>> r = new Reply<>();
        AppService.getInstance().getOnlineConsultationStatusAsync(String.valueOf(order), r);
        return r.await().data;
    }

    /** The doctor home (OnlineInquiryFragment) in a plain host, once its delayed first load has filled the phone tab. */
    static FragmentActivity home() throws Exception {
        // setup() takes the host through create, start and resume; commitNow runs the transaction
        // at once, so the list can be found on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OnlineInquiryFragment.newInstance()).commitNow();
        final ListView list = list(host, R.id.mPullToRefreshListView);
        // The adapter shown right after the commit is kept, and the wait ends once the list shows
        // a different adapter object, that is, once the first load has replaced it.
        final ListAdapter placeholder = shown(list);
        TestServer.waitFor("the phone requests", () -> shown(list) != placeholder);
        return host;
    }

    static ListView list(Activity a, int id) {
        // The layouts hold a PullToRefreshListView; getRefreshableView gives the ListView inside
        // it, which is what the adapter helpers read.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Pulls the list up to load the next page; waits for the reply. */
    static void pullUp(Activity a, int id) throws Exception {
        TestServer.pull((PullToRefreshListView) a.findViewById(id), true);
        // The end of the page load is taken to be the moment the latest dialog closes, so the pull
        // must have shown a dialog.
        TestServer.waitFor("the next page", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The adapter the list shows (inside the pull-to-refresh header's wrapper). */
    static ListAdapter shown(ListView list) {
        // Lets callers tell which adapter is installed, for example an EmptyAdapter or the
        // phone-consultation adapter.
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The order ids the list shows, top to bottom. */
    static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<>();
        // The wrapped adapter is read, so header and footer positions are counted too; their items
        // are neither model type and are skipped, and a null adapter gives an empty list.
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof DoctorPhoneQuestionListInfo) {
                ids.add(((DoctorPhoneQuestionListInfo) item).order_id);
            } else if (item instanceof DoctorOnlineConsultationListInfo) {
                ids.add(((DoctorOnlineConsultationListInfo) item).order_id);
            }
        }
        return ids;
    }

    /** The row of that order, as the list's adapter builds it. */
    static View row(ListView list, long order) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            boolean match = item instanceof DoctorPhoneQuestionListInfo && ((DoctorPhoneQuestionListInfo) item).order_id == order
                    || item instanceof DoctorOnlineConsultationListInfo && ((DoctorOnlineConsultationListInfo) item).order_id == order;
            if (match) {
                // getView with a null convertView builds a fresh row for position i; the row is
                // not attached to the list, so a caller can only use its own views and listeners.
                return a.getView(i, null, list);
            }
        }
        // An order not in the list fails the test with its id instead of returning null.
        throw new AssertionError("no row of order " + order);
    }

    /** Taps the order's row (its whole-row layout); gives the screen it started. */
    static Intent open(Activity host, ListView list, long order) {
        // The click goes to the row layout's own listener, not to the ListView's item click, so
        // the screen started is whatever that listener starts.
        row(list, order).findViewById(R.id.item_phone_consultation_layout).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue and gives null if the
        // click started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void confirmLatestDialog(boolean ok) {
        // Picks the positive or negative button in the dialog's own layout, then idles so the work
        // the click posted runs before the caller checks.
        ShadowDialog.getLatestDialog().findViewById(ok ? R.id.mBtn_PositiveButton : R.id.mBtn_NegativeButton).performClick();
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent intent(Class<?> kind) {
        // An explicit intent for an activity class in the test application, to be passed to
        // TestServer.open.
        return new Intent(RuntimeEnvironment.getApplication(), kind);
    }
}
