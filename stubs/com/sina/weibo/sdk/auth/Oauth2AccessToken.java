// Stand-in written for this project for the Sina Weibo SDK class com.sina.weibo.sdk.auth.Oauth2AccessToken.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** A Weibo session: user id, access token, when it ends (ms since the epoch), phone number. */
public class Oauth2AccessToken {

    /** Bundle keys of a sign-in answer (WeiboAuthListener.onComplete). */
    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    /** Seconds from now, as a decimal string. */
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_PHONE_NUM = "phone_num";

    private String uid = "";
    private String token = "";
    private long expiresTime;
    private String phoneNum = "";

    private Oauth2AccessToken() {
    }

    /** The session a sign-in answered; never null (an empty, invalid one if the bundle holds none). */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (bundle == null) {
            return accessToken;
        }
        accessToken.uid = nonNull(bundle.getString(KEY_UID));
        accessToken.token = nonNull(bundle.getString(KEY_ACCESS_TOKEN));
        accessToken.phoneNum = nonNull(bundle.getString(KEY_PHONE_NUM));
        String expiresIn = bundle.getString(KEY_EXPIRES_IN);
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
            } catch (NumberFormatException e) {
                accessToken.expiresTime = 0L;
            }
        }
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }
}
