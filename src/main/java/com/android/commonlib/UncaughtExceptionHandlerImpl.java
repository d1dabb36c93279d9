/*
 * Logs a crash together with its thread name, then passes it on to the default handler that was
 * installed when this object was built, so the two handlers form a chain.
 */
package com.android.commonlib;

import android.util.Log;

/**
 * 全局未捕获异常处理：记录崩溃日志后交给原来的默认处理器（系统或崩溃上报SDK）继续处理。
 */
public class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "UncaughtException";

    /**
     * The default handler in place when this one was made; UncaughtExceptionManager.init replaces
     * it, so it is kept here to pass the crash on.
     */
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public UncaughtExceptionHandlerImpl() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null thread is logged as "unknown" so the message can still be built.
        String threadName = thread != null ? thread.getName() : "unknown";
        Log.e(TAG, "Uncaught exception in thread \"" + threadName + "\"", ex);

        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
        // With no handler before this one, the log above is all, as the VM itself would do.
    }
}
