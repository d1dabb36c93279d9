// Stand-in written for this project for the Sina Weibo SDK class com.sina.weibo.sdk.auth.WeiboAuthListener.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/** Answer of a Weibo sign-in; called on the main thread. */
public interface WeiboAuthListener {

    /** @param values the session, read with Oauth2AccessToken.parseAccessToken */
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
