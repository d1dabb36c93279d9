/*
 * Shows a pull-to-refresh list of outpatient registrations that it fetches page by page from
 * AppService with status argument 1. onCreateView binds the list view, installs the pull handlers,
 * then lets initView reset paging and start the first load. Every load goes through getData, whose
 * callback either rebuilds the rows from page 0 or appends the next page. The pull handlers only
 * set the inherited paging flags and position, and the callback reads them to decide how to apply
 * the result to mDataList and the adapter.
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

public class OutpatientRegistrationListInfoFinishedFragment extends
		FragmentBase_DataList implements IFragmentBase {
	/**
	 * Static slot that newInstance() fills on first use and hands out afterwards.
	 */
	private static OutpatientRegistrationListInfoFinishedFragment mFragment;
	private List<OutpatientRegistrationListInfo> mDataList;
	private OutpatientRegistrationInfoDataListAdapter mAdapter;
	/**
	 * Returns one shared instance; repeated calls reuse the same fragment rather than creating a
	 * new one until it is destroyed.
	 */
	public static OutpatientRegistrationListInfoFinishedFragment newInstance() {
		if (mFragment == null)
			mFragment = new OutpatientRegistrationListInfoFinishedFragment();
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so container's layout parameters are not applied to the root.
		View view = inflater.inflate( R.layout.fragment_my_outpatient_registration_finished, null);
		// bindView must run first because setListener and initView both use the mPLV_DataList it
		// assigns.
		bindView(view);
		setListener();
		initView();
		return view;
	}

	@Override
	public void bindView(View view) {	
		mPLV_DataList = (PullToRefreshListView) view
				.findViewById(R.id.mPLV_DataList);
	}

	@Override
	public void setListener() {
		// BOTH turns on pull-down for refresh and pull-up for loading the next page.
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);	
		mPLV_DataList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mBol_RefreshDataList = true;
						mBol_ListViewScrollState = false;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mBol_ListViewScrollState = true;
						if (mDataList != null) {
							// Remembers the row count so the callback can scroll to the first
							// appended row; with 20 rows loaded it selects position 20.
							mInt_ListViewPosition = mDataList.size();
						}
						getData();
					}
				});
	}

	@Override
	public void initView() {
		// When detached, mDataList stays null and nothing loads, which is why the pull-up handler
		// null-checks it.
		if (getActivity() == null)
			return;
		mInt_PageIndex = 0;
		mDataList = new ArrayList<OutpatientRegistrationListInfo>();
		mAdapter = new OutpatientRegistrationInfoDataListAdapter(
				getActivity(), null);
		mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_HAVE_NOT_DATA);
		// The empty adapter stays in place until a load returns rows.
		mPLV_DataList.setAdapter(mEmptyAdapter);

		getData();
	}

	public void getData() {
        if(getActivity() == null)
            return;
		// A refresh always asks for page 0; otherwise mInt_PageIndex is sent, which initView set
		// to 0.
		long pageIndex = 0;
		if (!mBol_RefreshDataList)
			pageIndex = mInt_PageIndex;
		
		showLoading(getActivity());
		AppService
				.getInstance()
				.getOutpatientRegistrationListAsync(
						1,//1表示获取出院的病人
						pageIndex,
						mInt_PageSize,
						new IAsyncCallback<ApiDataResult<List<OutpatientRegistrationListInfo>>>() {
							@Override
							public void onComplete(
									ApiDataResult<List<OutpatientRegistrationListInfo>> result) {
								// Loading and the pull indicator are stopped before the attachment
								// check, so they end even if the fragment was detached while
								// waiting.
								stopLoading();
								mPLV_DataList.onRefreshComplete();
								if (getActivity() == null)
									return;

								if (result != null && result.data != null
										&& result.resultCode == 0) {
									List<OutpatientRegistrationListInfo> list = result.data;
									// A refresh replaces the rows with page 0, in the server's
									// order; the next load-more asks for page 1.
									if (mBol_RefreshDataList) {
										mDataList.clear();
										for (OutpatientRegistrationListInfo oListInfo : list) {
											// Since mDataList was just cleared, this only drops
											// items whose order_id, compared with ==, repeats one
											// earlier in the same page.
											boolean bolIsExists = false;
											for (OutpatientRegistrationListInfo oInfo : mDataList) {
												if (oListInfo.order_id == oInfo.order_id) {
													bolIsExists = true;
												}
											}
											if (!bolIsExists) {
												mDataList.add(oListInfo);
											}
										}
										mInt_PageIndex = 1;
										mAdapter = new OutpatientRegistrationInfoDataListAdapter(getActivity(), mDataList);
										if (mAdapter.getCount() > 0) {
											mPLV_DataList.setAdapter(mAdapter);
											mPLV_DataList.getRefreshableView().setSelection(1);
										} else {
											mPLV_DataList.setAdapter(mEmptyAdapter);
										}
									} else {
										// Load-more appends with no duplicate check; an empty page
										// makes addAll return false, so the index does not advance
										// and the same page is asked for on the next pull-up.
										if (mDataList.addAll(list)) {
											mInt_PageIndex++;
											mAdapter = new OutpatientRegistrationInfoDataListAdapter(getActivity(), mDataList);
											if (mAdapter.getCount() > 0) {
												mPLV_DataList.setAdapter(mAdapter);
												mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
											} else {
												mPLV_DataList.setAdapter(mEmptyAdapter);
											}
										}
									}
									// Reset only on success, so after a failed refresh the next
									// pull of either kind still requests page 0 and is treated as
									// a refresh.
									mBol_RefreshDataList = false;
								}else {
									// With a null result the message argument is an empty string.
									showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
								}
							}

							@Override
							public void onError(IAsyncCallback.ErrorInfo error) {
								stopLoading();
								// The refresh flag is left as it was; only a delayed message is
								// posted to the inherited mUIHandler after 300 ms.
								mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300);							
							}
						});
	}

	class RefrechDataListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST")) {
				// Uses whatever paging flags are set when the action arrives.
				getData();
			}
		}

	}
}
