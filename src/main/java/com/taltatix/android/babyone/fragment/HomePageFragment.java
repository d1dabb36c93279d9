/*
 * Builds the Home tab: a city picker, a search entry, an ad carousel with dot indicator, three
 * entry buttons and a list of recommended doctors filtered by province. At start it shows cached
 * ads, reports the stored location, fetches ads, then fetches the city list. The reply to that
 * request, whether success or failure, then triggers the doctor request, so mStr_ProvCode is
 * settled first. Picking a city in the popup saves it to AppConfig and reloads the doctors.
 * Pull-down reloads ads and doctors only.
 */
package com.taltatix.android.babyone.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.location.MapLocation;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.activity.FilterDoctorActivity;
import com.taltatix.android.babyone.activity.GuidingPatientsActivity;
import com.taltatix.android.babyone.activity.SearchDoctorActivity;
import com.taltatix.android.babyone.adapter.DoctorRecommendDataListAdapter;
import com.taltatix.android.babyone.adapter.MainPageFragmentAdAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.db.GlobalDbService;
import com.taltatix.android.babyone.model.Ad;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.ProvCityAreaData;
import com.taltatix.android.babyone.view.PageIndicator;
import com.taltatix.android.babyone.view.PopupWindowView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页（主界面第1个标签）：城市、搜索框、广告、快速咨询/免费咨询/找医生入口、推荐医生列表
 */
public class HomePageFragment extends FragmentBase_DataList implements IFragmentBase {

	/**
	 * 找医生、搜索医生页面的请求码（两个页面返回时都只设置 RESULT_CANCELED）
	 */
	public static final int REQUEST_CODE_FILTER_DOCTOR = 11060;
	public static final int REQUEST_CODE_SEARCH_DOCTOR = 11061;

	/**
	 * Static singleton returned by newInstance.
	 */
	private static HomePageFragment mFragment = null;

	private RelativeLayout mRL_City;		//城市
	private TextView mTv_City;
	private ImageView mIv_City_Arrow;
	private LinearLayout mLL_Search;		//搜索框
	private ViewPager mVp_Ad;				//广告
	private LinearLayout mLL_Point;			//广告圆点
	private LinearLayout mLL_QuickQuestion;		//快速咨询
	private LinearLayout mLL_FreeConsultation;	//免费咨询
	private LinearLayout mLL_FindDoctor;		//找医生

	private PageIndicator mPageIndicator;
	private PopupWindowView mPopupWindowView;

	/**
	 * 推荐医生
	 */
	private List<DoctorInfo> mDataList = new ArrayList<DoctorInfo>();
	private DoctorRecommendDataListAdapter mAdapter;

	/**
	 * 可选的城市（地区弹出框）
	 */
	private List<ProvCityAreaData> mCityList = new ArrayList<ProvCityAreaData>();

	/**
	 * 当前城市名和它所在省份的编号（推荐医生按省份取，空串为全部）
	 */
	private String mStr_CityName;
	/**
	 * Stays "" until a city name matches, and "" is what the doctor request sends for all
	 * provinces.
	 */
	private String mStr_ProvCode = "";

	public static HomePageFragment newInstance() {
		if (mFragment == null) {
			mFragment = new HomePageFragment();
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_page, null);

		bindView(view);
		setListener();
		initView();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The polling started in showAd is stopped when the view goes away.
		if (mPageIndicator != null) {
			mPageIndicator.stopPolling();
		}
	}

	@Override
	public void bindView(View view) {
		mRL_City = (RelativeLayout) view.findViewById(R.id.fragment_home_page_city_layout);
		mTv_City = (TextView) view.findViewById(R.id.fragment_home_page_city_textView);
		mIv_City_Arrow = (ImageView) view.findViewById(R.id.fragment_home_page_city_imageView);
		mLL_Search = (LinearLayout) view.findViewById(R.id.fragment_home_page_search_layout);
		mPLV_DataList = (PullToRefreshListView) view.findViewById(R.id.fragment_home_page_listView);

		//广告和入口作为列表头，随列表一起滚动
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fragment_home_page_head, null);
		mVp_Ad = (ViewPager) headView.findViewById(R.id.fragment_home_page_ad_viewPager);
		mLL_Point = (LinearLayout) headView.findViewById(R.id.fragment_home_page_point_layout);
		mLL_QuickQuestion = (LinearLayout) headView.findViewById(R.id.fragment_home_page_quick_question_layout);
		mLL_FreeConsultation = (LinearLayout) headView.findViewById(R.id.fragment_home_page_free_consultation_layout);
		mLL_FindDoctor = (LinearLayout) headView.findViewById(R.id.fragment_home_page_find_doctor_layout);
		mPLV_DataList.getRefreshableView().addHeaderView(headView);
	}

	@Override
	public void setListener() {
		mRL_City.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//城市列表还没有取到时先去取，取到后再点击弹出
				if (mCityList.size() > 0) {
					showLocationInfoPopupMenu();
				} else {
					getCityData();
				}
			}
		});

		mLL_Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.newIntentForResult(HomePageFragment.this, SearchDoctorActivity.class, REQUEST_CODE_SEARCH_DOCTOR);
			}
		});

		//快速咨询：导诊，不指定医生
		mLL_QuickQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("EXTRA_DATA_ORDER_TYPE", 1);
				IntentUtil.newIntent(getActivity(), GuidingPatientsActivity.class, map);
			}
		});

		//免费咨询：图文，不指定医生
		mLL_FreeConsultation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("EXTRA_DATA_ORDER_TYPE", 2);
				IntentUtil.newIntent(getActivity(), GuidingPatientsActivity.class, map);
			}
		});

		mLL_FindDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.newIntentForResult(HomePageFragment.this, FilterDoctorActivity.class, REQUEST_CODE_FILTER_DOCTOR);
			}
		});

		// Only pull-down is enabled; the doctor list has no paging.
		mPLV_DataList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The city list is not refetched, so the current mStr_ProvCode is reused.
				mBol_RefreshDataList = true;
				getAd();
				getDoctorRecommend();
			}
		});
	}

	@Override
	public void initView() {
		if (getActivity() != null) {
			mPopupWindowView = new PopupWindowView(getActivity());
			mPageIndicator = new PageIndicator(getActivity(), mVp_Ad, mLL_Point);

			mStr_CityName = AppConfig.getInstance().getLastLoginUserCityName();
			// With no saved city the "all cities" label shows, and mStr_ProvCode stays "", so all
			// doctors are requested.
			mTv_City.setText(TextUtils.isEmpty(mStr_CityName) ? getResourceString(R.string.fragment_home_page_all_city) : mStr_CityName);

			mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_HAVE_NOT_DATA);
			mPLV_DataList.setAdapter(mEmptyAdapter);

			//先显示本地缓存的广告，再从服务器更新
			GlobalDbService.getInstance().getAdListAsync(Ad.AD_TYPE_MAINPAGE, new IAsyncCallback<List<Ad>>() {
				@Override
				public void onComplete(List<Ad> result) {
					if (getActivity() != null && result != null && result.size() > 0 && mVp_Ad.getAdapter() == null) {
						showAd(result);
					}
				}

				@Override
				public void onError(ErrorInfo error) {
				}
			});

			// Doctors are not requested here; getCityData requests them once its reply arrives.
			updateUserLocation();
			getAd();
			getCityData();
		}
	}

	/**
	 * 上报用户最后的位置（按距离排序医生时使用）
	 */
	private void updateUserLocation() {
		double longitude = AppConfig.getInstance().getLastLoginUserLongitude();
		double latitude = AppConfig.getInstance().getLastLoginUserLatitude();
		// (0, 0) is taken as no stored location, so nothing is sent. The reply is ignored in both
		// callbacks.
		if (longitude == 0 && latitude == 0) {
			return;
		}
		AppService.getInstance().updateUserLocationAsync(longitude, latitude, new IAsyncCallback<ApiResult>() {
			@Override
			public void onComplete(ApiResult result) {
			}

			@Override
			public void onError(ErrorInfo error) {
			}
		});
	}

	/**
	 * 首页广告
	 */
	private void getAd() {
		AppService.getInstance().getAdAsync(Ad.AD_TYPE_MAINPAGE, new IAsyncCallback<ApiDataResult<List<Ad>>>() {
			@Override
			public void onComplete(ApiDataResult<List<Ad>> result) {
				if (result != null && result.data != null && result.resultCode == 0) {
					//type 不在返回数据里，缓存前补上
					for (Ad ad : result.data) {
						ad.type = Ad.AD_TYPE_MAINPAGE;
					}
					GlobalDbService.getInstance().replaceAdsAsync(Ad.AD_TYPE_MAINPAGE, result.data, null);
					if (getActivity() != null) {
						showAd(result.data);
					}
				}
			}

			@Override
			public void onError(ErrorInfo error) {
			}
		});
	}

	private void showAd(List<Ad> list) {
		// Polling from an earlier call (cache, then server) is stopped before the pager gets a new
		// adapter and dot count.
		mPageIndicator.stopPolling();
		if (list.size() > 0) {
			mVp_Ad.setVisibility(View.VISIBLE);
			mVp_Ad.setAdapter(new MainPageFragmentAdAdapter(list, getActivity()));
			mPageIndicator.setPoint(list.size());
			mPageIndicator.startPolling();
		} else {
			mVp_Ad.setVisibility(View.GONE);
			// An empty list hides both the pager and its dots.
			mLL_Point.setVisibility(View.GONE);
		}
	}

	/**
	 * 可选的城市；取到后按当前城市名找出省份，再取推荐医生
	 */
	private void getCityData() {
		AppService.getInstance().getProvCityAreaAsync(2, "0", new IAsyncCallback<ApiDataResult<List<ProvCityAreaData>>>() {
			@Override
			public void onComplete(ApiDataResult<List<ProvCityAreaData>> result) {
				if (result != null && result.data != null && result.resultCode == 0) {
					mCityList = result.data;
					// Every match overwrites mStr_ProvCode, so the last city with that name wins.
					// For example, a city whose parentCode is 44 gives "44". With no match the
					// previous value stays.
					for (ProvCityAreaData city : mCityList) {
						if (!TextUtils.isEmpty(mStr_CityName) && mStr_CityName.equals(city.name)) {
							mStr_ProvCode = String.valueOf(city.parentCode);
						}
					}
				}
				// Doctors load after success or failure alike. After a failure the previous
				// province code is used, which is "" the first time.
				if (getActivity() != null) {
					getDoctorRecommend();
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				if (getActivity() != null) {
					getDoctorRecommend();
				}
			}
		});
	}

	/**
	 * 地区弹出框：选中城市后保存，并按它的省份重新取推荐医生
	 */
	private void showLocationInfoPopupMenu() {
		mPopupWindowView.showLocationInfoWindow(mRL_City, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes mCityList, the same list handed to the popup below.
				ProvCityAreaData city = mCityList.get(position);
				mStr_CityName = city.name;
				mStr_ProvCode = String.valueOf(city.parentCode);
				mTv_City.setText(city.name);

				// Only the city name changes; the stored coordinates are written back as they
				// were.
				MapLocation location = new MapLocation();
				location.longitude = AppConfig.getInstance().getLastLoginUserLongitude();
				location.latitude = AppConfig.getInstance().getLastLoginUserLatitude();
				location.city_name = city.name;
				AppConfig.getInstance().setLastLoginUserLocation(location);
				// Persisting means the next initView starts with this city.
				AppConfig.getInstance().save();

				mBol_RefreshDataList = true;
				getDoctorRecommend();
			}
		}, mCityList, mTv_City.getText().toString(), mIv_City_Arrow, true);
	}

	/**
	 * 推荐医生
	 */
	private void getDoctorRecommend() {
		AppService.getInstance().getDoctorRecommendAsync(mStr_ProvCode, new IAsyncCallback<ApiDataResult<List<DoctorInfo>>>() {
			@Override
			public void onComplete(ApiDataResult<List<DoctorInfo>> result) {
				// The indicator is reset and the flag cleared before the detached check, so both
				// happen even when the result is dropped.
				mPLV_DataList.onRefreshComplete();
				mBol_RefreshDataList = false;
				if (getActivity() == null) {
					return;
				}
				if (result == null || result.data == null || result.resultCode != 0) {
					showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
					return;
				}
				// The whole list is replaced, not merged, and a new adapter wraps it.
				mDataList = result.data;
				mAdapter = new DoctorRecommendDataListAdapter(getActivity(), mDataList);
				if (mAdapter.getCount() > 0) {
					mPLV_DataList.setAdapter(mAdapter);
				} else {
					mPLV_DataList.setAdapter(mEmptyAdapter);
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				mBol_RefreshDataList = false;
				// On error the list is left as it was, and a message is posted to the inherited
				// handler after 300 ms.
				mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300);
			}
		});
	}
}
