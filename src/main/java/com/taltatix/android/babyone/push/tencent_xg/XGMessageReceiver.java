/*
 * Handles callbacks from the Tencent XG push SDK. Registration, tag and unregistration results are
 * only logged, and a failed registration is also shown as a toast. A notification click shows a
 * toast and logs any custom "key" value, and a displayed notification triggers the bare
 * UPDATE_LISTVIEW broadcast. Pass-through text messages carry a JSON body, which onTextMessage
 * parses into the mMessageCenterData field. If a user is signed in, it then routes the message by
 * Type to a status-bar notification and/or an in-app RECEIVER_ACTION broadcast.
 */
package com.taltatix.android.babyone.push.tencent_xg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.commonlib.utils.BroadcastUtil;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.MessageCenterData;
import com.taltatix.android.babyone.utils.NotificationUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承XGPushBaseReceiver的类实现了信鸽的各种回调函数
 */
public class XGMessageReceiver extends XGPushBaseReceiver {
	// 用intent+action的方式通知UI
	// 可以用这个，也可以直接把通知显示到通知栏
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
	public static final String LogTag = "XGMessageReceiver";
	/**
	 * Action of the local broadcast sent for every dispatched pass-through message; listeners can
	 * tell the two kinds apart by whether the DataID and Event extras are present.
	 */
	public static final String RECEIVER_ACTION = "com.taltatix.android.babyone.fragment.receiver.action.XGMessageReceiverAction";
	public static final String RECEIVER_ACTION_ONLINEINQUIRYFRAGMENT = "com.taltatix.android.babyone.fragment.receiver.action.Doctor.XGMessageReceiverAction_RECEIVER_ACTION_ONLINEINQUIRYFRAGMENT";

	/**
	 * Holds the last parsed pass-through message; it is replaced only when a message has non-empty
	 * content, so an empty one leaves the previous value (null on a fresh receiver) in place.
	 */
	private MessageCenterData mMessageCenterData;

	private String mStr_ContentData;

	
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Only the clicked and deleted action types set text; any other type logs an empty line,
		// while the toast below is shown whatever the type.
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			// 通知在通知栏被点击啦。。。。。
			// APP自己处理点击的相关动作
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			// 通知被清除啦。。。。
			// APP自己处理通知被清除后的相关动作
			text = "通知被清除 :" + message;
		}
		// 获取自定义key-value
		
		Toast.makeText(context, "广播接收到通知被点击:" + message.toString(), Toast.LENGTH_SHORT).show();
		String customContent = message.getCustomContent();
		// Custom content is optional JSON; only its "key" entry is read, and malformed JSON is
		// printed and otherwise ignored.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
				    Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
		// Sends the UPDATE_LISTVIEW intent held in the field, with no extras, as a system-wide
		// broadcast through the context.
		context.sendBroadcast(intent);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);

	}

	
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);

	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
			// 在这里拿token
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
			showToast(context, text);
		}
		Log.d(LogTag, text);
	}



	// 透传消息：解析内容并按Type分发
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// 收到消息之后的逻辑处理
		mStr_ContentData = message.getContent();
		if(!TextUtils.isEmpty(mStr_ContentData)&&mStr_ContentData.length()!=0){
			mMessageCenterData =new MessageCenterData();
			JSONObject jsonObject = null;
			// Each present, non-null key is copied; a JSONException stops copying at the failing
			// key but keeps what was set so far, and the message is still dispatched below.
			try {
				jsonObject = new JSONObject(mStr_ContentData);
				if (!jsonObject.isNull("Content")) {
					mMessageCenterData.Content = jsonObject.getString("Content");
				}
				if (!jsonObject.isNull("DataID")) {
					mMessageCenterData.DataID = jsonObject.getString("DataID");
				}
				if (!jsonObject.isNull("Event")) {
					mMessageCenterData.Event = jsonObject.getString("Event");
				}
				if (!jsonObject.isNull("Type")) {
					// getInt also accepts a numeric string; e.g. {"Type":3,"DataID":"42"} sets
					// Type to 3 and DataID to "42" and leaves Event unset.
					mMessageCenterData.Type = jsonObject.getInt("Type");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// These fields come from the push itself, not the JSON; CreateTime is in whole
			// seconds, e.g. 12345678 ms becomes 12345.
			mMessageCenterData.Title = message.getTitle();  // 设置标题
			mMessageCenterData.IsReaded = 0;   // 0 未读 ， 1 已读
			mMessageCenterData.Status = 0;
			mMessageCenterData.CreateTime = System.currentTimeMillis()/1000;				
		}		
		// Nothing is shown or broadcast unless a user is signed in and some message has been
		// parsed.
		if (AppService.getInstance().getCurrentUser() != null && mMessageCenterData != null) {
			// 消息推送分配情况
			if(mMessageCenterData.Type == 1|| mMessageCenterData.Type == 2) {
				// Types 1 and 2 raise a notification that opens the message list, with the push
				// title as ticker and Content as body, all under NOTIFY_ID_NEW_MESSAGE so a newer
				// one replaces the older; a bare RECEIVER_ACTION broadcast follows.
				NotificationUtil.notify(NotificationUtil.NOTIFY_ID_NEW_MESSAGE, mMessageCenterData.Title, mMessageCenterData.Content);
				Intent intent = new Intent();
				intent.setAction(RECEIVER_ACTION);
				BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
			}else if(mMessageCenterData.Type == 0 || mMessageCenterData.Type == 3|| mMessageCenterData.Type == 4|| mMessageCenterData.Type == 5){
				Intent intent = new Intent();
				intent.putExtra("DataID", mMessageCenterData.DataID);
				intent.putExtra("Event", mMessageCenterData.Event);
				intent.setAction(RECEIVER_ACTION);
				BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
			}
		}

	}
	
	// 广播接收消息的时候弹出一个toast
	private void showToast(final Context context,final String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
