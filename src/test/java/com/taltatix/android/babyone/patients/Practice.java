/*
 * Builds the server-side scenes that the patient tests need through AppService and the back-office
 * APIs, and reads the results back. register creates an account and always ends logged in as it.
 * newDoctor adds a doctor profile that is audited and then approved. patientOf makes a parent with
 * a child and a paid phone question, then logs in as the doctor to take it. Because AppService
 * acts for the last login, callers must track who is logged in. The view helpers lay out a
 * ListView and match rows by a TextView's text, and the dialog helpers act on whatever dialog
 * ShadowDialog saw last.
 */
package com.taltatix.android.babyone.patients;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import appserver.DoctorAuditApi;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonviewlib.UploadAttachResult;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.doctor.MyPatientFragment;
import com.taltatix.android.babyone.model.ChildInfo;
import com.taltatix.android.babyone.model.DoctorPatientListWithGroup;
import com.taltatix.android.babyone.model.DoctorQuickQuestionPriceInfo;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;
import com.taltatix.babyone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the patient tests: a newly approved doctor, parents who become the doctor's
 * patients through a phone order the doctor took, the doctor's patient tab, rows and dialogs.
 */
final class Practice {
    private Practice() {
    }

    /** A registered account: its mobile (the login name), uid and nickname. */
    static final class Account {
        String mobile;
        /**
         * Filled by logInAs from the current user, so it stays 0 until the account first logs in.
         */
        long uid;
        String name;
    }

    static void logInAs(Account a) throws Exception {
        // Reset before each login so that getCurrentUser below returns the account just logged in.
        AppService.resetInstance();
        TestServer.logIn(a.mobile);
        a.uid = AppService.getInstance().getCurrentUser().uid;
    }

    /** A new account named name + a number unique in the run, logged in. */
    static Account register(String name) throws Exception {
        TestServer.get();
        AppService.resetInstance();
        Account a = new Account();
        a.mobile = TestServer.register();
        logInAs(a);
        // The name is set after login, through the account's own session. Example: "医生" with
        // nanoTime ending in 42817 gives "医生42817".
        a.name = name + System.nanoTime() % 100000;
        Reply<ApiResult> named = new Reply<>();
        AppService.getInstance().updateUserNameAsync(a.name, named);
        assertEquals(0, named.await().resultCode);
        return a;
    }

    /** A new account whose doctor profile the back office approved; it stays logged in. */
    static Account newDoctor() throws Exception {
        Account d = register("医生");
        // A small temp file is written and uploaded, and its returned URL goes into every picture
        // argument of the audit.
        File photo = File.createTempFile("licence", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Reply<ApiDataResult<UploadAttachResult>> upload = new Reply<>();
        AppService.getInstance().uploadAttachAsync(photo, upload);
        String url = upload.await().data.url;
        Reply<ApiDataResult<Integer>> audit = new Reply<>();
        AppService.getInstance().doctorAuditV2Async(d.name, url, d.mobile, 1, 1, 1, 1, "儿科临床工作十年，擅长发热咳嗽。",
                "小儿发热", "", "", "", "2010-3-5", "", url, url, audit);
        assertEquals(0, audit.await().resultCode);
        // The back office reviews the profile with the new uid, which logInAs filled; without this
        // the account is not yet a doctor.
        DoctorAuditApi.review(TestServer.get(), d.uid, 3);
        return d;
    }

    /**
     * A new parent with a paid phone question the doctor took, i.e. the doctor's (recent) patient;
     * ends logged in as the doctor.
     */
    static Account patientOf(Account doctor, String name) throws Exception {
        Account p = register(name);
        Reply<ApiResult> child = new Reply<>();
        // The question needs a child id; the parent is new, so the first child read back is this
        // one.
        AppService.getInstance().addChildInfoAsync("宝宝", 1, "2021-05-06", "12", "", "", "", "", "", child);
        assertEquals(0, child.await().resultCode);
        Reply<ApiDataResult<List<ChildInfo>>> children = new Reply<>();
        AppService.getInstance().getChildInfoInfoAsync(children);
        long childId = children.await().data.get(0).child_id;
        Reply<ApiDataResult<List<DoctorQuickQuestionPriceInfo>>> prices = new Reply<>();
        AppService.getInstance().getDoctorQuickQuestionPriceListAsync(prices);
        // The first listed price is used for the question's price and money and for the payment,
        // so the amounts agree.
        double price = prices.await().data.get(0).price;
        Reply<ApiDataResult<Long>> made = new Reply<>();
        AppService.getInstance().quickQuestionAsync(-1, childId, p.mobile, price, price, "发热", "发烧两天", null, made);
        long orderId = made.await().data;
        Reply<ApiResult> paid = new Reply<>();
        AppService.getInstance().paymentAsync(orderId, 1, 1, price, paid);
        assertEquals(0, paid.await().resultCode);
        // Taking the order must be done as the doctor, so the session switches here and stays with
        // the doctor.
        logInAs(doctor);
        Reply<ApiResult> taken = new Reply<>();
        AppService.getInstance().doctorQuickQuestionReceivingOrdersAsync(orderId, taken);
        assertEquals(0, taken.await().resultCode);
        return p;
    }

    /** The doctor's groups with their patients, as the patient tab reads them. */
    static List<DoctorPatientListWithGroup> groups() throws Exception {
        Reply<ApiDataResult<List<DoctorPatientListWithGroup>>> r = new Reply<>();
        // Only page 0 with 20 groups is read, so any later groups are never seen.
        AppService.getInstance().getDoctorPatientListWithGroupAsync(0, 20, r);
        assertEquals(0, r.await().resultCode);
        // Reads the reply again through value once await has confirmed success.
        return r.value.get().data;
    }

    /** The named group's patients' names ("" when there is no such group). */
    static String namesIn(String group) throws Exception {
        for (DoctorPatientListWithGroup g : groups()) {
            if (g.group_name.equals(group)) {
                StringBuilder names = new StringBuilder();
                for (DoctorPatientListWithGroup.DoctorPatientInfo p : g.patientList) {
                    // The comma goes only between names, for example "甲1,乙2". A group with no
                    // patients gives "", the same as a missing group.
                    names.append(names.length() == 0 ? "" : ",").append(p.user_name);
                }
                return names.toString();
            }
        }
        return "";
    }

    /** The logged-in doctor's group named name, made through AppService; gives its id. */
    static int addGroup(String name) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().addDoctorPatientGroupAsync(name, r);
        assertEquals(0, r.await().resultCode);
        // The new id is not in the add reply, so it is looked up by name in the reloaded groups.
        for (DoctorPatientListWithGroup g : groups()) {
            if (g.group_name.equals(name)) {
                return g.group_id;
            }
        }
        throw new AssertionError("no group " + name);
    }

    static ApiResult move(int from, int to, Account patient) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        // The from and to group ids are passed straight through, and the result is returned
        // without an assertion, so tests can check refusals.
        AppService.getInstance().MoveToDoctorPatientGroupAsync(from, to, patient.uid, r);
        return r.await();
    }

    /** The patient tab (MainActivity's tab 2) in a plain host, as a fresh fragment; waits for its list. */
    static FragmentActivity patientTab() throws Exception {
        // MyPatientFragment keeps an instance in the static field mInstance; clearing it makes
        // each test start from a new fragment.
        Field cached = MyPatientFragment.class.getDeclaredField("mInstance");
        cached.setAccessible(true);
        cached.set(null, null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so findViewById below already sees its list.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MyPatientFragment.newInstance()).commitNow();
        final ListView list = (ListView) host.findViewById(R.id.mELV_DataList);
        // Waits until the adapter is set and at least one row has been laid out.
        TestServer.waitFor("the groups", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return host;
    }

    /** The laid-out rows of the list whose view of that id shows the text (group headers: "name (n)"). */
    static List<View> rows(ListView list, int id, String text) {
        // Measures at width 480 with unlimited height, then lays out at least 4000 pixels tall, so
        // the ListView creates child views for more rows than a screen holds. Rows below that
        // height are not matched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, Math.max(list.getMeasuredHeight(), 4000));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a view of that id, such as group headers when names are searched,
            // return null and are skipped.
            TextView t = (TextView) list.getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().equals(text)) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The one row that shows the text, after waiting for it. */
    static View row(final ListView list, final int id, final String text) throws Exception {
        // Waits while zero or several rows match, so a duplicate row keeps the wait going instead
        // of passing.
        TestServer.waitFor("a row " + text, () -> rows(list, id, text).size() == 1);
        return rows(list, id, text).get(0);
    }

    /** The texts of the doctors' messages in the parent's message center, newest first (logs the parent in). */
    static List<String> inbox(Account parent) throws Exception {
        logInAs(parent);
        Reply<ApiDataResult<List<GetMessageCenterDataList.MessageDataList>>> r = new Reply<>();
        // Only the first 20 messages are read. Each content is JSON whose "Content" field holds
        // the text, and getString throws if the field is missing.
        AppService.getInstance().getMessageCenterDataListAsync(3, 0, 20, r);
        assertEquals(0, r.await().resultCode);
        List<String> texts = new ArrayList<>();
        for (GetMessageCenterDataList.MessageDataList m : r.value.get().data) {
            texts.add(new JSONObject(m.content).getString("Content"));
        }
        return texts;
    }

    /** Picks an entry of the option list (SelectDialog) shown last. */
    static void pick(int position) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(com.android.componentslib.R.id.mLv_Items);
        // Only items that have child views can be picked, so position must be among the list's
        // laid-out rows.
        items.performItemClick(items.getChildAt(position), position, position);
    }

    /** OK on the confirmation (componentslib Dialog) shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_PositiveButton).performClick();
    }

    /** Types the name into the group dialog shown last and presses OK. */
    static void nameGroup(String name) {
        // The group dialog's fields are looked up through its window's decor view.
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.mEdt_GroupName)).setText(name);
        dialog.findViewById(R.id.mBtn_OK).performClick();
    }

    static void waitForToast(final String text) throws Exception {
        // This matches only the latest toast, so an earlier toast with the same text satisfies it
        // at once unless ShadowToast is reset first.
        TestServer.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
