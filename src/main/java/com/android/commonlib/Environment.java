/*
 * Gives static access to the application context kept by ApplicationBase, and to this app's
 * versionName, which is read once from PackageManager and then cached.
 */
package com.android.commonlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 应用运行环境信息（不是android.os.Environment）
 */
public final class Environment {
    private static final String TAG = Environment.class.getName();

    private static String mPackageVersionName;

    /**
     * 获取应用程序上下文，即ApplicationBase保存的上下文；Application.onCreate之前为null。
     */
    public static Context getAppContext() {
        return ApplicationBase.getAppContext();
    }

    /**
     * 获取本应用的版本名称（AndroidManifest中的versionName），取不到时返回空字符串。
     */
    public static String getPackageVersionName() {
        // The cache stays null until a read succeeds. Example: a call made before the context
        // exists returns an empty string, and the next call tries again.
        if (mPackageVersionName == null) {
            Context context = getAppContext();
            if (context == null) {
                return "";
            }
            String name = null;
            try {
                // Flags 0 asks for the basic package info only, which already includes
                // versionName.
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                name = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "package info not found", e);
            }
            // Only a name actually read is cached, so a later call can still succeed.
            if (name == null) {
                return "";
            }
            mPackageVersionName = name;
        }
        return mPackageVersionName;
    }
}
