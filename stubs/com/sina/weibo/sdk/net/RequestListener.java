// Stand-in written for this project for the Sina Weibo SDK class com.sina.weibo.sdk.net.RequestListener.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/** Answer of a Weibo API call; called on the main thread. */
public interface RequestListener {

    /** @param response the JSON text of the answer */
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
