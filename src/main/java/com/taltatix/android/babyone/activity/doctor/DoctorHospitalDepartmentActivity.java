/*
 * Shows the departments of one hospital, given by id in the intent, as a single unpaged list and
 * returns the checked department to the caller. getDoctorHospitalDepartment loads the list from
 * AppService on start and on pull-down. It replaces mDataList with the response and pre-checks the
 * row whose id equals the incoming department id. The Next button puts the checked row's id and
 * name under EXTRA_DATA_ID and EXTRA_DATA_NAME and finishes with RESULT_OK, which
 * DoctorHospitalActivity reads under request code 11050.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.adapter.doctor.CommonHospitalSelectedAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.CommonDataModel;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorHospitalDepartmentActivity extends ActivityDataListBase implements IActivityBase,View.OnClickListener {

    public static final String EXTRA_DATA_ID = "EXTRA_DATA_ID";
    public static final String EXTRA_DATA_NAME = "EXTRA_DATA_NAME";
    public static final String EXTRA_DATA_DEPARTMENT_ID = "EXTRA_DATA_DEPARTMENT_ID";
    public static final String EXTRA_DATA_DEPARTMENT_NAME = "EXTRA_DATA_DEPARTMENT_NAME";

    private TitleBarView mTitleBar;

    private Button mBtn_Next;

    private CommonHospitalSelectedAdapter mAdapter;

    private int mInt_HospitalID;
    private String mStr_HospitalName;
    private int mInt_DepartmentID;
    private String mStr_DepartmentName;

    private List<CommonDataModel> mDataList = new ArrayList<CommonDataModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_to_refresh_list_view);

        // Missing extras default to -1: the hospital id is sent to the API as is, and a -1
        // department id pre-checks a row only if one has that id.
        mInt_HospitalID = getIntent().getIntExtra(EXTRA_DATA_ID,-1);
        mStr_HospitalName = getIntent().getStringExtra(EXTRA_DATA_NAME);

        mInt_DepartmentID = getIntent().getIntExtra(EXTRA_DATA_DEPARTMENT_ID,-1);
        mStr_DepartmentName = getIntent().getStringExtra(EXTRA_DATA_DEPARTMENT_NAME);

        bindView();
        initView();
        setListener();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(R.id.mTitleBar);
        mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);
        mBtn_Next = (Button) findViewById(R.id.mBtn_Next);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        // Pull-down only, so the empty onPullUpToRefresh is not triggered; each pull reloads the
        // whole list.
        mPLV_DataList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDoctorHospitalDepartment();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        mBtn_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no checked row the tap does nothing. If several rows are checked, each
                // calls setResult and the caller receives the last one's values.
                for(int i = 0;i<mDataList.size();i++){
                    if(mDataList.get(i).checked == true){
                        int intDepartmentID = mDataList.get(i).id;
                        String strDepartmentName = mDataList.get(i).name;

                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_DATA_ID,intDepartmentID);
                        intent.putExtra(EXTRA_DATA_NAME,strDepartmentName);
                        setResult(RESULT_OK,intent);
                        finish();

                    }
                }

            }
        });
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText("选择职业科室");
        getDoctorHospitalDepartment();
    }

    @Override
    public void onClick(View v) {

    }


    public void getDoctorHospitalDepartment(){

        showLoading(this);
        AppService.getInstance().getHospitalDepartmentListAsync(mInt_HospitalID, new IAsyncCallback<ApiDataResult<List<CommonDataModel>>>() {
            @Override
            public void onComplete(ApiDataResult<List<CommonDataModel>> result) {
                stopLoading();
                if(result != null && result.data != null && result.resultCode == 0){


                    // Each load replaces the list, so a choice the user made before a pull-down is
                    // lost and only the incoming department id is checked again.
                    mDataList = result.data;


                    for(int i = 0;i<mDataList.size();i++){
                        // Only the first row with a matching id is checked.
                        if(mDataList.get(i).id == mInt_DepartmentID){
                            mDataList.get(i).checked = true;
                            break;
                        }
                    }

                    mAdapter = new CommonHospitalSelectedAdapter(DoctorHospitalDepartmentActivity.this,mDataList);
                    mPLV_DataList.setAdapter(mAdapter);
                } else {
                    // On failure the previous list and adapter stay in place; result may be null,
                    // so the message falls back to an empty string.
                    showToast(getResources().getString(R.string.common_text_load_data_fail,result != null ? result.resultMsg : ""));
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // onError only hides the loading indicator and shows no toast.
                stopLoading();
            }
        });
    }
}
