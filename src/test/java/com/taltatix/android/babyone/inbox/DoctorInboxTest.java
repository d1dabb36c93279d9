/*
 * Robolectric walk-throughs of the doctor screens: going on and off duty, seeing and deleting
 * requests in the inbox tabs, browsing the doctor's own orders by tab and state filter, reading a
 * phone consultation and calling, and accepting an image-text consultation into the chat. Each
 * test first makes the parent's data through Desk while a parent is logged in, then logs in as
 * DOCTOR and drives the screens. Where the outcome belongs to the parent, the test switches back
 * to read the order status. Screen loads are asynchronous, so checks poll with TestServer.waitFor.
 */
package com.taltatix.android.babyone.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorFreeCallingActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorMyOrderActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorOnlineQuestionInformationActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorPhoneConsultationInformationActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.babyone.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The doctor's inbox and orders and a consultation's detail, accept and call. */
@RunWith(RobolectricTestRunner.class)
public class DoctorInboxTest {

    @Before
    public void fresh() throws Exception {
        Desk.reset();
    }

    @After
    public void closeAll() {
        TestServer.closeAll();
    }

    /** The doctor goes on duty with the header switch, then off duty after confirming; getDoctorInfo reads it back. */
    @Test
    public void goesOnlineAndOffline() throws Exception {
        Desk.doctor(Desk.DOCTOR);
        FragmentActivity home = Desk.home();
        CheckBox online = (CheckBox) home.findViewById(R.id.head_right_checkBox);
        // The switch reflects the record Desk.doctor loaded, and DOCTOR starts off duty.
        assertFalse("off duty as data.json has it", online.isChecked());

        // Going on duty needs no confirmation: the click alone leads to the toast and to stored
        // status 1.
        online.performClick();
        TestServer.waitFor("the on-duty toast", () -> "您已上线，可以接诊了".equals(ShadowToast.getTextOfLatestToast()));
        // Both the toast and the stored status are waited for before the record is read.
        TestServer.waitFor("the record on duty", () -> AppConfig.getInstance().getLastLoginDoctorOnLineStatus() == 1);
        assertEquals(1, AppService.getInstance().getDoctorInfo().online_status);

        online.performClick();
        // Going off duty shows a confirmation dialog, and only the positive button lets the change
        // through.
        Desk.confirmLatestDialog(true);
        TestServer.waitFor("the record off duty", () -> AppConfig.getInstance().getLastLoginDoctorOnLineStatus() == 0);
        assertFalse(online.isChecked());
        assertEquals(0, AppService.getInstance().getDoctorInfo().online_status);
    }

    /** Paid phone and image-text requests for the doctor and for any doctor show in the two tabs; a long press deletes one. */
    @Test
    public void seesNewRequestsAndDeletesOne() throws Exception {
        // Five orders from one parent: phone and image-text, each for DOCTOR and for any doctor
        // (-1), plus an unpaid phone order for DOCTOR that must not appear.
        Desk.parent();
        long child = Desk.child("小米", "");
        long phoneMine = Desk.phoneOrder(Desk.DOCTOR, child, "发热,", "发烧一天", true);
        long phoneAny = Desk.phoneOrder(-1, child, "咳嗽,", "咳嗽三天", true);
        long unpaid = Desk.phoneOrder(Desk.DOCTOR, child, "腹泻,", "", false);
        long pictureMine = Desk.imageTextOrder(Desk.DOCTOR, child, "皮疹,", "脸上起红疹");
        long pictureAny = Desk.imageTextOrder(-1, child, "", "吃奶少");

        Desk.doctor(Desk.DOCTOR);
        FragmentActivity home = Desk.home();
        final ListView list = Desk.list(home, R.id.mPullToRefreshListView);
        List<Long> phone = Desk.ids(list);
        // phoneAny was made after phoneMine but must be listed above it.
        assertTrue(phone.indexOf(phoneAny) < phone.indexOf(phoneMine) && phone.indexOf(phoneMine) >= 0);
        assertFalse("not paid yet", phone.contains(unpaid));
        // The row is built by the adapter for that order, and its order-number label holds the id
        // after a fixed prefix.
        assertEquals("订单号：" + phoneMine, ((TextView) Desk.row(list, phoneMine)
                .findViewById(R.id.item_phone_consultation_order_id_textView)).getText().toString());

        final View pictureTab = home.findViewById(R.id.fragment_phone_consultation_right_radioButton);
        // Clicking the tab on each try repeats the request until both image-text orders appear.
        TestServer.waitFor("the image-text requests", () -> {
            pictureTab.performClick();
            return Desk.ids(list).contains(pictureMine) && Desk.ids(list).contains(pictureAny);
        });
        // The image-text tab replaces the phone rows rather than adding to them.
        assertFalse(Desk.ids(list).contains(phoneMine));

        // A long press on the row asks for confirmation, and the positive button deletes it.
        Desk.row(list, pictureAny).findViewById(R.id.item_phone_consultation_layout).performLongClick();
        Desk.confirmLatestDialog(true);
        TestServer.waitFor("the row gone", () -> !Desk.ids(list).contains(pictureAny));

        // the doctor home opened again no longer brings the deleted request
        Desk.reset();
        // A second host built from scratch; pictureMine is waited for as proof the tab has loaded
        // before checking that pictureAny is gone.
        FragmentActivity again = Desk.home();
        final ListView list2 = Desk.list(again, R.id.mPullToRefreshListView);
        final View pictureTab2 = again.findViewById(R.id.fragment_phone_consultation_right_radioButton);
        TestServer.waitFor("the image-text tab again", () -> {
            pictureTab2.performClick();
            return Desk.ids(list2).contains(pictureMine);
        });
        assertFalse(Desk.ids(list2).contains(pictureAny));
    }

    /** All / phone / image-text tabs of the doctor's own orders, and the state filter of the all tab. */
    @Test
    public void browsesOrdersWithFilters() throws Exception {
        Desk.parent();
        long child = Desk.child("大宝", "");
        // taken and picture are accepted below, waiting is not, so the state filter can tell them
        // apart.
        long taken = Desk.phoneOrder(Desk.DOCTOR, child, "发热,", "发烧", true);
        long waiting = Desk.phoneOrder(Desk.DOCTOR, child, "咳嗽,", "咳嗽", true);
        long picture = Desk.imageTextOrder(Desk.DOCTOR, child, "皮疹,", "红疹");
        long parent = AppService.getInstance().getCurrentUser().uid;
        Desk.doctor(Desk.DOCTOR);
        Desk.accept(taken, -1);
        Desk.accept(picture, parent);

        DoctorMyOrderActivity orders = TestServer.open(DoctorMyOrderActivity.class, Desk.intent(DoctorMyOrderActivity.class));
        final ListView list = Desk.list(orders, R.id.mPLV_DataList);
        TestServer.waitFor("all orders", () -> Desk.ids(list).containsAll(List.of(taken, waiting, picture)));

        orders.findViewById(R.id.head_right_layout).performClick();
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("the filter of 2 and 11", "已取消", ((TextView) filters.findViewById(R.id.cancel_textView)).getText().toString());
        // This filter keeps the accepted orders: both taken ones stay, and the waiting one drops
        // out.
        filters.findViewById(R.id.consultation_textView).performClick();
        TestServer.waitFor("the taken ones", () -> Desk.ids(list).containsAll(List.of(taken, picture))
                && !Desk.ids(list).contains(waiting));

        // mTv_Item02 and mTv_Item03 are the phone and image-text tabs, and each keeps only its
        // kind of order.
        orders.findViewById(R.id.mTv_Item02).performClick();
        TestServer.waitFor("phone orders", () -> Desk.ids(list).containsAll(List.of(taken, waiting))
                && !Desk.ids(list).contains(picture));
        Intent detail = Desk.open(orders, list, waiting);
        assertEquals(DoctorPhoneConsultationInformationActivity.class.getName(), detail.getComponent().getClassName());
        // A paid phone order not yet accepted is opened with status 5, the same status the call
        // screen receives in the next test.
        assertEquals(5, detail.getIntExtra("order_status", -1));

        orders.findViewById(R.id.mTv_Item03).performClick();
        TestServer.waitFor("image-text orders", () -> Desk.ids(list).contains(picture) && !Desk.ids(list).contains(taken));
    }

    /** From the inbox the doctor reads a phone question and the child's file, reads a guided one, and calls the parent. */
    @Test
    public void reviewsAPhoneConsultationAndCalls() throws Exception {
        Desk.parent();
        // The allergy text and the guided order's temperature are what the detail tabs are checked
        // against later.
        long child = Desk.child("小米", "青霉素过敏");
        long order = Desk.phoneOrder(Desk.DOCTOR, child, "发热,咳嗽", "发烧两天，夜里咳嗽", true);
        long guided = Desk.guidedPhoneOrder(Desk.DOCTOR, child, "38.5℃");

        Desk.doctor(Desk.DOCTOR);
        FragmentActivity home = Desk.home();
        ListView list = Desk.list(home, R.id.mPullToRefreshListView);
        final DoctorPhoneConsultationInformationActivity detail = TestServer.open(DoctorPhoneConsultationInformationActivity.class,
                Desk.open(home, list, order));
        // The detail loads asynchronously, so the question text is polled before the labels are
        // read.
        TestServer.waitFor("the question", () -> "发烧两天，夜里咳嗽".equals(Desk.text(detail, R.id.mTv_Content)));
        assertEquals("病情标签：发热,咳嗽", Desk.text(detail, R.id.fragment_consultation_type_textView));
        assertEquals("咨询费用：¥45.0", Desk.text(detail, R.id.fragment_consultation_price_textView));

        detail.findViewById(R.id.activity_phone_consultation_right_radioButton).performClick();
        // The file tab's views may not exist until it is shown, hence the null check before
        // reading the allergy text.
        TestServer.waitFor("the child's file", () -> detail.findViewById(R.id.mTv_AllergicHistory) != null
                && "青霉素过敏".equals(Desk.text(detail, R.id.mTv_AllergicHistory)));
        // This view id comes from the chat library's R, not the app's.
        assertEquals("小米", Desk.text(detail, com.android.chatlib.R.id.mTv_Name));
        assertEquals("女", Desk.text(detail, R.id.mTv_Sex));
        assertEquals("未填写", Desk.text(detail, R.id.mTv_FamilyHistory));
        detail.findViewById(R.id.activity_phone_consultation_left_radioButton).performClick();
        // Idling lets the tab switch run before the question view is checked again.
        Desk.idle();
        assertTrue("the question again", detail.findViewById(R.id.mTv_Content).isShown());

        View call = detail.findViewById(R.id.mBtn_Call);
        assertEquals(View.VISIBLE, call.getVisibility());
        // Calling starts the free-calling screen with the order id and status 5, and finishes the
        // detail.
        call.performClick();
        Intent calling = shadowOf(detail).getNextStartedActivity();
        assertEquals(DoctorFreeCallingActivity.class.getName(), calling.getComponent().getClassName());
        assertEquals(order, calling.getLongExtra(DoctorFreeCallingActivity.ORDER_ID, -1));
        assertEquals(5, calling.getIntExtra(DoctorFreeCallingActivity.ORDER_STATE, -1));
        assertTrue(detail.isFinishing());

        // The guided order is opened from the same home; only fever was answered, so only the
        // fever section shows.
        final DoctorPhoneConsultationInformationActivity file = TestServer.open(DoctorPhoneConsultationInformationActivity.class,
                Desk.open(home, list, guided));
        TestServer.waitFor("the questionnaire", () -> "38.5℃".equals(Desk.text(file, R.id.mTv_Temperature)));
        assertEquals(View.VISIBLE, file.findViewById(R.id.mLL_Fever).getVisibility());
        assertEquals(View.GONE, file.findViewById(R.id.mLL_Cough).getVisibility());
    }

    /** The doctor opens an image-text request, accepts it and lands in the chat; the parent's order is now taken. */
    @Test
    public void acceptsAnImageTextConsultation() throws Exception {
        String parent = Desk.parent();
        long child = Desk.child("二宝", "");
        long order = Desk.imageTextOrder(Desk.DOCTOR, child, "皮疹", "脸上起红疹两天");
        // A second, open request shows that both kinds of image-text request are listed together.
        long other = Desk.imageTextOrder(-1, child, "", "吃奶少");

        Desk.doctor(Desk.DOCTOR);
        FragmentActivity home = Desk.home();
        final ListView list = Desk.list(home, R.id.mPullToRefreshListView);
        final View pictureTab = home.findViewById(R.id.fragment_phone_consultation_right_radioButton);
        TestServer.waitFor("the image-text requests", () -> {
            pictureTab.performClick();
            return Desk.ids(list).containsAll(List.of(order, other));
        });
        final DoctorOnlineQuestionInformationActivity detail = TestServer.open(DoctorOnlineQuestionInformationActivity.class,
                Desk.open(home, list, order));
        TestServer.waitFor("the question", () -> "脸上起红疹两天".equals(Desk.text(detail, R.id.mTv_Content)));
        assertEquals("立即接单", Desk.text(detail, R.id.mBtn_Call));
        // Switches file, question, file, to check that coming back still shows the file.
        for (int tab : new int[] {R.id.activity_phone_consultation_right_radioButton,
                R.id.activity_phone_consultation_left_radioButton, R.id.activity_phone_consultation_right_radioButton}) {
            detail.findViewById(tab).performClick();    // the child's file, the question, the file again
            Desk.idle();
        }
        assertTrue("the child's file again", detail.findViewById(R.id.mTv_Sex).isShown());

        // Accepting finishes the detail, starts ChatActivity for the order, and sets the my-orders
        // red dot in AppConfig.
        detail.findViewById(R.id.mBtn_Call).performClick();
        TestServer.waitFor("the chat", () -> detail.isFinishing());
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(order, chat.getLongExtra("ORDER_ID", -1));
        assertTrue("my orders dot", AppConfig.getInstance().getMyOrderRedPointStatus());

        // Back as the parent, the order reads status 6 with DOCTOR as its doctor.
        Desk.logInAs(parent);
        assertEquals(6, Desk.status(order).order_status);
        assertEquals(Desk.DOCTOR, Desk.status(order).doctor_id);

        // the doctor calls again (7): the detail opened at that status goes on into the chat
        Desk.doctor(Desk.DOCTOR);
        // The call-again request goes through the API, then the detail is opened directly with the
        // extras a row would pass and order_status 7.
        Reply<ApiResult> again = new Reply<>();
        AppService.getInstance().doctorCallAgainAsync(order, again);
        assertEquals(0, again.await().resultCode);
        final DoctorOnlineQuestionInformationActivity resumed = TestServer.open(DoctorOnlineQuestionInformationActivity.class,
                Desk.intent(DoctorOnlineQuestionInformationActivity.class).putExtra("orderId", order)
                        .putExtra("childId", child).putExtra("order_status", 7));
        // At this status the button offers to continue rather than accept, and its click goes
        // straight to ChatActivity.
        assertEquals("继续解答", Desk.text(resumed, R.id.mBtn_Call));
        resumed.findViewById(R.id.mBtn_Call).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // still gets it.
        TestServer.waitFor("the chat again", () -> shadowOf(resumed).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(resumed).getNextStartedActivity().getComponent().getClassName());
    }
}
