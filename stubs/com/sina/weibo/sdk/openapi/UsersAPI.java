// Stand-in written for this project for the Sina Weibo SDK class com.sina.weibo.sdk.openapi.UsersAPI.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Weibo user API. The only users it knows are those a test gave to SsoHandler.setTestIdentity; show answers
 * {"id","idstr","screen_name","name"} for such a user with a valid session, else onWeiboException.
 */
public class UsersAPI {

    private static final Map<String, String> sScreenNames = new HashMap<String, String>();

    private final Oauth2AccessToken mAccessToken;

    /**
     * The context and appKey are ignored in this stub, unlike the Weibo SDK, which sends the app
     * key with each request.
     */
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /** Test hook (SsoHandler.setTestIdentity calls it): the Weibo user uid is named screenName. */
    public static void setTestUser(String uid, String screenName) {
        synchronized (sScreenNames) {
            sScreenNames.put(uid, screenName);
        }
    }

    /** Answers on the main thread. */
    public void show(long uid, final RequestListener listener) {
        String key = String.valueOf(uid);
        String screenName;
        synchronized (sScreenNames) {
            screenName = sScreenNames.get(key);
        }
        String json = null;
        final String error;
        if (mAccessToken == null || !mAccessToken.isSessionValid()) {
            error = "invalid access token";
        } else if (screenName == null) {
            error = "user does not exist: " + uid;
        } else {
            error = null;
            try {
                JSONObject object = new JSONObject();
                object.put("id", uid);
                object.put("idstr", key);
                object.put("screen_name", screenName);
                object.put("name", screenName);
                json = object.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final String response = json;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onWeiboException(new WeiboException(error));
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }
}
