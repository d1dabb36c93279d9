/*
 * Checked throwable whose message starts with a [Manual Report] marker line; the constructors that
 * take a message also write it to the debug log.
 */
package com.android.commonlib;

import android.util.Log;

public class CrashReportException extends Throwable {
	private static final long serialVersionUID = 1745930239921844649L;
	private static final String FLAG_NAME = "[Manual Report]\r\n";
	private static final String TAG = "CrashReportException";

	public CrashReportException(String detailMessage) {
		super(FLAG_NAME + detailMessage);
		this.printLog();
	}

	public CrashReportException(Throwable cause) {
		// This constructor does not log, and its message is only the marker.
		super(FLAG_NAME, cause);
	}

	public CrashReportException(String detailMessage, Throwable cause) {
		super(FLAG_NAME + detailMessage, cause);
		this.printLog();
	}

	private void printLog() {
		Log.d(TAG, this.getMessage());
	}
}
