package com.taltatix.android.babyone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ResetPasswordSMSInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's server replacement for tests, started once on a free loopback port; the app is
 * pointed at it before AppService first loads (each Robolectric sandbox loads its own copies).
 */
public final class TestServer {
    private static AppServer sServer;
    private static int sNextMobile;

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

    /** Runs the main looper (and its frames) until the condition holds, for at most 10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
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
