/*
 * Holds the application key and secret as shared string constants.
 */
package com.android.chatlib;

public class ALiOpenIMConstants {
	public final static String APP_KEY = "YOUR_APP_KEY";
	public final static String APP_SECRET = "YOUR_APP_SECRET";
}
