package com.taltatix.android.babyone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import appserver.AppServer;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ChildInfo;
import com.taltatix.android.babyone.model.ResetPasswordSMSInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's server replacement for tests, started once on a free loopback port; the app is
 * pointed at it before AppService first loads (each Robolectric sandbox loads its own copies).
 */
public final class TestServer {
    private static AppServer sServer;
    private static int sNextMobile;
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    private TestServer() {
    }

    public static synchronized AppServer get() {
        if (sServer == null) {
            try {
                sServer = AppServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("babyone.server", sServer.baseUrl());
        }
        return sServer;
    }

    /**
     * Registers a new mobile with the SMS code the server sends (as RegisterActivity does), the
     * password "secret", on a fresh AppService pointed at this server; returns the mobile.
     */
    public static String register() throws Exception {
        get();
        AppService.resetInstance();
        String mobile = "1350000" + String.format("%04d", ++sNextMobile);
        Reply<ApiDataResult<ResetPasswordSMSInfo>> sms = new Reply<>();
        AppService.getInstance().getResetPasswordSmsAsync(mobile, sms);
        ResetPasswordSMSInfo info = sms.await().data;
        Reply<ApiResult> reg = new Reply<>();
        AppService.getInstance().registerAccountWithMobileAsync(mobile, "secret", info.sms_code, info.sms_data, reg);
        assertEquals(0, reg.await().resultCode);
        return mobile;
    }

    /** Logs the account in with the password "secret", as LoginActivity does. */
    public static void logIn(String mobile) throws Exception {
        Reply<ApiResult> login = new Reply<>();
        AppService.getInstance().loginAsync(mobile, "secret", true, 120.1, 30.2, login);
        assertEquals(0, login.await().resultCode);
    }

    /** Starts a screen (its own class's intent when none is given); closeAll ends it after the test. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls,
                intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), cls)).setup();
        sOpened.add(c);
        return c.get();
    }

    /** Hands an opened screen a new intent, as the system does for a singleTask screen started again. */
    public static void newIntent(Activity activity, Intent intent) {
        for (ActivityController<?> c : sOpened) {
            if (c.get() == activity) {
                c.newIntent(intent);
                return;
            }
        }
        throw new AssertionError(activity + " is not open");
    }

    /** Ends one opened screen, as backing out of it does. */
    public static void close(Activity activity) {
        for (ActivityController<?> c : sOpened) {
            if (c.get() == activity) {
                c.pause().stop().destroy();
                sOpened.remove(c);
                return;
            }
        }
    }

    /** Ends the screens opened since the last call, last first (those that finished themselves too). */
    public static void closeAll() {
        for (int i = sOpened.size() - 1; i >= 0; i--) {
            try {
                ActivityController<?> c = sOpened.get(i);
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // already torn down by its own finish
            }
        }
        sOpened.clear();
    }

    /** Adds a child to the logged-in user, as ChildInfoActivity does; returns its id. */
    public static long addChild(String name) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().addChildInfoAsync(name, 1, "2019-05-01", "12", "", "", "", "", "", r);
        assertEquals(0, r.await().resultCode);
        Reply<ApiDataResult<List<ChildInfo>>> list = new Reply<>();
        AppService.getInstance().getChildInfoInfoAsync(list);
        List<ChildInfo> children = list.await().data;
        return children.get(children.size() - 1).child_id;
    }

    /** Runs the main looper (and its frames) until the condition holds, for at most 20 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            // The looper's clock moves no faster than the real one, so work on other threads (the
            // server, the databases) gets the time the app's delays give it, unless Robolectric
            // plays a view animation frame by frame (see ChatTest).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Drags the list 600 px as a finger does and lets go: up from its end to load more, or down
     * from its top to refresh.
     */
    public static void pull(PullToRefreshBase<?> view, boolean up) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = up ? view.getHeight() - 10 : 10, step = up ? -20 : 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 31, MotionEvent.ACTION_UP, x, y + step * 30, 0));
    }

    /** A callback that a test waits on; replies come through the main looper. */
    public static class Reply<T> implements IAsyncCallback<T> {
        public final AtomicReference<T> value = new AtomicReference<>();
        public final AtomicReference<ErrorInfo> error = new AtomicReference<>();
        private volatile boolean mDone;

        @Override
        public void onComplete(T result) {
            value.set(result);
            mDone = true;
        }

        @Override
        public void onError(ErrorInfo info) {
            info.isHandled = true;
            error.set(info);
            mDone = true;
        }

        public T await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (!mDone && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no reply", mDone);
            return value.get();
        }
    }
}
