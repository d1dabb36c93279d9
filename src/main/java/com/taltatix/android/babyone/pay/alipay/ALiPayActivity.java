/*
 * Pays an order through Alipay in three steps. onCreate reads the order number, description and
 * amount extras. getPayInfo asks the server for the signed order string. pay runs the SDK on a
 * worker thread, and its result comes back through mHandler to the main thread. Every path,
 * whether success, server failure or transport error, ends in sendResult, which broadcasts ErrCode
 * and ErrStr locally and finishes the activity.
 */
package com.taltatix.android.babyone.pay.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.taltatix.android.babyone.api.AppService;

/**
 * 支付宝支付：由服务器按订单号、商品描述、金额（元）生成签名后的订单信息，再调起支付宝支付，
 * 支付结果以本地广播 PaymentActivity.BROADCAST_RECEIVER_ACTION_ALI_PAY（ErrCode = resultStatus、ErrStr）发回，然后关闭。
 */
public class ALiPayActivity extends ActivityBase {

	public static final String EXTRA_DATA_ORDER_NO = "EXTRA_DATA_ORDER_NO";
	public static final String EXTRA_DATA_BODY = "EXTRA_DATA_BODY";
	public static final String EXTRA_DATA_TOTAL_FEE = "EXTRA_DATA_TOTAL_FEE";

	/**
	 * The Message.what value of the pay result; messages with any other value are ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private String mStr_OrderNo;
	private String mStr_Body;
	private String mStr_TotalFee;

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there, where
	 * sendResult and finish are called.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG:
					String strResult = (String) msg.obj;
					// resultStatus becomes ErrCode and memo becomes ErrStr; a missing key gives an
					// empty string for either.
					sendResult(getValue(strResult, "resultStatus"), getValue(strResult, "memo"));
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mStr_OrderNo = getIntent().getStringExtra(EXTRA_DATA_ORDER_NO);
		mStr_Body = getIntent().getStringExtra(EXTRA_DATA_BODY);
		mStr_TotalFee = getIntent().getStringExtra(EXTRA_DATA_TOTAL_FEE);

		getPayInfo();
	}

	/**
	 * 从服务器获取签名后的订单信息
	 */
	private void getPayInfo() {
		showLoading(this);
		AppService.getInstance().getALiPayInfoAsync(mStr_OrderNo, mStr_Body, mStr_Body, mStr_TotalFee, new IAsyncCallback<ApiDataResult<String>>() {
			@Override
			public void onComplete(ApiDataResult<String> result) {
				stopLoading();
				// Payment starts only with resultCode 0 and a non-empty signed string. Anything
				// else reports a fixed failure code with the server message, or with an empty
				// message when result is null.
				if (result != null && result.resultCode == 0 && !TextUtils.isEmpty(result.data)) {
					pay(result.data);
				} else {
					sendResult("4000", result != null ? result.resultMsg : "");
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				stopLoading();
				// A transport error reports a different fixed code with the exception message, or
				// an empty one when there is no exception.
				sendResult("6002", error.error != null ? error.error.getMessage() : "");
			}
		});
	}

	/**
	 * 调起支付宝（PayTask.pay 会阻塞，在子线程中调用）
	 */
	private void pay(final String payInfo) {
		new Thread() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ALiPayActivity.this);
				// The raw result string is handed to the main thread as msg.obj and parsed only
				// there.
				String strResult = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = strResult;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 结果字符串形如 resultStatus={9000};memo={...};result={...}
	 */
	private static String getValue(String result, String key) {
		if (result == null) {
			return "";
		}
		for (String item : result.split(";")) {
			// An item matches when it starts with the key followed by ={, so for key memo the item
			// memo={abc} matches.
			if (item.startsWith(key + "={")) {
				// Skips the key plus the two characters ={ and stops before the last }. For
				// memo={abc} that is indices 6 to 9, giving abc.
				return item.substring(key.length() + 2, item.lastIndexOf("}"));
			}
		}
		return "";
	}

	private void sendResult(String errCode, String errStr) {
		Intent intent = new Intent(PaymentActivity.BROADCAST_RECEIVER_ACTION_ALI_PAY);
		intent.putExtra("ErrCode", errCode);
		// A null message is sent as empty, so receivers always get a non-null ErrStr.
		intent.putExtra("ErrStr", errStr == null ? "" : errStr);
		BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
		// finish follows the broadcast, so each launch closes after sending its result.
		finish();
	}
}
