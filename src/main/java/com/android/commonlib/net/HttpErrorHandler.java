/*
 * Callbacks for HTTP status failures, business error codes and exceptions.
 */
package com.android.commonlib.net;

public interface HttpErrorHandler {
	void handleHttpError(String url, int statusCode);

	void handleBussinessError(String url, int errno);
	
	void handleException(String url, Throwable e);
}
