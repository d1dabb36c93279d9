/*
 * Gives the LocalBroadcastManager bound to the application Context from Environment, so every
 * screen sends and receives through the same instance.
 */
package com.android.commonlib.utils;

import android.support.v4.content.LocalBroadcastManager;

import com.android.commonlib.Environment;

/**
 * 应用内广播工具类。
 */
public class BroadcastUtil {

    /**
     * @return 应用 Context 的 LocalBroadcastManager（进程内单例）
     */
    public static LocalBroadcastManager getLocalBroadcastInstance() {
        return LocalBroadcastManager.getInstance(Environment.getAppContext());
    }
}
