/*
 * Logs HTTP status failures, business error codes and exceptions for a URL and keeps the latest
 * status and errno in fields that the getters expose.
 */
package com.android.commonlib.net;

import android.util.Log;

public class DefaultHttpErrorHandler implements HttpErrorHandler {
    private static final String TAG = DefaultHttpErrorHandler.class
            .getSimpleName();
    public static final DefaultHttpErrorHandler INSTANCE = new DefaultHttpErrorHandler();

    /**
     * status starts at 200 and errno at 0, and neither is ever reset; INSTANCE shares them among
     * all its callers, and an exception records errno -1.
     */
    private int status = 200, errno = 0;

    @Override
    public void handleHttpError(String url, int status) {
        Log.e(TAG, "URL: " + url + " status code: " + status);

        this.status = status;
    }

    @Override
    public void handleBussinessError(String url, int errno) {
        Log.e(TAG, "URL: " + url + " errno: " + errno);

        this.errno = errno;
    }

    @Override
    public void handleException(String url, Throwable e) {
        Log.e(TAG, "URL: " + url + " e: " + e.getMessage(), e);

        this.errno = -1;
    }

    public int getStatus() {
        return this.status;
    }

    public int getErrno() {
        return this.errno;
    }

}
