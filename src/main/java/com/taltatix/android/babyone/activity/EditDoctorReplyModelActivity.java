/*
 * Creates or edits a doctor reply template. The caller sets FROM_TYPE to "editReplyModel" or
 * "newReplyModel", plus id, title and content when editing; initView picks the title-bar text from
 * FROM_TYPE and fills both boxes. Submit checks that the title is non-empty and the content has 10
 * to 500 characters, then calls the AppService update or add method chosen by FROM_TYPE. A result
 * with resultCode 0 sets RESULT_OK with no data and closes the screen. A counter shows how many of
 * 500 characters remain.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class EditDoctorReplyModelActivity extends ActivityBase implements IActivityBase {

    /**
     * FROM_TYPE is a string extra; the two values acted on are the literals compared in
     * setListener and initView.
     */
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String REPLY_MODEL_TITLE = "REPLY_MODEL_TITLE";
    public static final String REPLY_MODEL_CONTENT = "REPLY_MODEL_CONTENT";
    public static final String REPLY_MODEL_ID = "REPLY_MODEL_ID";

    private TitleBarView mTitleBar;

    private EditText mTitleEditText;
    private EditText mContentEditText;
    private TextView mCountsTextView;
    private Button mSubmitButton;

    private String mFromType;//增加或者修改
    private String mReplyModelTitle;
    private String mReplyModelContent;
    private long mReplyModelId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_reply_model);

        mFromType = getIntent().getStringExtra(FROM_TYPE);
        // Defaults to -1 when absent; only the update request uses it.
        mReplyModelId = getIntent().getLongExtra(REPLY_MODEL_ID,-1);
        mReplyModelTitle = getIntent().getStringExtra(REPLY_MODEL_TITLE);
        mReplyModelContent = getIntent().getStringExtra(REPLY_MODEL_CONTENT);

        // setListener runs before initView, so the content prefilled in initView fires the watcher
        // and the counter already shows the remaining count when the screen opens.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);

        mTitleEditText = (EditText) findViewById(R.id.activity_doctor_reply_model_title_editText);
        mContentEditText = (EditText) findViewById(R.id.activity_doctor_reply_model_content_editText);
        mCountsTextView = (TextView) findViewById(R.id.activity_doctor_reply_model_counts_textView);
        mSubmitButton = (Button) findViewById(R.id.activity_doctor_reply_model_submit_button);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows 500 minus the current length, for example 120 characters gives 380; past
                // 500 it goes negative, so 510 characters gives -10.
                mCountsTextView.setText(String.valueOf(500 - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failing one shows its toast; empty
                // content gets its own message before the length checks.
                if (TextUtils.isEmpty(mTitleEditText.getText().toString())) {
                    showToast("请输入 1-10 个汉字的标题");
                } else if (TextUtils.isEmpty(mContentEditText.getText().toString())) {
                    showToast("模板内容不能为空");
                } else if (mContentEditText.getText().toString().length() < 10) {
                    showToast("请至少输入10个汉字的内容");
                } else if (mContentEditText.getText().toString().length() > 500){
                    showToast("最多输入500字的内容");
                } else {
                    // The two ifs are independent, but since the type values differ at most one
                    // request is sent; any other or missing FROM_TYPE passes validation and sends
                    // nothing.
                    if (!TextUtils.isEmpty(mFromType) && mFromType.equals("editReplyModel")) {
                        AppService.getInstance().updateDoctorReplyTemplateAsync(mReplyModelId,mTitleEditText.getText().toString(),mContentEditText.getText().toString(), new IAsyncCallback<ApiResult>() {
                            @Override
                            public void onComplete(ApiResult result) {
                                // Only resultCode 0 closes the screen; any other result leaves it
                                // open with the user's text intact.
                                if(result != null && result.resultCode == 0){
                                    showToast("修改模板成功！");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }

                            @Override
                            public void onError(IAsyncCallback.ErrorInfo error) {

                            }
                        });

                    }
                    if (!TextUtils.isEmpty(mFromType) && mFromType.equals("newReplyModel")) {
                        // Same as the update call but without an id, since the server creates the
                        // template.
                        AppService.getInstance().addDoctorReplyTemplateAsync(mTitleEditText.getText().toString(),mContentEditText.getText().toString(), new IAsyncCallback<ApiResult>() {
                            @Override
                            public void onComplete(ApiResult result) {
                                if(result != null && result.resultCode == 0){
                                    showToast("添加模板成功！");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }

                            @Override
                            public void onError(IAsyncCallback.ErrorInfo error) {

                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        // A missing or unknown FROM_TYPE leaves the title bar text unchanged.
        if (!TextUtils.isEmpty(mFromType) && mFromType.equals("editReplyModel")) {
            mTitleBar.setTitleText(this.getString(R.string.activity_edit_doctor_reply_model_title));
        } else if (!TextUtils.isEmpty(mFromType) && mFromType.equals("newReplyModel")){
            mTitleBar.setTitleText(this.getString(R.string.activity_add_doctor_reply_model_title));
        }
        // Both values must be non-empty; if either is missing, neither box is filled, so a new
        // template starts blank.
        if (!TextUtils.isEmpty(mReplyModelTitle) && !TextUtils.isEmpty(mReplyModelContent)) {
            mTitleEditText.setText(mReplyModelTitle);
            mContentEditText.setText(mReplyModelContent);
        }
    }
}
