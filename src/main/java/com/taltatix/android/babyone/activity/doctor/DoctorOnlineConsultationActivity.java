/*
 * Shows the doctor's online consultations as a paged pull-to-refresh list. requestNet fetches each
 * page from AppService with a fixed "-1" first argument, the page index and the page size.
 * Pull-down empties mDatas and requests page 0, while pull-up requests the page held in the
 * counter. The callback merges rows into mDatas, updates the counter and installs a new adapter.
 * The title bar's right button opens a filter popup that is given the list view and mDatas.
 * onCreate sends the first request before setListener and initView run, so the refresh listener is
 * attached after that request has gone out.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.adapter.doctor.DoctorOnlineConsultationAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorOnlineConsultationListInfo;
import com.taltatix.android.babyone.view.PopupWindowView;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线会诊
 */
public class DoctorOnlineConsultationActivity extends ActivityDataListBase implements IActivityBase, View.OnClickListener {

    // 标题栏
    private TitleBarView mTitleBar;
    // 适配器
    private DoctorOnlineConsultationAdapter mAdapter;
    // 数据
    private List<DoctorOnlineConsultationListInfo> mDatas = new ArrayList<DoctorOnlineConsultationListInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_online_consultation);
        bindView();
        requestNet();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        // 在线会诊列表
        mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);
    }


    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
    }


    @Override
    public void initView() {
        // 标题
        mTitleBar.setTitleText(getString(R.string.activity_doctor_online_consultation_title));
        // 右边筛选按钮
        mTitleBar.setRightButtonText(getString(R.string.common_text_filter));
        mTitleBar.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new popup is built on each tap and receives the list view and the current
                // mDatas.
                PopupWindowView mPopupwnd = new PopupWindowView(DoctorOnlineConsultationActivity.this);
                mPopupwnd.showScreenOnlineConsultationWindow(mTitleBar.getRightContainer(), DoctorOnlineConsultationActivity.this, mPLV_DataList, mDatas);
            }
        });
        mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_RefreshDataList = true;
                mBol_ListViewScrollState = false;
                // Emptying mDatas before the request means the order_id check in requestNet starts
                // from nothing, so every row the refresh returns is added.
                mDatas.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                requestNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_ListViewScrollState = true;
                if (mDatas != null) {
                    // The current row count becomes the position selected after the next page is
                    // appended; for example, with 15 rows, setSelection(15) runs.
                    mInt_ListViewPosition = mDatas.size();
                }
                requestNet();
            }
        });
    }


    /**
     * 数据请求
     */
    public void requestNet() {
        long Long_PageIndex = 0;
        // A refresh asks for page 0; otherwise the counter set by earlier responses is used.
        if (!mBol_RefreshDataList) {
            Long_PageIndex = mInt_PageIndex;
        }
        showLoading(this);
        AppService.getInstance().getDoctorOnlineConsultationListAsync("-1", Long_PageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {

            @Override
            public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> rDatas) {

                stopLoading();
                mPLV_DataList.onRefreshComplete();
                // A null result, null data or a non-zero resultCode shows a toast and leaves
                // mBol_RefreshDataList unchanged, so a pending refresh is repeated as page 0 next
                // time.
                if (rDatas != null && rDatas.data != null && rDatas.resultCode == 0) {
                    List<DoctorOnlineConsultationListInfo> mDataList = rDatas.data;
                    if (mBol_RefreshDataList) {
                        for (DoctorOnlineConsultationListInfo info : mDataList) {
                            boolean bolIsExists = false;
                            for (DoctorOnlineConsultationListInfo data : mDatas) {
                                // Rows are matched on order_id; a row already in mDatas keeps its
                                // place and the incoming duplicate is skipped. For example, if
                                // mDatas holds orders 3 and 4 and the response holds 4 and 6, only
                                // 6 is added.
                                if (info.order_id == data.order_id) {
                                    bolIsExists = true;
                                }
                            }
                            if (!bolIsExists) {
                                mDatas.add(info);
                            }
                        }
                        // After any successful refresh the counter is set to 1. The next pull-up
                        // asks for page 1, and if that page adds rows, the counter becomes 2.
                        mInt_PageIndex = 1;
                        // The adapter here is given only the rows from this response, not the
                        // accumulated mDatas. The load-more branch below uses mDatas instead.
                        mAdapter = new DoctorOnlineConsultationAdapter(DoctorOnlineConsultationActivity.this, mDataList);
                        if (mAdapter.getCount() > 0) {
                            mPLV_DataList.setAdapter(mAdapter);
                            ((ListView) mPLV_DataList.getRefreshableView()).setSelection(1);
                        } else {
                            mPLV_DataList.setAdapter(mEmptyAdapter);
                        }
                    } else {
                        // addAll returns false for an empty page, so the counter stays put and the
                        // same page is requested on the next pull-up.
                        if ((mDatas.addAll(mDataList))) {
                            mInt_PageIndex = mInt_PageIndex + 1;
                            mAdapter = new DoctorOnlineConsultationAdapter(DoctorOnlineConsultationActivity.this, mDatas);
                            if (mAdapter.getCount() > 0) {
                                mPLV_DataList.setAdapter(mAdapter);
                                ((ListView) mPLV_DataList.getRefreshableView()).setSelection(mInt_ListViewPosition);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                    // Cleared only on success, which turns later requests into load-mores until a
                    // pull-down sets the flag again.
                    mBol_RefreshDataList = false;
                } else {
                    showToast(getResources().getString(R.string.common_text_load_data_fail, rDatas != null ? rDatas.resultMsg : ""));
                }
            }

            @Override
            public void onError(IAsyncCallback.ErrorInfo error) {
                // On error, the loading indicator is stopped and the pull-to-refresh header is
                // completed, as in onComplete.
                stopLoading();
                // The refresh flag is left as it was, so the next request repeats the same kind of
                // fetch.
                mPLV_DataList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 广播接收器
     */
    class RefrechDataListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching broadcast calls requestNet with the current flags, so it loads the
            // counter's page unless a refresh is pending.
            if (intent.getAction().equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST")) {
                // 重新请求数据
                requestNet();
            }
        }
    }

}
