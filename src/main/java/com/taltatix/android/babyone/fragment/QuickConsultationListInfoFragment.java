/*
 * Shows a paged, pull-to-refresh list of quick consultation orders, fetched through AppService
 * with a first argument of -1. onCreateView assigns the list view, attaches the pull handlers and
 * runs initView, which starts the first getData. The pull handlers set inherited flags and the
 * list position before calling getData, and the response callback reads and updates them. A
 * pull-down requests page 0 and merges it into the rows by order_id, while a pull-up requests
 * mInt_PageIndex and appends the reply.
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
import com.taltatix.android.babyone.adapter.QuickConsultationListInfoDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.QuickConsultationListInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 快速问诊列表
 */

public class QuickConsultationListInfoFragment extends FragmentBase_DataList implements IFragmentBase
{
	private List<QuickConsultationListInfo> mDataList = new ArrayList<QuickConsultationListInfo>();			//数据集
	private QuickConsultationListInfoDataListAdapter mAdapter;								//快速问诊适配器

	/**
	 * Once set, this instance is returned by every later newInstance call.
	 */
	private static QuickConsultationListInfoFragment mFragment;

	class RefrechDataListReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// On a match, getData runs with whatever refresh flag is set at that moment, so it may
			// either merge page 0 or append the next page.
			if (intent.getAction().equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST"))			//刷新快速问诊列表
				getData();
		}
	}

	public static QuickConsultationListInfoFragment newInstance()
	{
		if (mFragment == null)
			mFragment = new QuickConsultationListInfoFragment();

		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_my_quick_consultation_list, null);

		// bindView must run first because setListener and initView both use the mPLV_DataList it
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
			// With the index and rows reset and the refresh flag unset, the first reply is
			// appended to an empty list, and the empty adapter shows until then.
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
			// For example, after initView the index is 0, so page 0 is requested, and a non-empty
			// reply moves the index to 1 for the next pull-up. A pull-down always asks for page 0.
			long pageIndex = mBol_RefreshDataList ? 0 : mInt_PageIndex;

			showLoading(this.getActivity());			//显示加载

			AppService.getInstance().getQuickConsultationListAsync(-1,pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<QuickConsultationListInfo>>>()
			{
				@Override
				public void onComplete(ApiDataResult<List<QuickConsultationListInfo>> result)
				{
					// The spinner and the pull indicator end before the activity check, so they
					// stop even when the fragment is detached.
					stopLoading();
					mPLV_DataList.onRefreshComplete();
					if (getActivity() == null)
						return;
					if (result != null && result.data != null && result.resultCode == 0)
					{
						List<QuickConsultationListInfo> lists = result.data;
						if (mBol_RefreshDataList)
						{
							// An incoming order whose order_id and status both match a row is
							// skipped, one whose status changed replaces its old row at the end,
							// and an unknown one is appended. For example, rows [7/status 1] plus
							// incoming [7/status 2, 9] give [7/status 2, 9].
							for (QuickConsultationListInfo oListInfo : lists)
							{
								// The flag is reset for each incoming item.
								boolean bolIsExists = false;
								for (Iterator<QuickConsultationListInfo> iterator = mDataList.iterator(); iterator.hasNext();)
								{
									QuickConsultationListInfo oInfo = iterator.next();
								    if (oListInfo.order_id == oInfo.order_id)
								    {
								    	bolIsExists = true;
								    	if(oListInfo.status!=oInfo.status){
								    		iterator.remove();
								    		bolIsExists = false;
								    	}
								    }
								}
								if(!bolIsExists){
									mDataList.add(oListInfo);
								}
							}
							advancePastPageZero();
							mAdapter = new QuickConsultationListInfoDataListAdapter(QuickConsultationListInfoFragment.this.getActivity(), mDataList);
							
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
							// ArrayList.addAll returns false for an empty page, so an empty reply
							// neither advances the index nor rebuilds the adapter.
							mInt_PageIndex++;
							mAdapter = new QuickConsultationListInfoDataListAdapter(QuickConsultationListInfoFragment.this.getActivity(), mDataList);

							if (mAdapter.getCount() > 0)
							{
								mPLV_DataList.setAdapter(mAdapter);
								mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);			//显示
							}
							else
								mPLV_DataList.setAdapter(mEmptyAdapter);			//无数据
						}

						// Only a successful reply clears the flag, so after a failure the next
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

					// On error the rows and flags stay as they were.
					mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300);
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any of these three request codes with RESULT_OK reloads page 0 through the refresh-merge
		// path; the rows stay, so the page index stays too.
		switch (requestCode)
		{
		case 11019:			// 重新刷新列表
		case 11027:
		case 11028:
			if (resultCode == Activity.RESULT_OK)
			{
				mBol_RefreshDataList = true;
				getData();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
