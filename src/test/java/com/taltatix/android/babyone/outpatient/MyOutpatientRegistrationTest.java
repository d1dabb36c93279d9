/*
 * Drives the My outpatient bookings screen and its booking detail in Robolectric, with bookings
 * set up on the test server through Visitor helpers. Each test logs a visitor in and adds a child,
 * then books with doctor ZHANG for tomorrow. The screen holds two tab fragments, unfinished and
 * finished, looked up by their class names as fragment tags. Rows are read from a tab's laid-out
 * list. A booking is paid through PaymentActivity, and the list is checked again by reopening the
 * screen or pulling it down.
 */
package com.taltatix.android.babyone.outpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.activity.MyOutpatientRegistrationActivity;
import com.taltatix.android.babyone.activity.OutpatientRegistrationDetailActivity;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.taltatix.android.babyone.fragment.OutpatientRegistrationListInfoFinishedFragment;
import com.taltatix.android.babyone.fragment.OutpatientRegistrationListInfoUnFinishedFragment;
import com.taltatix.babyone.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My outpatient bookings: unfinished and finished tabs, paying a pending booking, viewing and cancelling one. */
@RunWith(RobolectricTestRunner.class)
public class MyOutpatientRegistrationTest {
    /**
     * Id of the child added for each test; every booking in the tests is made for it.
     */
    private long mChild;
    /**
     * Tomorrow's date in ISO form (for example 2-digit month and day, "yyyy-MM-dd"); it is both
     * the booking date and the start of the date text the rows show.
     */
    private final String mTomorrow = LocalDate.now().plusDays(1).toString();

    @Before
    public void logIn() throws Exception {
        Visitor.logIn();
        // The child is named "小宝", which the detail screen shows as the baby's name.
        mChild = TestServer.addChild("小宝");
    }

    @After
    public void closeAll() {
        TestServer.closeAll();
    }

    /** Backs out of an opened screen (the tabs' shared fragments then go with it). */
    private void close(Activity activity) {
        // Closing the screen also takes the tab fragments with it, so the next myBookings starts
        // from a fresh load.
        TestServer.close(activity);
    }

    private MyOutpatientRegistrationActivity myBookings() {
        // Opened with an explicit intent so the screen has an intent of its own.
        return TestServer.open(MyOutpatientRegistrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOutpatientRegistrationActivity.class));
    }

    /** The laid-out booking rows of a tab's list. */
    private static List<View> rows(FragmentActivity activity, Class<?> tab) {
        List<View> rows = new ArrayList<>();
        // Each tab fragment is tagged with its class name, which is how a tab is found without
        // touching the screen's fields.
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(tab.getName());
        if (shown == null || shown.getView() == null) {
            return rows; // the tab's transaction is not run yet
        }
        View root = shown.getView();
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.mPLV_DataList)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children holding a payment button count as booking rows; header and footer
            // views of the pull-to-refresh list are skipped.
            if (list.getChildAt(i).findViewById(R.id.mBtn_Payment) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Reads the text of a view inside a row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text of a view in the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A pending booking is unfinished and offers payment, a cancelled one is finished; paid, the pending one waits for the visit. */
    @Test
    public void myBookingsAndPayingAPendingOne() throws Exception {
        long pending = Visitor.booked(Visitor.ZHANG, mChild, mTomorrow, "上午", 50);
        // Both bookings cost 50 and differ only in the half-day; the second is cancelled at once.
        long cancelled = Visitor.booked(Visitor.ZHANG, mChild, mTomorrow, "下午", 50);
        assertEquals(0, Visitor.cancel(cancelled).resultCode);
        // The wallet gets exactly the booking's 50, so paying leaves 50 - 50 = 0.00.
        Visitor.recharge(50);

        final MyOutpatientRegistrationActivity my = myBookings();
        assertEquals("我的门诊预约", text(my, R.id.mTv_TitleBarTitle));
        TestServer.waitFor("the unfinished booking", () -> rows(my, OutpatientRegistrationListInfoUnFinishedFragment.class).size() == 1);
        View row = rows(my, OutpatientRegistrationListInfoUnFinishedFragment.class).get(0);
        assertEquals("去支付", text(row, R.id.mBtn_Payment));
        assertEquals("张敏", text(row, R.id.mTv_Doctor));
        // "周." matches the weekday character, whatever tomorrow is, after the date and before the
        // half-day.
        assertTrue(text(row, R.id.mTv_OutpatientRegistrationDate).matches(mTomorrow + " 周. 上午"));

        // The second tab item switches to the finished tab, which then loads its own list.
        my.findViewById(R.id.mTv_Item2).performClick();
        TestServer.waitFor("the finished booking", () -> rows(my, OutpatientRegistrationListInfoFinishedFragment.class).size() == 1);
        // A cancelled booking sits in the finished tab with the button reading "已取消".
        assertEquals("已取消", text(rows(my, OutpatientRegistrationListInfoFinishedFragment.class).get(0), R.id.mBtn_Payment));

        row.findViewById(R.id.mBtn_Payment).performClick();
        // The payment screen is started from the application context, so the start is read from
        // the application's shadow, not the activity's.
        Intent payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(pending, payment.getLongExtra(PaymentActivity.EXTRA_DATA_ORDER_ID, -1));
        // Bookings reach the pay screen as order type 4.
        assertEquals(4, payment.getIntExtra(PaymentActivity.EXTRA_DATA_ORDER_TYPE, -1));
        final PaymentActivity pay = TestServer.open(PaymentActivity.class, payment);
        // Pays from the wallet, which holds exactly the price.
        pay.findViewById(R.id.mLLV_Wallet).performClick();
        TestServer.waitFor("the payment", pay::isFinishing);
        assertEquals("0.00", Visitor.balance());

        // The open screen keeps its earlier list, so it is closed and reopened to load the paid
        // state.
        close(my);
        final MyOutpatientRegistrationActivity again = myBookings();
        // After payment the booking stays unfinished, but its button now reads "待就诊".
        TestServer.waitFor("the paid booking", () -> rows(again, OutpatientRegistrationListInfoUnFinishedFragment.class).size() == 1
                && "待就诊".equals(text(rows(again, OutpatientRegistrationListInfoUnFinishedFragment.class).get(0), R.id.mBtn_Payment)));
    }

    /** An unpaid booking opens its detail with a cancel button; cancelled, it is finished, leaves the unfinished list on a pull-down and cannot be cancelled again. */
    @Test
    public void viewAndCancelABooking() throws Exception {
        long order = Visitor.booked(Visitor.ZHANG, mChild, mTomorrow, "下午", 50);
        final MyOutpatientRegistrationActivity my = myBookings();
        TestServer.waitFor("the booking", () -> rows(my, OutpatientRegistrationListInfoUnFinishedFragment.class).size() == 1);
        // Clicking the row body, not the payment button, opens the detail.
        rows(my, OutpatientRegistrationListInfoUnFinishedFragment.class).get(0).findViewById(R.id.mRL_Item).performClick();
        Intent detailIntent = shadowOf(my).getNextStartedActivity();
        assertEquals(order, detailIntent.getLongExtra(OutpatientRegistrationDetailActivity.EXTRA_DATA_ORDERID, -1));

        final OutpatientRegistrationDetailActivity detail = TestServer.open(OutpatientRegistrationDetailActivity.class, detailIntent);
        // An unpaid booking shows the status "审核中" and offers the cancel button checked below.
        assertEquals("审核中", text(detail, R.id.mTv_Status));
        assertEquals("张敏", text(detail, R.id.mTv_Doctor_Name));
        assertEquals("小宝", text(detail, R.id.mTv_Baby_Name));
        assertEquals("50.00", text(detail, R.id.mTv_Price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mBtn_Commit).getVisibility());
        // The commit button cancels the booking; the detail screen closes when the server accepts.
        detail.findViewById(R.id.mBtn_Commit).performClick();
        TestServer.waitFor("the cancel", detail::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        PullToRefreshListView unfinished = (PullToRefreshListView) my.getSupportFragmentManager()
                .findFragmentByTag(OutpatientRegistrationListInfoUnFinishedFragment.class.getName()).getView().findViewById(R.id.mPLV_DataList);
        // The bookings screen is still open underneath, so its unfinished list is pulled down to
        // reload.
        TestServer.pull(unfinished, false);
        TestServer.waitFor("a pull-down drops the cancelled booking",
                () -> ((HeaderViewListAdapter) unfinished.getRefreshableView().getAdapter()).getWrappedAdapter() instanceof EmptyAdapter);

        // On the server, list 1 holds the one cancelled booking with status 1, and list 0 is
        // empty.
        assertEquals(1, Visitor.list(1).size());
        assertEquals(1, Visitor.list(1).get(0).status);
        assertEquals(0, Visitor.list(0).size());
        // Cancelling an already cancelled booking is refused.
        assertNotEquals("cancelled already", 0, Visitor.cancel(order).resultCode);
    }
}
