package com.taltatix.android.babyone;

import com.android.commonlib.ApplicationBase;
import com.android.commonlib.UncaughtExceptionHandlerImpl;
import com.android.commonlib.UncaughtExceptionManager;

/**
 * The application: sets up what the whole process needs before the first screen.
 */
public class App extends ApplicationBase {

    @Override
    public void onCreate() {
        super.onCreate();
        UncaughtExceptionManager.init(new UncaughtExceptionHandlerImpl());
    }
}
