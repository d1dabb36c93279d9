/*
 * Shows unfinished orders as a paged pull-to-refresh list, fetched from AppService with a first
 * argument of 0. onCreateView binds the list, sets the pull listeners and runs initView, which
 * resets paging and makes the first getData call. Pull-down sets the refresh flag, so the callback
 * replaces the rows with page 0. Pull-up records the row count, so the callback appends the next
 * page and scrolls to it. onDestroy drops the cached instance, so a later newInstance builds a new
 * one.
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
import com.taltatix.android.babyone.adapter.QuickQuestionListInfoDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.QuickQuestionListInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 未完成订单列表
 *
 */
public class QuickQuestionListInfoUnFinishedFragment extends FragmentBase_DataList implements IFragmentBase {
	
	/**
	 * Cached across calls, so newInstance hands back the same fragment until it is destroyed.
	 */
	private static QuickQuestionListInfoUnFinishedFragment mFragment = null;
	
	/**
	 * 列表数据
	 */
	private List<QuickQuestionListInfo> mDataList;
	
	/**
	 * 列表适配器
	 */
	private QuickQuestionListInfoDataListAdapter mAdapter;
	
	public static QuickQuestionListInfoUnFinishedFragment newInstance() {
		if (mFragment == null) {
			mFragment = new QuickQuestionListInfoUnFinishedFragment();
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_quick_question_unfinished, null);
		
		// bindView must come first, because setListener and initView both use mPLV_DataList.
		bindView(view);
		setListener();
		initView();
		
		return view;
	}
	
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
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
				// Makes the next result a refresh, and getData requests page 0.
				mBol_RefreshDataList = true;
				mBol_ListViewScrollState = false;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mBol_ListViewScrollState = true;
				if(mDataList != null){
					// The row count before the load becomes the scroll target once the new page is
					// appended; with 15 rows the list selects position 15.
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
			// A new list is made on each view creation, so rows from an earlier view are not kept.
			mDataList = new ArrayList<QuickQuestionListInfo>();
			mAdapter = new QuickQuestionListInfoDataListAdapter(getActivity(), null);
			mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_HAVE_NOT_DATA);
			// Placeholder shown until a load returns rows.
			mPLV_DataList.setAdapter(mEmptyAdapter);

			getData();
		}
		
	}
	
	public void getData() {
		
		if(getActivity() != null){
			//如果是刷新，则从0开始获取数据，如果加载更多，则从末尾开始获取数据。
			long pageIndex = 0;
			// A refresh always asks for page 0, while paging asks for the page counter, which
			// advances after a non-empty append, and is 1 after a refresh.
			if (!mBol_RefreshDataList) {
				pageIndex = mInt_PageIndex;
			}
			
			showLoading(getActivity());
			// pageIndex is fixed when the request is sent, and the branch that handles the result
			// depends on the refresh flag when it returns.
			AppService.getInstance().getQuickQuestionListAsync(0, pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<QuickQuestionListInfo>>>() {
				
				@Override
				public void onComplete(ApiDataResult<List<QuickQuestionListInfo>> result) {
					stopLoading();
					// Closes the pull indicator even when the result is then dropped because the
					// fragment has no activity.
					mPLV_DataList.onRefreshComplete();
					if (getActivity() == null)
						return;
					// On failure the refresh flag stays set, so the next getData, a pull-up
					// included, asks for page 0 again.
					if (result != null && result.data != null && result.resultCode == 0) {
						List<QuickQuestionListInfo> lists = result.data;
						if (mBol_RefreshDataList) {
							
							// A refresh replaces the rows with page 0, so orders that finished
							// leave the list and changed ones show their new status; the next
							// load-more asks for page 1.
							mDataList.clear();
							for(QuickQuestionListInfo oListInfo : lists){
								boolean bolIsExists = false;
								// The list was just cleared, so this only drops repeats within the
								// fetched page; fetched [A, B, A] gives [A, B], keeping the first.
								for(QuickQuestionListInfo oInfo : mDataList){
									if(oListInfo.order_id == oInfo.order_id){
										bolIsExists = true;
									}
								}
								
								if(!bolIsExists){
									mDataList.add(oListInfo);
								}
							}
							mInt_PageIndex = 1;
							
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
								
							// Reached only when addAll added rows. An empty page leaves the page
							// counter unchanged, so pulling up again requests the same page.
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
					// Errors leave the rows and the refresh flag unchanged, and a message reaches
					// the inherited handler after 300 ms.
					mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300L);
				}
			});
		}
		
	}

}
