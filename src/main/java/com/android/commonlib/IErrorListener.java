/*
 * Callback that receives a throwable when an operation fails.
 */
package com.android.commonlib;

public interface IErrorListener {
    void onError(Throwable e);

}
