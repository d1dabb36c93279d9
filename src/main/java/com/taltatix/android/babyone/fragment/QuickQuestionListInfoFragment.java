/*
 * Shows the quick-question orders as a paged pull-to-refresh list, fetched from AppService with a
 * first argument of -1. onCreateView registers a broadcast receiver, binds the list view, sets the
 * pull listeners and runs initView, which resets state and makes the first getData call.
 * Pull-down, pull-up and the broadcast all lead to getData. Its callback either merges page 0 into
 * the held rows by order_id or appends the next page, then rebuilds the adapter. Results from
 * screens started with request codes 11019, 11027, 11028 and 11040 change the status of the
 * matching order in place.
 */
package com.taltatix.android.babyone.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.taltatix.android.babyone.adapter.QuickQuestionListInfoDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.QuickQuestionListInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickQuestionListInfoFragment extends FragmentBase_DataList implements IFragmentBase {
	
	/**
	 * Assigned only in newInstance, so every call after the first returns the same fragment.
	 */
	private static QuickQuestionListInfoFragment mFragment = null;
	
	/**
	 * 列表数据
	 */
	private List<QuickQuestionListInfo> mDataList;
	
	/**
	 * 列表适配器
	 */
	private QuickQuestionListInfoDataListAdapter mAdapter;
	
	/**
	 * Created again on each onCreateView and passed to the inherited registerViewReceiver.
	 */
	private RefrechDataListReceiver mRefrechDataListReceiver;
	
	public static QuickQuestionListInfoFragment newInstance() {
		if (mFragment == null) {
			mFragment = new QuickQuestionListInfoFragment();
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout parameters are not applied here.
		View view = inflater.inflate(R.layout.fragment_my_quick_question_list, null);
		
		//注册广播
		mRefrechDataListReceiver = new RefrechDataListReceiver();
		registerViewReceiver(mRefrechDataListReceiver, new IntentFilter("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST"));
		
		// bindView must run first, because setListener and initView both use mPLV_DataList.
		bindView(view);
		setListener();
		initView();
		
		return view;
	}
	
	/**
	 * Calls getData without changing the refresh flag, so unless a refresh is pending it requests
	 * the current page counter, not page 0.
	 */
	class RefrechDataListReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String strBroadCastName = intent.getAction();
			if(strBroadCastName.equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST")){
				getData();
			}
		}
		
	}

	@Override
	public void bindView(View view) {
		mPLV_DataList = (PullToRefreshListView) view.findViewById(R.id.mPLV_DataList);
	}

	@Override
	public void setListener() {
		// BOTH turns on pull-down for refreshing and pull-up for loading more.
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
				// Marks the next result as a refresh, so getData requests page 0 and the callback
				// merges the rows instead of appending them.
				mBol_RefreshDataList = true;
				mBol_ListViewScrollState = false;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mBol_ListViewScrollState = true;
				if(mDataList != null){
					// Remembers the row count so the list can scroll to the first new row after
					// the append; with 20 rows held it selects position 20.
					mInt_ListViewPosition = mDataList.size();
				}
				getData();
			}
		});
	}

	@Override
	public void initView() {
		
		if(getActivity() != null){
			mInt_PageIndex = 0;
			// The callback adds to this list, so it must exist before getData runs.
			mDataList = new ArrayList<QuickQuestionListInfo>();
			mAdapter = new QuickQuestionListInfoDataListAdapter(getActivity(), null);
			mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_HAVE_NOT_DATA);
			// The empty-state adapter stays until a load returns at least one row.
			mPLV_DataList.setAdapter(mEmptyAdapter);

			getData();
		}
		
	}
	
	public void getData() {
		
		if(getActivity() != null){
			//如果是刷新，则从0开始获取数据，如果加载更多，则从末尾开始获取数据。
			long pageIndex = 0;
			// A refresh always asks for page 0, while paging asks for the page counter, which
			// advances after a non-empty append, and leaves 0 after a refresh.
			if (!mBol_RefreshDataList) {
				pageIndex = mInt_PageIndex;
			}
			
			showLoading(getActivity());
			// pageIndex is fixed when the request is sent, but the branch that handles the result
			// depends on the refresh flag when it returns.
			AppService.getInstance().getQuickQuestionListAsync(-1, pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<QuickQuestionListInfo>>>() {
				
				@Override
				public void onComplete(ApiDataResult<List<QuickQuestionListInfo>> result) {
					stopLoading();
					// The pull indicator is closed before the activity check, so it also closes
					// when the result is then dropped.
					mPLV_DataList.onRefreshComplete();
					if (getActivity() == null)
						return;
					// A null result, null data or nonzero resultCode goes to the toast branch. The
					// refresh flag stays set, so the next getData asks for page 0 again.
					if (result != null && result.data != null && result.resultCode == 0) {
						List<QuickQuestionListInfo> lists = result.data;
						if (mBol_RefreshDataList) {
							
							// The flag is reset for each fetched item.
							for(QuickQuestionListInfo oListInfo : lists){
								boolean bolIsExists = false;
								Iterator<QuickQuestionListInfo> mIterator = mDataList.iterator();
								while(mIterator.hasNext()){
									QuickQuestionListInfo oInfo = mIterator.next();
									// Trace: held [A status 1, B status 2] and fetched [B status
									// 3, C]. B's status differs, so the old B is removed and the
									// new one is appended, giving [A, B, C]. Held rows missing
									// from the fetched page stay.
									if(oListInfo.order_id == oInfo.order_id){
										bolIsExists = true;
										if(oListInfo.status != oInfo.status){
											mIterator.remove();
											bolIsExists = false;
										}
									}
								}
								
								// A fetched order is appended when no match is still held, either
								// because it is new or because its old entry was just removed.
								if(!bolIsExists){
									mDataList.add(oListInfo);
								}
							}
							// Runs after the merge, and its effect on the page counter decides
							// which page the next load-more requests.
							advancePastPageZero();
							
							// A new adapter is built on each successful load instead of notifying
							// the old one.
							mAdapter = new QuickQuestionListInfoDataListAdapter(getActivity(), mDataList);
							if (mAdapter.getCount() > 0) {
								mPLV_DataList.setAdapter(mAdapter);
								mPLV_DataList.getRefreshableView().setSelection(1);
							} else {
								mPLV_DataList.setAdapter(mEmptyAdapter);
							}
						} else {
							//合并列表数据
							if (mDataList.addAll(lists)) {
								//分页递增
								mInt_PageIndex++;
								
							// Reached only when addAll added rows, so an empty page leaves the
							// page counter and adapter as they were.
							mAdapter = new QuickQuestionListInfoDataListAdapter(getActivity(), mDataList);
							if (mAdapter.getCount() > 0) {
								mPLV_DataList.setAdapter(mAdapter);

								// Scrolls to the row count saved by onPullUpToRefresh.
								mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
							} else {
								mPLV_DataList.setAdapter(mEmptyAdapter);
							}
							}
						}
						// Cleared only after a successful result.
						mBol_RefreshDataList = false;
					} else {
						// resultMsg fills the format argument, or an empty string when result is
						// null.
						showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
					}
				}
				
				@Override
				public void onError(IAsyncCallback.ErrorInfo error) {
					stopLoading();
					// Errors leave the list and the refresh flag unchanged, and a message reaches
					// the inherited handler after 300 ms.
					mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300L);
				}
			});
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each handled code writes a fixed status to every row whose order_id matches the returned
		// extra, then redraws the list.
		switch (requestCode) {
		case 11019:
			if(resultCode == Activity.RESULT_OK && mDataList != null && mDataList.size() > 0 && data != null){
				// -1 is used when the extra is absent, which matches only a row whose order_id is
				// -1.
				long lngOrderID = data.getLongExtra("EXTRA_DATA_ORDER_ID", -1);
				for(int i = 0;i < mDataList.size();i++){
					if(lngOrderID == mDataList.get(i).order_id){
						mDataList.get(i).status = 2;
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 11027:
			if (resultCode == Activity.RESULT_OK && mDataList != null && mDataList.size() > 0 && data != null) {
				long lngOrderID = data.getLongExtra("EXTRA_DATA_ORDER_ID", -1);
				for(int i = 0;i < mDataList.size();i++){
					if(lngOrderID == mDataList.get(i).order_id){
						mDataList.get(i).status = 10;
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 11028:
			if(resultCode == Activity.RESULT_OK && data != null && mDataList != null && mDataList.size() > 0){
				long lngOrderID = data.getLongExtra("EXTRA_DATA_ORDER_ID", -1);
				for(int i = 0;i < mDataList.size();i++){
					if(lngOrderID == mDataList.get(i).order_id){
						mDataList.get(i).status = 9;
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 11040:
			if(resultCode == Activity.RESULT_OK && mDataList != null && mDataList.size() > 0 && data != null){
				long lngOrderID = data.getLongExtra("EXTRA_DATA_ORDER_ID", -1);
				for(int i = 0;i < mDataList.size();i++){
					if(lngOrderID == mDataList.get(i).order_id){
						mDataList.get(i).status = 2;
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			// For other codes the superclass handler runs here in addition to the call at the top
			// of the method.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

}
