/*
 * Robolectric tests cover the quick question (phone consultation) order screens: the order list,
 * one order's detail and payment, and the unfinished and finished tabs. Before each test a
 * customer logs in and a child is added; after each one TestServer.closeAll runs. Orders are
 * created, funded and paid through Customer calls outside the UI, the screens are opened with
 * TestServer.open, and the test waits for the asynchronous server replies before reading rows.
 * Rows are found by collecting the laid-out list children that contain a given view id, so only
 * rows currently on screen are counted.
 */
package com.taltatix.android.babyone.orders;

import static org.junit.Assert.assertEquals;
import com.taltatix.android.babyone.TestServer;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.componentslib.view.tagflowlayout.TagFlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.ConsultationInfoDetailActivity;
import com.taltatix.android.babyone.activity.MyOrderListActivity;
import com.taltatix.android.babyone.activity.MyQuickQuestionActivity;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.taltatix.android.babyone.activity.QuickQuestionDetailActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorFreeCallingActivity;
import com.taltatix.android.babyone.adapter.view.QuickQuestionListInfoItemView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Quick question (phone consultation) orders: my orders, one order's detail, my quick questions by state. */
@RunWith(RobolectricTestRunner.class)
public class QuickQuestionListTest {
    /**
     * The id of the child added in logIn; each order in these tests is placed for this child.
     */
    private long mChild;

    @Before
    public void logIn() throws Exception {
        Customer.logIn();
        mChild = TestServer.addChild("大宝");
    }

    @After
    public void closeAll() {
        // Runs after every test, even one that failed.
        TestServer.closeAll();
    }

    /**
     * An explicit intent for the given activity class, built on the application context.
     */
    private static Intent intentFor(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The laid-out rows of the pull-to-refresh list under root that hold the given view id. */
    private static List<View> rows(View root, int rowId) {
        // Only children the ListView has laid out are scanned, and children without rowId are
        // skipped; the rows come back in screen order.
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.mPLV_DataList)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(rowId) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * An overload that reads from an activity's window, for screens with no row view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All my orders, newest first, with state and labels; a paid one opens the calling screen, an unpaid one its detail. */
    @Test
    public void seeAllMyOrders() throws Exception {
        // The unpaid order is created first and the paid one second, so the list, newest first,
        // shows the paid order at the top.
        long unpaid = Customer.order(-1, mChild, 20, 20, "发烧,咳嗽,", "发烧两天");
        long paid = Customer.order(-1, mChild, 50, 50, "腹泻,", "");
        // Recharging 50 first covers the 50 price so that pay returns result code 0.
        Customer.recharge(50);
        assertEquals(0, Customer.pay(paid, 0, 50).resultCode);

        final MyOrderListActivity list = TestServer.open(MyOrderListActivity.class, intentFor(MyOrderListActivity.class));
        TestServer.waitFor("two orders", () -> rows(list.getWindow().getDecorView(), R.id.item_my_consultation_layout).size() == 2);
        List<View> rows = rows(list.getWindow().getDecorView(), R.id.item_my_consultation_layout);
        View first = rows.get(0);
        assertEquals("订单号：" + paid, text(first, R.id.item_my_consultation_order_id_textView));
        assertEquals("等待医生接诊", text(first, R.id.item_my_consultation_order_state_textView));
        // The paid order was created with an empty description, so its row shows the placeholder
        // text.
        assertEquals("您未对病情进行描述...", text(first, R.id.item_my_consultation_ill_description_textView));
        assertEquals("电话咨询", text(first, R.id.item_my_consultation_type_label_textView));
        View second = rows.get(1);
        assertEquals("待支付", text(second, R.id.item_my_consultation_order_state_textView));
        // The labels string "发烧,咳嗽," gives two labels, so the second is 咳嗽 and the third label
        // view is hidden.
        assertEquals("咳嗽", text(second, R.id.item_my_consultation_illness_label2_textView));
        assertEquals(View.GONE, second.findViewById(R.id.item_my_consultation_illness_label3_textView).getVisibility());

        // A paid order opens the calling screen with order state 3, while the unpaid one below
        // opens its detail for a result (request code 11040) with its id and status 0.
        first.findViewById(R.id.item_my_consultation_layout).performClick();
        Intent calling = shadowOf(list).getNextStartedActivity();
        assertEquals(DoctorFreeCallingActivity.class.getName(), calling.getComponent().getClassName());
        assertEquals(3, calling.getIntExtra(DoctorFreeCallingActivity.ORDER_STATE, -1));

        second.findViewById(R.id.item_my_consultation_layout).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(11040, detail.requestCode);
        assertEquals(unpaid, detail.intent.getLongExtra(QuickQuestionDetailActivity.EXTRA_DATA_ORDER_ID, -1));
        assertEquals(0, detail.intent.getIntExtra(QuickQuestionDetailActivity.EXTRA_DATA_STATUS, -1));
    }

    /** An unpaid order offers payment and, once paid, reports so; its question opens with labels and text. */
    @Test
    public void viewAnOrderPayItAndSeeTheQuestion() throws Exception {
        long order = Customer.order(-1, mChild, 20, 20, "发烧,咳嗽,", "发烧两天");
        Customer.recharge(20);
        // The order id extra tells the detail screen which order to load.
        final QuickQuestionDetailActivity detail = TestServer.open(QuickQuestionDetailActivity.class,
                intentFor(QuickQuestionDetailActivity.class).putExtra(QuickQuestionDetailActivity.EXTRA_DATA_ORDER_ID, order));
        // The status text is awaited because the order loads from the server after the screen
        // opens.
        TestServer.waitFor("the order", () -> "待支付".equals(text(detail, R.id.mTv_Status)));
        assertEquals("电话咨询", text(detail, R.id.activity_consultation_information_consultation_way_textView));
        assertEquals("¥20.0", text(detail, R.id.mTv_Price));
        // Before payment no doctor block is shown, but the payment button is visible.
        assertEquals(View.GONE, detail.findViewById(R.id.mLL_Doctor).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mBtn_PaymentOrComment).getVisibility());

        detail.findViewById(R.id.mLLV_Detail).performClick();
        Intent question = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConsultationInfoDetailActivity.class.getName(), question.getComponent().getClassName());
        // The detail screen's intent is replayed into a new activity, whose two labels load
        // asynchronously.
        final ConsultationInfoDetailActivity content = TestServer.open(ConsultationInfoDetailActivity.class, question);
        final TagFlowLayout labels = (TagFlowLayout) content.findViewById(R.id.id_flowlayout);
        TestServer.waitFor("the question", () -> labels.getChildCount() == 2);
        assertEquals("咳嗽", labelText(labels, 1));
        assertEquals("发烧两天", text(content, R.id.mTv_Content));
        assertEquals(View.GONE, content.findViewById(R.id.activity_consultation_detail_illness_photo_layout).getVisibility());

        // Payment starts for a result with request code 11019 and order type 1; the wallet option
        // pays and finishes the payment screen.
        detail.findViewById(R.id.mBtn_PaymentOrComment).performClick();
        ShadowActivity.IntentForResult payment = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(11019, payment.requestCode);
        assertEquals(1, payment.intent.getIntExtra(PaymentActivity.EXTRA_DATA_ORDER_TYPE, -1));
        final PaymentActivity pay = TestServer.open(PaymentActivity.class, payment.intent);
        pay.findViewById(R.id.mLLV_Wallet).performClick();
        TestServer.waitFor("the payment", pay::isFinishing);
        // The shadow does not route the result between the two activities on its own, so the
        // payment screen's result is handed back to the detail screen here.
        shadowOf(detail).receiveResult(payment.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The detail screen finishes with RESULT_OK and status 2 in its result, while the server
        // now reports status 3 for the order.
        assertEquals(2, shadowOf(detail).getResultIntent().getIntExtra(QuickQuestionDetailActivity.EXTRA_DATA_STATUS, -1));
        assertEquals(3, Customer.status(order));
    }

    /** Unfinished and finished quick questions in two tabs; a row's button pays an unpaid order. */
    @Test
    public void myQuickQuestionsUnfinishedAndFinished() throws Exception {
        long unpaid = Customer.order(-1, mChild, 20, 20, "发烧,", "");
        Customer.order(-1, mChild, 60, 60, "咳嗽,", "");
        // This order is cancelled through AppService, so it belongs in the finished tab while the
        // other two stay unfinished.
        long cancelled = Customer.order(-1, mChild, 50, 50, "呕吐,", "");
        Reply<ApiResult> cancel = new Reply<>();
        AppService.getInstance().cancelQuickQuestionAsync(cancelled, cancel);
        assertEquals(0, cancel.await().resultCode);

        final MyQuickQuestionActivity mine = TestServer.open(MyQuickQuestionActivity.class, intentFor(MyQuickQuestionActivity.class));
        final ViewGroup tabs = (ViewGroup) mine.findViewById(R.id.mFL_FragmentContainer);
        // Child 0 of the container is the unfinished tab; the row at index 1 is the 20-priced
        // order.
        TestServer.waitFor("two unfinished", () -> rows(tabs.getChildAt(0), R.id.mBtn_Payment).size() == 2);
        View last = rows(tabs.getChildAt(0), R.id.mBtn_Payment).get(1);
        assertEquals("去支付", text(last, R.id.mBtn_Payment));
        assertEquals("¥20.00/10分钟", text(last, R.id.mTv_Price));
        assertEquals("大宝", text(last, R.id.mTv_Name));

        last.findViewById(R.id.mBtn_Payment).performClick();
        // The row's button starts payment through the application context, so the intent is read
        // from the application's shadow rather than the activity's.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getLongExtra(PaymentActivity.EXTRA_DATA_ORDER_ID, -1));
        assertEquals(20.0, pay.getDoubleExtra(PaymentActivity.EXTRA_DATA_PAYMENT_MONEY, 0), 0.001);
        // The order is paid outside the UI, so a pull-down (false) is needed before the row's
        // button shows the paid status text.
        Customer.recharge(20);
        assertEquals(0, Customer.pay(unpaid, 0, 20).resultCode);
        TestServer.pull((PullToRefreshListView) tabs.getChildAt(0).findViewById(R.id.mPLV_DataList), false);
        final String paid = mine.getString(R.string.activity_quick_question_list_status_3);
        TestServer.waitFor("the paid order after a pull-down", () -> paid.equals(text(rows(tabs.getChildAt(0), R.id.mBtn_Payment).get(1), R.id.mBtn_Payment)));

        // Opening the second tab adds a second child to the container, which must list just the
        // cancelled order.
        mine.findViewById(R.id.mTv_Item2).performClick();
        TestServer.waitFor("one finished", () -> tabs.getChildCount() == 2
                && rows(tabs.getChildAt(1), R.id.mBtn_Payment).size() == 1);
        View done = rows(tabs.getChildAt(1), R.id.mBtn_Payment).get(0);
        assertTrue(done instanceof QuickQuestionListInfoItemView);
        assertEquals("订单号：" + cancelled, text(done, R.id.mTv_OrderNo));
        assertEquals("已取消", text(done, R.id.mBtn_Payment));
    }

    /**
     * A tag child is either the TextView itself or a group whose first child is the TextView.
     */
    private static String labelText(TagFlowLayout labels, int i) {
        View v = labels.getChildAt(i);
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        return ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
    }
}
