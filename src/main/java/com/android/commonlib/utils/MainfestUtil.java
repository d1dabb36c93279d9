/*
 * Reads the UMENG_CHANNEL meta-data value from the app's own manifest entry. It returns that value
 * as text, or "" when the key, the meta-data bundle or the package lookup is missing.
 */
package com.android.commonlib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * AndroidManifest 信息读取工具类。
 */
public class MainfestUtil {

    /**
     * @return application 的 meta-data UMENG_CHANNEL；没有时返回 ""
     */
    public static String getUmengChannel(Context context) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                // A numeric channel is stored by aapt as an int, so read it as an Object.
                Object value = metaData.get("UMENG_CHANNEL");
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
