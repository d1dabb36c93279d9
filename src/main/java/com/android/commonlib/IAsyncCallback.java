/*
 * Adds an error path to IAsyncComplete; ErrorInfo carries the throwable and an isHandled flag to
 * onError.
 */
package com.android.commonlib;

/**
 * 表示异步CallBack接口。
 * @param <T> 异步操作完成时可返回的数据类型。
 */
public interface IAsyncCallback<T> extends IAsyncComplete<T> {
    void onError(ErrorInfo error);

    class ErrorInfo {
        public Throwable error;
        public boolean isHandled;

        public ErrorInfo(Throwable error) {
            this.error = error;
        }
    }
}
