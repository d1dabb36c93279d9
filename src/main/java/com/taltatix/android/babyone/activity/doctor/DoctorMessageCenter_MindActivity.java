/*
 * Shows an amount and a name passed as intent string extras under a titled bar, with the name
 * inserted into a formatted resource string. onCreate reads both extras before calling bindView,
 * setListener and initView, so initView already has them.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class DoctorMessageCenter_MindActivity extends ActivityBase implements IActivityBase {
	/**
	 * These key strings are the same as the ones in the income screen, and the launcher must use
	 * them.
	 */
	public static final String EXTRA_DATA_NAME = "EXTRA_DATA_NAME";
	public static final String EXTRA_DATA_MONEY = "EXTRA_DATA_MONEY";

	private TitleBarView mTitleBar;

	private TextView mTv_Name;
	private TextView mTv_Money;

	private String mStr_Money;
	private String mStr_Name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_message_center_mind);

		mStr_Money = getIntent().getStringExtra(EXTRA_DATA_MONEY);
		mStr_Name = getIntent().getStringExtra(EXTRA_DATA_NAME);

		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mTv_Money = (TextView) findViewById(R.id.mTv_Money);
		mTv_Name = (TextView) findViewById(com.android.chatlib.R.id.mTv_Name);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_doctor_message_center_mind_title));

		// An empty or absent amount is shown as "0".
		mTv_Money.setText(TextUtils.isEmpty(mStr_Money) ? "0" : mStr_Money);
		// The name is the format argument of the client string resource. A null or empty name
		// becomes "" rather than null.
		mTv_Name.setText(getResourceString(R.string.activity_doctor_message_center_mind_client,
				TextUtils.isEmpty(mStr_Name) ? "" : mStr_Name));
	}

}
