/*
 * Shows a paged list of quick-question orders fetched from AppService with type argument 1, using
 * pull-to-refresh. Pulling down reloads page 0 and replaces the rows. Pulling up requests
 * mInt_PageIndex and appends, then scrolls to where the new rows begin. Both paths go through
 * getData, whose callback reads mBol_RefreshDataList to choose between replacing and appending. It
 * then sets a new list adapter when there are rows, or the empty adapter when there are none.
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

public class QuickQuestionListInfoFinishedFragment extends FragmentBase_DataList implements IFragmentBase
{

	private static QuickQuestionListInfoFinishedFragment mFragment  = null;
	/**
	 * Rows in the server's order. A refresh drops entries whose order_id repeats within the
	 * response; appending keeps every row.
	 */
	private List<QuickQuestionListInfo> mDataList = null;

	private QuickQuestionListInfoDataListAdapter mAdapter = null;
	
	/**
	 * A single shared instance until it is destroyed; state such as mDataList and the page index
	 * persists across reuse.
	 */
	public static QuickQuestionListInfoFinishedFragment newInstance()
	{
		if (mFragment == null)
		{
			mFragment = new QuickQuestionListInfoFinishedFragment();
		}
		return mFragment;
	}

	/**
	 * Lets go of the shared instance with its views and activity once the screen is gone, so the
	 * next newInstance() makes a fresh fragment.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mFragment == this)
			mFragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_my_quick_question_finished, null);
		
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

		// BOTH enables pull-down and pull-up together, each routed to its own callback below.
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pull-down marks a refresh so the response replaces the rows instead of being
				// appended.
				mBol_RefreshDataList = true;
				mBol_ListViewScrollState = false;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// mBol_RefreshDataList is not set here, so after a completed load it is false and
				// the response is appended.
				mBol_ListViewScrollState = true;

				if (mDataList != null)
				{
					// The old row count becomes the scroll target for the first appended row; with
					// 20 rows loaded, the selection after append is 20.
					mInt_ListViewPosition = mDataList.size();
				}
				
				getData();
			}
		});
		
	}

	@Override
	public void initView()
	{
		if(this.getActivity() != null)
		{
			// With the page index at 0, the first getData requests page 0 whether or not the
			// refresh flag is set.
			mInt_PageIndex = 0;
			mDataList = new ArrayList<>();
			// Created with null data; the first successful response replaces it with an adapter
			// over mDataList.
			mAdapter = new QuickQuestionListInfoDataListAdapter(this.getActivity(), null);
	  		
			mEmptyAdapter = new EmptyAdapter(this.getActivity(), EmptyAdapter.MODE_HAVE_NOT_DATA);
			mPLV_DataList.setAdapter(mEmptyAdapter);
			getData();
		}
	}
	
	public void getData()
	{
		if(this.getActivity() != null)
		{
			if(!mBol_RefreshDataList)
			{
				long lngLastID = 0;
				if (mInt_PageIndex > 0)
				{
					lngLastID = mInt_PageIndex;
				}
			}
			showLoading(this.getActivity());

			// The page argument is 0 on refresh and mInt_PageIndex otherwise. For example, after a
			// refresh the index is 1, so a pull-up requests page 1 and on success advances the
			// index to 2.
			AppService.getInstance().getQuickQuestionListAsync(1, mBol_RefreshDataList ? 0 : mInt_PageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<QuickQuestionListInfo>>>() {
				@Override
				public void onComplete(ApiDataResult<List<QuickQuestionListInfo>> result)
				{
					stopLoading();
					// Runs before the attachment check, so the pull indicator resets even when the
					// fragment has left its activity.
					mPLV_DataList.onRefreshComplete();
					if (getActivity() == null)
						return;
					// A null result, null data or non-zero resultCode shows a failure toast with
					// the server message, or "" when the result is null. The refresh flag stays
					// set, so the next getData also requests page 0 and replaces the rows.
					if (result != null && result.data != null && result.resultCode == 0)
					{
						List<QuickQuestionListInfo> lists = result.data;
						//初始化数据
						if(mBol_RefreshDataList)
						{
							// A refresh replaces the rows with page 0, in the server's order; the
							// next load-more asks for page 1.
							mDataList.clear();
							for(QuickQuestionListInfo oListInfo : lists)
							{
								boolean bolIsExists = false;

								// Because the list was just cleared, this only catches order_id
								// values repeated inside the response itself.
								for(QuickQuestionListInfo oInfo : mDataList)
								{
									if(oListInfo.order_id == oInfo.order_id)
									{
										bolIsExists = true;
									}
								}
								if(!bolIsExists)
								{
									mDataList.add(oListInfo);
								}
							}
							mInt_PageIndex = 1;
							mAdapter = new QuickQuestionListInfoDataListAdapter(getActivity(), mDataList);

							// When the list is empty, the empty adapter is shown.
							if(mAdapter.getCount() > 0)
							{
								mPLV_DataList.setAdapter(mAdapter);
								mPLV_DataList.getRefreshableView().setSelection(1);
							}
							else
							{
								mPLV_DataList.setAdapter(mEmptyAdapter);
							}
						}
						else 
						{
							// addAll returns false for an empty page, so the index does not
							// advance and that same page is requested again on the next pull-up.
							boolean flag = mDataList.addAll(lists);
							if(flag)
							{
								mInt_PageIndex++;
								mAdapter = new QuickQuestionListInfoDataListAdapter(getActivity(), mDataList);

								if(mAdapter.getCount() > 0)
								{
									mPLV_DataList.setAdapter(mAdapter);
									mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
								}
								else
								{
									mPLV_DataList.setAdapter(mEmptyAdapter);
								}
							}
						}
						
						// Reset only after a successful response.
						mBol_RefreshDataList = false;
					}
					else
					{
						showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
					}
				}

				@Override
				public void onError(IAsyncCallback.ErrorInfo error)
				{
					stopLoading();
					// On error the flags and page index are left unchanged; the message posted to
					// mUIHandler after 300 ms handles what follows.
					mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300);
				}
			});
		}
	}
	/**
	 * Calls getData with whatever refresh flag is current, so it appends the next page unless a
	 * refresh is still pending.
	 */
	class RefrechDataListReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			//删除之后刷新界面
			if(intent.getAction().equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST")){
				getData();
			}
		}
		
	}
	
}
