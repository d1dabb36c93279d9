/*
 * Helpers for the onboarding tests that drive the test server and the app's AppService singleton.
 * logIn must run first: it resets the service, registers and logs in a new mobile, and stores the
 * accepted real name in the static name field, which submit and the tests read later. Each server
 * call passes a Reply whose await blocks until the asynchronous answer arrives. upload and submit
 * build on jpeg so that real files travel through the service. The view helpers read tags, dialogs
 * and list rows from Robolectric activities, and tapRows idles the main looper after each tap so
 * the screen has reacted before the caller checks it.
 */
package com.taltatix.android.babyone.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import appserver.DoctorAuditApi;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonviewlib.UploadAttachResult;
import com.android.componentslib.view.tagflowlayout.TagFlowLayout;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the onboarding tests: the doctor-to-be's account, uploads, a whole submission, the back office, waiting. */
final class Doctor {
    /** Real names for the accounts (a nickname is taken once per server). */
    private static final String[] NAMES = {"张明远", "李思齐", "王海宁", "赵文博", "陈立群", "周子墨", "吴晓东", "郑如松", "孙嘉禾", "冯一鸣"};
    /** The real name of the doctor-to-be logged in last. */
    static String name;
    /**
     * Shared text that both submit and the screen tests use, so a test can compare a screen's
     * introduction field with it.
     */
    static final String INTRODUCTION = "从事儿科临床工作十二年，擅长儿童呼吸系统疾病。";
    /**
     * Counts the logins in this test run and sets where the name search starts in NAMES. Because
     * it is incremented before use, the first login tries NAMES[1] first, the second tries
     * NAMES[2], and the index wraps through the modulo.
     */
    private static int sNext;

    private Doctor() {
    }

    /** Points the app at the test server, registers a mobile, logs it in and gives the account a real name. */
    static String logIn() throws Exception {
        TestServer.get();
        // The service is reset before the new account logs in, so the session and the current user
        // below belong to the fresh mobile and not to an earlier test's account.
        AppService.resetInstance();
        String mobile = TestServer.register();
        sNext++;
        logInAgain(mobile);
        name = null;
        // Tries names in turn until the server accepts one with resultCode 0. A refusal sets name
        // back to null and moves to the next entry. For example, with sNext 1 and NAMES[1] taken,
        // NAMES[2] is tried next. Once all ten names are refused, the assertion fails instead of
        // looping forever.
        for (int i = 0; name == null; i++) {
            assertTrue("every name is taken", i < NAMES.length);
            Reply<ApiResult> named = new Reply<>();
            String next = NAMES[(sNext + i) % NAMES.length];
            AppService.getInstance().updateUserNameAsync(next, named);
            name = named.await().resultCode == 0 ? next : null;
        }
        return mobile;
    }

    /** A fresh login of the account (LoginActivity's call), which reads the review state back. */
    static void logInAgain(String mobile) throws Exception {
        TestServer.logIn(mobile);
    }

    static long uid() {
        // The logged-in user's id. review targets whatever account this returns, so it always acts
        // on the account logged in last.
        return AppService.getInstance().getCurrentUser().uid;
    }

    /** The customer service number as LoginActivity keeps it. */
    static void fetchServiceTel() throws Exception {
        Reply<ApiDataResult<String>> tel = new Reply<>();
        AppService.getInstance().getServiceTelAsync(tel);
        // await blocks until the answer arrives, so the number is already in AppConfig when this
        // method returns.
        AppConfig.getInstance().setServiceTel(tel.await().data);
    }

    static File jpeg(String name, int rgb) throws Exception {
        // Draws an 8x6 RGB image whose top row is rgb plus the column index. For example, 0x102030
        // gives 0x102030 to 0x102037, so calls with different rgb values write different bytes.
        // The image goes into the app's cache directory, and mkdirs creates that directory if it
        // is missing. The assertion fails if ImageIO has no JPEG writer.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            image.setRGB(x, 0, rgb + x);
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        f.getParentFile().mkdirs();
        assertTrue(ImageIO.write(image, "jpg", f));
        return f;
    }

    /** Uploads a file as the screens do (uploadFile) and gives its URL. */
    static String upload(String name, int rgb) throws Exception {
        Reply<ApiDataResult<UploadAttachResult>> up = new Reply<>();
        AppService.getInstance().uploadAttachAsync(jpeg(name, rgb), up);
        return up.await().data.url;
    }

    /** A whole profile sent for review the way the licence screen sends it; hospital 2, department 1, title 3. */
    static ApiDataResult<Integer> submit(String goodAt, String image1, String image2) throws Exception {
        Reply<ApiDataResult<Integer>> r = new Reply<>();
        // The ids and the other fields are fixed, and every call uploads a new avatar. name must
        // already have been set by logIn.
        AppService.getInstance().doctorAuditV2Async(name, upload("avatar.jpg", 0x336699), "", 1, 2, 1, 3,
                INTRODUCTION, goodAt, "", "", "", "2012-09-01", "", image1, image2, r);
        r.await();
        // An empty value means a transport error, and errorOf then fails the test. A server
        // refusal still comes back as a result whose non-zero resultCode and resultMsg the caller
        // checks.
        return r.value.get() != null ? r.value.get() : errorOf(r);
    }

    /** A complete, accepted submission with two uploaded licence photos. */
    static void submitted() throws Exception {
        // These specialties are the ones the screen tests later expect to see as tags.
        assertEquals(0, submit("小儿发热,哮喘", upload("licence1.jpg", 0x102030), upload("licence2.jpg", 0x405060)).resultCode);
    }

    /** The caller's own profile as the doctor screens load it (getDoctorInfo, doctor_id -1). */
    static DoctorInfo profile() throws Exception {
        Reply<ApiDataResult<List<DoctorInfo>>> r = new Reply<>();
        // -1 asks for the caller's own profile. The assertion requires success, and the first list
        // entry is returned.
        AppService.getInstance().getDoctorInfoAsync(-1, r);
        assertEquals(0, r.await().resultCode);
        return r.value.get().data.get(0);
    }

    /** The back office's verdict (2 under review, 3 approved, 4 failed). */
    static void review(int status) {
        DoctorAuditApi.review(TestServer.get(), uid(), status);
    }

    static String tags(Activity a, int id) {
        // Joins the text of each child of the TagFlowLayout with "|", so two tags give "A|B" and
        // an empty layout gives "". Every child must be a TextView.
        TagFlowLayout flow = (TagFlowLayout) a.findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            texts.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return String.join("|", texts);
    }

    /** Taps the rows of the latest dialog's list (mLv_DataList) whose text is one of the names. */
    static void tapInLatestDialog(String... names) throws Exception {
        final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(com.taltatix.babyone.R.id.mLv_DataList);
        // The dialog's rows appear only after an asynchronous load, so this waits until the list
        // has children before searching them.
        TestServer.waitFor("the dialog's rows", () -> list.getChildCount() > 0);
        tapRows(list, names);
    }

    /** Taps the rows (mRL_Item) of a laid-out list whose text is one of the names. */
    static void tapRows(ListView list, String... names) {
        // For each name, scans the rows that are laid out, which means rows scrolled off screen
        // are not found. Children without mTv_Text are skipped. The first match's mRL_Item is
        // clicked, and the looper is idled so the click's posted work finishes before the next
        // name. A missing name fails with "no row" and the name.
        for (String name : names) {
            boolean found = false;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView text = (TextView) row.findViewById(com.taltatix.babyone.R.id.mTv_Text);
                if (text != null && name.equals(text.getText().toString())) {
                    row.findViewById(com.taltatix.babyone.R.id.mRL_Item).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    found = true;
                    break;
                }
            }
            assertTrue("no row " + name, found);
        }
    }

    /** The screen the activity started last, which must be of that class. */
    static Intent started(Activity screen, Class<?> kind) {
        // getNextStartedActivity takes the intent off the shadow's queue, so successive calls on
        // the same screen see successive starts.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(kind.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Picks an entry of the select dialog (ActivityBase.showDialog) on screen. */
    static void pickInSelectDialog(int position) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(com.android.componentslib.R.id.mLv_Items);
        // Clicks the entry without a view, passing position as the id too.
        items.performItemClick(null, position, position);
    }


    private static <T> T errorOf(Reply<T> r) {
        // Always throws. The return type only lets submit use it as an expression.
        throw new AssertionError("transport error: " + r.error.get().error);
    }
}
