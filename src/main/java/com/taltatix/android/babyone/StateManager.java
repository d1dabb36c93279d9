/*
 * Static volatile flags shared across the app, recording whether the login view is showing and
 * whether the app is in the background. Both flags start false.
 */
package com.taltatix.android.babyone;

public class StateManager {
	private static volatile boolean mLoginViewVisibled = false;

	private static volatile boolean mIsBackground = false;

	public static boolean isLoginViewVisibled() {
		return mLoginViewVisibled;
	}

	public static void setLoginViewVisibled(boolean visibled) {
		mLoginViewVisibled = visibled;
	}

	public static void setBackground(boolean isBackground) {
		mIsBackground = isBackground;
	}

	public static boolean isBackground() {
		return mIsBackground;
	}
}
