/*
 * Unchecked exception built from a detail message and an underlying cause, both passed to
 * RuntimeException.
 */
package com.android.commonlib;

/**
 * 服务器返回数据无法进行解析时抛出异常。如：JSON解析时，数据格式无效。
 */
public class InvalidDataException extends RuntimeException {
    public InvalidDataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
