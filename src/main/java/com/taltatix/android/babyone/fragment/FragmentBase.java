/*
 * Base fragment that adds loading dialogs, toasts and local broadcast receivers tied to the view's
 * lifetime. The one- and two-argument showLoading keep their dialog in mDialog for stopLoading to
 * close. onDestroyView drops every receiver added through registerViewReceiver before the base
 * class tears down the view.
 */
package com.taltatix.android.babyone.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.Toast;

import com.android.commonlib.utils.BroadcastUtil;
import com.android.componentslib.view.Loading;
import com.taltatix.android.babyone.App;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentBase extends com.android.commonlib.view.fragment.FragmentBase {

	/**
	 * Holds the dialog from the latest one- or two-argument showLoading; the variant that takes a
	 * listener does not store its dialog here.
	 */
	private Dialog mDialog = null;

	/** Local receivers registered through registerViewReceiver, unregistered with the view. */
	private final List<BroadcastReceiver> mViewReceivers = new ArrayList<BroadcastReceiver>();

	/**
	 * Registers a local receiver for as long as this fragment's view lives: onDestroyView
	 * unregisters it, so a view created again registers its own.
	 */
	protected void registerViewReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(receiver, filter);
		mViewReceivers.add(receiver);
	}

	@Override
	public void onDestroyView() {
		// Receivers are unregistered before super runs; clearing the list keeps a later view from
		// unregistering the same receivers again.
		for (BroadcastReceiver receiver : mViewReceivers) {
			BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(receiver);
		}
		mViewReceivers.clear();
		super.onDestroyView();
	}
	
	public void showLoading(Context context, String strMessage,Loading.OnReturnListenter listecner) {
		// A null context shows nothing and leaves mDialog as it was.
		if (context != null) {
			Loading loading = new Loading();
			loading.showLoading(context,strMessage,R.drawable.icon_logo_96_gray,com.android.chatlib.R.drawable.common_progress,listecner,"logo");
		}
	}
	
	public void showLoading(Context context, String strMessage) {
		if (context != null) {
			Loading loading = new Loading();
			mDialog = loading.showLoading(context,strMessage,R.drawable.icon_logo_96_gray,com.android.chatlib.R.drawable.common_progress,null,"logo");
		}
	}
	
	public void showLoading(Context context) {
		if (context != null) {
			Loading loading = new Loading();
			mDialog = loading.showLoading(context, null,R.drawable.icon_logo_96_gray,com.android.chatlib.R.drawable.common_progress,null,"logo");
		}
	}

	public void showToast(String msg) {
		 // Uses the context from App, not the fragment's.
		 Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String msg) {
		 Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_LONG).show();
	}
	
	public void stopLoading() {
		// Dismisses whatever mDialog holds through a new Loading object; before any showLoading,
		// mDialog is still null and is passed as is.
		Loading loading = new Loading();
		loading.dialogDismiss(mDialog);
	}
}
