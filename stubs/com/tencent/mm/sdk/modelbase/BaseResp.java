// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseResp.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request (IWXAPIEventHandler.onResp); errCode 0 is success. */
public abstract class BaseResp {

    /** The errCode values. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    /** The kind of answer (ConstantsAPI.COMMAND_*). */
    public abstract int getType();
}
