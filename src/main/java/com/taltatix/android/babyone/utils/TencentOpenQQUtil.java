/*
 * Holds one shared QQ sign-in progress dialog; dismissDialog closes it if it is showing.
 */
package com.taltatix.android.babyone.utils;

import android.app.Dialog;

/**
 * The waiting dialog of a QQ sign-in: LoginActivity's QQ listener closes it when the sign-in
 * fails or is cancelled.
 */
public class TencentOpenQQUtil {

	private static Dialog mProgressDialog;

	public static final void dismissDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Cleared even when not showing, so later calls do nothing until a new dialog is set.
			mProgressDialog = null;
		}
	}
}
