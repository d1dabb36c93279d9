package com.taltatix.android.babyone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;

import com.android.commonlib.IAsyncCallback;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's server replacement for tests, started once on a free loopback port; the app is
 * pointed at it before AppService first loads (each Robolectric sandbox loads its own copies).
 */
public final class TestServer {
    private static AppServer sServer;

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
