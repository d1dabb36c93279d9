/*
 * Drives the doctor's patient screens under Robolectric against the test server, with Practice
 * building each scene: a freshly approved doctor, parents who become the doctor's patients, and
 * groups made through AppService. The tests then act on real views (clicks, long presses, option
 * dialogs) and check both the widgets and the server's data through Practice.groups, namesIn and
 * inbox. Practice switches the logged-in account as it goes, so the order of steps matters.
 * patientOf and logInAs(doctor) leave the doctor logged in, while register and inbox leave a
 * parent logged in. The QR test reads real pixels back from the card bitmap, which the native
 * graphics mode provides.
 */
package com.taltatix.android.babyone.patients;

import static com.taltatix.android.babyone.patients.Practice.confirm;
import static com.taltatix.android.babyone.patients.Practice.namesIn;
import static com.taltatix.android.babyone.patients.Practice.nameGroup;
import static com.taltatix.android.babyone.patients.Practice.pick;
import static com.taltatix.android.babyone.patients.Practice.row;
import static com.taltatix.android.babyone.patients.Practice.rows;
import static com.taltatix.android.babyone.patients.Practice.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.android.commonlib.ApiResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.BarCodeScanResultActivity;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorAddPatientBarCodeActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorGroupSentMessageActivity;
import com.taltatix.android.babyone.activity.doctor.MoveToDoctorPatientGroupActivity;
import com.taltatix.android.babyone.activity.doctor.SearchDoctorPatientActivity;
import com.taltatix.android.babyone.activity.doctor.SelectDoctorPatientActivity;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorPatientInfoItemView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.patients.Practice.Account;
import com.taltatix.babyone.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctor's patients: groups, moving, removing, chat, search, group message, QR card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatientsTest {

    /**
     * The patient tab and the select screen both use the mELV_DataList id; the cast lets the row
     * helpers scan the list.
     */
    private static ListView groupList(FragmentActivity tab) {
        return (ListView) tab.findViewById(R.id.mELV_DataList);
    }

    /** Two patients put in the doctor's group show under it (and under "all", expanded last). */
    @Test
    public void browsesPatientsByGroup() throws Exception {
        Account doctor = Practice.newDoctor();
        Account a = Practice.patientOf(doctor, "甲");
        Account b = Practice.patientOf(doctor, "乙");
        int friends = Practice.addGroup("老病号");
        // Both moves must succeed before the tab opens, so the header counts below are read after
        // the server holds both patients in the group.
        assertEquals(0, Practice.move(0, friends, a).resultCode);
        assertEquals(0, Practice.move(0, friends, b).resultCode);

        ListView list = groupList(Practice.patientTab());
        // row waits until exactly one header shows that text, so each name and count in brackets
        // is checked once the tab has loaded.
        row(list, R.id.mTv_Group, "最近联系 (2)");
        row(list, R.id.mTv_Group, "关注我的患者 (0)");
        row(list, R.id.mTv_Group, "全部患者 (2)");
        // Expanding the custom group while "all" is already open shows each patient in two rows,
        // which is why 2 is expected below.
        row(list, R.id.mTv_Group, "老病号 (2)").performClick();
        assertEquals(2, rows(list, R.id.mTv_UserName, a.name).size());   // in the group and in "all"
        assertEquals(2, rows(list, R.id.mTv_UserName, b.name).size());
    }

    /** "custom group" makes a group, a long press renames it, then deletes it. */
    @Test
    public void createsRenamesAndDeletesAGroup() throws Exception {
        Practice.newDoctor();
        FragmentActivity tab = Practice.patientTab();
        ListView list = groupList(tab);
        // This click opens the name dialog that nameGroup fills and confirms.
        tab.findViewById(R.id.mRL_CustomGroup).performClick();
        nameGroup("复诊");
        row(list, R.id.mTv_Group, "复诊 (0)").performLongClick();
        // In the long-press options, entry 0 leads to the rename dialog here and entry 1 below to
        // the delete confirmation, as the toasts that follow show.
        pick(0);
        nameGroup("复诊患者");
        waitForToast("修改成功");
        row(list, R.id.mTv_Group, "复诊患者 (0)").performLongClick();
        pick(1);
        confirm();
        waitForToast("删除成功");
        // The header leaves the list only after the tab reloads, which can come after the toast,
        // so the test waits for it.
        TestServer.waitFor("the group gone", () -> rows(list, R.id.mTv_Group, "复诊患者 (0)").isEmpty());
        // After the delete, only the three built-in groups are left on the server.
        assertEquals(3, Practice.groups().size());   // recent, following, all
    }

    /** A patient's long press → move to group → the picked group holds the patient. */
    @Test
    public void movesAPatientToAnotherGroup() throws Exception {
        Account doctor = Practice.newDoctor();
        Account a = Practice.patientOf(doctor, "丙");
        Practice.addGroup("哮喘");
        FragmentActivity tab = Practice.patientTab();
        ListView list = groupList(tab);
        // Waits for the single row of the new patient before long-pressing it; only "all" is open,
        // so exactly one row matches.
        row(list, R.id.mTv_UserName, a.name);   // under "all", expanded
        rows(list, R.id.mTv_UserName, a.name).get(0).findViewById(R.id.mRL_Item).performLongClick();
        pick(0);
        // Robolectric records the started intent without launching it, so the test builds the move
        // screen from that intent below.
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(MoveToDoctorPatientGroupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(a.uid, intent.getLongExtra(MoveToDoctorPatientGroupActivity.EXTRA_DATA_USER_ID, -1));

        MoveToDoctorPatientGroupActivity move = Robolectric.buildActivity(MoveToDoctorPatientGroupActivity.class, intent).setup().get();
        ListView groups = ((PullToRefreshListView) move.findViewById(R.id.mPLV_DataList)).getRefreshableView();
        // Waiting for the "未分组" entry makes sure the group list has loaded before "哮喘" is tapped.
        row(groups, R.id.mTv_Name, "未分组");
        row(groups, R.id.mTv_Name, "哮喘").performClick();
        waitForToast("修改成功");
        assertTrue(move.isFinishing());
        // The server now lists the patient as the only member of the picked group.
        assertEquals(a.name, namesIn("哮喘"));
    }

    /** Delete a patient from "all", and another from "recent" only. */
    @Test
    public void removesAPatientAndARecentOne() throws Exception {
        Account doctor = Practice.newDoctor();
        Account a = Practice.patientOf(doctor, "丁");
        Account b = Practice.patientOf(doctor, "戊");
        FragmentActivity tab = Practice.patientTab();
        ListView list = groupList(tab);
        // With "recent" opened as well, each patient appears twice, and the test waits for both
        // rows of the first patient.
        row(list, R.id.mTv_Group, "最近联系 (2)").performClick();
        TestServer.waitFor("both rows of each", () -> rows(list, R.id.mTv_UserName, a.name).size() == 2);
        // "Recent" is listed before "all", so index 1 is the row under "all"; deleting it there
        // removes the patient entirely and drops the recent count to 1.
        rows(list, R.id.mTv_UserName, a.name).get(1).findViewById(R.id.mRL_Item).performLongClick();   // under "all"
        pick(1);
        confirm();
        waitForToast("删除成功");
        row(list, R.id.mTv_Group, "最近联系 (1)").performClick();   // the reloaded list expands "all" only
        TestServer.waitFor("its rows", () -> rows(list, R.id.mTv_UserName, b.name).size() == 2);
        // The earlier toast with the same text is cleared; otherwise the next waitForToast would
        // match the old toast at once.
        ShadowToast.reset();
        rows(list, R.id.mTv_UserName, b.name).get(0).findViewById(R.id.mRL_Item).performLongClick();   // under "recent"
        pick(0);
        confirm();
        waitForToast("删除成功");

        // Deleting from "recent" empties that group but keeps the second patient under "all".
        assertEquals("", namesIn("最近联系"));
        assertEquals(b.name, namesIn("全部患者"));
        TestServer.waitFor("the list reloaded", () -> rows(list, R.id.mTv_Group, "全部患者 (1)").size() == 1);
    }

    /** A tap on a patient opens the chat between the doctor and that parent. */
    @Test
    public void opensTheChatWithAPatient() throws Exception {
        Account doctor = Practice.newDoctor();
        Account a = Practice.patientOf(doctor, "己");
        FragmentActivity tab = Practice.patientTab();
        row(groupList(tab), R.id.mTv_UserName, a.name).findViewById(R.id.mRL_Item).performClick();
        Intent chat = shadowOf(tab).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the two uids under the plain string keys DOCTOR_ID and USER_ID.
        assertEquals(doctor.uid, chat.getLongExtra("DOCTOR_ID", -1));
        assertEquals(a.uid, chat.getLongExtra("USER_ID", -1));
    }

    /** The search screen lists all patients, then those whose name holds the text. */
    @Test
    public void searchesMyPatients() throws Exception {
        Account doctor = Practice.newDoctor();
        Account a = Practice.patientOf(doctor, "庚");
        Account b = Practice.patientOf(doctor, "辛");
        // Built without an intent, the search screen first lists all of the doctor's patients.
        SearchDoctorPatientActivity search = Robolectric.buildActivity(SearchDoctorPatientActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.mPLV_DataList)).getRefreshableView();
        row(list, R.id.mTv_UserName, a.name);
        row(list, R.id.mTv_UserName, b.name);

        ((EditText) search.findViewById(R.id.mEdt_SearchText)).setText(b.name.substring(0, 3));
        search.findViewById(R.id.mRL_Search).performClick();
        // The search is done once the other patient's row is gone; the matching row must still be
        // a DoctorPatientInfoItemView.
        TestServer.waitFor("only " + b.name, () -> rows(list, R.id.mTv_UserName, a.name).isEmpty());
        assertTrue(row(list, R.id.mTv_UserName, b.name) instanceof DoctorPatientInfoItemView);
    }

    /** Two patients picked with their check boxes get the doctor's message. */
    @Test
    public void sendsOneMessageToTwoPatients() throws Exception {
        Account doctor = Practice.newDoctor();
        Account a = Practice.patientOf(doctor, "壬");
        Account b = Practice.patientOf(doctor, "癸");
        SelectDoctorPatientActivity select = Robolectric.buildActivity(SelectDoctorPatientActivity.class).setup().get();
        ListView list = (ListView) select.findViewById(R.id.mELV_DataList);
        // Ticks each patient's check box under the open "recent" group, and the next button counts
        // the ticked patients.
        row(list, R.id.mTv_UserName, a.name).findViewById(R.id.mRL_Checked).performClick();   // "recent", expanded
        row(list, R.id.mTv_UserName, b.name).findViewById(R.id.mRL_Checked).performClick();
        assertEquals("下一步 (2)", ((TextView) select.findViewById(R.id.mTv_Next)).getText().toString());
        select.findViewById(R.id.mRL_Next).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(DoctorGroupSentMessageActivity.class.getName(), next.getComponent().getClassName());

        DoctorGroupSentMessageActivity send = Robolectric.buildActivity(DoctorGroupSentMessageActivity.class, next).setup().get();
        String to = ((TextView) send.findViewById(R.id.mTv_Patient)).getText().toString();   // newest order first
        // The recipients are joined by a comma, and either order is accepted.
        assertTrue(to, to.equals(a.name + "," + b.name) || to.equals(b.name + "," + a.name));
        ((EditText) send.findViewById(R.id.mEdt_Content)).setText("本周六上午门诊停诊");
        send.findViewById(R.id.mBtn_Commit).performClick();
        waitForToast("提交成功");
        assertTrue(send.isFinishing());
        // inbox logs each parent in and returns the message texts; a one-element list prints as
        // "[text]".
        assertEquals("[本周六上午门诊停诊]", Practice.inbox(a).toString());
        assertEquals("[本周六上午门诊停诊]", Practice.inbox(b).toString());
    }

    /** A doctor's QR card holds the 10-digit id the scanner reads; a parent who scans it has the doctor added. */
    @Test
    public void showsTheQrCardThatParentsScan() throws Exception {
        Account doctor = Practice.newDoctor();
        // Still logged in as the new doctor, so the card shows this doctor's id.
        String card = decodedCard();
        // %010d pads the uid with leading zeros to ten digits: uid 1234567 gives
        // "doctor_id=0001234567".
        assertEquals(String.format("doctor_id=%010d", doctor.uid), card);

        // Registering logs the parent in, so the scan screen below adds the doctor for this
        // parent.
        Account parent = Practice.register("扫码");
        BarCodeScanResultActivity scan = Robolectric.buildActivity(BarCodeScanResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BarCodeScanResultActivity.class)
                        .putExtra(BarCodeScanResultActivity.EXTRA_DATA_BARCODE, card)).setup().get();
        TestServer.waitFor("the doctor added", scan::isFinishing);
        assertEquals("已添加到我的医生", ShadowToast.getTextOfLatestToast());
        // namesIn reads the groups of whoever is logged in, so the test switches back to the
        // doctor.
        Practice.logInAs(doctor);
        assertTrue(namesIn("关注我的患者").contains(parent.name));
    }

    /** The logged-in doctor's card screen, its QR picture read back. */
    private static String decodedCard() throws Exception {
        DoctorAddPatientBarCodeActivity card = Robolectric.buildActivity(DoctorAddPatientBarCodeActivity.class).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.mIv_BarCode)).getDrawable()).getBitmap();
        assertNotNull(qr);
        // getPixels fills the array row by row with ARGB ints, using the width as the stride.
        // RGBLuminanceSource turns these into luminance, HybridBinarizer turns that into black and
        // white, and QRCodeReader throws if it finds no code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    /** Group names: the dialog refuses an empty one; the server an empty, a taken or a built-in one, and a parent's call. */
    @Test
    public void groupNameRules() throws Exception {
        Practice.newDoctor();
        FragmentActivity tab = Practice.patientTab();
        tab.findViewById(R.id.mRL_CustomGroup).performClick();
        // An empty name is rejected in the dialog itself: a toast appears and the dialog stays
        // open.
        nameGroup("");
        assertEquals("请输入号源数量", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Practice.addGroup("早产儿");
        // These checks call the server directly through the local addGroup, which returns the
        // message instead of asserting success.
        assertEquals("请输入分组名称", addGroup(""));
        assertEquals("分组名称已存在", addGroup("早产儿"));
        // A built-in group's name counts as already taken.
        assertEquals("分组名称已存在", addGroup("全部患者"));
        // Registering leaves a parent logged in, so the last call is made by a non-doctor.
        Practice.register("家长");
        assertEquals("您还不是认证医生", addGroup("随访"));
    }

    /**
     * Unlike Practice.addGroup, this returns the server's resultMsg without asserting success, so
     * refusals can be compared.
     */
    private static String addGroup(String name) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().addDoctorPatientGroupAsync(name, r);
        return r.await().resultMsg;
    }

    /** Messages and moves: an empty text is not sent; only the doctor's patients, from the group they are in. */
    @Test
    public void messageAndMoveRules() throws Exception {
        Account doctor = Practice.newDoctor();
        Account a = Practice.patientOf(doctor, "子");
        // Registering logs in the stranger, a parent who is not the doctor's patient; the next
        // line switches back to the doctor.
        Account stranger = Practice.register("路人");
        Practice.logInAs(doctor);
        int group = Practice.addGroup("湿疹");

        SelectDoctorPatientActivity select = Robolectric.buildActivity(SelectDoctorPatientActivity.class).setup().get();
        ListView list = (ListView) select.findViewById(R.id.mELV_DataList);
        row(list, R.id.mTv_UserName, a.name).findViewById(R.id.mRL_Checked).performClick();
        select.findViewById(R.id.mRL_Next).performClick();
        DoctorGroupSentMessageActivity send = Robolectric.buildActivity(DoctorGroupSentMessageActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        // The content box is still empty, so committing only shows a toast.
        send.findViewById(R.id.mBtn_Commit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        Reply<ApiResult> toStranger = new Reply<>();
        // Recipients are passed as comma-joined uids. A single stranger in the list makes the
        // server refuse the whole send, which the empty inbox at the end confirms.
        AppService.getInstance().DoctorGroupSentMessageAsync(a.uid + "," + stranger.uid, "您好", toStranger);
        assertEquals("收信人不是您的患者", toStranger.await().resultMsg);
        assertEquals("该患者不是您的患者", Practice.move(0, group, stranger).resultMsg);
        // The patient was never put into the new group, so moving the patient out of it is
        // refused.
        assertEquals("该患者已不在原分组", Practice.move(group, 0, a).resultMsg);
        assertTrue(Practice.inbox(a).isEmpty());
    }
}
