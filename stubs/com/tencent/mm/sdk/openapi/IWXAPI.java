// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.openapi.IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's handle to WeChat (made by WXAPIFactory). */
public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /**
     * Hands WeChat's answer that started the app's wxapi.WXEntryActivity or wxapi.WXPayEntryActivity
     * to the handler (onResp); false when the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
