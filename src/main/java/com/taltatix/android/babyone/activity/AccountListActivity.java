/*
 * Lists account entries page by page inside a pull-to-refresh list, filtered by the type and
 * current-month flag passed in the intent. Pulling down reloads page 0 and merges new rows by
 * order id; pulling up fetches the stored page and appends it. The paging fields, adapters,
 * loading, toast and handler helpers come from ActivityDataListBase, which this class drives
 * through those shared fields.
 */
package com.taltatix.android.babyone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.AsyncCallbackWrapper;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.adapter.AccountListDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.AccountListInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class AccountListActivity extends ActivityDataListBase implements
		IActivityBase {
	public static final String EXTRA_DATA_BALANCE = "EXTRA_DATA_BALANCE";
	public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
	public static final String EXTRA_DATA_CURRENT_MONTH = "EXTRA_DATA_CURRENT_MONTH";
	private TitleBarView mTitleBar;
	private double mDbl_Extra_Balance;
	private int mInt_Type;
	private int mInt_CurrentMonth;
	private List<AccountListInfo> mDataList = new ArrayList<AccountListInfo>();
	private AccountListDataListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_list);

		// Extras are read before initView because the title and the first request depend on them.
		// Type defaults to -1 and the month flag to 0, and both defaults leave the title without a
		// month suffix.
		mDbl_Extra_Balance = getIntent().getDoubleExtra(
				EXTRA_DATA_BALANCE, 0.00);
		mInt_Type = getIntent().getIntExtra(EXTRA_DATA_TYPE, -1);
		mInt_CurrentMonth = getIntent().getIntExtra(
				EXTRA_DATA_CURRENT_MONTH, 0);
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		mPLV_DataList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mBol_RefreshDataList = true;
						mBol_ListViewScrollState = false;
						getDataListInfo();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Remembers the current row count, so the list can scroll back to the
						// first newly appended row after the page arrives.
						mBol_ListViewScrollState = true;
						if (mDataList != null) {
							mInt_ListViewPosition = mDataList.size();
						}
						getDataListInfo();
					}
				});
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_account_list_title));
		// The title becomes the current month in parentheses followed by a bill label only when
		// the month flag is 1 and the type is 1, 2 or 3. Any other combination keeps the plain
		// title.
		if (mInt_CurrentMonth == 1) {
			String strCurrentMonth = DateTimeUtil
					.getMonth(System.currentTimeMillis() / 1000);
			switch (mInt_Type) {
			case 1:
				mTitleBar
						.setTitleText("("
								+ getResourceString(
										R.string.common_text_month_value,
										strCurrentMonth) + ")"
								+ getResourceString(R.string.activity_doctor_my_bills_item01));
				break;
			case 2:
				mTitleBar
						.setTitleText("("
								+ getResourceString(
										R.string.common_text_month_value,
										strCurrentMonth) + ")"
								+ getResourceString(R.string.activity_doctor_my_bills_item02));
				break;
			case 3:
				mTitleBar
						.setTitleText("("
								+ getResourceString(
										R.string.common_text_month_value,
										strCurrentMonth) + ")"
								+ getResourceString(R.string.activity_doctor_my_bills_item03));
				break;
			}
		}
		mAdapter = new AccountListDataListAdapter(this, null);
		mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_MONEY_INFO);
		mPLV_DataList.setAdapter(mEmptyAdapter);
		getDataListInfo();
	}

	/***
	 * 获取消费清单 数据列表
	 */
	public void getDataListInfo() {
		// A pull-down refresh always asks for page 0; otherwise the stored page index is
		// requested.
		long pageIndex = 0;
		if (!mBol_RefreshDataList) {
			pageIndex = mInt_PageIndex;
		}
		showLoading(this);
		AppService.getInstance().getAccountListAsync(mInt_CurrentMonth,
				mInt_Type, pageIndex, mInt_PageSize,
				new AsyncCallbackWrapper<ApiDataResult<List<AccountListInfo>>>() {

					@Override
					public void onComplete(
							ApiDataResult<List<AccountListInfo>> result) {
						stopLoading();
						mPLV_DataList.onRefreshComplete();
						if (result != null && result.data != null
								&& result.resultCode == 0) {
							List<AccountListInfo> accountLists = result.data;
							if (mBol_RefreshDataList) {
								// An incoming row is kept only if no row already in mDataList has
								// the same order_id. Rows added earlier in this loop count too, so
								// repeats inside one page are also dropped. Existing rows stay,
								// and new ones go to the end.
								for (AccountListInfo accountListInfo : accountLists) {
									boolean bolIsExists = false;
									for (AccountListInfo aInfo : mDataList) {// 数据过滤
										if (aInfo.order_id
												.equals(accountListInfo.order_id)) {
											bolIsExists = true;
										}
									}
									if (!bolIsExists) {
										mDataList.add(accountListInfo);
									}
								}
								advancePastPageZero();
								mAdapter = new AccountListDataListAdapter(
										AccountListActivity.this, mDataList);
								// A fresh adapter is built over the whole list each time. With no
								// rows, the empty adapter is shown instead.
								if (mAdapter.getCount() > 0) {
									mPLV_DataList.setAdapter(mAdapter);
									mPLV_DataList.getRefreshableView()
											.setSelection(1);
								} else {
									mPLV_DataList
											.setAdapter(mEmptyAdapter);
								}
							} else {
								// addAll returns false for an empty page, so the page index
								// advances and the list redraws only when rows actually arrived.
								if (mDataList.addAll(accountLists)) {
									mInt_PageIndex++;
									mAdapter = new AccountListDataListAdapter(
											AccountListActivity.this, mDataList);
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
							// The refresh flag is cleared only after a successful result, so a
							// failed pull-down stays marked as a refresh.
							mBol_RefreshDataList = false;
							super.onComplete(result);
						} else {
							// A null result, null data or a non-zero resultCode shows the
							// load-failure toast. The message is empty when the result itself is
							// null.
							showToast(getResources().getString(
									R.string.common_text_load_data_fail,
									result != null ? result.resultMsg : ""));
						}
					}

					@Override
					public void onError(IAsyncCallback.ErrorInfo error) {
						stopLoading();
						// On error, HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER goes to mUIHandler after
						// 300 ms; unlike onComplete, this path does not call onRefreshComplete.
						mUIHandler
								.sendEmptyMessageDelayed(
										HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300);
						super.onError(error);
					}
				});
	}

	class RefrechDataListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the delete-child refresh action triggers a reload, using whatever refresh flag
			// and page index are current.
			if (intent
					.getAction()
					.equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST")) {
				getDataListInfo();
			}
		}
	}
}
