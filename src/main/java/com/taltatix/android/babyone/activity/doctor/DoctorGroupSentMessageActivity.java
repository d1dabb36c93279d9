/*
 * Sends one text message to a group of patients handed in as a serialized list. onCreate reads the
 * list, then runs bindView, setListener and initView in that order. initView fills both the
 * visible name line and mSB_UserIDS, and the commit listener reads them later, at click time. The
 * commit posts the id string, passed through StringHelper.removeRepeatedString, together with the
 * typed content via AppService. The screen closes only when the server answers with resultCode 0.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.StringHelper;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorPatientListWithGroup;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorGroupSentMessageActivity extends ActivityBase implements IActivityBase {

    public static final String EXTRA_DATA_PATIENT_LIST = "EXTRA_DATA_PATIENT_LIST";

    private List<DoctorPatientListWithGroup.DoctorPatientInfo> mDataList = new ArrayList<DoctorPatientListWithGroup.DoctorPatientInfo>();

    private TitleBarView mTitleBar;

    private TextView mTv_Patient;

    private EditText mEdt_Content;

    private Button mBtn_Commit;

    /**
     * Comma-joined patient user ids, appended once in initView and read by the commit button; it
     * stays empty when no patient list was passed.
     */
    private StringBuilder mSB_UserIDS = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_group_sent_message);
        // The extra is cast unchecked to the list type. When it is absent, mDataList becomes null,
        // initView skips filling, and the commit button then ignores taps.
        mDataList = (ArrayList<DoctorPatientListWithGroup.DoctorPatientInfo>) getIntent().getSerializableExtra(EXTRA_DATA_PATIENT_LIST);

        bindView();
        setListener();
        initView();
    }


    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(R.id.mTitleBar);
        mTv_Patient = (TextView) findViewById(R.id.mTv_Patient);
        mEdt_Content = (EditText) findViewById(R.id.mEdt_Content);
        mBtn_Commit = (Button) findViewById(R.id.mBtn_Commit);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        mBtn_Commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty id string makes the click do nothing at all, with no toast; only empty
                // message content is reported to the user.
                if(!TextUtils.isEmpty(mSB_UserIDS.toString())){
                    if(TextUtils.isEmpty(mEdt_Content.getText().toString())){
                        showToast(getResourceString(R.string.common_text_input_null_toast));
                    } else {
                        AppService.getInstance().DoctorGroupSentMessageAsync(StringHelper.removeRepeatedString(mSB_UserIDS.toString()),mEdt_Content.getText().toString(), new IAsyncCallback<ApiResult>() {
                            @Override
                            public void onComplete(ApiResult result) {
                                // A null result gives the generic failure toast and a nonzero
                                // resultCode shows the server's resultMsg; only code 0 reports
                                // success and finishes the screen.
                                if(result == null){
                                    showToast(getResourceString(R.string.common_text_commit_fail));
                                } else {
                                    if(result.resultCode != 0){
                                        showToast(getResourceString(R.string.common_text_commit_fail_value,result.resultMsg));
                                    } else {
                                        showToast(getResourceString(R.string.common_text_commit_successfully));
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                showToast(getResourceString(R.string.common_text_commit_fail));
                            }
                        });

                    }
                }

            }
        });
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_doctor_patient_group_message));
        if(mDataList != null){
            StringBuilder sBuilder = new StringBuilder();
            for(int i = 0;i<mDataList.size();i++){
                // Each row adds a name and its id, each followed by a comma: for users A (id 3)
                // and B (id 7) the names become "A,B," and the ids "3,7,".
                sBuilder.append(mDataList.get(i).user_name+",");

                mSB_UserIDS.append(String.valueOf(mDataList.get(i).user_id)+",");
            }
            mTv_Patient.setText(StringHelper.removeRepeatedString(sBuilder.toString()));
        }

    }
}
