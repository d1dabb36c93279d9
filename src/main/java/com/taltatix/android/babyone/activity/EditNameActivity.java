/*
 * Edits a display name and returns it to the caller, first saving it on the server only when the
 * screen is launched without a type extra. The current name arrives under EXTRA_DATA_NAME and
 * fills the field, and a watcher shows the live character count. The title bar's right button
 * checks the length and then either calls AppService.updateUserNameAsync or returns the name
 * directly, in both cases through a RESULT_OK intent under EXTRA_DATA_NAME.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.LinearLayoutListItemViewEditText;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class EditNameActivity extends ActivityBase implements IActivityBase {
    public static final String EXTRA_DATA_NAME = "EXTRA_DATA_NAME";
    public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
    private TitleBarView mTitleBar;
    private LinearLayoutListItemViewEditText mLLE_Name;
    private String mStr_Extra_Data;
    private int mInt_Type;
    private TextView showTextCountTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        // -1 is the default when no EXTRA_DATA_TYPE is sent, and setData treats -1 as the case
        // that saves the name on the server; any other value just returns the edited name.
        mInt_Type = getIntent().getIntExtra(EXTRA_DATA_TYPE, -1);
        mStr_Extra_Data = getIntent().getStringExtra(EXTRA_DATA_NAME);
        bindView();
        // setListener runs before initView, so the count watcher is already attached when initView
        // writes the existing name into the field.
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        mLLE_Name = (LinearLayoutListItemViewEditText) findViewById(R.id.mLLE_Name);
        showTextCountTextView = (TextView) findViewById(R.id.activity_edit_signature_show_count_textView);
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
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Counts characters with String.length, the same measure setData uses for its 2 to
                // 8 limit.
                showTextCountTextView.setText(getResourceString(R.string.activity_edit_signature_show_count,s.toString().length()));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mLLE_Name.getEditTextView().addTextChangedListener(textWatcher);
    }

    @Override
    public void initView() {
        mTitleBar.setRightButtonText(getResourceString(com.android.chatlib.R.string.common_button_ok));
        mTitleBar.setTitleText(getString(R.string.activity_edit_name_title));
        // A null or empty extra is written as an empty string rather than null.
        mLLE_Name.getEditTextView().setText(TextUtils.isEmpty(mStr_Extra_Data) ? "" : mStr_Extra_Data);
    }

    private void setData() {
        String strData = mLLE_Name.getEditContentText().toString();
        if (TextUtils.isEmpty(strData)) {
            showToast(getString(R.string.activity_edit_name_toast_signature_empty));
        } else if ((strData.toString().length() < 2) || (strData.toString().length() > 8)) {
            showToast(getString(R.string.activity_edit_name_toast_length));
        } else {
            if (mInt_Type == -1) {
                AppService.getInstance().updateUserNameAsync(mLLE_Name.getEditContentText(), new IAsyncCallback<ApiResult>() {
                    @Override
                    public void onComplete(ApiResult result) {
                        stopLoading();
                        // On success the same text is returned to the caller, so it can show the
                        // saved name.
                        if (result != null && result.resultCode == 0) {
                            showToast(getResourceString(R.string.common_text_commit_successfully));
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_DATA_NAME, mLLE_Name.getEditContentText());
                            setResult(RESULT_OK, intent);
                            finish();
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
            } else {
                // For any other type nothing is sent to the server here; the caller receives the
                // name and decides what to do with it.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DATA_NAME, mLLE_Name.getEditContentText());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

}
