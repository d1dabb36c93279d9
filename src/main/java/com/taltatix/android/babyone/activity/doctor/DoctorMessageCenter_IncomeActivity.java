/*
 * Shows the doctor's income for the current month, with the amount and the name passed as intent
 * string extras, plus a button toward the account list. onCreate reads both extras and then calls
 * bindView, setListener and initView in that order, so the views exist before listeners and text
 * are set on them.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.activity.AccountListActivity;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

/**
 * 用户交易收入
 */
public class DoctorMessageCenter_IncomeActivity extends ActivityBase implements IActivityBase {
	/**
	 * The launcher must use these keys for the name and the amount. Both values are read as
	 * strings.
	 */
	public static final String EXTRA_DATA_NAME = "EXTRA_DATA_NAME";
	public static final String EXTRA_DATA_MONEY = "EXTRA_DATA_MONEY";

	private TitleBarView mTitleBar;

	private TextView mTv_Month;
	private TextView mTv_Money;
	private TextView mTv_Name;
	private Button mBtn_AccountList;

	private String mStr_Money;
	private String mStr_Name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_message_center_income);

		mStr_Money = getIntent().getStringExtra(EXTRA_DATA_MONEY);
		mStr_Name = getIntent().getStringExtra(EXTRA_DATA_NAME);

		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mBtn_AccountList = (Button) findViewById(R.id.mBtn_AccountList);
		mTv_Month = (TextView) findViewById(R.id.mTv_Month);
		mTv_Money = (TextView) findViewById(R.id.mTv_Money);
		mTv_Name = (TextView) findViewById(com.android.chatlib.R.id.mTv_Name);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);

		mBtn_AccountList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the button passes this activity and AccountListActivity to
				// IntentUtil.newIntent.
				IntentUtil.newIntent(DoctorMessageCenter_IncomeActivity.this, AccountListActivity.class);
			}
		});
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_doctor_message_center_income_title));

		// A missing or empty amount displays "0", and a missing name displays empty text.
		mTv_Money.setText(TextUtils.isEmpty(mStr_Money) ? "0" : mStr_Money);
		mTv_Name.setText(TextUtils.isEmpty(mStr_Name) ? "" : mStr_Name);
		// The current time is converted from milliseconds to seconds before DateTimeUtil.getMonth
		// is called. For example, 1,700,000,000,000 ms becomes 1,700,000,000.
		mTv_Month.setText(DateTimeUtil.getMonth(System.currentTimeMillis() / 1000));
	}

}
