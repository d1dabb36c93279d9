/*
 * Starts a WeChat payment from intent extras and reports its result. onCreate builds a signed
 * PayReq from the order number, description and fee and sends it through the SDK. A result,
 * arriving either in onCreate or through onNewIntent, goes through handleIntent to onResp, which
 * broadcasts errCode and errStr locally and finishes the screen.
 */
package com.taltatix.android.babyone.pay.wx;

import android.content.Intent;
import android.os.Bundle;

import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.StringHelper;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Random;

/**
 * 微信支付：按传入的订单号、商品描述、金额（分）发起微信支付，
 * 支付结果以本地广播 PaymentActivity.BROADCAST_RECEIVER_ACTION_WECHAT_PAY（ErrCode、ErrStr）发回，然后关闭。
 */
public class WeChatPayActivity extends ActivityBase implements IWXAPIEventHandler {

	public static final String EXTRA_DATA_ORDER_NO = "EXTRA_DATA_ORDER_NO";
	public static final String EXTRA_DATA_BODY = "EXTRA_DATA_BODY";
	public static final String EXTRA_DATA_TOTAL_FEE = "EXTRA_DATA_TOTAL_FEE";

	private IWXAPI mWXApi;

	private String mStr_OrderNo;
	private String mStr_Body;
	private String mStr_TotalFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mStr_OrderNo = getIntent().getStringExtra(EXTRA_DATA_ORDER_NO);
		mStr_Body = getIntent().getStringExtra(EXTRA_DATA_BODY);
		mStr_TotalFee = getIntent().getStringExtra(EXTRA_DATA_TOTAL_FEE);

		mWXApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// Registration comes before handleIntent and sendReq, which both use this api object.
		mWXApi.registerApp(Constants.APP_ID);
		// 本界面已不在时，微信的支付结果经别名启动新的本界面：交给 onResp，不再发起支付
		if (mWXApi.handleIntent(getIntent(), this)) {
			return;
		}

		// The loading view stays up until onResp stops it.
		showLoading(this);
		mWXApi.sendReq(genPayReq());
	}

	/**
	 * 生成支付请求，按微信要求以 API_KEY 签名
	 */
	private PayReq genPayReq() {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = mStr_OrderNo;
		req.packageValue = "Sign=WXPay";
		// The nonce is the MD5 of a random number from 0 to 9999, and the timestamp is in seconds.
		req.nonceStr = StringHelper.getMD5String(String.valueOf(new Random().nextInt(10000)));
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// extData joins the description and the fee with a bar, so body A and fee 100 give A|100;
		// it is not part of the signed string.
		req.extData = mStr_Body + "|" + mStr_TotalFee;

		// Keys are joined in ascending name order with the API key appended last; the MD5 of that
		// string, in upper case, becomes the sign.
		String strSign = "appid=" + req.appId
				+ "&noncestr=" + req.nonceStr
				+ "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId
				+ "&prepayid=" + req.prepayId
				+ "&timestamp=" + req.timeStamp
				+ "&key=" + Constants.API_KEY;
		req.sign = StringHelper.getMD5String(strSign).toUpperCase();
		return req;
	}

	/**
	 * 微信以 <包名>.wxapi.WXPayEntryActivity 返回支付结果；它是本界面的别名（清单中 singleTask），
	 * 结果由此交给 handleIntent，再回到 onResp
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mWXApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 微信返回支付结果：errCode 0 成功，-1 错误，-2 用户取消
	 */
	@Override
	public void onResp(BaseResp resp) {
		stopLoading();
		Intent intent = new Intent(PaymentActivity.BROADCAST_RECEIVER_ACTION_WECHAT_PAY);
		// errCode is sent as a string, so -2 becomes "-2", and a null errStr is sent as an empty
		// string.
		intent.putExtra("ErrCode", String.valueOf(resp.errCode));
		intent.putExtra("ErrStr", resp.errStr == null ? "" : resp.errStr);
		BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
		finish();
	}
}
