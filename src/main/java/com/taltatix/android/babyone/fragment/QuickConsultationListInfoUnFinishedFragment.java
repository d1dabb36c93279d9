/*
 * Shows a paged, pull-to-refresh list of quick consultation orders, fetched through AppService
 * with a first argument of 0. onCreateView assigns the list view, attaches the pull handlers and
 * runs initView, which starts the first getData. Pulling down sets the inherited refresh flag so
 * that the reply to page 0 replaces every row. Pulling up records the current row count, requests
 * mInt_PageIndex and appends the reply. The cached instance is dropped in onDestroy.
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
import com.taltatix.android.babyone.adapter.QuickConsultationListInfoDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.QuickConsultationListInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 进行中的快速问诊列表
 */

public class QuickConsultationListInfoUnFinishedFragment extends FragmentBase_DataList implements IFragmentBase
{
	private List<QuickConsultationListInfo> mDataList = new ArrayList<QuickConsultationListInfo>();			//数据集
	private QuickConsultationListInfoDataListAdapter mAdapter;								//快速问诊适配器

	/**
	 * Cached instance: newInstance() returns the same fragment until it is destroyed.
	 */
	private static QuickConsultationListInfoUnFinishedFragment mFragment;

	class RefrechDataListReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any other action is ignored. A match reloads with the current refresh flag, so it
			// may replace the rows or append the next page.
			if (intent.getAction().equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST"))			//刷新快速问诊列表
				getData();
		}
	}

	public static QuickConsultationListInfoUnFinishedFragment newInstance()
	{
		if (mFragment == null)
			mFragment = new QuickConsultationListInfoUnFinishedFragment();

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
		// The check stops a stale fragment being destroyed from clearing a newer cached instance.
		if (mFragment == this)
			mFragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_my_quick_consultation_unfinished, null);

		// bindView has to come first, since setListener and initView use the mPLV_DataList it
		// assigns.
		this.bindView(view);			//绑定事件
		this.setListener();
		this.initView();

		return view;
	}

	@Override
	public void bindView(View view)
	{
		mPLV_DataList = (PullToRefreshListView) view.findViewById(R.id.mPLV_DataList);			//PullToRefreshListView
	}

	@Override
	public void setListener()
	{
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)			//下拉刷新
			{
				// Setting the refresh flag sends getData down the page-0 replace path.
				mBol_RefreshDataList = true;
				mBol_ListViewScrollState = false;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)						//上拉刷新
			{
				mBol_ListViewScrollState = true;
				if (mDataList != null)
					mInt_ListViewPosition = mDataList.size();

				getData();
			}
		});
	}

	@Override
	public void initView()
	{
		if (this.getActivity() != null)			//初始化
		{
			// The index starts at 0 and the rows start empty, so the first reply is appended, and
			// the empty adapter shows until it arrives.
			mInt_PageIndex = 0;					//下标
			mDataList = new ArrayList<QuickConsultationListInfo>();
			mAdapter = new QuickConsultationListInfoDataListAdapter(this.getActivity(), null);				//快速问诊适配

			mEmptyAdapter = new EmptyAdapter(this.getActivity(), EmptyAdapter.MODE_HAVE_NOT_DATA);					//无数据信息
			mPLV_DataList.setAdapter(mEmptyAdapter);

			getData();
		}
	}

	/** 
	 * 获取快速问诊列表
	 */
	public void getData()
	{
		if (this.getActivity() != null)			//获取快速问诊
		{
			// A refresh always asks for page 0. Otherwise the stored index is used, for example
			// page 1 after the first non-empty load.
			long pageIndex = mBol_RefreshDataList ? 0 : mInt_PageIndex;

			showLoading(this.getActivity());			//显示加载

			AppService.getInstance().getQuickConsultationListAsync(0,pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<QuickConsultationListInfo>>>()
			{
				@Override
				public void onComplete(ApiDataResult<List<QuickConsultationListInfo>> result)
				{
					// The loading spinner and the pull indicator are closed before the activity
					// check, so they end even when the fragment is detached.
					stopLoading();
					mPLV_DataList.onRefreshComplete();
					if (getActivity() == null)
						return;
					if (result != null && result.data != null && result.resultCode == 0)
					{
						List<QuickConsultationListInfo> lists = result.data;
						if (mBol_RefreshDataList)
						{
							// A refresh replaces the rows with page 0, so orders that finished
							// leave the list and new ones take the server's order; the next
							// load-more asks for page 1. The flag is reset for each incoming item.
							mDataList.clear();
							boolean bolIsExists = false;
							for (QuickConsultationListInfo oListInfo : lists)
							{
								bolIsExists = false;
								// The list was just cleared, so this scan sees only items taken
								// earlier from this same reply and drops repeated order_ids within
								// one page: [5, 5, 8] becomes [5, 8].
								for (QuickConsultationListInfo oInfo : mDataList)
								{
								    if (oListInfo.order_id == oInfo.order_id)
								    	bolIsExists = true;
								}
								if(!bolIsExists){
									mDataList.add(oListInfo);
								}
							}
							mInt_PageIndex = 1;
							mAdapter = new QuickConsultationListInfoDataListAdapter(QuickConsultationListInfoUnFinishedFragment.this.getActivity(), mDataList);
							
							if (mAdapter.getCount() > 0)
							{
								mPLV_DataList.setAdapter(mAdapter);
								mPLV_DataList.getRefreshableView().setSelection(1);			//显示
							}
							else
								mPLV_DataList.setAdapter(mEmptyAdapter);			//无数据
						}
						
						else if (mDataList.addAll(lists))
						{
							// An empty page makes ArrayList.addAll return false, so the index does
							// not advance and the adapter is not rebuilt.
							mInt_PageIndex++;
							mAdapter = new QuickConsultationListInfoDataListAdapter(QuickConsultationListInfoUnFinishedFragment.this.getActivity(), mDataList);

							if (mAdapter.getCount() > 0)
							{
								mPLV_DataList.setAdapter(mAdapter);
								mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);			//显示
							}
							else
								mPLV_DataList.setAdapter(mEmptyAdapter);			//无数据
						}

						// A failed reply skips this step, so the flag stays set and the next
						// getData asks for page 0 again.
						mBol_RefreshDataList = false;
					}
					else
						showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
				}

				@Override
				public void onError(IAsyncCallback.ErrorInfo error)
				{
					stopLoading();

					// On error the rows, page index and flags are left unchanged.
					mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300);
				}
			});
		}
	}
}
