/*
 * Handler base that holds its target only through a weak reference; getActivity returns null once
 * the target has been garbage-collected.
 */
package com.android.commonlib;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 带弱引用的Handler。
 * @param <T> 弱引用类型。
 */
public abstract class HandlerEx<T> extends Handler {
    private final WeakReference<T> mActivity;

    public HandlerEx(T activity) {
        mActivity = new WeakReference<>(activity);
    }

    public T getActivity() {
        return mActivity.get();
    }
}
