// Stand-in written for this project, replacing the Alibaba IM SDK interface IWxCallback.
package com.alibaba.mobileim.channel.event;

/** Every call comes on the main thread. */
public interface IWxCallback {
    /** After a send, result[0] is the sent YWMessage; after a load, result[0] is the List of YWMessage loaded. */
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
