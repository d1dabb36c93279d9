/*
 * Checks, through the doctor's own screens, that payments and reviews made by parents reach the
 * doctor's bills and message center. Each test first logs a parent in to thank or review the
 * doctor, then logs the doctor in and builds the screen. The screens load from the server
 * asynchronously, so every check of loaded data waits with TestServer.waitFor before asserting.
 * Expected bill figures are taken relative to account totals read before the payments, because the
 * shared server keeps earlier runs' orders for the same doctor.
 */
package com.taltatix.android.babyone.services;

import static org.junit.Assert.assertEquals;
import com.taltatix.android.babyone.TestServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.AccountListActivity;
import com.taltatix.android.babyone.activity.PaymentAccountActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorMessageCenterActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorMessageCenter_CommentsActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorMessageCenter_MindActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorMyBillsActivity;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorMessageCenterData_CommentsInfoItemView;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorMessageCenterData_MindInfoItemView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.GetDoctorAccountInfo;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;
import com.taltatix.babyone.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The doctor's bills and message center. */
@RunWith(RobolectricTestRunner.class)
public class DoctorBillsTest {

    /**
     * Reads a TextView inside a row; the overload below does the same for a whole screen, and both
     * throw a ClassCastException if the id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the logged-in doctor's account totals without checking the result code, so it must run
     * while the doctor is logged in.
     */
    private static GetDoctorAccountInfo account() throws Exception {
        Reply<ApiDataResult<GetDoctorAccountInfo>> r = new Reply<>();
        AppService.getInstance().getDoctorAccountInfoAsync(r);
        return Clinic.await(r).data;
    }

    /** A parent's two thank-yous show in the doctor's bills; the rows lead to the month's thanks, withdrawing first asks for a payout account. */
    @Test
    public void seesIncomeAndMovesOnToAccounts() throws Exception {
        Clinic.logInDoctor();
        // Baseline, so the asserts below add only this test's payments: 20 + 12.5 = 32.5 and two
        // bills.
        GetDoctorAccountInfo before = account();
        // Logging the parent in replaces the doctor's session, so the thanks below are sent by the
        // parent.
        Clinic.logInParent("陈妈妈");
        Clinic.thank(20);
        Clinic.thank(12.5);

        // The doctor logs in again because the bills screen reads the logged-in account.
        Clinic.logInDoctor();
        final DoctorMyBillsActivity bills = Robolectric.buildActivity(DoctorMyBillsActivity.class).setup().get();
        // e.g. with 3 thank-you bills before, the item must show 5笔.
        final String thanks = (before.mind_bill_amount + 2) + "笔";
        // Waits on the count because the screen fills its fields asynchronously; the other fields
        // are then asserted at once, as if from the same load.
        TestServer.waitFor("the thanks", () -> thanks.equals(text(bills, R.id.mTv_Item3_Amount)));
        // Money shows with two decimals: a baseline of 100 gives 132.50元.
        assertEquals(String.format("%.2f元", before.mind_bill_money + 32.5), text(bills, R.id.mTv_Item3_Money));
        assertEquals(bills.getString(R.string.common_text_yuan_value, String.format("%.2f", before.income_money + 32.5)),
                text(bills, R.id.mTv_Current_Month_Money));
        assertEquals(String.format("累计收入：%.2f元", before.income_total_money + 32.5), text(bills, R.id.mTv_Total_Money));
        assertEquals(String.format("账户余额：%.2f元", before.balance_money + 32.5), text(bills, R.id.mTv_Account_Balance));
        // Thank-yous are not quick-question bills, so that count must equal the baseline.
        assertEquals(before.quick_question_bill_amount + "笔", text(bills, R.id.mTv_Item1_Amount));

        bills.findViewById(R.id.mRL_Item03).performClick();
        // Clicking the thanks row must open the account list with 3 and 1 in its extras; the 0
        // defaults make a missing extra fail.
        Intent list = Clinic.started(bills, AccountListActivity.class);
        assertEquals(3, list.getIntExtra("EXTRA_DATA_TYPE", 0));
        assertEquals(1, list.getIntExtra("EXTRA_DATA_CURRENT_MONTH", 0));
        bills.findViewById(R.id.mBtn_WithDraw).performClick();
        // Withdrawing first shows a dialog, and confirming it must lead to the payout-account
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_PositiveButton).performClick();
        Clinic.started(bills, PaymentAccountActivity.class);
    }

    /**
     * A parent thanks and reviews the doctor; the message center lists both with the unread
     * counts, opens the review and the thanks, filters by kind, and shows nothing unread once seen.
     */
    @Test
    public void readsTheMessageCenter() throws Exception {
        String mum = Clinic.logInParent("赵妈妈");
        // The suffix below 1000 makes this review's text unlike earlier runs' reviews, so the
        // matching row is this one.
        String words = "谢谢医生半夜还回复" + System.nanoTime() % 1000;
        // thank runs first and its order id feeds review, so the review is tied to a paid order.
        Clinic.review(Clinic.thank(30), words, 4);

        Clinic.logInDoctor();
        final DoctorMessageCenterActivity center = Robolectric.buildActivity(DoctorMessageCenterActivity.class).setup().get();
        // Waits until review rows and a tab count are both on screen before reading either.
        TestServer.waitFor("the messages", () -> rows(center, DoctorMessageCenterData_CommentsInfoItemView.class).size() > 0
                && text(center, R.id.mTv_Tab100).startsWith("系统消息("));
        // The system count is asserted in full, while the thanks and review tabs only have to show
        // some count, since earlier runs can leave unread ones.
        assertEquals("系统消息(2)", text(center, R.id.mTv_Tab100));
        assertTrue(text(center, R.id.mTv_Tab101).startsWith("患者心意("));
        assertTrue(text(center, R.id.mTv_Tab102).startsWith("患者评价("));
        // Takes the first row of each kind as this test's message, which holds only while the list
        // shows the newest first.
        View review = rows(center, DoctorMessageCenterData_CommentsInfoItemView.class).get(0);
        assertEquals("患者[" + mum + "]:" + words, text(review, R.id.mTv_Content));
        View thanks = rows(center, DoctorMessageCenterData_MindInfoItemView.class).get(0);
        assertEquals("收到患者[" + mum + "] 30元心意", text(thanks, R.id.mTv_Content));

        review.findViewById(R.id.mRL_Item).performClick();
        // The intent the click recorded is passed on to build the detail screen, as the system
        // would start it.
        final Activity comment = Robolectric.buildActivity(DoctorMessageCenter_CommentsActivity.class,
                Clinic.started(center, DoctorMessageCenter_CommentsActivity.class)).setup().get();
        TestServer.waitFor("the review", () -> words.equals(text(comment, R.id.mTv_Content)));
        assertEquals(mum, text(comment, R.id.mTv_Name));
        // A 4-star review checks the fourth box and leaves the fifth unchecked.
        assertTrue(((CheckBox) comment.findViewById(R.id.mChk_Star4)).isChecked());
        assertFalse(((CheckBox) comment.findViewById(R.id.mChk_Star5)).isChecked());
        thanks.findViewById(R.id.mRL_Item).performClick();
        Activity mind = Robolectric.buildActivity(DoctorMessageCenter_MindActivity.class,
                Clinic.started(center, DoctorMessageCenter_MindActivity.class)).setup().get();
        // The amount here shows without decimals, unlike the bills screen.
        assertEquals("30", text(mind, R.id.mTv_Money));
        assertEquals("来自患者 " + mum + " 的心意", text(mind, R.id.mTv_Name));

        // Tab 102 is the reviews tab, so after the click only comment rows may remain.
        center.findViewById(R.id.mTv_Tab102).performClick();
        TestServer.waitFor("the reviews only", () -> rows(center, DoctorMessageCenterData_MindInfoItemView.class).isEmpty()
                && !rows(center, DoctorMessageCenterData_CommentsInfoItemView.class).isEmpty());

        // Waits until the server reports nothing unread, which opening the messages above is
        // expected to cause.
        TestServer.waitFor("all seen", () -> unread() == 0);
        final DoctorMessageCenterActivity again = Robolectric.buildActivity(DoctorMessageCenterActivity.class).setup().get();
        TestServer.waitFor("the messages again", () -> rows(again, DoctorMessageCenterData_CommentsInfoItemView.class).size() > 0);
        // With nothing unread the tab labels lose their count, e.g. 系统消息 instead of 系统消息(2).
        TestServer.waitFor("the tabs", () -> "系统消息".equals(text(again, R.id.mTv_Tab100)));
        assertEquals("全部", text(again, R.id.mTv_TabAll));
        assertEquals("患者评价", text(again, R.id.mTv_Tab102));
    }

    private static <T extends View> List<T> rows(Activity center, Class<T> kind) {
        return Clinic.rows(center, R.id.mPLV_DataList, kind);
    }

    /**
     * Sums the unread counts over every kind in the center's data; an empty listUnread gives 0.
     */
    private static int unread() throws Exception {
        Reply<ApiDataResult<GetMessageCenterDataList>> r = new Reply<>();
        AppService.getInstance().getDoctorMessageCenterDataAsync(r);
        int n = 0;
        for (GetMessageCenterDataList.MessageUnreadList u : Clinic.await(r).data.listUnread) {
            n += u.unread;
        }
        return n;
    }
}
