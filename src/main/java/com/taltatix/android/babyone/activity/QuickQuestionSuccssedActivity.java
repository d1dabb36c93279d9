/*
 * Shows a doctor's avatar, name, title, hospital and department after loading them asynchronously
 * through AppService. initView starts the request with a fixed doctor id, and the callback keeps
 * the first DoctorInfo of a successful, non-empty result and then fills the views. On any other
 * outcome, including onError, nothing is updated and the views keep whatever the layout defines.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.RoundImageView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.List;

public class QuickQuestionSuccssedActivity extends ActivityBase implements IActivityBase {
    private TitleBarView mTitleBar;
    private RoundImageView mRIV_Avatar;
    private TextView mTv_Name;
    private TextView mTv_Title;
    private TextView mTv_Hospital;
    private TextView mTv_Department;
    private DoctorInfo mDoctorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_question_succssed);
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(R.id.mTitleBar);
        mRIV_Avatar = (RoundImageView)findViewById(R.id.mRIV_Avatar);
        mTv_Name = (TextView)findViewById(R.id.mTv_Name);
        mTv_Title = (TextView)findViewById(R.id.mTv_Title);
        mTv_Hospital = (TextView)findViewById(R.id.mTv_Hospital);
        mTv_Department = (TextView)findViewById(R.id.mTv_Department);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_quick_question_succssed_title));
        // The doctor id is a fixed literal rather than a value read from the intent, so every
        // launch loads the same record.
        getDoctorInfo(1000000002);
    }

    /**
     * @Description 更新UI
     */
    private void updateUI(){
        // The guard keeps updateUI from touching the views before a doctor has been loaded. In
        // this class it is only called once mDoctorInfo has been set.
        if(mDoctorInfo != null){
            mRIV_Avatar.setImage(mDoctorInfo.avatar);
            mTv_Name.setText(mDoctorInfo.name);
            mTv_Department.setText(mDoctorInfo.department_name);
            mTv_Title.setText(mDoctorInfo.title);
            mTv_Hospital.setText(mDoctorInfo.hospital_name);
        }
    }

    private void getDoctorInfo(long doctor_id){
        AppService.getInstance().getDoctorInfoAsync(doctor_id, new IAsyncCallback<ApiDataResult<List<DoctorInfo>>>() {
            @Override
            public void onComplete(ApiDataResult<List<DoctorInfo>> apiResult) {
                // The views are updated only when the result is non-null, resultCode is 0 and the
                // data list has at least one element. Only element 0 is used, even if the list
                // holds more.
                if (apiResult != null) {
                    if (apiResult.resultCode == 0) {
                        if(apiResult.data != null && apiResult.data.size() > 0){
                            mDoctorInfo = apiResult.data.get(0);
                            updateUI();
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }

}
