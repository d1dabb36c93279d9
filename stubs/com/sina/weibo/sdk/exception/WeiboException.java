// Stand-in written for this project for the Sina Weibo SDK class com.sina.weibo.sdk.exception.WeiboException.
package com.sina.weibo.sdk.exception;

/** A failed Weibo sign-in or API call. */
public class WeiboException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }
}
