/*
 * Robolectric tests of making a quick question, from choosing symptom labels through creating,
 * uploading and paying the order to the calling screen. They also test the server's rules for
 * orders, including which checks reject an order, whose order it is, cancel and refund, a doctor
 * taking and serving it, and the thanks payment. Tests switch between the user and a doctor with
 * Customer.logInAs, since every AppService call acts for the current user. The screens are opened
 * with TestServer.open. Activity results are passed back by hand, and the server's order status
 * numbers and wallet balances are checked after each step.
 */
package com.taltatix.android.babyone.orders;

import static org.junit.Assert.assertEquals;
import com.taltatix.android.babyone.TestServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.taltatix.android.babyone.activity.QuickQuestionActivity;
import com.taltatix.android.babyone.activity.QuickQuestionCreateOrderActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorFreeCallingActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.OrderListInfo;
import com.taltatix.babyone.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Quick question (phone consultation) orders: describe, order and pay, see the doctor; the order rules. */
@RunWith(RobolectricTestRunner.class)
public class QuickQuestionTest {
    /** One of data.json's doctors: phone price 30, not a special doctor (discounts apply). */
    private static final long DOCTOR = 9000004;

    /**
     * The logged-in user's mobile, used to switch back after acting as a doctor and to fill the
     * order form.
     */
    private String mMobile;

    @Before
    public void logIn() throws Exception {
        // The selected-image list is static and one test adds a photo to it, so it is reset before
        // each test.
        MediaStoreConstants.resetMediaConstntsSelectItemAndList();
        mMobile = Customer.logIn();
    }

    @After
    public void closeAll() {
        TestServer.closeAll();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a missing toast into "null", so the assertion fails with a message
     * instead of a NullPointerException.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static Intent intentFor(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** At least one label is needed; the labels, the text and the doctor go on to the order screen. */
    @Test
    public void describeAProblemForADoctor() throws Exception {
        DoctorInfo doctor = Customer.doctor(DOCTOR);
        QuickQuestionActivity ask = TestServer.open(QuickQuestionActivity.class,
                intentFor(QuickQuestionActivity.class).putExtra(QuickQuestionActivity.EXTRA_DATA_DOCTOR, doctor));
        // The first submit has no label checked, so the activity shows a toast and starts nothing.
        ask.findViewById(R.id.mBtn_Commit).performClick();
        assertEquals("请至少选择一个症状标签", toast());
        assertNull(shadowOf(ask).getNextStartedActivity());

        ((CheckBox) ask.findViewById(R.id.mChk_Label01)).setChecked(true);
        ((CheckBox) ask.findViewById(R.id.mChk_Label02)).setChecked(true);
        ((EditText) ask.findViewById(R.id.mEdt_Content)).setText("夜里咳嗽，发烧38度");
        // The text has 10 characters, so the counter shows 500 - 10 = 490 left.
        assertEquals("490/500", text(ask, R.id.mTv_Length));
        ask.findViewById(R.id.mBtn_Commit).performClick();

        ShadowActivity.IntentForResult next = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(11024, next.requestCode);
        assertEquals(QuickQuestionCreateOrderActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.intent.getIntExtra(QuickQuestionCreateOrderActivity.EXTRA_DATA_TYPE, -1));
        // Each checked label is followed by a comma, so two checked boxes give two entries.
        assertEquals("发烧,咳嗽,", next.intent.getStringExtra(QuickQuestionCreateOrderActivity.EXTRA_DATA_LABEL_DATA));
        assertEquals("夜里咳嗽，发烧38度", next.intent.getStringExtra(QuickQuestionCreateOrderActivity.EXTRA_DATA_SYMPTOM_DATA));
        // The DoctorInfo travels as a Serializable extra, and the id survives the trip.
        assertEquals(DOCTOR, ((DoctorInfo) next.intent.getSerializableExtra(QuickQuestionCreateOrderActivity.EXTRA_DATA_DOCTOR)).id);
    }

    /** The default child and the doctor's price fill in; a bad mobile is caught; a submission cancelled while uploading makes no order, the next one does; it is paid from the wallet, and the waiting screen opens. */
    @Test
    public void createAnOrderAndPayForIt() throws Exception {
        TestServer.addChild("大宝");
        // 50 in the wallet covers the 30 price, leaving the 20.00 checked at the end.
        Customer.recharge(50);
        Intent intent = intentFor(QuickQuestionCreateOrderActivity.class)
                .putExtra(QuickQuestionCreateOrderActivity.EXTRA_DATA_TYPE, 1)
                .putExtra(QuickQuestionCreateOrderActivity.EXTRA_DATA_LABEL_DATA, "发烧,")
                .putExtra(QuickQuestionCreateOrderActivity.EXTRA_DATA_SYMPTOM_DATA, "发烧两天")
                .putExtra(QuickQuestionCreateOrderActivity.EXTRA_DATA_DOCTOR, Customer.doctor(DOCTOR));
        final QuickQuestionCreateOrderActivity create = TestServer.open(QuickQuestionCreateOrderActivity.class, intent);
        // Both the default child and the price load asynchronously, so the test waits for the two
        // together.
        TestServer.waitFor("the child and the price", () -> "大宝".equals(text(create, R.id.mTv_ChildName))
                && "¥30.00".equals(text(create, R.id.mTv_Money)));
        assertEquals("黄丽娟", text(create, R.id.mTv_DoctorName));
        // The mobile field is filled in with the logged-in user's number.
        assertEquals(mMobile, text(create, R.id.mEdt_ClientMobile));

        ((EditText) create.findViewById(R.id.mEdt_ClientMobile)).setText("12345");
        // A five-digit mobile is rejected, and no payment screen starts.
        create.findViewById(R.id.mBtn_Next).performClick();
        assertNull(shadowOf(create).getNextStartedActivity());
        ((EditText) create.findViewById(R.id.mEdt_ClientMobile)).setText(mMobile);
        // A picked photo keeps the upload waiting for the server, so the cancel lands before it ends.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "throat.jpg");
        // ImageIO writes a real 64 by 48 image file for the activity to upload.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        MediaModel picked = new MediaModel();
        picked.url = photo.getPath();
        // The activity reads the photo from the static selected list.
        MediaStoreConstants.SelectedImageList.add(picked);
        create.findViewById(R.id.mBtn_Next).performClick();
        // Cancelling the dialog shown during the upload cuts the submission short.
        ShadowDialog.getLatestDialog().cancel();
        // The activity's log line with an upload count of 0 shows the cancelled run has ended.
        TestServer.waitFor("the cut-short upload", () -> ShadowLog.getLogsForTag("QuickQuestionCreateOrderActivity")
                .stream().anyMatch(log -> log.msg.contains("成功上传数量:0")));
        assertNull(shadowOf(create).getNextStartedActivity());
        create.findViewById(R.id.mBtn_Next).performClick();
        // peek leaves the intent queued, so the next line can still take it.
        TestServer.waitFor("the payment screen", () -> shadowOf(create).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payment = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(11019, payment.requestCode);
        assertEquals(30.0, payment.intent.getDoubleExtra(PaymentActivity.EXTRA_DATA_PAYMENT_MONEY, 0), 0.001);
        long order = payment.intent.getLongExtra(PaymentActivity.EXTRA_DATA_ORDER_ID, -1);
        // The order exists right away but is still unpaid, status 0.
        assertEquals(0, Customer.status(order));

        final PaymentActivity pay = TestServer.open(PaymentActivity.class, payment.intent);
        pay.findViewById(R.id.mLLV_Wallet).performClick();
        TestServer.waitFor("the payment", pay::isFinishing);
        // As in the list test, Robolectric does not deliver the payment result, so it is passed
        // back by hand.
        shadowOf(create).receiveResult(payment.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        Intent calling = shadowOf(create).getNextStartedActivity();
        assertEquals(DoctorFreeCallingActivity.class.getName(), calling.getComponent().getClassName());
        assertEquals(order, calling.getLongExtra(DoctorFreeCallingActivity.ORDER_ID, -1));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // An order for a chosen doctor waits with status 5, while one made with doctor -1 waits
        // with 3.
        assertEquals("paid, waiting for the chosen doctor", 5, Customer.status(order));
        // 50 topped up minus the doctor's price of 30 leaves 20.00.
        assertEquals("20.00", Customer.balance());
    }

    /**
     * Once a doctor took the paid order, the calling screen (opened for status 6, as the order list
     * does) shows that doctor. (Opened for a waiting order it runs endless ripple animations, which
     * Robolectric's main looper never gets past, so the push-driven switch is not driven here.)
     */
    @Test
    public void seeTheDoctorWhoTookTheOrder() throws Exception {
        // newDoctor leaves the doctor logged in, so the test logs back in as the user before
        // topping up and ordering.
        String doctor = Customer.newDoctor("赵医生");
        Customer.logInAs(mMobile);
        Customer.recharge(20);
        long order = Customer.order(-1, TestServer.addChild("大宝"), 20, 20, "发烧,", "发烧两天");
        assertEquals(0, Customer.pay(order, 0, 20).resultCode);
        assertEquals("paid, waiting for any doctor", 3, Customer.status(order));

        Customer.logInAs(doctor);
        Reply<ApiResult> take = new Reply<>();
        // The doctor takes the paid order, which moves it to status 6.
        AppService.getInstance().doctorQuickQuestionReceivingOrdersAsync(order, take);
        assertEquals(0, take.await().resultCode);
        Customer.logInAs(mMobile);
        assertEquals(6, Customer.status(order));

        final DoctorFreeCallingActivity calling = TestServer.open(DoctorFreeCallingActivity.class,
                intentFor(DoctorFreeCallingActivity.class).putExtra(DoctorFreeCallingActivity.ORDER_ID, order)
                        .putExtra(DoctorFreeCallingActivity.ORDER_STATE, 6));
        TestServer.waitFor("the doctor", () -> "赵医生".equals(text(calling, R.id.activity_free_on_calling_doctor_name_textView)));
        assertEquals("首都儿童医院", text(calling, R.id.activity_free_on_calling_doctor_hospital_textView));
        assertEquals("儿内科", text(calling, R.id.activity_free_on_calling_doctor_department_textView));
        // With a doctor shown, the waiting wave image is hidden.
        assertEquals(View.GONE, calling.findViewById(R.id.activity_free_call_wave1_imageView).getVisibility());
    }

    /** An order is checked against the user's children, the doctor's price and the user's discount, and is the user's own. */
    @Test
    public void ordersAreCheckedAndPrivate() throws Exception {
        long child = TestServer.addChild("大宝");
        // The child id -1 is not one of the user's children.
        assertNotEquals("no child", 0, orderResult(DOCTOR, -1, 30, 30).resultCode);
        assertNotEquals("not the doctor's price", 0, orderResult(DOCTOR, child, 20, 20).resultCode);
        // 24 is 80% of the price 30, the rate this user has not earned with this doctor.
        assertNotEquals("a discount the user does not have", 0, orderResult(DOCTOR, child, 30, 24).resultCode);
        assertNotEquals("not one of the price tiers", 0, orderResult(-1, child, 25, 25).resultCode);
        // An order with all values valid is accepted and kept for the checks made as another user.
        long order = Customer.order(DOCTOR, child, 30, 30, "发烧,", "");

        // Logs in a second new user, who owns neither the child nor the order.
        Customer.logIn();
        assertNotEquals("another user's child", 0, orderResult(DOCTOR, child, 30, 30).resultCode);
        Reply<ApiDataResult<List<OrderListInfo>>> read = new Reply<>();
        AppService.getInstance().getOrderInfoAsync(order, read);
        assertNotEquals("another user's order", 0, read.await().resultCode);
        // The second user's wallet payment of the first user's order is rejected as well.
        assertNotEquals(0, Customer.pay(order, 1, 30).resultCode);
    }

    /**
     * An order no doctor took can be cancelled (a paid one is refunded to the wallet); a doctor takes
     * an open order, calls again, and earns its money when it is served; then the user pays 80% with
     * that doctor.
     */
    @Test
    public void cancelTakeAndServeOrders() throws Exception {
        String doctor = Customer.newDoctor("钱医生");
        // Reads the doctor's uid while the doctor is still the current user.
        long doctorId = AppService.getInstance().getCurrentUser().uid;
        Customer.logInAs(mMobile);
        long child = TestServer.addChild("大宝");
        // 40 covers the two orders paid below, leaving 0.00.
        Customer.recharge(40);
        long unpaid = Customer.order(-1, child, 20, 20, "发烧,", "");
        long paid = Customer.order(-1, child, 20, 20, "咳嗽,", "");
        long served = Customer.order(-1, child, 20, 20, "腹泻,", "");
        assertEquals(0, Customer.pay(paid, 0, 20).resultCode);
        assertEquals(0, Customer.pay(served, 0, 20).resultCode);
        assertEquals("0.00", Customer.balance());

        assertEquals(0, cancel(unpaid).resultCode);
        // Cancelling an unpaid order gives status 2.
        assertEquals(2, Customer.status(unpaid));
        assertEquals(0, cancel(paid).resultCode);
        // Cancelling a paid order gives status 11 and refunds its 20 to the wallet.
        assertEquals(11, Customer.status(paid));
        assertEquals("20.00", Customer.balance());
        // Without a served order with this doctor, the user pays the full rate, 100.
        assertEquals(100, furtherConsultation(doctorId));
        Reply<ApiResult> notADoctor = new Reply<>();
        AppService.getInstance().doctorQuickQuestionReceivingOrdersAsync(served, notADoctor);
        // A user who is not a doctor cannot take an order.
        assertNotEquals(0, notADoctor.await().resultCode);

        Customer.logInAs(doctor);
        Reply<ApiResult> take = new Reply<>();
        AppService.getInstance().doctorQuickQuestionReceivingOrdersAsync(served, take);
        assertEquals(0, take.await().resultCode);
        Reply<ApiResult> again = new Reply<>();
        AppService.getInstance().doctorCallAgainAsync(served, again);
        assertEquals(0, again.await().resultCode);
        // Calling again moves the taken order to status 7.
        assertEquals(7, Customer.status(served));
        Reply<ApiResult> done = new Reply<>();
        // Setting status 8 marks the order served, and the doctor's wallet is credited with the
        // 20.
        AppService.getInstance().setOrderStatusAsync(served, 8, done);
        assertEquals(0, done.await().resultCode);
        assertEquals("the doctor earned the order's money", "20.00", Customer.balance());

        Customer.logInAs(mMobile);
        assertNotEquals("taken orders are not cancelled", 0, cancel(served).resultCode);
        // After one served order with this doctor, the rate drops to 80.
        assertEquals(80, furtherConsultation(doctorId));

        Reply<ApiResult> rated = new Reply<>();
        AppService.getInstance().createCommentsAsync(served, doctorId, "很耐心", 5, rated);
        assertEquals(0, rated.await().resultCode);
        assertEquals("rated: to thank", 9, Customer.status(served));
        Reply<ApiDataResult<String>> alipay = new Reply<>();
        // The thanks amount is passed as the string "5".
        AppService.getInstance().getALiPayInfoAsync(String.valueOf(served), "送心意", "送心意", "5", alipay);
        assertEquals("a thanks of any amount", 0, alipay.await().resultCode);
        Reply<ApiResult> thanks = new Reply<>();
        AppService.getInstance().paymentAsync(served, 5, 0, 5, thanks);
        assertEquals(0, thanks.await().resultCode);
        assertEquals("thanked: done", 10, Customer.status(served));
        // The user's refunded 20 less the 5 thanks leaves 15.00.
        assertEquals("15.00", Customer.balance());
        Customer.logInAs(doctor);
        // The doctor got 20 for the order plus the 5 thanks, and mind_times counts that one
        // thanks.
        assertEquals("the order's money and the thanks", "25.00", Customer.balance());
        assertEquals(1, Customer.doctor(doctorId).mind_times);
    }

    private static ApiResult orderResult(long doctor, long child, double price, double money) throws Exception {
        Reply<ApiDataResult<Long>> r = new Reply<>();
        // Uses a fixed client mobile and empty symptom; only the doctor, child, price and money
        // vary between the checks.
        AppService.getInstance().quickQuestionAsync(doctor, child, "13900001111", price, money, "发烧,", "", null, r);
        return r.await();
    }

    private static ApiResult cancel(long order) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().cancelQuickQuestionAsync(order, r);
        return r.await();
    }

    private static int furtherConsultation(long doctor) throws Exception {
        Reply<ApiDataResult<Integer>> r = new Reply<>();
        AppService.getInstance().getDoctorFurtherConsultationAsync(doctor, 1, r);
        // The second argument is always 1 here, and the returned percentage is 100 or 80 in the
        // test above.
        return r.await().data;
    }
}
