// Stand-in written for this project for the Tencent QQ connect SDK class com.tencent.connect.UserInfo.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in QQ user's profile. */
public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Answers, on the main thread, onComplete({"ret":0,"nickname":...}) for a valid session that has a nickname
     * (one made by Tencent.setTestIdentity), else onError.
     */
    public void getUserInfo(final IUiListener listener) {
        // Unlike the QQ SDK, which fetches the profile from Tencent's get_user_info API, this stub
        // makes no network call, and the answer holds only ret and nickname.
        final Object answer;
        if (mToken == null || !mToken.isSessionValid()) {
            answer = new UiError(-1, "session invalid", null);
        } else if (mToken.getNickname() == null) {
            answer = new UiError(-2, "user info unavailable", null);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("ret", 0);
                json.put("nickname", mToken.getNickname());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            answer = json;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (answer instanceof UiError) {
                    listener.onError((UiError) answer);
                } else {
                    listener.onComplete(answer);
                }
            }
        });
    }
}
