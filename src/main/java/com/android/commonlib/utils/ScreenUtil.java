/*
 * Reads the default display's size in pixels through the given activity's window manager.
 */
package com.android.commonlib.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具类（像素）。
 */
public class ScreenUtil {

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        // A new DisplayMetrics is filled on each call, so the values follow the current rotation.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
