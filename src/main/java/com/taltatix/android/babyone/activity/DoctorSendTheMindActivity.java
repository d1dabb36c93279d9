/*
 * Lets the user pick one of four fixed amounts for a doctor and sends that amount to
 * PaymentActivity. onCreate reads the order id, the doctor id and an optional DoctorInfo from the
 * Intent, then calls bindView, setListener and initView in that order. Each tap on an amount item
 * sets mDbl_Money and starts payment at once. With a known order id it pays that order directly;
 * otherwise it asks AppService to create an order for the doctor and pays the returned order_id.
 * An OK result from payment finishes with status 10, and back or the left button finishes with
 * status 9.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.RoundImageView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.DoctorSendTheMindInfo;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

public class DoctorSendTheMindActivity extends ActivityBase implements IActivityBase, View.OnClickListener {
    public static final String EXTRA_DATA_ORDER_ID = "EXTRA_DATA_ORDER_ID";
    public static final String EXTRA_DATA_DOCTOR_INFO = "EXTRA_DATA_DOCTOR_INFO";
    public static final String EXTRA_DATA_DOCTOR_ID = "EXTRA_DATA_DOCTOR_ID";
    public static final String EXTRA_DATA_ORDER_STATUS = "EXTRA_DATA_ORDER_STATUS";

    //用户信息
    private LoginUser mLoginUser;

    private TitleBarView mTitleBar;
    private LinearLayout mLL_Doctor_Comments;
    private RoundImageView mRIV_Client_Avatar;
    private TextView mTv_Client_Name;

    private RoundImageView mRIV_Doctor_Avatar;
    private TextView mTv_Doctor_Name;
    private TextView mTv_Item1;
    private TextView mTv_Item2;
    private TextView mTv_Item3;
    private TextView mTv_Item4;

    /**
     * Each tap on an item overwrites this value before it is used.
     */
    private double mDbl_Money = 5;

    //订单ID
    private long mLng_Extra_Order_ID;
    //医生对象
    private DoctorInfo mDoctorInfo;
    //医生ID
    private long mDoctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_send_the_mind);

        mLng_Extra_Order_ID = getIntent().getLongExtra(EXTRA_DATA_ORDER_ID, -1);
        mDoctorId = getIntent().getLongExtra(EXTRA_DATA_DOCTOR_ID, -1);
        // Any exception from reading or casting the extra is swallowed, leaving mDoctorInfo null
        // so that initView skips the doctor header.
        try {
            mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR_INFO);
        } catch (Exception e) {
            //ignore
        }
        mLoginUser = AppService.getInstance().getCurrentUser();

        this.bindView();
        this.setListener();
        this.initView();
    }

    @Override
    public void bindView() {

        mTitleBar = (TitleBarView) findViewById(R.id.mTitleBar);
        mLL_Doctor_Comments = (LinearLayout) findViewById(R.id.mLL_Doctor_Comments);
        mRIV_Client_Avatar = (RoundImageView) findViewById(R.id.mRIV_Client_Avatar);
        mTv_Client_Name = (TextView) findViewById(R.id.mTv_Client_Name);
        mRIV_Doctor_Avatar = (RoundImageView) findViewById(R.id.mRIV_Doctor_Avatar);
        mTv_Doctor_Name = (TextView) findViewById(R.id.mTv_Doctor_Name);
        mTv_Item1 = (TextView) findViewById(R.id.mTv_Item1);
        mTv_Item2 = (TextView) findViewById(R.id.mTv_Item2);
        mTv_Item3 = (TextView) findViewById(R.id.mTv_Item3);
        mTv_Item4 = (TextView) findViewById(R.id.mTv_Item4);

    }


    @Override
    public void setListener() {

        // Returns status 9 with the order id, the same result as onBackPressed.
        mTitleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent();
                newIntent.putExtra(EXTRA_DATA_ORDER_STATUS, 9);
                newIntent.putExtra(EXTRA_DATA_ORDER_ID, mLng_Extra_Order_ID);
                setResult(RESULT_OK, newIntent);
                finish();
            }
        });

        mTv_Item1.setOnClickListener(this);
        mTv_Item2.setOnClickListener(this);
        mTv_Item3.setOnClickListener(this);
        mTv_Item4.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent newIntent = new Intent();
        newIntent.putExtra(EXTRA_DATA_ORDER_STATUS, 9);
        newIntent.putExtra(EXTRA_DATA_ORDER_ID, mLng_Extra_Order_ID);
        setResult(RESULT_OK, newIntent);
        finish();
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(this.getString(R.string.activity_doctor_send_mind_title));
        mTitleBar.showLeftContainer();

        if (mDoctorInfo != null) {
            mRIV_Doctor_Avatar.setImage(mDoctorInfo.avatar);
            mTv_Doctor_Name.setText(mDoctorInfo.name);
        }

        // The client header is filled only when AppService returns a current user.
        if (mLoginUser != null) {
            mRIV_Client_Avatar.setImage(mLoginUser.avatar);
            mTv_Client_Name.setText(mLoginUser.username);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTv_Item1:
                mDbl_Money = 2;
                break;
            case R.id.mTv_Item2:
                mDbl_Money = 5;
                break;
            case R.id.mTv_Item3:
                mDbl_Money = 10;
                break;
            case R.id.mTv_Item4:
                mDbl_Money = 20;
                break;
            default:
                break;
        }

        // The path depends on which ids were passed. For example, order id 123 pays order 123 at
        // once. Order -1 with doctor 45 first creates an order through doctorSendTheMindMoney(45).
        // With both ids at -1, the doctor id comes from mDoctorInfo.
        if (mLng_Extra_Order_ID != -1) {
            payment(mLng_Extra_Order_ID, mDbl_Money);
        } else if (mDoctorId != -1) {
            doctorSendTheMindMoney(mDoctorId);
        } else {
            doctorSendTheMindMoney(mDoctorInfo.id);
        }
    }

    private void doctorSendTheMindMoney(long doctor_id) {

        // The amount chosen in onClick is read from the field both for the request and again when
        // paying.
        AppService.getInstance().doctorSendTheMindMoneyAsync(doctor_id, mDbl_Money, new IAsyncCallback<ApiDataResult<DoctorSendTheMindInfo>>() {

            @Override
            public void onComplete(ApiDataResult<DoctorSendTheMindInfo> result) {

                if (result != null) {
                    // Payment starts only when the result code is 0, using the order_id the server
                    // returned. Null results, non-zero codes and errors leave the screen
                    // unchanged.
                    if (result.resultCode == 0) {
                        // 跳转到支付界面
                        payment(result.data.order_id, mDbl_Money);

                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11019, used by payment, is handled here. Other request codes are
        // passed to the superclass.
        switch (requestCode) {
            case 11019:
                if (resultCode == RESULT_OK) {
                    Intent newIntent = new Intent();
                    newIntent.putExtra(EXTRA_DATA_ORDER_STATUS, 10);
                    newIntent.putExtra(EXTRA_DATA_ORDER_ID, mLng_Extra_Order_ID);
                    setResult(RESULT_OK, newIntent);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Sends the order id, a fixed order type of 5 and the chosen amount as extras, under request
     * code 11019, which onActivityResult matches.
     */
    private void payment(long order_id, double payment_money) {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put(EXTRA_DATA_ORDER_ID, order_id);
        mHashMap.put("EXTRA_DATA_ORDER_TYPE", 5);
        mHashMap.put("EXTRA_DATA_PAYMENT_MONEY", payment_money);
        IntentUtil.newIntentForResult(this, PaymentActivity.class, mHashMap,
                11019);
    }
}
