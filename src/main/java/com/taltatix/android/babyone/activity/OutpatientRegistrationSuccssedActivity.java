/*
 * Shows the success screen for one outpatient registration order. onCreate reads the order id from
 * the intent, then runs bindView, setListener and initView in that order, because the listeners
 * and initial state need the views found by bindView. initView disables the view button and
 * fetches the registration record asynchronously; only a successful response stores it in
 * mDataModel and enables the button. Pressing view copies the record, plus the current user's name
 * and mobile, into a parameter map, opens the detail screen and finishes this one with RESULT_OK,
 * as the back button also does.
 */
package com.taltatix.android.babyone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.model.OutpatientRegistrationListInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 挂号成功 Activity
 */
public class OutpatientRegistrationSuccssedActivity extends ActivityBase implements IActivityBase {

    /**
     * Key for a long order id; when it is absent onCreate falls back to -1, and that value is
     * still sent to the fetch.
     */
    public static final String EXTRA_DATA_ORDER_ID = "EXTRA_DATA_ORDER_ID";

    public static final int RESULT_CODE_SEARCH_CLASS_SETUP2 = 2000;

    private TitleBarView mTitleBar;

    private Button mBtn_Back;
    private Button mBtn_View;

    private long mLng_Extra_Order_ID;
    /**
     * Starts as an empty model rather than null, and is replaced only when the fetch returns
     * resultCode 0 with non-null data, at the same moment the view button is enabled.
     */
    private OutpatientRegistrationListInfo mDataModel = new OutpatientRegistrationListInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpatient_registration_succssed);

        // 获取传递过来的 Intent
        mLng_Extra_Order_ID = getIntent().getLongExtra(EXTRA_DATA_ORDER_ID, -1);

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

        mBtn_Back = (Button) findViewById(R.id.mBtn_Back);
        mBtn_View = (Button) findViewById(R.id.mBtn_View);
    }

    @Override
    public void setListener() {
        // initView later hides the title bar's left container, so this finish action is wired up
        // but its container is not shown on this screen.
        mTitleBar.setLeftButtonAsFinish(this);

        //返回
        mBtn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons end this screen with RESULT_OK; the back button attaches no data
                // intent.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        //跳转到 挂号记录详情页面
        mBtn_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoginUser loginUser = AppService.getInstance().getCurrentUser();

                // Nothing shown ever sets mDataModel to null, so in practice this check stops the
                // click only when there is no logged-in user, and then the click does nothing.
                if ((mDataModel != null) && (loginUser != null)) {
                    HashMap<String, Object> mHM_Param = new HashMap<String, Object>();
                    mHM_Param.put("EXTRA_DATA_CHILD_NAME", mDataModel.child_name);
                    mHM_Param.put("EXTRA_DATA_CLIENT_NAME", loginUser.username);
                    mHM_Param.put("EXTRA_DATA_DATE", mDataModel.date);
                    mHM_Param.put("EXTRA_DATA_DOCTOR_RECORD", mDataModel.doctor_record);
                    mHM_Param.put("EXTRA_DATA_MOBILE", loginUser.mobile);
                    mHM_Param.put("EXTRA_DATA_ORDERID", mDataModel.order_id);
                    // The price is formatted with two decimals in the default locale, for example
                    // 35.5 becomes "35.50".
                    mHM_Param.put("EXTRA_DATA_PRICE", String.format("%1$.2f", mDataModel.order_price));
                    mHM_Param.put("EXTRA_DATA_STATUS", mDataModel.status);
                    mHM_Param.put("EXTRA_DATA_SYMPTOM", mDataModel.symptom);

                    // The doctor fields stored flat in the record are rebuilt into one DoctorInfo,
                    // so the detail screen receives them as a single object under
                    // EXTRA_DATA_DOCTOR.
                    DoctorInfo doctor = new DoctorInfo();
                    doctor.id = mDataModel.doctor_id;
                    doctor.name = mDataModel.doctor_name;
                    doctor.avatar = mDataModel.doctor_avatar;
                    doctor.department_name = mDataModel.doctor_department;
                    doctor.hospital_name = mDataModel.doctor_hospital_name;
                    doctor.introduction = mDataModel.doctor_introduction;
                    doctor.education = mDataModel.doctor_education;
                    doctor.research = mDataModel.doctor_research;

                    mHM_Param.put("EXTRA_DATA_DOCTOR", doctor);

                    // Started for result with request code 11015, but this screen finishes right
                    // after, so the detail screen is left on top.
                    IntentUtil.newIntentForResult(OutpatientRegistrationSuccssedActivity.this, OutpatientRegistrationDetailActivity.class, mHM_Param, 11015);

                    setResult(Activity.RESULT_OK);
                    finish();
                }

            }
        });

    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_outpatient_registration_succssed_title));
        mTitleBar.hideLeftContainer();

        mBtn_View.setEnabled(false);

        // 获取挂号详情
        getOutpatientRegistrationInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 11013 is handled; a RESULT_OK from it is forwarded to this screen's
        // caller with the same data, and any other result is ignored.
        switch (requestCode) {
            case 11013: {
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
            break;
        }
    }

    /**
     * 获取挂号详情
     */
    private void getOutpatientRegistrationInfo() {

        AppService.getInstance().getOutpatientRegistrationAsync(mLng_Extra_Order_ID, new IAsyncCallback<ApiDataResult<OutpatientRegistrationListInfo>>() {
            @Override
            public void onComplete(ApiDataResult<OutpatientRegistrationListInfo> result) {
                // Success needs a non-null result, non-null data and resultCode 0; anything else
                // leaves mDataModel as it was and keeps the view button disabled.
                if ((result != null) && (result.data != null) && (result.resultCode == 0)) {
                    mDataModel = result.data;

                    //使按钮可用
                    mBtn_Back.setEnabled(true);
                    mBtn_View.setEnabled(true);

                } else {
                    mBtn_View.setEnabled(false);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // A failed request keeps the view button disabled, and there is no retry.
                mBtn_View.setEnabled(false);
            }
        });

    }

}
