/*
 * Robolectric tests of the rules behind the doctor inbox, checked through both API results and
 * screens. Each test builds its data with Desk: a parent creates children and orders, then the
 * session switches to one doctor or the other. Every test starts with Desk.reset so cached
 * fragments and settings from an earlier test are gone, and ends with TestServer.closeAll. The
 * private helpers wrap single AppService calls and return the raw result, so a test can assert a
 * refusal (non-zero resultCode) as well as data.
 */
package com.taltatix.android.babyone.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.doctor.DoctorMyOrderActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorOnlineQuestionInformationActivity;
import com.taltatix.android.babyone.adapter.doctor.DoctorPhoneConsultationAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
import com.taltatix.android.babyone.model.PhoneConsultationInformationData;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the doctor's inbox and orders rest on: going off duty, taken orders, who sees which request, empty filters. */
@RunWith(RobolectricTestRunner.class)
public class DoctorInboxRulesTest {

    @Before
    public void fresh() throws Exception {
        Desk.reset();
    }

    @After
    public void closeAll() {
        TestServer.closeAll();
    }

    /**
     * Returns the raw result so a test can check both acceptance (code 0) and refusal.
     */
    private static ApiResult onDuty(int status) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().setDoctorOnLineStatusAsync(status, r);
        return r.await();
    }

    /** Going off duty asks first: "think again" keeps the doctor on duty; a status other than 0 / 1 is refused. */
    @Test
    public void offDutyAsksFirst() throws Exception {
        // The status is set through the API before any screen opens; 2 is outside the accepted
        // values and must be refused.
        Desk.doctor(Desk.DOCTOR);
        assertEquals(0, onDuty(1).resultCode);
        assertNotEquals(0, onDuty(2).resultCode);
        // Logging in again reloads the doctor record after the status change, so the home is built
        // from the on-duty record.
        Desk.doctor(Desk.DOCTOR);
        FragmentActivity home = Desk.home();
        CheckBox online = (CheckBox) home.findViewById(R.id.head_right_checkBox);
        assertTrue(online.isChecked());

        // Tapping the checked switch asks for confirmation; the negative button must leave it
        // checked.
        online.performClick();
        Desk.confirmLatestDialog(false);
        assertTrue(online.isChecked());
        // Reloading the record from the server shows that declining sent no off-duty change.
        Desk.doctor(Desk.DOCTOR);
        assertEquals(1, AppService.getInstance().getDoctorInfo().online_status);
        assertEquals(0, onDuty(0).resultCode);    // back as data.json has it
    }

    /** A request another doctor took in the meantime is refused with the server's message, and no chat opens. */
    @Test
    public void acceptingAnOrderAnotherDoctorTookIsRefused() throws Exception {
        Desk.parent();
        // The parent's uid is kept because the image-text accept call takes the parent's id.
        long parent = AppService.getInstance().getCurrentUser().uid;
        // An order open to any doctor, so both DOCTOR and OTHER can take it.
        long order = Desk.imageTextOrder(-1, Desk.child("小米", ""), "", "夜里哭闹");

        Desk.doctor(Desk.DOCTOR);
        FragmentActivity home = Desk.home();
        final ListView list = Desk.list(home, R.id.mPullToRefreshListView);
        // The tab is clicked inside the polled condition, so each try asks for the image-text list
        // again until the new order appears.
        TestServer.waitFor("the request", () -> {
            home.findViewById(R.id.fragment_phone_consultation_right_radioButton).performClick();
            return Desk.ids(list).contains(order);
        });
        // DOCTOR opens the detail while the order is still free, so the screen still offers to
        // accept it.
        DoctorOnlineQuestionInformationActivity detail = TestServer.open(DoctorOnlineQuestionInformationActivity.class,
                Desk.open(home, list, order));

        // OTHER accepts first; the session then returns to DOCTOR, whose already-open detail now
        // tries to accept a taken order.
        Desk.doctor(Desk.OTHER);
        Desk.accept(order, parent);
        Desk.doctor(Desk.DOCTOR);
        detail.findViewById(R.id.mBtn_Call).performClick();
        // The refusal shows only as a toast: no screen is started, the detail stays open, and the
        // order remains OTHER's.
        TestServer.waitFor("the refusal", () -> "该订单已被接单".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
        assertEquals(Desk.OTHER, Desk.status(order).doctor_id);
    }

    /**
     * Unpaid orders and orders a parent chose another doctor for reach no other inbox; deleting a
     * request hides it from that doctor only; a child's file is for the doctors of its orders; a
     * parent has no inbox.
     */
    @Test
    public void whoSeesWhichRequest() throws Exception {
        Desk.parent();
        long child = Desk.child("大宝", "");
        long otherChild = Desk.child("二宝", "");
        // Three orders from one parent: an unpaid one for DOCTOR, a paid one for OTHER about the
        // second child, and a paid open one (doctor -1) about the first child.
        long unpaid = Desk.phoneOrder(Desk.DOCTOR, child, "发热,", "", false);
        long forOther = Desk.phoneOrder(Desk.OTHER, otherChild, "咳嗽,", "", true);
        long open = Desk.phoneOrder(-1, child, "腹泻,", "", true);
        // Still logged in as the parent, so the doctor inbox call must be refused.
        assertNotEquals("a parent has no inbox", 0, inbox().resultCode);

        Desk.doctor(Desk.DOCTOR);
        List<Long> mine = ids(inbox().data);
        assertTrue(mine.contains(open));
        // Of the three, DOCTOR sees only the paid open order.
        assertFalse(mine.contains(unpaid) || mine.contains(forOther));
        assertNotEquals("another doctor's request", 0, delete(forOther).resultCode);
        // DOCTOR has no order for the second child, so its file is refused, while the first
        // child's file can be read through the open order.
        assertNotEquals("not this doctor's child", 0, childFile(otherChild).resultCode);
        assertEquals("大宝", childFile(child).data.get(0).name);
        // Deleting removes the open order from DOCTOR's inbox.
        assertEquals(0, delete(open).resultCode);
        assertFalse(ids(inbox().data).contains(open));

        Desk.doctor(Desk.OTHER);
        // OTHER still sees the order DOCTOR deleted next to its own, so deleting acts for one
        // doctor only.
        assertTrue(ids(inbox().data).containsAll(List.of(open, forOther)));
        assertEquals("二宝", childFile(otherChild).data.get(0).name);
    }

    private static ApiDataResult<List<DoctorPhoneQuestionListInfo>> inbox() throws Exception {
        Reply<ApiDataResult<List<DoctorPhoneQuestionListInfo>>> r = new Reply<>();
        // The arguments 0 and 20 are the same on every call, so each check reads the same window
        // of the inbox.
        AppService.getInstance().getDoctorQuickQuestionNoticeListAsync(0, 20, r);
        return r.await();
    }

    private static List<Long> ids(List<DoctorPhoneQuestionListInfo> list) {
        List<Long> ids = new ArrayList<>();
        for (DoctorPhoneQuestionListInfo i : list) {
            ids.add(i.order_id);
        }
        return ids;
    }

    private static ApiResult delete(long order) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().deleteDoctorNoticeDataAsync(order, r);
        return r.await();
    }

    /**
     * Raw result, so both a refused child and a readable file can be asserted.
     */
    private static ApiDataResult<List<PhoneConsultationInformationData>> childFile(long child) throws Exception {
        Reply<ApiDataResult<List<PhoneConsultationInformationData>>> r = new Reply<>();
        AppService.getInstance().doctorGetChildAsync(child, r);
        return r.await();
    }

    /**
     * Pulling up the phone tab, before and after a filter, brings no order twice; a state filter
     * that matches none of the doctor's orders leaves the empty-list placeholder.
     */
    @Test
    public void phoneTabPagesWithoutRepeatsAndAFilterThatMatchesNoneShowsTheEmptyList() throws Exception {
        // One paid phone order that DOCTOR accepts, so it is among DOCTOR's own orders.
        Desk.parent();
        long order = Desk.phoneOrder(Desk.DOCTOR, Desk.child("小米", ""), "发热,", "", true);
        Desk.doctor(Desk.DOCTOR);
        Desk.accept(order, -1);

        DoctorMyOrderActivity orders = TestServer.open(DoctorMyOrderActivity.class, Desk.intent(DoctorMyOrderActivity.class));
        final ListView list = Desk.list(orders, R.id.mPLV_DataList);
        TestServer.waitFor("all orders", () -> Desk.ids(list).contains(order));
        // mTv_Item02 switches to the phone tab; the wait also checks the adapter type, so the
        // all-orders list still on screen cannot satisfy it.
        orders.findViewById(R.id.mTv_Item02).performClick();
        TestServer.waitFor("the phone orders", () -> Desk.shown(list) instanceof DoctorPhoneConsultationAdapter
                && Desk.ids(list).contains(order));
        Desk.pullUp(orders, R.id.mPLV_DataList);
        // A set of the ids smaller than the list means some order was listed twice once the next
        // page was added.
        assertEquals("no order twice", new HashSet<>(Desk.ids(list)).size(), Desk.ids(list).size());
        orders.findViewById(R.id.head_right_layout).performClick();
        // The filter popup is reached through the application shadow's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.all_of_textView).performClick();     // all states
        TestServer.waitFor("the phone orders again", () -> Desk.ids(list).contains(order));
        Desk.pullUp(orders, R.id.mPLV_DataList);
        assertEquals("no order twice", new HashSet<>(Desk.ids(list)).size(), Desk.ids(list).size());

        orders.findViewById(R.id.head_right_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.cancel_textView).performClick();      // calling again (7): none
        // With no match the list shows an EmptyAdapter instead of the order adapter, and ids finds
        // no order rows in it.
        TestServer.waitFor("the empty list", () -> Desk.shown(list) instanceof EmptyAdapter);
        assertTrue(Desk.ids(list).isEmpty());
    }
}
