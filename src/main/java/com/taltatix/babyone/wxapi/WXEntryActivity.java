/*
 * Receives WeChat's callback intents and turns a successful sign-in into a saved profile and a
 * local broadcast. onCreate and onNewIntent pass the intent to the WeChat API, which calls onResp.
 * onResp parses the JSON profile, stores unionid, nickname, sex and head image URL in AppConfig,
 * then broadcasts openid, nickname and unionid. Every response, successful or not, finishes the
 * activity.
 */
package com.taltatix.babyone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.commonlib.utils.BroadcastUtil;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.activity.LoginActivity;
import com.taltatix.android.babyone.model.WeChatUserInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat opens this screen with its answer to LoginActivity's sign-in request. A signed-in user's
 * profile is kept in AppConfig (LoginActivity syncs sex and avatar from it) and handed to
 * LoginActivity by the local broadcast USER_ACTION_WECHAT_LOGIN (openid, nickname, unionid).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI mIwxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIwxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// If the SDK cannot handle the intent, no onResp follows, so the activity closes at once.
		if (!mIwxapi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback intent.
		setIntent(intent);
		mIwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a SendAuth response with ERR_OK is used; any other type or error code just closes
		// the screen.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			WeChatUserInfo userInfo = parseUserInfo(((SendAuth.Resp) resp).userInfo);
			// A null profile or an empty unionid skips both the save and the broadcast.
			if (userInfo != null && !TextUtils.isEmpty(userInfo.unionid)) {
				AppConfig config = AppConfig.getInstance();
				config.setLastLoginUser_WeChat_Unionid(userInfo.unionid);
				config.setLastLoginUser_WeChat_UserName(userInfo.nickname);
				config.setLastLoginUser_WeChat_Sex(userInfo.sex);
				config.setLastLoginUser_WeChat_HeadImg_Url(userInfo.headimgurl);
				config.save();

				Intent intent = new Intent(LoginActivity.BROADCAST_RECEIVER_ACTION_WECHAT_LOGIN);
				intent.putExtra("openid", userInfo.openid);
				intent.putExtra("nickname", userInfo.nickname);
				intent.putExtra("unionid", userInfo.unionid);
				BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
			}
		}
		finish();
	}

	private static WeChatUserInfo parseUserInfo(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			WeChatUserInfo userInfo = new WeChatUserInfo();
			// optString returns an empty string for a missing key instead of throwing, so only
			// malformed JSON gives null.
			userInfo.openid = object.optString("openid");
			userInfo.nickname = object.optString("nickname");
			// Read as text, so a numeric sex value 1 in the JSON comes back as "1".
			userInfo.sex = object.optString("sex");
			userInfo.headimgurl = object.optString("headimgurl");
			userInfo.unionid = object.optString("unionid");
			return userInfo;
		} catch (JSONException e) {
			return null;
		}
	}
}
