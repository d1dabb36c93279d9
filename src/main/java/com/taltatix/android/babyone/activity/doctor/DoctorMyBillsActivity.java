/*
 * Shows a doctor's billing summary: this month's income, total income, account balance, and a
 * count and amount for each of three bill categories. onCreate binds views, wires listeners and
 * then calls initView, which sets the titles, zeroes every figure and starts the first fetch.
 * Every fetch goes through getData, whether it comes from startup, pull-to-refresh or a return
 * from the withdrawal screen. Its callback either fills the views with two-decimal amounts or
 * shows a toast and resets them to zero. Withdrawal goes ahead only when the current user has a
 * WeChat Pay or Alipay value; otherwise a dialog offers to open the payment account screen.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.Dialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltatix.android.babyone.activity.AccountListActivity;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.activity.PaymentAccountActivity;
import com.taltatix.android.babyone.activity.UserWithdrawCashActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.GetDoctorAccountInfo;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 医生的账单
 */
public class DoctorMyBillsActivity extends ActivityBase implements IActivityBase {
    /**
     * Header bar views: the back image finishes the activity, and the right layout opens the
     * payment account screen.
     */
    private View headRightLayout;
    private TextView headRightTextView;
    private TextView headTitleTextView;
    private ImageView headBackImageView;
    private PullToRefreshScrollView mPScrollView;
    /**
     * Figures that resetUI sets to zero placeholders and getData's callback overwrites with server
     * values.
     */
    private TextView mTv_Current_Month_Title,mTv_Current_Month_List_Title,mTv_Current_Month_Money,mTv_List,mTv_Total_Money,mTv_Account_Balance,mTv_Item1_Amount,mTv_Item1_Money,
    mTv_Item2_Amount,mTv_Item2_Money,mTv_Item3_Amount,mTv_Item3_Money;
    private Button mBtn_WithDraw,mBtn_Account_Info;
    /**
     * Clickable rows for the three bill categories, in the same order as the item fields filled in
     * getData.
     */
    private RelativeLayout mRL_Item01,mRL_Item02,mRL_Item03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindView, because findViewById looks views up in it.
        setContentView(R.layout.activity_doctor_my_bills);
        // bindView has to run first, since setListener and initView both dereference the view
        // fields it assigns.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        headRightLayout = findViewById(R.id.head_right_layout);
        headRightTextView = (TextView) findViewById(R.id.head_right_textView);
        headTitleTextView = (TextView) findViewById(R.id.head_title_textView);
        headBackImageView = (ImageView) findViewById(R.id.head_left_imageView);

        mPScrollView = (PullToRefreshScrollView) findViewById(R.id.mPScrollView);
        mTv_Current_Month_Title = (TextView) findViewById(R.id.mTv_Current_Month_Title);
        mTv_Current_Month_List_Title = (TextView) findViewById(R.id.mTv_Current_Month_List_Title);
        mTv_Current_Month_Money = (TextView) findViewById(R.id.mTv_Current_Month_Money);
        mTv_List = (TextView) findViewById(R.id.mTv_List);
        mTv_Total_Money = (TextView) findViewById(R.id.mTv_Total_Money);
        mTv_Account_Balance = (TextView) findViewById(R.id.mTv_Account_Balance);
        mBtn_WithDraw = (Button) findViewById(R.id.mBtn_WithDraw);
        mRL_Item01 = (RelativeLayout) findViewById(R.id.mRL_Item01);
        mTv_Item1_Amount = (TextView) findViewById(R.id.mTv_Item1_Amount);
        mTv_Item1_Money = (TextView) findViewById(R.id.mTv_Item1_Money);

        mRL_Item02 = (RelativeLayout) findViewById(R.id.mRL_Item02);
        mTv_Item2_Amount = (TextView) findViewById(R.id.mTv_Item2_Amount);
        mTv_Item2_Money = (TextView) findViewById(R.id.mTv_Item2_Money);

        mRL_Item03 = (RelativeLayout) findViewById(R.id.mRL_Item03);
        mTv_Item3_Amount = (TextView) findViewById(R.id.mTv_Item3_Amount);
        mTv_Item3_Money = (TextView) findViewById(R.id.mTv_Item3_Money);
        mBtn_Account_Info = (Button) findViewById(R.id.mBtn_Account_Info);
    }

    @Override
    public void setListener() {
        headBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.newIntent(DoctorMyBillsActivity.this, PaymentAccountActivity.class);
            }
        });
        mBtn_WithDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats both null and "" as empty, so the dialog appears only
                // when neither payment field holds any text.
                if (TextUtils.isEmpty(AppService.getInstance().getCurrentUser().wechatpay) && TextUtils.isEmpty(AppService.getInstance().getCurrentUser().alipay)) {
                    Dialog.Builder builder = new Dialog.Builder(DoctorMyBillsActivity.this);
                    builder.setMessage(getResources().getString(R.string.activity_user_withdraw_cash_bind_account_question));
                    builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue2));
                    builder.setNegativeButtonTextColor(getResources().getColor(R.color.blue2));
                    // OK dismisses the dialog and sends the user to bind an account. Cancel only
                    // dismisses it, so no withdrawal screen is opened.
                    builder.setPositiveButton(getResources().getString(com.android.chatlib.R.string.common_text_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            IntentUtil.newIntent(DoctorMyBillsActivity.this, PaymentAccountActivity.class);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(com.android.chatlib.R.string.common_text_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    // Request code 11011 is the value onActivityResult matches to reload the
                    // figures after this screen returns.
                    IntentUtil.newIntentForResult(DoctorMyBillsActivity.this, UserWithdrawCashActivity.class, 11011);
                }
            }
        });
        mBtn_Account_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.newIntent(DoctorMyBillsActivity.this, AccountListActivity.class);
            }
        });
        mTv_List.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.newIntent(DoctorMyBillsActivity.this, AccountListActivity.class);
            }
        });
        // Only a pull down from the top triggers a refresh. getData's callback calls
        // onRefreshComplete on every outcome so the indicator stops.
        mPScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
        });
        //快速提问
        mRL_Item01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three row listeners differ only in EXTRA_DATA_TYPE, which is 1 here and 2
                // and 3 in the next two. EXTRA_DATA_CURRENT_MONTH is 1 for all three.
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("EXTRA_DATA_CURRENT_MONTH",1);
                hashMap.put("EXTRA_DATA_TYPE", 1);
                IntentUtil.newIntent(DoctorMyBillsActivity.this, AccountListActivity.class, hashMap);
            }
        });
        //在线咨询
        mRL_Item02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("EXTRA_DATA_CURRENT_MONTH",1);
                hashMap.put("EXTRA_DATA_TYPE", 2);
                IntentUtil.newIntent(DoctorMyBillsActivity.this, AccountListActivity.class, hashMap);
            }
        });
        //mind item
        mRL_Item03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("EXTRA_DATA_CURRENT_MONTH",1);
                hashMap.put("EXTRA_DATA_TYPE", 3);
                IntentUtil.newIntent(DoctorMyBillsActivity.this, AccountListActivity.class, hashMap);
            }
        });
    }

    @Override
    public void initView() {
        headTitleTextView.setText(getResourceString(R.string.fragment_workspace_item_07));
        headRightTextView.setText(getResourceString(R.string.activity_doctor_my_bills_band));
        // The current time is divided by 1000 so getMonth receives seconds; for example
        // 1700000000123 ms becomes 1700000000.
        mTv_Current_Month_Title.setText(getResourceString(R.string.activity_doctor_my_bills_current_month, DateTimeUtil.getMonth(System.currentTimeMillis()/1000)));
        mTv_Current_Month_List_Title.setText(getResourceString(R.string.activity_doctor_my_bills_current_month_list,DateTimeUtil.getMonth(System.currentTimeMillis()/1000)));
        // Zeroing before the fetch means placeholder values show while the request is pending,
        // rather than empty layout text.
        resetUI();
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            //提现后刷新数据
            case 11011:
                // The refresh runs whatever resultCode the withdrawal screen returns, so a
                // cancelled withdrawal also triggers a reload.
                getData();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    //复位UI
    private void resetUI()
    {
        // Unlike the success path, this shows a bare "0" without the yuan template. The other
        // fields pass "0" into the same templates the success path uses.
        mTv_Current_Month_Money.setText(String.valueOf(0));
        mTv_Total_Money.setText(getResourceString(R.string.activity_doctor_my_bills_total_money,"0"));
        mTv_Account_Balance.setText(getResourceString(R.string.activity_doctor_my_bills_account_balance,"0"));
        mTv_Item1_Amount.setText(getResourceString(R.string.activity_doctor_my_bills_amount,"0"));
        mTv_Item1_Money.setText(getResourceString(R.string.activity_doctor_my_bills_money,"0"));
        mTv_Item2_Amount.setText(getResourceString(R.string.activity_doctor_my_bills_amount,"0"));
        mTv_Item2_Money.setText(getResourceString(R.string.activity_doctor_my_bills_money,"0"));
        mTv_Item3_Amount.setText(getResourceString(R.string.activity_doctor_my_bills_amount,"0"));
        mTv_Item3_Money.setText(getResourceString(R.string.activity_doctor_my_bills_money,"0"));
    }

    /**
     * Each call shows the loading indicator and starts one request. The anonymous callback
     * captures the activity and writes straight into its views.
     */
    private void getData(){
        showLoading();
        IAsyncCallback<ApiDataResult<GetDoctorAccountInfo>> tempCallback = new IAsyncCallback<ApiDataResult<GetDoctorAccountInfo>>() {
            @Override
            public void onComplete(ApiDataResult<GetDoctorAccountInfo> result) {
                // Loading and the pull indicator are cleared before branching, so the null,
                // success and failure branches all leave them stopped.
                stopLoading();
                mPScrollView.onRefreshComplete();
                // A null result gets a generic failure toast with no server message, and the
                // figures drop back to zero.
                if (result == null){
                    showToast(getResourceString(R.string.common_text_get_data_fail));
                    resetUI();
                }else if(result.resultCode == 0 &&  result.data != null) {
                    // "%1$.2f" formats the first argument with two decimals, so 12.5 becomes
                    // "12.50" before it is placed in the yuan template. String.format uses the
                    // default locale, so the decimal separator can vary.
                    mTv_Current_Month_Money.setText(getResourceString(R.string.common_text_yuan_value, String.format("%1$.2f", result.data.income_money)));
                    mTv_Total_Money.setText(getResourceString(R.string.activity_doctor_my_bills_total_money, String.format("%1$.2f", result.data.income_total_money)));
                    mTv_Account_Balance.setText(getResourceString(R.string.activity_doctor_my_bills_account_balance, String.format("%1$.2f", result.data.balance_money)));

                    // Bill counts go into the amount template unformatted, while the money values
                    // beside them get two-decimal formatting.
                    mTv_Item1_Amount.setText(getResourceString(R.string.activity_doctor_my_bills_amount, result.data.quick_question_bill_amount));
                    mTv_Item1_Money.setText(getResourceString(R.string.activity_doctor_my_bills_money, String.format("%1$.2f", result.data.quick_question_bill_money)));

                    mTv_Item2_Amount.setText(getResourceString(R.string.activity_doctor_my_bills_amount, result.data.online_consultation_bill_amount));
                    mTv_Item2_Money.setText(getResourceString(R.string.activity_doctor_my_bills_money, String.format("%1$.2f", result.data.online_consultation_bill_money)));

                    mTv_Item3_Amount.setText(getResourceString(R.string.activity_doctor_my_bills_amount, result.data.mind_bill_amount));
                    mTv_Item3_Money.setText(getResourceString(R.string.activity_doctor_my_bills_money, String.format("%1$.2f", result.data.mind_bill_money)));

                }
                else {
                    // The server's resultMsg is shown inside the failure template, and the figures
                    // are reset so no earlier values stay on screen.
                    showToast(getResourceString(R.string.common_text_get_data_fail_values, result.resultMsg));
                    resetUI();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                mPScrollView.onRefreshComplete();
                stopLoading();
                showToast(getResourceString(R.string.common_text_get_data_fail_values, error.error.getMessage()));
                resetUI();
            }
        };
        // Starts the asynchronous request. The views change only inside tempCallback, once
        // onComplete or onError is invoked.
        AppService.getInstance().getDoctorAccountInfoAsync(tempCallback);
    }
}
