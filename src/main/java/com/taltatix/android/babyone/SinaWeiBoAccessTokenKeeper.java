/*
 * Saves an Oauth2AccessToken into a private SharedPreferences file: uid, token string, expiry time
 * as a long and phone number, each under its own key. A null context or token returns without
 * writing anything.
 */
package com.taltatix.android.babyone;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo session of the last Weibo login (uid, token, when it ends) in its own
 * preferences file.
 */
public class SinaWeiBoAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";
	private static final String KEY_PHONE_NUM = "phone_num";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (null == context || null == token) {
			return;
		}

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		editor.putString(KEY_PHONE_NUM, token.getPhoneNum());
		// commit writes synchronously and returns only once the values are stored.
		editor.commit();
	}
}
