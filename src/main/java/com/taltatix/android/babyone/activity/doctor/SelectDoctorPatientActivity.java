/*
 * Loads the doctor's patients, grouped into sections, into an expandable list, lets the doctor
 * tick patients, and passes the ticked ones on to DoctorGroupSentMessageActivity. Each successful
 * load from getDataListInfo replaces mDataList and the adapter with the server's result for the
 * current search text. The title bar's right button sets every group and patient to checked or
 * unchecked in turn. The Next button walks the same list and gathers the checked patients, so both
 * work on the checked flags stored in the objects of mDataList.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.adapter.doctor.SelectDoctorPatientDataListWithGroupAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorPatientListWithGroup;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择病人
 */
public class SelectDoctorPatientActivity extends ActivityDataListBase implements IActivityBase, TextView.OnEditorActionListener {
    private TitleBarView mTitleBar;
    private ExpandableListView mELV_DataList;
    private RelativeLayout mRL_Search;
    private EditText mEdt_SearchText;
    private RelativeLayout mRL_Clear;
    private RelativeLayout mRL_Next;
    private TextView mTv_Next;

    private SelectDoctorPatientDataListWithGroupAdapter mAdapter;
    /**
     * Replaced by the result list on every successful load rather than merged.
     */
    private List<DoctorPatientListWithGroup> mDataList = new ArrayList<DoctorPatientListWithGroup>();// 数据对象List
    private boolean mBol_Search = false;// 是否是搜索状态
    /**
     * The value the next toggle press writes; true means the next press checks everything.
     */
    private boolean mBol_SelectAll = true;// 是否是全选状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_doctor_patient);
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView)findViewById(com.android.chatlib.R.id.mTitleBar);
        mELV_DataList = (ExpandableListView)findViewById(R.id.mELV_DataList);
        mRL_Search = (RelativeLayout)findViewById(R.id.mRL_Search);
        mEdt_SearchText = (EditText)findViewById(R.id.mEdt_SearchText);
        mRL_Clear = (RelativeLayout)findViewById(com.android.chatlib.R.id.mRL_Clear);
        mRL_Next = (RelativeLayout)findViewById(R.id.mRL_Next);
        mTv_Next = (TextView)findViewById(R.id.mTv_Next);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);

        mTitleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataList != null && mAdapter != null) {
                    for (int i = 0; i < mDataList.size(); i++) {
                        // The group flag and each patient flag get the same value. For example,
                        // the first press writes true everywhere, flips the flag to false and
                        // labels the button as cancel. The second press then writes false
                        // everywhere and restores the select-all label.
                        mDataList.get(i).checked = mBol_SelectAll;
                        for (int j = 0; mDataList.get(i).patientList != null && j < mDataList.get(i).patientList.size(); j ++) {
                            mDataList.get(i).patientList.get(j).checked = mBol_SelectAll;
                        }
                    }
                    mBol_SelectAll = !mBol_SelectAll;
                    // The adapter is notified after the flags change so the check boxes redraw.
                    mAdapter.notifyDataSetChanged();
                    mTitleBar.setRightButtonText(mBol_SelectAll ? getResourceString(R.string.common_text_select_all) : getResources().getString(com.android.chatlib.R.string.common_text_cancel));
                }
            }
        });

        mRL_Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, which hides both buttons and turns search off;
                // the list then reloads with an empty keyword.
                mEdt_SearchText.getEditableText().clear();
                getDataListInfo();
            }
        });

        mEdt_SearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text turns on search mode and shows both buttons.
                if (s.length() > 0) {
                    mRL_Clear.setVisibility(View.VISIBLE);
                    mRL_Search.setVisibility(View.VISIBLE);
                    mBol_Search = true;
                } else {
                    mRL_Clear.setVisibility(View.GONE);
                    mRL_Search.setVisibility(View.GONE);
                    mBol_Search = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        mEdt_SearchText.setOnEditorActionListener(this);

        mRL_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBol_Search = true;
                // The refresh flag makes the request send 0 instead of the page index.
                mBol_RefreshDataList = true;
                getDataListInfo();
            }
        });

        mRL_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the adapter reports at least one selection through
                // mInt_SelectCount.
                if (mAdapter != null && mAdapter.mInt_SelectCount > 0) {
                    // Collects checked patients in group order, then in list order within each
                    // group.
                    List<DoctorPatientListWithGroup.DoctorPatientInfo> dataList = new ArrayList<DoctorPatientListWithGroup.DoctorPatientInfo>();
                    if (mDataList != null) {
                        for (int i = 0; i < mDataList.size(); i++) {
                            // Groups with a null patientList are skipped here. The select-all loop
                            // above makes the same check.
                            if (mDataList.get(i).patientList != null) {
                                for (int j = 0; j < mDataList.get(i).patientList.size(); j ++) {
                                    if (mDataList.get(i).patientList.get(j).checked) {
                                        dataList.add(mDataList.get(i).patientList.get(j));
                                    }
                                }
                            }
                        }
                    }
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    // The list is passed under this key, so any reader of the extra must use the
                    // same string.
                    hashMap.put("EXTRA_DATA_PATIENT_LIST", dataList);
                    IntentUtil.newIntent(SelectDoctorPatientActivity.this, DoctorGroupSentMessageActivity.class, hashMap);
                }
            }
        });
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_select_doctor_patient_title));
        // The right button starts as select-all to match mBol_SelectAll starting as true.
        mTitleBar.setRightButtonText(getResourceString(R.string.common_text_select_all));

        // Passing null hides the default expand arrow on group rows.
        mELV_DataList.setGroupIndicator(null);

        getDataListInfo();
    }

    /**
     * 获取数据列表
     */
    public void getDataListInfo() {
        // Sends 0 when the refresh flag is set and the current page index otherwise. The whole
        // result replaces the list either way, and this class never changes mInt_PageIndex or
        // clears the refresh flag.
        long id = 0;
        if(!mBol_RefreshDataList) {
            id = mInt_PageIndex;
        }
        AppService.getInstance().searchDoctorPatientListWithGroupAsync(mEdt_SearchText.getText().toString(), id, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<DoctorPatientListWithGroup>>>() {
            @Override
            public void onComplete(ApiDataResult<List<DoctorPatientListWithGroup>> result) {
                // A failure code, like onError below, leaves the current list and adapter as they
                // are and shows no message.
                if(result != null && result.resultCode == 0) {
                    mDataList = result.data;

                    // Besides the data, the adapter is given the list view and the Next label.
                    mAdapter = new SelectDoctorPatientDataListWithGroupAdapter(SelectDoctorPatientActivity.this, mDataList, mELV_DataList, mTv_Next);
                    mELV_DataList.setAdapter(mAdapter);
                    // Only the first group is opened after each load.
                    mELV_DataList.expandGroup(0);

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // 触发search的操作
                getDataListInfo();
                break;
        }
        return true;
    }
}
