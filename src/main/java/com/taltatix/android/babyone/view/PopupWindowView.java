package com.taltatix.android.babyone.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.AnimationUtil;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.ScreenUtil;
import com.android.commonlib.utils.UnitUtil;
import com.taltatix.android.babyone.activity.ProvCityAreaActivity;
import com.taltatix.android.babyone.adapter.CityPopupMenuListAdapter;
import com.taltatix.android.babyone.adapter.DiscoverFragmentProvCityAreaPopupMenuListAdapter;
import com.taltatix.android.babyone.adapter.HospitalDepartmentInfoPopupMenuListAdapter;
import com.taltatix.android.babyone.adapter.ProvPopupMenuListAdapter;
import com.taltatix.android.babyone.adapter.SearchDoctorFilterPopupMenuListAdapter;
import com.taltatix.android.babyone.adapter.SearchDoctorSortTypePopupMenuListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.HospitalDepartmentInfo;
import com.taltatix.android.babyone.model.ProvCityAreaData;
import com.taltatix.android.babyone.model.SearchDoctorFilter;
import com.taltatix.android.babyone.model.SearchDoctorSortType;
import com.taltatix.babyone.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and shows one drop-down picker at a time for the host activity. Each picker reports its
 * choice either through a caller listener or as a local broadcast carrying the picked values.
 */
public class PopupWindowView {
    private static final int THUMB_SIZE = 150;
    private static final int WX_SHARE_IMAGE = 1;
    private static final int WX_SHARE_TEXT = 2;
    private static final int WX_SHARE_URL = 0;
    private PopupWindow mPopupWindow;
    private Activity mActivity;
    private boolean mBol_RefreshDataList = false;
    private long mInt_PageIndex = 0;
    private String orderState;
    private Bitmap thumb;
    private boolean mBol_ListViewScrollState = false;
    private int mInt_ListViewPosition = 0;
    private List<ProvCityAreaData> mListAreaData;
    /**
     * Broadcast action name exposed for receivers of doctor data.
     */
    public static final String RECEIVER_ACTION = "com.taltatix.android.babyone.fragment.receiver.action.DoctorDataReceiver";

    /**
     * Every popup inflates its layout, adapters and resources from this activity.
     */
    public PopupWindowView(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 地区弹出框
     *
     * @param locationName
     */
    public void showLocationInfoWindow(View v, AdapterView.OnItemClickListener itemClickListener, List<ProvCityAreaData> list, String locationName, ImageView mTitleArrows, boolean isShowCity) {
        // Builds a new popup only when none is showing, so a second call while one is open does
        // nothing. The single mPopupWindow field is shared by all the pickers in this class.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            if (mTitleArrows != null) {
                // Turns the title arrow to point up while the popup is open. The dismiss listener
                // turns it back from 180 to 0.
                AnimationUtil.startRotateAnimation(mTitleArrows, 0, 180);
            }
            DiscoverFragmentProvCityAreaPopupMenuListAdapter mAdapter = new DiscoverFragmentProvCityAreaPopupMenuListAdapter(mActivity, list);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_district_popup_menu_grid_view, null);
            RelativeLayout mRL_Item = (RelativeLayout) layout.findViewById(com.android.chatlib.R.id.mRL_Item);
            TextView mTv_Location = (TextView) layout.findViewById(R.id.mTv_Location);
            GridView mGv_DataList = (GridView) layout.findViewById(R.id.mGv_DataList);
            mGv_DataList.setAdapter(mAdapter);
            mGv_DataList.setOnItemClickListener(itemClickListener);

            // The current-location row is shown only when the caller asks for it. Tapping it opens
            // the full province, city and area screen.
            if (isShowCity) {
                mRL_Item.setVisibility(View.VISIBLE);
            } else {
                mRL_Item.setVisibility(View.GONE);
            }
            mTv_Location.setText(mActivity.getResources().getString(R.string.common_text_current_location, locationName));
            mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that touches outside the popup, and the back key,
            // can dismiss it. Without one, older platform versions ignore outside touches.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);
            // Drops down from v, shifted right by the anchor's own width.
            mPopupWindow.showAsDropDown(v, v.getWidth(), 0);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mTitleArrows != null) {
                        AnimationUtil.startRotateAnimation(mTitleArrows, 180, 0);
                    }
                }
            });

            // Replaces the listener set above with a wrapper. The wrapper closes the popup first
            // and then passes the same arguments on to the caller's listener.
            mGv_DataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    mPopupWindow.dismiss();
                    itemClickListener.onItemClick(parent, v, position, id);
                }
            });

            mRL_Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the area screen before dismissing, so the tap always leads to a new
                    // screen.
                    IntentUtil.newIntent(mActivity, ProvCityAreaActivity.class);
                    mPopupWindow.dismiss();
                }
            });

        }
    }

    /**
     * 省市级联弹出框(地区)
     *
     * @param v
     * @param list
     */
    public void showProvCityInfoWindow(View v, final List<ProvCityAreaData> list, String locationName, ImageView mTitleArrows, boolean isShowCity) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            if (mTitleArrows != null) {
                AnimationUtil.startRotateAnimation(mTitleArrows, 0, 180);
            }


            final ProvPopupMenuListAdapter mAdapter_Prov = new ProvPopupMenuListAdapter(mActivity, list);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_prov_city_popup_menu_list, null);

            RelativeLayout mRL_Item = (RelativeLayout) layout.findViewById(com.android.chatlib.R.id.mRL_Item);
            // The "all regions" row is hidden in this picker. Its handler below stays attached
            // anyway.
            mRL_Item.setVisibility(View.GONE);
            TextView mTv_Location = (TextView) layout.findViewById(R.id.mTv_Location);

            final ListView mLv_DataList_Prov = (ListView) layout.findViewById(R.id.mLv_DataList_Prov);
            final ListView mLv_DataList_City = (ListView) layout.findViewById(R.id.mLv_DataList_City);
            mLv_DataList_Prov.setAdapter(mAdapter_Prov);
            mAdapter_Prov.notifyDataSetChanged();

            // The first province starts highlighted, and its cities are requested at once so the
            // right column is filled on opening.
            mAdapter_Prov.setClickPosition(0);

            // Starts empty, so the right column shows nothing until a request succeeds.
            mListAreaData = new ArrayList<>();


            // With an empty or null list, no request is made and the right column stays empty.
            if (list != null && list.size() > 0) {
                AppService.getInstance().getCityAsync(2, list.get(0).code, new IAsyncCallback<ApiDataResult<List<ProvCityAreaData>>>() {
                    @Override
                    public void onComplete(ApiDataResult<List<ProvCityAreaData>> result) {
                        // A failed, null or empty result leaves the right column as it was. Errors
                        // are ignored as well.
                        if (result != null && result.resultCode == 0 && result.data.size() > 0) {
                            mListAreaData = result.data;

                            ProvCityAreaData pData = new ProvCityAreaData();
                            pData.code = list.get(0).code;
                            pData.level = 1;
                            pData.name = "全部";
                            // A leading "全部" row stands for the whole province. It keeps the
                            // province code and is given level 1.
                            mListAreaData.add(0, pData);

                            final CityPopupMenuListAdapter mAdapter_City = new CityPopupMenuListAdapter(mActivity, mListAreaData);
                            mLv_DataList_City.setAdapter(mAdapter_City);
                            mLv_DataList_City.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    mPopupWindow.dismiss();
                                    Intent intent = new Intent();
                                    intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_CITY");
                                    // Reads the field rather than a captured list. The field
                                    // always holds the list behind the adapter currently shown,
                                    // because every successful load replaces both together.
                                    intent.putExtra("city_code", mListAreaData.get(position).code);
                                    intent.putExtra("city_level", mListAreaData.get(position).level);
                                    // Picking "全部" reports the province's name instead of the
                                    // literal "全部".
                                    if (mListAreaData.get(position).name.equals("全部")) {
                                        intent.putExtra("city_name", list.get(0).name);
                                    } else {
                                        intent.putExtra("city_name", mListAreaData.get(position).name);
                                    }
                                    BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
                                }
                            });

                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }


            mLv_DataList_Prov.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Assumes list is non-null here. Rows exist only when the list does.
                    final ProvCityAreaData model = list.get(position);
                    if (model != null) {
                        // Moves the highlight to the tapped province before any request, so the
                        // highlight changes even if the request fails.
                        mAdapter_Prov.setClickPosition(position);
                        mAdapter_Prov.notifyDataSetChanged();

                        // An entry with code 0 and level 1 means "anywhere". It closes the picker
                        // at once and broadcasts -1 for both code and level, with the entry's own
                        // name.
                        if (model.code == 0 && model.level == 1) {
                            mPopupWindow.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_CITY");
                            intent.putExtra("city_code", -1);
                            intent.putExtra("city_level", -1);
                            intent.putExtra("city_name", model.name);
                            BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
                        } else if (!TextUtils.isEmpty(model.name) && !model.name.contains("市")) {
                            AppService.getInstance().getProvCityDistrictAsync(2, model.code, new IAsyncCallback<ApiDataResult<List<ProvCityAreaData>>>() {
                                @Override
                                public void onComplete(ApiDataResult<List<ProvCityAreaData>> result) {
                                    if (result != null && result.resultCode == 0 && result.data.size() > 0) {

                                        // Replaces the right column's data. A slow response from
                                        // an earlier tap can still arrive later and overwrite it,
                                        // since requests are not cancelled.
                                        mListAreaData = result.data;

                                        ProvCityAreaData pData = new ProvCityAreaData();
                                        pData.code = model.code;
                                        pData.level = 1;
                                        pData.name = "全部";
                                        mListAreaData.add(0, pData);

                                        // result.data is the same list as mListAreaData, so the
                                        // adapter also shows the "全部" row added above.
                                        final CityPopupMenuListAdapter mAdapter_City = new CityPopupMenuListAdapter(mActivity, result.data);
                                        mLv_DataList_City.setAdapter(mAdapter_City);
                                        mLv_DataList_City.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                mPopupWindow.dismiss();
                                                Intent intent = new Intent();
                                                intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_CITY");
                                                intent.putExtra("city_code", mListAreaData.get(position).code);
                                                intent.putExtra("city_level", mListAreaData.get(position).level);
                                                if (mListAreaData.get(position).name.equals("全部")) {
                                                    // "全部" reports the tapped province's name, which the
                                                    // listener captures as model.
                                                    intent.putExtra("city_name", model.name);
                                                } else {
                                                    intent.putExtra("city_name", mListAreaData.get(position).name);
                                                }
                                                BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onError(ErrorInfo error) {

                                }
                            });

                        } else {
                            // Same handling as the district branch, but through the city call.
                            AppService.getInstance().getCityAsync(2, model.code, new IAsyncCallback<ApiDataResult<List<ProvCityAreaData>>>() {
                                @Override
                                public void onComplete(ApiDataResult<List<ProvCityAreaData>> result) {
                                    if (result != null && result.resultCode == 0 && result.data.size() > 0) {

                                        mListAreaData = result.data;
                                        ProvCityAreaData pData = new ProvCityAreaData();
                                        pData.code = model.code;
                                        pData.level = 1;
                                        pData.name = "全部";
                                        mListAreaData.add(0, pData);

                                        final CityPopupMenuListAdapter mAdapter_City = new CityPopupMenuListAdapter(mActivity, result.data);
                                        mLv_DataList_City.setAdapter(mAdapter_City);
                                        mLv_DataList_City.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                mPopupWindow.dismiss();
                                                Intent intent = new Intent();
                                                intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_CITY");
                                                intent.putExtra("city_code", mListAreaData.get(position).code);
                                                intent.putExtra("city_level", mListAreaData.get(position).level);
                                                if (mListAreaData.get(position).name.equals("全部")) {
                                                    intent.putExtra("city_name", model.name);
                                                } else {
                                                    intent.putExtra("city_name", mListAreaData.get(position).name);
                                                }
                                                BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onError(ErrorInfo error) {

                                }
                            });
                        }
                    }
                }
            });

            mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // Half the screen height. For example, a 1920 px screen gives 960 px.
            mPopupWindow.setHeight((int) (0.5 * (ScreenUtil.getScreenHeight(mActivity))));
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);
            // The width was set to MATCH_PARENT (-1), so getWidth() returns -1 and -1 / 2 is 0 in
            // integer division. The x offset is therefore half the anchor width (a 300 px anchor
            // gives 150). The popup sits 1 dp below the anchor.
            mPopupWindow.showAsDropDown(v, (v.getWidth() / 2) - (mPopupWindow.getWidth() / 2), UnitUtil.dip2px(1.0F));
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mTitleArrows != null) {
                        AnimationUtil.startRotateAnimation(mTitleArrows, 180, 0);
                    }
                }
            });

            // Sends -1 for both code and level, with the name "全部地区", to mean no area filter. The
            // broadcast is sent before dismissing.
            mRL_Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_CITY");
                    intent.putExtra("city_code", -1);
                    intent.putExtra("city_level", -1);
                    intent.putExtra("city_name", "全部地区");
                    BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    /**
     * 外院科室弹出框
     *
     * @param v
     * @param department_name
     * @param list
     */
    public void showHospitalDepartmentInfoWindow(View v, String department_name, final List<HospitalDepartmentInfo> list, final ImageView mTitleArrows) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            // mTitleArrows must be non-null here and in the dismiss listener. Unlike the area
            // pickers, this one does not check for null.
            AnimationUtil.startRotateAnimation(mTitleArrows, 0, 180);
            HospitalDepartmentInfoPopupMenuListAdapter mAdapter = new HospitalDepartmentInfoPopupMenuListAdapter(mActivity, list);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_hospital_department_popup_menu_list, null);
            ListView lvDataList = (ListView) layout.findViewById(R.id.mLv_DataList);
            lvDataList.setAdapter(mAdapter);
            mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // Capped at half the screen height, so a long department list scrolls inside the
            // popup.
            mPopupWindow.setHeight((int) (0.5 * (ScreenUtil.getScreenHeight(mActivity))));
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);
            mPopupWindow.showAsDropDown(v, (v.getWidth() / 2) - (mPopupWindow.getWidth() / 2), UnitUtil.dip2px(1.0F));

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AnimationUtil.startRotateAnimation(mTitleArrows, 180, 0);
                }
            });

            lvDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissing first runs the arrow animation back before receivers handle the
                    // broadcast.
                    mPopupWindow.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_DEPARTMENT");
                    intent.putExtra("department_id", list.get(position).department_id);
                    intent.putExtra("department_name", list.get(position).department_name);
                    BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);

                }
            });

        }
    }

    /**
     * 搜索出来的医生的排序方式弹出列表
     *
     * @param v
     * @param order_type
     * @param orderList
     * @param mTitleArrows
     */
    public void showSearchDoctorSortTypeWindow(View v, String order_type, final List<SearchDoctorSortType> orderList, final ImageView mTitleArrows) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            // mTitleArrows must be non-null in this picker.
            AnimationUtil.startRotateAnimation(mTitleArrows, 0, 180);
            SearchDoctorSortTypePopupMenuListAdapter mAdapter = new SearchDoctorSortTypePopupMenuListAdapter(mActivity, orderList);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_search_doctor_sort_type_popup_menu_list, null);
            ListView lvDataList = (ListView) layout.findViewById(R.id.mLv_DataList);
            lvDataList.setAdapter(mAdapter);
            mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // Wraps to the list's own height, since the sort options are few.
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);
            mPopupWindow.showAsDropDown(v, (v.getWidth() / 2) - (mPopupWindow.getWidth() / 2), UnitUtil.dip2px(1.0F));

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AnimationUtil.startRotateAnimation(mTitleArrows, 180, 0);
                }
            });

            lvDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_ORDER_TYPE");
                    intent.putExtra("order_type_id", orderList.get(position).value);
                    intent.putExtra("order_type", orderList.get(position).name);
                    BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * 搜索出来的医生的所有的过滤条件弹出列表
     *
     * @param v
     * @param list
     * @param mIv_Title_Right
     */
    public void showSearchDoctorFilterWindow(View v, final List<SearchDoctorFilter> list, final ImageView mIv_Title_Right) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            // mIv_Title_Right must be non-null. It is rotated both on opening and on dismissal.
            AnimationUtil.startRotateAnimation(mIv_Title_Right, 0, 180);
            SearchDoctorFilterPopupMenuListAdapter mAdapter = new SearchDoctorFilterPopupMenuListAdapter(mActivity, list);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_search_doctor_filter_popup_menu_list, null);
            ListView lvDataList = (ListView) layout.findViewById(R.id.mLv_DataList);
            lvDataList.setAdapter(mAdapter);
            mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);
            mPopupWindow.showAsDropDown(v, (v.getWidth() / 2) - (mPopupWindow.getWidth() / 2), UnitUtil.dip2px(1.0F));

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AnimationUtil.startRotateAnimation(mIv_Title_Right, 180, 0);
                }
            });

            lvDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_FILTER_TYPE");
                    intent.putExtra("filter_type", list.get(position).value);
                    BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
                }
            });
        }
    }

}
