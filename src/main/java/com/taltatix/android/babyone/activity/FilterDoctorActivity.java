/*
 * Shows a doctor search screen whose results are narrowed by four tab menus for location,
 * department, sort order and a filter. onCreate registers a local broadcast receiver and then runs
 * bindView, setListener and initView in that order, and initView preloads the menu lists and
 * issues the first search. Each menu choice arrives as a broadcast that stores the value in
 * fields, resets paging and the shown list, and searches again with every stored filter. Pull-down
 * and pull-up reuse the same fields, and getSearchData merges or appends each returned page into
 * mDataList, which backs the list adapter.
 */
package com.taltatix.android.babyone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.ListViewHeightUtil;
import com.android.commonlib.utils.UnitUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.adapter.SearchDoctorDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.HospitalDepartmentInfo;
import com.taltatix.android.babyone.model.ProvCityAreaData;
import com.taltatix.android.babyone.model.SearchDoctorFilter;
import com.taltatix.android.babyone.model.SearchDoctorSortType;
import com.taltatix.android.babyone.model.SearchHistoryData;
import com.taltatix.android.babyone.view.PopupWindowView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The paging state (mBol_RefreshDataList, mInt_PageIndex, mInt_PageSize, mInt_ListViewPosition,
 * mBol_ListViewScrollState) and mEmptyAdapter come from ActivityDataListBase, and the receiver,
 * the pull listeners and getSearchData all share them.
 */
public class FilterDoctorActivity extends ActivityDataListBase implements IActivityBase {

	private LinearLayout mLL_DoctorInfo;// 主页内容
	private RelativeLayout mRL_CenterContainer, mRL_Item1,mRL_Item2,mRL_Item3,mRL_Item4;
	private RelativeLayout mRL_LeftContainer;
	private ListView mLv_DataList_DoctorInfo;
	private TextView mTv_EmptyData;
	private PullToRefreshScrollView mPRSV_DataList;

	private TextView mTv_Text1,mTv_Text2,mTv_Text3,mTv_Text4;
	private ImageView mIv_Icon1,mIv_Icon2,mIv_Icon3,mIv_Icon4;
	
	
	private SearchDoctorDataListAdapter mAdapter_DoctorInfo;
	/**
	 * Backs the result adapter. It is cleared whenever a menu choice changes but kept on
	 * pull-down, so the merge in getSearchData can skip doctors already shown.
	 */
	private List<DoctorInfo> mDataList = new ArrayList<DoctorInfo>();
	/**
	 * The menu lists start empty and are replaced only by a successful non-empty response. The
	 * first two tab handlers test their size to choose between showing the popup and fetching.
	 */
	private List<ProvCityAreaData> mProvDataList = new ArrayList<ProvCityAreaData>();
	private List<HospitalDepartmentInfo> mHospitalDepartmentInfoDataList = new ArrayList<HospitalDepartmentInfo>();
	private List<SearchDoctorFilter> mSearchDoctorFilterDataList = new ArrayList<SearchDoctorFilter>();	
	private List<SearchDoctorSortType> mSearchDoctorSortTypeDataList = new ArrayList<SearchDoctorSortType>();	
	/**
	 * These are the arguments to getProvCityDistrictAsync. mInt_Code is overwritten with the
	 * chosen city code when a level-3 city is picked, so a later region fetch sends level 1 with
	 * that code.
	 */
	private int mInt_Level = 1;
	private int mInt_Code = 0;
	/**
	 * These search filters stay at -1 until their menu sends a choice, and getSearchData sends
	 * them as they stand.
	 */
	private int mInt_City_Level = -1;
	private int mInt_City_Code = -1;
	private int mInt_DepartmentID = -1;
	private int mInt_OrderType = -1;
	
	/**
	 * The filter values are empty until the filter-type broadcast sets them. getStringExtra
	 * returns null for a missing key, so that broadcast can leave them null.
	 */
	private String mStr_Filter_Type = "";
	private String mStr_Filter_Title = "";
	private String mStr_Filter_Hospital = "";
	/**
	 * These labels are passed to the popups as the current selection. The location name comes from
	 * AppConfig in initView; the other two come from broadcasts and are null before the first
	 * choice.
	 */
	private String mStr_LocationName;
	private String mStr_DepartmentName;
	private String mStr_OrderType;
	
	
	/**
	 * Created in initView, so every popup show method depends on initView having run first.
	 */
	private PopupWindowView mPopupWindowView;

	private PopupWindowReceiver mPopupWindowReceiver;
		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 注册广播接收器
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_doctor);
		
		// The receiver is registered with the local broadcast instance here and removed in
		// onDestroy. The four actions added below must match the strings tested in onReceive.
		mPopupWindowReceiver = new PopupWindowReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_CITY");
		intentFilter.addAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_DEPARTMENT");
		intentFilter.addAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_FILTER_TYPE");
		intentFilter.addAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_ORDER_TYPE");
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mPopupWindowReceiver, intentFilter);
		// bindView has to run before setListener and initView, because both dereference the bound
		// views.
		bindView();
		setListener();
		initView();
	}

	
	/**
	 * Each branch stores the chosen value, sets the refresh flag and page 0, clears mDataList,
	 * shows the no-result placeholder and searches again, so rows from the previous filter never
	 * mix with the new results.
	 */
	class PopupWindowReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_CITY")) {
				mInt_City_Code = intent.getIntExtra("city_code", -1);
				mInt_City_Level = intent.getIntExtra("city_level", -1);
				String city_name = intent.getStringExtra("city_name");
				// Only a level-3 city updates mInt_Code, the code that getProvCityAreaData sends.
				if (mInt_City_Level == 3) {
					mInt_Code = mInt_City_Code;
				}
				// The refresh flag plus page 0 make getSearchData request the first page and merge
				// into the list rather than append.
				mBol_RefreshDataList = true;
				mInt_PageIndex = 0L;
				mDataList.clear();
				mEmptyAdapter = new EmptyAdapter(FilterDoctorActivity.this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR);
				mLv_DataList_DoctorInfo.setAdapter(mEmptyAdapter);
				ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList_DoctorInfo,UnitUtil.dip2px(124));
				mEmptyAdapter.notifyDataSetChanged();
				mTv_Text1.setText(city_name);
				// The city level goes in the prov_code position and the city code in city_code.
				// The search text is always empty from this receiver.
				getSearchData("",mInt_City_Level, mInt_City_Code,mInt_DepartmentID,mInt_OrderType,mStr_Filter_Type,mStr_Filter_Title,mStr_Filter_Hospital);
			}
			else if (action.equals("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_DEPARTMENT")) {
				mInt_DepartmentID= intent.getIntExtra("department_id", -1);
				mStr_DepartmentName= intent.getStringExtra("department_name");
				mBol_RefreshDataList = true;
				mInt_PageIndex = 0L;
				mDataList.clear();
				mEmptyAdapter = new EmptyAdapter(FilterDoctorActivity.this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR);
				mLv_DataList_DoctorInfo.setAdapter(mEmptyAdapter);
				ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList_DoctorInfo,UnitUtil.dip2px(124));
				mEmptyAdapter.notifyDataSetChanged();
				mTv_Text2.setText(mStr_DepartmentName);
				getSearchData("",mInt_City_Level, mInt_City_Code,mInt_DepartmentID,mInt_OrderType,mStr_Filter_Type,mStr_Filter_Title,mStr_Filter_Hospital);
			}
			else if (action.equals("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_ORDER_TYPE")) {
				// order_type_id arrives as a string and is parsed here. Integer.parseInt throws
				// NumberFormatException if the extra is missing or not numeric.
				mInt_OrderType= Integer.parseInt(intent.getStringExtra("order_type_id"));
				mStr_OrderType= intent.getStringExtra("order_type");
				mBol_RefreshDataList = true;
				mInt_PageIndex = 0L;
				mDataList.clear();
				mEmptyAdapter = new EmptyAdapter(FilterDoctorActivity.this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR);
				mLv_DataList_DoctorInfo.setAdapter(mEmptyAdapter);
				ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList_DoctorInfo,UnitUtil.dip2px(124));
				mEmptyAdapter.notifyDataSetChanged();
				mTv_Text3.setText(mStr_OrderType);
				getSearchData("",mInt_City_Level, mInt_City_Code,mInt_DepartmentID,mInt_OrderType,mStr_Filter_Type,mStr_Filter_Title,mStr_Filter_Hospital);
			}
			else if (action.equals("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_FILTER_TYPE")) {
				// Unlike the other three branches, this one updates no tab label.
				mStr_Filter_Type= intent.getStringExtra("filter_type");
				mStr_Filter_Title= intent.getStringExtra("filter_title");
				mStr_Filter_Hospital= intent.getStringExtra("filter_hospital");
				mBol_RefreshDataList = true;
				mInt_PageIndex = 0L;
				mDataList.clear();
				mEmptyAdapter = new EmptyAdapter(FilterDoctorActivity.this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR);
				mLv_DataList_DoctorInfo.setAdapter(mEmptyAdapter);
				ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList_DoctorInfo,UnitUtil.dip2px(124));
				mEmptyAdapter.notifyDataSetChanged();
				getSearchData("",mInt_City_Level, mInt_City_Code,mInt_DepartmentID,mInt_OrderType,mStr_Filter_Type,mStr_Filter_Title,mStr_Filter_Hospital);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 移除广播接收器
		super.onDestroy();
		BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mPopupWindowReceiver);
	}

	/**
	 * Created during field initialisation on the activity's thread, so the no-argument Handler
	 * constructor ties it to that thread's looper.
	 */
	protected FilterDoctorActivity.UIHandler mUIHandler = new FilterDoctorActivity.UIHandler();

	public class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 结束刷新
				case 3:
					// Message 3 ends the pull-to-refresh animation. The null check guards against
					// the scroll view not being bound.
					if (mPRSV_DataList != null) {
						mPRSV_DataList.onRefreshComplete();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void bindView() {
		// 初始化控件
		
		mPRSV_DataList = (PullToRefreshScrollView) findViewById(R.id.mPRSV_DataList);

		// The back button, title area and four tab items are looked up by ids from the chat
		// library's R class, while the texts and icons use the app's own R.
		mRL_LeftContainer = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_LeftContainer);
		mRL_CenterContainer = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_CenterContainer);
		
		mRL_Item1 = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item1);
		mRL_Item2 = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item2);
		mRL_Item3 = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item3);
		mRL_Item4 = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item4);
		mTv_Text1 = (TextView) findViewById(R.id.mTv_Text1);
		mTv_Text2 = (TextView) findViewById(R.id.mTv_Text2);
		mTv_Text3 = (TextView) findViewById(R.id.mTv_Text3);
		mTv_Text4 = (TextView) findViewById(R.id.mTv_Text4);
		mIv_Icon1 = (ImageView) findViewById(R.id.mIv_Icon1);
		mIv_Icon2 = (ImageView) findViewById(R.id.mIv_Icon2);
		mIv_Icon3 = (ImageView) findViewById(R.id.mIv_Icon3);
		mIv_Icon4 = (ImageView) findViewById(R.id.mIv_Icon4); 

		mLL_DoctorInfo = (LinearLayout) findViewById(R.id.mLL_DoctorInfo);		
		mLv_DataList_DoctorInfo = (ListView) findViewById(R.id.mLv_DataList_DoctorInfo);
		mTv_EmptyData = (TextView) findViewById(R.id.mTv_EmptyData);
		
	}

	@Override
	public void setListener() {
		// 设置监听器
		mRL_LeftContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back finishes with RESULT_CANCELED, so a caller that started this screen for a
				// result sees no selection.
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		mRL_CenterContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title area opens SearchDoctorActivity.
				IntentUtil.newIntent(FilterDoctorActivity.this, SearchDoctorActivity.class);
			}
		});
		
		// BOTH enables pull-down, which refreshes from page 0, and pull-up, which loads the next
		// page.
		mPRSV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		mPRSV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down does not clear mDataList, so the merge in getSearchData keeps the
				// doctors already shown and adds only unseen ones.
				mBol_RefreshDataList = true;
				mBol_ListViewScrollState = false;
				getSearchData("",mInt_City_Level, mInt_City_Code,mInt_DepartmentID,mInt_OrderType,mStr_Filter_Type,mStr_Filter_Title,mStr_Filter_Hospital);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Saves the current list size so the view can jump to the first appended row. For
				// example, with 20 rows loaded, the selection becomes row 20 once the next page
				// arrives.
				mBol_ListViewScrollState = true;
				if (mDataList != null) {
					mInt_ListViewPosition = mDataList.size();
				}
				getSearchData("",mInt_City_Level, mInt_City_Code,mInt_DepartmentID,mInt_OrderType,mStr_Filter_Type,mStr_Filter_Title,mStr_Filter_Hospital);
			}
		});
		
		mRL_Item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If the regions have not arrived yet, this tap only starts a fetch. The popup
				// opens on a later tap once mProvDataList is filled.
				if(mProvDataList != null && mProvDataList.size() > 0) {
					showLocationInfoPopupMenu();
				}
				else {
					getProvCityAreaData();
				}
			}
		});
		
		mRL_Item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mHospitalDepartmentInfoDataList != null && mHospitalDepartmentInfoDataList.size() > 0) {
					showHospitalDepartmentPopupMenu();
				}
				else {
					getHospitalDepartmentData();
				}
			}
		});
		
		mRL_Item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The third tab opens the sort menu rather than the filter menu.
				showSearchDoctorSortTypePopupMenu();
			}
		});
		
		mRL_Item4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The fourth tab opens the second filter window with whatever filter list is
				// stored, even an empty one, and never refetches it.
				showSearchDoctorFilter2PopupMenu();
			}
		});
		
	}

	@Override
	public void initView() {
		// 初始化页面视图
		mPopupWindowView = new PopupWindowView(this);
		// The last-login city name becomes the label that the location popup shows as current.
		mStr_LocationName = AppConfig.getInstance().getLastLoginUserCityName();
		hideDoctorInfoEmptyContainer();
		// The four menu fetches run asynchronously and independently; their results are only
		// stored, not shown.
		getProvCityAreaData();
		getHospitalDepartmentData();
		getSearchDoctorFilterData();
		getSearchDoctorSortTypeData();
		// The MODE_ALL_EMPTY placeholder fills the list until the first search returns. Later menu
		// changes use MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR instead.
		mEmptyAdapter = new EmptyAdapter(FilterDoctorActivity.this, EmptyAdapter.MODE_ALL_EMPTY);
		mLv_DataList_DoctorInfo.setAdapter(mEmptyAdapter);
		// Resizes the list from its rows after each adapter swap, because the list sits inside the
		// pull-to-refresh ScrollView. Every swap below repeats this call.
		ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList_DoctorInfo,UnitUtil.dip2px(124));
		mEmptyAdapter.notifyDataSetChanged();
		// The first search sends no text and every filter at its initial -1 or empty value.
		getSearchData("",mInt_City_Level, mInt_City_Code,mInt_DepartmentID,mInt_OrderType,mStr_Filter_Type,mStr_Filter_Title,mStr_Filter_Hospital);
	}
	
	// 显示主页内容
	private void showDoctorInfoLayoutContainer() {
		mLL_DoctorInfo.setVisibility(View.VISIBLE);
	}

	// 隐藏主页内容
	private void hideDoctorInfoLayoutContainer() {
		mLL_DoctorInfo.setVisibility(View.GONE);
	}
	
	/**
	 * mTv_EmptyData and mLL_DoctorInfo are toggled in opposite directions: a failed search shows
	 * the text and hides the content, and a non-empty result does the reverse.
	 */
	private void showDoctorInfoEmptyContainer() {
		mTv_EmptyData.setVisibility(View.VISIBLE);
	}
	
	private void hideDoctorInfoEmptyContainer() {
		mTv_EmptyData.setVisibility(View.GONE);
	}
	
	private void setEmptyMenuListAdapter() {
	}
	
	private void searchData(String searchText) {
		SearchHistoryData searchHistoryData = new SearchHistoryData();
		if (TextUtils.isEmpty(searchText)) {
			showToast(getResourceString(R.string.common_text_search_toast));
		}
		else {
			mBol_RefreshDataList = true;
			mInt_PageIndex = 0L;
			mDataList.clear();
			mEmptyAdapter = new EmptyAdapter(FilterDoctorActivity.this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR);
			mLv_DataList_DoctorInfo.setAdapter(mEmptyAdapter);
			ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList_DoctorInfo,UnitUtil.dip2px(124));
			mEmptyAdapter.notifyDataSetChanged();
			getSearchData(searchText,mInt_City_Level, mInt_City_Code,mInt_DepartmentID,mInt_OrderType,mStr_Filter_Type,mStr_Filter_Title,mStr_Filter_Hospital);
		}
	}
	
	/**
	 * Requests page 0 when mBol_RefreshDataList is set, otherwise mInt_PageIndex, with
	 * mInt_PageSize rows. The callback merges (refresh) or appends (pull-up) into mDataList and
	 * rebuilds the adapter from it.
	 */
	private void getSearchData(String search_data,int prov_code,int city_code,int department_id,int order_type,String filter_type,String filter_title,String filter_hospital) {
		long pageIndex = 0L;
		if (!mBol_RefreshDataList) {
			pageIndex = mInt_PageIndex;
		}
		// Every path in both callbacks calls stopLoading, so the indicator started here is always
		// dismissed.
		showLoading(FilterDoctorActivity.this);
				
		AppService.getInstance().searchDoctorAsync(search_data,prov_code,city_code,department_id,order_type,filter_type,filter_title,filter_hospital,pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<DoctorInfo>>>() {
			@Override
			public void onComplete(ApiDataResult<List<DoctorInfo>> result) {
				stopLoading();
				// Both success and server failure end the pull animation here directly; onError
				// instead delays it through mUIHandler.
				mPRSV_DataList.onRefreshComplete();
				// A null result, null data or non-zero resultCode falls to the failure branch.
				if(result != null && result.data != null && result.resultCode == 0) {					
					List<DoctorInfo> dataLists = result.data;
					if(dataLists != null && dataLists.size() > 0) { 
						hideDoctorInfoEmptyContainer();
						showDoctorInfoLayoutContainer();
						// On a refresh the new page is merged into mDataList by doctor id, not
						// appended blindly. A pull-down does not clear the list first, so entries
						// already shown stay and only unseen ids are added. The page index moves
						// past page 0 if it was still on it.
						if(mBol_RefreshDataList) { 
							for (DoctorInfo doctorInfo : dataLists) {
								// Each new doctor is checked against every shown one by id, so
								// merging n new rows into m shown rows costs n*m comparisons.
								boolean bolIsExists = false;
								for (DoctorInfo aInfo : mDataList) {//循环已经存在的医生
									if (aInfo.id == doctorInfo.id) {//如果新的医生已经存在，就标记
										bolIsExists = true;
									}
								}
								if (bolIsExists == false) {//如果新的医生不存在就加入
									mDataList.add(doctorInfo);
								}
							}
							advancePastPageZero();
							// A new adapter is built over mDataList each time instead of notifying
							// the old one.
							mAdapter_DoctorInfo = new SearchDoctorDataListAdapter(FilterDoctorActivity.this,mDataList);
							if (mAdapter_DoctorInfo.getCount() > 0) {
								mLv_DataList_DoctorInfo.setAdapter(mAdapter_DoctorInfo);
								mAdapter_DoctorInfo.notifyDataSetChanged();
								ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList_DoctorInfo,UnitUtil.dip2px(124));
								mLv_DataList_DoctorInfo.setSelection(1);
							}
							else {
								mEmptyAdapter = new EmptyAdapter(FilterDoctorActivity.this,EmptyAdapter.MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR);
								mLv_DataList_DoctorInfo.setAdapter(mEmptyAdapter);
								ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList_DoctorInfo,UnitUtil.dip2px(124));
								mEmptyAdapter.notifyDataSetChanged();
							}
						} else {
							// On pull-up there is no duplicate check. ArrayList.addAll returns
							// true for a non-empty page, so mInt_PageIndex advances; after page 2
							// is loaded, the next pull-up asks for page 3.
							if (mDataList.addAll(dataLists)) {
								mInt_PageIndex++;
								mAdapter_DoctorInfo = new SearchDoctorDataListAdapter(FilterDoctorActivity.this,mDataList);
								if (mAdapter_DoctorInfo.getCount() > 0) {	
									mLv_DataList_DoctorInfo.setAdapter(mAdapter_DoctorInfo);
									mAdapter_DoctorInfo.notifyDataSetChanged();
									ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList_DoctorInfo,UnitUtil.dip2px(124));
									// Jumps to the row index saved in onPullUpToRefresh, which is
									// the first row of the appended page.
									mLv_DataList_DoctorInfo.setSelection(mInt_ListViewPosition);
								}
								else {
									mEmptyAdapter = new EmptyAdapter(FilterDoctorActivity.this,EmptyAdapter.MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR);
									mLv_DataList_DoctorInfo.setAdapter(mEmptyAdapter);
									ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList_DoctorInfo,UnitUtil.dip2px(124));
									mEmptyAdapter.notifyDataSetChanged();
								}
							} 
						}
						// Cleared only after a non-empty page, so the next pull-up appends instead
						// of merging.
						mBol_RefreshDataList = false;
					}else if (mBol_RefreshDataList) {
						mEmptyAdapter = new EmptyAdapter(FilterDoctorActivity.this,EmptyAdapter.MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR);
						mLv_DataList_DoctorInfo.setAdapter(mEmptyAdapter);
						ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList_DoctorInfo,UnitUtil.dip2px(124));
						mEmptyAdapter.notifyDataSetChanged();
					}
				}
				else {
					// The server message is formatted into the failure text, or an empty string is
					// used when result itself is null.
					showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
					showDoctorInfoEmptyContainer();
					hideDoctorInfoLayoutContainer();
				}				
			}
			
			@Override
			public void onError(IAsyncCallback.ErrorInfo error) {
				showDoctorInfoEmptyContainer();
				mLL_DoctorInfo.setVisibility(View.GONE);
				stopLoading();
				// Ending the refresh animation is posted to UIHandler with a 300 ms delay, keyed
				// by the base-class message constant.
				mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300L);
			}
		});
	}

	/**
	 * Keeps the region list only when the call succeeds with a non-empty list. Errors are ignored
	 * and the old list stays, so the location tab fetches again on its next tap while the list is
	 * empty.
	 */
	private void getProvCityAreaData() {
		AppService.getInstance().getProvCityDistrictAsync(mInt_Level, mInt_Code, new IAsyncCallback<ApiDataResult<List<ProvCityAreaData>>>() {
			@Override
			public void onComplete(ApiDataResult<List<ProvCityAreaData>> result) {
				if(result != null && result.resultCode == 0 && result.data.size() > 0) {
					mProvDataList = result.data;
				}
			}
			
			@Override
			public void onError(IAsyncCallback.ErrorInfo error) {
			}
		});
	}
	
	/**
	 * Uses the same store-only pattern for the department menu, which the second tab refetches
	 * while the list is empty.
	 */
	private void getHospitalDepartmentData() {
		AppService.getInstance().getHospitalDepartmentAsync(new IAsyncCallback<ApiDataResult<List<HospitalDepartmentInfo>>>() {
			@Override
			public void onComplete(ApiDataResult<List<HospitalDepartmentInfo>> result) {
				if(result != null && result.resultCode == 0 && result.data.size() > 0) {
					mHospitalDepartmentInfoDataList = result.data;
				}
			}
			
			@Override
			public void onError(IAsyncCallback.ErrorInfo error) {
			}
		});
	}
	
	/**
	 * Stores the filter menu list only when a successful response has rows. Nothing calls this
	 * again after initView.
	 */
	private void getSearchDoctorFilterData() {
		AppService.getInstance().getSearchDoctorFilterAsync(new IAsyncCallback<ApiDataResult<List<SearchDoctorFilter>>>() {
			@Override
			public void onComplete(ApiDataResult<List<SearchDoctorFilter>> result) {
				if(result != null && result.resultCode == 0 && result.data.size() > 0) {
					mSearchDoctorFilterDataList = result.data;
				}
			}
			
			@Override
			public void onError(IAsyncCallback.ErrorInfo error) {
			}
		});
	}
	
	/**
	 * Stores the sort menu list the same way. The third tab opens its popup with whatever is
	 * stored.
	 */
	private void getSearchDoctorSortTypeData() {
		AppService.getInstance().getSearchDoctorSortTypeAsync(new IAsyncCallback<ApiDataResult<List<SearchDoctorSortType>>>() {
			@Override
			public void onComplete(ApiDataResult<List<SearchDoctorSortType>> result) {
				if(result != null && result.resultCode == 0 && result.data.size() > 0) {
					mSearchDoctorSortTypeDataList = result.data;
				}
			}
			
			@Override
			public void onError(IAsyncCallback.ErrorInfo error) {
			}
		});
	}

	private void showLocationInfoPopupMenu() {
		// Anchors the popup to the first tab and passes that tab's arrow icon, along with the
		// loaded regions and the current location label.
		mPopupWindowView.showProvCityInfoWindow(mRL_Item1,mProvDataList,mStr_LocationName,mIv_Icon1,true);
	}
	
	private void showHospitalDepartmentPopupMenu() {
		// Anchors the department popup to the second tab, with the last chosen department name,
		// which is null before the first choice.
		mPopupWindowView.showHospitalDepartmentInfoWindow(mRL_Item2,mStr_DepartmentName,mHospitalDepartmentInfoDataList,mIv_Icon2);
	}
	
	//医生筛选
	private void showSearchDoctorFilterPopupMenu() {
		mPopupWindowView.showSearchDoctorFilterWindow(mRL_Item3,mSearchDoctorFilterDataList,mIv_Icon3);
	}
	
	private void showSearchDoctorFilter2PopupMenu() {
		// Anchors the second filter window to the fourth tab and passes its icon.
		mPopupWindowView.showSearchDoctorFilterWindow2(mRL_Item4,mSearchDoctorFilterDataList,mIv_Icon4);
	}
	
	//医生排序
	private void showSearchDoctorSortTypePopupMenu() {
		// The sort popup uses the third tab's anchor and icon, and mStr_OrderType is the last
		// chosen order label.
		mPopupWindowView.showSearchDoctorSortTypeWindow(mRL_Item3,mStr_OrderType,mSearchDoctorSortTypeDataList,mIv_Icon3);
	}
}
