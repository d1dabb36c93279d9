/*
 * Lets the user replace their bound mobile number: it requests an SMS verification code for a new
 * number, then submits the number and code to AppService and hands the new number back to the
 * calling activity. onCreate reads the current number from the launching intent, then runs
 * bindView, initView and setListener in that order, since the later two use the views bindView
 * looks up. Two text watchers share length counters to turn the commit button on and off. A
 * background thread drives a resend countdown by posting one message per second to a handler that
 * redraws the verification-code button on the main thread.
 */
package com.taltatix.android.babyone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.Resource;
import com.android.commonlib.utils.TextUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class EditMobileActivity extends ActivityBase implements IActivityBase {
    /**
     * Key used both ways: the caller supplies the current mobile number under it, and on success
     * the result intent returns the new number under the same key.
     */
    public static final String EXTRA_DATA = "EditMobileActivity";
    private TitleBarView mTitleBar;
    private Button mBtn_Commit, mBtn_Get_VerifyCode;
    private EditText mLLE_Mobile, mEdt_VerifyCode;
    /**
     * mStr_Extra_Data holds the current number from the intent and is null if the caller sent
     * none. mStr_Mobile and mStr_VerifyCode are read again from the fields on each button press.
     */
    private String mStr_Extra_Data, mStr_Mobile = "", mStr_VerifyCode = "";
    /**
     * Latest text lengths of the mobile and code fields, each written by its own watcher and read
     * by both, so either watcher can set the commit button state from the pair.
     */
    private int mPhoneNumberCount, mCodeCount;
    private ImageView editMobileImageView, editMobileCodeImageView;
    private TextView editMobileRemindTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mobile);
        mStr_Extra_Data = this.getIntent().getStringExtra(EXTRA_DATA);
        bindView();
        initView();
        setListener();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        mLLE_Mobile = (EditText) findViewById(R.id.mLLE_Mobile);
        mEdt_VerifyCode = (EditText) findViewById(R.id.mEdt_VerifyCode);
        mBtn_Get_VerifyCode = (Button) findViewById(R.id.mBtn_Get_VerifyCode);
        mBtn_Commit = (Button) findViewById(R.id.mBtn_Commit);
        editMobileImageView = (ImageView) findViewById(R.id.activity_edit_mobile_imageView);
        editMobileCodeImageView = (ImageView) findViewById(R.id.activity_edit_mobile_code_imageView);
        editMobileRemindTextView = (TextView) findViewById(R.id.activity_edit_mobile_remind_textView);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        mLLE_Mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneNumberCount = s.toString().length();
                // The commit button is disabled only while both fields are empty, so typing into
                // either one enables it. For example, a mobile length of 11 with a code length of
                // 0 leaves it enabled.
                if (mPhoneNumberCount <= 0 && mCodeCount <= 0) {
                    mBtn_Commit.setEnabled(false);
                } else {
                    mBtn_Commit.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEdt_VerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the mobile watcher, using this field's new length together with the
                // stored mobile length.
                mCodeCount = s.toString().length();
                if (mPhoneNumberCount <= 0 && mCodeCount <= 0) {
                    mBtn_Commit.setEnabled(false);
                } else {
                    mBtn_Commit.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBtn_Commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editMobile();
            }
        });

        mBtn_Get_VerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled before the request to block repeated taps. Every rejection and failure
                // path in getVerifyCode enables it again, while a successful send leaves it
                // disabled until the countdown handler reaches zero.
                mBtn_Get_VerifyCode.setEnabled(false);
                getVerifyCode();
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_edit_mobile_title));
        editMobileImageView.setBackgroundResource(R.drawable.parent_user_phone);
        editMobileCodeImageView.setBackgroundResource(R.drawable.parent_code);
        editMobileRemindTextView.setText("注释：此号码为您接听电话咨询的联系方式");
        editMobileRemindTextView.setTextColor(Color.parseColor("#c4c4c4"));
        mBtn_Commit.setBackground(getResources().getDrawable(R.drawable.selector_parent_login_background));
    }

    /**
     * Checks only that the number and then the code are non-empty, showing a toast for the first
     * one missing; the number's format is checked only when a code is requested. The loading
     * indicator is shown before the update call and cleared in both callbacks.
     */
    private void editMobile() {
        mStr_Mobile = mLLE_Mobile.getText().toString();
        mStr_VerifyCode = mEdt_VerifyCode.getText().toString();

        if (TextUtils.isEmpty(mStr_Mobile)) {
            showToast(getString(R.string.activity_edit_mobile_toast_please_input_mobile));
        } else if (TextUtils.isEmpty(mStr_VerifyCode)) {
            showToast(getString(R.string.activity_edit_mobile_toast_please_input_verify_code));
        } else {
            showLoading();
            AppService.getInstance().updateUserMobileAsync( mStr_Mobile, mStr_VerifyCode, new IAsyncCallback<ApiResult>() {
                @Override
                public void onComplete(ApiResult result) {
                    stopLoading();
                    // A null result or any nonzero resultCode is reported as a wrong code; network
                    // failures go to onError instead.
                    if (result != null && result.resultCode == 0) {
                        showToast(getResourceString(R.string.common_text_commit_bind_phone_successfully));

                        Intent intent = new Intent();
                        if (result.resultCode == 0) {
                            intent.putExtra(EXTRA_DATA,mStr_Mobile);
                            showToast("新手机号修改成功");
                        }
                        // RESULT_OK together with the new number lets the caller show the updated
                        // number, and finish then closes this screen.
                        setResult(RESULT_OK,intent);

                        finish();
                    } else {
                        showToast("请输入正确的验证码");
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    stopLoading();
                    showToast(getResourceString(R.string.common_text_toast_net_break));
                }
            });
        }
    }

    /**
     * Validates the number locally before asking AppService to send an SMS. An empty number, one
     * failing TextUtil.isMobile, or one equal to the current number each enable the button again
     * and show a toast, with no network call.
     */
    private void getVerifyCode() {
        mStr_Mobile = mLLE_Mobile.getText().toString();
        if (TextUtils.isEmpty(mStr_Mobile)) {
            mBtn_Get_VerifyCode.setEnabled(true);
            showToast(getString(R.string.activity_edit_mobile_toast_please_input_mobile));
        } else if (!TextUtil.isMobile(mStr_Mobile)) {
            mBtn_Get_VerifyCode.setEnabled(true);
            showToast(getResourceString(R.string.activity_register_toast_input_right_mobile));
        } else if (mStr_Mobile.equals(mStr_Extra_Data)) {
            mBtn_Get_VerifyCode.setEnabled(true);
            showToast("您输入的手机号与原手机号相同");
        } else {
            AppService.getInstance().getSMSVerifyCodeAsync(mStr_Mobile, new IAsyncCallback<ApiResult>() {
                @Override
                public void onComplete(ApiResult result) {
                    if (result != null && result.resultCode == 0) {
                        showToast(getResourceString(R.string.common_text_get_code_successful));
                        // Set to true before each countdown so the loop runs; the loop stops early
                        // only when this flag reads false.
                        mBol_TimeFlag = true;
                        // Counts down the resend delay, one message per second
                        new Thread(){
                            @Override
                            public void run() {
                                // Starts at 60 and posts each count after a one-second sleep. The
                                // button therefore shows 60 after about one second and 1 after
                                // about 60 seconds, and the final message with count 0 arrives
                                // after about 61 seconds. An interrupted sleep skips that count's
                                // message, but the loop carries on.
                                for (int count = 60; count >= 0; count--) {
                                    if (mBol_TimeFlag) {
                                        try {
                                            Thread.sleep(1000);
                                            Message msg = Message.obtain();
                                            msg.what = count;
                                            handler.sendMessage(msg);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }.start();
                    } else {
                        mBtn_Get_VerifyCode.setEnabled(true);
                        // The server's resultMsg fills the failure text when a result came back.
                        showToast(getResourceString(R.string.common_text_get_code_fail, result != null ? result.resultMsg : ""));
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    mBtn_Get_VerifyCode.setEnabled(true);
                    showToast(getResourceString(R.string.common_text_get_code_fail));
                }
            });
        }
    }

    /**
     * Read by the countdown thread before each tick and set to true by getVerifyCode after a
     * successful send.
     */
    private Boolean mBol_TimeFlag = true;
    /**
     * Created in a field initializer with the no-argument constructor, so it binds to the looper
     * of the thread that builds the activity, which is the main thread. This is what lets the
     * countdown thread's messages update the button on the main thread.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the seconds left. A positive value shows the countdown in the
            // getting-code style, and zero restores the original label, colour and background and
            // enables the button for another request.
            if (msg.what >0){
                mBtn_Get_VerifyCode.setText(getResourceString(R.string.comment_text_get_sms_verify_code_count,msg.what));
                mBtn_Get_VerifyCode.setTextColor(Color.WHITE);
                mBtn_Get_VerifyCode.setBackground(getResources().getDrawable(R.drawable.parent_getting_code));
            } else{
                mBtn_Get_VerifyCode.setEnabled(true);
                mBtn_Get_VerifyCode.setText(Resource.getResourceString(R.string.comment_text_get_sms_verify_code));
                mBtn_Get_VerifyCode.setBackground(getResources().getDrawable(R.drawable.get_code_before));
                mBtn_Get_VerifyCode.setTextColor(Color.parseColor("#c4c4c4"));
            }
        }
    };
}
