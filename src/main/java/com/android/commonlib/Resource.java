/*
 * Looks up string resources through the context from Environment.getAppContext(), optionally
 * formatting them with String.format arguments.
 */
package com.android.commonlib;

import android.content.Context;

public class Resource {

    /**
     * 获取String类型资源。
     */
    public static String getResourceString(int resId) {
        Context context = Environment.getAppContext();
        return context.getResources().getString(resId);
    }

    /**
     * 获取String类型资源。
     */
    public static String getResourceString(int resId, Object... args) {
        Context context = Environment.getAppContext();
        String strFmt = context.getResources().getString(resId);
        // Placeholders in the resource follow String.format syntax; for example, "%d min" with 5
        // gives "5 min".
        return String.format(strFmt, args);
    }
}
