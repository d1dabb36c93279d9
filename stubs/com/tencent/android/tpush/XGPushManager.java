// Stand-in written for this project for the Tencent XG push SDK class com.tencent.android.tpush.XGPushManager.
package com.tencent.android.tpush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Push service of this process. registerPush hands out the process's device token (XGPushConfig.getToken);
 * the deliver* methods stand for the push server: they send the SDK's broadcasts (actions in XGPushBaseReceiver)
 * to the app's own package, where the manifest's XGPushBaseReceiver subclass receives them.
 */
public class XGPushManager {

    /** Notification action type of a notification that opens an activity. */
    private static final int NOTIFICATION_ACTION_ACTIVITY = 1;

    private static final Object LOCK = new Object();
    private static long sLastMsgId;
    private static final Map<Long, String[]> sShown = new HashMap<Long, String[]>();

    private XGPushManager() {
    }

    /**
     * Registers this device for pushes to the account. On the main thread the callback gets onSuccess(token, 0),
     * then the receiver gets onRegisterResult(SUCCESS).
     */
    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        // Unlike the XG SDK, which registers with Tencent's push server, this stub contacts no
        // server and reports success for any non-null context.
        final Context appContext = appContext(context);
        if (appContext == null) {
            if (callback != null) {
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(null, -1, "context is null");
                    }
                });
            }
            return;
        }
        final String token = XGPushConfig.getToken(appContext);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                Intent intent = feedback(appContext, XGPushBaseReceiver.FEEDBACK_REGISTER, XGPushBaseReceiver.SUCCESS);
                intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
                intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
                appContext.sendBroadcast(intent);
            }
        });
    }

    /** Ends the registration; the receiver gets onUnregisterResult(SUCCESS). */
    public static void unregisterPush(Context context) {
        final Context appContext = appContext(context);
        if (appContext == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                appContext.sendBroadcast(feedback(appContext, XGPushBaseReceiver.FEEDBACK_UNREGISTER,
                        XGPushBaseReceiver.SUCCESS));
            }
        });
    }

    /**
     * Push server side: a pass-through message to this app. It reaches the receiver's onTextMessage
     * (as a broadcast, so once the main looper runs).
     */
    public static void deliverTextMessage(Context context, String title, String content, String customContent) {
        // The deliver methods have no counterpart in the XG SDK, where these broadcasts come from
        // the push service itself.
        Context appContext = appContext(context);
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        intent.setPackage(appContext.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        appContext.sendBroadcast(intent);
    }

    /**
     * Push server side: a notification to this app, reported as shown (receiver's onNotifactionShowedResult,
     * opening the app's launcher activity). Returns its message id, for deliverNotificationClicked.
     */
    public static long deliverNotification(Context context, String title, String content, String customContent) {
        Context appContext = appContext(context);
        long msgId;
        synchronized (LOCK) {
            msgId = ++sLastMsgId;
            sShown.put(msgId, new String[] { title, content, customContent });
        }
        String activity = null;
        try {
            Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            ComponentName component = launch != null ? launch.getComponent() : null;
            activity = component != null ? component.getClassName() : null;
        } catch (RuntimeException e) {
            activity = null;
        }
        Intent intent = feedback(appContext, XGPushBaseReceiver.FEEDBACK_NOTIFICATION_SHOWED, XGPushBaseReceiver.SUCCESS);
        intent.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, msgId);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        intent.putExtra(XGPushBaseReceiver.EXTRA_NOTIFICATION_ACTION_TYPE, NOTIFICATION_ACTION_ACTIVITY);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, activity);
        appContext.sendBroadcast(intent);
        return msgId;
    }

    /**
     * The user opened (XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) or cleared
     * (XGPushClickedResult.NOTIFACTION_DELETED_TYPE) a notification given by deliverNotification;
     * the receiver's onNotifactionClickedResult gets it.
     */
    public static void deliverNotificationClicked(Context context, long msgId, long actionType) {
        Context appContext = appContext(context);
        String[] shown;
        synchronized (LOCK) {
            shown = sShown.get(msgId);
        }
        if (shown == null) {
            shown = new String[3];
        }
        Intent intent = feedback(appContext, XGPushBaseReceiver.FEEDBACK_NOTIFICATION_CLICKED, XGPushBaseReceiver.SUCCESS);
        intent.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, msgId);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, shown[0]);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, shown[1]);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, shown[2]);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, actionType);
        appContext.sendBroadcast(intent);
    }

    private static Intent feedback(Context appContext, int type, int errorCode) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(appContext.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, errorCode);
        return intent;
    }

    private static Context appContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
