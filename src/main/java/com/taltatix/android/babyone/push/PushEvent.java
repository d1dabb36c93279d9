/*
 * Sends push-derived events to in-app listeners: sendPushEvent puts any Serializable payload under
 * EXTRA_DATA in an Intent carrying the given action, usually one of the ACTION_MSG_ strings, and
 * sends it through the shared local broadcast instance.
 */
package com.taltatix.android.babyone.push;

import android.content.Intent;

import com.android.commonlib.utils.BroadcastUtil;

import java.io.Serializable;

public class PushEvent {
    public static final String ACTION_MSG_SERVICE       = "com.taltatix.android.babyone.push.ACTION_MSG_SERVICE";
    public static final String ACTION_MSG_COMMENT       = "com.taltatix.android.babyone.push.ACTION_MSG_COMMENT";
    public static final String ACTION_MSG_SENDTHEMIND   = "com.taltatix.android.babyone.push.ACTION_MSG_SENDTHEMIND";

    public static final String EXTRA_DATA               = "EXTRA_DATA";

    /**
     * Listeners must register for the same action string and read the payload back with
     * getSerializableExtra(EXTRA_DATA).
     */
    public static void sendPushEvent(String action, Serializable obj) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(EXTRA_DATA, obj);

        BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
    }
}
