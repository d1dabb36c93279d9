/*
 * Lists the doctor's reply templates fetched through AppService in a pull-to-refresh list with
 * pulling turned off, and offers a button to add a new template. The list starts on an empty-state
 * adapter; getDoctorReplyTemplateInfo then loads the templates and swaps in a
 * DoctorReplyModelAdapter when any exist. The add button opens EditDoctorReplyModelActivity for a
 * result, and any RESULT_OK that comes back triggers a fresh load. The EXTRA_DATA_TYPE int is read
 * once and handed to every adapter built.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.activity.EditDoctorReplyModelActivity;
import com.taltatix.android.babyone.adapter.doctor.DoctorReplyModelAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ReplyModelInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

public class DoctorReplyModelActivity extends ActivityDataListBase implements IActivityBase {

    private TitleBarView mTitleBar;
    private Button mBtn_Add;
    private DoctorReplyModelAdapter mAdapter;
    private List<ReplyModelInfo> mDataList;
    /**
     * Defaults to -1 when the launching intent lacks EXTRA_DATA_TYPE; it is only passed through to
     * the adapter.
     */
    private int mExtraDataType;
    public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_child_info);
        mExtraDataType=getIntent().getIntExtra(EXTRA_DATA_TYPE,-1);
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        // mPLV_DataList is the base class's field and must be found here, before setListener and
        // initView use it.
        mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);
        mBtn_Add = (Button)findViewById(R.id.mBtn_Add);

    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        // DISABLED turns off pulling, so the list reloads only at start and after an editor
        // result.
        mPLV_DataList.setMode(PullToRefreshBase.Mode.DISABLED);
        mBtn_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,Object> hashMaps=new HashMap<String, Object>();
                hashMaps.put("FROM_TYPE","newReplyModel");
                IntentUtil.newIntentForResult(DoctorReplyModelActivity.this, EditDoctorReplyModelActivity.class, hashMaps,11053);
            }
        });
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_doctor_reply_model_title));
        mBtn_Add.setText("添加新模板");
        mBtn_Add.setBackgroundColor(Color.parseColor("#2acefa"));
        // The empty adapter is set before loading, so the list shows the no-template state while
        // the request runs; it is set again when the load returns no rows.
        mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_REPLY_MODEL);
        mPLV_DataList.setAdapter(mEmptyAdapter);
        getDoctorReplyTemplateInfo();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from any screen started for a result
        // reloads the full list, after the base class's handling runs.
        if(resultCode==RESULT_OK){
            getDoctorReplyTemplateInfo();
        }
    }

    /**
     * Shows a loading indicator and fetches all templates. Both callbacks stop the indicator
     * before updating the list or showing a toast.
     */
    public void getDoctorReplyTemplateInfo(){
        showLoading(this);
        AppService.getInstance().getDoctorReplyTemplateAsync(new IAsyncCallback<ApiDataResult<List<ReplyModelInfo>>>() {
            @Override
            public void onComplete(ApiDataResult<List<ReplyModelInfo>> result) {
                stopLoading();
                // Success needs a non-null result, non-null data and resultCode 0. Anything else
                // falls to the toast, which shows resultMsg when a result exists and an empty
                // string when the result is null.
                if(result != null && result.data != null && result.resultCode == 0){
                    mDataList = result.data;
                    // A new adapter is built on every load and replaces the old one; a count of
                    // zero puts the empty-state adapter back instead.
                    mAdapter = new DoctorReplyModelAdapter(DoctorReplyModelActivity.this, mDataList,mExtraDataType);
                    if(mAdapter.getCount()>0) {
                        mPLV_DataList.setAdapter(mAdapter);
                    }else{
                      mPLV_DataList.setAdapter(mEmptyAdapter);
                    }
                }else {
                    showToast(getResources().getString(R.string.common_text_load_data_fail,
                            result != null ? result.resultMsg : ""));
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                stopLoading();
                // onError passes no server message, so the toast's message argument is an empty
                // string.
                showToast(getResources().getString(R.string.common_text_load_data_fail, ""));
            }
        });
    }


}
