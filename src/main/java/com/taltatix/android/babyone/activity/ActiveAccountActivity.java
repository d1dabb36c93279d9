/*
 * Lets a user activate an account by entering a mobile number, an SMS verification code and a
 * password, and hands the account and password back to the calling screen on success. onCreate
 * reads the account extra and then runs bindView, setListener and initView, and onClick sends each
 * button to getSmsCode or ActiveAccount. A successful code request stores the server's sms_data in
 * mStr_SMS_Data, and ActiveAccount later sends it with the activation. A background thread counts
 * down on the code button through handler. mBol_TimeFlag, cleared in onDestroy, ends that
 * countdown.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ResetPasswordSMSInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class ActiveAccountActivity extends ActivityBase implements IActivityBase, View.OnClickListener {

    private Button mBtn_Commit;

    public static final int EXTRA_CODE = 100;

    /**
     * 帐号
     */
    public static final String EXTRA_DATA_ACCOUNT = "EXTRA_DATA_MOBILE";

    /**
     * Holds the same key string as EXTRA_DATA_ACCOUNT, so the caller reads the account back under
     * the key it used to pass it in.
     */
    public static final String RESULT_DATA_ACCOUNT = "EXTRA_DATA_MOBILE";
    /**
     * 密码
     */
    public static final String RESULT_DATA_PASSWORD = "EXTRA_DATA_PASSWORD";

    private Button mBtn_GetSmsCode;

    private EditText mEdt_Mobile;
    private EditText mEdt_Password;
    private EditText mEdt_SmsCode;

    private TitleBarView mTitleBar;

    /**
     * Account passed in by the launching intent; it may be null when the extra is absent.
     */
    private String mStr_ExtraData_Mobile;

    private TextView mTv_Register_Protocol;

    /**
     * Shared between the main thread and the countdown thread, which reads it before every tick;
     * false ends the loop, and each completed code request sets it back to true.
     */
    private Boolean mBol_TimeFlag = true;

    /**
     * Stays empty until a code request succeeds; ActiveAccount sends whatever it holds, so
     * activating without requesting a code sends an empty string.
     */
    private String mStr_SMS_Data = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_account);

        mStr_ExtraData_Mobile = getIntent().getStringExtra(EXTRA_DATA_ACCOUNT);

        // bindView must run first, because setListener and initView dereference the views it looks
        // up.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {

        mTitleBar = (TitleBarView)findViewById(com.android.chatlib.R.id.mTitleBar);
        mEdt_Mobile = (EditText)findViewById(R.id.mEdt_Mobile);
        mEdt_SmsCode = (EditText)findViewById(R.id.mEdt_SmsCode);
        mEdt_Password = (EditText)findViewById(R.id.mEdt_Password);
        mBtn_GetSmsCode = (Button)findViewById(R.id.mBtn_GetSmsCode);
        mBtn_Commit = (Button)findViewById(R.id.mBtn_Commit);

        // The passed account only becomes a hint, so the field's text stays empty and
        // ActiveAccount still rejects it until the user types a number.
        if (!TextUtils.isEmpty(mStr_ExtraData_Mobile)) {
            mEdt_Mobile.setHint(mStr_ExtraData_Mobile);
        }
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        mBtn_GetSmsCode.setOnClickListener(this);
        mBtn_Commit.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_active_account_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtn_GetSmsCode:
                getSmsCode();
                break;
            case R.id.mBtn_Commit:
                ActiveAccount();
                break;
        }
    }

    /**
     * Checks mobile, then code, then password; the first empty one shows its toast and no request
     * is made. Both buttons stay disabled while the request runs and are re-enabled in both
     * callbacks.
     */
    private void ActiveAccount() {
        final String strMobileString = mEdt_Mobile.getText().toString();
        String strSmsCode = mEdt_SmsCode.getText().toString();
        final String strPassword = mEdt_Password.getText().toString();

        if (TextUtils.isEmpty(strMobileString)) {
            showToast(getResourceString(R.string.activity_register_toast_input_mobile));
        }
        else if (TextUtils.isEmpty(strSmsCode)) {
            showToast(getResourceString(R.string.common_text_hint_verify_code));
        }
        else if (TextUtils.isEmpty(strPassword)) {
            showToast(getResourceString(R.string.common_text_toast_input_password));
        }
        else {
            // Prevents a second submission or a new code request while activation is pending.
            mBtn_Commit.setEnabled(false);
            mBtn_GetSmsCode.setEnabled(false);
            AppService.getInstance().activeUserAsync(strMobileString, strPassword, strSmsCode, mStr_SMS_Data,
                    new IAsyncCallback<ApiResult>() {

                        @Override
                        public void onComplete(ApiResult result) {
                            mBtn_Commit.setEnabled(true);
                            mBtn_GetSmsCode.setEnabled(true);
                            // A null result is reported as a generic failure; a nonzero resultCode
                            // shows the server's resultMsg in the failure text.
                            if (result != null) {
                                if (result.resultCode != 0) {
                                    showToast(getResourceString(R.string.activity_register_toast_register_fail_param, result.resultMsg));
                                }
                                else {
                                    showToast(getResourceString(R.string.activity_register_toast_register_succssed));
                                    Intent intent = new Intent();
                                    // The typed mobile and password go back with RESULT_OK, and
                                    // the activity then closes.
                                    intent.putExtra(RESULT_DATA_ACCOUNT, strMobileString);
                                    intent.putExtra(RESULT_DATA_PASSWORD, strPassword);
                                    setResult(RESULT_OK, intent);
                                    ActiveAccountActivity.this.finish();
                                }
                            }
                            else {
                                showToast(getResourceString(R.string.activity_register_toast_register_fail));
                            }
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            mBtn_Commit.setEnabled(true);
                            mBtn_GetSmsCode.setEnabled(true);
                            showToast(getResourceString(R.string.activity_register_toast_register_fail_param, error.error.getMessage()));
                        }

                    });
        }
    }

    /**
     * msg.what carries the seconds left. A positive value relabels the button, and 0 re-enables it
     * and restores its normal text. Created on the main thread with no looper argument, it runs
     * these view updates on that thread, though the messages come from the countdown thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: what = 120 shows the label with "(120)"; the loop's last message is 0,
            // which takes the else branch.
            if (msg.what > 0) {
                mBtn_GetSmsCode.setText(getResources().getString(R.string.common_text_get_sms_code_time, "(" + msg.what + ")"));
            }
            else {
                mBtn_GetSmsCode.setEnabled(true);
                mBtn_GetSmsCode.setText(getString(R.string.common_text_get_verify_code));
            }
        }
    };

    private void getSmsCode() {
        String strMobileString = mEdt_Mobile.getText().toString();
        if (TextUtils.isEmpty(strMobileString)) {
            showToast(getResourceString(R.string.activity_register_toast_input_mobile));
        }
        else {
            // The button stays disabled until the countdown reaches 0 or the request fails through
            // onError.
            mBtn_GetSmsCode.setEnabled(false);

            AppService.getInstance().getResetPasswordSmsAsync(mEdt_Mobile.getText().toString(),
                    new IAsyncCallback<ApiDataResult<ResetPasswordSMSInfo>>() {
                        @Override
                        public void onComplete(ApiDataResult<ResetPasswordSMSInfo> result) {
                            // The countdown starts on any completed request, whatever its
                            // resultCode. The loop runs i from 120 down to 0, 121 passes that each
                            // sleep 1000 ms before sending. The first label, "(120)", appears
                            // after one second, and the button is re-enabled after about 121
                            // seconds.
                            mBol_TimeFlag = true;

                            // Countdown on the button, one tick per second
                            new Thread() {
                                @Override
                                public void run() {
                                    for (int i = 120; i >= 0; i--) {
                                        // Checked before each sleep, so after onDestroy the thread
                                        // stops within one tick.
                                        if (mBol_TimeFlag == false) {
                                            break;
                                        }
                                        try {
                                            sleep(1000);
                                            // Message.obtain takes a message from the system pool
                                            // instead of allocating a new one each tick.
                                            Message msg = Message.obtain();
                                            msg.what = i;
                                            handler.sendMessage(msg);
                                        }
                                        catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }.start();

                            if (result != null) {
                                if (result.resultCode != 0) {
                                    showToast(getResourceString(R.string.common_text_toast_verify_code_fail, result.resultMsg));
                                }
                                else {
                                    showToast(getResourceString(R.string.common_text_toast_verify_code_succssed));
                                    // sms_data is kept for the activation call, and the returned
                                    // sms_code fills in the code field.
                                    mStr_SMS_Data = result.data.sms_data;
                                    mEdt_SmsCode.setText(result.data.sms_code);
                                }
                            }
                            else {
                                showToast(getResourceString(R.string.common_text_toast_verify_code_fail));
                            }
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            mBtn_GetSmsCode.setEnabled(true);
                            showToast(getResourceString(R.string.common_text_toast_verify_code_fail, error.error.getMessage()));
                        }

                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread at its next check of the flag.
        mBol_TimeFlag = false;
    }
}
