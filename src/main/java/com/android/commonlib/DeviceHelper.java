/*
 * Static device queries: the active network type from ConnectivityManager, Wi-Fi and mobile checks
 * built on it, a one-second repeat-click filter, and the telephony device ID.
 */
package com.android.commonlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class DeviceHelper {
	// 最后一次点击消息的系统时间
    private static long lastClickTime;

    /**
     * 获取当前活动连接的网络类型。其他API也可以类似的方式获得。
     * @return 当前网络类型（查看{@link ConnectivityManager#getActiveNetworkInfo()}返回）。
     */
    public static int getActiveNetworkType(){
        ConnectivityManager connManager = (ConnectivityManager)Environment.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try{
            NetworkInfo ni = connManager.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                return ni.getType();
            }
        }
        catch(SecurityException exception)
        {
        	exception.printStackTrace();
        }

        // -1 covers no active network, a network that is not connected, and a SecurityException
        // from the lookup.
        return -1;
    }

    /**
     * 用于判断当前用户是否在点快速重复点击同一个控件。
     * @return 如果是快速重复点击同一个控件，则为true，否则，false。
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A fast click does not move lastClickTime, so the window counts from the last accepted
        // click. Clicks at t, t+600 and t+1100 ms give false, true, false.
        if ( time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 判断当前网络是否处于已连接状态。
     * @return 是否处于已连接状态（常用于判断网络是否可以正常使用）。
     */
    public static boolean networkConnected() {
        int ant = getActiveNetworkType();
        // Other connection types, such as Ethernet, return false.
        return ant == ConnectivityManager.TYPE_WIFI || ant == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 判断当前连接方式是否为WiFi。
     * @return 判断当前连接方式是否为WiFi。
     */
    public static boolean wifiConnected() {
        return getActiveNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getDeviceId() {
        String s = "Unknow";

        try {
            TelephonyManager tm = (TelephonyManager) Environment.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, including a missing permission, leaves the "Unknow" value.
            s = tm.getDeviceId();
        } catch (Throwable ignored) {
        }

        return s;
    }
}
