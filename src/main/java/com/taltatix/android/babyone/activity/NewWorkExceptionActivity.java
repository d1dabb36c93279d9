/*
 * Covers the app with a network-error screen that closes only once the network returns. It closes
 * through the reload button when NewWorkUtil reports a network, or on any local broadcast with the
 * registered action. Back presses and swipe-back are both disabled, so these are the only exits.
 */
package com.taltatix.android.babyone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.NewWorkUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.babyone.R;

public class NewWorkExceptionActivity extends ActivityBase implements IActivityBase {

	private Button mBtn_Reload;

	private NetWorkChangeDataReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_work_exception);
		mReceiver = new NetWorkChangeDataReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mReceiver, new IntentFilter("android.net.conn.NEW_WORK_CONNECTION_ACTIVE_ACTION"));
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mBtn_Reload = (Button) findViewById(R.id.mBtn_Reload);
	}

	@Override
	public void setListener() {
		mBtn_Reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A press with no network does nothing and leaves the screen up.
				if (NewWorkUtil.isNetworkAvailable(NewWorkExceptionActivity.this)) {
					finish();
				}
			}
		});
	}

	@Override
	public void initView() {
		// 关闭滑动Finish页面
		setSwipeBackEnable(false);
	}

	@Override
	protected void onDestroy() {
		BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	/**
	 * DESC：NewWork广播接收器
	 *
	 */
	private class NetWorkChangeDataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes on any matching broadcast without looking at its contents.
			finish();
		}

	}

}
