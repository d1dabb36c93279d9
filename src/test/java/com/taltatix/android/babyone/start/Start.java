/*
 * Static helpers shared by the start and hub tests, most of them thin wrappers over TestServer and
 * Robolectric shadows. freshApp resets app singletons by nulling their static fields through
 * reflection, and newUser and logIn set up the account. open and closeAll manage activities,
 * started and drainStarts read Robolectric's record of started activities, and idle advances the
 * main looper. A test calls freshApp first, then newUser with logIn or logInThroughScreen, then
 * opens screens, and calls closeAll in its teardown.
 */
package com.taltatix.android.babyone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.chatlib.helper.alibaichuan.IMCoreHelper;
import com.android.chatlib.service.IMDbService;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.activity.LoginActivity;
import com.taltatix.android.babyone.activity.MainActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.DiscoverFragment;
import com.taltatix.android.babyone.fragment.HomePageFragment;
import com.taltatix.android.babyone.fragment.MyFragment;
import com.taltatix.android.babyone.fragment.QuickConsultationListInfoFinishedFragment;
import com.taltatix.android.babyone.fragment.QuickConsultationListInfoUnFinishedFragment;
import com.taltatix.android.babyone.fragment.QuickQuestionListInfoFinishedFragment;
import com.taltatix.android.babyone.fragment.QuickQuestionListInfoUnFinishedFragment;
import com.taltatix.android.babyone.utils.NotificationUtil;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the start and hub tests: a fresh app (no saved login, no cached screens), screens
 * opened and closed again, typing and clicking, the login screen's way into the main screen.
 */
final class Start {
    /**
     * The plain password typed on the login screen; logInThroughScreen relies on newUser having
     * registered with this same text.
     */
    static final String PASSWORD = "secret";

    /**
     * The counter is seeded from the current seconds mod 100000, times 1000, so runs started at
     * different times draw from different ranges; for example, 12345 gives a seed of 12,345,000.
     * The atomic increment keeps numbers distinct within one JVM.
     */
    private static final java.util.concurrent.atomic.AtomicInteger sNext =
            new java.util.concurrent.atomic.AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 1000);

    private Start() {
    }

    /**
     * The app as after installing: AppService without a user, AppConfig read anew from its (empty)
     * file, and no tab fragment, IM helper or chat store kept from an earlier test.
     */
    static void freshApp() throws Exception {
        TestServer.get();
        AppService.resetInstance();
        IMDbService.resetInstance();
        // Static fields outlive a test inside one JVM, so each singleton and cached fragment is
        // nulled by name. If a field is renamed, getDeclaredField throws NoSuchFieldException and
        // every test that calls freshApp fails.
        clear(AppConfig.class, "mInstance");
        clear(IMCoreHelper.class, "mInstance");
        clear(MyFragment.class, "myFragment");
        clear(HomePageFragment.class, "mFragment");
        clear(DiscoverFragment.class, "mFragment");
        clear(NotificationUtil.class, "mNotificationManager");
        for (Class<?> list : new Class<?>[] {QuickConsultationListInfoUnFinishedFragment.class,
                QuickConsultationListInfoFinishedFragment.class, QuickQuestionListInfoUnFinishedFragment.class,
                QuickQuestionListInfoFinishedFragment.class}) {
            clear(list, "mFragment");
        }
    }

    private static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // A null target works only for static fields; for an instance field, set(null, …) throws
        // NullPointerException, so only static fields may be named here.
        f.set(null, null);
    }

    /** A user registered with the password "secret" (as RegisterActivity does); nobody is logged in afterwards. */
    static String newUser() throws Exception {
        String mobile = TestServer.register();
        // AppService is reset after registering, so the caller starts logged out and must call
        // logIn.
        AppService.resetInstance();
        return mobile;
    }

    /** A mobile number no account has yet (for the register screen), and a third-party id to go with it. */
    static String freshMobile() {
        // This gives "137" plus the counter padded to 8 digits; a value of 12,345,001 becomes
        // 13712345001, 11 digits starting with 1.
        return "137" + String.format("%08d", sNext.incrementAndGet());
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return TestServer.open(cls, intent);
    }

    static <T extends Activity> T open(Class<T> cls) {
        // The default intent names the activity class in the application context and carries no
        // extras.
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Destroys what the test opened, last first. */
    static void closeAll() {
        TestServer.closeAll();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Forgets the screens started so far (Robolectric keeps one list for the whole app). */
    static void drainStarts() {
        // Each getNextStartedActivity call removes one recorded intent, so looping until it
        // returns null empties the list.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    static Intent started(final Activity from, String what) throws Exception {
        // peek leaves the intent in place while polling, and the get below then removes it, so one
        // start is returned once.
        TestServer.waitFor(what, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The activity's last start for a result (taken off the list of its starts too). */
    static ShadowActivity.IntentForResult startedForResult(Activity from) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        // A start for a result is also recorded as an ordinary start; removing that entry keeps a
        // later started call from returning the same intent.
        shadowOf(from).getNextStartedActivity();
        return r;
    }

    /** Waits for a toast with that text. */
    static void toastSays(final String text) throws Exception {
        // Only the latest toast is compared, so a matching toast that has since been followed by
        // another toast no longer satisfies the wait.
        TestServer.waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** The dialog shown last, and the text of its view of that id. */
    static String dialogText(int id) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Picks an item of the SelectDialog shown last. */
    static void pick(int position) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView items = (android.widget.ListView) d.findViewById(com.android.componentslib.R.id.mLv_Items);
        // The click uses a freshly built view of that item, and passes the position as both the
        // position and the id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    /** Clicks the title bar's right button (the edit screens' "确定"). */
    static void titleRight(Activity a) {
        click(a, com.android.componentslib.R.id.mRL_RightContainer);
    }

    /** Logs the registered user in through AppService (as the login screen does), without opening screens. */
    static void logIn(String mobile) throws Exception {
        AppService.resetInstance();
        TestServer.logIn(mobile);
    }

    /** The Me tab of the main screen (tab 4), shown. */
    static View meTab(MainActivity main) {
        click(main, com.taltatix.babyone.R.id.mRBtn_Item4);
        // The short idle lets the tab switch finish before the fragment's view is read.
        idle(10);
        return MyFragment.newInstance().getView();
    }

    /** Idles the main looper for that many ms (delayed work of the screens). */
    static void idle(long ms) {
        // idleFor advances the looper's clock by ms and runs every task due within that window,
        // including posted delayed work.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** The login screen of a cold start (auto-login on). */
    static LoginActivity loginScreen() {
        // Earlier starts are dropped so that started(login, …) finds the login screen's start of
        // the main screen and not an older one.
        drainStarts();
        return open(LoginActivity.class);
    }

    /** Logs in on the login screen with the mobile and "secret"; returns the main screen it opened. */
    static MainActivity logInThroughScreen(String mobile) throws Exception {
        LoginActivity login = loginScreen();
        type(login, com.taltatix.babyone.R.id.mEdt_Account, mobile);
        type(login, com.taltatix.babyone.R.id.mEdt_Password, PASSWORD);
        click(login, com.taltatix.babyone.R.id.mBtn_Login);
        // Robolectric only records the start, so the test waits for the recorded intent and opens
        // it itself, which gives MainActivity whatever extras the login added.
        Intent main = started(login, "the main screen");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity screen = open(MainActivity.class, main);
        idle(10);
        return screen;
    }
}
