/*
 * Delivers a result or an error to an IAsyncCallback by posting the call through
 * ApplicationBase.runOnMainThread, so the caller returns before the callback runs.
 */
package com.android.commonlib;

/**
 * 用于帮助处理异步回调的辅助类，支持设置回调（回调一次）、错误处理。
 */
public class AsyncCallbackHelper {
    /**
     * 设置回调接口。
     */
    public static <T> void setOnComplete(final IAsyncCallback<T> complete, final T result) {
        // A null callback is ignored and nothing is posted.
        if (complete != null) {
            ApplicationBase.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    complete.onComplete(result);
                }
            });
        }
    }

    /**
     * 设置异常回调接口。
     */
    public static <T> void setOnError(final IAsyncCallback<T> complete, final IAsyncCallback.ErrorInfo error) {
        if (complete != null) {
            ApplicationBase.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    complete.onError(error);
                }
            });
        }
    }
}
