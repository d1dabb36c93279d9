/*
 * Lists outpatient registrations of every status with pull-down refresh and pull-up paging, and
 * also refreshes when one of three request codes comes back with RESULT_OK. A refresh merges page
 * 0 into the rows already held instead of clearing them: orders already present stay in place,
 * orders whose status changed are removed and re-added at the end, and new orders are appended.
 * The pull handlers, onActivityResult and the getData callback share mDataList, the adapter and
 * the inherited paging fields; the handlers only set flags, and the callback applies each result.
 */
package com.taltatix.android.babyone.fragment;

import android.app.Activity;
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
import java.util.Iterator;
import java.util.List;

public class OutpatientRegistrationListInfoFragment extends FragmentBase_DataList implements IFragmentBase {
	/**
	 * Static slot that newInstance() fills on the first call and returns on later ones.
	 */
	private static OutpatientRegistrationListInfoFragment mFragment;
	private List<OutpatientRegistrationListInfo> mDataList;
	private OutpatientRegistrationInfoDataListAdapter mAdapter;
	
	public static OutpatientRegistrationListInfoFragment newInstance() {
		if (mFragment == null)
			mFragment = new OutpatientRegistrationListInfoFragment();
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so container's layout parameters are not applied.
		View view = inflater.inflate( R.layout.fragment_my_outpatient_registration, null);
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
		// Pull-down refreshes and pull-up loads the next page.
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
							// The callback later scrolls to this index, the first row of the
							// appended page.
							mInt_ListViewPosition = mDataList.size();
						}
						getData();
					}
				});
	}

	@Override
	public void initView() {
		mInt_PageIndex = 0;
		// Set even when detached, so after initView mDataList is never null.
		mDataList = new ArrayList<OutpatientRegistrationListInfo>();
		if (getActivity() != null) {
			mAdapter = new OutpatientRegistrationInfoDataListAdapter(getActivity(), null);
			mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_HAVE_NOT_DATA);
			mPLV_DataList.setAdapter(mEmptyAdapter);
			getData();			
		}		
	}

	public void getData() {
        if(getActivity() == null)
            return;
		// A refresh asks for page 0; otherwise the next page index is sent.
		long pageIndex = 0;
		if (!mBol_RefreshDataList)
			pageIndex = mInt_PageIndex;
		
		showLoading(getActivity());
		AppService.getInstance().getOutpatientRegistrationListAsync(-1, pageIndex, mInt_PageSize,	/** -1：获取所有数据 */					
				new IAsyncCallback<ApiDataResult<List<OutpatientRegistrationListInfo>>>() {
					@Override
					public void onComplete(
							ApiDataResult<List<OutpatientRegistrationListInfo>> result) {
						stopLoading();
						// Stopped before the attachment check so the indicators end even if the
						// fragment was detached.
						mPLV_DataList.onRefreshComplete();
						if (getActivity() == null)
							return;

						if (result != null && result.data != null
								&& result.resultCode == 0) {
							List<OutpatientRegistrationListInfo> list = result.data;
							if (mBol_RefreshDataList) {
								// Example: rows hold order 5 with status 1; page 0 brings order 5
								// with status 2 and order 7. The old order 5 is removed and the
								// new one appended, then order 7 is appended, so the list ends
								// with 5 (status 2) and 7.
								for (OutpatientRegistrationListInfo oListInfo : list) {
									// The flag is reset for each incoming item.
									boolean bolIsExists = false;
									// An explicit iterator lets the matching row be removed during
									// the scan without a ConcurrentModificationException.
									for(Iterator<OutpatientRegistrationListInfo> iterator=mDataList.iterator(); iterator.hasNext();)
									{
										OutpatientRegistrationListInfo oInfo = iterator.next();	
										if (oListInfo.order_id == oInfo.order_id) {
											bolIsExists = true;
											//订单状态有变化时，移除原先的订单。
											if(oListInfo.status != oInfo.status){
												iterator.remove();
												bolIsExists = false;
											}											
										}
									}
									// A row is added if it is not already present, either because it
									// is a new order or because its status changed.
									if (!bolIsExists) {
										mDataList.add(oListInfo);
									}
								}
								advancePastPageZero();
								
								mAdapter = new OutpatientRegistrationInfoDataListAdapter(getActivity(), mDataList);
								if (mAdapter.getCount() > 0) {
									mPLV_DataList.setAdapter(mAdapter);
									mPLV_DataList.getRefreshableView().setSelection(1);
								} else {
									mPLV_DataList.setAdapter(mEmptyAdapter);
								}
							} else {
								// Appended with no duplicate check; an empty page leaves the index
								// and adapter unchanged, so the next pull-up asks for the same
								// page.
								if (mDataList.addAll(list)) {
									mInt_PageIndex++;
									
									mAdapter = new OutpatientRegistrationInfoDataListAdapter(getActivity(), mDataList);
									if (mAdapter.getCount() > 0) {
										mPLV_DataList.setAdapter(mAdapter);
										// Scrolls to the row count saved by the pull-up handler.
										mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
									} else {
										mPLV_DataList.setAdapter(mEmptyAdapter);
									}
								}
							}
							// Cleared only on success, so a failed refresh is retried as page 0 by
							// the next pull.
							mBol_RefreshDataList = false;
						}else {
							// With a null result the message argument is an empty string.
							showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
						}
					}

					@Override
					public void onError(IAsyncCallback.ErrorInfo error) {
						stopLoading();
						// The refresh flag is left unchanged; only a message delayed by 300 ms is
						// posted to the inherited mUIHandler.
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
				// Uses the paging flags as they stand when the action arrives.
				getData();
			}
		}
	
	}

	
	/**
	 * Any of these three request codes returning RESULT_OK refreshes page 0 into the rows already
	 * shown, so the page index stays.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request codes are matched by their literal values.
			case 11019:
			case 11027: 
			case 11028:
				// Any other result code is ignored for these three requests.
				if(resultCode == Activity.RESULT_OK)
				{
					// Forcing the flag makes getData request page 0 and merge it into the current
					// rows.
					mBol_RefreshDataList = true;
					getData();
				}
				break;
			
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}
