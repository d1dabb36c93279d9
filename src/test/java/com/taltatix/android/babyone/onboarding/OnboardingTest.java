/*
 * Robolectric tests that drive the doctor onboarding screens against the test server, using
 * Doctor's helpers. Each test logs in a fresh account. It then either taps through the activities
 * or calls AppService directly to check what the server stored and shows. Activities built
 * separately are linked by hand: the test opens the started intent with open and passes each
 * result back to the caller with receiveResult, innermost screen first. Server answers arrive
 * asynchronously, so the tests poll with TestServer.waitFor, and they read a private field by
 * reflection where a screen's list has no visible sign of being loaded.
 */
package com.taltatix.android.babyone.onboarding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonviewlib.view.birthday.ChangeBirthdayDialog;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.EditDoctorIntroductionActivity;
import com.taltatix.android.babyone.activity.EditMobileActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorExamineActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorHospitalActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorHospitalDepartmentActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorPersonalInfoSettingsActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorPersonalInfoSettingsRegistActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorUpdateAuthenticationInformationActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.CommonDataModel;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.babyone.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Doctor onboarding & certification: the profile, the licence photos, the review state, the certified profile. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private static <T extends Activity> T open(Class<T> kind, Intent intent) {
        // setup drives the activity through creation, start and resume, so its views exist and its
        // first loads have started.
        return Robolectric.buildActivity(kind, intent).setup().get();
    }

    private static Intent to(Class<?> kind) {
        return new Intent(RuntimeEnvironment.getApplication(), kind);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String right(Activity a, int id) {
        // Reads the right-hand text of a LinearLayoutListItemView row, where the screens show
        // values such as the name and mobile.
        return ((LinearLayoutListItemView) a.findViewById(id)).getRightText();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Takes "from the album" in the select dialog and hands the screen a photo as the gallery would. */
    private static void pickFromAlbum(Activity screen, File photo) {
        // Entry 1 of the select dialog is the album. The test checks that a pick intent was
        // started and then answers it with the file's URI, as a gallery would.
        Doctor.pickInSelectDialog(1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static void waitForRows(final ListView list, final int rows) throws Exception {
        // Counts only children that have mTv_Text, so a non-data child of the pull-to-refresh list
        // is not counted. The wait ends only at the exact number, for example 3 hospitals before a
        // search and 2 after it.
        TestServer.waitFor(rows + " rows", () -> {
            int n = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                n += list.getChildAt(i).findViewById(R.id.mTv_Text) != null ? 1 : 0;
            }
            return n == rows;
        });
    }

    private static ListView listOf(Activity a) {
        // The pull-to-refresh view wraps the ListView that holds the rows.
        return ((PullToRefreshListView) a.findViewById(R.id.mPLV_DataList)).getRefreshableView();
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads every byte at the URL, so a stored photo can be compared with the file that was
        // picked.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Avatar, start date, hospital and department, title, specialties and introduction; "next" hands them all on. */
    @Test
    public void fillTheRegistrationProfile() throws Exception {
        Doctor.logIn();
        // The fromActivity extra opens the screen as the registration flow from the examine
        // screen.
        final DoctorPersonalInfoSettingsRegistActivity screen = open(DoctorPersonalInfoSettingsRegistActivity.class,
                to(DoctorPersonalInfoSettingsRegistActivity.class).putExtra("fromActivity", "DoctorExamineActivity"));
        // The profile loads asynchronously, so this waits until the account's real name appears
        // before reading the mobile.
        TestServer.waitFor("the profile", () -> Doctor.name.equals(right(screen, R.id.mLL_Name)));
        assertEquals(AppService.getInstance().getCurrentUser().mobile, right(screen, R.id.mLL_Mobile));

        screen.findViewById(R.id.mRL_Personal_Info).performClick();
        // Avatar path: the personal-info dialog's upload button, then the album, then a crop
        // request answered with a 30x30 bitmap in the data extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_avatar_button).performClick();
        pickFromAlbum(screen, Doctor.jpeg("me.jpg", 0x808080));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        final View next = screen.findViewById(R.id.mBtn_Commit);
        // The avatar upload runs in the background, so next is tapped repeatedly until its toast
        // is no longer the missing-avatar message. The toast that follows must then name the
        // clinical-experience field, which shows that the avatar was accepted and the start date
        // is the next required field.
        TestServer.waitFor("the avatar upload", () -> {
            next.performClick();
            return !"请添加头像".equals(toast());
        });
        assertEquals("请选择您的临床经验", toast());

        screen.findViewById(R.id.mRL_StartedWork).performClick();
        ChangeBirthdayDialog day = (ChangeBirthdayDialog) ShadowDialog.getLatestDialog();
        day.setDate(2010, 3, 5);
        day.findViewById(com.android.commonviewlib.R.id.mBtn_Sure).performClick();
        // The tag counts the start year itself, so the number of years is the current year minus
        // 2010 plus one. A start in the current year would give 1.
        assertEquals((LocalDate.now().getYear() - 2010 + 1) + "年临床工作经验", Doctor.tags(screen, R.id.mTFL_StartedWork));

        screen.findViewById(R.id.mRL_Hospital).performClick();
        // The intent the profile started is used both to open the picker and, later, to send the
        // picker's result back to the profile.
        Intent toHospitals = Doctor.started(screen, DoctorHospitalActivity.class);
        DoctorHospitalActivity hospitals = open(DoctorHospitalActivity.class, toHospitals);
        waitForRows(listOf(hospitals), 3);
        Doctor.tapRows(listOf(hospitals), "广州市妇女儿童医疗中心");
        hospitals.findViewById(R.id.mBtn_Next).performClick();
        Intent toDepartments = Doctor.started(hospitals, DoctorHospitalDepartmentActivity.class);
        DoctorHospitalDepartmentActivity departments = open(DoctorHospitalDepartmentActivity.class, toDepartments);
        waitForRows(listOf(departments), 3);
        Doctor.tapRows(listOf(departments), "新生儿科");
        departments.findViewById(R.id.mBtn_Next).performClick();
        // The department screen's result has to reach the hospital picker first. Only then does
        // the picker finish and hold a result of its own, which is then passed on to the profile
        // screen.
        shadowOf(hospitals).receiveResult(toDepartments, Activity.RESULT_OK, shadowOf(departments).getResultIntent());
        assertTrue(hospitals.isFinishing());
        shadowOf(screen).receiveResult(toHospitals, Activity.RESULT_OK, shadowOf(hospitals).getResultIntent());
        assertEquals("广州市妇女儿童医疗中心|新生儿科", Doctor.tags(screen, R.id.mTFL_Hospital));

        // The title list is loaded into a private field by an asynchronous call. Waiting for it to
        // be non-empty makes sure the title dialog has rows to tap.
        TestServer.waitFor("the title list", () -> !((java.util.List<?>) ReflectionHelpers.getField(screen, "mDoctorTitleDataList")).isEmpty());
        screen.findViewById(R.id.mRL_DoctorTitle).performClick();
        Doctor.tapInLatestDialog("主治医师");
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_PositiveButton).performClick();
        assertEquals("主治医师", Doctor.tags(screen, R.id.mTFL_DoctorTitle));

        screen.findViewById(R.id.mRL_GoodAt).performClick();
        // The specialties dialog takes several choices, and the positive button confirms them all
        // at once.
        Doctor.tapInLatestDialog("小儿发热", "哮喘");
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_PositiveButton).performClick();
        assertEquals("小儿发热|哮喘", Doctor.tags(screen, R.id.mTFL_GoodAt));

        screen.findViewById(R.id.mRL_Introduction).performClick();
        Intent toIntroduction = Doctor.started(screen, EditDoctorIntroductionActivity.class);
        EditDoctorIntroductionActivity introduction = open(EditDoctorIntroductionActivity.class, toIntroduction);
        ((EditText) introduction.findViewById(R.id.mEdt_Content)).setText(Doctor.INTRODUCTION);
        introduction.findViewById(R.id.mBtn_Commit).performClick();
        // The introduction editor returns its text through its result, which the profile screen
        // shows once it receives it.
        shadowOf(screen).receiveResult(toIntroduction, Activity.RESULT_OK, shadowOf(introduction).getResultIntent());
        assertEquals(Doctor.INTRODUCTION, text(screen, R.id.mTv_Introduction));

        // With every field filled in, next starts the licence screen and passes the whole profile
        // as extras.
        next.performClick();
        Intent licence = Doctor.started(screen, DoctorUpdateAuthenticationInformationActivity.class);
        assertEquals(Doctor.name, licence.getStringExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_NAME));
        assertTrue(licence.getStringExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_AVATAR).contains(String.valueOf(Doctor.uid())));
        // The ids are the ones the server gave to the picked rows. The specialties keep a trailing
        // comma, the start date is not zero-padded, and the first photo extra is empty because no
        // licence photo exists yet.
        assertEquals(2L, licence.getLongExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_HOSPITAL_ID, -1));
        assertEquals(3, licence.getIntExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_HOSPITAL_DEPARTMENT_ID, -1));
        assertEquals(3, licence.getIntExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_TITLE_ID, -1));
        assertEquals("小儿发热,哮喘,", licence.getStringExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_GOOD_AT));
        assertEquals("2010-3-5", licence.getStringExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_START_WORK));
        assertEquals("", licence.getStringExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_AUDIT_IMAGE1));
        // Filling in the profile alone sends nothing, so the server status stays 0.
        assertEquals("nothing is sent for review yet", 0, Doctor.profile().status);
    }

    /** Two licence photos from the album (one alone is refused), submitted with the profile as pending. */
    @Test
    public void uploadLicencePhotosAndSubmitForReview() throws Exception {
        String mobile = Doctor.logIn();
        // The intent is built the way the profile screen builds it, with audit state -1 and empty
        // photo URLs, so the licence screen opens with no photos.
        Intent intent = to(DoctorUpdateAuthenticationInformationActivity.class)
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_AUDIT_STATE, -1)
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_AVATAR, Doctor.upload("avatar.jpg", 0x224466))
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_NAME, Doctor.name)
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_MOBILE, mobile)
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_SEX, 1)
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_HOSPITAL_ID, 1L)
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_HOSPITAL_DEPARTMENT_ID, 1)
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_TITLE_ID, 2)
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_INTRODUCTION, Doctor.INTRODUCTION)
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_GOOD_AT, "小儿肺炎,湿疹,")
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_START_WORK, "2008-10-1")
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_AUDIT_IMAGE1, "")
                .putExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_AUDIT_IMAGE2, "")
                .putExtra("fromActivity", "DoctorExamineActivity");
        final DoctorUpdateAuthenticationInformationActivity screen = open(DoctorUpdateAuthenticationInformationActivity.class, intent);
        View second = screen.findViewById(R.id.activity_doctor_person_info_authentication_second_imageView);
        View submit = screen.findViewById(R.id.mBtn_Commit);
        // The second photo slot stays hidden until the first photo is chosen.
        assertEquals(View.GONE, second.getVisibility());

        File front = Doctor.jpeg("licence-front.jpg", 0x203040);
        File back = Doctor.jpeg("licence-back.jpg", 0x607080);
        screen.findViewById(R.id.activity_doctor_person_info_authentication_first_imageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_avatar_button).performClick();
        pickFromAlbum(screen, front);
        assertEquals(View.VISIBLE, second.getVisibility());
        // With one photo only, the screen refuses with a toast and leaves the button enabled so
        // the user can try again.
        submit.performClick();
        assertEquals("请上传两张资质认证图片", toast());
        assertTrue(submit.isEnabled());

        second.performClick();
        pickFromAlbum(screen, back);
        submit.performClick();
        // The screen finishes once the server accepts the submission, and its result carries audit
        // state 1.
        TestServer.waitFor("the submission", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra(DoctorUpdateAuthenticationInformationActivity.DOCTOR_AUDIT_STATE, -1));

        DoctorInfo sent = Doctor.profile();
        // The server maps the sent ids to hospital, department and title names, drops the trailing
        // comma from the specialties, and zero-pads the start date it was given.
        assertEquals(1, sent.status);
        assertEquals("首都儿童医院", sent.hospital_name);
        assertEquals("儿内科", sent.department_name);
        assertEquals("副主任医师", sent.title);
        assertEquals("小儿肺炎,湿疹", sent.good_at);
        assertEquals("2008-10-01", sent.started_work_date);
        // The stored photos are byte-for-byte equal to the picked files, which shows that the
        // screen uploaded each file unchanged and in the right slot.
        assertArrayEquals(Files.readAllBytes(front.toPath()), fetch(sent.audit_image1));
        assertArrayEquals(Files.readAllBytes(back.toPath()), fetch(sent.audit_image2));
        // A new login reads the review state back. doctor_audit_status uses its own codes, so the
        // pending profile status 1 shows here as 2.
        Doctor.logInAgain(mobile);
        assertEquals("not certified while pending", 2, AppService.getInstance().getCurrentUser().doctor_audit_status);
    }

    /** A failed review shows as such; "call" dials customer service; "change info" edits and resubmits; under review it is locked. */
    @Test
    public void seeTheReviewStateEditAgainAndCallService() throws Exception {
        String mobile = Doctor.logIn();
        // The service number is fetched first so that the dial step below has a number to use.
        Doctor.fetchServiceTel();
        Doctor.submitted();
        // Review code 4 marks a failed review, and after a new login it reads back as
        // doctor_audit_status 3.
        Doctor.review(4);
        Doctor.logInAgain(mobile);
        assertEquals(3, AppService.getInstance().getCurrentUser().doctor_audit_status);

        final DoctorExamineActivity examine = open(DoctorExamineActivity.class,
                to(DoctorExamineActivity.class).putExtra(DoctorExamineActivity.DOCTOR_STATE, Doctor.profile().status));
        assertEquals("审核失败", text(examine, R.id.activity_doctor_examine_state_textView));

        examine.findViewById(R.id.activity_doctor_examine_call_service_button).performClick();
        // Calling asks for confirmation first, and only the positive button starts the dial
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_PositiveButton).performClick();
        Intent dial = shadowOf(examine).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());

        examine.findViewById(R.id.activity_doctor_examine_change_info_button).performClick();
        Intent toProfile = Doctor.started(examine, DoctorPersonalInfoSettingsRegistActivity.class);
        final DoctorPersonalInfoSettingsRegistActivity profile = open(DoctorPersonalInfoSettingsRegistActivity.class, toProfile);
        // The profile is prefilled asynchronously from the submitted data. The department shown is
        // the fixed one submit sent, not the one picked in another test.
        TestServer.waitFor("the submitted profile", () -> !Doctor.tags(profile, R.id.mTFL_Hospital).isEmpty());
        assertEquals("广州市妇女儿童医疗中心|儿内科", Doctor.tags(profile, R.id.mTFL_Hospital));
        assertEquals("主治医师", Doctor.tags(profile, R.id.mTFL_DoctorTitle));
        profile.findViewById(R.id.mRL_Hospital).performClick();
        // The picker receives the current hospital's id so it opens on that hospital.
        assertEquals("the picker starts on the chosen hospital", 2,
                Doctor.started(profile, DoctorHospitalActivity.class).getIntExtra(DoctorHospitalActivity.EXTRA_DATA_ID, -1));
        TestServer.waitFor("the title list", () -> !((java.util.List<?>) ReflectionHelpers.getField(profile, "mDoctorTitleDataList")).isEmpty());
        profile.findViewById(R.id.mRL_DoctorTitle).performClick();
        Doctor.tapInLatestDialog("副主任医师");
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_PositiveButton).performClick();
        // Only the title changes before commit, and the other fields come from the stored profile.
        profile.findViewById(R.id.mBtn_Commit).performClick();

        Intent toLicence = Doctor.started(profile, DoctorUpdateAuthenticationInformationActivity.class);
        final DoctorUpdateAuthenticationInformationActivity licence = open(DoctorUpdateAuthenticationInformationActivity.class, toLicence);
        // The stored photo URLs are passed on, so the second slot is already visible and
        // resubmitting needs no new photos.
        assertEquals("the stored photos are shown", View.VISIBLE,
                licence.findViewById(R.id.activity_doctor_person_info_authentication_second_imageView).getVisibility());
        licence.findViewById(R.id.mBtn_Commit).performClick();
        TestServer.waitFor("the resubmission", licence::isFinishing);
        // Results travel from the licence screen to the profile and then to the examine screen,
        // which then shows pending.
        shadowOf(profile).receiveResult(toLicence, Activity.RESULT_OK, shadowOf(licence).getResultIntent());
        assertTrue(profile.isFinishing());
        shadowOf(examine).receiveResult(toProfile, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        assertEquals("待审核", text(examine, R.id.activity_doctor_examine_state_textView));
        DoctorInfo again = Doctor.profile();
        assertEquals(1, again.status);
        assertEquals("副主任医师", again.title);

        // Review code 2 means under review. While it holds, the examine screen disables change
        // info.
        Doctor.review(2);
        DoctorExamineActivity reviewing = open(DoctorExamineActivity.class,
                to(DoctorExamineActivity.class).putExtra(DoctorExamineActivity.DOCTOR_STATE, Doctor.profile().status));
        assertEquals("审核中", text(reviewing, R.id.activity_doctor_examine_state_textView));
        assertFalse(reviewing.findViewById(R.id.activity_doctor_examine_change_info_button).isEnabled());
    }

    /** A certified doctor changes the mobile (SMS code) and the specialties and sends the profile for review again. */
    @Test
    public void editTheCertifiedDoctorProfile() throws Exception {
        String mobile = Doctor.logIn();
        Doctor.submitted();
        // Review code 3 means approved, and the new login reports 1 for both doctor_audit_status
        // and doctor_status.
        Doctor.review(3);
        Doctor.logInAgain(mobile);
        assertEquals(1, AppService.getInstance().getCurrentUser().doctor_audit_status);
        assertEquals(1, AppService.getInstance().getCurrentUser().doctor_status);

        final DoctorPersonalInfoSettingsActivity screen = open(DoctorPersonalInfoSettingsActivity.class, to(DoctorPersonalInfoSettingsActivity.class));
        // Waits until the specialties from submitted appear, which shows the certified profile has
        // loaded.
        TestServer.waitFor("the certified profile", () -> "小儿发热|哮喘".equals(Doctor.tags(screen, R.id.mTFL_GoodAt)));
        assertEquals(Doctor.name, right(screen, R.id.mLL_Name));

        screen.findViewById(R.id.mLL_Mobile).performClick();
        Intent toMobile = Doctor.started(screen, EditMobileActivity.class);
        // The mobile editor receives the current number as its data extra.
        assertEquals(mobile, toMobile.getStringExtra(EditMobileActivity.EXTRA_DATA));
        final EditMobileActivity editor = open(EditMobileActivity.class, toMobile);
        // Keeps the registered number from index 7 onward behind a fixed seven-digit prefix, so
        // the new number differs from the old one but keeps its tail.
        String newMobile = "1360000" + mobile.substring(7);
        ((EditText) editor.findViewById(R.id.mLLE_Mobile)).setText(newMobile);
        editor.findViewById(R.id.mBtn_Get_VerifyCode).performClick();
        TestServer.waitFor("the SMS", () -> "验证码已发送".equals(toast()));
        ((EditText) editor.findViewById(R.id.mEdt_VerifyCode)).setText(TestServer.get().lastSmsCode(newMobile));
        editor.findViewById(R.id.mBtn_Commit).performClick();
        TestServer.waitFor("the new mobile", editor::isFinishing);
        shadowOf(screen).receiveResult(toMobile, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(newMobile, right(screen, R.id.mLL_Mobile));

        screen.findViewById(R.id.mRL_GoodAt).performClick();
        // Tapping a specialty that is already chosen removes it, and tapping a new one adds it.
        // One of the two submitted specialties is swapped for a new one in this way.
        Doctor.tapInLatestDialog("哮喘", "湿疹");
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_PositiveButton).performClick();
        assertEquals("小儿发热|湿疹", Doctor.tags(screen, R.id.mTFL_GoodAt));
        screen.findViewById(R.id.mBtn_Commit).performClick();
        // Commit sends the profile for review again, finishes the screen and starts the examine
        // screen with state 1.
        TestServer.waitFor("the submission", screen::isFinishing);
        Intent examine = Doctor.started(screen, DoctorExamineActivity.class);
        assertEquals(1, examine.getIntExtra(DoctorExamineActivity.DOCTOR_STATE, -1));

        DoctorInfo sent = Doctor.profile();
        assertEquals(1, sent.status);
        // The server stores the specialties without a trailing separator and keeps the changed
        // mobile.
        assertEquals("小儿发热,湿疹", sent.good_at);
        assertEquals(newMobile, sent.mobile);
    }

    /** The server's rules: both licence photos uploaded here, 1 to 6 specialties; no change under review; only approved profiles are public. */
    @Test
    public void submissionsAreCheckedAndOnlyApprovedProfilesArePublic() throws Exception {
        String mobile = Doctor.logIn();
        // The same two uploaded URLs are reused by every submission below.
        String front = Doctor.upload("front.jpg", 0x111111);
        String back = Doctor.upload("back.jpg", 0x222222);
        ApiDataResult<Integer> refused = Doctor.submit("小儿发热", front, "");
        assertEquals("请上传两张资质认证图片", refused.resultMsg);
        // A second photo URL that was not uploaded to this server is refused.
        assertNotEquals(0, Doctor.submit("小儿发热", front, "http://example.com/back.jpg").resultCode);
        // Seven specialties is one more than the allowed maximum of six.
        assertEquals("请选择1到6个擅长的疾病", Doctor.submit("a,b,c,d,e,f,g", front, back).resultMsg);
        // None of the refused submissions changed the status.
        assertEquals(0, Doctor.profile().status);

        ApiDataResult<Integer> accepted = Doctor.submit("小儿发热", front, back);
        assertEquals(0, accepted.resultCode);
        // An accepted submission returns the new status, 1, as its data.
        assertEquals(Integer.valueOf(1), accepted.data);
        Doctor.review(2);
        assertEquals("资料正在审核中，暂不能修改", Doctor.submit("哮喘", front, back).resultMsg);
        // Kept before the next logIn, which switches the account and overwrites Doctor.name.
        long doctor = Doctor.uid();
        String name = Doctor.name;

        Doctor.logIn();
        // A second account looks up the first doctor. The lookup fails while that doctor is still
        // under review.
        Reply<ApiDataResult<List<DoctorInfo>>> hidden = new Reply<>();
        AppService.getInstance().getDoctorInfoAsync(doctor, hidden);
        assertNotEquals("not shown before approval", 0, hidden.await().resultCode);
        // Approves the first doctor by id, because Doctor.review would now act on the second
        // account.
        appserver.DoctorAuditApi.review(TestServer.get(), doctor, 3);
        Reply<ApiDataResult<List<DoctorInfo>>> shown = new Reply<>();
        AppService.getInstance().getDoctorInfoAsync(doctor, shown);
        assertEquals(0, shown.await().resultCode);
        assertEquals(name, shown.value.get().data.get(0).name);
        assertEquals("小儿发热", shown.value.get().data.get(0).good_at);
        Reply<ApiDataResult<List<DoctorInfo>>> found = new Reply<>();
        // Searching by the doctor's real name with no other filters returns that doctor as the
        // first hit.
        AppService.getInstance().searchDoctorAsync(name, -1, -1, -1, -1, "", "", "", 0, 20, found);
        assertEquals("found by the search", doctor, found.await().data.get(0).id);
    }

    /** The hospital picker searches by name (clearing lists them all again) and pages; departments need a known hospital. */
    @Test
    public void hospitalsAreSearchedAndPaged() throws Exception {
        Doctor.logIn();
        DoctorHospitalActivity hospitals = open(DoctorHospitalActivity.class, to(DoctorHospitalActivity.class));
        // With no search text the picker lists 3 hospitals. The search narrows the list to 2, and
        // clearing it brings back all 3.
        waitForRows(listOf(hospitals), 3);
        ((EditText) hospitals.findViewById(R.id.mEdt_SearchText)).setText("儿童");
        hospitals.findViewById(R.id.mRL_SearchContainer).performClick();
        waitForRows(listOf(hospitals), 2);
        hospitals.findViewById(R.id.mRL_Clear).performClick();
        waitForRows(listOf(hospitals), 3);

        Reply<ApiDataResult<List<CommonDataModel>>> page = new Reply<>();
        // With three hospitals in total, this page request returns a single entry.
        AppService.getInstance().getHospitalListAsync("", 1, 2, page);
        assertEquals(1, page.await().data.size());
        assertEquals("武汉市江岸区妇幼保健院", page.value.get().data.get(0).name);
        Reply<ApiDataResult<List<CommonDataModel>>> none = new Reply<>();
        // An id with no matching hospital is refused with a message instead of an empty list.
        AppService.getInstance().getHospitalDepartmentListAsync(99, none);
        ApiResult unknown = none.await();
        assertEquals("医院不存在", unknown.resultMsg);
    }
}
