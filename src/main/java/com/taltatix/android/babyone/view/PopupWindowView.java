package com.taltatix.android.babyone.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.CrashReportException;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.io.FileHelper;
import com.android.commonlib.net.DataDownloader;
import com.android.commonlib.utils.AnimationUtil;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.ImageUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.ScreenUtil;
import com.android.commonlib.utils.UnitUtil;
import com.taltatix.android.babyone.App;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.activity.ProvCityAreaActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorPersonalInfoSettingsActivity;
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
import com.taltatix.android.babyone.pay.wx.Util;
import com.taltatix.babyone.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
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

    public void showSearchDoctorFilterWindow2(View parentView,
                                              final List<SearchDoctorFilter> showMenuInfos,
                                              final ImageView mTitleArrows) {
        // Only one popup is shown at a time; a call while mPopupWindow is showing does nothing, so
        // the arrow is not rotated twice.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
        } else {
            //Arrow up
            AnimationUtil.startRotateAnimation(mTitleArrows, 0, 180);//动画
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            LinearLayout menuFilterLinearLayout = (LinearLayout) layoutInflater.
                    inflate(R.layout.view_search_doctor_filter_popup_menu_view, null);
            final Button mBtn_OK = (Button) menuFilterLinearLayout.findViewById(R.id.mBtn_OK);
            final Button mBtn_Reset = (Button) menuFilterLinearLayout.findViewById(R.id.mBtn_Reset);
            final TextView mTv_Type = (TextView) menuFilterLinearLayout.findViewById(R.id.mTv_Type);
            final TextView mTv_Title = (TextView) menuFilterLinearLayout.findViewById(com.android.chatlib.R.id.mTv_Title);
            final TextView mTv_Hospital = (TextView) menuFilterLinearLayout.findViewById(R.id.mTv_Hospital);
            final CheckBox mCBtn_Type1 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Type1);
            final CheckBox mCBtn_Type2 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Type2);
            final CheckBox mCBtn_Type3 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Type3);
            final CheckBox mCBtn_Type4 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Type4);
            final CheckBox mCBtn_Title1 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title1);
            final CheckBox mCBtn_Title2 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title2);
            final CheckBox mCBtn_Title3 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title3);
            final CheckBox mCBtn_Title4 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title4);
            final CheckBox mCBtn_Title5 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title5);
            final CheckBox mCBtn_Title6 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title6);
            final CheckBox mCBtn_Hospital1 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Hospital1);
            final CheckBox mCBtn_Hospital2 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Hospital2);

            // The first box in each group is the default; each summary label starts with that
            // box's matching string so the broadcast always has a value even if nothing is
            // touched.
            mCBtn_Type1.setChecked(true);
            mCBtn_Title1.setChecked(true);
            mCBtn_Hospital1.setChecked(true);
            mTv_Type.setText(mActivity.getResources().getString(R.string.activity_search_info_popup_menu_type1));
            mTv_Title.setText(mActivity.getResources().getString(R.string.activity_search_info_popup_menu_title1));
            mTv_Hospital.setText(mActivity.getResources().getString(R.string.activity_search_info_popup_menu_hospital1));

            // Each group acts like a radio group built from checkboxes: a click clears the others,
            // and unchecking the only checked box falls back to the first box, so exactly one box
            // per group stays checked.
            mCBtn_Type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Type2.setChecked(false);
                    mCBtn_Type3.setChecked(false);
                    mCBtn_Type4.setChecked(false);
                    if (mCBtn_Type1.isChecked()) {
                        mTv_Type.setText(mCBtn_Type1.getText().toString());
                    } else {
						mTv_Type.setText(mCBtn_Type1.getText().toString());
                        mCBtn_Type1.setChecked(true);
                    }
                }
            });

            mCBtn_Type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Type1.setChecked(false);
                    mCBtn_Type3.setChecked(false);
                    mCBtn_Type4.setChecked(false);
                    if (mCBtn_Type2.isChecked()) {
                        mTv_Type.setText(mCBtn_Type2.getText().toString());
                    } else {
						mTv_Type.setText(mCBtn_Type1.getText().toString());
                        mCBtn_Type1.setChecked(true);
                    }

                }
            });

            mCBtn_Type3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Type1.setChecked(false);
                    mCBtn_Type2.setChecked(false);
                    mCBtn_Type4.setChecked(false);
                    if (mCBtn_Type3.isChecked()) {
                        mTv_Type.setText(mCBtn_Type3.getText().toString());
                    } else {
						mTv_Type.setText(mCBtn_Type1.getText().toString());
                        mCBtn_Type1.setChecked(true);
                    }
                }
            });

            mCBtn_Type4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Type1.setChecked(false);
                    mCBtn_Type2.setChecked(false);
                    mCBtn_Type3.setChecked(false);
                    if (mCBtn_Type4.isChecked()) {
                        mTv_Type.setText(mCBtn_Type4.getText().toString());
                    } else {
						mTv_Type.setText(mCBtn_Type1.getText().toString());
                        mCBtn_Type1.setChecked(true);
                    }
                }
            });

            // Same single-selection rule as the type group, over six title boxes, with box 1 as
            // the fallback.
            mCBtn_Title1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    if (mCBtn_Title1.isChecked()) {
                        mTv_Title.setText(mCBtn_Title1.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }
                }
            });

            mCBtn_Title2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title1.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    if (mCBtn_Title2.isChecked()) {
                        mTv_Title.setText(mCBtn_Title2.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }

                }
            });

            mCBtn_Title3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title1.setChecked(false);
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    if (mCBtn_Title3.isChecked()) {
                        mTv_Title.setText(mCBtn_Title3.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }
                }
            });

            mCBtn_Title4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title1.setChecked(false);
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    if (mCBtn_Title4.isChecked()) {
                        mTv_Title.setText(mCBtn_Title4.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }
                }
            });

            mCBtn_Title5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title1.setChecked(false);
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    if (mCBtn_Title5.isChecked()) {
                        mTv_Title.setText(mCBtn_Title5.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }
                }
            });

            mCBtn_Title6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title1.setChecked(false);
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    if (mCBtn_Title6.isChecked()) {
                        mTv_Title.setText(mCBtn_Title6.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }
                }
            });


            // The hospital group has only two boxes, with box 1 as the fallback.
            mCBtn_Hospital1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Hospital2.setChecked(false);
                    if (mCBtn_Hospital1.isChecked()) {
                        mTv_Hospital.setText(mCBtn_Hospital1.getText().toString());
                    } else {
						mTv_Hospital.setText(mCBtn_Hospital1.getText().toString());
                        mCBtn_Hospital1.setChecked(true);
                    }

                }
            });

            mCBtn_Hospital2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Hospital1.setChecked(false);
                    if (mCBtn_Hospital2.isChecked()) {
                        mTv_Hospital.setText(mCBtn_Hospital2.getText().toString());
                    } else {
						mTv_Hospital.setText(mCBtn_Hospital1.getText().toString());
                        mCBtn_Hospital1.setChecked(true);
                    }
                }
            });

            // Reset restores the same defaults as opening the menu, but the labels take the box
            // captions, not the string resources, so both must read the same for reset and first
            // open to agree.
            mBtn_Reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Type1.setChecked(true);
        	        mCBtn_Type2.setChecked(false);
        	        mCBtn_Type3.setChecked(false);
        	        mCBtn_Type4.setChecked(false);
        	        mTv_Type.setText(mCBtn_Type1.getText());
                    mCBtn_Title1.setChecked(true);
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    mTv_Title.setText(mCBtn_Title1.getText());                    
                    mCBtn_Hospital1.setChecked(true);
                    mCBtn_Hospital2.setChecked(false);
                    mTv_Hospital.setText(mCBtn_Hospital1.getText());
                }
            });

            mBtn_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first triggers the dismiss listener, which rotates the arrow back
                    // down before the broadcast is sent.
                    mPopupWindow.dismiss();
                	Intent intent = new Intent();
                    // Receivers identify the filter result by this action string and the three
                    // extra keys below; they must match exactly on the receiving side.
                    intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_FILTER_TYPE");
                    // The broadcast carries display text taken from the summary labels, not
                    // indices, so receivers match on the checkbox captions.
                    intent.putExtra("filter_type", mTv_Type.getText().toString());
                    intent.putExtra("filter_title", mTv_Title.getText().toString());
                    intent.putExtra("filter_hospital", mTv_Hospital.getText().toString());
                    // Local broadcast keeps the filter result inside this app's process.
                    BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
                }
            });

            mPopupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background is what lets setOutsideTouchable and the back key close the
            // popup on older platform versions; without it touches outside would not dismiss.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(menuFilterLinearLayout);
            // The x offset centres the popup under parentView; after setWidth(MATCH_PARENT),
            // getWidth() returns the MATCH_PARENT constant (-1), so the offset works out to
            // parentView.getWidth() / 2 + 0 by integer division, e.g. 720 / 2 - (-1) / 2 = 360.
            mPopupWindow.showAsDropDown(parentView, (parentView.getWidth() / 2 - mPopupWindow.getWidth() / 2), UnitUtil.dip2px(1.0F));

            // The listener is attached after showAsDropDown but still fires on every later
            // dismiss, including the OK button and outside taps, so the arrow always rotates back
            // to 0 degrees.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //Arrow down
                    AnimationUtil.startRotateAnimation(mTitleArrows, 180, 0); //动画
                }
            });
        }
    }

    /**
     * shareType selects the payload: 0 shares url as a web page with urlDescription, 1 shares
     * bitmap as an image, 2 shares url as plain text; any other value sends nothing but still
     * dismisses.
     */
    public void showSharePopupWindow(View parentView, final int shareType, final String url, final String urlDescription, final Bitmap bitmap){
    	// Like the filter menu, this is skipped while any popup from this instance is showing,
    	// because both share mPopupWindow.
    	if (!(mPopupWindow != null && mPopupWindow.isShowing())) {
    		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            LinearLayout shareLinearLayout = (LinearLayout) layoutInflater.
                    inflate(R.layout.view_share_popup_menu, null);
            RelativeLayout mRL_WeChat = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_WeChat);
            RelativeLayout mRL_WeChat_Friend_Circle = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_WeChat_Friend_Circle);
            RelativeLayout mRL_WeiBo = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_WeiBo);
            RelativeLayout mRL_QQ = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_QQ);
            Button mBtn_Cancel = (Button) shareLinearLayout.findViewById(com.android.chatlib.R.id.mBtn_Cancel);
            
            mPopupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(UnitUtil.dip2px(250.0F));
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(shareLinearLayout);
            // The y offset pushes the drop-down by screen height minus popup height so the 250dp
            // sheet sits at the bottom; for example a 1920px screen with a 750px sheet gives an
            // offset of 1170px below parentView.
            mPopupWindow.showAsDropDown(parentView, 0, ScreenUtil.getScreenHeight(mActivity)-mPopupWindow.getHeight()); //From bottom
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            
            mRL_WeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The API object is created and registered on each click, so nothing is kept
                	// between shares.
                	IWXAPI mIwxapi;
                	String APP_ID = "YOUR_WECHAT_APP_ID";
                	mIwxapi = WXAPIFactory.createWXAPI(mActivity, APP_ID, true);
                	mIwxapi.registerApp(APP_ID);
                	
                    
                    switch (shareType) {
					case 0://WEB
						WXWebpageObject webpage = new WXWebpageObject();
				        webpage.webpageUrl = url;
				        WXMediaMessage msg = new WXMediaMessage(webpage);
				        msg.title = mActivity.getResources().getString(com.android.chatlib.R.string.app_name);
				        msg.description = urlDescription;
				        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_logo_96);
				        msg.thumbData = Util.bmpToByteArray(thumb, true);

				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        // The current time in milliseconds serves as the transaction id for
				        // matching the response to this request; two shares in the same
				        // millisecond would get the same id.
				        req.transaction = String.valueOf(System.currentTimeMillis());
				        req.message = msg;
				        // WXSceneSession sends to a chat; the Moments handler below uses
				        // WXSceneTimeline with otherwise the same payloads.
				        req.scene = SendMessageToWX.Req.WXSceneSession;
				        mIwxapi.sendReq(req);
						break;
					case 1://PICTURE
						// Transparent pixels are made white before sharing so they do not show up
						// dark in the image.
						Bitmap btp = ImageUtil.replaceColor_TransparentToWhite(bitmap);
						WXImageObject imageObject = new WXImageObject(btp);
						
						WXMediaMessage wXMediaMessage = new WXMediaMessage();
						wXMediaMessage.mediaObject = imageObject;
						// The thumbnail is forced to 150x150, so non-square images are stretched.
						Bitmap thumbBitmap = Bitmap.createScaledBitmap(btp, 150, 150, true);
						// Recycling btp here is safe for the thumbnail, which createScaledBitmap
						// has already produced; imageObject was built from btp before recycle, so
						// any later use of its pixels depends on WXImageObject having extracted
						// them in its constructor.
						btp.recycle();
						wXMediaMessage.thumbData = Util.bmpToByteArray(thumbBitmap, true);
						
						SendMessageToWX.Req req_Pic = new SendMessageToWX.Req();
						req_Pic.transaction = String.valueOf(System.currentTimeMillis());
						req_Pic.message = wXMediaMessage;
						req_Pic.scene = SendMessageToWX.Req.WXSceneSession;
						mIwxapi.sendReq(req_Pic);
						break;
					case 2://TEXT
						String text = url;
						WXTextObject textObj = new WXTextObject();
				        textObj.text = text;
				        WXMediaMessage msg_Text = new WXMediaMessage();
				        msg_Text.mediaObject = textObj;
				        // For a text object this title is not shown; only text and description
				        // matter.
				        msg_Text.title = "Will be ignored";
				        msg_Text.description = text;
				        SendMessageToWX.Req req_Text = new SendMessageToWX.Req();
				        req_Text.transaction = String.valueOf(System.currentTimeMillis());
				        req_Text.message = msg_Text;
				        req_Text.scene = SendMessageToWX.Req.WXSceneSession;
				        mIwxapi.sendReq(req_Text);				
						break;
					default:
						break;
					}
                    
                    
                    // The popup closes after every tap on this row, whether or not a request was
                    // sent.
                    mPopupWindow.dismiss();
                }
            });	
            
            mRL_WeChat_Friend_Circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	IWXAPI mIwxapi;
                	String APP_ID = "YOUR_WECHAT_APP_ID";
                	mIwxapi = WXAPIFactory.createWXAPI(mActivity, APP_ID, true);
                	mIwxapi.registerApp(APP_ID);
                	
                	switch (shareType) {
					case 0://WEB
						WXWebpageObject webpage = new WXWebpageObject();
				        webpage.webpageUrl = url;
				        WXMediaMessage msg = new WXMediaMessage(webpage);
				        msg.title = mActivity.getResources().getString(com.android.chatlib.R.string.app_name);
				        msg.description = urlDescription;
				        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_logo_96);
				        msg.thumbData = Util.bmpToByteArray(thumb, true);

				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        req.transaction = String.valueOf(System.currentTimeMillis());
				        req.message = msg;
				        req.scene = SendMessageToWX.Req.WXSceneTimeline;
				        mIwxapi.sendReq(req);
						break;
					case 1://PICTURE
						// Unlike the chat branch, the Moments picture branch sends the bitmap as
						// given, without turning transparent pixels white.
						WXImageObject imageObject = new WXImageObject(bitmap);
						
						WXMediaMessage wXMediaMessage = new WXMediaMessage();
						wXMediaMessage.mediaObject = imageObject;
						Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
						// This recycles the caller's bitmap, so the bitmap passed in cannot be
						// used again after one Moments picture share; the chat branch recycles
						// only its own converted copy.
						bitmap.recycle();
						wXMediaMessage.thumbData = Util.bmpToByteArray(thumbBitmap, true);
						
						SendMessageToWX.Req req_Pic = new SendMessageToWX.Req();
						req_Pic.transaction = String.valueOf(System.currentTimeMillis());
						req_Pic.message = wXMediaMessage;
						req_Pic.scene = SendMessageToWX.Req.WXSceneTimeline;
						mIwxapi.sendReq(req_Pic);							
						break;
					case 2://TEXT
						String text = url;
						WXTextObject textObj = new WXTextObject();
				        textObj.text = text;
				        WXMediaMessage msg_Text = new WXMediaMessage();
				        msg_Text.mediaObject = textObj;
				        msg_Text.title = "Will be ignored";
				        msg_Text.description = text;
				        SendMessageToWX.Req req_Text = new SendMessageToWX.Req();
				        req_Text.transaction = String.valueOf(System.currentTimeMillis());
				        req_Text.message = msg_Text;
				        req_Text.scene = SendMessageToWX.Req.WXSceneTimeline;
				        mIwxapi.sendReq(req_Text);							
						break;
					default:
						break;
					}
                    
                    
                    mPopupWindow.dismiss();
                }
            });
            
            mRL_WeiBo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            
            mRL_QQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	String strAppID = "YOUR_QQ_APP_ID";
                	// Only creates the QQ instance; no share request is sent from this handler.
                	Tencent.createInstance(strAppID, App.getAppContext());
                }
            });
            
            mBtn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					mPopupWindow.dismiss();
                }
            });	            
            
        }
    }

    /**
     * Shows a small copy menu for the anchor text. The placeholder view must sit in a
     * RelativeLayout, because its layout params are cast to that type.
     */
    public void showCopyWindow(final TextView anchor, final TextView nullview) {
        
        final  ClipboardManager mClipboard  = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        View popupWindow = LayoutInflater.from(mActivity).inflate(
                R.layout.view_pop_menu_copy, null);
        Button btnCopy = (Button) popupWindow.findViewById(R.id.btnCopy);
        // Blue marks the text being acted on while the menu is open. Both the copy button and the
        // dismiss listener set it back to black.
        anchor.setTextColor(Color.BLUE);
        btnCopy.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                anchor.setTextColor(Color.BLACK);
                mPopupWindow.dismiss();
                // The clipboard receives the anchor's current text when the button is tapped, not
                // the text it had when the menu opened.
                mClipboard.setText(anchor.getText());
            }
        });
        // The width is a fixed 140 in pixels, not dp, so the menu looks narrower on dense screens.
        // The centring offsets use this width.
        mPopupWindow = new PopupWindow(popupWindow, 140, LayoutParams.WRAP_CONTENT);
        
        
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景 ,注意如果不设置背景点击外部区域不会消失
        mPopupWindow.setOutsideTouchable(true);// 设置点击外部区域可以关闭
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {// restore the text color when the menu closes
            	anchor.setTextColor(Color.BLACK);

            }
        });
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // near the bottom of the screen, show the menu below the placeholder view instead
        if(location[1]+anchor.getHeight() > ScreenUtil.getScreenHeight(mActivity)-UnitUtil.dip2px(50)){
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)nullview.getLayoutParams();
            // The placeholder is resized to half the anchor's height, so the menu opens from a
            // point inside the anchor rather than off the screen. A 60px anchor gives a 30px
            // placeholder.
            p.height= anchor.getHeight()/2;
            nullview.setLayoutParams(p);
            // This x offset centres the menu horizontally on the anchor. A 300px anchor and the
            // 140px menu give 150 - 70 = 80px.
            mPopupWindow.showAsDropDown(nullview,anchor.getWidth() / 2 - mPopupWindow.getWidth() / 2, 0);
        }else{
            // The same centring offset is used when the menu drops below the anchor itself.
            mPopupWindow.showAsDropDown(anchor, anchor.getWidth() / 2 - mPopupWindow.getWidth() / 2, 0);   
        }
    }

    public void showCallServicePopupWindow(View view) {
        // A new panel is built only when no popup from this object is showing, so repeated taps
        // while a panel is open do nothing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.call_service_popup_window, null);
            View emptyView = layout.findViewById(R.id.call_service_popupWindow_empty_view);
            TextView leftButtonTextView = (TextView) layout.findViewById(com.android.chatlib.R.id.mBtn_NegativeButton);
            TextView rightButtonTextView = (TextView) layout.findViewById(com.android.chatlib.R.id.mBtn_PositiveButton);

            // The window is first built with the anchor as its content; setContentView below swaps
            // in the inflated layout before it is shown.
            mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
            mPopupWindow.setHeight(LayoutParams.FILL_PARENT);

            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景 ,注意如果不设置背景点击外部区域不会消失
            mPopupWindow.setOutsideTouchable(true);// 设置点击外部区域可以关闭
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);

            // The dismiss listener is attached after the window is shown, and it does nothing.
            mPopupWindow.showAsDropDown(view, 0, 0);
            mPopupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            
            //close when outside touch
            emptyView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            //跳转到拨打电话
            leftButtonTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	mPopupWindow.dismiss();
                    // The number comes from AppConfig each time the button is tapped, so a change
                    // to the configured number takes effect without rebuilding the panel.
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+AppConfig.getInstance().getServiceTel()));							
                    // The dial screen starts in a new task with the number already filled in. The
                    // user still has to press call.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            });
            
            rightButtonTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            
            
        }

    }
    
    /**
     * Share panel that fetches its image from thumbUrl. shareType 0 shares a web page, 1 shares an
     * image and 2 shares plain text. Any other value sends nothing, but the panel is still
     * dismissed.
     */
    public void showShareToFriendsPopupWindow(View view,int shareType,String weChatShareUrl,String shareTitle,String shareContent,String thumbUrl) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.share_to_friends_popup_window, null);
            View emptyView = layout.findViewById(R.id.share_to_friends_view);
            LinearLayout mRL_WeChat_Friend_Circle = (LinearLayout) layout.findViewById(R.id.share_to_friends_circle_of_friends_layout);
            LinearLayout mRL_WeChat = (LinearLayout) layout.findViewById(R.id.share_to_friends_weixin_friends_layout);
            LinearLayout mRL_WeiBo = (LinearLayout) layout.findViewById(R.id.share_to_friends_xinlang_blog_layout);
            LinearLayout mRL_QQ = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_friends_layout);
            LinearLayout mRL_QQ_Space = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_space_layout);


            mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
            mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);

            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景 ,注意如果不设置背景点击外部区域不会消失
            mPopupWindow.setOutsideTouchable(true);// 设置点击外部区域可以关闭
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);

            mPopupWindow.showAsDropDown(view, 0, 0);
            mPopupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            
            //close when outside touch
            emptyView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            
            //Click WeChat
            mRL_WeChat.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String appId = "WECHAT_APP_ID";
                    // 注册微信 send to wechat
                    IWXAPI mIwxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
                    // The WeChat API object is created and registered again on every tap. Nothing
                    // keeps it between taps.
                    mIwxapi.registerApp(appId);
                    String shareUrl = weChatShareUrl;
                    switch (shareType) {
                        case 0:
                            {
                                final File fileTmpWeb = FileHelper.createTempFile(".jpg");
                                
                                // The image URL and temp file path are reported to Bugly as a
                                // caught exception before the download starts, so each share
                                // leaves a trace in crash reports.
                                CrashReport.postCatchedException(new CrashReportException(thumbUrl,new Exception(fileTmpWeb.getAbsolutePath())));
                                
                                // The download runs asynchronously and the message is sent from
                                // the callback, after the panel has already been dismissed below.
                                // If the download fails, nothing is sent and the user sees no
                                // message.
                                DataDownloader.downloadFileAsync(thumbUrl,fileTmpWeb,new IAsyncCallback<Void>() {

                                    @Override
                                    public void onComplete(Void result) {
                                        // The downloaded image is only stored in the thumb field.
                                        // The web-page message uses the launcher icon as its
                                        // thumbnail.
                                        thumb =  BitmapFactory.decodeFile(fileTmpWeb.getAbsolutePath());
                                        // 初始化一个WXWebpageObject对象
                                        WXWebpageObject webPage = new WXWebpageObject();
                                        webPage.webpageUrl = weChatShareUrl;
                                        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                                        WXMediaMessage msgUrl = new WXMediaMessage(webPage);
                                        msgUrl.title = shareTitle;
                                        msgUrl.description = shareContent;
                                        // 这里换上网页对应的图标
                                        msgUrl.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(mActivity.getResources(),com.dtr.zxing.R.drawable.ic_launcher), true);

                                        // 构造一个Req
                                        SendMessageToWX.Req reqUrl = new SendMessageToWX.Req();
                                        // The transaction id is the current time in milliseconds,
                                        // so two requests made in the same millisecond get the
                                        // same id.
                                        reqUrl.transaction = String.valueOf(System.currentTimeMillis());
                                        reqUrl.message = msgUrl;
                                        // WXSceneSession sends to a single chat. The Moments
                                        // handlers use WXSceneTimeline instead.
                                        reqUrl.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                                        mIwxapi.sendReq(reqUrl);
                                    }

                                    @Override
                                    public void onError(ErrorInfo error) {
                                        
                                    }});
                            }

                            break;
    
                        case 1:
                            {
                                final File fileTmpPicture = FileHelper.createTempFile(".jpg");
                                DataDownloader.downloadFileAsync(thumbUrl,fileTmpPicture,new IAsyncCallback<Void>() {

                                    @Override
                                    public void onComplete(Void result) {
                                        thumb =  BitmapFactory.decodeFile(fileTmpPicture.getAbsolutePath());
                                        // The full downloaded image becomes the shared picture. A
                                        // separate smaller copy is made for the preview.
                                        WXImageObject imageObject = new WXImageObject(thumb);

                                        WXMediaMessage msgImage = new WXMediaMessage();
                                        msgImage.mediaObject = imageObject;

                                        // The preview is forced to 150x150, so images that are not
                                        // square are stretched.
                                        Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                                        // The full-size bitmap is recycled right after the preview
                                        // is scaled from it.
                                        thumb.recycle();
                                        msgImage.thumbData = Util.bmpToByteArray(thumbBitmap, true);

                                        // 构造一个Req
                                        SendMessageToWX.Req reqImage = new SendMessageToWX.Req();
                                        reqImage.transaction = String.valueOf(System.currentTimeMillis());
                                        reqImage.message = msgImage;
                                        reqImage.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                                        mIwxapi.sendReq(reqImage);
                                    }

                                    @Override
                                    public void onError(ErrorInfo error) {
                                        
                                    }});
                            }
                                
    
                            break;
                        case 2:
                            {
                                // 初始化一个WXTextObject对象
                                WXTextObject textObj = new WXTextObject();
                                // Plain-text shares carry the share URL as their text; the title
                                // and content arguments are not used.
                                textObj.text = shareUrl;
    
                                // 用WXTextObject对象初始化一个WXMediaMessage对象
                                WXMediaMessage msgText = new WXMediaMessage();
                                msgText.mediaObject = textObj;
                                // 发送文本类型的消息时，title字段不起作用
                                msgText.title = "Will be ignored";
                                msgText.description = shareUrl;
    
                                // 构造一个Req
                                SendMessageToWX.Req reqText = new SendMessageToWX.Req();
                                reqText.transaction = String.valueOf(System.currentTimeMillis());
                                reqText.message = msgText;
                                reqText.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                                mIwxapi.sendReq(reqText);
    
                            }
    
                        default:
                    }
                    mPopupWindow.dismiss();
                }});
            
            //Click WeChat_Friend_Circle
            mRL_WeChat_Friend_Circle.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String appId = "WECHAT_APP_ID";

                    // 注册微信 send to wechat
                    IWXAPI mIwxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
                    mIwxapi.registerApp(appId);
                    String shareUrl = weChatShareUrl;
                    switch (shareType) {
                        case 0:
                        {
                            final File fileTmpWeb = FileHelper.createTempFile(".jpg");
                            DataDownloader.downloadFileAsync(thumbUrl,fileTmpWeb,new IAsyncCallback<Void>() {

                                @Override
                                public void onComplete(Void result) {
                                    // The field thumb receives the downloaded image, while the
                                    // local variable of the same name below holds the launcher
                                    // icon that becomes the thumbnail.
                                    thumb =  BitmapFactory.decodeFile(fileTmpWeb.getAbsolutePath());
                                    // 初始化一个WXWebpageObject对象
                                    WXWebpageObject webPage = new WXWebpageObject();
                                    webPage.webpageUrl = weChatShareUrl;
                                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                                    WXMediaMessage msgUrl = new WXMediaMessage(webPage);
                                    msgUrl.title = shareTitle;
                                    msgUrl.description = shareContent;
                                    // 这里换上网页对应的图标
                                    Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(),
                                                com.dtr.zxing.R.drawable.ic_launcher);
                                    msgUrl.thumbData = Util.bmpToByteArray(thumb, true);
            
                                    // 构造一个Req
                                    SendMessageToWX.Req reqUrl = new SendMessageToWX.Req();
                                    reqUrl.transaction = String.valueOf(System.currentTimeMillis());
                                    reqUrl.message = msgUrl;
                                    // Moments (timeline) is the only difference from the chat
                                    // handler above.
                                    reqUrl.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                                    mIwxapi.sendReq(reqUrl);
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    
                                }});
                        }

                            break;
                        case 1:
                        {
                            final File fileTmpPicture = FileHelper.createTempFile(".jpg");
                            DataDownloader.downloadFileAsync(thumbUrl,fileTmpPicture,new IAsyncCallback<Void>() {

                                @Override
                                public void onComplete(Void result) {
                                    thumb =  BitmapFactory.decodeFile(fileTmpPicture.getAbsolutePath());
                                    WXImageObject imageObject = new WXImageObject(thumb);

                                    WXMediaMessage msgImage = new WXMediaMessage();
                                    msgImage.mediaObject = imageObject;

                                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                                    thumb.recycle();
                                    msgImage.thumbData = Util.bmpToByteArray(thumbBitmap, true);

                                    // 构造一个Req
                                    SendMessageToWX.Req reqImage = new SendMessageToWX.Req();
                                    reqImage.transaction = String.valueOf(System.currentTimeMillis());
                                    reqImage.message = msgImage;
                                    reqImage.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                                    mIwxapi.sendReq(reqImage);
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    
                                }});
                        }

                            break;
                        case 2:
                        {
                            // 初始化一个WXTextObject对象
                            WXTextObject textObj = new WXTextObject();
                            textObj.text = shareUrl;

                            // 用WXTextObject对象初始化一个WXMediaMessage对象
                            WXMediaMessage msgText = new WXMediaMessage();
                            msgText.mediaObject = textObj;
                            // 发送文本类型的消息时，title字段不起作用
                            msgText.title = "Will be ignored";
                            msgText.description = shareUrl;

                            // 构造一个Req
                            SendMessageToWX.Req reqText = new SendMessageToWX.Req();
                            reqText.transaction = String.valueOf(System.currentTimeMillis());
                            reqText.message = msgText;
                            reqText.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                            mIwxapi.sendReq(reqText);
                        }
                        default:
                    }
                    mPopupWindow.dismiss();
                }});
            
            
            //click Weibo
            mRL_WeiBo.setOnClickListener(new OnClickListener(){

                // The Weibo option has no action, and tapping it keeps the panel open.
                @Override
                public void onClick(View v) {
                }});
            
            //click QQ
            mRL_QQ.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String strAppID  = "QQ_APP_ID";
                    // The QQ handler only creates the Tencent instance. It sends nothing and
                    // leaves the panel open.
                    Tencent.createInstance(strAppID, App.getAppContext());
                }});
        }
        
    }
    /**
     * Overload for a bitmap that is already in memory. The image share runs synchronously when
     * tapped, and nothing is downloaded.
     */
    public void showShareToFriendsPopupWindow(View view,int shareType,String weChatShareUrl,String shareTitle,String shareContent,Bitmap bitmap) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.share_to_friends_popup_window, null);
            View emptyView = layout.findViewById(R.id.share_to_friends_view);
            LinearLayout mRL_WeChat_Friend_Circle = (LinearLayout) layout.findViewById(R.id.share_to_friends_circle_of_friends_layout);
            LinearLayout mRL_WeChat = (LinearLayout) layout.findViewById(R.id.share_to_friends_weixin_friends_layout);
            LinearLayout mRL_WeiBo = (LinearLayout) layout.findViewById(R.id.share_to_friends_xinlang_blog_layout);
            LinearLayout mRL_QQ = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_friends_layout);
            LinearLayout mRL_QQ_Space = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_space_layout);


            mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
            mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);

            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景 ,注意如果不设置背景点击外部区域不会消失
            mPopupWindow.setOutsideTouchable(true);// 设置点击外部区域可以关闭
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);

            mPopupWindow.showAsDropDown(view, 0, 0);
            mPopupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            
            //close when outside touch
            emptyView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            
            //Click WeChat
            mRL_WeChat.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String appId = "WECHAT_APP_ID";
                    // 注册微信 send to wechat
                    IWXAPI mIwxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
                    mIwxapi.registerApp(appId);
                    String shareUrl = weChatShareUrl;
                    switch (shareType) {
                        case 0:

                            // 初始化一个WXWebpageObject对象
                            WXWebpageObject webPage = new WXWebpageObject();
                            webPage.webpageUrl = shareUrl;

                            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                            WXMediaMessage msgUrl = new WXMediaMessage(webPage);
                            msgUrl.title = shareTitle;
                            msgUrl.description = shareContent;
                            // 这里换上网页对应的图标
                            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(),
                                        com.dtr.zxing.R.drawable.ic_launcher);
                            // Web-page shares always use the launcher icon as their thumbnail,
                            // whatever bitmap was passed in.
                            msgUrl.thumbData = Util.bmpToByteArray(thumb, true);

                            // 构造一个Req
                            SendMessageToWX.Req reqUrl = new SendMessageToWX.Req();
                            reqUrl.transaction = String.valueOf(System.currentTimeMillis());
                            reqUrl.message = msgUrl;
                            reqUrl.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                            mIwxapi.sendReq(reqUrl);

                            break;
    
                        case 1:
                            // Transparent pixels are turned white before sharing, so transparent
                            // areas show up as white in WeChat.
                            Bitmap btp = ImageUtil.replaceColor_TransparentToWhite(bitmap);
                            WXImageObject imageObject = new WXImageObject(btp);

                            WXMediaMessage msgImage = new WXMediaMessage();
                            msgImage.mediaObject = imageObject;

                            // The preview is scaled to 150x150 from the whitened copy before that
                            // copy is recycled.
                            Bitmap thumbBitmap = Bitmap.createScaledBitmap(btp, 150, 150, true);
                            // The whitened copy is recycled once the preview exists. The caller's
                            // original bitmap is handled by ImageUtil, not here.
                            btp.recycle();
                            msgImage.thumbData = Util.bmpToByteArray(thumbBitmap, true);

                            // 构造一个Req
                            SendMessageToWX.Req reqImage = new SendMessageToWX.Req();
                            reqImage.transaction = String.valueOf(System.currentTimeMillis());
                            reqImage.message = msgImage;
                            reqImage.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                            mIwxapi.sendReq(reqImage);
    
                            break;
                        case 2:
                            {
                                // 初始化一个WXTextObject对象
                                WXTextObject textObj = new WXTextObject();
                                textObj.text = shareUrl;
    
                                // 用WXTextObject对象初始化一个WXMediaMessage对象
                                WXMediaMessage msgText = new WXMediaMessage();
                                msgText.mediaObject = textObj;
                                // 发送文本类型的消息时，title字段不起作用
                                msgText.title = "Will be ignored";
                                msgText.description = shareUrl;
    
                                // 构造一个Req
                                SendMessageToWX.Req reqText = new SendMessageToWX.Req();
                                reqText.transaction = String.valueOf(System.currentTimeMillis());
                                reqText.message = msgText;
                                reqText.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                                mIwxapi.sendReq(reqText);
    
                            }
    
                        default:
                    }
                    // The panel closes after any tap on the chat option, whether or not a message
                    // was sent.
                    mPopupWindow.dismiss();
                }});
            
            //Click WeChat_Friend_Circle
            mRL_WeChat_Friend_Circle.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String appId = "WECHAT_APP_ID";

                    // 注册微信 send to wechat
                    IWXAPI mIwxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
                    mIwxapi.registerApp(appId);
                    String shareUrl = weChatShareUrl;
                    switch (shareType) {
                        case 0:

                            // 初始化一个WXWebpageObject对象
                            WXWebpageObject webPage = new WXWebpageObject();
                            webPage.webpageUrl = shareUrl;

                            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                            WXMediaMessage msgUrl = new WXMediaMessage(webPage);
                            msgUrl.title = shareTitle;
                            msgUrl.description = shareContent;
                            // 这里换上网页对应的图标
                            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(),
                                        com.dtr.zxing.R.drawable.ic_launcher);
                            msgUrl.thumbData = Util.bmpToByteArray(thumb, true);

                            // 构造一个Req
                            SendMessageToWX.Req reqUrl = new SendMessageToWX.Req();
                            reqUrl.transaction = String.valueOf(System.currentTimeMillis());
                            reqUrl.message = msgUrl;
                            // This sends to Moments. The chat handler above is the same except
                            // that it uses WXSceneSession.
                            reqUrl.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                            mIwxapi.sendReq(reqUrl);

                            break;
                        case 1:
                            Bitmap btp = ImageUtil.replaceColor_TransparentToWhite(bitmap);
                            WXImageObject imageObject = new WXImageObject(btp);

                            WXMediaMessage msgImage = new WXMediaMessage();
                            msgImage.mediaObject = imageObject;
                            
                            Bitmap thumbBitmap = Bitmap.createScaledBitmap(btp, 150, 150, true);
                            btp.recycle();
                            msgImage.thumbData = Util.bmpToByteArray(thumbBitmap, true);

                            // 构造一个Req
                            SendMessageToWX.Req reqImage = new SendMessageToWX.Req();
                            reqImage.transaction = String.valueOf(System.currentTimeMillis());
                            reqImage.message = msgImage;
                            reqImage.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                            mIwxapi.sendReq(reqImage);

                            break;
                        case 2:
                        {
                            // 初始化一个WXTextObject对象
                            WXTextObject textObj = new WXTextObject();
                            textObj.text = shareUrl;

                            // 用WXTextObject对象初始化一个WXMediaMessage对象
                            WXMediaMessage msgText = new WXMediaMessage();
                            msgText.mediaObject = textObj;
                            // 发送文本类型的消息时，title字段不起作用
                            msgText.title = "Will be ignored";
                            msgText.description = shareUrl;

                            // 构造一个Req
                            SendMessageToWX.Req reqText = new SendMessageToWX.Req();
                            reqText.transaction = String.valueOf(System.currentTimeMillis());
                            reqText.message = msgText;
                            reqText.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                            mIwxapi.sendReq(reqText);
                        }
                        default:
                    }
                    // The panel also closes after a Moments tap, including for unknown share
                    // types.
                    mPopupWindow.dismiss();
                }});
            
            
            //click Weibo
            mRL_WeiBo.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                }});
            
            //click QQ
            mRL_QQ.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String strAppID  = "QQ_APP_ID";
                    Tencent.createInstance(strAppID, App.getAppContext());
                }});
        }
        
    }

    /**
     * Builds a centred popup for editing the doctor's name and submits the new name through
     * AppService. The host activity must be a DoctorPersonalInfoSettingsActivity, because the
     * callbacks cast mActivity to that type.
     */
    // popup window for Doctor Name
    public void showDoctorNamePopupWindow(View view, String nickName) {
        // A new popup is built only when none is showing, so a second call while the dialog is
        // open does nothing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.popup_window_doctor_info_name, null);
            final EditText mLLE_Name = (EditText) linearLayout.findViewById(R.id.mLLE_Name);
            Button mBtn_Cancel = (Button) linearLayout.findViewById(R.id.popup_window_cancel_button);
            Button mBtn_Sure = (Button) linearLayout.findViewById(R.id.popup_window_sure_button);
            // The FILL_PARENT size given here is replaced right away by the explicit width and
            // height set below.
            mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // The width is the display width minus a 40dp margin, 20dp on each side. On a 1080px
            // screen at density 3.0 this gives 1080 - 120 = 960px.
            mPopupWindow.setWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth()
                    - UnitUtil.dip2px(40));
            mPopupWindow.setHeight(UnitUtil.dip2px(187));
            // A background drawable has to be set, or an outside touch will not dismiss the popup
            // even with outside touch enabled.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            // The popup must be focusable so the EditText can take keyboard input.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(linearLayout);
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            mPopupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
            mBtn_Sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    // This sets the hint only after the dialog has closed, so it is never seen.
                    // The request sends whatever text was typed, which may be empty.
                    mLLE_Name.setHint(nickName);
                    AppService.getInstance().updateUserNameAsync(mLLE_Name.getText().toString(),
                            new IAsyncCallback<ApiResult>() {

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorPersonalInfoSettingsActivity) mActivity).stopLoading();
                                    ((DoctorPersonalInfoSettingsActivity) mActivity)
                                            .showToast(((DoctorPersonalInfoSettingsActivity) mActivity)
                                                    .getResourceString(R.string.common_text_commit_fail));

                                }

                                @Override
                                public void onComplete(ApiResult result) {
                                    ((DoctorPersonalInfoSettingsActivity) mActivity).stopLoading();
                                    // A resultCode of 0 is taken as success. A null result and a
                                    // nonzero code each show the failure toast, and only the
                                    // nonzero case includes resultMsg.
                                    if (result != null && result.resultCode == 0) {
                                        Intent intent = new Intent();
                                        // The extra holds the EditText's Editable object, not a
                                        // String.
                                        intent.putExtra("userName", mLLE_Name.getText());
                                        intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.DoctorDataReceiver");
                                        // The broadcast is sent synchronously, so registered
                                        // receivers run before the success toast appears.
                                        BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(
                                                intent);
                                        ((DoctorPersonalInfoSettingsActivity) mActivity)
                                                .showToast(((DoctorPersonalInfoSettingsActivity) mActivity)
                                                        .getResourceString(R.string.common_text_commit_successfully));
                                    } else if (result == null) {
                                        ((DoctorPersonalInfoSettingsActivity) mActivity)
                                                .showToast(((DoctorPersonalInfoSettingsActivity) mActivity)
                                                        .getResourceString(R.string.common_text_commit_fail));
                                    } else {
                                        ((DoctorPersonalInfoSettingsActivity) mActivity)
                                                .showToast(((DoctorPersonalInfoSettingsActivity) mActivity)
                                                        .getResourceString(
                                                                R.string.common_text_commit_fail,
                                                                result.resultMsg));
                                    }
                                }
                            });
                }
            });
            mBtn_Cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }
    }
}
