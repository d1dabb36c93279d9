/*
 * Posts status-bar notifications for the app. notify, notifyDoctorHome and notifyIM build the same
 * style of notification: the app name as title, a ticker that falls back to the body, a green
 * light, auto-cancel, and sound and vibration taken from AppConfig. They differ only in icon and
 * in the activity a tap opens, which is the message list, MainActivity or ChatActivity. All of
 * them share a lazily cached NotificationManager, which the cancel methods also use.
 */
package com.taltatix.android.babyone.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.android.chatlib.R;
import com.android.chatlib.bean.SingleChatMessage;
import com.taltatix.android.babyone.App;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.MainActivity;
import com.taltatix.android.babyone.activity.MessageCenterDataListActivity;

import java.io.File;

public class NotificationUtil {
	public static final int NOTIFICATION_TAG = 10;//区分推送和应用内的消息
	public static final String EXTRA_CLASS_NAME = NotificationUtil.class.getName();

	/**
	 * Notification ids: posting again with the same id replaces the notification on screen, and
	 * cancelNotification takes these ids.
	 */
	public static final int NOTIFY_ID_NEW_MESSAGE = 1;
	public static final int NOTIFY_ID_NEW_COMMENT = 2;
	public static final int NOTIFY_ID_NEW_ZAN = 3;
	public static final int NOTIFY_ID_NEW_RECOMMEND = 4;
	public static final int NOTIFY_ID_NEW_TCREATE = 5;

    public static final String EXTRA_NOTIFY_TICKER_TEXT = "extra_ticker_text";
    public static final String EXTRA_NOTIFY_MSG_COUNT = "extra_messsage_count";
	public static final String EXTRA_NOTIFY_BODY_TEXT = "extra_body_text";

	/**
	 * Cached on first use from the application context, so every method posts to and cancels on
	 * the same manager.
	 */
	private static NotificationManager mNotificationManager;
	private static Uri mUri_Sound;
	
	/**
	 * Tapping opens MainActivity, and the small icon is the doctor-side logo.
	 */
	public static void notifyDoctorHome(int id,String ticker,String body){
		Context context = App.getAppContext();
		Boolean isRing = AppConfig.getInstance().getAlerting();
		Boolean isVibrate = AppConfig.getInstance().getVibrate();
		String title = context.getString(R.string.app_name);
		if(ticker == null){
			ticker = body;
		}
		long when = System.currentTimeMillis();
		
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(EXTRA_CLASS_NAME, NOTIFICATION_TAG);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means a later call for the same activity
		// rewrites the extras of the existing PendingIntent instead of creating a new one.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder
			.setContentTitle(title)
			.setContentText(body)
			.setTicker(ticker)
	    	.setSmallIcon(com.taltatix.babyone.R.drawable.icon_logo_96_doctor)
	    	.setWhen(when)
			.setAutoCancel(true)
			.setLights(Color.GREEN, 2000, 500)
			.setContentIntent(pIntent);
		
		// Bitmask from the two settings: ring and vibrate on gives DEFAULT_SOUND |
		// DEFAULT_VIBRATE, only ring gives DEFAULT_SOUND, only vibrate gives DEFAULT_VIBRATE, and
		// both off gives 0, so only the light remains.
		int defaults = 0;
		if (isVibrate && isRing) {
			defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		} else if (isRing) {
			defaults = Notification.DEFAULT_SOUND;
		} else if (isVibrate) {
			defaults = Notification.DEFAULT_VIBRATE;
		}
		builder.setDefaults(defaults);
		
		getNotificationManager().notify(id, builder.build());
	}

	/**
	 * Tapping opens the message-center list from getIntent; when called from the push receiver,
	 * ticker is the push title and body its Content.
	 */
	public static void notify(int id,String ticker,String body){
		Context context = App.getAppContext();
		Boolean isRing = AppConfig.getInstance().getAlerting();
		Boolean isVibrate = AppConfig.getInstance().getVibrate();
		String title = context.getString(R.string.app_name);
		if(ticker == null){
			ticker = body;
		}
		long when = System.currentTimeMillis();
        PendingIntent contentIntent = getIntent(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	    builder
	    .setContentTitle(title)
		.setContentText(body)
		.setTicker(ticker)
    	.setSmallIcon(com.dtr.zxing.R.drawable.ic_launcher)
    	.setWhen(when)
		.setAutoCancel(true)
		.setLights(Color.GREEN, 2000, 500)
		.setContentIntent(contentIntent);
	   
	    int defaults = 0;
		if (isVibrate && isRing) {
			defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		} else if (isRing) {
			defaults = Notification.DEFAULT_SOUND;
		} else if (isVibrate) {
			defaults = Notification.DEFAULT_VIBRATE;
		}
		builder.setDefaults(defaults);
		getNotificationManager().notify(id, builder.build());
	}

	/**
	 * Tapping opens ChatActivity for the conversation in chatMessage; chatMessage must be non-null
	 * because its ids are read.
	 */
	public static void notifyIM(int id,String ticker,String body,SingleChatMessage chatMessage){
		Context context = App.getAppContext();
		Boolean isRing = AppConfig.getInstance().getAlerting();
		Boolean isVibrate = AppConfig.getInstance().getVibrate();
		String title = context.getString(R.string.app_name);
		if(ticker == null){
			ticker = body;
		}
		long when = System.currentTimeMillis();
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(EXTRA_CLASS_NAME, NOTIFICATION_TAG);
		// The message's recipient id goes in as USER_ID and its sender id as DOCTOR_ID.
		intent.putExtra("USER_ID",chatMessage.toUserId);
		intent.putExtra("DOCTOR_ID",chatMessage.fromUserId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Shares request code 0 and FLAG_UPDATE_CURRENT with every other ChatActivity intent, so a
		// newer chat notification rewrites the USER_ID and DOCTOR_ID carried by an older one still
		// on screen.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder
			.setContentTitle(title)
			.setContentText(body)
			.setTicker(ticker)
	    	.setSmallIcon(com.dtr.zxing.R.drawable.ic_launcher)
	    	.setWhen(when)
			.setAutoCancel(true)
			.setLights(Color.GREEN, 2000, 500)
			.setContentIntent(pIntent);
		
		int defaults = 0;
		if (isVibrate && isRing) {
			defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		} else if (isRing) {
			defaults = Notification.DEFAULT_SOUND;
		} else if (isVibrate) {
			defaults = Notification.DEFAULT_VIBRATE;
		}
		builder.setDefaults(defaults);
		
		getNotificationManager().notify(id, builder.build());
	}
	
	 private static Uri getSound() {
		if (mUri_Sound == null) {
			File file = App.getAppContext().getFileStreamPath("notification.mp3");
			if (file != null) {
				mUri_Sound = Uri.parse(file.getAbsolutePath());
			}
		}
		return mUri_Sound;
	}
	
	private static NotificationManager getNotificationManager() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}
	
	/**
	 * Removes one notification by the id it was posted with, e.g. NOTIFY_ID_NEW_MESSAGE.
	 */
	public static void cancelNotification(int notificationId) {
		getNotificationManager().cancel(notificationId);
	}

	public static void cancelAllNotification() {
		getNotificationManager().cancelAll();
	}

	/**
	 * Builds the tap target for notify: the message-center list, tagged as coming from a
	 * notification. NEW_TASK is needed because the application context is not an activity, and
	 * CLEAR_TOP drops any activities above an existing list in the task.
	 */
	private static PendingIntent getIntent(Context context){
        Intent intent = new Intent(context, MessageCenterDataListActivity.class);
		intent.putExtra(EXTRA_CLASS_NAME, NOTIFICATION_TAG);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pIntent;
	}

}
