/*
 * Changes the user's password after checking three fields locally, then calls
 * AppService.updateUserPasswordAsync with the old and new passwords. onCreate looks up the views,
 * wires the title bar's back and confirm buttons, then masks all three inputs as passwords.
 * Pressing confirm runs setData, which stops at the first failed rule with a toast; only when
 * every rule passes does it show the loading indicator and send the request. Success closes the
 * screen with no result data.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.TextUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.LinearLayoutListItemViewEditText;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class EditPasswordActivity extends ActivityBase implements IActivityBase {
    public static final String EXTRA_DATA = "EditPasswordActivity";

    private TitleBarView mTitleBar;
    /**
     * Old, new and repeated new password fields; beyond being non-empty, rules are checked only on
     * the new one and its match with the confirmation.
     */
    private LinearLayoutListItemViewEditText mLLE_Old_Password, mLLE_New_Password, mLLE_Confirm_Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        mLLE_Old_Password = (LinearLayoutListItemViewEditText) findViewById(R.id.mLLE_Old_Password);
        mLLE_New_Password = (LinearLayoutListItemViewEditText) findViewById(R.id.mLLE_New_Password);
        mLLE_Confirm_Password = (LinearLayoutListItemViewEditText) findViewById(R.id.mLLE_Confirm_Password);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        mTitleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
    }

    @Override
    public void initView() {
        mTitleBar.setRightButtonText(getResourceString(com.android.chatlib.R.string.common_button_ok));
        mTitleBar.setTitleText(getString(R.string.activity_edit_password_title));
        // TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD makes each field hide the
        // typed characters.
        mLLE_Old_Password.getEditTextView().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mLLE_New_Password.getEditTextView().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mLLE_Confirm_Password.getEditTextView().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Checks run in a fixed order and only the first failing one is reported: any empty field,
     * then a new password under 6 characters, then TextUtil.isLetterOrDigitOnly, then equality
     * with the confirmation. For example, new password abc12 with confirmation abc99 gets the
     * too-short toast, not the mismatch one, because length is checked first.
     */
    private void setData() {
        String strOldPassword = mLLE_Old_Password.getEditContentText().toString();
        String strNewPassword = mLLE_New_Password.getEditContentText().toString();
        String strConfirmPassword = mLLE_Confirm_Password.getEditContentText().toString();
        if (TextUtils.isEmpty(strOldPassword)) {
            showToast(getString(R.string.activity_edit_password_toast_old_pwd_empty));
        } else if (TextUtils.isEmpty(strNewPassword)) {
            showToast(getString(R.string.activity_edit_password_toast_new_pwd_empty));
        } else if (TextUtils.isEmpty(strConfirmPassword)) {
            showToast(getString(R.string.activity_edit_password_toast_confirm_pwd_empty));
        } else if (strNewPassword.length() < 6) {
            showToast(getString(R.string.activity_edit_password_toast_password_too_short));
        } else if (!TextUtil.isLetterOrDigitOnly(strNewPassword)) {
            showToast(getString(R.string.activity_edit_password_toast_password_bad_format));
        } else if (!strNewPassword.equals(strConfirmPassword)) {
            showToast(getString(R.string.activity_edit_password_toast_different_new_password));
        } else {
            showLoading();
            // stopLoading runs in both callbacks, so the indicator is cleared whether the server
            // answers or the network fails.
            AppService.getInstance().updateUserPasswordAsync(strOldPassword, strNewPassword, "", new IAsyncCallback<ApiResult>() {
                @Override
                public void onComplete(ApiResult result) {
                    stopLoading();
                    if (result != null && result.resultCode == 0) {
                        showToast(getResourceString(R.string.common_text_commit_successfully));
                        // No result is set before finish, so the caller receives the default
                        // RESULT_CANCELED even after a successful change.
                        finish();
                    } else {
                        // A null result or nonzero resultCode counts as failure, and the server's
                        // resultMsg fills the toast when a result exists.
                        showToast(getResourceString(R.string.common_text_commit_fail, result != null ? result.resultMsg : ""));
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    stopLoading();
                    showToast(getResourceString(R.string.common_text_commit_fail));
                }
            });
        }
    }

    /**
     * Requests an SMS code through AppService with the loading indicator shown and reports the
     * outcome only by toast; setData does not depend on it.
     */
    private void getVerifyCode() {
        showLoading();
        AppService.getInstance().getSMSVerifyCodeAsync("", new IAsyncCallback<ApiResult>() {
            @Override
            public void onComplete(ApiResult result) {
                stopLoading();
                if (result != null && result.resultCode == 0) {
                    showToast(getResourceString(R.string.common_text_commit_successfully));
                } else {
                    showToast(getResourceString(R.string.common_text_commit_fail, result != null ? result.resultMsg : ""));
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                stopLoading();
                showToast(getResourceString(R.string.common_text_commit_fail));
            }
        });
    }

}
