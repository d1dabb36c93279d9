package com.android.commonlib;

/**
 * 表示异步操作完成的回调接口。
 * @param <T> 异步操作完成时可返回的数据类型。
 */
public interface IAsyncComplete<T> {
    /**
     * Called when the async work finishes, with its result.
     */
    void onComplete(T result);
}
