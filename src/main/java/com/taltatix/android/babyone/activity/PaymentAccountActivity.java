/*
 * Shows the user's WeChat and Alipay payment accounts and lets either be edited. initView fills
 * each row's right text from the current user's stored wechatpay and alipay values. Tapping a row
 * opens the edit screen with EXTRA_DATA_TYPE 1 or 2 under the shared request code 11044, and
 * onActivityResult uses the type it gets back to decide which row shows the returned account.
 * bindView must run before setListener and initView, as onCreate does.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 支付账号 Activity
 */
public class PaymentAccountActivity extends ActivityBase implements IActivityBase {

    private TitleBarView mTitleBar;

    private LinearLayoutListItemView mLLV_WeChat;
    private LinearLayoutListItemView mLLV_Alipay;

    private Boolean mBol_TimeFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_account);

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
        mLLV_WeChat = (LinearLayoutListItemView) findViewById(R.id.mLLV_WeChat);
        mLLV_Alipay = (LinearLayoutListItemView) findViewById(R.id.mLLV_Alipay);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);

        // Type 1 means WeChat; onActivityResult reads the same mapping back from the result.
        mLLV_WeChat.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object tag) {
                HashMap<String, Object> mHM_Param = new HashMap<String, Object>();
                mHM_Param.put("EXTRA_DATA_TYPE", 1);
                IntentUtil.newIntentForResult(PaymentAccountActivity.this, EditPaymentAccountActivity.class, mHM_Param, 11044);
            }
        });

        // Type 2 means Alipay; both rows share request code 11044, so only the returned type tells
        // the results apart.
        mLLV_Alipay.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object tag) {
                HashMap<String, Object> mHM_Param = new HashMap<String, Object>();
                mHM_Param.put("EXTRA_DATA_TYPE", 2);
                IntentUtil.newIntentForResult(PaymentAccountActivity.this, EditPaymentAccountActivity.class, mHM_Param, 11044);
            }
        });

    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_edit_payment_account_title));

        // A null or empty stored account is shown as "", so the row's right text is blank rather
        // than "null".
        mLLV_WeChat.setRightText(TextUtils.isEmpty(AppService.getInstance().getCurrentUser().wechatpay) ? "" : AppService.getInstance().getCurrentUser().wechatpay);
        mLLV_Alipay.setRightText(TextUtils.isEmpty(AppService.getInstance().getCurrentUser().alipay) ? "" : AppService.getInstance().getCurrentUser().alipay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The result code is not checked, so any non-null data intent updates a row. A missing
            // type defaults to 1 and updates the WeChat row, and a type other than 1 or 2 changes
            // nothing.
            case 11044: {
                //设置成功返回account
                if (data != null) {
                    //支付方式（1微信2支付宝）
                    int type = data.getIntExtra("RESULT_DATA_PAYMENT_TYPE", 1);
                    // This is null if the extra is missing, and it is passed straight to
                    // setRightText.
                    String strAccount = data.getStringExtra("RESULT_DATA_PAYMENT_ACCOUNT");

                    if (type == 1) {
                        mLLV_WeChat.setRightText(strAccount);
                    }

                    if (type == 2) {
                        mLLV_Alipay.setRightText(strAccount);
                    }
                }
            }
            break;
        }
    }

}
