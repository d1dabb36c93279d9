/*
 * Reports whether the device has a connected network, using the application context so any Context
 * may be passed.
 */
package com.android.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类。
 */
public class NewWorkUtil {

    /**
     * @return 当前有已连接的网络时为 true
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network can be active but not yet connected; both checks must pass, so no active
        // network also gives false.
        return ni != null && ni.isConnected();
    }
}
