/*
 * Lists the comments on a doctor's orders, paged from AppService with pull-down refresh and
 * pull-up load-more. getData picks page 0 or mInt_PageIndex from the inherited refresh flag. On
 * success it merges page 0 into mDataList by order_id, or appends the page and advances the index.
 * It then rebuilds DoctorCommentsDataListAdapter and swaps it in, falling back to the empty
 * adapter when there are no rows. The first load is started at the end of initView, once the
 * listeners and the empty adapter are in place.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.adapter.doctor.DoctorCommentsDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.DoctorOrderComments;
import com.taltatix.android.babyone.model.DoctorOrderComments.OrderCommentsList;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生评论列表
 */
public class DoctorCommentsDataListActivity extends ActivityDataListBase implements IActivityBase
{
	/** 标题 */
	private TitleBarView mTitleBar;

	public DoctorInfo mDoctorInfo;
	
	/**
	 * When this is null, getData leaves the masked phone number and the user name empty.
	 */
	public LoginUser mLoginUser;

	/** Extra - 数据: 医生数据 */
	public static final String	EXTRA_DATA_DOCTOR	= "EXTRA_DATA_DOCTOR";

	/** 订单评论 数据列表 */
	private List<OrderCommentsList> mDataList = new ArrayList<OrderCommentsList>();

	/**
	 * Starts over a null list in initView and is replaced after each successful refresh or each
	 * load-more that adds rows.
	 */
	private DoctorCommentsDataListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_comments_info);
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView()
	{
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);
	}

	@Override
	public void setListener()
	{
		mTitleBar.setLeftButtonAsFinish(this);
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		/** 拉动刷新 */
		mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mBol_RefreshDataList = true;
				mBol_ListViewScrollState = false;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mBol_ListViewScrollState = true;
				if (null != mDataList)
				{
					// Saved so the load-more callback can select this position after the new page
					// is appended.
					mInt_ListViewPosition = mDataList.size();
				}
				getData();
			}
		});
	}

	@Override
	public void initView()
	{
		mTitleBar.setTitleText(getString(R.string.activity_doctor_comments_data_list_title));
		mAdapter = new DoctorCommentsDataListAdapter(this, null);
		mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_RECEIVE_EVALUATE);
		mPLV_DataList.setAdapter(mEmptyAdapter);
		// Started only after the listeners and the empty adapter are set up.
		getData();
	}
	

	/** 取得数据 */
	private void getData()
	{
		// Page 0 on a pull-down, otherwise the page held in mInt_PageIndex.
		long requestPageIndex = 0L;
		if (!mBol_RefreshDataList)
		{
			requestPageIndex = mInt_PageIndex;
		}
		AppService.getInstance().getDoctorCommentsListAsync(requestPageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<DoctorOrderComments>>()
		{
			@Override
			public void onComplete(final ApiDataResult<DoctorOrderComments> value)
			{
				stopLoading();
				mPLV_DataList.onRefreshComplete();
				if (null != value && null != value.data && value.resultCode == 0)
				{
					DoctorOrderComments orderCommentsLists = value.data;
					String phoneNO = "";
					String userName = "";
					if (mLoginUser != null)
					{
						// Only an 11-character mobile number is masked, keeping the first three
						// and last four characters: 12345678901 becomes 123****8901. Any other
						// length leaves phoneNO empty.
						if (!TextUtils.isEmpty(mLoginUser.mobile) && mLoginUser.mobile.length() == 11)
						{
							phoneNO = mLoginUser.mobile.substring(0, 3) + "****" + mLoginUser.mobile.substring(7, 11);
						}
						if (!TextUtils.isEmpty(mLoginUser.username))
						{
							userName = mLoginUser.username;
						}
					}
					/** 拉动刷新 */
					if (mBol_RefreshDataList)
					{
						// Keeps only comments whose order_id, compared with ==, matches none
						// already held; held 5,6 and page 6,7 leave 5,6,7, with new entries added
						// at the end.
						for (OrderCommentsList orderCommentsListTemp : orderCommentsLists.list)
						{
							boolean bolIsExists = false;
							OrderCommentsList orderCommentsInfoTemp = orderCommentsListTemp;
							for (OrderCommentsList orderCommentsListTemp2 : mDataList)
							{
								if (orderCommentsListTemp2.order_id == orderCommentsInfoTemp.order_id)
								{
									bolIsExists = true;
								}
							}
							if (!bolIsExists)
							{
								mDataList.add(orderCommentsInfoTemp);
							}

						}
						advancePastPageZero();
						mAdapter = new DoctorCommentsDataListAdapter(DoctorCommentsDataListActivity.this, mDataList);
						if (mAdapter.getCount() > 0)
						{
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
						// addAll returns false for an empty page, so the index does not move and
						// the next pull-up requests the same page again; an index of 3 with no
						// rows back stays 3.
						if (mDataList.addAll(orderCommentsLists.list))
						{
							mInt_PageIndex++;
							mAdapter = new DoctorCommentsDataListAdapter(DoctorCommentsDataListActivity.this, mDataList);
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
					// Cleared only on success. After a non-zero resultCode or onError the flag
					// stays set, so the next pull-up also asks for page 0 and merges.
					mBol_RefreshDataList = false;
				}
				else
				{
					// A null result puts an empty message into the toast.
					showToast(getResources().getString(R.string.common_text_load_data_fail, null != value ? value.resultMsg : ""));
				}
			}

			@Override
			public void onError(IAsyncCallback.ErrorInfo error)
			{
				stopLoading();
				// Unlike the success path, this does not end the pull animation directly; it
				// queues HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER on the inherited handler 300 ms
				// later.
				mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300);
			}
		});
	}
}
