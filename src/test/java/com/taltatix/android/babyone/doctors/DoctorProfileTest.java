/*
 * Tests the doctor screens against the test server under Robolectric: profile, following, review
 * lists, my doctors, QR scans, rating and thank-you payment. Patient.logIn runs before each test.
 * Each test then seeds server state through Patient helpers, builds a screen from an explicit
 * intent, and polls with TestServer.waitFor until asynchronous replies reach the views. Assertions
 * read text views, adapter rows built with getView, the latest toast or dialog, started intents,
 * and server state read back through Patient.
 */
package com.taltatix.android.babyone.doctors;

import static com.taltatix.android.babyone.doctors.Patient.LI;
import com.taltatix.android.babyone.TestServer;
import static com.taltatix.android.babyone.doctors.Patient.WANG;
import static com.taltatix.android.babyone.doctors.Patient.CHEN;
import static com.taltatix.android.babyone.doctors.Patient.ZHANG;
import static com.taltatix.android.babyone.doctors.Patient.ZHOU;
import static com.taltatix.android.babyone.doctors.Patient.inner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.protocol.CommandArgument;
import com.android.componentslib.view.tagflowlayout.TagFlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.BarCodeScanResultActivity;
import com.taltatix.android.babyone.activity.DoctorCommentsActivity;
import com.taltatix.android.babyone.activity.DoctorDetailInfoActivity;
import com.taltatix.android.babyone.activity.DoctorSendTheMindActivity;
import com.taltatix.android.babyone.activity.MyDoctorActivity;
import com.taltatix.android.babyone.activity.OrderCommentsDataListActivity;
import com.taltatix.android.babyone.activity.WebViewActivity;
import com.taltatix.android.babyone.adapter.DoctorRecommendDataListAdapter;
import com.taltatix.android.babyone.adapter.OrderCommentsDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.OrderComments;
import com.taltatix.babyone.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Doctor profile, following, reviews, thanks and QR scan, against the server. */
@RunWith(RobolectricTestRunner.class)
public class DoctorProfileTest {

    /**
     * Runs before every test, so screens that read getCurrentUser or post reviews find a logged-in
     * patient.
     */
    @Before
    public void logIn() throws Exception {
        Patient.logIn();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Overload for a row view, used on adapter rows built with getView and a null convertView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Opens the profile with the DoctorInfo passed whole as the doctor extra; setup drives the
     * screen through create, start and resume.
     */
    private static DoctorDetailInfoActivity profile(DoctorInfo doctor) {
        return Robolectric.buildActivity(DoctorDetailInfoActivity.class, intent(DoctorDetailInfoActivity.class)
                .putExtra(DoctorDetailInfoActivity.EXTRA_DATA_DOCTOR, doctor)).setup().get();
    }

    /** Opened from the doctor scheme page, the profile shows the doctor, the prices and the reviews, newest first. */
    @Test
    public void viewADoctorsProfile() throws Exception {
        // Two reviews for LI, the second without text; because the list is newest first, the empty
        // one lands at row 0 and shows the placeholder.
        assertEquals(0, Patient.review(LI, Patient.newOrderId(), "讲解很清楚", 5).resultCode);
        assertEquals(0, Patient.review(LI, Patient.newOrderId(), "", 4).resultCode);
        // Only the doctor id reaches the page, inside a CommandArgument map, and the assertions
        // wait until the page has filled itself from the server.
        Intent scheme = intent(DoctorDetailInfoActivity.class)
                .putExtra("command_argument", new CommandArgument(Collections.singletonMap("doctor_id", String.valueOf(LI))));
        final DoctorDetailInfoActivity page = Robolectric.buildActivity(DoctorDetailInfoActivity.class, scheme).setup().get();
        final ListView reviews = (ListView) page.findViewById(R.id.mLv_DataList);
        // The list adapter becomes OrderCommentsDataListAdapter once the reviews have loaded,
        // which marks the page as filled.
        TestServer.waitFor("the doctor and her reviews", () -> reviews.getAdapter() instanceof OrderCommentsDataListAdapter);

        assertEquals("李晓梅", text(page, R.id.mTv_UserName));
        assertEquals("医生详情", ((TextView) page.findViewById(R.id.mTitleBar).findViewById(R.id.mTv_TitleBarTitle)).getText().toString());
        assertEquals("副主任医师", text(page, R.id.mTv_Title));
        assertEquals("首都儿童医院", text(page, R.id.mTv_Hospital));
        assertEquals("40.0元/10分钟", text(page, R.id.activity_doctor_detail_phone_consultation_textView));
        assertEquals("20.0元/1次", text(page, R.id.activity_doctor_detail_picture_consultation_textView));
        assertEquals("58", text(page, R.id.activity_doctor_detail_service_textView));
        assertEquals("work years + 2 specialties", 3, ((TagFlowLayout) page.findViewById(R.id.id_flowlayout)).getChildCount());
        assertEquals(2, reviews.getAdapter().getCount());
        assertEquals("该用户没有填写评价内容", text(reviews.getAdapter().getView(0, null, reviews), R.id.mTv_Content));
        assertEquals("讲解很清楚", text(reviews.getAdapter().getView(1, null, reviews), R.id.mTv_Content));
        // The reviewer name on a row is the current user's mobile.
        assertEquals(AppService.getInstance().getCurrentUser().mobile, text(reviews.getAdapter().getView(1, null, reviews), R.id.mTv_UserName));

        page.findViewById(R.id.mRL_Item01).performClick();
        // getNextStartedActivity takes intents off the shadow's queue in start order, so each read
        // returns the screen started by the click just before it.
        Intent phone = shadowOf(page).getNextStartedActivity();
        assertEquals("com.taltatix.android.babyone.activity.QuickQuestionActivity", phone.getComponent().getClassName());
        assertEquals(LI, ((DoctorInfo) phone.getSerializableExtra("EXTRA_DATA_DOCTOR")).id);
        page.findViewById(R.id.mRL_Item02).performClick();
        Intent picture = shadowOf(page).getNextStartedActivity();
        assertEquals("com.taltatix.android.babyone.activity.GuidingPatientsActivity", picture.getComponent().getClassName());
        assertEquals(2, picture.getIntExtra("EXTRA_DATA_ORDER_TYPE", -1));
        page.findViewById(R.id.activity_doctor_detail_show_evaluate_textView).performClick();
        assertEquals(OrderCommentsDataListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Follow and unfollow; the button and the follower count follow the server. */
    @Test
    public void followAndUnfollowADoctor() throws Exception {
        // The follower count is read before opening, so the expected counts are relative to it
        // rather than fixed numbers.
        int before = Patient.doctor(WANG).attention_times;
        DoctorDetailInfoActivity page = profile(Patient.doctor(WANG));
        final TextView follow = (TextView) page.findViewById(R.id.mTv_Attention);
        // The button text stays empty until the follow state arrives from the server.
        TestServer.waitFor("the follow state", () -> follow.getText().length() > 0);
        assertEquals("+ 关注", follow.getText().toString());

        follow.performClick();
        TestServer.waitFor("followed", () -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The page's follower count moves with each click: before + 1 after following, and back to
        // before after unfollowing.
        assertEquals(String.valueOf(before + 1), text(page, R.id.activity_doctor_detail_hot_point_textView));
        // Patient.followed reads the server, so this checks that the follow was stored and not
        // only drawn.
        assertEquals(WANG, Patient.followed().get(0).id);

        follow.performClick();
        TestServer.waitFor("unfollowed", () -> "+ 关注".equals(follow.getText().toString()));
        assertEquals(String.valueOf(before), text(page, R.id.activity_doctor_detail_hot_point_textView));
        assertTrue(Patient.followed().isEmpty());
    }

    /** All of a doctor's reviews, newest first, with the reviewer and the date; a pull-down brings in a new one. */
    @Test
    public void readAllReviewsOfADoctor() throws Exception {
        // Three reviews for ZHOU; the last one posted is expected at row 0 and the first at row 2.
        Patient.review(ZHOU, Patient.newOrderId(), "处理伤口很快", 5);
        Patient.review(ZHOU, Patient.newOrderId(), "等了很久", 2);
        Patient.review(ZHOU, Patient.newOrderId(), "态度好", 4);
        OrderCommentsDataListActivity page = Robolectric.buildActivity(OrderCommentsDataListActivity.class,
                intent(OrderCommentsDataListActivity.class).putExtra(OrderCommentsDataListActivity.EXTRA_DATA_DOCTOR, Patient.doctor(ZHOU))).setup().get();
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.mPLV_DataList)).getRefreshableView();
        TestServer.waitFor("the reviews", () -> inner(list) instanceof OrderCommentsDataListAdapter);
        Adapter rows = inner(list);
        assertEquals(3, rows.getCount());
        assertEquals("态度好", ((OrderComments.OrderCommentsList) rows.getItem(0)).comments);
        assertEquals("处理伤口很快", text(rows.getView(2, null, list), R.id.mTv_Content));
        // No thanks was paid with these reviews, so the amount shows as zero.
        assertEquals("心意0.00元", text(rows.getView(2, null, list), R.id.mTv_Money));
        assertTrue(text(rows.getView(0, null, list), R.id.mTv_DateTime).length() > 0);

        // Posted after the list loaded, so only the pull-down below can bring it in.
        Patient.review(ZHOU, Patient.newOrderId(), "复诊也很耐心", 5);
        // false drags down from the top, which is a refresh.
        TestServer.pull((PullToRefreshListView) page.findViewById(R.id.mPLV_DataList), false);
        TestServer.waitFor("the new review after a pull-down", () -> inner(list).getCount() == 4);

        // A doctor with no reviews yet: the first one comes with a pull-down, and a pull-up adds no copy of it.
        OrderCommentsDataListActivity none = Robolectric.buildActivity(OrderCommentsDataListActivity.class,
                intent(OrderCommentsDataListActivity.class).putExtra(OrderCommentsDataListActivity.EXTRA_DATA_DOCTOR, Patient.doctor(CHEN))).setup().get();
        final PullToRefreshListView pulled = (PullToRefreshListView) none.findViewById(R.id.mPLV_DataList);
        // The first pull-down returns nothing; waiting for the refresh to end keeps the next pull
        // from starting during it.
        TestServer.pull(pulled, false);
        TestServer.waitFor("an empty refresh", () -> !pulled.isRefreshing());
        Patient.review(CHEN, Patient.newOrderId(), "很细心", 5);
        TestServer.pull(pulled, false);
        // The adapter type changes once a non-empty page arrives.
        TestServer.waitFor("the first review", () -> inner(pulled.getRefreshableView()) instanceof OrderCommentsDataListAdapter);
        // A pull-up from the end of the list; the count of 1 afterwards shows the single review
        // was not appended a second time.
        TestServer.pull(pulled, true);
        TestServer.waitFor("the pull-up", () -> !pulled.isRefreshing());
        assertEquals(1, inner(pulled.getRefreshableView()).getCount());
    }

    /** My doctors and the doctors I follow, latest first; a long press takes one out of each. */
    @Test
    public void myDoctorsAndFollowedDoctors() throws Exception {
        // Wang is added before Li and Zhang is followed before Zhou; both tabs are expected to
        // list the latest first.
        Patient.addMyDoctor(WANG);
        Patient.addMyDoctor(LI);
        Patient.follow(ZHANG);
        Patient.follow(ZHOU);
        MyDoctorActivity page = Robolectric.buildActivity(MyDoctorActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.mPLV_DataList)).getRefreshableView();
        TestServer.waitFor("my doctors", () -> inner(list) instanceof DoctorRecommendDataListAdapter);
        assertEquals("李晓梅", ((DoctorInfo) inner(list).getItem(0)).name);
        assertEquals("王建华", ((DoctorInfo) inner(list).getItem(1)).name);

        // A long press on row 1, Wang, opens a dialog whose first item removes the doctor.
        inner(list).getView(1, null, list).findViewById(R.id.mRL_Item).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mLv_Items)).performItemClick(null, 0, 0);
        // Waits on the server list first and then separately on the page, as the two update at
        // different moments.
        TestServer.waitFor("Dr Wang taken out", () -> Patient.myDoctors().size() == 1);
        assertEquals(LI, Patient.myDoctors().get(0).id);
        TestServer.waitFor("the list without Dr Wang", () -> inner(list).getCount() == 1);

        // mTv_Item02 switches the same list to the followed doctors.
        page.findViewById(R.id.mTv_Item02).performClick();
        assertEquals("周伟", ((DoctorInfo) inner(list).getItem(0)).name);
        assertEquals("张敏", ((DoctorInfo) inner(list).getItem(1)).name);
        // Row 0 is now Zhou, the last one followed, whose removal is checked through the toast and
        // on the server.
        inner(list).getView(0, null, list).findViewById(R.id.mRL_Item).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mLv_Items)).performItemClick(null, 0, 0);
        TestServer.waitFor("Dr Zhou unfollowed", () -> Patient.followed().size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ZHANG, Patient.followed().get(0).id);
        TestServer.waitFor("the list without Dr Zhou", () -> inner(list).getCount() == 1);
        assertEquals("张敏", ((DoctorInfo) inner(list).getItem(0)).name);
    }

    /** A scanned doctor card adds the doctor and opens my doctors; a scanned web link opens the web page. */
    @Test
    public void scanAQrCode() throws Exception {
        // The barcode carries a doctor_id parameter; the page adds that doctor, shows a toast,
        // opens my doctors and finishes itself, which the wait polls through isFinishing.
        BarCodeScanResultActivity card = Robolectric.buildActivity(BarCodeScanResultActivity.class, intent(BarCodeScanResultActivity.class)
                .putExtra(BarCodeScanResultActivity.EXTRA_DATA_BARCODE, "doctor_id=0009000002")).setup().get();
        TestServer.waitFor("the doctor added", card::isFinishing);
        assertEquals("已添加到我的医生", ShadowToast.getTextOfLatestToast());
        assertEquals(MyDoctorActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LI, Patient.myDoctors().get(0).id);

        // A web link needs no server call, so the web page intent and the finishing are checked
        // right after setup without waiting.
        BarCodeScanResultActivity link = Robolectric.buildActivity(BarCodeScanResultActivity.class, intent(BarCodeScanResultActivity.class)
                .putExtra(BarCodeScanResultActivity.EXTRA_DATA_BARCODE, "https://example.com/babyone")).setup().get();
        Intent web = shadowOf(link).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/babyone", web.getStringExtra("url"));
        assertTrue(link.isFinishing());
    }

    /** Rate an order's doctor (three stars and a text); the review is kept, then the thanks page is offered. */
    @Test
    public void rateADoctorAfterAConsultation() throws Exception {
        // The order this review belongs to; the same id is checked on the stored review and on the
        // thanks intent.
        long order = Patient.newOrderId();
        final DoctorCommentsActivity page = Robolectric.buildActivity(DoctorCommentsActivity.class, intent(DoctorCommentsActivity.class)
                .putExtra(DoctorCommentsActivity.EXTRA_DATA_ORDER_ID, order)
                .putExtra(DoctorCommentsActivity.EXTRA_DATA_DOCTOR_ID, WANG)).setup().get();
        // The doctor's name arrives from the server after setup.
        TestServer.waitFor("the doctor", () -> "王建华".equals(text(page, R.id.mTv_Name)));
        assertEquals("主任医师", text(page, R.id.mTv_Title));

        // Clicking the third star gives a rating of 3, as the stored review shows below.
        page.findViewById(R.id.mChk_Star3).performClick();
        ((EditText) page.findViewById(R.id.mEdt_Content)).setText("医生很专业");
        page.findViewById(R.id.mBtn_Commit).performClick();
        // The thanks dialog appears after the commit, so the server review is read only once it
        // shows.
        TestServer.waitFor("the question about thanks", () -> ShadowDialog.getLatestDialog() != null);
        // Row 0 is the newest review of WANG, the one just posted.
        OrderComments.OrderCommentsList mine = Patient.reviews(WANG).list.get(0);
        assertEquals(order, mine.order_id);
        assertEquals(3, mine.star);
        assertEquals("医生很专业", mine.comments);

        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.mBtn_PositiveButton).performClick();
        Intent thanks = shadowOf(page).getNextStartedActivity();
        assertEquals(DoctorSendTheMindActivity.class.getName(), thanks.getComponent().getClassName());
        assertEquals(order, thanks.getLongExtra(DoctorSendTheMindActivity.EXTRA_DATA_ORDER_ID, -1));
        // Feeding RESULT_OK back from the thanks screen makes the rating page finish with status
        // 10 in its result.
        shadowOf(page).receiveResult(thanks, Activity.RESULT_OK, new Intent());
        assertTrue(page.isFinishing());
        assertEquals(10, shadowOf(page).getResultIntent().getIntExtra(DoctorCommentsActivity.EXTRA_DATA_ORDER_STATUS, -1));
    }

    /** A thank-you amount makes a thanks order on the server and opens its payment; paid, the page reports status 10. */
    @Test
    public void sendAThankYouPayment() throws Exception {
        final DoctorSendTheMindActivity page = Robolectric.buildActivity(DoctorSendTheMindActivity.class, intent(DoctorSendTheMindActivity.class)
                .putExtra(DoctorSendTheMindActivity.EXTRA_DATA_DOCTOR_INFO, Patient.doctor(LI))).setup().get();
        // The doctor name comes from the extra, and the client name from the logged-in user.
        assertEquals("李晓梅", text(page, R.id.mTv_Doctor_Name));
        assertEquals(AppService.getInstance().getCurrentUser().username, text(page, R.id.mTv_Client_Name));

        // mTv_Item3 picks an amount; the page creates a thanks order on the server before starting
        // the payment screen, so that screen is awaited.
        page.findViewById(R.id.mTv_Item3).performClick();
        // A one-element array, because the lambda can capture only effectively final locals and
        // the polled intent must be kept once it is taken off the queue.
        final Intent[] pay = new Intent[1];
        TestServer.waitFor("the payment screen", () -> (pay[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals("com.taltatix.android.babyone.activity.PaymentActivity", pay[0].getComponent().getClassName());
        assertTrue("the server's thanks order", pay[0].getLongExtra("EXTRA_DATA_ORDER_ID", -1) > 0);
        assertEquals(5, pay[0].getIntExtra("EXTRA_DATA_ORDER_TYPE", -1));
        assertEquals(10.0, pay[0].getDoubleExtra("EXTRA_DATA_PAYMENT_MONEY", 0), 0.001);

        // A paid result from the payment screen closes this page with status 10, the same status
        // the rating page reports.
        shadowOf(page).receiveResult(pay[0], Activity.RESULT_OK, new Intent());
        assertTrue(page.isFinishing());
        assertEquals(10, shadowOf(page).getResultIntent().getIntExtra(DoctorSendTheMindActivity.EXTRA_DATA_ORDER_STATUS, -1));
    }
}
