/*
 * Shows one account entry's details, all taken from intent extras: amount, subject, date and time,
 * order id and balance. The extras are read in onCreate before initView fills the text views.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class AccountListDetailActivity extends ActivityBase implements
		IActivityBase {
	public static final String EXTRA_DATA_MONEY = "EXTRA_DATA_MONEY";
	public static final String EXTRA_DATA_SUBJECT = "EXTRA_DATA_SUBJECT";
	public static final String EXTRA_DATA_DATETIME = "EXTRA_DATA_DATETIME";
	public static final String EXTRA_DATA_ORDERID = "EXTRA_DATA_ORDERID";
	public static final String EXTRA_DATA_BALANCE = "EXTRA_DATA_BALANCE";

	private TitleBarView mTitleBar;
	private double mDbl_Extra_Money;
	private String mStr_Extra_Subject;
	private long mLng_Extra_DateTime;
	private String mStr_Extra_OrderID;
	private double mDbl_Extra_Balance;
	private TextView mTv_Money;
	private TextView mTv_Type;
	private TextView mTv_DateTime;
	private TextView mTv_OrderID;
	private TextView mTv_Balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_list_detail);
		// Missing numeric extras fall back to 0, and missing strings to null.
		mDbl_Extra_Money = getIntent().getDoubleExtra(
				EXTRA_DATA_MONEY, 0.00);
		mStr_Extra_Subject = getIntent().getStringExtra(
				EXTRA_DATA_SUBJECT);
		mLng_Extra_DateTime = getIntent().getLongExtra(
				EXTRA_DATA_DATETIME, 0);
		mStr_Extra_OrderID = getIntent().getStringExtra(
				EXTRA_DATA_ORDERID);
		mDbl_Extra_Balance = getIntent().getDoubleExtra(
				EXTRA_DATA_BALANCE, 0.00);

		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mTv_Money = (TextView) findViewById(R.id.mTv_Money);
		mTv_Type = (TextView) findViewById(R.id.mTv_Type);
		mTv_DateTime = (TextView) findViewById(R.id.mTv_DateTime);
		mTv_OrderID = (TextView) findViewById(R.id.mTv_OrderID);
		mTv_Balance = (TextView) findViewById(R.id.mTv_Balance);
	}

	@Override
	public void setListener() {
		// Only the back button needs a listener; the rest of the screen is display-only.
		mTitleBar.setLeftButtonAsFinish(this);
	}

	@Override
	public void initView() {
		mTitleBar
				.setTitleText(getString(R.string.activity_account_list_detail_title));
		// Amounts show two decimals, so 12.5 becomes 12.50 and 3.456 becomes 3.46. String.format
		// uses the default locale, so the decimal separator can be a comma.
		mTv_Money.setText(String.format("%1$.2f", mDbl_Extra_Money));
		mTv_Type.setText(mStr_Extra_Subject);
		// The stored datetime, 0 if absent, is turned into text by DateTimeUtil.
		mTv_DateTime.setText(DateTimeUtil
				.getDateTimeToString(mLng_Extra_DateTime));
		mTv_OrderID.setText(mStr_Extra_OrderID);
		mTv_Balance.setText(String.format("%1$.2f", mDbl_Extra_Balance));
	}
}
