/*
 * Reacts to connectivity-change broadcasts: with no usable active network it opens
 * NewWorkExceptionActivity, otherwise it sends NEW_WORK_CONNECTION_ACTIVE_ACTION on the shared
 * local broadcast instance so in-app screens can react. The connected branch runs on every change
 * while a network is available, not only when a lost connection comes back.
 */
package com.taltatix.android.babyone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.commonlib.utils.BroadcastUtil;
import com.taltatix.android.babyone.activity.NewWorkExceptionActivity;

public class NewWorkConnectionChangeReceiver extends BroadcastReceiver {

	public static final String NEW_WORK_CONNECTION_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	public static final String NEW_WORK_CONNECTION_ACTIVE_ACTION = "android.net.conn.NEW_WORK_CONNECTION_ACTIVE_ACTION";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!isConn(context)) {
			Intent newWorkIntent = new Intent(context,
					NewWorkExceptionActivity.class);
			// Starting an activity from a context that is not an activity, as a receiver's context
			// usually is, needs FLAG_ACTIVITY_NEW_TASK.
			newWorkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(newWorkIntent);
		} else {
			// 变成连接状态，发通知
			Intent newIntent = new Intent();
			newIntent.setAction(NEW_WORK_CONNECTION_ACTIVE_ACTION);
			BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(newIntent);
		}
	}

	/**
	 * Returns false when there is no active network, otherwise that network's isAvailable flag.
	 */
	public static boolean isConn(Context context) {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}

		return bisConnFlag;
	}
}
