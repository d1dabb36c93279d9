// Stand-in written for this project for the Tencent XG push SDK class com.tencent.android.tpush.XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receiver. The push stand-in (XGPushManager) sends its broadcasts with one of the two
 * actions below, addressed to the app's package; onReceive turns each back into one of the callbacks.
 * The subclass must be declared in the manifest with an intent-filter holding both actions.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /** Error code of a successful operation. */
    public static final int SUCCESS = 0;

    /** Broadcast action of a pass-through message (goes to onTextMessage). */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /** Broadcast action of an operation result or a notification event; EXTRA_FEEDBACK_TYPE tells which. */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    static final String EXTRA_FEEDBACK_TYPE = "com.tencent.android.tpush.feedback_type";
    static final String EXTRA_ERROR_CODE = "com.tencent.android.tpush.error_code";
    static final String EXTRA_TOKEN = "com.tencent.android.tpush.token";
    static final String EXTRA_ACCOUNT = "com.tencent.android.tpush.account";
    static final String EXTRA_TAG_NAME = "com.tencent.android.tpush.tag_name";
    static final String EXTRA_MSG_ID = "com.tencent.android.tpush.msg_id";
    static final String EXTRA_TITLE = "com.tencent.android.tpush.title";
    static final String EXTRA_CONTENT = "com.tencent.android.tpush.content";
    static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.custom_content";
    static final String EXTRA_ACTION_TYPE = "com.tencent.android.tpush.action_type";
    static final String EXTRA_NOTIFICATION_ACTION_TYPE = "com.tencent.android.tpush.notification_action_type";
    static final String EXTRA_ACTIVITY = "com.tencent.android.tpush.activity";

    static final int FEEDBACK_REGISTER = 1;
    static final int FEEDBACK_UNREGISTER = 2;
    static final int FEEDBACK_SET_TAG = 3;
    static final int FEEDBACK_DELETE_TAG = 4;
    static final int FEEDBACK_NOTIFICATION_SHOWED = 5;
    static final int FEEDBACK_NOTIFICATION_CLICKED = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(
                    intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_FEEDBACK.equals(action)) {
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
            switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
            case FEEDBACK_REGISTER:
                onRegisterResult(context, errorCode, new XGPushRegisterResult(
                        intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_ACCOUNT)));
                break;
            case FEEDBACK_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case FEEDBACK_SET_TAG:
                onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                break;
            case FEEDBACK_DELETE_TAG:
                onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                break;
            case FEEDBACK_NOTIFICATION_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(
                        intent.getLongExtra(EXTRA_MSG_ID, 0L),
                        intent.getStringExtra(EXTRA_TITLE),
                        intent.getStringExtra(EXTRA_CONTENT),
                        intent.getIntExtra(EXTRA_NOTIFICATION_ACTION_TYPE, 0),
                        intent.getStringExtra(EXTRA_ACTIVITY)));
                break;
            case FEEDBACK_NOTIFICATION_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(
                        intent.getLongExtra(EXTRA_MSG_ID, 0L),
                        intent.getStringExtra(EXTRA_TITLE),
                        intent.getStringExtra(EXTRA_CONTENT),
                        intent.getStringExtra(EXTRA_CUSTOM_CONTENT),
                        intent.getLongExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE)));
                break;
            default:
                break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
