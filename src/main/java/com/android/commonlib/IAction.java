/*
 * Generic single-method function from a Params value to a Result.
 */
package com.android.commonlib;

/**
 * 表示带参数的无类型方法调用。
 */
public interface IAction<Params, Result> {
    Result execute(Params params);
}
