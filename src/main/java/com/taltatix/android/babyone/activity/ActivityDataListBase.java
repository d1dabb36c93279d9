/*
 * Base activity for screens that show a paged pull-to-refresh list. Subclasses keep the list view,
 * paging counters and an EmptyAdapter in the protected fields, and post the message codes to
 * mUIHandler. The handler acts only on HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, which ends the
 * list's refresh animation. Lifecycle hooks clear the StateManager background flag on create and
 * set it on destroy, report resume and pause to Umeng analytics, and play a slide-out animation on
 * finish and back. The showLoading overloads keep the shown dialog in mDialog, which stopLoading
 * dismisses.
 */
package com.taltatix.android.babyone.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.commonviewlib.adapter.EmptyAdapter;
import com.android.componentslib.view.Loading;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.android.chatlib.StateManager;
import com.taltatix.babyone.R;
import com.umeng.analytics.MobclickAgent;

public class ActivityDataListBase extends com.android.commonlib.view.activity.ActivityBase {

	protected PullToRefreshListView mPLV_DataList;
	protected EmptyAdapter mEmptyAdapter = null;
	protected boolean mBol_RefreshDataList = false;
	/**
	 * Current page to request; advancePastPageZero moves it from 0 to 1 after a refresh.
	 */
	protected long mInt_PageIndex = 0;
	protected long mInt_PageSize = 20;
	protected int mInt_DataList_Count = 0;
	protected int mInt_ListViewPosition = 0;

	protected boolean mBol_ListViewScrollState = false;
	protected int mInt_Position = 0;

	protected static final int HANDLER_MESSAGE_UPDATE_UI = 0;

	protected static final int HANDLER_MESSAGE_UPDATE_EMPTY_UI = 1;

	protected static final int HANDLER_MESSAGE_UPDATE_ADAPTER = 2;

	/**
	 * finish the pull-to-refresh of the data list
	 */
	protected static final int HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER = 3;

	/**
	 * Built with no Looper argument, so it handles messages on the looper of the thread that
	 * constructs the activity.
	 */
	protected UIHandler mUIHandler = new UIHandler();

	/**
	 * Only the most recently shown dialog is kept, so a second showLoading overwrites the
	 * reference and stopLoading can dismiss only that latest one.
	 */
	private Dialog mDialog;
    private Intent mIntent;

	/**
	 * Called after a refresh has merged page 0 into the rows: paging that was still at page 0
	 * goes on from page 1, so the next pull-up does not ask for page 0 again.
	 */
	protected void advancePastPageZero() {
		if (mInt_PageIndex == 0) {
			mInt_PageIndex = 1;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with onDestroy, which sets the flag back to true once this activity is gone.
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
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		StateManager.setBackground(true);
	}

	@Override
	public void finish() {
		super.finish();
		// The 0 means no enter animation for the activity that comes back into view; only this one
		// slides out to the right.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	public void showLoading(Context context, String msg, Loading.OnReturnListenter listecner) {
		// With a null context no dialog is shown and mDialog keeps its old value, so a later
		// stopLoading acts on the earlier dialog.
		if (context != null) {
			Loading loading = new Loading();
			mDialog = loading.showLoading(context, msg, R.drawable.icon_logo_96_gray, com.android.chatlib.R.drawable.common_progress, listecner, "logo");
		}
	}

	public void showLoading(Context context, String msg) {
		if (context != null) {
			Loading loading = new Loading();
			mDialog = loading.showLoading(context, msg, R.drawable.icon_logo_96_gray, com.android.chatlib.R.drawable.common_progress, null, "logo");
		}
	}

	public void showLoading(Context context) {
		if (context != null) {
			Loading loading = new Loading();
			mDialog = loading.showLoading(context, null, R.drawable.icon_logo_96_gray, com.android.chatlib.R.drawable.common_progress, null, "logo");
		}
	}

	public void showLoading(Context context, int resId, int progressResId) {
		if (context != null) {
			Loading loading = new Loading();
			mDialog = loading.showLoading(context, null, resId, progressResId, null, "logo");
		}
	}

	/**
	 * Uses the activity itself as the context and the shorter Loading overload, so the logo and
	 * progress drawables are left to Loading.
	 */
	public void showLoading(String msg) {
		Loading loading = new Loading();
		mDialog = loading.showLoading(this, msg, null, "logo");
	}

	public void showLoading() {
		Loading loading = new Loading();
		mDialog = loading.showLoading(this, null, null, "logo");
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
		// When canUpdateUI returns false the dismissal is skipped and mDialog stays set.
		if (canUpdateUI()) {
			Loading loading = new Loading();
			loading.dialogDismiss(mDialog);
		}
	}

	public class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER:

				// Subclasses assign the list view, so this message can arrive while it is still
				// null.
				if (mPLV_DataList != null) {
					mPLV_DataList.onRefreshComplete();
				}

				break;

			// Every other code, including the three update codes above, is ignored by this
			// handler.
			default:
				break;
			}
		}
	}
}
