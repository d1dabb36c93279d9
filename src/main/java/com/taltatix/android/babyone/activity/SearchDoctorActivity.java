/*
 * Screen for searching doctors by keyword, with a per-user search history kept through
 * UserDbService. onCreate binds views, attaches listeners and then loads the stored history
 * asynchronously into the history list. A search can start from the keyboard's search key, the
 * right-hand button or a history row; each goes through searchData, which records a new non-empty
 * query, resets paging and calls getSearchData. getSearchData asks AppService for one page of
 * doctors and then either merges the results by id (refresh) or appends them and advances the page
 * index (load more). The refresh flag, page index, page size and empty adapter are inherited state
 * shared between these two methods and the pull-to-refresh listener.
 */
package com.taltatix.android.babyone.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.ListViewHeightUtil;
import com.android.commonlib.utils.UnitUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltatix.android.babyone.adapter.SearchActivityMenuListAdapter;
import com.taltatix.android.babyone.adapter.SearchDoctorDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.db.UserDbService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.SearchHistoryData;
import com.taltatix.android.babyone.view.PopupWindowView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnEditorActionListener so the soft keyboard's search action on the text field
 * triggers the same search as the search button.
 */
public class SearchDoctorActivity extends ActivityDataListBase implements
		IActivityBase, TextView.OnEditorActionListener {
	/**
	 * 页面控件
	 */
	private PullToRefreshScrollView mPRSV_DataList;// 数据容器
	private LinearLayout mLL_SearchHistory;// Layout容器
	private EditText mEdt_SearchText;
	private RelativeLayout mRL_Clear;
	private RelativeLayout mRL_LeftContainer;
	private RelativeLayout mRL_RightContainer;
	private ListView mLv_DataList_SearchHistory;// 数据列表
	private LinearLayout mLL_DoctorInfo;
	private ListView mLv_DataList_DoctorInfo;// 数据列表
	private TextView mTv_ClearSearchHistory;
	private TextView mTv_EmptyData;
	/**
	 * 变量控件
	 */
	private SearchDoctorDataListAdapter mAdapter_DoctorInfo;
	private SearchActivityMenuListAdapter mAdapter;
	/**
	 * Starts empty, then is replaced by the list the database returns, so any adapter built before
	 * that callback wraps a list that is no longer this field.
	 */
	private List<SearchHistoryData> mSearchHistoryList = new ArrayList<SearchHistoryData>();
	/**
	 * Accumulated doctor results: cleared for each new search, merged by id on refresh, and
	 * appended to when loading more.
	 */
	private List<DoctorInfo> mDataList = new ArrayList<DoctorInfo>();
	private InputMethodManager mInputMethodManager;
	private PopupWindowView mPopupWindowView;
	protected SearchDoctorActivity.UIHandler mUIHandler = new UIHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_doctor);
		mInputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_CITY");
		intentFilter
				.addAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_DEPARTMENT");
		intentFilter
				.addAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_FILTER_TYPE");
		intentFilter
				.addAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_ORDER_TYPE");

		// bindView must run first, because setListener and initView dereference the views it looks
		// up.
		bindView();
		setListener();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void bindView() {
		mPRSV_DataList = (PullToRefreshScrollView) findViewById(R.id.mPRSV_DataList);
		mLL_SearchHistory = (LinearLayout) findViewById(R.id.mLL_SearchHistory);
		mEdt_SearchText = (EditText) findViewById(R.id.mEdt_SearchText);
		mRL_Clear = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Clear);
		mRL_LeftContainer = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_LeftContainer);
		mRL_RightContainer = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_RightContainer);
		mLv_DataList_SearchHistory = (ListView) findViewById(R.id.mLv_DataList_SearchHistory);
		mLL_DoctorInfo = (LinearLayout) findViewById(R.id.mLL_DoctorInfo);
		mLv_DataList_DoctorInfo = (ListView) findViewById(R.id.mLv_DataList_DoctorInfo);
		mTv_ClearSearchHistory = (TextView) findViewById(R.id.mTv_ClearSearchHistory);
		mTv_EmptyData = (TextView) findViewById(R.id.mTv_EmptyData);
	}

	@Override
	public void setListener() {
		mRL_LeftContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchDoctorActivity.this.setResult(RESULT_CANCELED);
				SearchDoctorActivity.this.finish();
			}
		});
		mTv_ClearSearchHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete runs asynchronously; the list on screen stays unchanged until the
				// callback arrives, and stays unchanged if the delete fails.
				UserDbService.getCurrentUserInstance()
						.deleteAllSearchHistoryListAsync(
								new IAsyncCallback<Void>() {
									@Override
									public void onComplete(Void result) {
										// Only the in-memory list is cleared, and only after the
										// database delete succeeds; the adapter is then notified.
										mSearchHistoryList.clear();
										if (mAdapter != null) {
											mAdapter.notifyDataSetChanged();
										}
									}

									@Override
									public void onError(ErrorInfo error) {

									}
								});
			}
		});
		mRL_Clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") fires the text watcher synchronously, which hides the history panel
				// and the clear and search buttons; the later showSearchHistoryDataList then
				// reopens only the history panel.
				mEdt_SearchText.setText("");
				// With 8 stored entries the list is capped at the height of 5 rows; with 3 entries
				// it wraps its content.
				if(mSearchHistoryList != null
						&& mSearchHistoryList.size() > 5){
					ListViewHeightUtil.setListViewHeightBasedOnChildrenAmount(
							mLv_DataList_SearchHistory,5);
				}else{
					// 设置ListView的长与宽
							ViewGroup.LayoutParams paramsListView = mLv_DataList_SearchHistory
									.getLayoutParams();
							paramsListView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							mLv_DataList_SearchHistory
									.setLayoutParams(paramsListView);
				}
				// 设置LinearLayout的长与宽
				ViewGroup.LayoutParams params = mLL_SearchHistory.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				mLL_SearchHistory.setLayoutParams(params);
				
				mInputMethodManager.showSoftInput(mEdt_SearchText,
						InputMethodManager.SHOW_FORCED);
				showSearchHistoryDataList();
			}
		});
		mEdt_SearchText.setOnEditorActionListener(this);
		mEdt_SearchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchHistoryDataList();
				showSearchHistoryContainer();
			}
		});
		mEdt_SearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Non-empty text shows the history panel and the clear and search buttons; emptied
				// text hides all of them.
				if (editable.length() > 0) {
					showSearchHistoryDataList();
					showSearchHistoryContainer();
				} else {
					hideSearchHistoryDataList();
					hideSearchHistoryContainer();
				}
			}
		});
		mRL_RightContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchData(mEdt_SearchText.getText().toString());
			}
		});
		mLv_DataList_SearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mSearchHistoryList != null
						&& mSearchHistoryList.get(position) != null){
					// Setting the text fires the watcher, which shows the panels; searchData then
					// runs, and its result callback hides them again.
					mEdt_SearchText.setText(mSearchHistoryList.get(position).SearchData);
					searchData(mEdt_SearchText.getText().toString()); 
				}
			}
		});

		// With the mode DISABLED no pull gesture starts, so the two callbacks below run only if
		// the mode is changed.
		mPRSV_DataList.setMode(PullToRefreshBase.Mode.DISABLED);
		mPRSV_DataList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The refresh flag makes getSearchData request page 0 and merge the
						// results by doctor id instead of appending them.
						mBol_RefreshDataList = true;
						mBol_ListViewScrollState = false;

						getSearchData(mEdt_SearchText.getText().toString(),
								-1, -1, -1, -1, "", "", "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						mBol_ListViewScrollState = true;
						// The current row count is saved so that, after appending, the list can
						// scroll to the first newly loaded row.
						if (mDataList != null)
							mInt_ListViewPosition = mDataList.size();

						getSearchData(mEdt_SearchText.getText().toString(),
								-1, -1, -1, -1, "", "", "");
					}
				});
	}

	@Override
	public void initView() {
		// The panels start hidden, then the history panel is shown at once while the database read
		// is still pending; the rows appear when the callback fills the adapter.
		hideSearchHistoryContainer();
		hideSearchHistoryDataList();
		mPopupWindowView = new PopupWindowView(this); 
		getSearchHistoryDataList();// 获取搜索历史信息
		showSearchHistoryDataList();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every action, not just search, returns true, so the editor's default handling of all
		// actions is consumed.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			searchData(mEdt_SearchText.getText().toString());
			break;
		default:
			return true;
		}
		return true;
	}

	private void showSearchHistoryDataList() {
		mLL_SearchHistory.setVisibility(View.VISIBLE);
	}

	private void hideSearchHistoryDataList() {
		mLL_SearchHistory.setVisibility(View.GONE);
	}

	/**
	 * Here "container" means the clear and search buttons, not a layout that holds the history.
	 */
	private void showSearchHistoryContainer() {
		mRL_Clear.setVisibility(View.VISIBLE);
		mRL_RightContainer.setVisibility(View.VISIBLE);
	}

	private void hideSearchHistoryContainer() {
		mRL_Clear.setVisibility(View.GONE);
		mRL_RightContainer.setVisibility(View.GONE);
	}

	private void showDoctorInfoLayoutContainer() {
		mLL_DoctorInfo.setVisibility(View.VISIBLE);
	}

	private void hideDoctorInfoLayoutContainer() {
		mLL_DoctorInfo.setVisibility(View.GONE);
	}

	private void showDoctorInfoEmptyContainer() {
	}

	private void hideDoctorInfoEmptyContainer() {
		mTv_EmptyData.setVisibility(View.GONE);
	}

	/**
	 * 设置数据列表无数据时的Adapter
	 */
	private void setEmptyDataListAdapter() {
		// A placeholder adapter fills the results list while it is empty; its height is set from
		// the rows and 86dp converted to pixels.
		mEmptyAdapter = new EmptyAdapter(SearchDoctorActivity.this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR);
		mLv_DataList_DoctorInfo.setAdapter(mEmptyAdapter);
		// 设置ListView的长与宽
		ListViewHeightUtil.setListViewHeightBasedOnChildren(
				mLv_DataList_DoctorInfo, UnitUtil.dip2px(86));
		mEmptyAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置菜单的Adapter
	 */
	private void setEmptyMenuListAdapter() {
		mAdapter = new SearchActivityMenuListAdapter(SearchDoctorActivity.this,
				mSearchHistoryList);
		mLv_DataList_SearchHistory.setAdapter(mAdapter);
		// 设置ListView的长与宽
		ViewGroup.LayoutParams paramsListView = mLv_DataList_SearchHistory
				.getLayoutParams();
		paramsListView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mLv_DataList_SearchHistory.setLayoutParams(paramsListView);
		// 设置LinearLayout的长与宽
		ViewGroup.LayoutParams params = mLL_SearchHistory.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mLL_SearchHistory.setLayoutParams(params);
	}

	public class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only messages whose what is 3 are handled; they end the pull-to-refresh state.
			case 3:// 结束下拉刷新状态
				if (mPRSV_DataList != null)
					mPRSV_DataList.onRefreshComplete();
				break;
			}
		};
	};

	/**
	 * 搜索内容
	 */
	private void searchData(String searchText) {
		final SearchHistoryData searchHistory = new SearchHistoryData();
		// The history entry takes the field's current text; every caller here passes that same
		// text as searchText.
		searchHistory.SearchData = mEdt_SearchText.getText().toString();

		if (mSearchHistoryList != null) {
			boolean bolExists = false;
			// The duplicate check compares whole strings exactly, so "abc" and "ABC" are stored as
			// separate entries.
			for (int i = 0; i < mSearchHistoryList.size(); i++) {
				if (searchHistory.SearchData
						.equals(mSearchHistoryList.get(i).SearchData)) {
					bolExists = true;
				}
			}

			if (!bolExists && !TextUtils.isEmpty(searchHistory.SearchData)) {
				// The entry joins the in-memory list only after the database insert completes, and
				// is lost from memory if the insert fails.
				UserDbService.getCurrentUserInstance()
						.insertSearchHistoryAsync(new IAsyncCallback<Void>() {
							@Override
							public void onComplete(Void result) {
								mSearchHistoryList.add(searchHistory);
							}

							@Override
							public void onError(ErrorInfo error) {

							}
						}, searchHistory);
			}
		}

		mInputMethodManager.hideSoftInputFromWindow(
				mEdt_SearchText.getWindowToken(), 0);

		// Empty text shows a toast and sends no request; the history step above has already
		// skipped it through the same isEmpty check.
		if (TextUtils.isEmpty(searchText)) {
			showToast(getResourceString(R.string.common_text_search_toast));
		} else {
			// A new search restarts paging: page 0, refresh mode, no old rows, and the empty
			// placeholder shown while the request runs.
			mBol_RefreshDataList = true;
			mInt_PageIndex = 0;
			mDataList.clear();// 清除数据
			this.setEmptyDataListAdapter();// 设置空数据
			getSearchData(searchText, -1, -1, -1, -1, "", "", "");
		}
	}

	/**
	 * 获取搜索历史数据
	 */
	private void getSearchHistoryDataList() {
		UserDbService.getCurrentUserInstance().getSearchHistoryListAsync(
				new IAsyncCallback<List<SearchHistoryData>>() {
					@Override
					public void onComplete(List<SearchHistoryData> result) {
						if (result != null) {
							// A null result returns early and keeps the previous list and adapter.
							mSearchHistoryList = (List<SearchHistoryData>) result;
						} else {
							return;
						}

						if (mSearchHistoryList != null
								&& mSearchHistoryList.size() > 0) {
							// Blank entries are removed in place, and i-- revisits the slot the
							// next element moved into. For ["", "", "a"]: i=0 removes, i returns
							// to 0, removes again, and "a" remains.
							for (int i = 0; i < mSearchHistoryList.size(); i++) {
								if (TextUtils
										.isEmpty(mSearchHistoryList.get(i).SearchData)) {
									mSearchHistoryList.remove(i);
									i--;
								}
							}
							mAdapter = new SearchActivityMenuListAdapter(
									SearchDoctorActivity.this,
									mSearchHistoryList);
							mLv_DataList_SearchHistory.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							
							// Only lists with more than 5 entries are capped at 5 rows; shorter
							// lists keep the height from their layout.
							if(mSearchHistoryList.size() > 5){
								ListViewHeightUtil.setListViewHeightBasedOnChildrenAmount(
										mLv_DataList_SearchHistory,5);
							}
						}
					}

					@Override
					public void onError(ErrorInfo error) {

					}
				});
	}

	/**
	 * 搜索医生数据
	 */
	private void getSearchData(String search_data, int prov_code,
			int city_code, int department_id, int order_type,
			String filter_type, String filter_title, String filter_hospital) {
		long pageIndex = 0L;
		// Refresh always asks for page 0; otherwise the stored index is used. Only the append
		// branch below adds 1 to it, after a non-empty page.
		if (!mBol_RefreshDataList) {
			pageIndex = mInt_PageIndex;
		}

		// The loading indicator is stopped in both the result callback and the error callback.
		showLoading(this);
		AppService.getInstance().searchDoctorAsync(search_data, prov_code,
				city_code, department_id, order_type, filter_type,
				filter_title, filter_hospital, pageIndex, mInt_PageSize,
				new IAsyncCallback<ApiDataResult<List<DoctorInfo>>>() {
					@Override
					public void onComplete(ApiDataResult<List<DoctorInfo>> result) {
						stopLoading();
						// Any completed response closes the history panel and its buttons and ends
						// the pull state, whatever its result code.
						hideSearchHistoryContainer();
						hideSearchHistoryDataList();
						mPRSV_DataList.onRefreshComplete();

						// Success requires a non-null result, non-null data and resultCode 0.
						if (result != null && result.data != null
								&& result.resultCode == 0) {// 后台返回无错误
							List<DoctorInfo> dataLists = result.data;
							if (dataLists != null && dataLists.size() > 0) {
								hideDoctorInfoEmptyContainer();
								showDoctorInfoLayoutContainer();

								if (mBol_RefreshDataList) {
									// The merge skips ids already listed. With rows 1 and 2
									// present and a page of 2 and 3, only 3 is added.
									for (DoctorInfo doctorInfo : dataLists) {
										boolean bolIsExists = false;
										for (DoctorInfo aInfo : mDataList) {
											if (aInfo.id == doctorInfo.id) {
												bolIsExists = true;
											}
										}

										if (!bolIsExists) {
											mDataList.add(doctorInfo);
										}
									}
									
									mEmptyAdapter = new EmptyAdapter(
											SearchDoctorActivity.this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR);
									// The refresh branch passes the list view and empty adapter to
									// the adapter; the append branch uses the two-argument
									// constructor.
									mAdapter_DoctorInfo = new SearchDoctorDataListAdapter(
											SearchDoctorActivity.this,
											mDataList,
											mLv_DataList_DoctorInfo,
											mEmptyAdapter);
								
									if (mAdapter_DoctorInfo.getCount() > 0) {
										mLv_DataList_DoctorInfo
												.setAdapter(mAdapter_DoctorInfo);
										mAdapter_DoctorInfo
												.notifyDataSetChanged();
										// 设置ListView的长与宽
										ListViewHeightUtil
												.setListViewHeightBasedOnChildren(
														mLv_DataList_DoctorInfo,
														UnitUtil.dip2px(86));
										// Selects the second row after a refresh.
										mLv_DataList_DoctorInfo.setSelection(1);
									} else {
										setEmptyDataListAdapter();
									}
								} else {
									// addAll returns true here because the page was checked as
									// non-empty, and the page index then moves forward by one.
									if (mDataList.addAll(dataLists)) {
										mInt_PageIndex += 1L;

										mAdapter_DoctorInfo = new SearchDoctorDataListAdapter(
												SearchDoctorActivity.this,
												mDataList);

										if (mAdapter_DoctorInfo.getCount() > 0) {
											mLv_DataList_DoctorInfo
													.setAdapter(mAdapter_DoctorInfo);
											mAdapter_DoctorInfo
													.notifyDataSetChanged();
											// 设置ListView的长与宽
											ListViewHeightUtil
													.setListViewHeightBasedOnChildren(
															mLv_DataList_DoctorInfo,
															UnitUtil.dip2px(86));
											// Scrolls to the first appended row. With 20 rows
											// before the pull-up, row 20 is selected.
											mLv_DataList_DoctorInfo
													.setSelection(mInt_ListViewPosition);
										} else {
											setEmptyDataListAdapter();
										}
									}
								}

								// Clearing the flag after a non-empty page sends the next pull-up
								// down the append path.
								mBol_RefreshDataList = false;
							} else {
								// An empty page during a refresh shows the placeholder; an empty
								// page while appending leaves the list unchanged.
								if (mBol_RefreshDataList) {
									setEmptyDataListAdapter();
								}
							}
						} else {// 后台报错
							showToast(getResources()
									.getString(
											R.string.common_text_load_data_fail,
											result.resultMsg));

							showDoctorInfoEmptyContainer();
							hideDoctorInfoLayoutContainer();
						}
					}

					@Override
					public void onError(ErrorInfo error) {
						// A failed request shows the empty-data text and hides the results. The
						// delayed message reaches UIHandler after 300 ms, and UIHandler acts only
						// on what 3.
						mTv_EmptyData.setVisibility(View.VISIBLE);
						mLL_DoctorInfo.setVisibility(View.GONE);
						stopLoading();
						mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300);
					}
				});
	}
}
