/*
 * Shows a doctor's patients in a pull-to-refresh list and narrows them by the text in the search
 * box. Every load goes through getDataListInfo. It reads three pieces of shared state: the refresh
 * flag and page index from the base class, and the search flag from this class. Pull-down, the
 * search button, the keyboard search action and the clear button set the refresh flag before
 * calling it. Pull-up leaves the flag as it is, so the result is appended as the next page. The
 * text watcher keeps the search flag and the visibility of the clear and search buttons in step
 * with whether the box holds text.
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
 * 医生的病人搜索结果
 */
public class SearchDoctorPatientActivity extends ActivityDataListBase implements IActivityBase, TextView.OnEditorActionListener {
    private TitleBarView mTitleBar;
    private RelativeLayout mRL_Search;
    private EditText mEdt_SearchText;
    private RelativeLayout mRL_Clear;

    private DoctorPatientDataListAdapter mAdapter;
    /**
     * Backing list for the screen; each successful load passes this same list to a newly built
     * adapter.
     */
    private List<DoctorPatientInfo> mDataList = new ArrayList<DoctorPatientInfo>();//数据对象List
    /**
     * True while the box holds text. It decides whether a refresh replaces the rows or merges into
     * them, and whether an empty result shows the empty view.
     */
    private boolean mBol_Search = false;//是否是搜索状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor_patient);
        // Views must be bound before setListener and initView touch them, so this call order is
        // required.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView)findViewById(com.android.chatlib.R.id.mTitleBar);
        mRL_Search = (RelativeLayout)findViewById(R.id.mRL_Search);
        mEdt_SearchText = (EditText)findViewById(R.id.mEdt_SearchText);
        mRL_Clear = (RelativeLayout)findViewById(com.android.chatlib.R.id.mRL_Clear);
        mPLV_DataList = (PullToRefreshListView)findViewById(R.id.mPLV_DataList);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);

        // BOTH turns on the pull-down and pull-up gestures, which are handled by the two callbacks
        // below.
        mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh flag makes getDataListInfo send 0 and merge the result into the
                // current rows instead of appending a page.
                mBol_RefreshDataList = true;
                mBol_ListViewScrollState = false;
                getDataListInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_ListViewScrollState = true;
                // Remembers the current row count so that, once the new page is appended, the list
                // scrolls to the first new row; for example, with 20 rows loaded, position 20 is
                // the first appended one.
                if(mDataList != null)
                    mInt_ListViewPosition = mDataList.size();
                // The refresh flag is not set here; after a successful load it is false, so the
                // current page index is sent.
                getDataListInfo();
            }
        });

        mRL_Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also sets mBol_Search to false through the TextWatcher, so the
                // reload below runs as a plain, non-search request; paging starts over.
                mEdt_SearchText.getEditableText().clear();
                // Row data and page index are reset before the request, so the merge in the
                // callback starts from an empty list.
                mDataList.clear();
                mInt_PageIndex = 0;
                // The empty view stays up until the reload returns.
                mPLV_DataList.setAdapter(mEmptyAdapter);
                mBol_RefreshDataList = true;
                getDataListInfo();
            }
        });

        mEdt_SearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even a single space, counts as search mode.
                if(s.length() > 0) {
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
                // Search mode together with the refresh flag makes the callback drop the old rows
                // and restart paging.
                mBol_Search = true;
                mBol_RefreshDataList = true;
                getDataListInfo();
            }
        });
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_search_doctor_patient_title));

        // Both buttons start hidden because the box starts empty; the watcher shows them once text
        // is typed.
        mRL_Clear.setVisibility(View.GONE);
        mRL_Search.setVisibility(View.GONE);

        // A placeholder adapter with no list; the real one is built once data arrives.
        mAdapter = new DoctorPatientDataListAdapter(this, null);
        mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_HAVE_NOT_DATA);
        mPLV_DataList.setAdapter(mEmptyAdapter);

        // The first load runs with an empty keyword.
        getDataListInfo();
    }

    /**
     * 获取数据列表
     */
    public void getDataListInfo() {
        // In refresh mode the request passes 0. Otherwise it passes the current page index, which
        // is 1 after a refresh that starts the rows over and grows after a load-more call that
        // appends rows.
        long id = 0;
        if(!mBol_RefreshDataList) {
            id = mInt_PageIndex;
        }
        // The loading indicator is paired with stopLoading in both onComplete and onError.
        showLoading(this);
        // The text is read when the call starts, so each request uses whatever is in the box at
        // that moment.
        AppService.getInstance().searchDoctorPatientListAsync(mEdt_SearchText.getText().toString(), id, mInt_PageSize, new AsyncCallbackWrapper<ApiDataResult<List<DoctorPatientInfo>>>() {
            @Override
            public void onComplete(ApiDataResult<List<DoctorPatientInfo>> result) {
                stopLoading();
                // Ends the pull animation on every completion, whether it succeeded or not.
                mPLV_DataList.onRefreshComplete();
                if(result != null && result.data != null && result.resultCode == 0) {
                    // An empty result swaps in the empty view only for a search refresh. An empty
                    // plain refresh rebuilds over the existing rows, and an empty page leaves them
                    // untouched, so the old rows stay on screen.
                    if(result.data.size() == 0 && mBol_Search && mBol_RefreshDataList) {//搜索状态，结果是空
                        mPLV_DataList.setAdapter(mEmptyAdapter);
                    } else {
                        List<DoctorPatientInfo> lists = result.data;
                        // Only a search refresh drops earlier rows, and paging starts over. A
                        // plain pull-down keeps them and merges in new entries.
                        if(mBol_Search && mBol_RefreshDataList) {//搜索状态的下拉刷新
                            mDataList.clear();// 清空之前保存的数据
                            mInt_PageIndex = 0;
                        }
                        if(mBol_RefreshDataList) {
                            advancePastPageZero();
                            for (DoctorPatientInfo dataInfo:lists) {
                                boolean bolIsExists = false;//判断下拉刷新或加载数时是否数据重复
                                for (DoctorPatientInfo aInfo:mDataList) {
                                    // Rows match by user_id. For example, with user 5 already
                                    // listed and a result of users 5 and 7, only 7 is appended, so
                                    // a pull-down never duplicates a row.
                                    if(aInfo.user_id == dataInfo.user_id){
                                        bolIsExists = true;
                                    }
                                }
                                if(!bolIsExists) {
                                    mDataList.add(dataInfo);
                                }
                            }
                            // Each load builds a new adapter over the updated list and sets it
                            // again, instead of notifying the old one.
                            mAdapter = new DoctorPatientDataListAdapter(SearchDoctorPatientActivity.this, mDataList);
                            // After a refresh with rows, the list is moved to position 1.
                            if (mAdapter.getCount() > 0) {
                                mPLV_DataList.setAdapter(mAdapter);
                                ((ListView) mPLV_DataList.getRefreshableView()).setSelection(1);
                            } else {
                                mPLV_DataList.setAdapter(mEmptyAdapter);
                            }
                        } else {
                            // addAll returns true only when the page had rows, so the page index
                            // advances only for non-empty pages. An empty page leaves the index
                            // and the list untouched, and the next pull-up asks for the same page
                            // again.
                            if(mDataList.addAll(lists)) {
                                mInt_PageIndex ++;
                                mAdapter = new DoctorPatientDataListAdapter(SearchDoctorPatientActivity.this, mDataList);
                                if (mAdapter.getCount() > 0) {
                                    mPLV_DataList.setAdapter(mAdapter);
                                    ((ListView) mPLV_DataList.getRefreshableView()).setSelection(mInt_ListViewPosition);
                                } else {
                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                }
                            }
                        }
                    }

                    // The flag is cleared only on success, so after a failed refresh the flag
                    // stays true and a following pull-up still sends 0 and merges.
                    mBol_RefreshDataList = false;
                    super.onComplete(result);
                } else {
                    // A null result shows the message with an empty reason. A non-null result with
                    // an error code or null data shows the server's resultMsg.
                    showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
                }
            }

            @Override
            public void onError(IAsyncCallback.ErrorInfo error) {
                stopLoading();
                // Instead of calling onRefreshComplete, the error path posts the base class's
                // finish message to the UI handler after 300 ms.
                mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300L);
                super.onError(error);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // 触发search的操作
                mBol_RefreshDataList = true;
                getDataListInfo();
                break;
        }
        // Returns true for every action, not only search, so each one is reported as consumed.
        return true;
    }

    /**
     * 活动数据列表的广播接收者
     */
    class RefrechDataListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads on this action string without setting the refresh flag, so the request uses
            // the current page index.
            if (intent.getAction().equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST")) {
                getDataListInfo();
            }
        }
    }
}
