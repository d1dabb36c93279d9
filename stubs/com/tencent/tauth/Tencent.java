// Stand-in written for this project for the Tencent QQ connect SDK class com.tencent.tauth.Tencent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ sign-in. No QQ app is here: by default login answers IUiListener.onCancel. A test may first call
 * setTestIdentity; the next login then answers onComplete with {"ret":0,"openid","access_token","expires_in"}
 * and that session's UserInfo.getUserInfo answers {"ret":0,"nickname"}. Answers come on the main thread.
 */
public class Tencent {

    /** Lifetime in seconds of a test session's access token. */
    private static final String TEST_EXPIRES_IN = "7776000";

    private static final Object LOCK = new Object();
    private static String[] sTestIdentity;

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    /**
     * Test hook, off by default: the next login (only that one) signs in as this QQ user instead of answering
     * cancelled. openId null takes a pending identity back.
     */
    public static void setTestIdentity(String openId, String accessToken, String nickname) {
        synchronized (LOCK) {
            sTestIdentity = openId == null ? null : new String[] { openId, accessToken, nickname };
        }
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Results come straight to the listener given to login, never through onActivityResult: always false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Nothing to hand over (see onActivityResultData). */
    public static void handleResultData(Intent data, IUiListener listener) {
    }

    /**
     * The activity and scope are ignored and nothing is started, unlike the SDK, whose login opens
     * QQ's authorisation screen and needs its result passed back through onActivityResultData;
     * here the listener is answered on its own, and 0 is returned whether or not a test identity
     * was pending.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String[] identity;
        synchronized (LOCK) {
            identity = sTestIdentity;
            sTestIdentity = null;
        }
        if (identity == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            return 0;
        }
        mToken.clear();
        mToken.setOpenId(identity[0]);
        mToken.setAccessToken(identity[1], TEST_EXPIRES_IN);
        mToken.setNickname(identity[2]);
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", identity[0]);
            response.put("access_token", identity[1]);
            response.put("expires_in", TEST_EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(response);
                }
            }
        });
        return 0;
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    /** @param expires seconds from now */
    public void setAccessToken(String token, String expires) {
        mToken.setAccessToken(token, expires);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void logout(Context context) {
        mToken.clear();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
