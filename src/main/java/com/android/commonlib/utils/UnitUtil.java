/*
 * Converts between dp and px with the screen density, from a given Context or from the app context
 * held in Environment.
 */
package com.android.commonlib.utils;

import android.content.Context;

import com.android.commonlib.Environment;

/**
 * dp 与 px 换算工具类。
 */
public class UnitUtil {

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest whole number: 10dp at density 1.5 gives 15.5, which
        // becomes 15. At density 2.75, 10dp gives 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 按应用 Context 的屏幕密度换算。
     */
    public static int dip2px(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    /**
     * 按应用 Context 的屏幕密度换算。
     */
    public static int px2dip(int px) {
        // The inverse of dip2px: 45px at density 3 gives 15.5, which becomes 15.
        return (int) (px / getDensity() + 0.5f);
    }

    private static float getDensity() {
        return Environment.getAppContext().getResources().getDisplayMetrics().density;
    }
}
