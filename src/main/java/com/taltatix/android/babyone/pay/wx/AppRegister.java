/*
 * Broadcast receiver that, each time it is triggered, builds a WeChat API handle with no app id
 * and then registers the user-side Constants.APP_ID with it.
 */
package com.taltatix.android.babyone.pay.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	private static String mStr_AppID;

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context,null);

		mStr_AppID = Constants.APP_ID;
		// 将该app注册到微信
		msgApi.registerApp(mStr_AppID);
	}
}
