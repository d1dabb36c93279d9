/*
 * Callback that forwards completion and errors to an optional next callback, whose type parameter
 * may differ from its own.
 */
package com.android.commonlib;

/**
 * 异步回调包装器。可通过实现此类，将一个异步回调的数据包装后提供给下一个异步回调接口。实现IAsyncCallback接口。
 */
public class AsyncCallbackWrapper<T> implements IAsyncCallback<T> {
    IAsyncCallback<?> mNextAsync;

    public AsyncCallbackWrapper() {
    }

    public AsyncCallbackWrapper(IAsyncCallback<?> async) {
        mNextAsync = async;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onComplete(T result) {
        if (mNextAsync != null) {
            // The raw cast skips the compile-time check, so a result of the wrong type fails
            // inside the next callback with a ClassCastException, which is rewrapped here with the
            // result's class name.
            try {
                ((IAsyncCallback) mNextAsync).onComplete(result);
            } catch (ClassCastException e) {
                throw new RuntimeException("无法将类型 " + result.getClass().getName() + " 转换为被包装IAsyncCallback的参数类型！", e);
            }
        }
    }

    @Override
    public void onError(ErrorInfo error) {
        if (mNextAsync != null) {
            mNextAsync.onError(error);
        } else if (error.error != null) {
             error.error.printStackTrace();
        }
    }
}
