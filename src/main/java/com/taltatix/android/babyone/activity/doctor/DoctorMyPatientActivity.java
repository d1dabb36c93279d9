/*
 * Shows the doctor's patients as a paged pull-to-refresh list that can be narrowed by the text in
 * the search field. Pull-down, pull-up, the clear button, the search button and the keyboard
 * search action all end in getDataListInfo. That method sends the field's text, a page index and
 * the page size to AppService, then merges the response into mDataList. The handlers and the
 * callback share mDataList, the flags mBol_RefreshDataList and mBol_Search, and the inherited page
 * counter. onCreate binds the views before setListener uses them, and initView creates the empty
 * adapter before the first request.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.AsyncCallbackWrapper;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.adapter.doctor.DoctorPatientDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorPatientInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的患者
 */
public class DoctorMyPatientActivity extends ActivityDataListBase implements IActivityBase, TextView.OnEditorActionListener {

    // 标题栏
    private TitleBarView mTitleBar;
    // 查询
    private RelativeLayout mRL_Search;
    // 查询条件
    private EditText mEdt_SearchText;
    // 清空
    private RelativeLayout mRL_Clear;
    // 数据列表
    private List<DoctorPatientInfo> mDataList = new ArrayList<DoctorPatientInfo>();
    // 适配器
    private DoctorPatientDataListAdapter mAdapter;
    // 搜索标志
    private boolean mBol_Search = false;
    //查询条件
    private String mStr_Query_Condition = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_my_patient);
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        // 标题栏
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        // 查询
        mRL_Search = (RelativeLayout) findViewById(R.id.mRL_Search);
        // 查询条件
        mEdt_SearchText = (EditText) findViewById(R.id.mEdt_SearchText);
        // 清空
        mRL_Clear = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Clear);
        // 患者列表
        mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        // BOTH enables the pull-down and the pull-up gestures, which the listener below maps to a
        // refresh and a load-more.
        mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh asks for page 0 and merges rows by user_id instead of appending a
                // whole page.
                mBol_RefreshDataList = true;
                mBol_ListViewScrollState = false;
                getDataListInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_ListViewScrollState = true;
                if (mDataList != null) {
                    // The current row count becomes the position selected once the next page
                    // arrives; for example, with 20 rows shown, setSelection(20) runs after new
                    // rows are appended.
                    mInt_ListViewPosition = mDataList.size();
                }
                getDataListInfo();
            }
        });
        // 清空
        mRL_Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text drops the search filter through afterTextChanged before the
                // filtered rows are dropped and page 0 is requested again with an empty query;
                // paging starts over with them.
                mEdt_SearchText.getEditableText().clear();
                mDataList.clear();
                mInt_PageIndex = 0;
                // The empty adapter replaces the old filtered rows at once, while the new request
                // is still in flight.
                mPLV_DataList.setAdapter(mEmptyAdapter);
                mBol_RefreshDataList = true;
                getDataListInfo();
            }
        });
        // 查询
        mEdt_SearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // mBol_Search follows whether the field holds text, so any refresh started with
                // text in the field counts as a search and replaces the list. The clear and search
                // controls appear only when there is text to clear or search.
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
        });
        // 查询
        mEdt_SearchText.setOnEditorActionListener(this);
        // 搜索
        mRL_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set again here, although the watcher already set it for non-empty
                // text; with both flags true, the response replaces mDataList rather than merging
                // into it.
                mBol_Search = true;
                mBol_RefreshDataList = true;
                getDataListInfo();
            }
        });
    }

    @Override
    public void initView() {
        // 标题
        mTitleBar.setTitleText(getString(R.string.activity_doctor_my_patient_title));
        // 清空隐藏
        mRL_Clear.setVisibility(View.GONE);
        mRL_Search.setVisibility(View.GONE);
        // 空适配器
        mAdapter = new DoctorPatientDataListAdapter(this, null);
        // This empty adapter is created once and reused by every no-data path in this class. It
        // must exist before the first getDataListInfo call below.
        mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_HAVE_NOT_DATA);
        mPLV_DataList.setAdapter(mEmptyAdapter);
        // 网络请求数据
        getDataListInfo();
    }

    /**
     * 数据请求
     */
    public void getDataListInfo() {
        // 列表刷新重置当前页为第一页
        long Long_PageIndex = 0;
        // Page 0 is used for a refresh; otherwise the page counter is used. The counter
        // advances after a load-more response that adds rows, and a refresh that takes rows moves
        // it off 0.
        if (!mBol_RefreshDataList) {
            // For example, with the counter at 2 and no refresh pending, page 2 is requested; if
            // it returns rows, the counter becomes 3.
            Long_PageIndex = mInt_PageIndex;
        }
        // Both the success and the error callbacks stop this loading indicator.
        showLoading(this);
        AppService.getInstance().searchDoctorPatientListAsync(mEdt_SearchText.getText().toString(), Long_PageIndex, mInt_PageSize, new AsyncCallbackWrapper<ApiDataResult<List<DoctorPatientInfo>>>() {

            @Override
            public void onComplete(ApiDataResult<List<DoctorPatientInfo>> rDatas) {

                stopLoading();
                // The pull-to-refresh header is released before the result is checked, so it also
                // ends when the toast branch runs.
                mPLV_DataList.onRefreshComplete();
                // A null result, null data or a non-zero resultCode takes the toast branch and
                // leaves mBol_RefreshDataList as it was. A pending refresh is therefore retried as
                // page 0 on the next request.
                if (rDatas != null && rDatas.data != null && rDatas.resultCode == 0) {
                    // An empty first page of a search shows the empty view and leaves mDataList
                    // unchanged; an empty later page keeps the rows shown.
                    if (rDatas.data.size() == 0 && mBol_Search && mBol_RefreshDataList) {
                        // 没数据
                        mPLV_DataList.setAdapter(mEmptyAdapter);
                    } else {
                        // 有数据
                        List<DoctorPatientInfo> PatientInfos = rDatas.data;
                        // Only a new search wipes the existing rows, and paging starts over. A
                        // plain pull-down refresh keeps them and merges in the new ones.
                        if (mBol_Search==true&&mBol_RefreshDataList==true) {
                            mDataList.clear();
                            mInt_PageIndex = 0;
                        }
                        if (mBol_RefreshDataList) {
                            for (DoctorPatientInfo dataInfo : PatientInfos) {
                                boolean bolIsExists = false;
                                for(DoctorPatientInfo aInfo:mDataList){
                                    // Rows are matched on user_id; a row already in the list is
                                    // kept and the incoming copy is dropped. For example, if
                                    // mDataList holds ids 5 and 7 and the page brings 7 and 9,
                                    // only 9 is appended.
                                    if (aInfo.user_id==dataInfo.user_id) {
                                        bolIsExists = true;
                                    }
                                }
                                if (!bolIsExists) {
                                    mDataList.add(dataInfo);
                                }
                            }
                            advancePastPageZero();
                            // Each response builds a new adapter over mDataList rather than
                            // notifying the previous adapter.
                            mAdapter = new DoctorPatientDataListAdapter(DoctorMyPatientActivity.this, mDataList);
                            if (mAdapter.getCount() > 0) {
                                // After a refresh the list is positioned at index 1.
                                mPLV_DataList.setAdapter(mAdapter);
                                ((ListView) mPLV_DataList.getRefreshableView()).setSelection(1);
                            } else {
                                mPLV_DataList.setAdapter(mEmptyAdapter);
                            }
                        } else {
                            // addAll returns false for an empty page, so an empty load-more leaves
                            // the counter and the adapter untouched. The same page is then
                            // requested again on the next pull-up.
                            if ((mDataList.addAll(PatientInfos))) {
                                mInt_PageIndex = mInt_PageIndex + 1;
                                mAdapter = new DoctorPatientDataListAdapter(DoctorMyPatientActivity.this, mDataList);
                                if (mAdapter.getCount() > 0) {
                                    mPLV_DataList.setAdapter(mAdapter);
                                    ((ListView) mPLV_DataList.getRefreshableView()).setSelection(mInt_ListViewPosition);
                                } else {
                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                }
                            }
                        }
                    }
                    // Reached only on a successful result; the next request will use the page
                    // counter unless a handler sets the flag again.
                    mBol_RefreshDataList = false;
                    super.onComplete(rDatas);
                } else {
                    showToast(getResources().getString(R.string.common_text_load_data_fail, rDatas != null ? rDatas.resultMsg : ""));
                }
            }

            @Override
            public void onError(IAsyncCallback.ErrorInfo error) {
                stopLoading();
                // On error the base class handler gets HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER after
                // 300 ms, and both flags keep their values.
                mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300L);
                super.onError(error);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // Only the keyboard's search action starts a request; other actions do nothing here.
            case EditorInfo.IME_ACTION_SEARCH:
                // Like the search button: page 0, replacing the current list.
                mBol_RefreshDataList = true;
                getDataListInfo();
                break;

            default:
                break;
        }
        // True is returned for every action, including those ignored by the default branch, so
        // each one is reported as handled.
        return true;
    }

    /**
     * 广播接收器
     */
    class RefrechDataListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching broadcast refetches with the flags as they stand, which means the page
            // counter is used unless a refresh is already pending.
            if (intent.getAction().equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST")) {
                // 重新请求数据
                getDataListInfo();
            }
        }
    }
}
