/*
 * Shows quick consultation entries in a pull-to-refresh list, one page per request. onCreateView
 * binds the list, installs the pull-down and pull-up handlers and starts the first load. Both
 * handlers adjust flags inherited from FragmentBase_DataList and then call getData(). getData()
 * asks AppService for a page, and its callback either replaces mDataList with page 0 or appends
 * the returned page. mDataList, mInt_PageIndex and mBol_RefreshDataList carry the paging state
 * between gestures and callbacks. Each successful load builds a fresh adapter over mDataList, and
 * the empty-state adapter is used when that list holds no rows.
 */
package com.taltatix.android.babyone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltatix.android.babyone.adapter.QuickConsultationListInfoDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.QuickConsultationListInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class QuickConsultationListInfoFinishedFragment extends FragmentBase_DataList implements IFragmentBase {
    private static QuickConsultationListInfoFinishedFragment mFragment;

    private ListView mLv_DataList;
    private PullToRefreshScrollView mPRSV_View;
    private QuickConsultationListInfoDataListAdapter mAdapter;
    // 数据集合
    private List<QuickConsultationListInfo> mDataList;

    /**
     * Returns one shared instance held in a static field, so the loaded list is reused across
     * every caller until the fragment is destroyed.
     */
    public static QuickConsultationListInfoFinishedFragment newInstance() {
        if (mFragment == null) {
            mFragment = new QuickConsultationListInfoFinishedFragment();
        }

        return mFragment;
    }

    /**
     * Lets go of the shared instance with its views and activity once the screen is gone, so the
     * next newInstance() makes a fresh fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragment == this) {
            mFragment = null;
        }
    }

    /**
     * Reloads only when the intent carries the one action string it compares. Because the refresh
     * flag is not set, the page at mInt_PageIndex is fetched and appended like a load-more.
     */
    class RefrechDataListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST")) {
                getData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's layout_ attributes are not applied against any
        // container.
        View view = inflater.inflate(R.layout.fragment_my_quick_consultation_finished, null);
        // bindView runs before the other two because both read mPLV_DataList. initView triggers
        // the first request.
        bindView(view);
        setListener();
        initView();

        return view;
    }

    @Override
    public void bindView(View view) {
        mPLV_DataList = (PullToRefreshListView) view.findViewById(R.id.mPLV_DataList);
    }

    @Override
    public void setListener() {
        // BOTH turns on pull-down and pull-up, delivered to the matching callbacks of the
        // OnRefreshListener2 below.
        mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next load becomes a refresh: page 0 is requested and replaces the rows.
                mBol_RefreshDataList = true;
                mBol_ListViewScrollState = false;

                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_ListViewScrollState = true;
                // The row count before loading becomes the scroll target once the new page is
                // appended. For example, with 20 rows shown, position 20 is the first new row.
                if (mDataList != null) {
                    mInt_ListViewPosition = mDataList.size();
                }
                getData();
            }
        });
    }

    @Override
    public void initView() {
        if (getActivity() != null) {
            // The first load runs with the refresh flag unset, so page 0 goes through the append
            // path. A non-empty result advances mInt_PageIndex to 1, matching what a refresh
            // leaves.
            mInt_PageIndex = 0;
            mDataList = new ArrayList<QuickConsultationListInfo>();
            // This adapter starts with null data and is not attached. The list shows the empty
            // adapter until rows arrive.
            mAdapter = new QuickConsultationListInfoDataListAdapter(getActivity(), null);
            mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_HAVE_NOT_DATA);
            mPLV_DataList.setAdapter(mEmptyAdapter);

            getData();
        }
    }

    public void getData() {
        if (getActivity() != null) {
            long pageIndex;
            // A refresh always requests page 0, after which paging goes on from page 1.
            if (mBol_RefreshDataList) {
                pageIndex = 0;
            } else {
                pageIndex = mInt_PageIndex;
            }

            showLoading(getActivity());
            AppService.getInstance().getQuickConsultationListAsync(1, pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<QuickConsultationListInfo>>>() {
                @Override
                public void onComplete(ApiDataResult<List<QuickConsultationListInfo>> result) {
                    // Stopping the indicators before the attachment check ends them even when the
                    // fragment is detached. The return then keeps adapter building and resource
                    // lookups from running without an activity.
                    stopLoading();
                    mPLV_DataList.onRefreshComplete();
                    if (getActivity() == null)
                        return;

                    if (result != null && result.data != null) {
                        if (result.resultCode == 0) {
                            List<QuickConsultationListInfo> lists = result.data;

                            // A refresh replaces the rows with page 0, newest first as the server
                            // gives them; the next load-more asks for page 1.
                            if (mBol_RefreshDataList) {
                                mDataList.clear();
                                for (QuickConsultationListInfo oListInfo : lists) {
                                    // Skips a row whose order_id is == to one already added from
                                    // the same page, so a page listing an order twice shows it
                                    // once. Each row scans everything added before it.
                                    boolean bolIsExists = false;
                                    for (QuickConsultationListInfo oInfo : mDataList) {
                                        if (oListInfo.order_id == oInfo.order_id) {
                                            bolIsExists = true;
                                        }
                                    }

                                    if (!bolIsExists) {
                                        mDataList.add(oListInfo);
                                    }
                                }
                                mInt_PageIndex = 1;

                                mAdapter = new QuickConsultationListInfoDataListAdapter(getActivity(), mDataList);
                                if(mAdapter.getCount() > 0) {
                                    mPLV_DataList.setAdapter(mAdapter);
                                    // Position 1 of the inner ListView is selected after a
                                    // refresh. An empty page falls back to the empty adapter.
                                    mPLV_DataList.getRefreshableView().setSelection(1);
                                }else {
                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                }
                            } else {
                                // addAll reports false only for an empty page. The index then
                                // stays put and the adapter is not rebuilt, so the next pull-up
                                // requests the same page. Appended rows are not compared with
                                // existing order_ids.
                                if (mDataList.addAll(lists)) {
                                    mInt_PageIndex++;

                                    mAdapter = new QuickConsultationListInfoDataListAdapter(getActivity(), mDataList);
                                    if(mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                    }else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                    }
                                }
                            }
                            // Reset only on a successful load. After a non-zero resultCode, a null
                            // result or onError the flag stays set, so the next load of any kind
                            // requests page 0 again.
                            mBol_RefreshDataList = false;
                        } else {
                            // result is known non-null in this branch and supplies resultMsg. The
                            // branch below passes an empty message when result itself is null.
                            showToast(getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                        }
                    } else {
                        showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    stopLoading();

                    // The error path leaves the refresh animation, the rows and the paging flags
                    // untouched. It only posts HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER to mUIHandler
                    // after 300 ms.
                    mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300L);
                }
            });
        }
    }
}
