/*
 * Drives phone-number registration: the user enters a mobile number, requests an SMS code, then
 * submits number, code and password to AppService. Requesting a code first checks the number
 * locally, then asks the server whether it already exists, and only a zero result code leads on to
 * getSmsCode. Once the SMS call completes, a background thread counts down from 60 and posts each
 * value to handler, which keeps the code button disabled until the count reaches zero. The
 * sms_data from a successful SMS response is held in mStr_SMS_Data and sent along with the
 * registration, and on success the account and password are handed back to the caller through
 * setResult.
 */
package com.taltatix.android.babyone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.TextUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ResetPasswordSMSInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 注册页面
 */
public class RegisterActivity extends ActivityBase implements IActivityBase, View.OnClickListener {

    /**
     * Extra keys under which the registered mobile number and password are put into the result
     * Intent after a successful registration.
     */
    public final static String RESULT_DATA_ACCOUNT = "RESULT_DATA_ACCOUNT";
    public final static String RESULT_DATA_PASSWORD = "RESULT_DATA_PASSWORD";

    private TitleBarView mTitleBar;// 标题栏
    private Button mBtn_GetSmsCode; //获取验证码
    private Button mBtn_Commit; // 提交注册请求
    private EditText mEdt_Mobile; // 手机号
    private EditText mEdt_SmsCode; // 验证码
    private EditText mEdt_Password; // 密码
    private TextView mTv_Register_Protocol; // 注册协议
    private CheckBox seePasswordCheckBox;//是否显示密码
    private ImageView iconPhoneImageView; //MOBILE ICONE
    private ImageView iconCodeImageView; //CODE ICONE
    private ImageView iconPasswordImageView; //PASSWORD ICONE

    /**
     * Loop guard for the countdown thread; getSmsCode resets it to true before each countdown and
     * onDestroy sets it false, which makes the running thread break at its next check.
     */
    private Boolean mBol_TimeFlag = true;
    /**
     * Server-issued value from the SMS response, passed back with the registration request; it
     * keeps its initial value unless an SMS request returns result code 0.
     */
    private String mStr_SMS_Data = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // bindView must run first because setListener and initView both dereference the views it
        // looks up.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        iconPhoneImageView = (ImageView) findViewById(R.id.activity_regist_phone_imageView);
        iconCodeImageView = (ImageView) findViewById(R.id.activity_regist_code_imageView);
        iconPasswordImageView = (ImageView) findViewById(R.id.activity_regist_password_imageView);
        mEdt_Mobile = (EditText) findViewById(R.id.mEdt_Mobile);
        mEdt_SmsCode = (EditText) findViewById(R.id.mEdt_SmsCode);
        mEdt_Password = (EditText) findViewById(R.id.mEdt_Password);
        mBtn_GetSmsCode = (Button) findViewById(R.id.mBtn_GetSmsCode);
        mBtn_Commit = (Button) findViewById(R.id.mBtn_Commit);
        mTv_Register_Protocol = (TextView) findViewById(R.id.mTv_Register_Protocol);
        seePasswordCheckBox = (CheckBox) findViewById(R.id.activity_doctor_register_see_password_checkBox);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        mBtn_GetSmsCode.setOnClickListener(this);
        mBtn_Commit.setOnClickListener(this);
        mTv_Register_Protocol.setOnClickListener(this);
        // Switches the password field between plain and masked display;
        // HideReturnsTransformationMethod shows the text as typed.
        seePasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (seePasswordCheckBox.isChecked()) {
                    //显示密码
                    mEdt_Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    mEdt_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_register_title));
        // OR-ing keeps the paint flags already set and only adds the underline.
        mTv_Register_Protocol.setPaintFlags(mTv_Register_Protocol.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mBtn_Commit.setBackground(getResources().getDrawable(R.drawable.parent_next_commond));
        iconPhoneImageView.setImageResource(R.drawable.parent_user_phone);
        iconCodeImageView.setImageResource(R.drawable.parent_code);
        iconPasswordImageView.setImageResource(R.drawable.parent_password);
        seePasswordCheckBox.setButtonDrawable(R.drawable.selector_parent_see_password_background);
        mTv_Register_Protocol.setText("宝宝医注册协议");
    }

    // 点击事件回调
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtn_GetSmsCode:
                /* 获取验证码 */
                mBtn_GetSmsCode.setEnabled(false);
                isAlreadyRegister(mEdt_Mobile.getText().toString());
                break;
            case R.id.mBtn_Commit:
                /* 提交注册信息 */
                registerAccount();
                break;
            case R.id.mTv_Register_Protocol:
                /* 注册协议 */
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // 0 makes RegisterProtocolActivity show the app protocol; 1 there selects the
                // doctor protocol instead.
                hashMap.put("AppVersion", 0);
                IntentUtil.newIntent(this, RegisterProtocolActivity.class, hashMap);
                break;
        }
    }

    /**
     * Built during activity construction with the no-argument constructor, so messages from the
     * countdown thread are handled on the main thread, where views may be touched; msg.what
     * carries the seconds remaining.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A positive count shows the remaining seconds and keeps the button disabled; 0, the
            // last value the countdown posts, restores the enabled button with its default text,
            // background and text color.
            if (msg.what > 0) {
                mBtn_GetSmsCode.setEnabled(false);
                mBtn_GetSmsCode.setText(getResources().getString(R.string.common_text_get_sms_code_time, msg.what));
                mBtn_GetSmsCode.setTextColor(Color.WHITE);
                mBtn_GetSmsCode.setBackgroundResource(R.drawable.parent_getting_code);
            } else {
                mBtn_GetSmsCode.setEnabled(true);
                mBtn_GetSmsCode.setText(getString(R.string.common_text_get_verify_code));
                mBtn_GetSmsCode.setBackground(getResources().getDrawable(R.drawable.get_code_before));
                mBtn_GetSmsCode.setTextColor(Color.parseColor("#c4c4c4"));
            }
        }
    };

    /**
     * 判断该手机号码是否已经注册
     *
     * @param phoneNumber
     */
    private void isAlreadyRegister(String phoneNumber) {
        // Empty or malformed numbers are rejected locally, so no network call is made for them.
        if (TextUtils.isEmpty(phoneNumber)) {
            mBtn_GetSmsCode.setEnabled(true);
            showToast(getResourceString(R.string.activity_register_toast_input_mobile));
        } else if (!TextUtil.isMobile(phoneNumber)) {
            mBtn_GetSmsCode.setEnabled(true);
            showToast(getResourceString(R.string.activity_register_toast_input_right_mobile));
        } else {
            // Result code 0 means the number is not yet registered and leads to the SMS request;
            // any other code is reported as already registered, and a null result as a network
            // failure.
            AppService.getInstance().mobileIsExistsAsync(phoneNumber, new IAsyncCallback<ApiResult>() {
                @Override
                public void onComplete(ApiResult result) {
                    if (result == null) {
                        mBtn_GetSmsCode.setEnabled(true);
                        showToast(getResourceString(R.string.activity_register_toast_register_fail_net));
                    } else if (result.resultCode == 0) {
                        getSmsCode(phoneNumber);
                    } else {
                        mBtn_GetSmsCode.setEnabled(true);
                        showToast(getResourceString(R.string.activity_register_toast_register_fail_already));
                    }
                }

                @Override
                public void onError(IAsyncCallback.ErrorInfo error) {
                    mBtn_GetSmsCode.setEnabled(true);
                    showToast(getResourceString(R.string.common_text_toast_net_break));
                }
            });
        }
    }

    /**
     * 获取验证码
     *
     * @param phoneNumber
     */
    private void getSmsCode(String phoneNumber) {
        AppService.getInstance().getResetPasswordSmsAsync(phoneNumber, new IAsyncCallback<ApiDataResult<ResetPasswordSMSInfo>>() {
            @Override
            public void onComplete(ApiDataResult<ResetPasswordSMSInfo> result) {
                // Set back to true so a new countdown can run even after an earlier one was
                // stopped.
                mBol_TimeFlag = true;
                Thread myThread = new Thread() {
                    @Override
                    public void run() {
                        // 循环
                        for (int i = 60; i >= 0; i--) {
                            // Checked once per second; after onDestroy clears the flag the loop
                            // breaks before posting more, though a sleep already under way
                            // finishes first.
                            if (mBol_TimeFlag) {
                                try {
                                    sleep(1000);
                                    Message msg = Message.obtain();
                                    msg.what = i;
                                    handler.sendMessage(msg);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                        }
                    }
                };
                // The countdown starts on every onComplete, including null or nonzero results, so
                // in those cases too the button stays disabled for the full count.
                myThread.start();

                if (result != null) {
                    if (result.resultCode != 0) {
                        showToast(getResourceString(R.string.common_text_toast_verify_code_fail, result.resultMsg));
                    } else {
                        showToast(getResourceString(R.string.common_text_toast_verify_code_succssed));
                        // result.data is read only when the code is 0; the returned sms_code is
                        // filled straight into the code field.
                        mStr_SMS_Data = result.data.sms_data;
                        mEdt_SmsCode.setText(result.data.sms_code);
                    }
                } else {
                    showToast(getResourceString(R.string.common_text_toast_verify_code_fail));
                }
            }

            @Override
            public void onError(IAsyncCallback.ErrorInfo error) {
                // No countdown runs on this path, so the button has to be re-enabled here.
                mBtn_GetSmsCode.setEnabled(true);
                showToast(getResourceString(R.string.common_text_toast_verify_code_fail, error.error.getMessage()));
            }
        });
    }

    /**
     * 注册账号，注册的手机号码作为用户名
     */
    private void registerAccount() {
        // Captured as final so the callback below can return the same values that were sent.
        final String strMobileString = mEdt_Mobile.getText().toString();
        final String strSmsCode = mEdt_SmsCode.getText().toString();
        final String strPassword = mEdt_Password.getText().toString();

        // Checks run in order and stop at the first failure, each with its own toast; a valid
        // number with a 5-character code, for example, stops at the code length check and the
        // password is never examined.
        if (TextUtils.isEmpty(strMobileString)) {
            showToast(getResourceString(R.string.activity_register_toast_input_mobile));
        } else if (!TextUtil.isMobile(strMobileString)) {
            showToast(getResourceString(R.string.activity_register_toast_input_right_mobile));
        } else if (TextUtils.isEmpty(strSmsCode)) {
            showToast(getResourceString(R.string.common_text_hint_verify_code));
        } else if (mEdt_SmsCode.getText().toString().length() < 6) {
            showToast(getResourceString(R.string.common_text_hint_verify_code_hint));
        } else if (TextUtils.isEmpty(strPassword)) {
            showToast(getResourceString(R.string.common_text_toast_input_password));
        } else if (mEdt_Password.getText().toString().length() < 6 || mEdt_Password.getText().toString().length() > 18) {
            showToast(getResourceString(R.string.common_text_toast_input_password_hint));
        } else {
            // Both buttons stay disabled while the request runs; each callback turns them back on
            // before handling the outcome.
            mBtn_Commit.setEnabled(false);
            mBtn_GetSmsCode.setEnabled(false);
            AppService.getInstance().registerAccountWithMobileAsync(strMobileString, strPassword, strSmsCode,
                    mStr_SMS_Data, new IAsyncCallback<ApiResult>() {
                        @Override
                        public void onComplete(ApiResult result) {
                            mBtn_Commit.setEnabled(true);
                            mBtn_GetSmsCode.setEnabled(true);
                            if (result != null) {
                                if (result.resultCode != 0) {
                                    showToast(getResourceString(R.string.activity_register_toast_register_fail_param,
                                            result.resultMsg));
                                } else {
                                    showToast(getResourceString(R.string.activity_register_toast_register_succssed));
                                    //返回已经注册的用户名和密码
                                    Intent intent = new Intent();
                                    intent.putExtra(RESULT_DATA_ACCOUNT, strMobileString);
                                    intent.putExtra(RESULT_DATA_PASSWORD, strPassword);
                                    // RESULT_OK with both extras hands the new account to the
                                    // activity that started this one for a result; finish then
                                    // closes the page.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else {
                                showToast(getResourceString(R.string.activity_register_toast_register_fail));
                            }
                        }

                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            mBtn_Commit.setEnabled(true);
                            mBtn_GetSmsCode.setEnabled(true);
                            showToast(getResourceString(R.string.activity_register_toast_register_fail_param,
                                    error.error.getMessage()));
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread at its next check; messages already queued can still reach
        // handler.
        mBol_TimeFlag = false;
    }
}
