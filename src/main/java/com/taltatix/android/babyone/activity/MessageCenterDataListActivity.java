/*
 * Shows a paged list of message-center entries for the type given in the launch intent. Paging
 * state comes from ActivityDataListBase: a refresh flag, page index, page size, a scroll position,
 * the empty adapter and a UI handler. A pull down, every onResume and every local broadcast on the
 * XGMessage action set the refresh flag and reload from page 0, replacing the list. A pull up
 * requests the current page index and appends the rows. The empty adapter is shown whenever the
 * list has no rows.
 */
package com.taltatix.android.babyone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.adapter.MessageCenterDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心列表
 */
public class MessageCenterDataListActivity extends ActivityDataListBase
		implements IActivityBase, View.OnClickListener {

	/**
	 * Int extra passed to the service as the message type; when absent, -1 is sent.
	 */
	public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";

	private TitleBarView mTitleBar;

	private int mInt_Ext_Type;

	/**
	 * Rows now shown. A refresh replaces this list with the server's list, and a load-more appends
	 * to it.
	 */
	private List<GetMessageCenterDataList.MessageDataList> mDataList = new ArrayList<GetMessageCenterDataList.MessageDataList>();
	private MessageCenterDataListAdapter mAdapter;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only reloads while the activity
	 * exists.
	 */
	private XGMessageDataReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_center_data_list);

		mInt_Ext_Type = getIntent().getIntExtra(EXTRA_DATA_TYPE, -1);

		bindView();
		setListener();
		initView();

		mReceiver = new XGMessageDataReceiver();
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mReceiver,
				new IntentFilter("com.taltatix.android.babyone.fragment.receiver.action.XGMessageReceiverAction"));
	}

	@Override
	public void bindView() {
		this.mTitleBar = (TitleBarView) this.findViewById(com.android.chatlib.R.id.mTitleBar);

		this.mPLV_DataList = (PullToRefreshListView) this
				.findViewById(R.id.mPLV_DataList);
	}

	@Override
	public void setListener() {
		this.mTitleBar.setLeftButtonAsFinish(this);

		// BOTH enables pull-down refresh and pull-up load-more on the same list.
		this.mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		this.mPLV_DataList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The refresh flag makes the next request ask for page 0 and makes its
						// result replace the list.
						mBol_RefreshDataList = true;

						mBol_ListViewScrollState = false;
						getDataListInfo();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mBol_ListViewScrollState = true;

						if (mDataList != null) {
							// Remembers the old row count so that, after appending, the list
							// scrolls to the first new row. For example, 20 rows loaded means the
							// selection is set to 20.
							mInt_ListViewPosition = mDataList.size();
						}
						getDataListInfo();
					}
				});
	}

	@Override
	public void initView() {
		this.mTitleBar.setTitleText("\u6d88\u606f\u4e2d\u5fc3");

		// Built with no data; the list shows the empty adapter until the first successful load.
		mAdapter = new MessageCenterDataListAdapter(this, null);
		mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_MESSAGE);
		this.mPLV_DataList.setAdapter(mEmptyAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads from page 0 every time the screen returns to the foreground, which includes the
		// first show after onCreate.
		mBol_RefreshDataList = true;
		getDataListInfo();
	}

	@Override
	public void onDestroy() {
		BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

	}

	public void getDataListInfo() {
		// A refresh asks for page 0 and then sets the index to 1. Each non-empty load-more
		// requests the current index and then adds one, so the requests run 0, 1, 2, and so on.
		AppService.getInstance().getMessageCenterDataListAsync(
				mInt_Ext_Type,
				mBol_RefreshDataList ? 0 : mInt_PageIndex,
				this.mInt_PageSize,
				new IAsyncCallback<ApiDataResult<List<GetMessageCenterDataList.MessageDataList>>>() {

					@Override
					public void onComplete(
							ApiDataResult<List<GetMessageCenterDataList.MessageDataList>> result) {
						// Stops the pull spinner on every completed call, including the failure
						// path below.
						mPLV_DataList.onRefreshComplete();

						// A null result, null data or non-zero resultCode shows a toast with the
						// server message, or an empty string when result is null. The list and
						// refresh flag are left unchanged.
						if (result == null || result.data == null
								|| result.resultCode != 0) {
							MessageCenterDataListActivity.this.showToast(
									getResources()
											.getString(
													R.string.common_text_load_data_fail,
													result != null ? result.resultMsg : ""));
							return;
						}

						List<GetMessageCenterDataList.MessageDataList> dataList = result.data;
						if (mBol_RefreshDataList) {
							mDataList = dataList;
							mInt_PageIndex = 1;
							mAdapter = new MessageCenterDataListAdapter(
									MessageCenterDataListActivity.this,
									mDataList);
							if (mAdapter.getCount() > 0) {
								mPLV_DataList.setAdapter(mAdapter);
								// After a refresh with rows, the list is scrolled to position 1.
								mPLV_DataList.getRefreshableView()
										.setSelection(1);
							} else {
								mPLV_DataList.setAdapter(mEmptyAdapter);
							}
						} else {
							// addAll returns false for an empty page, so the page index is not
							// advanced and the adapter is not rebuilt.
							if (mDataList.addAll(dataList)) {
								mInt_PageIndex = mInt_PageIndex + 1;

								mAdapter = new MessageCenterDataListAdapter(
										MessageCenterDataListActivity.this,
										mDataList);
								if (mAdapter.getCount() > 0) {
									mPLV_DataList.setAdapter(mAdapter);
									mPLV_DataList.getRefreshableView()
											.setSelection(mInt_ListViewPosition);
								} else {
									mPLV_DataList.setAdapter(mEmptyAdapter);
								}
							}
						}

						// Cleared only after a successful response, so later pull-ups append
						// instead of replacing.
						mBol_RefreshDataList = false;
					}

					@Override
					public void onError(ErrorInfo error) {
						// Sends message 3 to the base-class handler after 300 ms; this path
						// neither stops the spinner nor clears the refresh flag.
						mUIHandler
								.sendEmptyMessageDelayed(
										3,
										300);
					}

				});
	}

	private class XGMessageDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while canUpdateUI is false are dropped rather than queued.
			if (!MessageCenterDataListActivity.this.canUpdateUI()) {
				return;
			}

			mBol_RefreshDataList = true;
			getDataListInfo();
		}
	}
}
