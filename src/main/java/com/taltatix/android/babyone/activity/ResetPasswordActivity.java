/*
 * Lets a user reset a password by phone number. The screen checks the number's format and asks the
 * server whether the number exists. It then requests an SMS code and submits the number, code,
 * server-supplied SMS data and new password. onCreate reads an optional preset number from the
 * launching intent, then binds views, wires listeners and fills them in, in that order, because
 * the later steps use fields set by bindView. Requesting a code starts a background countdown
 * thread that posts one message per second to the handler, which alone updates the code button on
 * the UI thread. mStr_SMSData carries the token from the SMS response to the reset call.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.graphics.Color;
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

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.TextUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ResetPasswordSMSInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class ResetPasswordActivity extends ActivityBase implements IActivityBase, View.OnClickListener{
    
    public final static int EXTRA_CODE = 100;
    
    /**
     * Intent extra key read in onCreate; when its value is non-empty, initView pre-fills the
     * mobile field with it.
     */
    public final static String EXTRA_DATA_MOBILE = "EXTRA_DATA_MOBILE";
    public final static String RESULT_DATA_ACCOUNT = "RESULT_DATA_ACCOUNT";
    public final static String RESULT_DATA_PASSWORD = "RESULT_DATA_PASSWORD";
    
    private TitleBarView mTitleBar;
    private EditText mEdt_Mobile,  mEdt_SmsCode, mEdt_Password;
    private Button mBtn_GetSmsCode, mBtn_Commit;

    private CheckBox seePasswordCheckBox;
    private ImageView iconPhoneImageView,iconCodeImageView,iconPasswordImageView;

    private String mStr_Mobile;
    /**
     * Holds sms_data from the last successful SMS response; it stays null until such a response
     * arrives, and resetPassword passes whatever it holds.
     */
    private String mStr_SMSData;
    /**
     * Gates the countdown thread; getSmsCode sets it true before starting a countdown, and
     * onDestroy sets it false to stop one.
     */
    private Boolean mBol_TimeFlag = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passwd);
        // Read before bindView, but it is only applied to the view in initView, after the fields
        // exist.
        mStr_Mobile = getIntent().getStringExtra(EXTRA_DATA_MOBILE);
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView)findViewById(com.android.chatlib.R.id.mTitleBar);
        iconPhoneImageView = (ImageView) findViewById(R.id.activity_reset_phone_imageView);
        iconCodeImageView = (ImageView) findViewById(R.id.activity_reset_code_imageView);
        iconPasswordImageView = (ImageView) findViewById(R.id.activity_reset_password_imageView);
        mEdt_Mobile = (EditText)findViewById(R.id.mEdt_Mobile);
        mEdt_SmsCode = (EditText)findViewById(R.id.mEdt_SmsCode);
        mEdt_Password = (EditText)findViewById(R.id.mEdt_Password);
        seePasswordCheckBox = (CheckBox) findViewById(R.id.activity_doctor_reset_see_password_checkBox);
        mBtn_GetSmsCode = (Button)findViewById(R.id.mBtn_GetSmsCode);
        mBtn_Commit = (Button)findViewById(R.id.mBtn_Commit);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        mBtn_GetSmsCode.setOnClickListener(this);
        mBtn_Commit.setOnClickListener(this);

        // 设置密码是否可见
        seePasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the password as plain text, while
                // PasswordTransformationMethod masks it again.
                if (seePasswordCheckBox.isChecked()) {// 显示密码
                    mEdt_Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {//隐藏密码
                    mEdt_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_reset_passwd_title));
        mBtn_Commit.setBackground(getResources().getDrawable(R.drawable.parent_next_commond));
        iconPhoneImageView.setImageResource(R.drawable.parent_user_phone);
        iconCodeImageView.setImageResource(R.drawable.parent_code);
        iconPasswordImageView.setImageResource(R.drawable.parent_password);

        // 查看密码
        seePasswordCheckBox.setButtonDrawable(R.drawable.selector_parent_see_password_background);

        // Without a preset number the field keeps its layout default and the user types the
        // number.
        if(!TextUtils.isEmpty(mStr_Mobile))
        {
            mEdt_Mobile.setText(mStr_Mobile);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.mBtn_GetSmsCode:
                // Disabled at once so repeated taps cannot start parallel checks; every failure
                // path below re-enables it, and on success the countdown handler keeps it
                // disabled.
                mBtn_GetSmsCode.setEnabled(false);
                isAlreadyRegister(mEdt_Mobile.getText().toString());
                break;
            case R.id.mBtn_Commit:
                resetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 验证该帐号为注册过的，才能发送验证码
     * @param phoneNumber 电话号码
     */
    private void isAlreadyRegister(String phoneNumber)
    {
        // Local validation runs before any network call, and each rejection re-enables the button
        // that onClick disabled.
        if(TextUtils.isEmpty(phoneNumber))
        {
            mBtn_GetSmsCode.setEnabled(true);
            showToast(getResourceString(R.string.activity_register_toast_input_mobile));
        }
        else if(!TextUtil.isMobile(phoneNumber))
        {
            mBtn_GetSmsCode.setEnabled(true);
            showToast(getResourceString(R.string.activity_register_toast_input_right_mobile));
        }
        else {
            AppService.getInstance().mobileIsExistsAsync(phoneNumber, new IAsyncCallback<ApiResult>() {
                @Override
                public void onComplete(ApiResult result) {
                    // A null result is treated as a network failure rather than as an answer about
                    // the number.
                    if (result == null) {
                        mBtn_GetSmsCode.setEnabled(true);
                        showToast(getResourceString(R.string.activity_register_toast_register_fail_net));
                    } else {
                        // A nonzero resultCode from the existence check leads on to sending the
                        // code; zero ends here with the phone-failure message and a re-enabled
                        // button.
                        if (result.resultCode != 0) {
                            getSmsCode(phoneNumber);
                        }
                        else
                        {
                            mBtn_GetSmsCode.setEnabled(true);
                            showToast(R.string.activity_reset_passwd_fail_phone);
                        }
                    }


                }

                @Override
                public void onError(ErrorInfo error) {
                    mBtn_GetSmsCode.setEnabled(true);
                    showToast(getResourceString(R.string.common_text_toast_net_break));
                }
            });
        }
    }

    private void getSmsCode(String phoneNumber)
    {
        // The number sent is read from the mobile field at this moment.
        AppService.getInstance().getResetPasswordSmsAsync(mEdt_Mobile.getText().toString(), new IAsyncCallback<ApiDataResult<ResetPasswordSMSInfo>>() {
            @Override
            public void onComplete(ApiDataResult<ResetPasswordSMSInfo> result) {
                // Reset to true so a new countdown can run; only onDestroy clears it.
                mBol_TimeFlag = true;
                new Thread(){
                    public void run() {
                        // Counts 60 down to 0, sleeping one second before each message, so the
                        // first tick shows 60 after one second and the final 0 arrives after about
                        // 61 seconds.
                        for( int i = 60; i >= 0; i--){
                            //判断标记是否为真，如果为真则继续
                            if (mBol_TimeFlag) {
                                try {
                                    // If the sleep is interrupted, the stack trace is printed and
                                    // that tick's message is skipped, but the loop goes on.
                                    sleep( 1000);
                                    Message message = Message. obtain();
                                    message.what = i;
                                    handler.sendMessage(message);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                        }
                    };
                }.start();
                // The countdown above starts whatever the result is; this block only chooses the
                // toast and stores data.
                if (result != null) {
                    if (result.resultCode != 0) {
                        //发送失败
                        showToast(getResourceString(R.string.common_text_toast_verify_code_fail, result.resultMsg));
                    } else {
                        //发送成功
                        showToast(getResourceString(R.string.common_text_toast_verify_code_succssed));
                        // Kept for resetPassword, which needs this value alongside the code the
                        // user enters.
                        mStr_SMSData = result.data.sms_data;
                        //设置SMSCode
                        mEdt_SmsCode.setText(result.data.sms_code);
                    }
                } else {
                    //发送失败
                    showToast(getResourceString(R.string.common_text_toast_verify_code_fail));
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // No countdown was started on this path, so the button must be re-enabled here or
                // it would stay disabled.
                mBtn_GetSmsCode.setEnabled(true);
                showToast(getResourceString(R.string.common_text_toast_verify_code_fail, error.error.getMessage()));
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetPassword(){
        final String strMobile = mEdt_Mobile.getText().toString();
        String strSmsCode = mEdt_SmsCode.getText().toString();
        String strPassword = mEdt_Password.getText().toString();
        if(TextUtils.isEmpty(strMobile))
        {
            showToast(getResourceString(R.string.activity_register_toast_input_mobile));
        }
        else if(!TextUtil.isMobile(strMobile))
        {
            showToast(getResourceString(R.string.activity_register_toast_input_right_mobile));
        }
        else if(TextUtils.isEmpty(strSmsCode))
        {
            showToast(getResourceString(R.string.common_text_hint_verify_code));
        }
        else if(mEdt_SmsCode.getText().toString().length() < 6)
        {
            showToast(getResourceString(R.string.common_text_hint_verify_code_hint));
        }
        else if(TextUtils.isEmpty(strPassword))
        {
            showToast(getResourceString(R.string.common_text_toast_input_password));
        }
        else if(mEdt_Password.getText().toString().length() < 6)
        {
            showToast(getResourceString(R.string.common_text_toast_input_password_hint));
        }
        else {
            // Both buttons stay disabled while the request is in flight, and both callbacks
            // re-enable them.
            mBtn_Commit.setEnabled(false);
            mBtn_GetSmsCode.setEnabled(false);
            AppService.getInstance().resetPasswordAsync(strMobile, strSmsCode, mStr_SMSData, strPassword, new IAsyncCallback<ApiResult>() {
                @Override
                public void onComplete(ApiResult result) {
                    // Re-enabled before the result is inspected, so every outcome leaves the
                    // buttons usable.
                    mBtn_Commit.setEnabled(true);
                    mBtn_GetSmsCode.setEnabled(true);
                    if (result == null) {
                        showToast(getResourceString(R.string.common_text_toast_verify_code_fail));
                    } else {
                        if (result.resultCode != 0) {
                            showToast(result.resultMsg);
                        } else {
                            showToast(getResourceString(R.string.common_text_toast_verify_code_succssed));
                            // On success the caller gets RESULT_OK with the mobile number under
                            // RESULT_DATA_ACCOUNT, and the screen closes.
                            Intent intent = new Intent();
                            intent.putExtra(RESULT_DATA_ACCOUNT, strMobile);
                            setResult(RESULT_OK, intent);
                            ResetPasswordActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    mBtn_Commit.setEnabled(true);
                    mBtn_GetSmsCode.setEnabled(true);
                    showToast(getResourceString(R.string.common_text_toast_verify_code_fail, error.error.getMessage()));
                }
            });
        }
    }
    
    /**
     * Created during field initialisation on the thread that builds the activity, so handleMessage
     * runs there; the countdown thread only posts messages and never touches views itself.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // msg.what carries the seconds left; values 60 to 1 show the countdown and keep the
            // button disabled, and 0 restores the idle button.
            if (msg.what > 0) {
                mBtn_GetSmsCode.setEnabled(false);
                mBtn_GetSmsCode.setTextColor(Color.WHITE);
                mBtn_GetSmsCode.setText(getResources().getString(R.string.common_text_get_sms_code_time, msg.what));
                mBtn_GetSmsCode.setBackgroundResource(R.drawable.parent_getting_code);
            } else {
                mBtn_GetSmsCode.setEnabled(true);
                mBtn_GetSmsCode.setTextColor(Color.parseColor("#c4c4c4"));
                mBtn_GetSmsCode.setText(getString(R.string.common_text_get_verify_code));
                mBtn_GetSmsCode.setBackgroundResource(R.drawable.get_code_before);
            }
        };
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes the countdown loop break at its next check, at most one sleep
        // later, so no further ticks reach the handler after the activity is gone.
        mBol_TimeFlag = false;
    }
}
