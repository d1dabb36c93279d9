// Stand-in written for this project for the Sina Weibo SDK class com.sina.weibo.sdk.auth.sso.SsoHandler.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

/**
 * Weibo sign-in. No Weibo app is here: by default authorize answers WeiboAuthListener.onCancel. A test may first
 * call setTestIdentity; the next authorize then answers onComplete with that session (uid, access_token,
 * expires_in) and UsersAPI.show knows the user. Answers come on the main thread.
 */
public class SsoHandler {

    /** Lifetime in seconds of a test session's access token. */
    private static final String TEST_EXPIRES_IN = "157680000";

    private static final Object LOCK = new Object();
    private static String[] sTestIdentity;

    /**
     * Both arguments are dropped in this stub, whereas the Weibo SDK keeps the activity and
     * registration to start the Weibo app or a web sign-in.
     */
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /**
     * Test hook, off by default: the next authorize (only that one) signs in as this Weibo user instead of
     * answering cancelled. uid must be a decimal number (the app parses it as a long); uid null takes a pending
     * identity back.
     */
    public static void setTestIdentity(String uid, String accessToken, String screenName) {
        synchronized (LOCK) {
            if (uid == null) {
                sTestIdentity = null;
                return;
            }
            sTestIdentity = new String[] { uid, accessToken };
        }
        UsersAPI.setTestUser(uid, screenName);
    }

    public void authorize(final WeiboAuthListener listener) {
        String[] identity;
        synchronized (LOCK) {
            identity = sTestIdentity;
            sTestIdentity = null;
        }
        final Bundle values;
        if (identity == null) {
            values = null;
        } else {
            values = new Bundle();
            values.putString(Oauth2AccessToken.KEY_UID, identity[0]);
            values.putString(Oauth2AccessToken.KEY_ACCESS_TOKEN, identity[1]);
            values.putString(Oauth2AccessToken.KEY_EXPIRES_IN, TEST_EXPIRES_IN);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (values == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(values);
                }
            }
        });
    }

    /** Sign-in answers come straight to the listener, never through onActivityResult: nothing to do. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
