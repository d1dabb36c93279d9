/*
 * initView first shows the tab names without counts, then selectType(TYPE_ALL) loads the first
 * page. Tab clicks and the pull-down and pull-up listeners set the paging fields inherited from
 * ActivityDataListBase and call getDataListInfo, which requests one page of mInt_Type. A valid
 * reply replaces or extends mDataList and rebuilds the adapter, then calls getUnreadNumber.
 * getUnreadNumber refreshes the tab counts and marks that page's unread messages as read on the
 * server. The type is captured for each request, so a reply that arrives after the tab has changed
 * is discarded.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.adapter.doctor.DoctorMessageCenterDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生消息中心: system messages (100), patients' thanks (101) and comments (102), all kinds or one
 * at a time. The tabs show the unread count of each kind; the messages a page shows are then
 * marked read.
 */
public class DoctorMessageCenterActivity extends ActivityDataListBase implements IActivityBase, View.OnClickListener {
	/** 全部类型 */
	private static final int TYPE_ALL = -1;

	private TitleBarView mTitleBar;
	private TextView mTv_TabAll, mTv_Tab100, mTv_Tab101, mTv_Tab102;

	/** 当前显示的消息类型: -1 全部, 100 系统消息, 101 心意, 102 评论 */
	private int mInt_Type = TYPE_ALL;

	/**
	 * Replaced with a new list on a type change and on pull-down rather than cleared, so an
	 * adapter built over the old list keeps its own reference.
	 */
	private List<GetMessageCenterDataList.MessageDataList> mDataList = new ArrayList<GetMessageCenterDataList.MessageDataList>();
	private DoctorMessageCenterDataListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_message_center);
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mTv_TabAll = (TextView) findViewById(R.id.mTv_TabAll);
		mTv_Tab100 = (TextView) findViewById(R.id.mTv_Tab100);
		mTv_Tab101 = (TextView) findViewById(R.id.mTv_Tab101);
		mTv_Tab102 = (TextView) findViewById(R.id.mTv_Tab102);
		mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mTv_TabAll.setOnClickListener(this);
		mTv_Tab100.setOnClickListener(this);
		mTv_Tab101.setOnClickListener(this);
		mTv_Tab102.setOnClickListener(this);

		// BOTH turns on pull-down to reload the first page and pull-up to load the next page.
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down requests page 0 whatever mInt_PageIndex is, and the reply then
				// replaces the list.
				mBol_RefreshDataList = true;
				mBol_ListViewScrollState = false;
				getDataListInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mBol_ListViewScrollState = true;
				// Remembers where the list ends now, so after the longer list gets a new adapter
				// the view scrolls back to the first new row.
				mInt_ListViewPosition = mDataList.size();
				getDataListInfo();
			}
		});
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_doctor_message_center_title));
		mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_HAVE_NOT_DATA);
		mPLV_DataList.setAdapter(mEmptyAdapter);
		// With null every count is 0, so the tabs show bare names until the counts arrive.
		showUnread(null);
		selectType(TYPE_ALL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mTv_TabAll:
				selectType(TYPE_ALL);
				break;
			case R.id.mTv_Tab100:
				selectType(100);
				break;
			case R.id.mTv_Tab101:
				selectType(101);
				break;
			case R.id.mTv_Tab102:
				selectType(102);
				break;
			default:
				break;
		}
	}

	/** 切换消息类型: 从第 0 页重新加载 */
	private void selectType(int type) {
		mInt_Type = type;
		// Exactly one tab is marked selected, the one matching type.
		mTv_TabAll.setSelected(type == TYPE_ALL);
		mTv_Tab100.setSelected(type == 100);
		mTv_Tab101.setSelected(type == 101);
		mTv_Tab102.setSelected(type == 102);
		// Starts over at page 0 in append mode on a new empty list, and shows the empty adapter
		// until the reply comes in.
		mInt_PageIndex = 0;
		mBol_RefreshDataList = false;
		mDataList = new ArrayList<GetMessageCenterDataList.MessageDataList>();
		mPLV_DataList.setAdapter(mEmptyAdapter);
		getDataListInfo();
	}

	private void getDataListInfo() {
		// Captured so the callback can tell whether the tab changed while the request was pending.
		final int intType = mInt_Type;
		AppService.getInstance().getDoctorMessageCenterDataListAsync(intType, mBol_RefreshDataList ? 0 : mInt_PageIndex, mInt_PageSize,
				new IAsyncCallback<ApiDataResult<List<GetMessageCenterDataList.MessageDataList>>>() {
					@Override
					public void onComplete(ApiDataResult<List<GetMessageCenterDataList.MessageDataList>> result) {
						// Called before the type check so the pull indicator stops even when the
						// reply is dropped.
						mPLV_DataList.onRefreshComplete();
						// A reply for a kind no longer shown is dropped
						if (intType != mInt_Type) {
							return;
						}
						// A null or failed reply leaves the list, page index and adapter
						// unchanged.
						if (result == null || result.data == null || result.resultCode != 0) {
							showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
							return;
						}
						List<GetMessageCenterDataList.MessageDataList> dataList = result.data;
						if (mBol_RefreshDataList) {
							// 下拉刷新: 第 0 页替换当前列表
							mDataList = dataList;
							// Page 0 has just been loaded, so the next pull-up asks for page 1.
							mInt_PageIndex = 1;
							mAdapter = new DoctorMessageCenterDataListAdapter(DoctorMessageCenterActivity.this, mDataList);
							if (mAdapter.getCount() > 0) {
								mPLV_DataList.setAdapter(mAdapter);
								mPLV_DataList.getRefreshableView().setSelection(1);
							} else {
								mPLV_DataList.setAdapter(mEmptyAdapter);
							}
						} else if (mDataList.addAll(dataList)) {
							mInt_PageIndex = mInt_PageIndex + 1;
							mAdapter = new DoctorMessageCenterDataListAdapter(DoctorMessageCenterActivity.this, mDataList);
							mPLV_DataList.setAdapter(mAdapter);
							mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
						}
						// Cleared on every accepted reply, so later pulls append unless a
						// pull-down sets the flag again.
						mBol_RefreshDataList = false;
						// Only the page just received is passed on, so only those messages are
						// marked read.
						getUnreadNumber(dataList);
					}

					@Override
					public void onError(ErrorInfo error) {
						// A failed request leaves the list as it is and posts
						// HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER to the inherited handler after 300
						// ms.
						mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300);
					}
				});
	}

	/** 取得各类型未读数并显示; 然后把刚显示的未读消息标为已读 */
	private void getUnreadNumber(final List<GetMessageCenterDataList.MessageDataList> shownList) {
		AppService.getInstance().getDoctorMessageCenterDataAsync(new IAsyncCallback<ApiDataResult<GetMessageCenterDataList>>() {
			@Override
			public void onComplete(ApiDataResult<GetMessageCenterDataList> result) {
				if (result != null && result.resultCode == 0 && result.data != null) {
					// The counts are requested before this page is marked read below, so they can
					// still include its messages.
					showUnread(result.data.listUnread);
				}
				// Marking runs only when the count request completes, whether or not it succeeded;
				// onError below does nothing, so if that request fails these messages stay unread.
				for (GetMessageCenterDataList.MessageDataList message : shownList) {
					if (message.unread == 1) {
						// Sent with no callback and not awaited; the local flag is cleared at
						// once, so a later pass over the same list skips the message.
						AppService.getInstance().UpdatePushMessageStatusAsync(-1, message.message_id, null);
						message.unread = 0;
					}
				}
			}

			@Override
			public void onError(ErrorInfo error) {
			}
		});
	}

	/** 标签文字: 类型名, 有未读时加上未读数, 如 "系统消息(2)" */
	private void showUnread(List<GetMessageCenterDataList.MessageUnreadList> unreadList) {
		// intAll adds up every entry, including types outside 100–102, while each tab takes its
		// own type's count; entries {100:2, 101:0, 105:3} give All 5 and the system tab 2. If a
		// type appears twice, All adds both counts and the tab keeps the last one.
		int intAll = 0, int100 = 0, int101 = 0, int102 = 0;
		if (unreadList != null) {
			for (GetMessageCenterDataList.MessageUnreadList unread : unreadList) {
				intAll += unread.unread;
				switch (unread.type) {
					case 100:
						int100 = unread.unread;
						break;
					case 101:
						int101 = unread.unread;
						break;
					case 102:
						int102 = unread.unread;
						break;
					default:
						break;
				}
			}
		}
		mTv_TabAll.setText(tabText(R.string.activity_doctor_message_center_all, intAll));
		mTv_Tab100.setText(tabText(R.string.activity_doctor_message_center_item100, int100));
		mTv_Tab101.setText(tabText(R.string.activity_doctor_message_center_item101, int101));
		mTv_Tab102.setText(tabText(R.string.activity_doctor_message_center_item102, int102));
	}

	private String tabText(int nameId, int unread) {
		String name = getString(nameId);
		// A count of 0 or below shows the bare name; otherwise the unread format string receives
		// the name and the count.
		return unread > 0 ? getResourceString(R.string.activity_doctor_message_center_unread, name, unread) : name;
	}
}
