/*
 * Takes payment for an order whose id, type, amount and status arrive in the intent, using WeChat,
 * Alipay or the account balance. Balance payments and zero-amount payments call payment directly.
 * A non-zero WeChat or Alipay amount first goes to the matching pay activity; its outcome comes
 * back as a local broadcast, and on the success code that broadcast calls payment with the same
 * model. payment disables all three rows, posts the order to the server using the amount shown on
 * screen, and re-enables the rows on every outcome; on resultCode 0 it finishes with RESULT_OK and
 * an intent carrying the model, status and order id. Both receivers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.taltatix.android.babyone.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;
import com.taltatix.android.babyone.activity.doctor.DoctorFreeCallingActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.pay.alipay.ALiPayActivity;
import com.taltatix.android.babyone.pay.wx.WeChatPayActivity;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * 支付界面
 */
public class PaymentActivity extends ActivityBase implements IActivityBase {

    /**
     * Result key for the payment model int: 0 for account balance, 1 for WeChat, 2 for Alipay.
     */
    public static final String RESULT_DATA_PAYMENT_MODEL = "RESULT_DATA_PAYMENT_MODEL";

    public static final String EXTRA_DATA_PAYMENT_ACTIVITY = "EXTRA_DATA_PAYMENT_ACTIVITY";

    public static final String EXTRA_DATA_ORDER_ID = "EXTRA_DATA_ORDER_ID";

    public static final String EXTRA_DATA_ORDER_TYPE = "EXTRA_DATA_ORDER_TYPE";

    public static final String EXTRA_DATA_PAYMENT_MONEY = "EXTRA_DATA_PAYMENT_MONEY";

    public static final String EXTRA_DATA_ORDER_STATUS = "EXTRA_DATA_ORDER_STATUS";

    public static final String BROADCAST_RECEIVER_ACTION_WECHAT_PAY = "com.taltatix.android.babyone.BROADCAST_RECEIVER_ACTION_WECHAT_PAY";
    public static final String BROADCAST_RECEIVER_ACTION_ALI_PAY = "com.taltatix.android.babyone.BROADCAST_RECEIVER_ACTION_ALI_PAY";
    /**
     * Reused for both registrations, so after onCreate it holds only the Alipay filter.
     */
    private IntentFilter mIntentFilter;
    private WeChatPayReceiver mWeChatPayReceiver;
    private AliPayReceiver mAliPayReceiver;

    private TitleBarView mTitleBar;

    private TextView mTv_PaymentMoney;
    private LinearLayoutListItemView mLLV_WeChat;
    private LinearLayoutListItemView mLLV_Alipay;
    private LinearLayoutListItemView mLLV_Wallet;

    private long mLng_Extra_Order_ID = -1;
    private int mInt_Extra_Order_Type = -1;
    private int mInt_Extra_Order_Status = -1;
    /**
     * Returned as the payment model when request 11013 comes back with RESULT_OK.
     */
    private int mInt_Payment_Model = 0;
    /**
     * Defaults to 0 when the extra is missing, which sends both third-party rows down the
     * zero-amount path straight to payment.
     */
    private double mDbl_Extra_Payment_Money = 0;
    private boolean mBol_ShowWaitingPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // 获取传递过来的 Intent
        mLng_Extra_Order_ID = getIntent().getLongExtra(EXTRA_DATA_ORDER_ID, -1);
        mInt_Extra_Order_Type = getIntent().getIntExtra(EXTRA_DATA_ORDER_TYPE, -1);
        mDbl_Extra_Payment_Money = getIntent().getDoubleExtra(EXTRA_DATA_PAYMENT_MONEY, 0);
        mInt_Extra_Order_Status = getIntent().getIntExtra(EXTRA_DATA_ORDER_STATUS, -1);

        //初始化广播
        mWeChatPayReceiver = new WeChatPayReceiver();
        mAliPayReceiver = new AliPayReceiver();

        mIntentFilter = new IntentFilter(BROADCAST_RECEIVER_ACTION_WECHAT_PAY);
        mIntentFilter.setPriority(0);
        // Each action has its own receiver, so a WeChat result always leads to payment model 1 and
        // an Alipay result to model 2.
        BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mWeChatPayReceiver, mIntentFilter);

        mIntentFilter = new IntentFilter(BROADCAST_RECEIVER_ACTION_ALI_PAY);
        mIntentFilter.setPriority(0);
        BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mAliPayReceiver, mIntentFilter);

        //绑定视图
        bindView();
        //设置监听器
        setListener();
        //初始化视图
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        mTv_PaymentMoney = (TextView) findViewById(R.id.mTv_PaymentMoney);
        mLLV_WeChat = (LinearLayoutListItemView) findViewById(R.id.mLLV_WeChat);
        mLLV_Alipay = (LinearLayoutListItemView) findViewById(R.id.mLLV_Alipay);
        mLLV_Wallet = (LinearLayoutListItemView) findViewById(R.id.mLLV_Wallet);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);

        //微信支付
        mLLV_WeChat.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object tag) {

                if (("http://203.0.113.1:8089".equals("http://203.0.113.2:8089")) &&
                        ("http://203.0.113.1:8089".equals("http://203.0.113.2:8089"))) {
                    IntentUtil.newIntentForResult(PaymentActivity.this, DoctorFreeCallingActivity.class, 11042);
                }

                //金额为0
                if (mDbl_Extra_Payment_Money == 0) {
                    payment(1);
                } else {
                    //微信支付
                    HashMap<String, Object> mHM_Param = new HashMap<String, Object>();
                    mHM_Param.put("EXTRA_DATA_ORDER_NO", String.valueOf(mLng_Extra_Order_ID));
                    mHM_Param.put("EXTRA_DATA_BODY", "\u5b9d\u5b9d\u533b-\u7535\u8bdd\u54a8\u8be2");
                    // WeChat takes the fee in whole cents. For example, 12.5 * 100 = 1250 gives
                    // "1250", and Math.round turns 0.29 * 100 = 28.999999999999996 into 29 instead
                    // of truncating it to 28.
                    mHM_Param.put("EXTRA_DATA_TOTAL_FEE", String.valueOf(Math.round(mDbl_Extra_Payment_Money * 100)));
                    // Not started for result; the outcome comes back through WeChatPayReceiver
                    // instead.
                    IntentUtil.newIntent(PaymentActivity.this, WeChatPayActivity.class, mHM_Param);
                }

            }
        });

        //支付宝支付
        mLLV_Alipay.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object tag) {

                if (("http://203.0.113.1:8089".equals("http://203.0.113.2:8089")) &&
                        ("http://203.0.113.1:8089".equals("http://203.0.113.2:8089"))) {
                    IntentUtil.newIntent(PaymentActivity.this, DoctorFreeCallingActivity.class);
                }

                //金额为0
                if (mDbl_Extra_Payment_Money == 0) {
                    payment(2);
                } else {
                    //支付宝支付
                    HashMap<String, Object> mHM_Param = new HashMap<String, Object>();
                    mHM_Param.put("EXTRA_DATA_ORDER_NO", String.valueOf(mLng_Extra_Order_ID));
                    mHM_Param.put("EXTRA_DATA_BODY", "\u5b9d\u5b9d\u533b-\u7535\u8bdd\u54a8\u8be2");
                    // Alipay takes the amount in yuan with two decimals, and Locale.US keeps a dot
                    // separator: 12.5 becomes "12.50".
                    mHM_Param.put("EXTRA_DATA_TOTAL_FEE", String.format(Locale.US, "%1$.2f", mDbl_Extra_Payment_Money));
                    IntentUtil.newIntent(PaymentActivity.this, ALiPayActivity.class, mHM_Param);
                }
            }
        });

        //账户余额
        mLLV_Wallet.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object tag) {
                // The balance option always goes straight to the server, whatever the amount.
                payment(0);
            }
        });
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_payment_title));

        // Locale.US matters because payment later parses this text with Double.parseDouble, which
        // needs a dot; a comma-decimal locale would produce "12,50" and make the parse throw.
        mTv_PaymentMoney.setText(String.format(Locale.US, "%1$.2f", mDbl_Extra_Payment_Money));

        //获取账户余额
        getAccountBalance();
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are removed here, so the local broadcast manager
        // no longer holds them after the activity is destroyed.
        BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mWeChatPayReceiver);
        BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mAliPayReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 11013 returns mInt_Payment_Model to the caller, and 11042 returns an empty
        // intent; both only on RESULT_OK, and other codes are ignored.
        switch (requestCode) {
            case 11013: {
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_DATA_PAYMENT_MODEL, mInt_Payment_Model);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
            break;
            case 11042: {
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
            break;
        }
    }

    /**
     * 支付
     *
     * @param payment_model 支付方式（0账户余额，1微信，2支付宝）
     */
    private void payment(int payment_model) {
        // The amount is read back from the displayed text, not from mDbl_Extra_Payment_Money;
        // empty text only shows a toast and sends nothing.
        if (TextUtils.isEmpty(mTv_PaymentMoney.getText())) {
            showToast(getResourceString(R.string.activity_user_recharge_toast_money));
        } else {

            // Disabling all three rows blocks a second request while one is in flight; both
            // callback paths enable them again.
            mLLV_WeChat.setEnabled(false);
            mLLV_Alipay.setEnabled(false);
            mLLV_Wallet.setEnabled(false);

            // Sends the order id, order type, chosen model and the parsed display amount, for
            // example "12.50" parsed to 12.5.
            AppService.getInstance().paymentAsync(mLng_Extra_Order_ID, mInt_Extra_Order_Type, payment_model, Double.parseDouble(mTv_PaymentMoney.getText().toString()), new IAsyncCallback<ApiResult>() {
                @Override
                public void onComplete(ApiResult result) {

                    mLLV_WeChat.setEnabled(true);
                    mLLV_Alipay.setEnabled(true);
                    mLLV_Wallet.setEnabled(true);

                    if (result != null) {
                        //支付成功
                        if (result.resultCode == 0) {
                            showToast(getResourceString(R.string.activity_payment_toast_succssed));

                            Intent intent = new Intent();
                            // payment_model is the argument, so the caller learns which method
                            // actually paid.
                            intent.putExtra(RESULT_DATA_PAYMENT_MODEL, payment_model);
                            intent.putExtra(EXTRA_DATA_ORDER_STATUS, mInt_Extra_Order_Status);
                            intent.putExtra("orderId", mLng_Extra_Order_ID);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            //支付失败
                            showToast(getResourceString(R.string.activity_payment_fail_param, result.resultMsg));
                        }
                    } else {
                        //支付失败
                        showToast(getResourceString(R.string.activity_payment_fail_param));
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    mLLV_WeChat.setEnabled(true);
                    mLLV_Alipay.setEnabled(true);
                    mLLV_Wallet.setEnabled(true);
                    // Transport errors show the exception message and leave the screen open so
                    // another method can be tried.
                    showToast(getResourceString(R.string.activity_payment_fail_param, error.error.getMessage()));
                }
            });

        }
    }

    /**
     * 获取账户余额
     */
    private void getAccountBalance() {

        AppService.getInstance().getAccountBalanceAsync(new IAsyncCallback<ApiDataResult<String>>() {
            @Override
            public void onComplete(ApiDataResult<String> result) {
                // The balance is shown only when the data is non-empty; errors and empty data
                // leave the wallet row's right text as laid out.
                if ((result != null) && (result.data != null) && (!TextUtils.isEmpty(result.data.toString()))) {
                    mLLV_Wallet.setRightText(result.data.toString());
                }
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });

    }

    /**
     * 微信支付广播接收器
     */
    class WeChatPayReceiver extends BroadcastReceiver {

        /**
         * WeChat reports success as the string "0". Then payment(1) records the payment on the
         * server and a toast shows the code and message joined together; a null or other code
         * shows a toast with the failure prefix plus the code and message.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String ErrCode = intent.getStringExtra("ErrCode");
            String ErrStr = intent.getStringExtra("ErrStr");
            if (ErrCode != null && ErrCode.equals("0")) {

                payment(1);
                showToast(ErrCode + ErrStr);
            } else {
                showToast("\u652f\u4ed8\u5931\u8d25" + ErrCode + ErrStr);
            }
        }
    }

    /**
     * 支付宝支付广播接收器
     */
    class AliPayReceiver extends BroadcastReceiver {

        /**
         * Alipay reports success as the string "9000", which leads to payment(2). Anything else,
         * including a null code, is only reported in a toast with the failure prefix plus the code
         * and message.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String ErrCode = intent.getStringExtra("ErrCode");
            String ErrStr = intent.getStringExtra("ErrStr");
            if (ErrCode != null && ErrCode.equals("9000")) {

                payment(2);
                showToast(ErrCode + ErrStr);
            } else {
                showToast("\u652f\u4ed8\u5931\u8d25" + ErrCode + ErrStr);
            }
        }
    }

}
