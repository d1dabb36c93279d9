/*
 * onCreate reads the current signature from the starting intent, binds the views, points the title
 * bar's right button at setData, and then shows the old signature as the field's hint. setData
 * checks the typed text and sends it to AppService.updateUserSignAsync while the loading indicator
 * is shown. Only a result with resultCode 0 hands the text back with RESULT_OK and closes the
 * screen. A failed result or an error leaves the screen open and shows a toast.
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

/**
 * Screen for editing the user's signature; on a successful save it returns the entered text to
 * the caller under EXTRA_DATA with RESULT_OK.
 */
public class EditSingnatureActivity extends ActivityBase implements IActivityBase {

    /**
     * The same key carries the current signature in and the edited one out, so a caller reads its
     * result under the name it used to send the data.
     */
    public static final String EXTRA_DATA = "EditSingnatureActivity";
    /**
     * Signature given by the caller; it is null when the intent has no such extra.
     */
    private String mStr_Extra_Data;
    private TitleBarView mTitleBar;
    private LinearLayoutListItemViewEditText mLLE_Signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_signature);
        // Read before initView, which needs it for the hint.
        mStr_Extra_Data = getIntent().getStringExtra(EXTRA_DATA);
        bindView();
        setListener();
        // initView runs after bindView because it uses the views found there.
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        mLLE_Signature = (LinearLayoutListItemViewEditText) findViewById(R.id.mLLE_Signature);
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
        mTitleBar.setTitleText(getString(R.string.activity_edit_singnature_title));
        // The old signature appears only as a hint, so the field starts empty and the whole text
        // must be typed again; a null or empty extra gives an empty hint.
        mLLE_Signature.getEditTextView().setHint(TextUtils.isEmpty(mStr_Extra_Data) ? "" : mStr_Extra_Data);
    }

    private void setData() {
        String strData = mLLE_Signature.getEditContentText().toString();
        // Empty text is rejected here and no request is sent.
        if (TextUtils.isEmpty(strData)) {
            showToast(getString(R.string.activity_edit_signature_toast_signature_empty));
        } else {
            showLoading();
            AppService.getInstance().updateUserSignAsync(strData, new IAsyncCallback<ApiResult>() {

                @Override
                public void onComplete(ApiResult result) {
                    stopLoading();
                    // resultCode 0 is the only success; a null result counts as a failure.
                    if (result != null && result.resultCode == 0) {
                        showToast(getResourceString(R.string.common_text_commit_successfully));
                        Intent intent = new Intent();
                        // The text is read from the field again when the reply arrives, not taken
                        // from strData captured before the request.
                        intent.putExtra(EXTRA_DATA, mLLE_Signature.getEditContentText());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // A null result puts null into the failure message's format argument.
                        showToast(getResourceString(R.string.common_text_commit_fail,
                                result != null ? result.resultMsg : null));
                    }
                }

                @Override
                public void onError(IAsyncCallback.ErrorInfo error) {
                    stopLoading();
                    showToast(getResourceString(R.string.common_text_server_inner_error));
                }
            });
        }
    }
}
