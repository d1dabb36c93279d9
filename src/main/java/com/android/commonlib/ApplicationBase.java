/*
 * Application subclass that keeps the running instance in a static field for global access and
 * posts runnables to one Handler shared by all callers.
 */
package com.android.commonlib;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

public class ApplicationBase extends Application {
    private static final String TAG = ApplicationBase.class.getName();

    private static ApplicationBase mInstance;
    /**
     * The Handler is created during class initialization, so it is bound to the looper of the
     * thread that first loads this class.
     */
    private static Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static ApplicationBase getInstance() {
        return mInstance;
    }

    public static Context getAppContext()
    {
        // Returns null until onCreate has run.
        return mInstance != null ? mInstance.getApplicationContext() : null;
    }

    public static void runOnMainThread(Runnable r)
    {
        mHandler.post(r);
    }

}
