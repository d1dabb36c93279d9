/*
 * Shows a server-maintenance notice screen. onCreate inflates the layout, then binds the title
 * bar, makes its left button finish the activity, and titles it with the app name; that order is
 * needed because the later steps use the bound view.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;

import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

/**
 * 服务器维护提示界面
 */
public class ServerMaintenanceActivity extends ActivityBase implements IActivityBase {
	private TitleBarView mTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_maintenance);
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(com.android.chatlib.R.string.app_name));
	}

}
