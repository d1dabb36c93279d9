/*
 * Sets the user's payout account for the type in EXTRA_DATA_TYPE: 2 is Alipay, and any other value
 * is treated as WeChat. An SMS code confirms the change. initView prefills the stored account and
 * shows the bound mobile, which is where the code goes. Requesting a code starts a 120-second
 * countdown: a background thread posts one message per second to handler, which updates the button
 * on the main thread. A successful save writes the account onto the current user and returns type
 * and account with RESULT_OK.
 */
package com.taltatix.android.babyone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.Resource;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

/**
 * 绑定提现账号（1微信，2支付宝）：填写账号，以发到绑定手机的验证码确认
 */
public class EditPaymentAccountActivity extends ActivityBase implements IActivityBase {

	/**
	 * Read once in onCreate; a missing extra means 1.
	 */
	public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
	/**
	 * Both result keys are set, with RESULT_OK, only after the server accepts the change.
	 */
	public static final String RESULT_DATA_PAYMENT_TYPE = "RESULT_DATA_PAYMENT_TYPE";
	public static final String RESULT_DATA_PAYMENT_ACCOUNT = "RESULT_DATA_PAYMENT_ACCOUNT";

	private TitleBarView mTitleBar;
	private EditText mEdt_Account;
	private TextView mTv_Mobile;
	private EditText mEdt_VerifyCode;
	private Button mBtn_Get_VerifyCode;
	private Button mBtn_Commit;

	/** 支付方式（1微信，2支付宝） */
	private int mInt_Type = 1;

	/**
	 * Loop condition of the countdown thread; onDestroy clears it so the thread stops at its next
	 * tick.
	 */
	private Boolean mBol_TimeFlag = true; // true:在执行，false：不执行

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_payment_account);

		mInt_Type = getIntent().getIntExtra(EXTRA_DATA_TYPE, 1);

		// bindView must run first, because setListener and initView use the fields it fills.
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mEdt_Account = (EditText) findViewById(R.id.mEdt_Account);
		mTv_Mobile = (TextView) findViewById(R.id.mTv_Mobile);
		mEdt_VerifyCode = (EditText) findViewById(R.id.mEdt_VerifyCode);
		mBtn_Get_VerifyCode = (Button) findViewById(R.id.mBtn_Get_VerifyCode);
		mBtn_Commit = (Button) findViewById(R.id.mBtn_Commit);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);

		mBtn_Get_VerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});

		mBtn_Commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePaymentAccount();
			}
		});
	}

	@Override
	public void initView() {
		String strAccount;
		if (mInt_Type == 2) {
			mTitleBar.setTitleText(getString(R.string.activity_edit_payment_account_alipay_title));
			mEdt_Account.setHint(R.string.activity_edit_payment_account_alipay_hint);
			strAccount = AppService.getInstance().getCurrentUser().alipay;
		} else {
			mTitleBar.setTitleText(getString(R.string.activity_edit_payment_account_wechat_title));
			mEdt_Account.setHint(R.string.activity_edit_payment_account_wechat_hint);
			strAccount = AppService.getInstance().getCurrentUser().wechatpay;
		}
		// A null account shows as an empty field.
		mEdt_Account.setText(TextUtils.isEmpty(strAccount) ? "" : strAccount);
		mTv_Mobile.setText(AppService.getInstance().getCurrentUser().mobile);
	}

	@Override
	protected void onDestroy() {
		mBol_TimeFlag = false;
		super.onDestroy();
	}

	/**
	 * 获取验证码（发到当前绑定的手机号）
	 */
	private void getVerifyCode() {
		// The code always goes to the bound mobile, never to a number typed here; if no mobile is
		// bound, no request is sent.
		String strMobile = AppService.getInstance().getCurrentUser().mobile;
		if (TextUtils.isEmpty(strMobile)) {
			showToast(getString(R.string.activity_edit_mobile_toast_please_input_mobile));
			return;
		}
		showLoading();
		AppService.getInstance().getSMSVerifyCodeAsync(strMobile, new IAsyncCallback<ApiResult>() {
			@Override
			public void onComplete(ApiResult result) {
				stopLoading();
				if (result != null && result.resultCode == 0) {
					showToast(getResourceString(R.string.common_text_commit_successfully));
					// Set again before each countdown; the button stays disabled until the thread
					// reports 0.
					mBol_TimeFlag = true;
					mBtn_Get_VerifyCode.setEnabled(false);
					new Thread() {
						public void run() {
							// Sleeps before each message, so 120 arrives after one second, and 0,
							// which re-enables the button, after about 121 seconds.
							for (int j = 120; j >= 0 && mBol_TimeFlag; j--) {
								try {
									sleep(1000);
									Message msg = Message.obtain();
									msg.what = j;
									// Views may only be touched on the main thread, so the count
									// is handed to handler.
									handler.sendMessage(msg);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
				} else {
					// Shows the server's message, or an empty one when there was no result.
					showToast(getResourceString(R.string.common_text_commit_fail, result != null ? result.resultMsg : ""));
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				stopLoading();
				showToast(getResourceString(R.string.common_text_commit_fail, error.error.getMessage()));
			}
		});
	}

	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the activity and
	 * runs handleMessage there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: 37 shows the label followed by "(37)"; 0 restores the plain label and
			// enables the button.
			if (msg.what > 0) {
				mBtn_Get_VerifyCode.setText(Resource.getResourceString(R.string.comment_text_get_sms_verify_code) + "(" + msg.what + ")");
			} else {
				mBtn_Get_VerifyCode.setEnabled(true);
				mBtn_Get_VerifyCode.setText(Resource.getResourceString(R.string.comment_text_get_sms_verify_code));
			}
		}
	};

	/**
	 * 保存提现账号
	 */
	private void updatePaymentAccount() {
		final String strAccount = mEdt_Account.getText().toString().trim();
		if (TextUtils.isEmpty(strAccount)) {
			showToast(getResourceString(R.string.activity_edit_payment_account_toast_account));
			return;
		}
		// The code is only checked for being non-empty; the server decides whether it matches.
		if (TextUtils.isEmpty(mEdt_VerifyCode.getText().toString())) {
			showToast(getResourceString(R.string.activity_edit_mobile_toast_please_input_verify_code));
			return;
		}

		showLoading();
		// Disabled until a callback arrives, so a second tap cannot send the request again.
		mBtn_Commit.setEnabled(false);
		// Sends the bound mobile, the trimmed account, the type and the code as typed.
		AppService.getInstance().updateUserPaymentAccountAsync(AppService.getInstance().getCurrentUser().mobile,
				strAccount, mInt_Type, mEdt_VerifyCode.getText().toString(), new IAsyncCallback<ApiResult>() {
					@Override
					public void onComplete(ApiResult result) {
						stopLoading();
						mBtn_Commit.setEnabled(true);
						if (result != null && result.resultCode == 0) {
							showToast(getResourceString(R.string.common_text_commit_successfully));
							// The in-memory current user is updated, so initView shows the new
							// account next time without reloading.
							if (mInt_Type == 2) {
								AppService.getInstance().getCurrentUser().alipay = strAccount;
							} else {
								AppService.getInstance().getCurrentUser().wechatpay = strAccount;
							}
							Intent intent = new Intent();
							intent.putExtra(RESULT_DATA_PAYMENT_TYPE, mInt_Type);
							intent.putExtra(RESULT_DATA_PAYMENT_ACCOUNT, strAccount);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							showToast(getResourceString(R.string.common_text_commit_fail, result != null ? result.resultMsg : ""));
						}
					}

					@Override
					public void onError(ErrorInfo error) {
						stopLoading();
						mBtn_Commit.setEnabled(true);
						showToast(getResourceString(R.string.common_text_commit_fail, error.error.getMessage()));
					}
				});
	}
}
