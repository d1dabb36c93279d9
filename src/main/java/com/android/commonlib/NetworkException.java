/*
 * Unchecked exception whose message and cause go straight to RuntimeException.
 */
package com.android.commonlib;

/**
 * 因网络状态导致的异常。
 */
public class NetworkException extends RuntimeException {
    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
