/*
 * Robolectric tests of the main tab screen and the background work it starts: tab switching and
 * the first-run guide, push registration, the IM sign-in and the messages it receives, the delayed
 * update check, the no-network blocker and logout. Users log in through the real login screen, and
 * the tests then act through views, system broadcasts and the test server, using
 * TestServer.waitFor for results that arrive asynchronously. The chat tests first create an
 * image-text order with DOCTOR through AppService. They then sign that doctor into the IM with a
 * separate IMCoreHelper and send a text, and check the user's per-order message store and the
 * notification manager. Release settings on the server are put back to 1.0 in finally blocks.
 */
package com.taltatix.android.babyone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;

import appserver.HubApi;

import com.android.chatlib.bean.SingleChatMessage;
import com.android.chatlib.helper.alibaichuan.IMCoreHelper;
import com.android.chatlib.service.IMDbService;
import com.android.commonlib.ApiDataResult;
import com.android.componentslib.view.SelectDialog;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.LoginActivity;
import com.taltatix.android.babyone.activity.MainActivity;
import com.taltatix.android.babyone.activity.NewWorkExceptionActivity;
import com.taltatix.android.babyone.activity.SettingsActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.DiscoverFragment;
import com.taltatix.android.babyone.fragment.HomePageFragment;
import com.taltatix.android.babyone.fragment.MyFragment;
import com.taltatix.babyone.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The main tab host and its background services, and a chat message arriving there. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /** data.json's doctor with image-text consultations. */
    private static final long DOCTOR = 9000001;

    @Before
    public void freshApp() throws Exception {
        // Each test begins with a reset app and makes its own user.
        Start.freshApp();
    }

    @After
    public void closeAll() {
        // Runs even after a failure, so no screen from this test is still open when the next one
        // starts.
        Start.closeAll();
    }

    private static void tab(MainActivity main, int id) {
        // Clicks a tab button, then idles briefly so the fragment switch has run before shown() is
        // checked.
        Start.click(main, id);
        Start.idle(10);
    }

    private static boolean shown(MainActivity main, Class<? extends Fragment> tab) {
        // Fragments are looked up with their class name as the tag. A fragment that is missing,
        // not added, or added but hidden all count as not shown.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tab.getName());
        return f != null && f.isAdded() && !f.isHidden();
    }

    /** Three tabs (the doctor tab is hidden), the personal-center guide once, and two back presses to leave. */
    @Test
    public void switchBetweenTabs() throws Exception {
        MainActivity main = Start.logInThroughScreen(Start.newUser());
        // The doctor tab's button is gone, so only three tabs can be switched to.
        assertEquals(View.GONE, main.findViewById(R.id.mRBtn_Item2).getVisibility());
        assertTrue(shown(main, HomePageFragment.class));
        // The personal-center guide appears on the first main screen. Clicking its button hides it
        // and stores status 1, which keeps it hidden when the home tab is shown again later.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mRL_Guide).getVisibility());
        Start.click(main, R.id.mIv_GuideButton);
        assertEquals(View.GONE, main.findViewById(R.id.mRL_Guide).getVisibility());
        assertEquals(1, AppConfig.getInstance().getGuide_PersonalCenterStatus());

        // Each switch checks that the new tab is shown and the tab before it is not.
        tab(main, R.id.mRBtn_Item3);
        assertTrue(shown(main, DiscoverFragment.class));
        assertFalse(shown(main, HomePageFragment.class));
        tab(main, R.id.mRBtn_Item4);
        assertTrue(shown(main, MyFragment.class));
        assertFalse(shown(main, DiscoverFragment.class));
        tab(main, R.id.mRBtn_Item1);
        assertTrue(shown(main, HomePageFragment.class));
        assertEquals(View.GONE, main.findViewById(R.id.mRL_Guide).getVisibility());

        // The first back press only shows the exit toast and keeps the screen open. The second
        // press finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出宝宝医", Start.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** An image-text order of the logged-in parent with the doctor (the IM sender is looked up by it). */
    private static long orderWithDoctor() throws Exception {
        Reply<ApiDataResult<Long>> r = new Reply<>();
        // Makes a new child on the server for the order. A result code of 0 means the order was
        // created, and the reply's data is the new order ID.
        AppService.getInstance().onlineConsultationAsync(DOCTOR, TestServer.addChild("乐乐"), 30, 30, 0, "发热,", "发烧一天", null, r);
        assertEquals(0, r.await().resultCode);
        return r.value.get().data;
    }

    /** The doctor's end of the IM sends a text to the user. */
    private static void doctorSays(long toUid, String text) {
        // A separate IM client logged in as DOCTOR, with the doctor's ID used as the password too.
        // The short idle lets the login run before the text goes to the user's ID.
        IMCoreHelper doctor = new IMCoreHelper(String.valueOf(DOCTOR));
        doctor.login(String.valueOf(DOCTOR), String.valueOf(DOCTOR), null);
        Start.idle(10);
        doctor.sendTextMessage(String.valueOf(toUid), text, null);
    }

    private static List<SingleChatMessage> stored(long orderId) throws Exception {
        Reply<List<SingleChatMessage>> r = new Reply<>();
        // Reads the current user's stored messages for one order. It is called again and again
        // inside waitFor until the arriving message has been saved.
        IMDbService.getCurrentUserInstance(AppService.getInstance().getCurrentUser()).getSingleChatMessageListAsync(orderId, r);
        return r.await();
    }

    /**
     * The main screen registers the device for pushes and signs the user into the IM; after a
     * logout, the next user's main screen signs in that user.
     */
    @Test
    public void registerForPushAndSignInToIm() throws Exception {
        MainActivity first = Start.logInThroughScreen(Start.newUser());
        // Push registration writes to the TPush log. The test waits for the first entry and checks
        // that it is the success message.
        TestServer.waitFor("push registration", () -> ShadowLog.getLogsForTag("TPush").size() > 0);
        assertTrue(ShadowLog.getLogsForTag("TPush").get(0).msg.startsWith("注册成功"));
        // Logs out through the settings screen. The first main screen finishing shows that the
        // logout reached it.
        Start.click(Start.open(SettingsActivity.class), R.id.mBtn_Logout);
        TestServer.waitFor("logged out", first::isFinishing);

        String second = Start.newUser();
        // A second user logs in on a new main screen while the first user's IM session is gone.
        MainActivity main = Start.logInThroughScreen(second);
        long uid = AppService.getInstance().getCurrentUser().uid;
        long order = orderWithDoctor();
        doctorSays(uid, "请问宝宝现在体温多少？");
        // The message sent to the second user's ID is stored under that user. That can only happen
        // if the IM sign-in moved to the new user after the logout.
        TestServer.waitFor("the message stored", () -> stored(order).size() == 1);
        assertEquals(uid, stored(order).get(0).toUserId);
        assertFalse(main.isFinishing());
    }

    /** Three seconds after the main screen opens, a newer release is offered. */
    @Test
    public void checkForANewVersion() throws Exception {
        // Offers 9.9 with flags that differ from the forced-upgrade test's. They give the dialog's
        // optional wording instead of the forced one.
        HubApi.release(TestServer.get(), "9.9", true, false);
        try {
            MainActivity main = Start.logInThroughScreen(Start.newUser());
            // The check runs 3000 ms after the main screen opens. At 2000 ms no update dialog may
            // be showing; after another 1500 ms (3500 in all) it must be.
            Start.idle(2000);
            assertFalse(ShadowDialog.getLatestDialog() instanceof SelectDialog);
            Start.idle(1500);
            TestServer.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof SelectDialog);
            assertEquals("发现新版本 9.9，建议立即更新", Start.dialogText(R.id.mTv_Title));
            assertFalse(main.isFinishing());
        } finally {
            // Resets to 1.0 with both flags off, so later tests, such as the manual check in the
            // settings, find no newer release.
            HubApi.release(TestServer.get(), "1.0", false, false);
        }
    }

    /** Rule: a forced upgrade refused in the dialog closes the screen that checked (here the settings, by hand). */
    @Test
    public void refusingAForcedUpgradeCloses() throws Exception {
        // Only the settings screen is opened here, and the dialog comes from its check-update
        // click.
        Start.logIn(Start.newUser());
        HubApi.release(TestServer.get(), "9.9", false, true);
        try {
            SettingsActivity settings = Start.open(SettingsActivity.class);
            Start.click(settings, R.id.mTv_CheckUpdate);
            TestServer.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof SelectDialog);
            assertEquals("发现新版本 9.9，需要更新后才能继续使用", Start.dialogText(R.id.mTv_Title));
            // Cancelling the forced dialog finishes the settings screen that asked for the check.
            ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_Cancel).performClick();
            assertTrue(settings.isFinishing());
        } finally {
            HubApi.release(TestServer.get(), "1.0", false, false);
        }
    }

    /** Losing the network blocks the app until it is back; reload and back do nothing meanwhile. */
    @Test
    public void blockWhileTheNetworkIsDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Remembers the current network so it can be put back at the end.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // Clearing the active network and sending the connectivity broadcast is how the app learns
        // that the network is gone.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.idle(10);
        Intent blocked = shadowOf(app).getNextStartedActivity();
        assertEquals(NewWorkExceptionActivity.class.getName(), blocked.getComponent().getClassName());
        // The block screen is started from the application, not from an activity. Android requires
        // FLAG_ACTIVITY_NEW_TASK for a start from a context that is not an activity.
        assertTrue((blocked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity block = Start.open(NewWorkExceptionActivity.class, blocked);
        // While the network is down, neither reload nor back closes the block screen.
        Start.click(block, R.id.mBtn_Reload);
        block.onBackPressed();
        assertFalse(block.isFinishing());

        // Restores the remembered network, or a connected Wi-Fi network if there was none, and
        // broadcasts again. The block screen then closes by itself.
        shadowOf(cm).setActiveNetworkInfo(wifi != null ? wifi : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.idle(10);
        assertTrue(block.isFinishing());
    }

    /** Logging out in the settings closes the main screen and opens the login screen without auto-login. */
    @Test
    public void logoutClosesTheMainScreen() throws Exception {
        String mobile = Start.newUser();
        MainActivity main = Start.logInThroughScreen(mobile);
        SettingsActivity settings = Start.open(SettingsActivity.class);
        Start.click(settings, R.id.mBtn_Logout);
        // The main screen closing, not only the settings screen, shows the logout reached it.
        TestServer.waitFor("logged out", main::isFinishing);
        assertTrue(settings.isFinishing());
        assertFalse(AppService.getInstance().isLogined());
        // The saved password is emptied, so nothing is left for an automatic login.
        assertEquals("", AppConfig.getInstance().getLastLoginUserPwd());

        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with EXTRA_CODE_AUTO_LOGIN set to 1. It fills in the account
        // but starts nothing: after 500 ms no screen has been started.
        assertEquals(1, login.getIntExtra(LoginActivity.EXTRA_CODE_AUTO_LOGIN, 0));
        LoginActivity screen = Start.open(LoginActivity.class, login);
        assertEquals(mobile, Start.text(screen, R.id.mEdt_Account));
        Start.idle(500);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** A chat message for the user while the main screen is up is stored for the order and notified. */
    @Test
    public void chatMessageArrivesOnTheMainScreen() throws Exception {
        Start.logInThroughScreen(Start.newUser());
        long uid = AppService.getInstance().getCurrentUser().uid;
        long order = orderWithDoctor();
        doctorSays(uid, "请问宝宝现在体温多少？");
        // The doctor's text has to reach the user's store for this order while the main screen is
        // up.
        TestServer.waitFor("the message stored", () -> stored(order).size() == 1);
        SingleChatMessage m = stored(order).get(0);
        // The stored message keeps the doctor as sender and the order ID in text form.
        assertEquals(DOCTOR, m.fromUserId);
        assertEquals(String.valueOf(order), m.orderId);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The chat notification uses ID 1 in the notification manager.
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull(n);
        assertEquals("请问宝宝现在体温多少？", shadowOf(n).getContentText().toString());
        assertTrue(n.tickerText.toString().endsWith("发来一条新消息!"));
        // Tapping the notification opens the chat for this doctor and this user. The -1 defaults
        // make a missing extra fail the comparison.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(DOCTOR, open.getLongExtra("DOCTOR_ID", -1));
        assertEquals(uid, open.getLongExtra("USER_ID", -1));
    }
}
