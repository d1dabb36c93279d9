/*
 * Base activity that adds loading-dialog, toast and foreground-check helpers on top of the
 * common-library base activity, and clears StateManager's background flag whenever a subclass is
 * created. The loading helpers share one dialog field: each showLoading stores its new dialog
 * there, and stopLoading dismisses whatever is stored.
 */
package com.taltatix.android.babyone.fragmentactivity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.componentslib.view.Loading;
import com.android.chatlib.StateManager;

import java.util.List;

public class FragmentActivityBase extends com.android.commonlib.view.fragmentactivity.FragmentActivityBase {
	
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StateManager.setBackground(false);
	}
	
	/**
	 * Compares className with the top activity of the most recent running task, so it must be the
	 * fully qualified name, e.g. "com.example.MainActivity"; a null context, an empty name or no
	 * task all give false.
	 */
	public boolean isForeground(Context context, String className) {
		boolean isForeground = false;
		if (context == null || TextUtils.isEmpty(className)) {
			return false;
		}
		
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName())) {
				isForeground = true;
			}
		}

		return isForeground;
	}
	
	/**
	 * 显示加载动画  带返回键
	 * 
	 * @param message
	 * @param listener
	 */
	public void showLoading(Context context, String message, Loading.OnReturnListenter listener) {
		// Overwrites mDialog, so if two loadings are shown only the last one can be dismissed by
		// stopLoading.
		mDialog = new Loading().showLoading(context, message, listener, "logo");
	}
	
	/**
	 * 显示加载动画
	 * 
	 * @param message
	 */
	public void showLoading(Context context, String message) {
		mDialog = new Loading().showLoading(context, message, null, "logo");
	}
	
	/**
	 * 显示加载动画
	 */
	public void showLoading(Context context) {
		mDialog = new Loading().showLoading(context, null, null, "logo");
	}
		
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	public void stopLoading() {
		if (canUpdateUI()) {
			Loading loading = new Loading();
			loading.dialogDismiss(mDialog);
		}
	}
}
