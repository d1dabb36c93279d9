/*
 * Runs the base application setup first, then installs a process-wide handler for uncaught
 * exceptions and registers the doctor detail screen under a protocol page id, so both exist before
 * any screen opens.
 */
package com.taltatix.android.babyone;

import com.android.commonlib.ApplicationBase;
import com.android.commonlib.UncaughtExceptionHandlerImpl;
import com.android.commonlib.UncaughtExceptionManager;
import com.android.commonlib.protocol.IProtocolPage;
import com.taltatix.android.babyone.activity.DoctorDetailInfoActivity;

/**
 * The application: sets up what the whole process needs before the first screen.
 */
public class App extends ApplicationBase {

    @Override
    public void onCreate() {
        super.onCreate();
        UncaughtExceptionManager.init(new UncaughtExceptionHandlerImpl());
        // babyone://page/special-doctor?doctor_id=N opens the doctor's page (chat header, messages).
        IProtocolPage.Factory.getInstance().registerPage(this, IProtocolPage.PAGE_SPECIAL_DOCTOR, DoctorDetailInfoActivity.class);
    }
}
