/*
 * Unchecked exception that wraps a detail message with its underlying cause.
 */
package com.taltatix.android.babyone;

public class NetworkException extends RuntimeException {

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
