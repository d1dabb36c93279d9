/*
 * Drives the Me tab, the profile and settings screens and the image-text consultation list in
 * Robolectric, checking each change against the server. Each test starts a fresh app with a new
 * user logged in, and uses Start helpers to open screens, click, type and read toasts. Profile
 * edits go through a shared pattern. openEdit clicks a row, checks the request code and opens the
 * started editor, remembering its intent in mEditing. back then waits for the editor to finish and
 * returns its result to the profile screen. The saved value is read back from the server with
 * me().
 */
package com.taltatix.android.babyone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import appserver.HubApi;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.model.User;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.LinearLayoutListItemViewEditText;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.AboutActivity;
import com.taltatix.android.babyone.activity.DiscoverContentInformationActivity;
import com.taltatix.android.babyone.activity.EditDescriptionActivity;
import com.taltatix.android.babyone.activity.EditMobileActivity;
import com.taltatix.android.babyone.activity.EditNameActivity;
import com.taltatix.android.babyone.activity.EditPasswordActivity;
import com.taltatix.android.babyone.activity.EditSingnatureActivity;
import com.taltatix.android.babyone.activity.FeedBackActivity;
import com.taltatix.android.babyone.activity.MainActivity;
import com.taltatix.android.babyone.activity.MessageCenterDataListActivity;
import com.taltatix.android.babyone.activity.MessageRemindActivity;
import com.taltatix.android.babyone.activity.MyOutpatientRegistrationActivity;
import com.taltatix.android.babyone.activity.MyQuickConsultationActivity;
import com.taltatix.android.babyone.activity.MyQuickQuestionActivity;
import com.taltatix.android.babyone.activity.PersonalInfoSettingsActivity;
import com.taltatix.android.babyone.activity.SettingsActivity;
import com.taltatix.android.babyone.activity.WebViewActivity;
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

/** The Me tab, the profile and the settings, and the image-text order list it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Mobile number of the user created for this test; it is also the login name and the feedback
     * sender.
     */
    private String mMobile;
    /** The edit screen openEdit started last. */
    private ShadowActivity.IntentForResult mEditing;

    @Before
    public void logIn() throws Exception {
        // The app is reset before a new user is made, so no earlier test's login or settings carry
        // over.
        Start.freshApp();
        mMobile = Start.newUser();
        Start.logIn(mMobile);
    }

    @After
    public void closeAll() {
        Start.closeAll();
    }

    /**
     * Asks the server for the user rather than reading the cached current user, so assertions
     * check what was saved.
     */
    private static User me() throws Exception {
        Reply<ApiDataResult<User>> r = new Reply<>();
        AppService.getInstance().getUserInfoAsync(r);
        return r.await().data;
    }

    /**
     * The right-hand text of a profile row, where the saved value is shown.
     */
    private static String right(Activity a, int row) {
        return ((LinearLayoutListItemView) a.findViewById(row)).getRightText();
    }

    /**
     * Types into the edit field of a list item view.
     */
    private static void edit(Activity a, int field, String text) {
        ((LinearLayoutListItemViewEditText) a.findViewById(field)).getEditTextView().setText(text);
    }

    /** Clicks a row of the profile screen, opens the edit screen it starts for that request code, and returns it. */
    private <T extends Activity> T openEdit(PersonalInfoSettingsActivity settings, int row, int code, Class<T> cls) {
        Start.click(settings, row);
        // Reads the start for result that the row click just made.
        mEditing = Start.startedForResult(settings);
        // The request code must match the one the profile screen expects back for this editor.
        assertEquals(code, mEditing.requestCode);
        // The editor is opened with the very intent the profile screen started.
        return Start.open(cls, mEditing.intent);
    }

    /** Hands the finished edit screen's result back to the profile screen. */
    private void back(PersonalInfoSettingsActivity settings, int code, Activity edit) throws Exception {
        // The editor finishes only after its save is accepted.
        TestServer.waitFor("saved", edit::isFinishing);
        // Results are returned by hand, under the intent recorded by openEdit.
        shadowOf(settings).receiveResult(mEditing.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** The Me tab shows the user and the unread messages, and its rows open the order lists, messages and profile. */
    @Test
    public void profileCardAndUnreadCount() throws Exception {
        long uid = AppService.getInstance().getCurrentUser().uid;
        // Two messages are pushed for this user, so the Me tab should show 2 unread.
        HubApi.push(TestServer.get(), uid, 1, "电话咨询", "医生已接单", 11, "");
        HubApi.push(TestServer.get(), uid, 4, "医生提醒", "医生发布了新公告", 9000001, "");
        // Logging in through the login screen gives a MainActivity whose Me tab can be inspected.
        MainActivity main = Start.logInThroughScreen(mMobile);
        final View me = Start.meTab(main);
        assertEquals(mMobile, ((TextView) me.findViewById(R.id.mTv_Parent_Name)).getText().toString());
        final TextView badge = (TextView) me.findViewById(R.id.mTv_RightText);
        // The unread count arrives asynchronously, so the test waits for the text "2".
        TestServer.waitFor("the unread count", () -> "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Earlier starts are cleared so each getNextStartedActivity below belongs to the click
        // just before it.
        Start.drainStarts();
        // Pairs of row id and the screen it should open.
        Object[][] rows = {{R.id.mLL_Item1, MyQuickQuestionActivity.class}, {R.id.mLL_Item2, MyQuickConsultationActivity.class},
                {R.id.mLL_Item3, MyOutpatientRegistrationActivity.class}, {R.id.mRL_RightContainer, MessageCenterDataListActivity.class}};
        for (Object[] row : rows) {
            me.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        me.findViewById(R.id.mRL_Personal_Info_Parent).performClick();
        // Lets pending work run before the profile start is read.
        Start.idle(300);
        // The profile screen is started for a result, unlike the rows above.
        ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PersonalInfoSettingsActivity.class.getName(), profile.intent.getComponent().getClassName());
    }

    /** A gallery photo, cropped, becomes the avatar. */
    @Test
    public void editAvatar() throws Exception {
        PersonalInfoSettingsActivity settings = Start.open(PersonalInfoSettingsActivity.class);
        Start.click(settings, R.id.mRL_Personal_Info);
        // The dialog choice made by Start.pick(1) leads to the gallery pick below.
        Start.pick(1);
        ShadowActivity.IntentForResult gallery = Start.startedForResult(settings);
        // The gallery pick uses request code 60 and ACTION_PICK.
        assertEquals(60, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Returning a picked image URI makes the screen start a crop with request code 70.
        shadowOf(settings).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = Start.startedForResult(settings);
        assertEquals(70, crop.requestCode);

        // A 300×300 bitmap filled with one colour serves as the cropped photo, returned under the
        // "data" extra.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        final String server = TestServer.get().baseUrl();
        // The avatar becomes a URL under the server's /files/ path; String.valueOf allows for a
        // still-null avatar while waiting.
        TestServer.waitFor("the new avatar", () -> String.valueOf(AppService.getInstance().getCurrentUser().avatar).startsWith(server + "/files/"));
        // The cached avatar and the one on the server agree.
        assertEquals(AppService.getInstance().getCurrentUser().avatar, me().avatar);
    }

    /** A new nickname is saved and shown on the profile screen. */
    @Test
    public void editNickname() throws Exception {
        PersonalInfoSettingsActivity settings = Start.open(PersonalInfoSettingsActivity.class);
        // The name editor is started with request code 11002.
        EditNameActivity name = openEdit(settings, R.id.mLL_Name, 11002, EditNameActivity.class);
        edit(name, R.id.mLLE_Name, "乐乐妈");
        // The title bar's right button saves.
        Start.titleRight(name);
        back(settings, 11002, name);
        assertEquals("乐乐妈", right(settings, R.id.mLL_Name));
        // The nickname is saved on the server, not only shown on the profile screen.
        assertEquals("乐乐妈", me().username);
    }

    /** The sex picked in the dialog is saved. */
    @Test
    public void changeSex() throws Exception {
        PersonalInfoSettingsActivity settings = Start.open(PersonalInfoSettingsActivity.class);
        Start.click(settings, R.id.mLL_Sex);
        // Picks an entry in the sex dialog; the change is saved with no editor screen.
        Start.pick(1);
        TestServer.waitFor("saved", () -> "男".equals(right(settings, R.id.mLL_Sex)));
        // The server stores the value of PersonalInfoSettingsActivity.SEX_MAN, while the row shows
        // "男".
        assertEquals(PersonalInfoSettingsActivity.SEX_MAN, me().sex);
    }

    /** A new mobile, proved by the SMS code sent to it, replaces the bound one. */
    @Test
    public void changeMobile() throws Exception {
        PersonalInfoSettingsActivity settings = Start.open(PersonalInfoSettingsActivity.class);
        // The mobile editor uses request code 11001.
        EditMobileActivity edit = openEdit(settings, R.id.mLL_Mobile, 11001, EditMobileActivity.class);
        // A mobile not yet used, so the SMS code read next belongs to this request alone.
        String mobile = Start.freshMobile();
        Start.type(edit, R.id.mLLE_Mobile, mobile);
        Start.click(edit, R.id.mBtn_Get_VerifyCode);
        // The code is sent to the new mobile, not the old one.
        TestServer.waitFor("the SMS", () -> TestServer.get().lastSmsCode(mobile) != null);
        Start.type(edit, R.id.mEdt_VerifyCode, TestServer.get().lastSmsCode(mobile));
        Start.click(edit, R.id.mBtn_Commit);
        back(settings, 11001, edit);
        assertEquals(mobile, right(settings, R.id.mLL_Mobile));
        assertEquals(mobile, me().mobile);
    }

    /** The self-description comes back to the profile screen's row. */
    @Test
    public void editDescription() throws Exception {
        PersonalInfoSettingsActivity settings = Start.open(PersonalInfoSettingsActivity.class);
        // The description editor uses request code 11008.
        EditDescriptionActivity edit = openEdit(settings, R.id.mLL_Description, 11008, EditDescriptionActivity.class);
        Start.titleRight(edit);
        // Saving an empty description is refused with "内容不能为空" before anything is sent.
        Start.toastSays("内容不能为空");
        edit(edit, R.id.mLLE_Description, "两个孩子的妈妈");
        Start.titleRight(edit);
        back(settings, 11008, edit);
        assertEquals("两个孩子的妈妈", right(settings, R.id.mLL_Description));
        assertEquals("两个孩子的妈妈", me().description);
    }

    /** The signature is saved and shown. */
    @Test
    public void editSignature() throws Exception {
        PersonalInfoSettingsActivity settings = Start.open(PersonalInfoSettingsActivity.class);
        // The signature editor uses request code 11004.
        EditSingnatureActivity edit = openEdit(settings, R.id.mLL_Signature, 11004, EditSingnatureActivity.class);
        edit(edit, R.id.mLLE_Signature, "健康快乐每一天");
        Start.titleRight(edit);
        back(settings, 11004, edit);
        assertEquals("健康快乐每一天", right(settings, R.id.mLL_Signature));
        assertEquals("健康快乐每一天", me().signature);
    }

    /** The password changes with the old one; a mismatch or a wrong old password is refused. */
    @Test
    public void changePassword() throws Exception {
        EditPasswordActivity edit = Start.open(EditPasswordActivity.class);
        edit(edit, R.id.mLLE_Old_Password, Start.PASSWORD);
        edit(edit, R.id.mLLE_New_Password, "newpass1");
        // New and confirmed passwords differ, so the screen refuses with "两次输入的新密码不一致".
        edit(edit, R.id.mLLE_Confirm_Password, "newpass2");
        Start.titleRight(edit);
        Start.toastSays("两次输入的新密码不一致");
        // Matching new passwords but a wrong old one get past the screen and are refused by the
        // server with "提交失败".
        edit(edit, R.id.mLLE_Old_Password, "wrong1");
        edit(edit, R.id.mLLE_Confirm_Password, "newpass1");
        Start.titleRight(edit);
        Start.toastSays("提交失败");
        assertFalse(edit.isFinishing());

        // Only the old password is corrected; the new and confirmed fields still hold "newpass1".
        edit(edit, R.id.mLLE_Old_Password, Start.PASSWORD);
        Start.titleRight(edit);
        TestServer.waitFor("changed", edit::isFinishing);
        Reply<ApiResult> login = new Reply<>();
        // Logging in with the new password proves the server changed it.
        AppService.getInstance().loginAsync(mMobile, "newpass1", false, 0, 0, login);
        assertEquals(0, login.await().resultCode);
    }

    /** Help, about and customer service open their pages with the page's address and title. */
    @Test
    public void helpAboutAndServicePages() throws Exception {
        MainActivity main = Start.logInThroughScreen(mMobile);
        View me = Start.meTab(main);
        Start.drainStarts();
        // Help, about and customer service all open the same content page with the same address
        // and title, as the asserts below require.
        for (int row : new int[] {R.id.mLLV_Help, R.id.mLLV_About, R.id.mLLV_CustomerServiceCenter}) {
            me.findViewById(row).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(DiscoverContentInformationActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://www.app.example/img/about.jpg", page.getStringExtra(DiscoverContentInformationActivity.ITEM_BODY_CONTENT_URL));
            assertEquals("关于我们", page.getStringExtra(DiscoverContentInformationActivity.ITEM_BODY_NAME));
        }
    }

    /** Settings open the message alerts (saved at once), check for updates by hand, and open the about page. */
    @Test
    public void settings() throws Exception {
        SettingsActivity settings = Start.open(SettingsActivity.class);
        Start.click(settings, R.id.mTv_MessageRemind);
        Activity remind = Start.open(MessageRemindActivity.class, Start.started(settings, "the alerts"));
        ToggleButton vibrate = (ToggleButton) remind.findViewById(R.id.mTogBtn_Vibrate);
        // Vibration alerts start switched on.
        assertTrue(vibrate.isChecked());
        vibrate.performClick();
        // One toggle click writes to AppConfig at once, with no save step, and leaves the alerting
        // setting on.
        assertFalse(AppConfig.getInstance().getVibrate());
        assertTrue(AppConfig.getInstance().getAlerting());

        Start.click(settings, R.id.mTv_CheckUpdate);
        // A manual update check with nothing newer shows "当前已是最新版本".
        Start.toastSays("当前已是最新版本");
        Start.click(settings, R.id.mTv_About);
        assertEquals(AboutActivity.class.getName(), Start.started(settings, "about").getComponent().getClassName());
    }

    /** The about page's link opens the web page screen with its title and address. */
    @Test
    public void browseAWebPage() throws Exception {
        AboutActivity about = Start.open(AboutActivity.class);
        assertEquals("加入我们：www.kidclinic.example", Start.text(about, R.id.activity_about_join_us_textView));
        Start.click(about, R.id.activity_about_join_us_textView);
        Intent page = Start.started(about, "the web page");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The address is passed on as shown in the link text, without a scheme.
        assertEquals("www.kidclinic.example", page.getStringExtra(WebViewActivity.WEBVIEW_URL));
        Activity web = Start.open(WebViewActivity.class, page);
        // The web page screen's title is read from the title bar view of the components library.
        assertEquals("关于宝宝医", Start.text(web, com.android.componentslib.R.id.mTv_TitleBarTitle));
    }

    /** Feedback needs a text and reaches the server with the user's mobile. */
    @Test
    public void sendFeedback() throws Exception {
        FeedBackActivity feedback = Start.open(FeedBackActivity.class);
        // The feedback form comes filled with the user's mobile.
        assertEquals(mMobile, Start.text(feedback, R.id.mEdt_Mobile));
        Start.click(feedback, R.id.mBtn_Commit);
        // Sending without content is refused with "请填写反馈内容".
        Start.toastSays("请填写反馈内容");
        Start.type(feedback, R.id.mEdt_Content, "希望增加夜间问诊");
        Start.click(feedback, R.id.mBtn_Commit);
        TestServer.waitFor("sent", feedback::isFinishing);
        // The server keeps each feedback as the mobile, a colon and the text.
        assertTrue(HubApi.feedback(TestServer.get()).contains(mMobile + ": 希望增加夜间问诊"));
    }

    /**
     * Returns null while tab i has not been added to the container yet; otherwise the list's data
     * adapter, with any header wrapper removed so getCount counts only orders.
     */
    private static ListAdapter rows(ViewGroup tabs, int i) {
        if (tabs.getChildCount() <= i) {
            return null;
        }
        ListView list = ((PullToRefreshListView) tabs.getChildAt(i).findViewById(R.id.mPLV_DataList)).getRefreshableView();
        ListAdapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String rowText(ListAdapter rows, int position, int id) {
        // Builds a fresh row view from the adapter with no recycled view or parent and reads one
        // text from it.
        return ((TextView) rows.getView(position, null, null).findViewById(id)).getText().toString();
    }

    /** My image-text consultations, unfinished (two orders) and finished (a cancelled one), in two tabs; a pull-down shows the unfinished ones as they are now. */
    @Test
    public void myConsultationsUnfinishedAndFinished() throws Exception {
        long child = TestServer.addChild("二宝");
        // Three orders are placed in turn and the third is cancelled, leaving two unfinished and
        // one finished.
        long first = consultation(child, "发烧一天，38度");
        long second = consultation(child, "干咳两天，没有痰");
        long cancelled = consultation(child, "吐了两次");
        Reply<ApiResult> cancel = new Reply<>();
        AppService.getInstance().cancelOnlineConsultationAsync(cancelled, cancel);
        assertEquals(0, cancel.await().resultCode);

        MyQuickConsultationActivity mine = Start.open(MyQuickConsultationActivity.class);
        final ViewGroup tabs = (ViewGroup) mine.findViewById(R.id.mFL_FragmentContainer);
        // The wait also requires that a row view has an order number view, so the rows are order
        // rows and not placeholders.
        TestServer.waitFor("two unfinished", () -> rows(tabs, 0) != null && rows(tabs, 0).getCount() == 2
                && rows(tabs, 0).getView(0, null, null).findViewById(R.id.mTv_OrderNo) != null);
        // Newest first: the second order is row 0 and the first is row 1.
        assertEquals("订单号：" + second, rowText(rows(tabs, 0), 0, R.id.mTv_OrderNo));
        assertEquals("订单号：" + first, rowText(rows(tabs, 0), 1, R.id.mTv_OrderNo));

        // The second tab item shows the finished list in the container's second child.
        Start.click(mine, R.id.mTv_Item2);
        TestServer.waitFor("one finished", () -> rows(tabs, 1) != null && rows(tabs, 1).getCount() == 1
                && rows(tabs, 1).getView(0, null, null).findViewById(R.id.mTv_OrderNo) != null);
        assertEquals("订单号：" + cancelled, rowText(rows(tabs, 1), 0, R.id.mTv_OrderNo));
        assertEquals("已取消", rowText(rows(tabs, 1), 0, R.id.mBtn_Payment));

        // A new order is placed and the second one cancelled while the list on screen still shows
        // the old state.
        final long third = consultation(child, "流鼻涕");
        Reply<ApiResult> cancelSecond = new Reply<>();
        AppService.getInstance().cancelOnlineConsultationAsync(second, cancelSecond);
        assertEquals(0, cancelSecond.await().resultCode);
        Start.click(mine, R.id.mTv_Item1);
        // A pull-down on the unfinished list reloads it from the server.
        TestServer.pull((PullToRefreshListView) tabs.getChildAt(0).findViewById(R.id.mPLV_DataList), false);
        // After the reload the list holds the third and first orders, in that order: 3 placed - 2
        // cancelled + 1 new = 2 rows.
        TestServer.waitFor("a pull-down drops the cancelled one and puts the new one first", () -> rows(tabs, 0).getCount() == 2
                && ("订单号：" + third).equals(rowText(rows(tabs, 0), 0, R.id.mTv_OrderNo)));
        assertEquals("订单号：" + first, rowText(rows(tabs, 0), 1, R.id.mTv_OrderNo));
    }

    private static long consultation(long child, String symptom) throws Exception {
        Reply<ApiDataResult<Long>> r = new Reply<>();
        // Places an image-text consultation with price arguments 30 and 30 for the given child and
        // symptom.
        AppService.getInstance().onlineConsultationAsync(9000001, child, 30, 30, 0, "发热,", symptom, null, r);
        assertEquals(0, r.await().resultCode);
        // The new order's id is the data of the awaited reply.
        return r.value.get().data;
    }
}
