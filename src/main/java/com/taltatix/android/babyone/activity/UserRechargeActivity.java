/*
 * onCreate registers two local receivers for payment results before building the views, and
 * onDestroy unregisters them. Tapping WeChat or Alipay first runs checkMoney, which stores the
 * parsed amount in mDbl_Money. The tap then opens the matching payment screen with an order
 * number, a body text and the fee in that provider's format. The payment screen reports back by
 * broadcast, and a success code makes the receiver call userRecharge. userRecharge sends the
 * payment method and mDbl_Money to the server and closes with RESULT_OK on resultCode 0.
 * mDbl_Money is read when the broadcast arrives, not when the tap happened.
 */
package com.taltatix.android.babyone.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.LinearLayoutListItemViewEditText;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.pay.alipay.ALiPayActivity;
import com.taltatix.android.babyone.pay.wx.WeChatPayActivity;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * 账户充值：输入金额，选择微信或支付宝付款，付款成功后通知服务器入账
 */
public class UserRechargeActivity extends ActivityBase implements IActivityBase {

	private TitleBarView mTitleBar;
	private LinearLayoutListItemViewEditText mLLE_Money;
	private LinearLayoutListItemView mLLV_WeChat;
	private LinearLayoutListItemView mLLV_Alipay;

	/**
	 * Kept as fields so onDestroy can unregister the same instances it registered.
	 */
	private WeChatPayReceiver mWeChatPayReceiver;
	private AliPayReceiver mAliPayReceiver;

	/** 正在付款的金额 */
	private double mDbl_Money = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_recharge);

		//注册支付结果广播
		mWeChatPayReceiver = new WeChatPayReceiver();
		mAliPayReceiver = new AliPayReceiver();
		// Registered in onCreate rather than onResume, so results sent while the payment screen
		// covers this one still arrive.
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mWeChatPayReceiver, new IntentFilter(PaymentActivity.BROADCAST_RECEIVER_ACTION_WECHAT_PAY));
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mAliPayReceiver, new IntentFilter(PaymentActivity.BROADCAST_RECEIVER_ACTION_ALI_PAY));

		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mLLE_Money = (LinearLayoutListItemViewEditText) findViewById(R.id.mLLE_Money);
		mLLV_WeChat = (LinearLayoutListItemView) findViewById(R.id.mLLV_WeChat);
		mLLV_Alipay = (LinearLayoutListItemView) findViewById(R.id.mLLV_Alipay);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);

		//微信充值
		mLLV_WeChat.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
			@Override
			public void onLinearLayoutListItemClick(Object tag) {
				if (checkMoney()) {
					HashMap<String, Object> mHM_Param = new HashMap<String, Object>();
					// getRechargeNo runs on each tap, so every payment attempt gets a new order
					// number.
					mHM_Param.put("EXTRA_DATA_ORDER_NO", getRechargeNo());
					mHM_Param.put("EXTRA_DATA_BODY", getResourceString(R.string.activity_user_recharge_body));
					// WeChat gets hundredths of the amount as an integer string; 0.29 * 100 is
					// 28.999999999999996 as a double, and Math.round turns it into "29" where a
					// cast would give "28".
					mHM_Param.put("EXTRA_DATA_TOTAL_FEE", String.valueOf(Math.round(mDbl_Money * 100)));
					IntentUtil.newIntent(UserRechargeActivity.this, WeChatPayActivity.class, mHM_Param);
				}
			}
		});

		//支付宝充值
		mLLV_Alipay.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
			@Override
			public void onLinearLayoutListItemClick(Object tag) {
				if (checkMoney()) {
					HashMap<String, Object> mHM_Param = new HashMap<String, Object>();
					mHM_Param.put("EXTRA_DATA_ORDER_NO", getRechargeNo());
					mHM_Param.put("EXTRA_DATA_BODY", getResourceString(R.string.activity_user_recharge_body));
					// Alipay gets the amount with two decimals; Locale.US keeps a dot as the
					// separator in every device locale, so 12.5 becomes "12.50".
					mHM_Param.put("EXTRA_DATA_TOTAL_FEE", String.format(Locale.US, "%1$.2f", mDbl_Money));
					IntentUtil.newIntent(UserRechargeActivity.this, ALiPayActivity.class, mHM_Param);
				}
			}
		});
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_user_recharge_title));
		// DigitsKeyListener(false, true) allows digits and a decimal point but no sign, so
		// negative amounts can't be typed; checkMoney still has to reject zero and text such as a
		// lone ".".
		mLLE_Money.getEditTextView().setKeyListener(new DigitsKeyListener(false, true));
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no payment result reaches a destroyed screen.
		BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mWeChatPayReceiver);
		BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mAliPayReceiver);
		super.onDestroy();
	}

	/**
	 * 检查充值金额，大于0时记下金额
	 */
	private boolean checkMoney() {
		String strMoney = mLLE_Money.getEditContentText();
		double money = 0;
		// Empty text and unparsable text both become 0, so the single check below covers them.
		try {
			money = TextUtils.isEmpty(strMoney) ? 0 : Double.parseDouble(strMoney);
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (money <= 0) {
			showToast(getResourceString(R.string.activity_user_recharge_toast_money));
			return false;
		}
		// Stored only after validation, so a rejected tap leaves the previous amount in place.
		mDbl_Money = money;
		return true;
	}

	/**
	 * 充值单号：R + 用户id + 时间
	 */
	private String getRechargeNo() {
		// The uid and the millisecond time are joined without a separator: uid 25 and time t give
		// "R25" followed by the digits of t.
		return "R" + AppService.getInstance().getCurrentUser().uid + System.currentTimeMillis();
	}

	/**
	 * 付款成功后通知服务器入账
	 *
	 * @param payment_model 支付方式（1微信，2支付宝）
	 */
	private void userRecharge(int payment_model) {
		showLoading();
		AppService.getInstance().userRechargeAsync(payment_model, mDbl_Money, new IAsyncCallback<ApiResult>() {
			@Override
			public void onComplete(ApiResult result) {
				stopLoading();
				if (result != null && result.resultCode == 0) {
					showToast(getResourceString(R.string.activity_user_recharge_succssed));
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					// A null result shows an empty string in the failure message rather than null.
					showToast(getResourceString(R.string.activity_user_recharge_fail_param, result != null ? result.resultMsg : ""));
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				stopLoading();
				showToast(getResourceString(R.string.activity_user_recharge_fail_param, error.error.getMessage()));
			}
		});
	}

	/**
	 * 微信支付广播接收器
	 */
	class WeChatPayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String ErrCode = intent.getStringExtra("ErrCode");
			// Only ErrCode "0" leads to the recharge call; any other value, or a missing extra,
			// shows ErrStr instead.
			if ("0".equals(ErrCode)) {
				userRecharge(1);
			} else {
				showToast(getResourceString(R.string.activity_user_recharge_fail_param, intent.getStringExtra("ErrStr")));
			}
		}
	}

	/**
	 * 支付宝支付广播接收器
	 */
	class AliPayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String ErrCode = intent.getStringExtra("ErrCode");
			// Only ErrCode "9000" leads to the recharge call; anything else shows ErrStr.
			if ("9000".equals(ErrCode)) {
				userRecharge(2);
			} else {
				showToast(getResourceString(R.string.activity_user_recharge_fail_param, intent.getStringExtra("ErrStr")));
			}
		}
	}
}
