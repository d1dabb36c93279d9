package com.android.commonlib;

/**
 * 用于包装同步方法的包装器。
 * @param <T> 同步返回类型。
 */
public interface ISyncWrapper<T>{
    /**
     * Runs synchronously and returns the result.
     */
    T run();
}
