/*
 * Lets the signed-in user ask to withdraw cash to a WeChat or Alipay account linked to their
 * profile. Tapping either account row checks the amount and the SMS code, then sends the request
 * through AppService with payment model 1 or 2. On success the screen closes. A separate button
 * asks AppService to text a code to the user's stored mobile, and a worker thread plus the handler
 * then run a countdown on that button. Row visibility is refreshed from the current user each time
 * the screen resumes.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.Resource;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.LinearLayoutListItemViewEditText;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

/**
 * 提现申请
 */
public class UserWithdrawCashActivity extends ActivityBase implements IActivityBase
{

	private LinearLayoutListItemViewEditText mLLE_Money;
	private LinearLayoutListItemView mLLV_WeChat;
	private LinearLayoutListItemView mLLV_Alipay;
	private EditText mEdt_VerifyCode;
	private Button mBtn_Get_VerifyCode;

	/**
	 * Gates the countdown thread: a tick is only posted while this is true, and it is set to true
	 * before each new countdown starts.
	 */
	private Boolean mBol_TimeFlag = true; // true:在执行，false：不执行

	private TitleBarView			mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_withdraw_cash);
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView()
	{
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mLLE_Money = (LinearLayoutListItemViewEditText) findViewById(R.id.mLLE_Money);
		mLLV_WeChat = (LinearLayoutListItemView) findViewById(R.id.mLLV_WeChat);
		mLLV_Alipay = (LinearLayoutListItemView) findViewById(R.id.mLLV_Alipay);
		mBtn_Get_VerifyCode = (Button) findViewById(R.id.mBtn_Get_VerifyCode);
		mEdt_VerifyCode = (EditText) findViewById(R.id.mEdt_VerifyCode);
	}

	@Override
	public void setListener()
	{
		mTitleBar.setLeftButtonAsFinish(this);

		mLLV_WeChat.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener()
		{

			@Override
			public void onLinearLayoutListItemClick(Object object)
			{

				userWithdrawCash(1);
			}
		});

		mLLV_Alipay.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener()
		{

			@Override
			public void onLinearLayoutListItemClick(Object object)
			{

				userWithdrawCash(2);
			}
		});

		mBtn_Get_VerifyCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getVerifyCode();
			}
		});

	}

	@Override
	public void initView()
	{
		mTitleBar.setTitleText(getString(R.string.activity_user_withdraw_cash_title));
		// DigitsKeyListener(false, true) allows digits and a decimal point but no sign, so a
		// negative amount can't be typed. Text like "." still gets through and is caught in
		// userWithdrawCash.
		mLLE_Money.getEditTextView().setKeyListener(new DigitsKeyListener(false, true));
		updateUI();
	}

	/**
	 * Each payout row shows only when the current user has that account set, with the account
	 * value as its right text. An empty or null field hides the row, so a user with neither
	 * account sees no row to tap.
	 */
	private void updateUI()
	{
		if (TextUtils.isEmpty(AppService.getInstance().getCurrentUser().wechatpay))
			mLLV_WeChat.setVisibility(View.GONE);
		else
		{
			mLLV_WeChat.setRightText(AppService.getInstance().getCurrentUser().wechatpay);
			mLLV_WeChat.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(AppService.getInstance().getCurrentUser().alipay))
			mLLV_Alipay.setVisibility(View.GONE);
		else
		{
			mLLV_Alipay.setRightText(AppService.getInstance().getCurrentUser().alipay);
			mLLV_Alipay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Read again on every resume, so an account bound on another screen shows up when the user
		// returns.
		updateUI();
	}

	/**
	 * Needs a stored mobile number. Without one it only shows a toast and sends no request.
	 */
	private void getVerifyCode()
	{
		String strMobile = AppService.getInstance().getCurrentUser().mobile;
		if (TextUtils.isEmpty(strMobile))
		{
			showToast(getString(R.string.activity_edit_mobile_toast_please_input_mobile));
		}
		else
		{
			showLoading();
			AppService.getInstance().getSMSVerifyCodeAsync(strMobile, new IAsyncCallback<ApiResult>()
			{
				@Override
				public void onComplete(ApiResult result)
				{
					stopLoading();
					if (result != null)
					{
						if (result.resultCode == 0)
						{
							showToast(getResourceString(R.string.common_text_commit_successfully));
							mBol_TimeFlag = true;
							// The button stays disabled until the handler gets the final tick,
							// which blocks repeated code requests.
							mBtn_Get_VerifyCode.setEnabled(false);
							new Thread()
							{
								public void run()
								{

									// Posts 120 down to 0, each after a one-second sleep, so the
									// button unlocks about 121 seconds after the code is sent.
									for (int j = 120; j >= 0; j--)
									{
										if (mBol_TimeFlag)
										{
											try
											{
												sleep(1000);
												Message msg = Message.obtain();
												msg.what = j;
												// Views can't be touched from this worker, so each
												// tick goes to the handler, which was created with
												// the activity on the main thread.
												handler.sendMessage(msg);
											} catch (InterruptedException e)
											{
												e.printStackTrace();
											}
										}
									}
								};
							}.start();
						}
						else
						{
							showToast(getResourceString(R.string.common_text_commit_fail, result.resultMsg));
						}
					}
					else
					{
						showToast(getResourceString(R.string.common_text_commit_fail));
					}
				}

				@Override
				public void onError(ErrorInfo error)
				{
					stopLoading();
					showToast(getResourceString(R.string.common_text_commit_fail));
				}
			});
		}
	}

	/**
	 * Turns each tick into button text. A positive value such as 5 gives the SMS code label
	 * followed by "(5)". The 0 tick turns the button back on and restores the plain label.
	 */
	Handler	handler	= new Handler()
					{
						@Override
						public void handleMessage(Message msg)
						{
							super.handleMessage(msg);
							if (msg.what > 0)
							{
								mBtn_Get_VerifyCode.setText(new StringBuilder(String.valueOf(Resource.getResourceString(R.string.comment_text_get_sms_verify_code))).append("(").append(msg.what).append(")").toString());
							}
							else
							{
								mBtn_Get_VerifyCode.setEnabled(true);
								mBtn_Get_VerifyCode.setText(Resource.getResourceString(R.string.comment_text_get_sms_verify_code));
							}
						}
					};

	/**
	 * Runs its checks in order, and the first failure shows its toast and returns: empty amount,
	 * unparsable amount, amount under 10, then empty verification code.
	 */
	private void userWithdrawCash(int payment_model)
	{
		if (TextUtils.isEmpty(mLLE_Money.getEditContentText()))
		{
			showToast(getResourceString(R.string.activity_user_withdraw_cash_toast_money));
			return;
		}
		try
		{
			// Parsed only to reject text such as "." that the key listener lets through but that
			// isn't a number.
			Double.parseDouble(mLLE_Money.getEditContentText());
		} catch (NumberFormatException e)
		{
			showToast(getResourceString(R.string.activity_user_withdraw_cash_toast_money));
			return;
		}
		/**
		 * 小于10块钱不能提现。
		 */
		if (Double.parseDouble(mLLE_Money.getEditContentText()) < 10)
		{
			showToast(getResourceString(R.string.activity_user_withdraw_cash_toast_little_money));
			return;
		}

		if (Double.parseDouble(mLLE_Money.getEditContentText()) <= 0)
		{
			showToast(getResourceString(R.string.activity_user_withdraw_cash_toast_no_money));
			return;
		}

		if (TextUtils.isEmpty(mEdt_VerifyCode.getText().toString()))
		{
			showToast(getResourceString(R.string.activity_edit_mobile_toast_please_input_verify_code));
			return;
		}

		// Both rows are disabled while the request is in flight, so neither can send a second
		// withdrawal. Both callbacks turn them back on.
		mLLV_WeChat.setEnabled(false);
		mLLV_Alipay.setEnabled(false);
		AppService.getInstance().userWithdrawCashAsync(payment_model, Double.valueOf(mLLE_Money.getEditContentText()), mEdt_VerifyCode.getText().toString(), new IAsyncCallback<ApiResult>()
		{
			@Override
			public void onComplete(ApiResult result)
			{
				mLLV_WeChat.setEnabled(true);
				mLLV_Alipay.setEnabled(true);
				if (result == null)
					showToast(getResourceString(R.string.activity_user_withdraw_cash_fail));
				else if (result.resultCode != 0)
				{
					showToast(getResourceString(R.string.activity_user_withdraw_cash_fail_values, result.resultMsg));
				}
				else
				{
					showToast(getResourceString(R.string.activity_user_withdraw_cash_successed));
					// The screen closes only on resultCode 0. On any failure it stays open with
					// the entered values, so the user can retry.
					finish();
				}
			}

			@Override
			public void onError(ErrorInfo error)
			{
				mLLV_WeChat.setEnabled(true);
				mLLV_Alipay.setEnabled(true);
				showToast(getResourceString(R.string.activity_user_withdraw_cash_fail_values, error.error.getMessage()));
			}
		});
	}
}
