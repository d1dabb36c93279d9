/*
 * Robolectric tests of outpatient booking as a logged-in visitor with one child. They cover the
 * doctor's month calendar, the booking form with its child picker and symptom editor, payment, the
 * success screen and the server's booking rules. Screens that start each other for a result are
 * driven by hand: the test takes the IntentForResult from the starting screen's shadow, opens or
 * fakes the target, and hands the target's result back with receiveResult. Server state is set
 * through Visitor helpers and AppService calls awaited with Reply, and screen updates are awaited
 * with TestServer.waitFor.
 */
package com.taltatix.android.babyone.outpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.DiseaseInfoActivity;
import com.taltatix.android.babyone.activity.MyChildInfoActivity;
import com.taltatix.android.babyone.activity.OutpatientRegistrationActivity;
import com.taltatix.android.babyone.activity.OutpatientRegistrationCalendarActivity;
import com.taltatix.android.babyone.activity.OutpatientRegistrationDetailActivity;
import com.taltatix.android.babyone.activity.OutpatientRegistrationSuccssedActivity;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.taltatix.android.babyone.adapter.view.AvailableCalendarItemView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.DoctorOutpatientRegistrationRecord;
import com.taltatix.babyone.R;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Outpatient booking: pick a day and half-day, book and pay; the booking rules. */
@RunWith(RobolectricTestRunner.class)
public class OutpatientBookingTest {
    private long mChild;

    @Before
    public void logIn() throws Exception {
        Visitor.logIn();
        mChild = TestServer.addChild("小宝");
    }

    @After
    public void closeAll() {
        TestServer.closeAll();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The laid-out cell of the month grid showing that day, of the given kind, or null. */
    private static View cell(GridView grid, int day, Class<?> kind) {
        // Cells must match both the class and the day number in mTv_Date, so an unavailable cell
        // for the same day never matches when AvailableCalendarItemView is asked for; only
        // laid-out children are scanned.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            if (kind.isInstance(v) && String.valueOf(day).equals(((TextView) v.findViewById(R.id.mTv_Date)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** Opens the booking screen as the calendar does, for the given doctor, day and half-day. */
    private OutpatientRegistrationActivity booking(long doctorId, String date, String time) throws Exception {
        // The doctor is fetched from the server and passed as a serializable extra with the day
        // and half-day, the same extras the calendar sends.
        return TestServer.open(OutpatientRegistrationActivity.class, new Intent(RuntimeEnvironment.getApplication(), OutpatientRegistrationActivity.class)
                .putExtra(OutpatientRegistrationActivity.EXTRA_DATA_DOCTOR, Visitor.doctor(doctorId))
                .putExtra(OutpatientRegistrationActivity.EXTRA_DATA_DATE, date)
                .putExtra(OutpatientRegistrationActivity.EXTRA_DATA_TIME, time));
    }

    /** The child picker's answer, as MyChildInfoActivity gives it. */
    private void pickChild(OutpatientRegistrationActivity booking) {
        booking.findViewById(R.id.mRL_Baby).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(MyChildInfoActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Request code 101 routes the result to the child-picker branch; the extras carry the
        // child id and name that the form then shows.
        assertEquals(101, picker.requestCode);
        shadowOf(booking).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_DATA_ID", mChild).putExtra("RESULT_DATA_NAME", "小宝"));
    }

    /** Today shows as bookable in the doctor's month; a half-day opens the booking screen with that day. */
    @Test
    public void pickADayAndHalfDay() throws Exception {
        DoctorInfo doctor = Visitor.doctor(Visitor.ZHANG);
        final OutpatientRegistrationCalendarActivity calendar = TestServer.open(OutpatientRegistrationCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OutpatientRegistrationCalendarActivity.class)
                        .putExtra(OutpatientRegistrationCalendarActivity.EXTRA_DATA_DOCTOR, doctor));
        final GridView grid = (GridView) calendar.findViewById(R.id.mGridView);
        final LocalDate today = LocalDate.now();
        // The schedule arrives asynchronously, so today's bookable cell must appear before
        // anything else is checked.
        TestServer.waitFor("the month's schedule", () -> cell(grid, today.getDayOfMonth(), AvailableCalendarItemView.class) != null);
        // %02d pads the month, so month 3 shows as 03 after the year.
        assertEquals(String.format("%d年%02d月", today.getYear(), today.getMonthValue()), text(calendar, R.id.mTv_Date));
        assertEquals("张敏", text(calendar, R.id.mTv_UserName));

        cell(grid, today.getDayOfMonth(), AvailableCalendarItemView.class).findViewById(R.id.mRL_Item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView halfDays = (ListView) dialog.findViewById(R.id.mLv_Items);
        // Exactly two half-days are offered; position 1 is the afternoon, as the time extra below
        // confirms.
        assertEquals(2, halfDays.getAdapter().getCount());
        halfDays.performItemClick(null, 1, 1);

        ShadowActivity.IntentForResult next = shadowOf(calendar).getNextStartedActivityForResult();
        assertEquals(OutpatientRegistrationActivity.class.getName(), next.intent.getComponent().getClassName());
        // 11014 is the request code under which the calendar handles the booking's return.
        assertEquals(11014, next.requestCode);
        assertEquals(today.toString(), next.intent.getStringExtra(OutpatientRegistrationActivity.EXTRA_DATA_DATE));
        assertEquals("下午", next.intent.getStringExtra(OutpatientRegistrationActivity.EXTRA_DATA_TIME));
        assertEquals(Visitor.ZHANG, ((DoctorInfo) next.intent.getSerializableExtra(OutpatientRegistrationActivity.EXTRA_DATA_DOCTOR)).id);

        // A RESULT_OK with an empty Intent is enough for the calendar to finish itself.
        shadowOf(calendar).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
        assertTrue("a booking made closes the calendar", calendar.isFinishing());
    }

    /**
     * The doctor's fee, the child and the symptom fill in; the booking is made and paid from the
     * wallet with that fee; the success screen opens the paid booking.
     */
    @Test
    public void bookAndPay() throws Exception {
        // The recharge equals the doctor's fee, so paying leaves 0.00.
        Visitor.recharge(50);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        final OutpatientRegistrationActivity booking = booking(Visitor.ZHANG, tomorrow, "下午");
        assertEquals("50.00", text(booking, R.id.mTv_Price));
        assertEquals("专家门诊", text(booking, R.id.mTv_Type));
        assertTrue(text(booking, R.id.mTv_Date).startsWith(tomorrow + " 周"));
        pickChild(booking);
        assertEquals("小宝", text(booking, R.id.mTv_Baby_Name));

        booking.findViewById(R.id.mRL_Symptom).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(102, editor.requestCode);
        DiseaseInfoActivity disease = TestServer.open(DiseaseInfoActivity.class, editor.intent);
        ((EditText) disease.findViewById(R.id.mEdt_Content)).setText("发烧两天，咳嗽");
        disease.findViewById(R.id.mRL_RightContainer).performClick();
        assertTrue(disease.isFinishing());
        // The editor's result is relayed under request 102, which fills the symptom text on the
        // form.
        shadowOf(booking).receiveResult(editor.intent, shadowOf(disease).getResultCode(), shadowOf(disease).getResultIntent());
        assertEquals("发烧两天，咳嗽", text(booking, R.id.mTv_Symptom));

        booking.findViewById(R.id.mBtn_Commit).performClick();
        // Committing books on the server before the pay screen is started, so this waits; peek
        // leaves the entry for the next line to take.
        TestServer.waitFor("the payment screen", () -> shadowOf(booking).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payment = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(11019, payment.requestCode);
        assertEquals(4, payment.intent.getIntExtra(PaymentActivity.EXTRA_DATA_ORDER_TYPE, -1));
        // The fee travels as a double and is compared with a 0.001 tolerance.
        assertEquals("the doctor's fee", 50.0, payment.intent.getDoubleExtra(PaymentActivity.EXTRA_DATA_PAYMENT_MONEY, 0), 0.001);
        final PaymentActivity pay = TestServer.open(PaymentActivity.class, payment.intent);
        pay.findViewById(R.id.mLLV_Wallet).performClick();
        TestServer.waitFor("the payment", pay::isFinishing);
        // Relaying the pay result makes the booking form go on to the success screen, which the
        // next line finds.
        shadowOf(booking).receiveResult(payment.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("0.00", Visitor.balance());

        ShadowActivity.IntentForResult done = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(OutpatientRegistrationSuccssedActivity.class.getName(), done.intent.getComponent().getClassName());
        assertEquals(11015, done.requestCode);
        final OutpatientRegistrationSuccssedActivity success = TestServer.open(OutpatientRegistrationSuccssedActivity.class, done.intent);
        // The View button enables only once the success screen has loaded the booking.
        TestServer.waitFor("the booking", () -> success.findViewById(R.id.mBtn_View).isEnabled());
        success.findViewById(R.id.mBtn_View).performClick();
        Intent detailIntent = shadowOf(success).getNextStartedActivity();
        OutpatientRegistrationDetailActivity detail = TestServer.open(OutpatientRegistrationDetailActivity.class, detailIntent);
        assertEquals("待就诊", text(detail, R.id.mTv_Status));
        assertEquals(View.GONE, detail.findViewById(R.id.mBtn_Commit).getVisibility());
        assertEquals("小宝", text(detail, R.id.mTv_Baby_Name));
        assertEquals(tomorrow, text(detail, R.id.mTv_Date));
        assertEquals("50.00", text(detail, R.id.mTv_Price));
        assertEquals("张敏", text(detail, R.id.mTv_Doctor_Name));
        assertEquals("发烧两天，咳嗽", text(detail, R.id.mTv_Symptom));

        // Relaying the success screen's result closes the booking form.
        shadowOf(booking).receiveResult(done.intent, shadowOf(success).getResultCode(), shadowOf(success).getResultIntent());
        assertTrue(booking.isFinishing());
    }

    /**
     * A slot takes as many patients as the doctor set and then shows full; a day before today, a
     * doctor without outpatient service or no child chosen are refused; the symptom may not be empty.
     */
    @Test
    public void bookingRules() throws Exception {
        // The visitor's mobile is saved before switching accounts, so TestServer.logIn can switch
        // back.
        String mobile = AppService.getInstance().getCurrentUser().mobile;
        final String day = LocalDate.now().plusDays(40).toString();
        Visitor.logInDoctor();
        Reply<ApiResult> set = new Reply<>();
        // As the doctor, sets a schedule 40 days ahead, far enough to be bookable; one booking
        // then fills that afternoon slot.
        AppService.getInstance().doctorOutpatientRegistrationAsync(day, 0, "门诊楼2层", 1, "门诊楼2层", -1, "", set);
        assertEquals(0, set.await().resultCode);
        TestServer.logIn(mobile);

        Visitor.booked(Visitor.CHEN, mChild, day, "下午", 100);
        Reply<ApiDataResult<DoctorOutpatientRegistrationRecord>> month = new Reply<>();
        // The month is the yyyy-MM prefix of the ISO date, and the day is parsed from the
        // characters after index 8, so a date ending in -05 gives 5.
        AppService.getInstance().getDoctorOutpatientRegistrationAsync(Visitor.CHEN, day.substring(0, 7), month);
        assertTrue("the day is full", month.await().data.unavailableList.contains(Integer.parseInt(day.substring(8))));
        // month.value holds the reply awaited just above, so nothing is fetched again.
        assertFalse(month.value.get().data.availableList.contains(Integer.parseInt(day.substring(8))));

        final OutpatientRegistrationActivity full = booking(Visitor.CHEN, day, "下午");
        pickChild(full);
        full.findViewById(R.id.mBtn_Commit).performClick();
        // On the screen a full slot gives only a generic failure toast and no pay screen; the
        // direct server call below returns the specific message.
        TestServer.waitFor("the refusal", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull("no payment", shadowOf(full).getNextStartedActivityForResult());
        assertEquals("该时段已约满", Visitor.book(Visitor.CHEN, mChild, day, "下午", 100).resultMsg);
        // The refused tries added nothing: list(-1) still holds the single booking.
        assertEquals(1, Visitor.list(-1).size());

        assertNotEquals("a day before today", 0,
                Visitor.book(Visitor.ZHANG, mChild, LocalDate.now().minusDays(1).toString(), "下午", 50).resultCode);
        assertNotEquals("no outpatient service", 0,
                Visitor.book(Visitor.LI, mChild, LocalDate.now().plusDays(1).toString(), "下午", 0).resultCode);
        // A child id of -1 means no child chosen, which the server refuses with its own message.
        assertEquals("请先选择宝宝", Visitor.book(Visitor.ZHANG, -1, LocalDate.now().plusDays(1).toString(), "下午", 50).resultMsg);

        // The symptom editor opened with an empty field toasts and stays open on save, so an empty
        // symptom never reaches the form.
        DiseaseInfoActivity disease = TestServer.open(DiseaseInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiseaseInfoActivity.class));
        disease.findViewById(R.id.mRL_RightContainer).performClick();
        assertEquals("请输入宝宝的症状", ShadowToast.getTextOfLatestToast());
        assertFalse(disease.isFinishing());
    }
}
