/*
 * Starts the app as the launcher would and walks a new user from the login screen into the main
 * screen and across its tabs. Start.freshApp runs before each test and Start.closeAll after it, so
 * the test begins with a fresh app and leaves no screens open. It checks the manifest first, for
 * the Application class and the launcher activity. It then uses AppLauncher to register, enter and
 * switch tabs, asserting that each tab's fragment is found by its class name and is visible.
 */
package com.taltatix.android.babyone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taltatix.android.babyone.App;
import com.taltatix.android.babyone.AppLauncher;
import com.taltatix.android.babyone.activity.LoginActivity;
import com.taltatix.android.babyone.activity.MainActivity;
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

/** The whole path from the app's start: the manifest's Application and launcher, register, log in, every tab. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void freshApp() throws Exception {
        Start.freshApp();
    }

    @After
    public void closeAll() {
        Start.closeAll();
    }

    @Test
    public void registerLogInAndSwitchTabs() throws Exception {
        // The Application must be the manifest's App, not a default one supplied by Robolectric.
        assertEquals(App.class, RuntimeEnvironment.getApplication().getClass());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher intent through the package manager, limited to this package by
        // setPackage.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);

        // Makes the launch intent explicit for the resolved activity and opens it.
        LoginActivity login = Start.open(LoginActivity.class, launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name));
        MainActivity main = AppLauncher.registerAndEnter(login);
        assertTrue(AppService.getInstance().getCurrentUser().uid > 0);
        // The second tab button is hidden, and its entry below is null so it is never shown.
        assertEquals(View.GONE, main.findViewById(R.id.mRBtn_Item2).getVisibility());
        Class<?>[] tabs = {HomePageFragment.class, null, DiscoverFragment.class, MyFragment.class};
        // Goes backwards so each tab is reached from another tab; the home tab, index 0, comes
        // last.
        for (int i = tabs.length - 1; i >= 0; i--) {
            if (tabs[i] != null) {
                AppLauncher.showTab(main, AppLauncher.TABS[i]);
                // Fragments are looked up with their class name as tag, so showTab must add them
                // under that tag.
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(tabs[i].getName());
                assertTrue(tabs[i].getSimpleName(), f != null && f.isVisible());
            }
        }
    }
}
