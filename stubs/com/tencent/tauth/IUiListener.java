// Stand-in written for this project for the Tencent QQ connect SDK class com.tencent.tauth.IUiListener.
package com.tencent.tauth;

/** Answer of a QQ login or API call; called on the main thread. */
public interface IUiListener {

    /** @param response an org.json.JSONObject */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
