/*
 * Shows a screen with only a title bar, whose left button closes the activity and whose title
 * comes from a string resource; onCreate runs bindView, setListener and initView in that order.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;

import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class ProvCityAreaActivity extends ActivityBase implements IActivityBase {

	/*=======================================================================================
	 * IActivityBase
	 */
	private TitleBarView mTitleBar = null;

	/**
	 * Life Cycle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prov_city_area);
		// bindView must come first, because setListener and initView both dereference mTitleBar.
		bindView();
		setListener();
		initView();
	}

	/**
	 * IActivityBase
	 */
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
		mTitleBar.setTitleText(getString(R.string.activity_prov_city_area_title));
	}

}
