// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq.
package com.tencent.mm.sdk.modelbase;

/** A request to WeChat (IWXAPI.sendReq); transaction ties the answer to it. */
public abstract class BaseReq {

    /**
     * Lacks the WeChat SDK's getType and checkArgs.
     */
    public String transaction;
}
