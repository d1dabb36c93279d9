/*
 * Handle to a pending operation; AsyncResult implements it over a Volley request.
 */
package com.android.commonlib;

/**
 * 表示异步执行结果的接口。
 */
public interface IAsyncResult {
    void cancel();

    void waitResult();
}
