/*
 * Adds app-wide behaviour on top of the common library's ActivityBase. It reports resume and pause
 * to MobclickAgent analytics, sets the StateManager background flag to false on create and true on
 * destroy, and plays a slide-right exit animation on finish and back. It also offers short and
 * long toasts, a loading dialog kept in mDialog that stopLoading dismisses, and selection dialogs
 * that are shown only when canUpdateUI() allows.
 */
package com.taltatix.android.babyone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.componentslib.view.Loading;
import com.android.componentslib.view.SelectDialog;
import com.android.componentslib.view.SelectDialogEx;
import com.android.componentslib.view.SelectDialogExData;
import com.android.chatlib.StateManager;
import com.taltatix.babyone.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ActivityBase extends com.android.commonlib.view.activity.ActivityBase {

	/**
	 * Holds the latest loading dialog; every showLoading overwrites it, so stopLoading dismisses
	 * only the most recent one.
	 */
	private Dialog mDialog;
	private Intent mIntent;
	/**
	 * Set to this in onCreate and null before it.
	 */
	public Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;
		// Marks the app as in the foreground whenever an activity based on this class is created.
		StateManager.setBackground(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy, so the flag is true by the time the library's teardown runs.
		StateManager.setBackground(true);
		StateManager.setBackground(true);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition must follow finish directly; 0 gives no enter animation, and
		// the closing screen slides out to the right.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * All showLoading overloads show the app's gray logo and the shared progress drawable with the
	 * tag "logo"; they differ only in context, message and return listener, and a null message is
	 * passed where none is given.
	 */
	public void showLoading(Context context, String msg,
			Loading.OnReturnListenter listecner) {

		Loading loading = new Loading();
		mDialog = loading.showLoading(context, msg,
				R.drawable.icon_logo_96_gray,
				com.android.chatlib.R.drawable.common_progress, listecner,
				"logo");
	}

	public void showLoading(Context context, String msg) {
		Loading loading = new Loading();
		mDialog = loading.showLoading(context, msg,
				R.drawable.icon_logo_96_gray,
				com.android.chatlib.R.drawable.common_progress, null, "logo");
	}

	public void showLoading(Context context) {
		Loading loading = new Loading();
		mDialog = loading.showLoading(context, null,
				R.drawable.icon_logo_96_gray,
				com.android.chatlib.R.drawable.common_progress, null, "logo");
	}

	public void showLoading(String msg) {
		Loading loading = new Loading();
		mDialog = loading.showLoading(this, msg,
				R.drawable.icon_logo_96_gray,
				com.android.chatlib.R.drawable.common_progress, null, "logo");
	}

	public void showLoading() {
		Loading loading = new Loading();
		mDialog = loading.showLoading(this, null,
				R.drawable.icon_logo_96_gray,
				com.android.chatlib.R.drawable.common_progress, null, "logo");
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showLongToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	public void stopLoading() {
		// canUpdateUI comes from the library base; when it returns false the dialog is left as it
		// is.
		if (canUpdateUI()) {
			Loading loading = new Loading();
			loading.dialogDismiss(mDialog);
		}
	}

	/**
	 * Returns the dialog even when canUpdateUI blocks showing it, so the caller always gets a
	 * reference it can show later.
	 */
	protected SelectDialog showDialog(
			SelectDialog.SelectDialogListener mSelectDialogListener, List<String> arrNames) {
		SelectDialog mSelectDialog = new SelectDialog(this,
				com.android.chatlib.R.style.transparentFrameWindowStyle,
				mSelectDialogListener, arrNames);
		if (canUpdateUI()) {
			mSelectDialog.show();
		}
		return mSelectDialog;

	}

	protected SelectDialog showDialog(
			SelectDialog.SelectDialogListener mSelectDialogListener, List<String> arrNames,
			String type) {
		SelectDialog mSelectDialog = new SelectDialog(this,
				com.android.chatlib.R.style.transparentFrameWindowStyle,
				mSelectDialogListener, arrNames, type);
		if (canUpdateUI()) {
			mSelectDialog.show();
		}
		return mSelectDialog;

	}

	/**
	 * Same pattern for SelectDialogEx with richer item data.
	 */
	protected SelectDialogEx showDialog(
			SelectDialogEx.SelectDialogExListener mSelectDialogExListener,
			List<SelectDialogExData> arrData) {
		SelectDialogEx mSelectDialog = null;
		mSelectDialog = new SelectDialogEx(this,
				com.android.chatlib.R.style.transparentFrameWindowStyle,
				mSelectDialogExListener, arrData);
		if (canUpdateUI()) {
			mSelectDialog.show();
		}
		return mSelectDialog;

	}

}
