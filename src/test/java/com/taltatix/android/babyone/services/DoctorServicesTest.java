/*
 * Drives the doctor's settings screens as a user would, then checks what the server stored through
 * the same API the parent screens use. Every test logs in through Clinic, builds the activity with
 * Robolectric, clicks views, answers dialogs, and polls with TestServer.waitFor until toasts,
 * lists or the AppService record catch up. All tests share one server and one seeded doctor, so
 * tests that change the service switches or the outpatient service turn them back before ending.
 * New notices and reviews carry a time-based suffix or are taken newest first, so rows left by
 * earlier runs do not match. The last test checks that the server refuses a parent, a past day and
 * a notice that does not exist.
 */
package com.taltatix.android.babyone.services;

import static org.junit.Assert.assertEquals;
import com.taltatix.android.babyone.TestServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.doctor.DoctorBulletinBroadActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorCommentsDataListActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorServiceSettingsActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorServiceSettingsOutpatientRegistrationActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorWriteNoticeActivity;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorOrderCommentsInfoItemView;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorOutpatientRegistrationSettingsDataItemView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.DoctorOutpatientRegistrationData;
import com.taltatix.babyone.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctor's services: service switches, outpatient schedule, notices, parents' comments. */
@RunWith(RobolectricTestRunner.class)
public class DoctorServicesTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Polls the latest toast rather than reading it once, because the toast shows only after an
     * asynchronous call returns.
     */
    private static void waitForToast(final String text) throws Exception {
        TestServer.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The caller must have just opened a dialog, or an older one gets the click.
     */
    private static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_PositiveButton).performClick();
    }

    /** The doctor opens image-text at once and closes phone after confirming; parents then read the new switches. */
    @Test
    public void switchesServicesOnAndOff() throws Exception {
        Clinic.logInDoctor();
        DoctorServiceSettingsActivity screen = Robolectric.buildActivity(DoctorServiceSettingsActivity.class).setup().get();
        CheckBox phone = (CheckBox) screen.findViewById(R.id.mTBtn_Switch);
        CheckBox picture = (CheckBox) screen.findViewById(R.id.mTBtn_Switch1);
        CheckBox free = (CheckBox) screen.findViewById(R.id.mTBtn_Switch2);
        // Start state from the seed: phone on, image-text and free image-text off; a run that left
        // them changed fails here.
        assertTrue(phone.isChecked());
        assertFalse(picture.isChecked());
        assertFalse(free.isChecked());

        // Opening image-text takes effect without a dialog, so only the toast is awaited.
        picture.performClick();
        waitForToast("图文咨询服务已开通");
        phone.performClick();
        // Closing phone unchecks the box at once, but the toast comes only after the dialog below
        // is confirmed.
        assertFalse(phone.isChecked());
        confirmLatestDialog();
        waitForToast("电话咨询服务已关闭");

        // what a parent's order screens read
        DoctorInfo seen = Clinic.doctorInfo(Clinic.DOCTOR);
        // Read by the doctor's id rather than -1, so this is the record a parent would fetch.
        assertEquals(0, seen.phone);
        assertEquals(1, seen.image_and_text);
        assertEquals(0, seen.image_and_text_free);
        Reply<ApiDataResult<List<DoctorInfo>>> found = new Reply<>();
        // Searches by name and takes the first hit as this doctor, so another doctor matching the
        // name first would break the next line.
        AppService.getInstance().searchDoctorAsync(seen.name, -1, -1, -1, -1, "", "", "", 0, 20, found);
        assertEquals("the search shows the switch too", 0, Clinic.await(found).data.get(0).phone);
        // The doctor's stored record in AppService updates asynchronously after the switches, so
        // both changes are polled.
        TestServer.waitFor("the doctor's own record", () -> AppService.getInstance().getDoctorInfo().phone == 0
                && AppService.getInstance().getDoctorInfo().image_and_text == 1);

        // back as data.json has it, for the other areas' tests
        assertEquals(0, Clinic.await(setPhone(1)).resultCode);
        // Undoes both changes so later tests see phone on and image-text off; each reply must be
        // 0.
        Reply<ApiResult> picOff = new Reply<>();
        AppService.getInstance().setImageAndTextAsync(0, picOff);
        assertEquals(0, Clinic.await(picOff).resultCode);
    }

    /**
     * Returns the Reply without waiting, so one caller can check success and another inspect a
     * refusal.
     */
    private static Reply<ApiResult> setPhone(int status) {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().setPhoneAsync(status, r);
        return r;
    }

    /** The doctor offers numbers on today's morning and tomorrow's afternoon and opens the service; the grid shows them again. */
    @Test
    public void setsTheOutpatientSchedule() throws Exception {
        Clinic.logInDoctor();
        DoctorServiceSettingsOutpatientRegistrationActivity screen =
                Robolectric.buildActivity(DoctorServiceSettingsOutpatientRegistrationActivity.class).setup().get();
        final GridView grid = (GridView) screen.findViewById(R.id.mGridView);
        // 56 cells for 14 days is 4 per day, so day d's morning is cell 4d+1 and its afternoon
        // 4d+2: today morning is 1, tomorrow afternoon is 6.
        TestServer.waitFor("the 14 days", () -> grid.getChildCount() == 56);

        grid.getChildAt(1).findViewById(R.id.mRL_Item).performClick();      // today, morning
        fillSlotDialog("5", "门诊三楼");
        grid.getChildAt(6).findViewById(R.id.mRL_Item).performClick();      // tomorrow, afternoon
        // An empty number is refused with a toast and the dialog stays open, so the number is
        // typed again and OK pressed with the address left empty.
        Dialog dialog = fillSlotDialog("", "");
        assertEquals("请输入号源数量", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.mEdt_Number)).setText("8");
        dialog.findViewById(R.id.mBtn_OK).performClick();
        ToggleButton service = (ToggleButton) screen.findViewById(R.id.mTBtn_Switch);
        service.performClick();
        // The service toggle is separate from the slots; its state is read back from the
        // AppService record.
        TestServer.waitFor("the service on", () -> AppService.getInstance().getDoctorInfo().outpatient == 1);

        // LocalDate.toString gives ISO yyyy-MM-dd, the form the schedule query below takes.
        final String today = LocalDate.now().toString();
        final String tomorrow = LocalDate.now().plusDays(1).toString();
        // One stored record per day once both slots are saved.
        TestServer.waitFor("the two days stored", () -> schedule(today, tomorrow).size() == 2);
        DoctorServiceSettingsOutpatientRegistrationActivity again =
                Robolectric.buildActivity(DoctorServiceSettingsOutpatientRegistrationActivity.class).setup().get();
        final GridView grid2 = (GridView) again.findViewById(R.id.mGridView);
        // Waits for both the full grid and the two set-slot views, since the grid can show before
        // its slots load.
        TestServer.waitFor("the set slots", () -> grid2.getChildCount() == 56
                && Clinic.rows(grid2, DoctorOutpatientRegistrationSettingsDataItemView.class).size() == 2);
        assertTrue(grid2.getChildAt(1) instanceof DoctorOutpatientRegistrationSettingsDataItemView);
        assertEquals("号源：5", text(grid2.getChildAt(1), R.id.mTv_Number));
        assertEquals("门诊三楼", text(grid2.getChildAt(1), R.id.mTv_Address));
        assertEquals("号源：8", text(grid2.getChildAt(6), R.id.mTv_Number));
        // Tomorrow's slot was saved with an empty address, and it must show this default instead.
        assertEquals("医院门诊部", text(grid2.getChildAt(6), R.id.mTv_Address));
        List<DoctorOutpatientRegistrationData> days = schedule(today, tomorrow);
        // -1 marks the half-day left unset: today has no afternoon, tomorrow no morning.
        assertEquals(-1, days.get(0).afternoon_number);
        assertEquals(-1, days.get(1).morning_number);

        ((ToggleButton) again.findViewById(R.id.mTBtn_Switch)).performClick();   // off again, as data.json has it
        // The doctor's record is polled until the service reads as off.
        TestServer.waitFor("the service off", () -> AppService.getInstance().getDoctorInfo().outpatient == 0);
    }

    /** Types into the slot dialog on screen and presses OK; gives the dialog. */
    private static Dialog fillSlotDialog(String number, String address) {
        // Uses the latest dialog, so it must follow the click that opened it; it returns the
        // dialog so a refused input can be checked as still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mEdt_Number)).setText(number);
        ((EditText) dialog.findViewById(R.id.mEdt_Address)).setText(address);
        dialog.findViewById(R.id.mBtn_OK).performClick();
        return dialog;
    }

    private static List<DoctorOutpatientRegistrationData> schedule(String from, String to) throws Exception {
        Reply<ApiDataResult<List<DoctorOutpatientRegistrationData>>> r = new Reply<>();
        AppService.getInstance().getDoctorOutpatientRegistartionDataListAsync(from, to, r);
        return Clinic.await(r).data;
    }

    /** The doctor publishes two notices (after one empty try), sees them newest first and deletes one by long press. */
    @Test
    public void publishesListsAndDeletesNotices() throws Exception {
        Clinic.logInDoctor();
        final DoctorBulletinBroadActivity board = Robolectric.buildActivity(DoctorBulletinBroadActivity.class).setup().get();
        // The board must start empty; a notice left by an earlier run would stop this wait.
        TestServer.waitFor("the empty board", () -> board.findViewById(R.id.activity_bulletin_broad_no_message_textView).getVisibility() == View.VISIBLE);

        String first = "本周六上午停诊" + System.nanoTime() % 1000;
        String second = "下周起周三下午加开专家门诊" + System.nanoTime() % 1000;
        // The empty text goes first: it is refused by a toast and leaves the writer open, so only
        // first and then second get published.
        for (String notice : new String[] {"", first, second}) {
            board.findViewById(R.id.activity_bulletin_broad_write_broad_textView).performClick();
            Intent write = Clinic.started(board, DoctorWriteNoticeActivity.class);
            // The board must pass 0 under FROM_TYPE; the -1 default makes a missing extra fail.
            assertEquals(0, write.getIntExtra(DoctorBulletinBroadActivity.FROM_TYPE, -1));
            final DoctorWriteNoticeActivity writer = Robolectric.buildActivity(DoctorWriteNoticeActivity.class, write).setup().get();
            ((EditText) writer.findViewById(R.id.mEdt_Content)).setText(notice);
            writer.findViewById(R.id.mBtn_Commit).performClick();
            if (notice.isEmpty()) {
                assertEquals("亲,您还没写公告呢,怎么就按提交呀?", ShadowToast.getTextOfLatestToast());
                assertFalse(writer.isFinishing());
                continue;
            }
            // A real notice asks for confirmation; the writer finishes only after that.
            confirmLatestDialog();
            TestServer.waitFor("the notice published", writer::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
            // Robolectric does not deliver a result between activities by itself, so the writer's
            // result is handed to the board as its onActivityResult would get it.
            shadowOf(board).receiveResult(write, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        }
        // Newest first: second, published last, must be row 0.
        TestServer.waitFor("two notices", () -> notices(board).size() == 2);
        assertEquals(second, text(notices(board).get(0), R.id.item_bulletin_broad_content_textView));
        assertEquals(first, text(notices(board).get(1), R.id.item_bulletin_broad_content_textView));
        assertEquals(View.GONE, board.findViewById(R.id.activity_bulletin_broad_no_message_textView).getVisibility());

        // A long press on the newest notice offers deletion; confirming must leave only first.
        notices(board).get(0).findViewById(R.id.mRL_Item).performLongClick();
        confirmLatestDialog();
        TestServer.waitFor("one notice left", () -> notices(board).size() == 1);
        assertEquals(first, text(notices(board).get(0), R.id.item_bulletin_broad_content_textView));
    }

    /**
     * Keeps only rows with a content text, dropping other views the list lays out.
     */
    private static List<View> notices(Activity board) {
        List<View> rows = Clinic.rows(board, R.id.activity_bulletin_broad_listView, View.class);
        rows.removeIf(row -> row.findViewById(R.id.item_bulletin_broad_content_textView) == null);
        return rows;
    }

    /** Two parents review the doctor, one with no words; the doctor reads both, newest first, with their thanks. */
    @Test
    public void readsParentsComments() throws Exception {
        String mum = Clinic.logInParent("李妈妈");
        // The mother thanks 20 and reviews with 5 stars; the father then thanks 5 and leaves an
        // empty review with 3.
        Clinic.review(Clinic.thank(20), "医生很耐心，孩子退烧了", 5);
        String dad = Clinic.logInParent("王爸爸");
        Clinic.review(Clinic.thank(5), "", 3);

        Clinic.logInDoctor();
        final DoctorCommentsDataListActivity screen = Robolectric.buildActivity(DoctorCommentsDataListActivity.class).setup().get();
        // At least 2, not exactly 2, since earlier runs' comments stay on the server; the newest
        // two are this test's.
        TestServer.waitFor("the comments", () -> comments(screen).size() >= 2);
        DoctorOrderCommentsInfoItemView newest = comments(screen).get(0);
        DoctorOrderCommentsInfoItemView older = comments(screen).get(1);
        // The row's mobile field must show the nickname set at log-in.
        assertEquals(dad, text(newest, R.id.mTv_Mobile));
        assertEquals("该用户没有填写评价内容", text(newest, R.id.mTv_Content));
        // Amounts show with two decimals, so 5 becomes 心意5.00元.
        assertEquals("心意5.00元", text(newest, R.id.mTv_Money));
        assertEquals(mum, text(older, R.id.mTv_Mobile));
        assertEquals("医生很耐心，孩子退烧了", text(older, R.id.mTv_Content));
        assertEquals("心意20.00元", text(older, R.id.mTv_Money));
    }

    private static List<DoctorOrderCommentsInfoItemView> comments(Activity screen) {
        return Clinic.rows(screen, R.id.mPLV_DataList, DoctorOrderCommentsInfoItemView.class);
    }

    /** Who may set what: a parent is no doctor; a doctor cannot schedule a past day nor delete a notice that is not his. */
    @Test
    public void refusesWhatIsNotTheDoctors() throws Exception {
        Clinic.logInParent("张妈妈");
        // A parent calling a doctor setting gets a non-zero code and this message.
        ApiResult parent = Clinic.await(setPhone(0));
        assertNotEquals(0, parent.resultCode);
        assertEquals("您还不是认证医生", parent.resultMsg);

        Clinic.logInDoctor();
        Reply<ApiResult> past = new Reply<>();
        // Yesterday's date must be refused with this message.
        AppService.getInstance().doctorOutpatientRegistrationAsync(LocalDate.now().minusDays(1).toString(), 3, "门诊", -1, "", -1, "", past);
        assertEquals("不能设置今天以前的门诊", Clinic.await(past).resultMsg);
        Reply<ApiResult> delete = new Reply<>();
        // Deleting notice 1, which this doctor has not published, must be refused as not existing.
        AppService.getInstance().deleteDoctorPublishNoticeAsync(1L, delete);
        assertEquals("公告不存在", Clinic.await(delete).resultMsg);
    }
}
