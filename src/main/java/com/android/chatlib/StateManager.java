package com.android.chatlib;

public class StateManager {
	
	public enum ActivityState {
		RESUME, PAUSE, STOP, DESTROY
	}
	
	/**
	 * Volatile so that a write on one thread is seen by reads on other threads.
	 */
	private static volatile boolean mLoginViewVisibled = false;
	public static boolean isLoginViewVisibled() {
		return mLoginViewVisibled;
	}
	public static void setLoginViewVisibled(boolean loginViewVisibled) {
		mLoginViewVisibled = loginViewVisibled;
	}
	
	/**
	 * Set to false when a chat screen is created or started, and to true when the last started
	 * one stops. The app's other base activities still set it to true in onDestroy.
	 */
	private static volatile boolean mIsBackground = false;
	public static void setBackground(boolean isBackground) {
		mIsBackground = isBackground;
	}
	public static boolean isBackground() {
		return mIsBackground;
	}

}
