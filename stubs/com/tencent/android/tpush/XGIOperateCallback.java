// Stand-in written for this project for the Tencent XG push SDK class com.tencent.android.tpush.XGIOperateCallback.
package com.tencent.android.tpush;

/** Answer of an XG operation such as {@link XGPushManager#registerPush}; called on the main thread. */
public interface XGIOperateCallback {

    /** @param data the device token for a registration */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
