/*
 * Shows a doctor's comments in a pull-to-refresh list and loads them page by page from the API.
 * onCreate reads the doctor from the intent and the current user, then calls bindView, setListener
 * and initView in that order; initView shows the empty adapter and starts the first load. A
 * pull-down refresh sets the refresh flag so the next request asks for page 0 and merges its rows
 * by order_id. A pull-up records the current row count as the scroll target and requests the
 * current page index, appending the rows. Every successful response installs a new adapter over
 * the shared mDataList, and a failed response shows a toast.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.adapter.OrderCommentsDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.model.OrderComments;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生评论列表
 * 
 */
public class OrderCommentsDataListActivity extends ActivityDataListBase implements
		IActivityBase {

	/**
	 * Intent key for the DoctorInfo to show; callers must supply it, because every request reads
	 * mDoctorInfo.id.
	 */
	public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";

	public DoctorInfo mDoctorInfo;

	public LoginUser mLoginUser;

	private TitleBarView mTitleBar;

	/**
	 * Rows gathered across all loaded pages; both pull directions add to this one list, and each
	 * new adapter is built over it.
	 */
	private List<OrderComments.OrderCommentsList> mDataList = new ArrayList<>();

	private OrderCommentsDataListAdapter mAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comments_info);
		mDoctorInfo = (DoctorInfo) getIntent()
				.getSerializableExtra(EXTRA_DATA_DOCTOR);
		mLoginUser = AppService.getInstance().getCurrentUser();

		// bindView must run first, because setListener and initView use the views it looks up.
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = findViewById(com.android.chatlib.R.id.mTitleBar);
		mPLV_DataList = findViewById(R.id.mPLV_DataList);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		mPLV_DataList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// The flag makes getOrderCommentsDataList request page 0 and take the
						// merge branch; it is cleared only after a successful response.
						mBol_RefreshDataList = true;
						mBol_ListViewScrollState = false;
						getOrderCommentsDataList();
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						mBol_ListViewScrollState = true;
						if (mDataList != null) {
							// With 20 rows already loaded, the target is 20, so after the next
							// page is appended the list is moved to position 20.
							mInt_ListViewPosition = mDataList.size();
						}
						getOrderCommentsDataList();
					}
				});
	}

	@Override
	public void initView() {
		mTitleBar
				.setTitleText(getString(R.string.activity_order_comments_data_list_title));
		mAdapter = new OrderCommentsDataListAdapter(this, null);

		// The empty adapter is shown until a load returns at least one row.
		mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_EVALUATE_LIST);
		mPLV_DataList.setAdapter(mEmptyAdapter);
		getOrderCommentsDataList();
	}

	/**
	 * Loads one page of comments (page 0 on a pull-down refresh, else the current page index) and
	 * rebuilds the adapter from the whole accumulated list.
	 */
	private void getOrderCommentsDataList() {
		AppService.getInstance().getOrderCommentsListAsync(
				mDoctorInfo.id,
				mBol_RefreshDataList ? 0 : mInt_PageIndex,
				mInt_PageSize,
				new IAsyncCallback<ApiDataResult<OrderComments>>() {

					@Override
					public void onComplete(
							final ApiDataResult<OrderComments> result) {
						// Both indicators are stopped before the result is checked, so they also
						// stop when the response is a failure.
						stopLoading();
						mPLV_DataList.onRefreshComplete();
						if (result != null && result.data != null
								&& result.resultCode == 0) {
							OrderComments orderCommentsLists = result.data;

							// On a pull-down refresh, only comments whose order_id is not already
							// in the list are appended, so repeated refreshes do not duplicate
							// rows; the page index moves past page 0 if it was still on it.
							if (mBol_RefreshDataList) {
								for (OrderComments.OrderCommentsList orderCommentsInfo : orderCommentsLists.list) {
									boolean bolIsExists = false;
									for (OrderComments.OrderCommentsList orderComments : mDataList) {
										// Rows count as the same comment when their order_id
										// values are equal, whatever their other fields.
										if (orderComments.order_id ==  orderCommentsInfo.order_id) {
											bolIsExists = true;
										}
									}
									if (!bolIsExists) {
										mDataList.add(orderCommentsInfo);
									}
								}
								advancePastPageZero();
								mAdapter = new OrderCommentsDataListAdapter(
										OrderCommentsDataListActivity.this,
										mDataList);
								if (mAdapter.getCount() > 0) {
									mPLV_DataList.setAdapter(mAdapter);
									mPLV_DataList.getRefreshableView()
											.setSelection(1);
								} else {
									mPLV_DataList.setAdapter(mEmptyAdapter);
								}
							} else {
								// addAll returns false for an empty page, so the page index stays
								// put and the adapter is not rebuilt when a page brings no rows.
								if (mDataList
										.addAll(orderCommentsLists.list)) {
									mInt_PageIndex++;

									mAdapter = new OrderCommentsDataListAdapter(
											OrderCommentsDataListActivity.this,
											mDataList);
									if (mAdapter.getCount() > 0) {
										mPLV_DataList.setAdapter(mAdapter);
										mPLV_DataList
												.getRefreshableView()
												.setSelection(
														mInt_ListViewPosition);
									} else {
										mPLV_DataList
												.setAdapter(mEmptyAdapter);
									}
								}
							}
							mBol_RefreshDataList = false;
						} else {
							// A null result shows the message with an empty string in place of the
							// server text.
							showToast(getResources().getString(
									R.string.common_text_load_data_fail,
									result != null ? result.resultMsg : ""));
						}
					}

					@Override
					public void onError(
							final com.android.commonlib.IAsyncCallback.ErrorInfo error) {
						stopLoading();
						// No toast on error; the base handler gets
						// HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER after 300 ms.
						mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300);
					}
				});
	}

}
