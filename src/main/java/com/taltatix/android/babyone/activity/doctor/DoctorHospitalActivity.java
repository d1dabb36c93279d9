/*
 * Lets a doctor pick a practice hospital from a paged, searchable server list, then a department,
 * and returns both to the caller. getHospitalList fetches a page from AppService using the paging
 * fields inherited from ActivityDataListBase. It either merges page 0 by id (pull-down) or appends
 * the next page (pull-up, search, clear), and resets mBol_RefreshDataList after each successful
 * load. The row whose id equals the incoming hospital id is pre-checked. Next opens
 * DoctorHospitalDepartmentActivity with request code 11050, and its result is repacked with the
 * hospital id and name and returned with RESULT_OK.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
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
import java.util.HashMap;
import java.util.List;

public class DoctorHospitalActivity extends ActivityDataListBase implements IActivityBase,View.OnClickListener, TextView.OnEditorActionListener {

    public static final String EXTRA_DATA_ID = "EXTRA_DATA_ID";
    public static final String EXTRA_DATA_NAME = "EXTRA_DATA_NAME";
    public static final String EXTRA_DATA_DEPARTMENT_ID = "EXTRA_DATA_DEPARTMENT_ID";
    public static final String EXTRA_DATA_DEPARTMENT_NAME = "EXTRA_DATA_DEPARTMENT_NAME";

    private TitleBarView mTitleBar;

    private EditText mEdt_SearchText;

    private View searchView;

    private View mRL_Clear;

    private View mRL_SearchContainer;

    private Button mBtn_Next;

    private CommonHospitalSelectedAdapter mAdapter;

    /**
     * Hospital id and name start from the intent and are overwritten by the Next button, so
     * onActivityResult returns the hospital the user picked.
     */
    private int mInt_HospitalID;
    private String mStr_HospitalName;
    private int mInt_DepartmentID;
    private String mStr_DepartmentName;

    private List<CommonDataModel> mDataList = new ArrayList<CommonDataModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_hospital_list);

        // Defaults to -1 when no hospital was passed, so a row is then pre-checked only if its id
        // is -1.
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
        mEdt_SearchText = (EditText) findViewById(R.id.mEdt_SearchText);
        mRL_Clear = findViewById(R.id.mRL_Clear);
        mRL_SearchContainer = findViewById(R.id.mRL_SearchContainer);
        mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);
        mBtn_Next = (Button) findViewById(R.id.mBtn_Next);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        mEdt_SearchText.setOnEditorActionListener(this);

        mRL_SearchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the page index and clearing the list makes a search replace the rows
                // instead of appending. When mBol_RefreshDataList is false, as after any
                // successful load, the response takes the append branch and moves the index to 1.
                mInt_PageIndex = 0;

                mDataList.clear();

                getHospitalList(mEdt_SearchText.getText().toString());
            }
        });

        mRL_Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdt_SearchText.setText("");

                // Reloads with empty search text from the first page, like the search actions.
                mInt_PageIndex = 0;

                mDataList.clear();

                getHospitalList(mEdt_SearchText.getText().toString());
            }
        });

        mBtn_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the department picker for a checked row with request code 11050, which
                // onActivityResult matches; if no row is checked the tap does nothing.
                for(int i = 0;i<mDataList.size();i++){
                    if(mDataList.get(i).checked == true){
                        mInt_HospitalID = mDataList.get(i).id;
                        mStr_HospitalName = mDataList.get(i).name;

                        mInt_DepartmentID = mInt_DepartmentID;
                        mStr_DepartmentName = mStr_DepartmentName;


                        HashMap<String , Object> data = new HashMap<String, Object>();
                        // The department picker receives the hospital id to load its departments
                        // and the current department id to pre-check one; the hospital name is not
                        // sent.
                        data.put(DoctorHospitalDepartmentActivity.EXTRA_DATA_ID,mInt_HospitalID);
                        data.put(DoctorHospitalDepartmentActivity.EXTRA_DATA_DEPARTMENT_ID,mInt_DepartmentID);
                        IntentUtil.newIntentForResult(DoctorHospitalActivity.this, DoctorHospitalDepartmentActivity.class,data, 11050);
                    }
                }

            }
        });
        // BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page.
        mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With mBol_RefreshDataList true, getHospitalList requests page 0 and merges it
                // into the existing rows by id, keeping rows already loaded.
                mBol_RefreshDataList = true;
                mBol_ListViewScrollState = false;

                getHospitalList(mEdt_SearchText.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_ListViewScrollState = true;
                if(mDataList != null){
                    // Remembers the current row count so the list scrolls to the first appended
                    // row: with 20 rows loaded, position 20 is selected after the next page
                    // arrives.
                    mInt_ListViewPosition = mDataList.size();
                }
                getHospitalList(mEdt_SearchText.getText().toString());
            }
        });
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText("选择执业医院");
        getHospitalList(mEdt_SearchText.getText().toString());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                mInt_PageIndex = 0;
                mDataList.clear();
                getHospitalList(mEdt_SearchText.getText().toString());
                break;
        }

        // Returns true for every action, so the editor consumes them all; only the search action
        // triggers a reload.
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 11050:
                // data is null when the department screen finishes without setting a result, as
                // with a back press, and this screen then stays open.
                if(data != null){

                    // The department screen returns its choice under its own EXTRA_DATA_ID and
                    // EXTRA_DATA_NAME keys. They are re-keyed here as department extras, next to
                    // the hospital id and name saved by the Next button.
                    int intDepartmentID = data.getIntExtra(DoctorHospitalDepartmentActivity.EXTRA_DATA_ID, -1);
                    String strDepartmentName = data.getStringExtra(DoctorHospitalDepartmentActivity.EXTRA_DATA_NAME);

                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_DATA_DEPARTMENT_ID,intDepartmentID);
                    intent.putExtra(EXTRA_DATA_DEPARTMENT_NAME,strDepartmentName);
                    intent.putExtra(EXTRA_DATA_ID,mInt_HospitalID);
                    intent.putExtra(EXTRA_DATA_NAME,mStr_HospitalName);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Fetches one page of mInt_PageSize hospitals matching searchContent: page 0 while
     * mBol_RefreshDataList is true, otherwise mInt_PageIndex. On success mBol_RefreshDataList is
     * reset to false. On failure or error it keeps its value, so the next request uses the same
     * page choice.
     */
    public void getHospitalList(String searchContent){

        long page_index = 0;
        if(!mBol_RefreshDataList){
            page_index = mInt_PageIndex;
        }

        showLoading(this);
        AppService.getInstance().getHospitalListAsync(searchContent,page_index,mInt_PageSize, new IAsyncCallback<ApiDataResult<List<CommonDataModel>>>() {
            @Override
            public void onComplete(ApiDataResult<List<CommonDataModel>> result) {
                stopLoading();
                // Success and failure both end the pull gesture here, as onError does, so the
                // refresh indicator stops.
                mPLV_DataList.onRefreshComplete();

                if(result == null || result.data == null || result.resultCode != 0){
                    // result may be null here, so the message falls back to an empty string.
                    showToast(getResources().getString(R.string.common_text_load_data_fail,result != null ? result.resultMsg : ""));
                } else {
                    boolean bolIsExists = false;
                    List<CommonDataModel> dataList = result.data;
                    if(mBol_RefreshDataList){

                        for(CommonDataModel dataModel:dataList){
                            bolIsExists = false;
                            for(CommonDataModel data:mDataList){
                                // Rows already present by id are skipped, so a refresh adds only
                                // new hospitals; each incoming row is compared with every current
                                // row.
                                if(dataModel.id == data.id){
                                    bolIsExists = true;
                                }
                            }
                            if(!bolIsExists){
                                mDataList.add(dataModel);
                            }
                        }
                        advancePastPageZero();

                        for(int i = 0;i<mDataList.size();i++){
                            // Only the first row whose id matches the preselected hospital is
                            // checked, and only while no row is checked yet.
                            if(mDataList.get(i).id == mInt_HospitalID && !hasCheckedRow()){
                                mDataList.get(i).checked = true;
                                break;
                            }
                        }

                        // A new adapter is built on each load; mEmptyAdapter, from
                        // ActivityDataListBase, is shown instead when there are no rows.
                        mAdapter = new CommonHospitalSelectedAdapter(DoctorHospitalActivity.this,mDataList);

                        if(mAdapter.getCount() > 0){
                            mPLV_DataList.setAdapter(mAdapter);
                            mPLV_DataList.getRefreshableView().setSelection(1);
                        } else {
                            mPLV_DataList.setAdapter(mEmptyAdapter);
                        }
                    } else {
                        // addAll returns false for an empty page, so the page index does not
                        // advance and the adapter is not rebuilt unless the list is now empty.
                        if(mDataList.addAll(dataList)) {

                            for(int i = 0;i<mDataList.size();i++){
                                if(mDataList.get(i).id == mInt_HospitalID && !hasCheckedRow()){
                                    mDataList.get(i).checked = true;
                                    break;
                                }
                            }
                            // The page index advances only when rows were added; after pages 0 and
                            // 1 are appended it is 2, the next page to request.
                            mInt_PageIndex++;

                            mAdapter = new CommonHospitalSelectedAdapter(DoctorHospitalActivity.this,mDataList);

                            if(mAdapter.getCount() > 0){
                                mPLV_DataList.setAdapter(mAdapter);
                                // Scrolls to the position recorded at pull-up; after a search or
                                // clear it keeps whatever value the last pull-up stored.
                                mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                            } else {
                                mPLV_DataList.setAdapter(mEmptyAdapter);
                            }
                        } else if(mDataList.isEmpty()){
                            mPLV_DataList.setAdapter(mEmptyAdapter);
                        }
                    }
                    mBol_RefreshDataList = false;
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                stopLoading();
                mPLV_DataList.onRefreshComplete();
            }
        });
    }

    /**
     * Scans every row for a checked flag, so the preselected hospital is checked only when no
     * other row is.
     */
    private boolean hasCheckedRow(){
        for(CommonDataModel data:mDataList){
            if(data.checked){
                return true;
            }
        }
        return false;
    }
}
