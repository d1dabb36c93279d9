/*
 * Shows a protocol text read from the assets, choosing the title and the asset file by the integer
 * "AppVersion" extra read in onCreate.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.commonlib.io.FileHelper;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

/**
 * 注册协议页面
 */
public class RegisterProtocolActivity extends ActivityBase implements IActivityBase, View.OnClickListener {

	private TitleBarView mTitleBar;// 标题栏
	private EditText mEdt_Content;
	private int mAppVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_protocol);

		// Defaults to -1 when the extra is absent; initView handles only 0 and 1, so any other
		// value leaves title and content as the layout defines them.
		mAppVersion = getIntent().getIntExtra("AppVersion", -1);

		bindView();
		setListener();
		initView();
	}
	
	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mEdt_Content = (EditText) findViewById(com.android.chatlib.R.id.mEdt_Content);
	}
	
	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
	}
	
	@Override
	public void initView() {
		// Relies on mAppVersion having been read before initView, which onCreate guarantees by
		// reading it first; 0 loads app_protocol.txt and 1 loads doctor_app_protocol.txt.
		if (mAppVersion == 0) {
			mTitleBar.setTitleText(getString(R.string.activity_register_protocol_title));
			mEdt_Content.setText(FileHelper.readAssetsFileString("app_protocol.txt"));
			// app协议
		} else if (mAppVersion == 1) {
			mTitleBar.setTitleText(getString(R.string.activity_register_protocol_doctor_title));
			mEdt_Content.setText(FileHelper.readAssetsFileString("doctor_app_protocol.txt"));
			// 医生协议
		}
	}
	
	// 点击事件回调
	@Override
	public void onClick(View v) {
	}
	
}
