/*
 * Lets the user type a new description, sends it to the server through AppService, and on success
 * hands the typed text back to the caller as a RESULT_OK extra under EXTRA_DATA. onCreate reads
 * the incoming extra before bindView, setListener and initView run, so initView can show it as the
 * edit box hint. The right title-bar button calls setData, which blocks empty input, shows a
 * loading indicator while the async update runs and stops it in both callback paths.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.LinearLayoutListItemViewEditText;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class EditDescriptionActivity extends ActivityBase implements IActivityBase {

    /**
     * The same key carries the caller's text in, where it is shown as a hint, and the user's new
     * text back out in the result intent.
     */
    public static final String EXTRA_DATA = "EditDescriptionActivity";
    private String mStr_Extra_Data;
    private TitleBarView mTitleBar;
    private LinearLayoutListItemViewEditText mLLE_Description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_description);
        // Null when the caller passes no extra; initView turns that into an empty hint.
        mStr_Extra_Data = getIntent().getStringExtra(EXTRA_DATA);
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        mLLE_Description = (LinearLayoutListItemViewEditText) findViewById(R.id.mLLE_Description);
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
        mTitleBar.setTitleText(getString(R.string.activity_edit_discription_title));
        // The old text is only a hint, so the box starts empty and the user must type new text.
        mLLE_Description.getEditTextView().setHint(TextUtils.isEmpty(mStr_Extra_Data)?"":mStr_Extra_Data);
    }

    private void setData(){
            String strData = mLLE_Description.getEditContentText().toString();
            // Empty input never reaches the server; only a toast is shown.
            if(TextUtils.isEmpty(strData)){
                showToast(getString(R.string.activity_edit_signature_toast_signature_empty));
            }else{
                showLoading();
                AppService.getInstance().updateUserDescriptionAsync(strData,
                        new IAsyncCallback<ApiResult>() {

                            @Override
                            public void onComplete(ApiResult result) {
                                stopLoading();
                                // Success needs both a non-null result and resultCode 0; a null
                                // result falls to the else branch, where null takes the place of
                                // resultMsg as the format argument.
                                if(result!=null && result.resultCode==0){
                                    showToast(getResourceString(R.string.common_text_commit_successfully));
                                    Intent intent = new Intent();
                                    // The extra holds the edit box content as it is when the
                                    // response arrives, not the strData captured before the
                                    // request.
                                    intent.putExtra(EXTRA_DATA, mLLE_Description.getEditContentText());
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }else{
                                    showToast(getResourceString(R.string.common_text_commit_fail,
                                            result != null ? result.resultMsg : null));
                                }
                            }

                            @Override
                            public void onError(IAsyncCallback.ErrorInfo error) {
                                // Loading is stopped here as well as in onComplete, so the
                                // indicator clears whether the request fails or completes.
                                stopLoading();
                                showToast(getResourceString(R.string.common_text_server_inner_error));
                            }
                        });
            }
    }
}
