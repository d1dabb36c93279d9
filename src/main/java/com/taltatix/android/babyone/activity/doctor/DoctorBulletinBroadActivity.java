/*
 * Shows a doctor's notice list that pages from AppService and can open the notice-writing screen.
 * requestNet picks the page from the inherited mBol_RefreshDataList flag. On success its callback
 * either merges page 0 into mDatas by id (pull-down) or appends the page and bumps mInt_PageIndex
 * (pull-up). It then rebuilds DoctorBulletinBroadAdapter over mDatas and swaps it in, or swaps in
 * the empty adapter when there are no rows. mDatas, the paging flags and noMessageTextView are
 * shared by the pull listeners, the callback and onActivityResult, and a successful return from
 * the writing screen clears the list and reloads from page 0.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.adapter.doctor.DoctorBulletinBroadAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorNoticeData;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorBulletinBroadActivity extends ActivityDataListBase implements IActivityBase, View.OnClickListener
{

	private TitleBarView	mTitleBar;
	private TextView		noMessageTextView;
	/** 从其它界面过来 -- 写公告 */
	public static final int	FROM_WRITE_NOTICE	= 0x0000;
	/** 从其它界面过来 -- 列表子项 */
	public static final int	FROM_LIST_ITEM		= 0x0001;

	/** 类型 */
	public static final String	FROM_TYPE	= "fromType";

	/** 公告数据 */
	private List<DoctorNoticeData> mDatas = new ArrayList<DoctorNoticeData>();

	private DoctorBulletinBroadAdapter mAdapter;

	private TextView writeNoticeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bulletin_broad);
		// Must run first: requestNet and setListener use mPLV_DataList and writeNoticeTextView,
		// which stay null until they are bound.
		bindView();
		requestNet();
		setListener();
		// Installs the empty-state adapter, which stays until a successful load produces rows.
		initView();
	}

	@Override
	public void bindView()
	{
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		noMessageTextView = (TextView) findViewById(R.id.activity_bulletin_broad_no_message_textView);
		writeNoticeTextView = (TextView) findViewById(R.id.activity_bulletin_broad_write_broad_textView);
		mPLV_DataList = (PullToRefreshListView) findViewById(R.id.activity_bulletin_broad_listView);
	}

	@Override
	public void setListener()
	{
		writeNoticeTextView.setOnClickListener(this);
		mTitleBar.setLeftButtonAsFinish(this);
		// BOTH turns on pull-down for refreshing and pull-up for loading the next page.
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		/** 拉动刷新 */
		mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Makes requestNet ask for page 0 and merge by id instead of appending, so
				// mInt_PageIndex only moves, to 1, if it was still 0.
				mBol_RefreshDataList = true;
				mBol_ListViewScrollState = false;
				requestNet();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mBol_ListViewScrollState = true;
				if (null != mDatas)
				{
					// Saved so the load-more callback can select this position once the next page
					// is appended; for example, 20 held notices give position 20.
					mInt_ListViewPosition = mDatas.size();
				}
				requestNet();
			}
		});

	}

	@Override
	public void initView()
	{
		mTitleBar.setTitleText(getResourceString(R.string.activity_bulletin_broad_title));
		mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_BULLENTIN_BROAD);
		mPLV_DataList.setAdapter(mEmptyAdapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_bulletin_broad_write_broad_textView:
			// 去到写公告
			HashMap<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put(FROM_TYPE, FROM_WRITE_NOTICE);
			// 11035 is the request code that onActivityResult checks, and the map passes
			// FROM_WRITE_NOTICE under FROM_TYPE.
			IntentUtil.newIntentForResult(this, DoctorWriteNoticeActivity.class, dataMap, 11035);
			break;

		default:
			break;
		}

	}

	/** 请求网络 */
	private void requestNet()
	{
		// Page 0 on a pull-down, otherwise mInt_PageIndex; for example, with the index at 2 a
		// pull-up asks for page 2.
		long requestPageIndex = 0L;
		if (!mBol_RefreshDataList)
		{
			requestPageIndex = mInt_PageIndex;
		}

		showLoading(DoctorBulletinBroadActivity.this);

		AppService.getInstance().getDoctorNoticeListAsync(requestPageIndex, mInt_PageSize,
				new IAsyncCallback<ApiDataResult<List<DoctorNoticeData>>>()
				{

					@Override
					public void onComplete(final ApiDataResult<List<DoctorNoticeData>> value)
					{
						// Both outcomes hide the loading indicator and end the pull animation
						// before anything else.
						stopLoading();
						mPLV_DataList.onRefreshComplete();
						if (null != value && null != value.data && value.resultCode == 0)
						{
							List<DoctorNoticeData> mDataList = value.data;
							/** 拉动刷新 */
							if (mBol_RefreshDataList)
							{
								// Keeps only notices whose id matches none already held, compared
								// with ==; held ids 1,2,3 and page ids 3,4 leave 1,2,3,4. New
								// notices go to the end, and each one scans all of mDatas.
								for (DoctorNoticeData UserDoctorData : mDataList)
								{
									boolean bolIsExists = false;
									for (DoctorNoticeData adapterData : mDatas)
									{
										if (UserDoctorData.id == adapterData.id)
										{
											bolIsExists = true;
										}
									}
									if (!bolIsExists)
									{
										mDatas.add(UserDoctorData);
									}
								}
								advancePastPageZero();
								mAdapter = new DoctorBulletinBroadAdapter(DoctorBulletinBroadActivity.this, mDatas, noMessageTextView);
								if (mAdapter.getCount() > 0)
								{
									// A refresh always selects row 1, while a load-more selects
									// the saved position.
									mPLV_DataList.setAdapter(mAdapter);
									((ListView) mPLV_DataList.getRefreshableView()).setSelection(1);
								}
								else
								{
									mPLV_DataList.setAdapter(mEmptyAdapter);
								}
							}
							else
							{
								// addAll returns false for an empty page, so the index and adapter
								// stay as they were and the next pull-up asks for the same page;
								// an index of 2 with no rows back stays 2.
								if (mDatas.addAll(mDataList))
								{
									mInt_PageIndex++;
									mAdapter = new DoctorBulletinBroadAdapter(DoctorBulletinBroadActivity.this, mDatas, noMessageTextView);
									if (mAdapter.getCount() > 0)
									{
										mPLV_DataList.setAdapter(mAdapter);
										((ListView) mPLV_DataList.getRefreshableView()).setSelection(mInt_ListViewPosition);
									}
									else
									{
										mPLV_DataList.setAdapter(mEmptyAdapter);
									}
								}
							}

							// Cleared here on success and in onError; after a pull-down with a
							// non-zero resultCode the next pull-up still asks for page 0.
							mBol_RefreshDataList = false;
							// Only the success path updates the placeholder text; failures leave
							// it as it was.
							if (mDatas.size() == 0)
							{
								noMessageTextView.setVisibility(View.VISIBLE);
							}else{
								noMessageTextView.setVisibility(View.GONE);
							}
						}
						else
						{
							// A null result puts an empty message into the toast; onError shows no
							// toast at all.
							showToast(getResources().getString(R.string.common_text_load_data_fail, null != value ? value.resultMsg : ""));
						}
					}

					@Override
					public void onError(IAsyncCallback.ErrorInfo error)
					{
						stopLoading();
						mPLV_DataList.onRefreshComplete();
						mBol_RefreshDataList = false;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11035 && resultCode == Activity.RESULT_OK)
		{
			// With the list cleared, the index at 0 and no pull-down pending, the reload fetches
			// page 0, appends it, and moves the index to 1 if it had rows.
			mInt_PageIndex = 0;
			mDatas.clear();
			requestNet();
		}
	}
	
	/** 广播接收器 -- 根据操作刷新数据列表 */
	class RefrechDataListReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String actionName = intent.getAction();
			// Reloads with the current paging state, so unless a pull-down is pending it fetches
			// page mInt_PageIndex and appends it.
			if (actionName.equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST"))
			{
				requestNet();
			}
		}
	}
}
