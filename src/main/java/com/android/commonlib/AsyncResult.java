/*
 * Wraps a Volley request so callers can cancel it through IAsyncResult.
 */
package com.android.commonlib;

import com.android.volley.Request;

/**
 * 异步执行结果。
 */
public class AsyncResult implements IAsyncResult {
    Request<?> mReq;

    public AsyncResult() {
    }

    public AsyncResult(Request<?> req) {
        mReq = req;
    }

    @Override
    public void cancel() {
        // Built with the no-argument constructor, cancel does nothing.
        if (mReq != null) {
            mReq.cancel();
        }
    }

    @Override
    public void waitResult() {
        throw new UnsupportedOperationException("暂未实现！");
    }
}
