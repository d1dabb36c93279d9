/*
 * Robolectric tests of image-text and free consultations, from the question screen through
 * ordering, payment, the order lists, the order detail and the doctor's view. Each test logs in a
 * new parent on the test server. Most tests drive real activities and fragments and read the
 * intents they start from the shadows; some create orders directly through Asker so a test can
 * start at a later step. Server-backed screen changes are awaited with TestServer.waitFor.
 * Started-activity records must be drained before a peek that should see only the next start.
 */
package com.taltatix.android.babyone.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import appserver.DoctorServiceApi;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.adapter.QuickConsultationListInfoDataListAdapter;
import com.taltatix.android.babyone.activity.ConsultationInfoDetailActivity;
import com.taltatix.android.babyone.activity.GuidingPatientsActivity;
import com.taltatix.android.babyone.activity.OnlineConsultationCreateOrderActivity;
import com.taltatix.android.babyone.activity.OnlineConsultationDetailActivity;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.taltatix.android.babyone.activity.QuickQuestionCreateOrderActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.QuickConsultationListInfoFinishedFragment;
import com.taltatix.android.babyone.fragment.QuickConsultationListInfoUnFinishedFragment;
import com.taltatix.android.babyone.fragment.doctor.OnlineConsultationContentFragment;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.GuidingPatients;
import com.taltatix.android.babyone.model.QuickConsultationListInfo;
import com.taltatix.babyone.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Image-text consultations: ask a doctor or ask for free, order and pay or settle, list, view and cancel; the order rules. */
@RunWith(RobolectricTestRunner.class)
public class ImageTextConsultationTest {
    private String mMobile;

    @Before
    public void logIn() throws Exception {
        // The media selection is reset before each login, so every test starts with the same
        // selection state.
        MediaStoreConstants.resetMediaConstntsSelectItemAndList();
        mMobile = Asker.logIn();
    }

    @After
    public void closeAll() {
        TestServer.closeAll();
    }

    private static Intent intentFor(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // String.valueOf turns a missing toast into the text "null", so a message assertion fails
        // with a readable difference instead of a NullPointerException.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Forgets the screens started so far (Robolectric records them for the whole application). */
    private static void drainStarted(Activity activity) {
        // Each call removes the record it returns, so the loop stops at the first null.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap (down, up, then the click the view posts); unlike performClick, a disabled view ignores it. */
    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        // Down and up use the same point inside the view, 50 ms apart, well short of a long press.
        // The idle call then runs the click that the view posts on ACTION_UP.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** Opens the question screen and writes a free-text question (labels 1 and 2, then the text). */
    private GuidingPatientsActivity ask(int orderType, DoctorInfo doctor, String question) {
        // The doctor extra is added only when a doctor is given. Without it the screen's title and
        // its next screen change, as askWithoutChoosingADoctor shows.
        Intent intent = intentFor(GuidingPatientsActivity.class).putExtra(GuidingPatientsActivity.EXTRA_DATA_ORDER_TYPE, orderType);
        if (doctor != null) {
            intent.putExtra(GuidingPatientsActivity.EXTRA_DATA_DOCTOR, doctor);
        }
        GuidingPatientsActivity screen = TestServer.open(GuidingPatientsActivity.class, intent);
        idle();
        // This click switches to the free-text question form whose checkboxes and text field are
        // looked up below. Idling first lets the switch finish.
        screen.findViewById(R.id.mRL_QuickQuestion).performClick();
        idle();
        ((CheckBox) screen.findViewById(R.id.mChk_Label01)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.mChk_Label02)).setChecked(true);
        ((EditText) screen.findViewById(R.id.mEdt_Content)).setText(question);
        // Commit is clicked without idling afterwards. The caller then sees whatever the click
        // produced directly, a toast or a started screen.
        screen.findViewById(R.id.mBtn_Commit).performClick();
        return screen;
    }

    /** The chosen doctor's image-text question: too short a text is caught; labels, text and doctor go on to the order screen. */
    @Test
    public void askAChosenDoctor() throws Exception {
        DoctorInfo doctor = Asker.doctor(Asker.DOCTOR);
        // The four-character question is under the ten-character minimum, so commit only toasts
        // and starts nothing.
        GuidingPatientsActivity screen = ask(2, doctor, "发烧两天");
        assertEquals("图文咨询", text(screen, R.id.mTv_TitleBarTitle));
        assertEquals("请至少输入10个字", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.mEdt_Content)).setText("发烧两天，夜里咳嗽，最高38.5度");
        screen.findViewById(R.id.mBtn_Commit).performClick();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(11037, next.requestCode);
        assertEquals(OnlineConsultationCreateOrderActivity.class.getName(), next.intent.getComponent().getClassName());
        // The order screen receives type 1 for a chosen doctor's question, even though the ask
        // screen was opened with type 2.
        assertEquals(1, next.intent.getIntExtra(OnlineConsultationCreateOrderActivity.EXTRA_DATA_TYPE, -1));
        assertEquals("发热,咳嗽,", next.intent.getStringExtra(OnlineConsultationCreateOrderActivity.EXTRA_DATA_LABEL_DATA));
        assertEquals("发烧两天，夜里咳嗽，最高38.5度", next.intent.getStringExtra(OnlineConsultationCreateOrderActivity.EXTRA_DATA_SYMPTOM_DATA));
        assertEquals(Asker.DOCTOR, ((DoctorInfo) next.intent.getSerializableExtra(OnlineConsultationCreateOrderActivity.EXTRA_DATA_DOCTOR)).id);
    }

    /**
     * Without a doctor, type 1 is a quick (phone) question and type 2 a free consultation;
     * the free one is ordered at no cost, settled at once and opens the chat.
     */
    @Test
    public void askWithoutChoosingADoctor() throws Exception {
        GuidingPatientsActivity quick = ask(1, null, "宝宝咳嗽一周了，晚上更厉害");
        assertEquals("快速提问", text(quick, R.id.mTv_TitleBarTitle));
        // A quick question goes to QuickQuestionCreateOrderActivity with 11024. A free one goes to
        // the order screen with 11037 and carries no doctor extra.
        ShadowActivity.IntentForResult phone = shadowOf(quick).getNextStartedActivityForResult();
        assertEquals(11024, phone.requestCode);
        assertEquals(QuickQuestionCreateOrderActivity.class.getName(), phone.intent.getComponent().getClassName());

        GuidingPatientsActivity free = ask(2, null, "宝宝拉肚子两天，一天五六次");
        assertEquals("免费咨询", text(free, R.id.mTv_TitleBarTitle));
        ShadowActivity.IntentForResult next = shadowOf(free).getNextStartedActivityForResult();
        assertEquals(11037, next.requestCode);
        assertFalse(next.intent.hasExtra(OnlineConsultationCreateOrderActivity.EXTRA_DATA_DOCTOR));

        // The child is added before the order screen opens, because that screen loads the children
        // when it starts.
        TestServer.addChild("小米");
        final OnlineConsultationCreateOrderActivity create = TestServer.open(OnlineConsultationCreateOrderActivity.class, next.intent);
        TestServer.waitFor("the child", () -> "小米".equals(text(create, R.id.mTv_ChildName)));
        // With no doctor, the screen shows the free label and a zero price, formatted "¥0.0".
        assertEquals("免费", text(create, R.id.mTv_DoctorName));
        assertEquals("¥0.0", text(create, R.id.mTv_DoctorPrice));
        // Clears earlier start records so that the waitFor below can only trigger on what Next
        // starts.
        drainStarted(create);
        create.findViewById(R.id.mBtn_Next).performClick();
        TestServer.waitFor("the chat", () -> shadowOf(create).peekNextStartedActivity() != null);
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        long order = chat.getLongExtra("ORDER_ID", -1);
        assertEquals("settled, waiting for any doctor", 3, Asker.status(order));
        // Besides starting the chat, the order screen has set RESULT_OK for the screen that
        // started it.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        QuickConsultationListInfo row = Asker.list(0).data.get(0);
        assertEquals(order, row.order_id);
        // order_money is a double, so it is compared with a 0.001 tolerance.
        assertEquals(0.0, row.order_money, 0.001);
        assertEquals("宝宝拉肚子两天，一天五六次", row.symptom);
    }

    /** The order screen fills in the child and the doctor's price; the order is made, paid from the wallet (tapped twice, paid once), and the chat opens. */
    @Test
    public void orderPayAndOpenTheChat() throws Exception {
        TestServer.addChild("大宝");
        // 50 in the wallet, so after the 30 order is paid the balance must read "20.00".
        Asker.recharge(50);
        // The intent matches what askAChosenDoctor's commit sends: type 1, labels, text and the
        // chosen doctor.
        Intent intent = intentFor(OnlineConsultationCreateOrderActivity.class)
                .putExtra(OnlineConsultationCreateOrderActivity.EXTRA_DATA_TYPE, 1)
                .putExtra(OnlineConsultationCreateOrderActivity.EXTRA_DATA_LABEL_DATA, "咳嗽,")
                .putExtra(OnlineConsultationCreateOrderActivity.EXTRA_DATA_SYMPTOM_DATA, "咳嗽三天，夜里加重，有痰")
                .putExtra(OnlineConsultationCreateOrderActivity.EXTRA_DATA_DOCTOR, Asker.doctor(Asker.DOCTOR));
        final OnlineConsultationCreateOrderActivity create = TestServer.open(OnlineConsultationCreateOrderActivity.class, intent);
        // The child and the amount load separately, and both must be shown before Next is pressed.
        // "¥30.0" is the doctor's price.
        TestServer.waitFor("the child and the amount", () -> "大宝".equals(text(create, R.id.mTv_ChildName))
                && "¥30.0".equals(text(create, R.id.mTv_Money)));
        assertEquals("王建华", text(create, R.id.mTv_DoctorName));
        assertEquals("图文咨询", text(create, R.id.mTv_TitleBarTitle));

        create.findViewById(R.id.mBtn_Next).performClick();
        // Next first creates the order on the server and only then starts payment for result,
        // hence the wait.
        TestServer.waitFor("the payment screen", () -> shadowOf(create).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payment = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(11019, payment.requestCode);
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertEquals(2, payment.intent.getIntExtra(PaymentActivity.EXTRA_DATA_ORDER_TYPE, -1));
        long order = payment.intent.getLongExtra(PaymentActivity.EXTRA_DATA_ORDER_ID, -1);
        // Status 0 straight after creation is the unpaid state, which the lists show as "待付款".
        assertEquals(0, Asker.status(order));

        final PaymentActivity pay = TestServer.open(PaymentActivity.class, payment.intent);
        // performClick starts the wallet payment. A real tap follows before the server replies,
        // and that second payment attempt must not reach the server.
        pay.findViewById(R.id.mLLV_Wallet).performClick();
        tap(pay.findViewById(R.id.mLLV_Wallet));       // a second tap before the reply
        TestServer.waitFor("the payment", pay::isFinishing);
        // receiveResult hands the payment screen's own result code and intent back to the order
        // screen, which then starts the chat.
        shadowOf(create).receiveResult(payment.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(order, chat.getLongExtra("ORDER_ID", -1));
        // Status 5 and a balance of "20.00" (50 minus 30) together show that exactly one payment
        // went through.
        assertEquals("paid, waiting for the doctor", 5, Asker.status(order));
        assertEquals("20.00", Asker.balance());
        assertFalse("the second tap sent a second payment", ShadowToast.showedToast("支付失败：订单已支付或已取消"));
    }

    /** Unfinished and finished image-text orders are listed apart; a row shows the order and opens its detail. */
    @Test
    public void listMyConsultations() throws Exception {
        long child = TestServer.addChild("二宝");
        // Three orders at the doctor's price. The third is cancelled at once, which moves it to
        // the finished list.
        long first = Asker.order(Asker.DOCTOR, child, 30, "发热,", "发烧一天，38度").data;
        long second = Asker.order(Asker.DOCTOR, child, 30, "咳嗽,", "干咳两天，没有痰").data;
        long cancelled = Asker.order(Asker.DOCTOR, child, 30, "呕吐,", "吐了两次").data;
        assertEquals(0, Asker.cancel(cancelled).resultCode);

        // A plain FragmentActivity is enough to host a list fragment in android.R.id.content.
        FragmentActivity host = TestServer.open(FragmentActivity.class, intentFor(FragmentActivity.class));
        final ListView unfinished = show(host, new QuickConsultationListInfoUnFinishedFragment());
        // The adapter type is checked as well as the count, because the list's adapter is only
        // QuickConsultationListInfoDataListAdapter once the fragment has filled it.
        TestServer.waitFor("the unfinished orders", () -> rows(unfinished) instanceof QuickConsultationListInfoDataListAdapter && rows(unfinished).getCount() == 2);
        // The later order comes first, so the second order is row 0 and the first order is row 1.
        assertEquals("newest first", "订单号：" + second, text(rows(unfinished).getView(0, null, unfinished), R.id.mTv_OrderNo));
        View row = rows(unfinished).getView(1, null, unfinished);
        assertEquals("订单号：" + first, text(row, R.id.mTv_OrderNo));
        assertEquals("二宝", text(row, R.id.mTv_Name));
        assertEquals("发烧一天，38度", text(row, R.id.mTv_Symptom));
        // An unpaid row shows "待付款" on its action button, and a cancelled one shows "已取消".
        assertEquals("待付款", text(row, R.id.mBtn_Payment));
        // Clicking the row starts the detail with the order id, status 0, the price as the text
        // "30.00" and the doctor.
        row.findViewById(R.id.mRL_Item).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(OnlineConsultationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getLongExtra(OnlineConsultationDetailActivity.EXTRA_DATA_ORDER_ID, -1));
        assertEquals(0, detail.getIntExtra(OnlineConsultationDetailActivity.EXTRA_DATA_STATUS, -1));
        assertEquals("30.00", detail.getStringExtra(OnlineConsultationDetailActivity.EXTRA_DATA_PRICE));
        assertEquals("王建华", ((DoctorInfo) detail.getSerializableExtra(OnlineConsultationDetailActivity.EXTRA_DATA_DOCTOR)).name);

        // A second host keeps the finished fragment apart from the unfinished one already attached
        // to the first host.
        FragmentActivity host2 = TestServer.open(FragmentActivity.class, intentFor(FragmentActivity.class));
        final ListView finished = show(host2, new QuickConsultationListInfoFinishedFragment());
        // Only the cancelled order counts as finished. The two unpaid ones stay in the unfinished
        // list.
        TestServer.waitFor("the finished order", () -> rows(finished) instanceof QuickConsultationListInfoDataListAdapter && rows(finished).getCount() == 1);
        View done = rows(finished).getView(0, null, finished);
        assertEquals("订单号：" + cancelled, text(done, R.id.mTv_OrderNo));
        assertEquals("已取消", text(done, R.id.mBtn_Payment));
    }

    /** The list's own adapter (the pull-to-refresh list wraps it with its header and footer). */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list without a header or footer is returned as it is; otherwise the adapter inside the
        // wrapper is returned.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Same as the Activity version, but it looks inside a single row view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Shows a list fragment in the host and returns its list. */
    private static ListView show(FragmentActivity host, Fragment fragment) {
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // getRefreshableView returns the inner ListView that holds the rows.
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.mPLV_DataList)).getRefreshableView();
    }

    /** An unpaid order's detail shows its state and doctor, opens the question, and cancels the order. */
    @Test
    public void viewAndCancelAnOrder() throws Exception {
        long child = TestServer.addChild("三宝");
        long order = Asker.order(Asker.DOCTOR, child, 30, "出疹,", "脸上出了红疹子，有点痒").data;
        // -1L as the questionnaire id marks an order made from free text. Its detail opens
        // ConsultationInfoDetailActivity, whereas a real questionnaire id opens
        // GuidingPatientDetailActivity.
        Intent intent = intentFor(OnlineConsultationDetailActivity.class)
                .putExtra(OnlineConsultationDetailActivity.EXTRA_DATA_ORDER_ID, order)
                .putExtra(OnlineConsultationDetailActivity.EXTRA_DATA_GUIDING_PATIENT_ID, -1L)
                .putExtra(OnlineConsultationDetailActivity.EXTRA_DATA_STATUS, 0)
                .putExtra(OnlineConsultationDetailActivity.EXTRA_DATA_PRICE, "30.00")
                .putExtra(OnlineConsultationDetailActivity.EXTRA_DATA_BABY_NAME, "三宝")
                .putExtra(OnlineConsultationDetailActivity.EXTRA_DATA_MOBILE, mMobile)
                .putExtra(OnlineConsultationDetailActivity.EXTRA_DATA_DOCTOR, Asker.doctor(Asker.DOCTOR));
        final OnlineConsultationDetailActivity detail = TestServer.open(OnlineConsultationDetailActivity.class, intent);
        // Status 0 reads "待付款" here, the same as in the list.
        assertEquals("订单状态：待付款", text(detail, R.id.mTv_Status));
        assertEquals("王建华", text(detail, R.id.mTv_Doctor_Name2));
        assertEquals("30.00", text(detail, R.id.mTv_Price));
        assertEquals("三宝", text(detail, R.id.mTv_Baby_Name));

        detail.findViewById(R.id.mLLV_Detail).performClick();
        Intent question = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConsultationInfoDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(order, question.getLongExtra(OnlineConsultationDetailActivity.EXTRA_DATA_ORDER_ID, -1));

        // While the order is unpaid, the action button offers cancelling rather than paying or
        // commenting.
        assertEquals("取消", text(detail, R.id.mBtn_PaymentOrComment));
        detail.findViewById(R.id.mBtn_PaymentOrComment).performClick();
        // The cancellation goes through the server before the screen finishes, so the wait is on
        // isFinishing.
        TestServer.waitFor("the cancellation", detail::isFinishing);
        // The result intent carries status 2, the same status the server then reports for the
        // order.
        assertEquals(2, shadowOf(detail).getResultIntent().getIntExtra(OnlineConsultationDetailActivity.EXTRA_DATA_STATUS, -1));
        assertEquals("cancelled", 2, Asker.status(order));
    }

    /** The chosen doctor reads the question of an image-text order in the doctor's content tab (OnlineConsultationContentFragment). */
    @Test
    public void theDoctorReadsTheQuestion() throws Exception {
        long child = TestServer.addChild("四宝");
        long order = Asker.order(Asker.DOCTOR, child, 30, "出疹,", "手臂上起了小红点，不发烧").data;
        // Gives the chosen doctor an account on the running server, so logInAs can switch the
        // session to that doctor.
        DoctorServiceApi.openDoctorAccount(TestServer.get(), Asker.DOCTOR, "secret");
        Asker.logInAs("王建华");

        // The fragment takes the order id and the money from its arguments under these keys. 30 is
        // shown as "¥30.0".
        Bundle args = new Bundle();
        args.putLong("orderId", order);
        args.putDouble("orderMoney", 30);
        OnlineConsultationContentFragment content = new OnlineConsultationContentFragment();
        content.setArguments(args);
        FragmentActivity host = TestServer.open(FragmentActivity.class, intentFor(FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, content).commitNow();
        // The question arrives from the server after the fragment attaches, so the wait is on its
        // text.
        TestServer.waitFor("the question", () -> "手臂上起了小红点，不发烧".equals(text(host, R.id.mTv_Content)));
        assertEquals("病情标签：出疹,", text(host, R.id.fragment_consultation_type_textView));
        assertEquals("咨询费用：¥30.0", text(host, R.id.fragment_consultation_price_textView));
        assertEquals("no photos", View.GONE, host.findViewById(R.id.mLL_ImageContainer).getVisibility());
    }

    /** An image-text order needs the user's child, a doctor offering image-text at the doctor's price (or no doctor and no price), a text or an answered questionnaire. */
    @Test
    public void ordersAreChecked() throws Exception {
        long child = TestServer.addChild("大宝");
        // Each call breaks one rule and must get a non-zero resultCode. The last call keeps every
        // rule and gets 0, which shows each refusal comes from the broken rule and not from the
        // data.
        assertNotEquals("no child", 0, Asker.order(Asker.DOCTOR, -1, 30, "发热,", "发烧一天，38度").resultCode);
        assertNotEquals("no image-text service", 0, Asker.order(Asker.NO_IMAGE_TEXT_DOCTOR, child, 0, "发热,", "发烧一天，38度").resultCode);
        assertNotEquals("not the doctor's price", 0, Asker.order(Asker.DOCTOR, child, 20, "发热,", "发烧一天，38度").resultCode);
        // -1 as the doctor means no doctor, so any non-zero price is refused.
        assertNotEquals("a price for a free consultation", 0, Asker.order(-1, child, 10, "发热,", "发烧一天，38度").resultCode);
        assertNotEquals("no description", 0, Asker.order(Asker.DOCTOR, child, 30, "发热,", "").resultCode);
        com.taltatix.android.babyone.model.QuickQuestionGuidingPatientData nothing = Asker.fever("36.0℃");
        // Clearing the fever label leaves fever() with nothing answered.
        nothing.LabelFever = 0;
        assertNotEquals("no symptom answered", 0, Asker.guidedOrder(Asker.DOCTOR, child, 30, nothing).resultCode);
        assertEquals(0, Asker.order(Asker.DOCTOR, child, 30, "发热,", "发烧一天，38度").resultCode);
    }

    /** A paid order no doctor took is cancelled with a refund and moves to the finished list; another user neither sees, reads nor cancels it. */
    @Test
    public void cancelRefundsAndOrdersArePrivate() throws Exception {
        long child = TestServer.addChild("大宝");
        // Exactly 30, so paying brings the wallet to "0.00" and the refund brings it back to
        // "30.00".
        Asker.recharge(30);
        long order = Asker.guidedOrder(Asker.DOCTOR, child, 30, Asker.fever("38.5℃")).data;
        // Payment model 0 takes the money from the wallet, as the balance drop confirms.
        assertEquals(0, Asker.pay(order, 0, 30).resultCode);
        assertEquals("0.00", Asker.balance());

        String owner = mMobile;
        // Logging in again registers a second parent. The owner's mobile was kept so the test can
        // switch back.
        Asker.logIn();
        assertNotEquals("another user's order", 0, Asker.cancel(order).resultCode);
        // The second parent gets no rows even when asking with -1.
        assertTrue(Asker.list(-1).data.isEmpty());
        Reply<ApiDataResult<GuidingPatients>> guiding = new Reply<>();
        // Asking for the questionnaire by the order id, which doubles as its id, gives the other
        // parent an empty list instead of the owner's answers.
        AppService.getInstance().getGuidingPatientsDataAsync(order, guiding);
        assertTrue("another user's questionnaire", guiding.await().data.list.isEmpty());

        Asker.logInAs(owner);
        assertEquals(order, Asker.list(0).data.get(0).order_id);
        ApiResult cancelled = Asker.cancel(order);
        // resultMsg is the assertion message, so a refused cancel shows the server's reason.
        assertEquals(cancelled.resultMsg, 0, cancelled.resultCode);
        // Status 11 after cancelling a paid order, with the 30 back in the wallet.
        assertEquals("refunded", 11, Asker.status(order));
        assertEquals("30.00", Asker.balance());
        // The refunded order has left the unfinished list and is now the first finished row.
        assertTrue(Asker.list(0).data.isEmpty());
        assertEquals(order, Asker.list(1).data.get(0).order_id);
    }
}
