/*
 * Boots the app under Robolectric with native graphics, for a person to look at rather than for
 * assertions. It starts TestServer first, resolves the launcher activity from the manifest unless
 * a property names one, and builds it with a launcher intent. It then idles the main looper,
 * prints the visible texts and renders a 480x800 screenshot. In new-user mode it drives
 * registration and login through the real screens and captures every visible tab of the main
 * screen; registerAndEnter and showTab are public static so other tests can reuse that flow.
 */
package com.taltatix.android.babyone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import com.taltatix.android.babyone.activity.LoginActivity;
import com.taltatix.android.babyone.activity.MainActivity;
import com.taltatix.android.babyone.activity.RegisterActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.babyone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as Android would, with Robolectric as the host: the server replacement in-process,
 * then the manifest's Application and its launcher activity (or -Dlaunch.activity=CLASS). Prints the
 * visible texts and saves a screenshot. Run: mvn test -Dtest=AppLauncher [-Dlaunch.seconds=N]
 * With -Dlaunch.user=new a new user registers on the launcher screen (mobile, SMS code, password), is
 * logged in, and each tab of the main screen is shown in turn, printed and saved as tab-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Calling get() here starts the server and sets its address property before the activity
        // below can reach the app's service.
        System.out.println("Server: " + TestServer.get().baseUrl());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // setPackage limits the query to this app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        String name = System.getProperty("launch.activity");
        if (name == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new AssertionError("no LAUNCHER activity in the manifest of " + pkg);
            }
            // If several activities match, the first one is used.
            name = found.get(0).activityInfo.name;
        }
        // The same intent, now made explicit, so the activity still sees the launcher action and
        // category.
        intent.setClassName(pkg, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("Launched " + name + " (application " + activity.getApplication().getClass().getName() + ")");
        if ("new".equals(System.getProperty("launch.user"))) {
            // This mode requires the launcher activity to be LoginActivity; any other class fails
            // this cast.
            MainActivity main = registerAndEnter((LoginActivity) activity);
            System.out.println("Registered and logged in as " + AppService.getInstance().getCurrentUser().mobile);
            for (int tab : TABS) {
                // Hidden tabs are skipped, but the file number is the tab's place in TABS, so with
                // tab 2 hidden the files are tab-1, tab-3 and tab-4.
                if (main.findViewById(tab).getVisibility() == View.VISIBLE) {
                    showTab(main, tab);
                    show(main, "target/launch/tab-" + (java.util.Arrays.asList(TABS).indexOf(tab) + 1) + ".png");
                }
            }
            // Returns early, so the launcher screen itself gets no screenshot in this mode.
            return;
        }
        show(activity, "target/launch/screen.png");
    }

    /** The main screen's tab buttons, first to last (tab 2 is the doctor's, hidden in this build). */
    public static final Integer[] TABS = {R.id.mRBtn_Item1, R.id.mRBtn_Item2, R.id.mRBtn_Item3, R.id.mRBtn_Item4};

    /**
     * On the login screen: taps "register", registers a new mobile with the SMS code the server sent
     * and a password, and hands the result back to the login screen, which logs in and starts the
     * main screen; returns that main screen, started.
     */
    public static MainActivity registerAndEnter(LoginActivity login) throws Exception {
        // Register is opened for a result; Robolectric records the intent instead of starting it,
        // so the test builds RegisterActivity from that record.
        login.findViewById(R.id.mTv_Register).performClick();
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open.intent).setup().get();
        // 139 plus the last eight digits of nanoTime, zero-padded, makes eleven digits: a
        // remainder of 1234 gives "13900001234", so each run very likely uses a new mobile.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        ((EditText) register.findViewById(R.id.mEdt_Mobile)).setText(mobile);
        register.findViewById(R.id.mBtn_GetSmsCode).performClick();
        EditText code = (EditText) register.findViewById(R.id.mEdt_SmsCode);
        // The code arrives from the server asynchronously; waitFor keeps the looper running until
        // the field is filled.
        TestServer.waitFor("the SMS code", () -> code.getText().length() > 0);
        ((EditText) register.findViewById(R.id.mEdt_Password)).setText("secret");
        register.findViewById(R.id.mBtn_Commit).performClick();
        // The register screen finishes itself once registration succeeds.
        TestServer.waitFor("the registration", register::isFinishing);
        // The result is handed over by hand because the two activities were built separately; the
        // login screen then logs in and starts the main screen.
        shadowOf(login).receiveResult(open.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        TestServer.waitFor("the main screen", () -> {
            // Peeking leaves the intent queued, so getNextStartedActivity below returns the same
            // one.
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Taps a tab of the main screen and lets its fragment load. */
    public static void showTab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // 500 ms of looper time lets the fragment's delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static void show(Activity activity, String file) throws Exception {
        // Defaults to 2 s; the property is in seconds.
        long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 2L) * 1000;
        // do-while guarantees at least one idle even when launch.seconds is 0.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);

        View root = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        // Measured and laid out by hand at a fixed size so draw has bounds to paint into, whatever
        // the configured device size.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        dump(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(file);
        // Creates target/launch when it does not exist yet.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Children get the same indent, so the printout is flat rather than nested.
                dump(g.getChildAt(i), indent);
            }
        }
    }
}
