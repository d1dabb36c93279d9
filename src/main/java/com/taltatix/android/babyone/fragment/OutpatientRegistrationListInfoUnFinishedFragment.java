/*
 * Shows outpatient registration entries in a pull-to-refresh list that loads page by page.
 * onCreateView binds the list, hooks both pull gestures and starts the first load. Each gesture
 * sets flags inherited from FragmentBase_DataList and calls getData(), which requests one page
 * from AppService. The callback then either rebuilds the rows from page 0 or appends the next
 * page. mDataList, mInt_PageIndex and mBol_RefreshDataList are the state shared between the
 * gestures and that callback. After each successful load a new adapter is built over mDataList,
 * and the empty-state adapter is shown while there are no rows.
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
import com.taltatix.android.babyone.adapter.OutpatientRegistrationInfoDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.OutpatientRegistrationListInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class OutpatientRegistrationListInfoUnFinishedFragment extends FragmentBase_DataList implements IFragmentBase {
    private static OutpatientRegistrationListInfoUnFinishedFragment mFragment;

    private OutpatientRegistrationInfoDataListAdapter mAdapter;
    // 数据集合
    private List<OutpatientRegistrationListInfo> mDataList;

    /**
     * Returns one shared instance held in a static field, so every caller gets the same fragment
     * and its loaded list until the fragment is destroyed.
     */
    public static OutpatientRegistrationListInfoUnFinishedFragment newInstance() {
        if (mFragment == null) {
            mFragment = new OutpatientRegistrationListInfoUnFinishedFragment();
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
     * Reloads only for the one action string it checks. It calls getData() without setting the
     * refresh flag, so it fetches the page at mInt_PageIndex and appends it, as a load-more would.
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
        // Inflated with a null parent, so the root's layout_ attributes have no container to
        // resolve against.
        View view = inflater.inflate(R.layout.fragment_my_outpatient_registration_unfinished, null);
        // bindView must run first because setListener and initView both use mPLV_DataList.
        // initView ends by starting the first load.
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
        // Mode BOTH enables pull-down (refresh) and pull-up (load more), which reach the two
        // OnRefreshListener2 callbacks below.
        mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks the next load as a refresh, which makes getData() request page 0 and
                // replace the rows rather than append.
                mBol_RefreshDataList = true;
                mBol_ListViewScrollState = false;

                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_ListViewScrollState = true;
                // Keeps the row count from before the load, so after the append the list scrolls
                // to the first new row. For example, 10 rows shown gives position 10.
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
            // The refresh flag is not set here, so the first load asks for page 0 through the
            // append path. A non-empty result then moves mInt_PageIndex to 1, the same state a
            // refresh leaves.
            mInt_PageIndex = 0;
            mDataList = new ArrayList<OutpatientRegistrationListInfo>();
            // This adapter holds no data and is never attached. The empty adapter stays on screen
            // until a load returns rows.
            mAdapter = new OutpatientRegistrationInfoDataListAdapter(getActivity(), null);
            mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_HAVE_NOT_DATA);
            mPLV_DataList.setAdapter(mEmptyAdapter);

            getData();
        }
    }

    public void getData() {
        if (getActivity() != null) {
            long pageIndex;
            // A refresh always asks for page 0, after which paging goes on from page 1.
            if (mBol_RefreshDataList) {
                pageIndex = 0;
            } else {
                pageIndex = mInt_PageIndex;
            }

            showLoading(getActivity());
            AppService.getInstance().getOutpatientRegistrationListAsync(0, pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<OutpatientRegistrationListInfo>>>() {
                @Override
                public void onComplete(ApiDataResult<List<OutpatientRegistrationListInfo>> result) {
                    // The loading indicator and pull animation stop before the attachment check,
                    // so they end even after the fragment has left its activity. Past that return,
                    // no adapter or resource lookup runs without a context.
                    stopLoading();
                    mPLV_DataList.onRefreshComplete();
                    if (getActivity() == null)
                        return;

                    if (result != null && result.data != null) {
                        if (result.resultCode == 0) {
                            List<OutpatientRegistrationListInfo> outpatientRegistrationLists = result.data;

                            // A refresh replaces the rows with page 0, so cancelled or finished
                            // bookings leave the list and changed ones show their new state; the
                            // next load-more asks for page 1.
                            if (mBol_RefreshDataList) {
                                mDataList.clear();
                                for (OutpatientRegistrationListInfo outpatientRegistrationListInfo : outpatientRegistrationLists) {
                                    // Skips a row whose order_id is == to one already added from
                                    // this same page, so a page that repeats an order shows it
                                    // once. The check is a linear scan over the rows added so far.
                                    boolean bolIsExists = false;
                                    for (OutpatientRegistrationListInfo oInfo : mDataList) {
                                        if (oInfo.order_id == outpatientRegistrationListInfo.order_id) {
                                            bolIsExists = true;
                                        }
                                    }

                                    if (!bolIsExists) {
                                        mDataList.add(outpatientRegistrationListInfo);
                                    }
                                }
                                mInt_PageIndex = 1;

                                mAdapter = new OutpatientRegistrationInfoDataListAdapter(getActivity(), mDataList);
                                if(mAdapter.getCount() > 0) {
                                    mPLV_DataList.setAdapter(mAdapter);
                                    // After a refresh the inner ListView is moved to position 1.
                                    // With no rows, the empty adapter comes back instead.
                                    mPLV_DataList.getRefreshableView().setSelection(1);
                                }else {
                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                }
                            } else {
                                // addAll returns false only when the page is empty. In that case
                                // the index is not advanced and the adapter is left as it is, so
                                // the next pull-up asks for the same page again. Rows appended
                                // here are not checked against existing order_ids.
                                if (mDataList.addAll(outpatientRegistrationLists)) {
                                    mInt_PageIndex++;

                                    mAdapter = new OutpatientRegistrationInfoDataListAdapter(getActivity(), mDataList);
                                    if(mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                    }else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                    }
                                }
                            }
                            // Cleared only after a successful load. On a non-zero resultCode, a
                            // null result or onError the flag keeps its value, so a failed refresh
                            // asks for page 0 again on the next load, even a pull-up.
                            mBol_RefreshDataList = false;
                        } else {
                            // result is non-null here, so its resultMsg fills the load-failure
                            // text. In the branch below, a null result gives an empty message.
                            showToast(getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                        }
                    } else {
                        showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    stopLoading();

                    // Neither calls onRefreshComplete nor changes the rows or flags. It only posts
                    // HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER to mUIHandler 300 ms later.
                    mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300L);
                }
            });
        }
    }
}
