/*
 * Builds and shows the popups used by one host Activity: area pickers, department, sort and filter
 * lists, share sheets, a copy menu, a service-call overlay, a name editor and three order-list
 * filters. Each show method inflates a layout and stores a new PopupWindow in the single
 * mPopupWindow field, and most of them return at once while that field's popup is showing. Choices
 * leave mostly as broadcasts sent through BroadcastUtil.getLocalBroadcastInstance(), carrying the
 * picked code, id or label as extras; the district grid instead forwards taps to a listener the
 * caller passes in. The three order-filter popups also take over the caller's pull-to-refresh list
 * by setting its refresh listener. That listener and the filter buttons share orderState,
 * mInt_PageIndex and the refresh flags in this instance, which each response callback reads when
 * it arrives and which loadSucceeded settles after a good load.
 */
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.App;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.activity.ProvCityAreaActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorMyOrderActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorPersonalInfoSettingsActivity;
import com.taltatix.android.babyone.adapter.CityPopupMenuListAdapter;
import com.taltatix.android.babyone.adapter.DiscoverFragmentProvCityAreaPopupMenuListAdapter;
import com.taltatix.android.babyone.adapter.HospitalDepartmentInfoPopupMenuListAdapter;
import com.taltatix.android.babyone.adapter.ProvPopupMenuListAdapter;
import com.taltatix.android.babyone.adapter.SearchDoctorFilterPopupMenuListAdapter;
import com.taltatix.android.babyone.adapter.SearchDoctorSortTypePopupMenuListAdapter;
import com.taltatix.android.babyone.adapter.doctor.DoctorAllConsultationAdapter;
import com.taltatix.android.babyone.adapter.doctor.DoctorOnlineConsultationAdapter;
import com.taltatix.android.babyone.adapter.doctor.DoctorPhoneConsultationAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorOnlineConsultationListInfo;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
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
 * Every listener the show methods create is an anonymous inner class holding this instance, so its
 * fields outlive each popup. In particular, the order state and page counters chosen in one
 * order-filter popup are still in place when the next one opens or when the list is pulled later.
 */
public class PopupWindowView {
    private static final int THUMB_SIZE = 150;
    /**
     * These three values line up with the shareType switch cases in the share popups below: 0
     * sends a web page, 1 a picture and 2 text.
     */
    private static final int WX_SHARE_IMAGE = 1;
    private static final int WX_SHARE_TEXT = 2;
    private static final int WX_SHARE_URL = 0;
    /** 弹窗对象 **/
    private PopupWindow mPopupWindow;
    /** 上下文对象 **/
    //Activity
    private Activity mActivity;
    /** 下拉刷新数据标志 **/
    //数据是否需要刷新
    private boolean mBol_RefreshDataList = false;
    /** 加载更多数据页码 **/
    //分页ID
    /**
     * Zero-based page counter. It advances after a non-empty appended page and is set to 1 after a
     * successful reload of page 0 (a pull-down or a filter).
     */
    private long mInt_PageIndex = 0;
    /** 订单状态 **/
    //订单状态筛选条件
    private String orderState;
    /**
     * Assigned inside the anonymous download callbacks of the URL-based
     * showShareToFriendsPopupWindow with the bitmap decoded from the temporary file. Being a field
     * lets those callbacks assign it, which a captured local variable would not allow.
     */
    private Bitmap thumb;
    /** ListView滚动状态 **/
    //ListView是否滑动
    private boolean mBol_ListViewScrollState = false;
    /** ListView当前所在位置 **/
    //List的位置
    private int mInt_ListViewPosition = 0;
    /**
     * City or district rows of the right-hand column in showProvCityInfoWindow, with a synthetic
     * 全部 row at index 0 once a response has arrived. The city click handlers look rows up here by
     * the tapped position, so this must stay the very list behind the city adapter that is
     * currently set.
     */
    private List<ProvCityAreaData> mListAreaData;
    /**
     * Same action string that showDoctorNamePopupWindow writes out literally when it broadcasts a
     * changed user name.
     */
    public static final String RECEIVER_ACTION = "com.taltatix.android.babyone.fragment.receiver.action.DoctorDataReceiver";

    /**
     * Only stores the Activity. It serves as the inflater context and the resource source for
     * every popup, and showDoctorNamePopupWindow casts it to DoctorPersonalInfoSettingsActivity,
     * so that method needs that host type.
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
        // While mPopupWindow is showing this call does nothing. The field is shared by every show
        // method, so an open popup of any kind from this instance blocks this one, not only an
        // earlier area popup.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            if (mTitleArrows != null) {
                // Starts a rotate animation on the title arrow from 0 to 180, and the dismiss
                // listener below runs the reverse from 180 to 0, so each close that goes through
                // dismiss turns the arrow back. A null arrow skips both animations.
                AnimationUtil.startRotateAnimation(mTitleArrows, 0, 180);
            }
            // The grid's cells come straight from the caller's list, so positions that reach
            // itemClickListener index that same list.
            DiscoverFragmentProvCityAreaPopupMenuListAdapter mAdapter = new DiscoverFragmentProvCityAreaPopupMenuListAdapter(mActivity, list);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_district_popup_menu_grid_view, null);
            // Looked up with an id from com.android.chatlib.R, so
            // view_district_popup_menu_grid_view must contain a view with that id. Otherwise
            // findViewById returns null and the visibility and click calls on mRL_Item below
            // throw.
            RelativeLayout mRL_Item = (RelativeLayout) layout.findViewById(com.android.chatlib.R.id.mRL_Item);
            TextView mTv_Location = (TextView) layout.findViewById(R.id.mTv_Location);
            GridView mGv_DataList = (GridView) layout.findViewById(R.id.mGv_DataList);
            mGv_DataList.setAdapter(mAdapter);
            // The wrapper set further down replaces this listener, so the caller's listener only
            // runs through that wrapper, after the popup has been dismissed.
            mGv_DataList.setOnItemClickListener(itemClickListener);

            // isShowCity only shows or hides the row that opens ProvCityAreaActivity; the grid is
            // filled either way.
            if (isShowCity) {
                mRL_Item.setVisibility(View.VISIBLE);
            } else {
                mRL_Item.setVisibility(View.GONE);
            }
            // locationName is passed as the format argument of the common_text_current_location
            // string resource, so the label reads as that string with the name filled in.
            mTv_Location.setText(mActivity.getResources().getString(R.string.common_text_current_location, locationName));
            // v is given as the content view here, but setContentView below replaces it with the
            // inflated layout, so v ends up only as the anchor passed to showAsDropDown.
            mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Width is switched to MATCH_PARENT after construction while height stays
            // WRAP_CONTENT, so the grid's measured height decides how tall the popup is.
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // An empty BitmapDrawable background together with outside-touchable and focusable
            // lets a tap outside the popup or the back key close it, and each such close runs the
            // dismiss listener registered below.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);
            // The x offset is the anchor's full width and the y offset is 0, so the popup is asked
            // to open just below the anchor, shifted right by the anchor's width.
            mPopupWindow.showAsDropDown(v, v.getWidth(), 0);
            // Registered after showAsDropDown but before any user input can arrive, so taps
            // outside, the back key and the item or row handlers all end here and turn the arrow
            // back.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mTitleArrows != null) {
                        AnimationUtil.startRotateAnimation(mTitleArrows, 180, 0);
                    }
                }
            });

            // Replaces the caller's listener set above with one that closes the popup first and
            // then forwards the same parent, view, position and id unchanged, so callers never
            // have to close the popup themselves.
            mGv_DataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Dismiss runs before the caller's listener, so the arrow has already started
                    // turning back and mPopupWindow is no longer showing while that listener runs;
                    // a show call made from inside it is therefore not blocked by the guard.
                    mPopupWindow.dismiss();
                    itemClickListener.onItemClick(parent, v, position, id);
                }
            });

            mRL_Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands ProvCityAreaActivity to IntentUtil.newIntent and then closes this
                    // popup; unlike grid taps, this row reports nothing to the caller's listener.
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
        // Does nothing while any popup from this instance is still showing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            if (mTitleArrows != null) {
                AnimationUtil.startRotateAnimation(mTitleArrows, 0, 180);
            }


            // Province column. Positions it reports index list directly, which the province click
            // handler below relies on when it calls list.get(position).
            final ProvPopupMenuListAdapter mAdapter_Prov = new ProvPopupMenuListAdapter(mActivity, list);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_prov_city_popup_menu_list, null);

            // The jump row is found and hidden at once. Its click listener further down still
            // broadcasts the all-areas choice if something makes the row visible again.
            RelativeLayout mRL_Item = (RelativeLayout) layout.findViewById(com.android.chatlib.R.id.mRL_Item);
            mRL_Item.setVisibility(View.GONE);
            TextView mTv_Location = (TextView) layout.findViewById(R.id.mTv_Location);

            // Two side-by-side lists: provinces on the left and, on the right, the cities or
            // districts of the highlighted province, which stay blank until a request for them
            // succeeds.
            final ListView mLv_DataList_Prov = (ListView) layout.findViewById(R.id.mLv_DataList_Prov);
            final ListView mLv_DataList_City = (ListView) layout.findViewById(R.id.mLv_DataList_City);
            mLv_DataList_Prov.setAdapter(mAdapter_Prov);
            mAdapter_Prov.notifyDataSetChanged();

            // Highlights row 0 before anything is tapped, matching the first city request below,
            // which loads the cities of list.get(0).
            mAdapter_Prov.setClickPosition(0);

            // The right column's data starts empty on every open and stays so, with no city click
            // listener, until a city response succeeds.
            mListAreaData = new ArrayList<>();


            // If list is null or empty no request is made, and there are no province rows to tap,
            // so the right column stays blank.
            if (list != null && list.size() > 0) {
                // Loads the first province's cities in the background. The response may arrive
                // after the user has tapped another province, in which case whichever response
                // arrives last decides both mListAreaData and the right column's adapter.
                AppService.getInstance().getCityAsync(2, list.get(0).code, new IAsyncCallback<ApiDataResult<List<ProvCityAreaData>>>() {
                    @Override
                    public void onComplete(ApiDataResult<List<ProvCityAreaData>> result) {
                        // Only a non-null result with resultCode 0 and at least one row replaces
                        // the city data; anything else leaves the right column as it was.
                        if (result != null && result.resultCode == 0 && result.data.size() > 0) {
                            mListAreaData = result.data;

                            // Prepends a synthetic 全部 row that carries the province's own code and
                            // level 1, so picking it selects the whole province. Example: 4 cities
                            // from the server become 5 rows, and position 0 is the synthetic row.
                            ProvCityAreaData pData = new ProvCityAreaData();
                            pData.code = list.get(0).code;
                            pData.level = 1;
                            pData.name = "全部";
                            mListAreaData.add(0, pData);

                            // Built over mListAreaData, the same list the click handler below
                            // indexes, so a tapped position and the extras sent for it refer to
                            // the same row.
                            final CityPopupMenuListAdapter mAdapter_City = new CityPopupMenuListAdapter(mActivity, mListAreaData);
                            mLv_DataList_City.setAdapter(mAdapter_City);
                            mLv_DataList_City.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Closes the popup before broadcasting; the chosen row's code,
                                    // level and name go out as city_code, city_level and
                                    // city_name.
                                    mPopupWindow.dismiss();
                                    Intent intent = new Intent();
                                    intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_CITY");
                                    intent.putExtra("city_code", mListAreaData.get(position).code);
                                    intent.putExtra("city_level", mListAreaData.get(position).level);
                                    // The synthetic row is recognised by its name. For it the
                                    // broadcast carries list.get(0)'s name in place of 全部, so
                                    // receivers see the province's name.
                                    if (mListAreaData.get(position).name.equals("全部")) {
                                        intent.putExtra("city_name", list.get(0).name);
                                    } else {
                                        intent.putExtra("city_name", mListAreaData.get(position).name);
                                    }
                                    // Sent with the action BROADCAST_CONST_POPUP_MENU_CITY through
                                    // BroadcastUtil.getLocalBroadcastInstance(); whatever
                                    // registered for that action applies the choice.
                                    BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
                                }
                            });

                        }
                    }

                    // A failed request leaves the right column unchanged and shows nothing to the
                    // user.
                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }


            // A province tap moves the highlight and then either finishes the choice at once or
            // loads that province's sub-areas into the right column.
            mLv_DataList_Prov.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // position indexes the caller's list directly, the same list the province
                    // adapter shows. A null element makes the tap do nothing at all.
                    final ProvCityAreaData model = list.get(position);
                    if (model != null) {
                        // Moves the highlight to the tapped row before any request, so the left
                        // column shows the tap even if the load that follows fails.
                        mAdapter_Prov.setClickPosition(position);
                        mAdapter_Prov.notifyDataSetChanged();

                        // A province row with code 0 and level 1 completes the choice without
                        // loading anything: the popup closes and both city_code and city_level are
                        // sent as -1, with that row's own name.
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
                                    // Same success rule as the first load: a null result, a
                                    // non-zero resultCode or an empty list leaves the previous
                                    // right column in place.
                                    if (result != null && result.resultCode == 0 && result.data.size() > 0) {

                                        // Replaces the shared city rows. The handler set below
                                        // reads them later by position, so they must stay the list
                                        // behind the adapter set here.
                                        mListAreaData = result.data;

                                        // The 全部 row carries the code of the province that was
                                        // tapped, taken from the captured model, not from
                                        // list.get(0).
                                        ProvCityAreaData pData = new ProvCityAreaData();
                                        pData.code = model.code;
                                        pData.level = 1;
                                        pData.name = "全部";
                                        mListAreaData.add(0, pData);

                                        // After the add above, result.data and mListAreaData are
                                        // the same list object, so this adapter also shows the 全部
                                        // row at position 0 and positions match the lookup below.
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
                                                // For the 全部 row the tapped province's name is sent.
                                                // Example: a province named A with 6 districts shows
                                                // 7 rows, and picking row 0 reports city_name A with
                                                // A's code and level 1.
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

                                // Errors are dropped, so after a failed load the highlighted
                                // province and the cities still shown on the right can belong to
                                // different provinces.
                                @Override
                                public void onError(ErrorInfo error) {

                                }
                            });

                        } else {
                            // Names containing 市, and empty names, load through getCityAsync with
                            // the same prepend-and-bind steps as the branch above.
                            AppService.getInstance().getCityAsync(2, model.code, new IAsyncCallback<ApiDataResult<List<ProvCityAreaData>>>() {
                                @Override
                                public void onComplete(ApiDataResult<List<ProvCityAreaData>> result) {
                                    if (result != null && result.resultCode == 0 && result.data.size() > 0) {

                                        // Overwrites the shared rows that the city click handler
                                        // below reads by position.
                                        mListAreaData = result.data;
                                        ProvCityAreaData pData = new ProvCityAreaData();
                                        pData.code = model.code;
                                        pData.level = 1;
                                        pData.name = "全部";
                                        mListAreaData.add(0, pData);

                                        // result.data is the list just assigned to mListAreaData,
                                        // so this adapter includes the prepended 全部 row.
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
                                                // Again the 全部 row reports the tapped province's
                                                // name rather than its own text.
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

            // v is replaced as content by setContentView below and serves only as the anchor.
            mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // Half the screen height, truncated to int: a 1920-pixel screen gives (int)(0.5 *
            // 1920) = 960, and a 1279-pixel screen gives 639.
            mPopupWindow.setHeight((int) (0.5 * (ScreenUtil.getScreenHeight(mActivity))));
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);
            // The x offset is half the anchor width minus half the popup width.
            // mPopupWindow.getWidth() returns the MATCH_PARENT value -1 set above, and -1 / 2 is 0
            // in integer division, so a 720-wide anchor gives 360 - 0 = 360. The y offset is
            // UnitUtil.dip2px(1.0F).
            mPopupWindow.showAsDropDown(v, (v.getWidth() / 2) - (mPopupWindow.getWidth() / 2), UnitUtil.dip2px(1.0F));
            // Turns the arrow back on any close; a null arrow skips it.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mTitleArrows != null) {
                        AnimationUtil.startRotateAnimation(mTitleArrows, 180, 0);
                    }
                }
            });

            // Broadcasts city_code -1, city_level -1 and the name 全部地区, then closes. These are the
            // same code and level that the code-0, level-1 province row sends.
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
        // Skipped while this instance's popup is showing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            // Unlike the area popups, the arrow goes to AnimationUtil here and in onDismiss
            // without a null test, so callers are expected to pass a real ImageView.
            AnimationUtil.startRotateAnimation(mTitleArrows, 0, 180);
            // The rows come from the caller's list, which the click handler below indexes by the
            // tapped position.
            HospitalDepartmentInfoPopupMenuListAdapter mAdapter = new HospitalDepartmentInfoPopupMenuListAdapter(mActivity, list);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_hospital_department_popup_menu_list, null);
            ListView lvDataList = (ListView) layout.findViewById(R.id.mLv_DataList);
            lvDataList.setAdapter(mAdapter);
            mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // Fixed at half the screen height, truncated to int, whatever the number of
            // departments; 1920 pixels give 960.
            mPopupWindow.setHeight((int) (0.5 * (ScreenUtil.getScreenHeight(mActivity))));
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);
            // Same centring sum as the city popup: with width MATCH_PARENT,
            // mPopupWindow.getWidth() is -1 and -1 / 2 is 0, so x comes out as half the anchor
            // width.
            mPopupWindow.showAsDropDown(v, (v.getWidth() / 2) - (mPopupWindow.getWidth() / 2), UnitUtil.dip2px(1.0F));

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AnimationUtil.startRotateAnimation(mTitleArrows, 180, 0);
                }
            });

            // Closes first, then broadcasts the tapped department's id and name under
            // BROADCAST_CONST_POPUP_MENU_DEPARTMENT; the receiver decides what to reload.
            lvDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
        // Skipped while this instance's popup is showing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            // As in the department popup, the arrow is used without a null test, both here and in
            // onDismiss.
            AnimationUtil.startRotateAnimation(mTitleArrows, 0, 180);
            SearchDoctorSortTypePopupMenuListAdapter mAdapter = new SearchDoctorSortTypePopupMenuListAdapter(mActivity, orderList);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_search_doctor_sort_type_popup_menu_list, null);
            ListView lvDataList = (ListView) layout.findViewById(R.id.mLv_DataList);
            lvDataList.setAdapter(mAdapter);
            mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // Height is WRAP_CONTENT, so the sort list takes its measured height rather than a
            // fixed half of the screen as the department popup does.
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);
            // Centred with the same sum: the MATCH_PARENT width makes the subtracted half 0, so x
            // equals half the anchor width.
            mPopupWindow.showAsDropDown(v, (v.getWidth() / 2) - (mPopupWindow.getWidth() / 2), UnitUtil.dip2px(1.0F));

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AnimationUtil.startRotateAnimation(mTitleArrows, 180, 0);
                }
            });

            // Closes the popup, then sends the tapped entry's value as order_type_id and its name
            // as order_type.
            lvDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent();
                    // Receivers register for BROADCAST_CONST_POPUP_MENU_ORDER_TYPE; both extras
                    // come from the same orderList element, so id and label always match.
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
        // Skipped while this instance's popup is showing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            AnimationUtil.startRotateAnimation(mIv_Title_Right, 0, 180);
            SearchDoctorFilterPopupMenuListAdapter mAdapter = new SearchDoctorFilterPopupMenuListAdapter(mActivity, list);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.view_search_doctor_filter_popup_menu_list, null);
            ListView lvDataList = (ListView) layout.findViewById(R.id.mLv_DataList);
            // Rows come from the caller's list; the click handler below indexes it by the tapped
            // position.
            lvDataList.setAdapter(mAdapter);
            mPopupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);
            // Same centring as the other list popups; x works out to half the anchor width.
            mPopupWindow.showAsDropDown(v, (v.getWidth() / 2) - (mPopupWindow.getWidth() / 2), UnitUtil.dip2px(1.0F));

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AnimationUtil.startRotateAnimation(mIv_Title_Right, 180, 0);
                }
            });

            // Closes the popup, then broadcasts only the tapped entry's value as filter_type under
            // the action that the multi-group filter popup also uses.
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

    /**
     * Shows a three-group filter panel whose checkboxes behave as single-choice groups, keeps one
     * label per group in step with the chosen box, and on OK broadcasts the three label texts.
     */
    public void showSearchDoctorFilterWindow2(View parentView,
                                              final List<SearchDoctorFilter> showMenuInfos,
                                              final ImageView mTitleArrows) {
        // An open popup makes this call a no-op; all the work is in the else branch.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
        } else {
            //Arrow up
            AnimationUtil.startRotateAnimation(mTitleArrows, 0, 180);//动画
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            LinearLayout menuFilterLinearLayout = (LinearLayout) layoutInflater.
                    inflate(R.layout.view_search_doctor_filter_popup_menu_view, null);
            // Every view is final so the checkbox listeners below can read and change the other
            // boxes and the labels of their group.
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

            // Each group starts with its first box checked, so every group has exactly one checked
            // box from the outset.
            mCBtn_Type1.setChecked(true);
            mCBtn_Title1.setChecked(true);
            mCBtn_Hospital1.setChecked(true);
            // The labels start from string resources, while later clicks copy the text of the
            // chosen checkbox into them instead.
            mTv_Type.setText(mActivity.getResources().getString(R.string.activity_search_info_popup_menu_type1));
            mTv_Title.setText(mActivity.getResources().getString(R.string.activity_search_info_popup_menu_title1));
            mTv_Hospital.setText(mActivity.getResources().getString(R.string.activity_search_info_popup_menu_hospital1));

            // A CheckBox toggles before its click listener runs. Tapping an unchecked Type1 leaves
            // it checked; tapping a checked Type1 unchecks it and the else branch checks it again,
            // so Type1 cannot be left empty.
            mCBtn_Type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the other three boxes keeps the Type group single-choice.
                    mCBtn_Type2.setChecked(false);
                    mCBtn_Type3.setChecked(false);
                    mCBtn_Type4.setChecked(false);
                    if (mCBtn_Type1.isChecked()) {
                        mTv_Type.setText(mCBtn_Type1.getText().toString());
                    } else {
						// Whether Type1 was on or off before the tap, both the label and the check
						// mark end on Type1.
						mTv_Type.setText(mCBtn_Type1.getText().toString());
                        mCBtn_Type1.setChecked(true);
                    }
                }
            });

            // Type2 tapped while unchecked becomes the sole choice. Tapped while already checked
            // it turns off, the others are cleared, and Type1 is checked and labelled instead, so
            // the group falls back rather than staying empty.
            mCBtn_Type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Type1.setChecked(false);
                    mCBtn_Type3.setChecked(false);
                    mCBtn_Type4.setChecked(false);
                    if (mCBtn_Type2.isChecked()) {
                        mTv_Type.setText(mCBtn_Type2.getText().toString());
                    } else {
						// Fallback: label and check move to Type1, not back to Type2.
						mTv_Type.setText(mCBtn_Type1.getText().toString());
                        mCBtn_Type1.setChecked(true);
                    }

                }
            });

            // Same rule for Type3: it becomes the sole checked box, or on a second tap the group
            // falls back to Type1.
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

            // Type4 follows the same rule. Example: Type4 is checked and tapped again; the tap
            // turns it off, Type1 to Type3 are cleared, then Type1 is checked and the label shows
            // Type1's text.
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

            // The Title group has six boxes. Tapping Title1 clears the other five and leaves
            // Title1 checked whether it was on or off before.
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

            // Title2 becomes the only checked Title box, or on a second tap the group falls back
            // to Title1.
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

            // Title3 becomes the only checked Title box, or on a second tap the group falls back
            // to Title1 with Title1's text in the label.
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

            // Title4 follows the same single-choice rule, with Title1 as the fallback.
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

            // Title5 follows the same single-choice rule, with Title1 as the fallback.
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

            // Title6 checked and tapped again: the tap turns it off, Title1 to Title5 are cleared,
            // then Title1 is checked and the label shows Title1's text.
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


            // The Hospital group has two boxes. Tapping Hospital1 clears Hospital2 and leaves
            // Hospital1 checked either way.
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

            // Tapping Hospital2 selects it alone; a second tap hands the choice back to Hospital1.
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

            // Reset returns every group to its first box and copies those boxes' texts into the
            // labels; it neither closes the popup nor broadcasts.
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

            // OK closes the popup and broadcasts the three labels' current texts as the filter.
            mBtn_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                	Intent intent = new Intent();
                    intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_FILTER_TYPE");
                    // Here filter_type carries the Type label's text, while
                    // showSearchDoctorFilterWindow sends a SearchDoctorFilter value under the same
                    // key and action, so receivers of this action see either form.
                    intent.putExtra("filter_type", mTv_Type.getText().toString());
                    intent.putExtra("filter_title", mTv_Title.getText().toString());
                    intent.putExtra("filter_hospital", mTv_Hospital.getText().toString());
                    BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
                }
            });

            // parentView is the first content view, but setContentView below swaps in the filter
            // panel and parentView stays only the anchor.
            mPopupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(menuFilterLinearLayout);
            // Centred with the same sum as the list popups; the MATCH_PARENT width makes the
            // subtracted half 0.
            mPopupWindow.showAsDropDown(parentView, (parentView.getWidth() / 2 - mPopupWindow.getWidth() / 2), UnitUtil.dip2px(1.0F));

            // Any close, including OK, an outside tap or the back key, turns the arrow back from
            // 180 to 0.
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
     * Shows a bottom share sheet; the two WeChat rows send url, urlDescription or bitmap to WeChat
     * as a web page, a picture or text according to shareType.
     */
    public void showSharePopupWindow(View parentView, final int shareType, final String url, final String urlDescription, final Bitmap bitmap){
    	// Skipped while this instance's popup is showing.
    	if (!(mPopupWindow != null && mPopupWindow.isShowing())) {
    		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            LinearLayout shareLinearLayout = (LinearLayout) layoutInflater.
                    inflate(R.layout.view_share_popup_menu, null);
            RelativeLayout mRL_WeChat = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_WeChat);
            RelativeLayout mRL_WeChat_Friend_Circle = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_WeChat_Friend_Circle);
            RelativeLayout mRL_WeiBo = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_WeiBo);
            RelativeLayout mRL_QQ = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_QQ);
            Button mBtn_Cancel = (Button) shareLinearLayout.findViewById(com.android.chatlib.R.id.mBtn_Cancel);
            
            // parentView is replaced as content below and serves only as the anchor.
            mPopupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // A fixed height of UnitUtil.dip2px(250.0F) pixels, which is read back through
            // mPopupWindow.getHeight() for the y offset below.
            mPopupWindow.setHeight(UnitUtil.dip2px(250.0F));
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(shareLinearLayout);
            // The y offset is the screen height minus the popup height, aiming the sheet at the
            // bottom of the screen. Example: a 1920-pixel screen and a 750-pixel popup give an
            // offset of 1170 below the anchor.
            mPopupWindow.showAsDropDown(parentView, 0, ScreenUtil.getScreenHeight(mActivity)-mPopupWindow.getHeight()); //From bottom
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            
            // Each tap creates and registers a WeChat API object, sends one message to a chat
            // according to shareType, then closes the sheet.
            mRL_WeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	IWXAPI mIwxapi;
                	String APP_ID = "YOUR_WECHAT_APP_ID";
                	// createWXAPI and registerApp use the same APP_ID string, and the request
                	// below is sent through this freshly created object.
                	mIwxapi = WXAPIFactory.createWXAPI(mActivity, APP_ID, true);
                	mIwxapi.registerApp(APP_ID);
                	
                    
                    // shareType 0 sends a web page, 1 a picture and 2 text; any other value sends
                    // nothing and just closes the sheet.
                    switch (shareType) {
					case 0://WEB
						WXWebpageObject webpage = new WXWebpageObject();
				        // url is the page address; urlDescription becomes the card's description
				        // and the app_name string from com.android.chatlib its title.
				        webpage.webpageUrl = url;
				        WXMediaMessage msg = new WXMediaMessage(webpage);
				        msg.title = mActivity.getResources().getString(com.android.chatlib.R.string.app_name);
				        msg.description = urlDescription;
				        // The card thumbnail is the icon_logo_96 drawable, not an image of the
				        // shared page.
				        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_logo_96);
				        msg.thumbData = Util.bmpToByteArray(thumb, true);

				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        // A millisecond timestamp string serves as the request's transaction id.
				        req.transaction = String.valueOf(System.currentTimeMillis());
				        req.message = msg;
				        // WXSceneSession sends to a chat; the friend-circle row below uses
				        // WXSceneTimeline for the same three cases.
				        req.scene = SendMessageToWX.Req.WXSceneSession;
				        mIwxapi.sendReq(req);
						break;
					case 1://PICTURE
						// Transparent pixels are turned white first through
						// ImageUtil.replaceColor_TransparentToWhite, and the result btp is what
						// goes into the image message.
						Bitmap btp = ImageUtil.replaceColor_TransparentToWhite(bitmap);
						WXImageObject imageObject = new WXImageObject(btp);
						
						WXMediaMessage wXMediaMessage = new WXMediaMessage();
						wXMediaMessage.mediaObject = imageObject;
						// The thumbnail is scaled to exactly 150 x 150 with filtering, ignoring
						// the source's aspect ratio, so a 600 x 300 image gives a squeezed square.
						// btp is recycled only after this call, since createScaledBitmap reads
						// from it.
						Bitmap thumbBitmap = Bitmap.createScaledBitmap(btp, 150, 150, true);
						btp.recycle();
						wXMediaMessage.thumbData = Util.bmpToByteArray(thumbBitmap, true);
						
						SendMessageToWX.Req req_Pic = new SendMessageToWX.Req();
						req_Pic.transaction = String.valueOf(System.currentTimeMillis());
						req_Pic.message = wXMediaMessage;
						req_Pic.scene = SendMessageToWX.Req.WXSceneSession;
						mIwxapi.sendReq(req_Pic);
						break;
					case 2://TEXT
						// For text shares the url argument is the text sent; urlDescription and
						// bitmap are not used in this case.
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
				        req_Text.scene = SendMessageToWX.Req.WXSceneSession;
				        mIwxapi.sendReq(req_Text);				
						break;
					default:
						break;
					}
                    
                    
                    // Closes the sheet after sendReq returns, for every shareType value including
                    // those no case matches.
                    mPopupWindow.dismiss();
                }
            });	
            
            // Same three shareType cases as the chat row, sent to WeChat's timeline scene.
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
				        // WXSceneTimeline posts to the friend circle instead of a chat.
				        req.scene = SendMessageToWX.Req.WXSceneTimeline;
				        mIwxapi.sendReq(req);
						break;
					case 1://PICTURE
						// Unlike the chat row, the picture goes to WeChat as given, without the
						// transparent-to-white step.
						WXImageObject imageObject = new WXImageObject(bitmap);
						
						WXMediaMessage wXMediaMessage = new WXMediaMessage();
						wXMediaMessage.mediaObject = imageObject;
						// The caller's bitmap is recycled right after the thumbnail is made, so
						// after a picture share through this row the caller must not draw or reuse
						// that bitmap.
						Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
						bitmap.recycle();
						wXMediaMessage.thumbData = Util.bmpToByteArray(thumbBitmap, true);
						
						SendMessageToWX.Req req_Pic = new SendMessageToWX.Req();
						req_Pic.transaction = String.valueOf(System.currentTimeMillis());
						req_Pic.message = wXMediaMessage;
						req_Pic.scene = SendMessageToWX.Req.WXSceneTimeline;
						mIwxapi.sendReq(req_Pic);							
						break;
					case 2://TEXT
						// As in the chat row, url is the shared text.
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
                    
                    
                    // Closes the sheet after the request, for every shareType value.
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
                	Tencent.createInstance(strAppID, App.getAppContext());
                }
            });
            
            // Cancel only closes the sheet; nothing is sent.
            mBtn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					mPopupWindow.dismiss();
                }
            });	            
            
        }
    }

    /**
     * Shows a small Copy button centred under anchor and, when pressed, copies anchor's text to
     * the clipboard; while the button is open the anchor's text is blue.
     */
    public void showCopyWindow(final TextView anchor, final TextView nullview) {
        
        // The older android.text.ClipboardManager is used; its setText puts plain text on the
        // system clipboard.
        final  ClipboardManager mClipboard  = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        View popupWindow = LayoutInflater.from(mActivity).inflate(
                R.layout.view_pop_menu_copy, null);
        Button btnCopy = (Button) popupWindow.findViewById(R.id.btnCopy);
        // Blue marks the text about to be copied; both the button and onDismiss set it back to
        // black.
        anchor.setTextColor(Color.BLUE);
        btnCopy.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The colour is reset and the popup dismissed before the copy; the text copied is
                // whatever anchor holds at that moment, which the colour change does not alter.
                anchor.setTextColor(Color.BLACK);
                mPopupWindow.dismiss();
                mClipboard.setText(anchor.getText());
            }
        });
        // Unlike the other popups, this one takes its content view directly and a fixed width of
        // 140 pixels, so mPopupWindow.getWidth() returns 140 in the offset sums below.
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
        // getLocationOnScreen fills location with the anchor's x and y in screen pixels; only y is
        // used, to see whether the anchor's bottom is near the screen's bottom.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // near the bottom of the screen, show the menu below the placeholder view instead
        if(location[1]+anchor.getHeight() > ScreenUtil.getScreenHeight(mActivity)-UnitUtil.dip2px(50)){
            // nullview's layout params must be RelativeLayout.LayoutParams, otherwise this cast
            // throws ClassCastException, so nullview is expected to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)nullview.getLayoutParams();
            // Half the anchor height: an 80-pixel anchor makes nullview 40 pixels tall, and the
            // popup then drops below nullview rather than below the anchor.
            p.height= anchor.getHeight()/2;
            nullview.setLayoutParams(p);
            // Example of the switch above: anchor top at 1800, height 80, screen 1920 and
            // dip2px(50) returning 150 give 1880 > 1770, so this branch runs. The x offset is
            // anchor width / 2 - 140 / 2, so a 400-pixel anchor gives 200 - 70 = 130.
            mPopupWindow.showAsDropDown(nullview,anchor.getWidth() / 2 - mPopupWindow.getWidth() / 2, 0);
        }else{
            // Otherwise the menu opens below the anchor itself with the same x offset: a 300-pixel
            // anchor gives 150 - 70 = 80.
            mPopupWindow.showAsDropDown(anchor, anchor.getWidth() / 2 - mPopupWindow.getWidth() / 2, 0);   
        }
    }

    /**
     * Shows a full-screen overlay with two buttons: one closes it and opens the dialer with the
     * service number, the other just closes it; tapping the empty area also closes it.
     */
    public void showCallServicePopupWindow(View view) {
        // Skipped while this instance's popup is showing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.call_service_popup_window, null);
            // The empty view of the layout takes the taps outside the buttons, which is how this
            // full-screen overlay closes on a tap elsewhere.
            View emptyView = layout.findViewById(R.id.call_service_popupWindow_empty_view);
            TextView leftButtonTextView = (TextView) layout.findViewById(com.android.chatlib.R.id.mBtn_NegativeButton);
            TextView rightButtonTextView = (TextView) layout.findViewById(com.android.chatlib.R.id.mBtn_PositiveButton);

            // Full width and full height, so the overlay covers the anchor's window and the
            // layout's empty view receives taps outside the buttons.
            mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
            mPopupWindow.setHeight(LayoutParams.FILL_PARENT);

            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景 ,注意如果不设置背景点击外部区域不会消失
            mPopupWindow.setOutsideTouchable(true);// 设置点击外部区域可以关闭
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);

            // Anchored at the given view with no offset; with full-screen size it covers the area
            // below that view.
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
                	// Closes the overlay before leaving for the dialer.
                	mPopupWindow.dismiss();
                    // ACTION_DIAL opens the dialer with tel: followed by the number from AppConfig
                    // already filled in; the user still places the call. A null number would give
                    // the URI tel:null through string concatenation.
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+AppConfig.getInstance().getServiceTel()));							
                    // FLAG_ACTIVITY_NEW_TASK starts the dialer in a task of its own.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            });
            
            // The positive button only closes the overlay.
            rightButtonTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            
            
        }

    }
    
    /**
     * Shows a share panel whose WeChat rows share to a chat or to the timeline; web and picture
     * shares first download thumbUrl to a temporary JPEG and send from the download callback.
     */
    public void showShareToFriendsPopupWindow(View view,int shareType,String weChatShareUrl,String shareTitle,String shareContent,String thumbUrl) {
        // Skipped while this instance's popup is showing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.share_to_friends_popup_window, null);
            // Tapping the panel's empty view closes it.
            View emptyView = layout.findViewById(R.id.share_to_friends_view);
            LinearLayout mRL_WeChat_Friend_Circle = (LinearLayout) layout.findViewById(R.id.share_to_friends_circle_of_friends_layout);
            LinearLayout mRL_WeChat = (LinearLayout) layout.findViewById(R.id.share_to_friends_weixin_friends_layout);
            LinearLayout mRL_WeiBo = (LinearLayout) layout.findViewById(R.id.share_to_friends_xinlang_blog_layout);
            LinearLayout mRL_QQ = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_friends_layout);
            LinearLayout mRL_QQ_Space = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_space_layout);


            mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
            // Full width but WRAP_CONTENT height, so the panel is as tall as its content.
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
                    // Each tap creates and registers its own API object with this id; the download
                    // callbacks below capture it and send through it later.
                    String appId = "WECHAT_APP_ID";
                    // 注册微信 send to wechat
                    IWXAPI mIwxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
                    mIwxapi.registerApp(appId);
                    String shareUrl = weChatShareUrl;
                    // 0 downloads thumbUrl and shares weChatShareUrl as a web page, 1 downloads
                    // thumbUrl and shares the image itself, 2 shares weChatShareUrl as text; other
                    // values send nothing.
                    switch (shareType) {
                        case 0:
                            {
                                // A new temporary .jpg file from FileHelper receives the download;
                                // the callback captures it and decodes it.
                                final File fileTmpWeb = FileHelper.createTempFile(".jpg");
                                
                                // Reports thumbUrl and the temporary file's path to Bugly as a
                                // caught exception; the share continues regardless.
                                CrashReport.postCatchedException(new CrashReportException(thumbUrl,new Exception(fileTmpWeb.getAbsolutePath())));
                                
                                // The download runs asynchronously. The panel is dismissed below
                                // before it completes, the message goes out only from onComplete,
                                // and a failed download sends nothing.
                                DataDownloader.downloadFileAsync(thumbUrl,fileTmpWeb,new IAsyncCallback<Void>() {

                                    @Override
                                    public void onComplete(Void result) {
                                        // Decodes the downloaded file into the thumb field.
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
                                        reqUrl.transaction = String.valueOf(System.currentTimeMillis());
                                        reqUrl.message = msgUrl;
                                        // Sent to a chat; the friend-circle row below sends the
                                        // same kinds to the timeline.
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
                                // Picture shares download thumbUrl as well, into their own
                                // temporary file.
                                final File fileTmpPicture = FileHelper.createTempFile(".jpg");
                                DataDownloader.downloadFileAsync(thumbUrl,fileTmpPicture,new IAsyncCallback<Void>() {

                                    @Override
                                    public void onComplete(Void result) {
                                        // The downloaded image itself becomes the shared picture.
                                        thumb =  BitmapFactory.decodeFile(fileTmpPicture.getAbsolutePath());
                                        WXImageObject imageObject = new WXImageObject(thumb);

                                        WXMediaMessage msgImage = new WXMediaMessage();
                                        msgImage.mediaObject = imageObject;

                                        // A 150 x 150 thumbnail is made before thumb is recycled,
                                        // so once this callback ends the thumb field holds a
                                        // recycled bitmap.
                                        Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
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
                                // Text shares send weChatShareUrl as both the text and the
                                // description.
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
    
                        // Case 2 has no break and falls into this empty default, which does
                        // nothing.
                        default:
                    }
                    // Runs as soon as the switch ends, so for cases 0 and 1 the panel is gone
                    // while the download is still running.
                    mPopupWindow.dismiss();
                }});
            
            //Click WeChat_Friend_Circle
            mRL_WeChat_Friend_Circle.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Same id and flow as the chat row, with every request sent to the timeline.
                    String appId = "WECHAT_APP_ID";

                    // 注册微信 send to wechat
                    IWXAPI mIwxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
                    mIwxapi.registerApp(appId);
                    String shareUrl = weChatShareUrl;
                    switch (shareType) {
                        case 0:
                        {
                            final File fileTmpWeb = FileHelper.createTempFile(".jpg");
                            // Same download-then-send flow as the chat row; the request below goes
                            // to the timeline.
                            DataDownloader.downloadFileAsync(thumbUrl,fileTmpWeb,new IAsyncCallback<Void>() {

                                @Override
                                public void onComplete(Void result) {
                                    // The decoded file lands in the thumb field, which the local
                                    // thumb declared just below shadows inside this callback.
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
                                    // WXSceneTimeline posts to the friend circle.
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
                                    // The downloaded image becomes the posted picture.
                                    thumb =  BitmapFactory.decodeFile(fileTmpPicture.getAbsolutePath());
                                    WXImageObject imageObject = new WXImageObject(thumb);

                                    WXMediaMessage msgImage = new WXMediaMessage();
                                    msgImage.mediaObject = imageObject;

                                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                                    // thumb is recycled after the 150 x 150 thumbnail is made.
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
                            // Text shares post weChatShareUrl as the text.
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
                        // Case 2 falls into this empty default, which does nothing.
                        default:
                    }
                    // Closes the panel right after starting the share, before any download
                    // finishes.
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
                    // Creates the Tencent SDK instance with this id and the application context.
                    Tencent.createInstance(strAppID, App.getAppContext());
                }});
        }
        
    }
    /**
     * Same panel as the URL-based overload, but the picture share uses the given bitmap, so every
     * case sends at once without a download.
     */
    public void showShareToFriendsPopupWindow(View view,int shareType,String weChatShareUrl,String shareTitle,String shareContent,Bitmap bitmap) {
        // Skipped while this instance's popup is showing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.share_to_friends_popup_window, null);
            View emptyView = layout.findViewById(R.id.share_to_friends_view);
            LinearLayout mRL_WeChat_Friend_Circle = (LinearLayout) layout.findViewById(R.id.share_to_friends_circle_of_friends_layout);
            LinearLayout mRL_WeChat = (LinearLayout) layout.findViewById(R.id.share_to_friends_weixin_friends_layout);
            LinearLayout mRL_WeiBo = (LinearLayout) layout.findViewById(R.id.share_to_friends_xinlang_blog_layout);
            LinearLayout mRL_QQ = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_friends_layout);
            LinearLayout mRL_QQ_Space = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_space_layout);


            // view is replaced as content below and stays only the anchor; height is switched to
            // WRAP_CONTENT next.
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
                    // shareUrl is the page address for case 0 and the text for case 2.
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
                            // ic_launcher from com.dtr.zxing.R is the card thumbnail.
                            msgUrl.thumbData = Util.bmpToByteArray(thumb, true);

                            // 构造一个Req
                            SendMessageToWX.Req reqUrl = new SendMessageToWX.Req();
                            reqUrl.transaction = String.valueOf(System.currentTimeMillis());
                            reqUrl.message = msgUrl;
                            reqUrl.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                            mIwxapi.sendReq(reqUrl);

                            break;
    
                        case 1:
                            // Transparent pixels become white before sharing; btp, not bitmap,
                            // goes into the message.
                            Bitmap btp = ImageUtil.replaceColor_TransparentToWhite(bitmap);
                            WXImageObject imageObject = new WXImageObject(btp);

                            WXMediaMessage msgImage = new WXMediaMessage();
                            msgImage.mediaObject = imageObject;

                            // Scales btp to 150 x 150 and recycles btp only once the thumbnail
                            // exists.
                            Bitmap thumbBitmap = Bitmap.createScaledBitmap(btp, 150, 150, true);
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
                                // Text shares send shareUrl as both text and description.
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
    
                        // Case 2 falls into this empty default, which does nothing.
                        default:
                    }
                    // Closes the panel after the request, for every shareType.
                    mPopupWindow.dismiss();
                }});
            
            //Click WeChat_Friend_Circle
            mRL_WeChat_Friend_Circle.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String appId = "WECHAT_APP_ID";

                    // 注册微信 send to wechat
                    IWXAPI mIwxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
                    // Same id and flow as the chat row, with every request going to the timeline.
                    mIwxapi.registerApp(appId);
                    String shareUrl = weChatShareUrl;
                    switch (shareType) {
                        case 0:

                            // 初始化一个WXWebpageObject对象
                            WXWebpageObject webPage = new WXWebpageObject();
                            // The page address comes from weChatShareUrl through shareUrl.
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
                            // WXSceneTimeline posts to the friend circle.
                            reqUrl.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                            mIwxapi.sendReq(reqUrl);

                            break;
                        case 1:
                            // As in the chat row, transparent pixels become white before the
                            // picture is posted.
                            Bitmap btp = ImageUtil.replaceColor_TransparentToWhite(bitmap);
                            WXImageObject imageObject = new WXImageObject(btp);

                            WXMediaMessage msgImage = new WXMediaMessage();
                            msgImage.mediaObject = imageObject;
                            
                            // The thumbnail is made from btp before btp is recycled.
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
                            // Text shares post shareUrl as the text.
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
                        // Case 2 falls into this empty default, which does nothing.
                        default:
                    }
                    // Closes the panel once the request has been handed to WeChat.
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
                    // Creates the Tencent SDK instance with this id and the application context.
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
        // Does nothing while this instance's popup is showing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.popup_window_doctor_info_name, null);
            final EditText mLLE_Name = (EditText) linearLayout.findViewById(R.id.mLLE_Name);
            Button mBtn_Cancel = (Button) linearLayout.findViewById(R.id.popup_window_cancel_button);
            Button mBtn_Sure = (Button) linearLayout.findViewById(R.id.popup_window_sure_button);
            // view is the first content view and the anchor for showAtLocation; setContentView
            // below swaps in the name form.
            mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // Width is the display width minus UnitUtil.dip2px(40): if that returns 120 on a
            // 1080-pixel display, the popup is 960 pixels wide.
            mPopupWindow.setWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth()
                    - UnitUtil.dip2px(40));
            // Fixed height of UnitUtil.dip2px(187) pixels, whatever the content.
            mPopupWindow.setHeight(UnitUtil.dip2px(187));
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(linearLayout);
            // The current name is only a hint, so the field starts empty and an untouched field
            // counts as no change.
            mLLE_Name.setHint(nickName);
            // Centred in the window that holds view, with no offset.
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            mPopupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
            // Confirm closes the popup first, then sends the typed name if there is one.
            mBtn_Sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    // An empty entry keeps the current name, so no request is sent.
                    if (TextUtils.isEmpty(mLLE_Name.getText().toString())) {
                        return;
                    }
                    // The text is sent as typed, without trimming, so a name made only of spaces
                    // is not empty and is sent.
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
                                    // resultCode 0 counts as success: the new name is broadcast
                                    // and a success toast shown. A null result and a rejected
                                    // request each show the failure toast, the latter with
                                    // resultMsg as the format argument.
                                    if (result != null && result.resultCode == 0) {
                                        Intent intent = new Intent();
                                        // getText returns an Editable, so this picks putExtra's
                                        // CharSequence overload; receivers read userName as a
                                        // CharSequence, not a String.
                                        intent.putExtra("userName", mLLE_Name.getText());
                                        intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.DoctorDataReceiver");
                                        // The name change uses sendBroadcastSync, while the popups
                                        // elsewhere in this class use sendBroadcast.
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
            // Cancel only closes the popup; no request is sent.
            mBtn_Cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    /**
     * After a successful load: a reload of page 0 sets the next page to 1, and the refresh flag is
     * cleared so later pull-ups append from mInt_PageIndex.
     */
    private void loadSucceeded() {
        // Only success paths call this, so after a failed or rejected reload the flag stays true,
        // and the next pull-up then asks for page 0 again and takes the reload branch.
        if (mBol_RefreshDataList) {
            mInt_PageIndex = 1;
        }
        mBol_RefreshDataList = false;
    }

    /**
     * Tells the adapter shown in the list that the rows behind it were cleared.
     */
    private static void notifyDatasCleared(PullToRefreshListView list) {
        // getRefreshableView returns the inner ListView; its adapter is wrapped in
        // HeaderViewListAdapter when that list has header or footer views.
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            // Unwraps once to reach the adapter the caller set.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Adapters that are not a BaseAdapter are left alone. Callers clear the rows and notify
        // here at once so the ListView learns the new count before its next layout; a ListView
        // whose adapter count changes without notice throws IllegalStateException.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * Builds and shows the filter popup for the doctor's phone consultation orders, and owns the
     * paging state the list reloads share. The page index, refresh flag and current filter live here,
     * so every listener attached below reads and writes the same values.
     *
     * 筛选电话咨询弹窗
     */
    public void showScreenPhoneConsultationWindow(View parent, final Context context,
                                                  final PullToRefreshListView mPLV_DataList, final List<DoctorPhoneQuestionListInfo> mDatas) {
        // Shown in the list whenever a load leaves no rows; it is created on every call, even one
        // the guard below turns away.
        final EmptyAdapter mEmptyAdapter = new EmptyAdapter(context,EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);
        // The refresh listener below is attached only when this popup actually opens, so until
        // then pulls on the list use whatever listener the list already had.
        if (null == mPopupWindow || !mPopupWindow.isShowing()) {
            // 获取自定义布局文件的视图
            LinearLayout layout = (LinearLayout)LayoutInflater.from(mActivity).inflate(R.layout.screen_phone_consultation_popup_window, null);
            TextView allTextView = (TextView)layout.findViewById(R.id.all_of_textView);
            TextView notWriteTextView = (TextView)layout.findViewById(R.id.not_write_textView);
            TextView endUpTextView = (TextView)layout.findViewById(R.id.end_up_textView);
            TextView failCallTextView = (TextView)layout.findViewById(R.id.failed_call_textView);
            TextView cancelTextView = (TextView)layout.findViewById(R.id.cancel_textView);
            // 创建PopupWindow实例,宽度和高度使用自适应
            mPopupWindow = new PopupWindow(parent, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A third of the display in each direction: a 1080 x 1920 display gives a 360 x 640
            // popup.
            mPopupWindow.setWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth() / 3);
            mPopupWindow.setHeight(mActivity.getWindowManager().getDefaultDisplay().getHeight() / 3);
            // 设置背景颜色，主要是为了点击popuwindow外面其它地方弹出框消失
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置点击外面区域，弹出框消失
            mPopupWindow.setOutsideTouchable(true);
            // 设置弹出框获取焦点，
            mPopupWindow.setFocusable(true);
            // 给pop设置布局
            mPopupWindow.setContentView(layout);
            // 在锚点视图下方显示弹出框
            mPopupWindow.showAsDropDown(parent, 0,UnitUtil.dip2px(10f));
            // 设置监听
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });

            // 监听ListView滑动，下拉刷新，上拉加载
            mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                // Pull-down reloads page 0 of the current orderState, replacing all rows.
                @Override
                public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                    // Set before the request, and read again when the response arrives to choose
                    // the reload branch.
                    mBol_RefreshDataList = true;
                    mBol_ListViewScrollState = false;
                    // Closes whatever popup mPopupWindow holds at pull time, which may by then be
                    // one from a later show call; on a popup that is already closed, dismiss does
                    // nothing.
                    mPopupWindow.dismiss();
                    // mDatas is the caller's list behind the list's adapter; clearing it and
                    // notifying at once keeps the ListView's count in step while the request is
                    // out.
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    // With the flag set just above, the test below never changes nowPage, so a
                    // pull-down always asks for page 0.
                    long nowPage = 0;
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Pages of 10 rows for the current orderState; orderState is null until one of
                    // the filter rows below sets it.
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState, nowPage, 10,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                    // Ends the pull-to-refresh header animation on every completed
                                    // response, successful or not. onError calls it as well.
                                    mPLV_DataList.onRefreshComplete();
                                    // A null result, null data or a non-zero resultCode skips all
                                    // paging changes and shows a load-failure toast.
                                    if (null != result && null != result.data && result.resultCode == 0) {
                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        // The shared flag is read as it stands when the response
                                        // arrives; a reload set it true, so its response takes
                                        // this branch.
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo sysMsgInfo1 : mDataList) {
                                                for (DoctorPhoneQuestionListInfo sysMsgInfo2 : mDatas) {
                                                    if (sysMsgInfo1.order_id == sysMsgInfo2.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(sysMsgInfo1);
                                                }
                                            }
                                            // A new adapter over mDatas is set on every response
                                            // rather than notifying the existing one.
                                            DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList.setAdapter(mAdapter);
                                                // After a reload the inner ListView selects position
                                                // 1.
                                                mPLV_DataList.getRefreshableView().setSelection(1);
                                            } else {
                                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                            }
                                        } else {
                                            // addAll returns false for an empty page, so an empty
                                            // append leaves the page index and the list untouched.
                                            // Example: page 1 brings 10 rows, mDatas goes from 10
                                            // to 20 and the index from 1 to 2.
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;
                                                DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList.setAdapter(mAdapter);
                                                    // Keeps the view near the old end:
                                                    // mInt_ListViewPosition was set to the row count
                                                    // before the pull-up, e.g. 10 when the second page
                                                    // is appended.
                                                    mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        // After a reload this sets the next page to 1 and clears
                                        // the flag; after an append it only keeps the flag false.
                                        loadSucceeded();
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                // The rows cleared before the request stay cleared on error, so
                                // the list can stay empty until a later load succeeds.
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                    mPLV_DataList.onRefreshComplete();
                                }
                            });
                }

                // Pull-up appends the next page under the current orderState.
                @Override
                public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                    // Records that a pull-up happened; pull-down sets it back to false.
                    mBol_ListViewScrollState = true;
                    if (null != mDatas) {
                        // Remembers the row count before the append so the list can return there
                        // afterwards: 20 rows before the pull make the later selection 20.
                        mInt_ListViewPosition = mDatas.size();
                    }
                    mPopupWindow.dismiss();
                    // Normally mInt_PageIndex; while a reload is still unsettled, with the flag
                    // true, this falls back to page 0.
                    long nowPage = 0;
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Same endpoint, page size and orderState as the pull-down, so appended pages
                    // continue the filter last chosen.
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState,nowPage, 10,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                    mPLV_DataList.onRefreshComplete();
                                    if (null != result && null != result.data && result.resultCode == 0) {
                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        // If the flag is still set from an unsettled reload, this
                                        // response is handled as a page-0 reload instead of an
                                        // append.
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo sysMsgInfo1 : mDataList) {
                                                for (DoctorPhoneQuestionListInfo sysMsgInfo2 : mDatas) {
                                                    if (sysMsgInfo1.order_id == sysMsgInfo2.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(sysMsgInfo1);
                                                }
                                            }
                                            DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList.setAdapter(mAdapter);
                                                mPLV_DataList.getRefreshableView().setSelection(1);
                                            } else {
                                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                            }
                                        } else {
                                            // An empty page makes addAll return false, so nothing
                                            // is appended and mInt_PageIndex stays put; the next
                                            // pull-up asks for the same page again.
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;
                                                DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList.setAdapter(mAdapter);
                                                    // Returns to the pre-append row count, e.g. 30 when
                                                    // the fourth page is appended to 30 rows.
                                                    mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        // Settles the paging state; after a plain append the flag
                                        // was already false and this changes nothing.
                                        loadSucceeded();
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                    mPLV_DataList.onRefreshComplete();
                                }
                            });
                }
            });
            // Filter row: clears the rows, marks a reload and sets orderState to "-1" before
            // asking for page 0; later pulls keep using that state.
            allTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // Stored in the shared field, so the pull handlers above request the same
                    // filter afterwards.
                    orderState = "-1";
                    long nowPage = 0;
                    // The flag is set just above, so nowPage stays 0.
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Page 0, 10 rows, with the new filter; the response is handled as a reload
                    // because the flag is true.
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState,nowPage, 10,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                    mPLV_DataList.onRefreshComplete();
                                    if (null != result && null != result.data && result.resultCode == 0) {
                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo sysMsgInfo1 : mDataList) {
                                                for (DoctorPhoneQuestionListInfo sysMsgInfo2 : mDatas) {
                                                    if (sysMsgInfo1.order_id == sysMsgInfo2.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(sysMsgInfo1);
                                                }
                                            }
                                            DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList.setAdapter(mAdapter);
                                                mPLV_DataList.getRefreshableView().setSelection(1);
                                            } else {
                                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                            }
                                        } else {
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;
                                                DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList.setAdapter(mAdapter);
                                                    mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        loadSucceeded();
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                // Only hides the loading indicator; the rows stay cleared and the
                                // flag stays set until a later load succeeds.
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                }
                            });
                }
            });
            // Filter row that sets orderState to "8" and reloads from page 0.
            notWriteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // The pull handlers read this value for every later request until another
                    // filter row changes it.
                    orderState = "8";
                    long nowPage = 0;
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Page 0, 10 rows, with orderState "8".
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState,nowPage, 10,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                    mPLV_DataList.onRefreshComplete();
                                    if (null != result && null != result.data && result.resultCode == 0) {
                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo sysMsgInfo1 : mDataList) {
                                                for (DoctorPhoneQuestionListInfo sysMsgInfo2 : mDatas) {
                                                    if (sysMsgInfo1.order_id == sysMsgInfo2.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(sysMsgInfo1);
                                                }
                                            }
                                            DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList.setAdapter(mAdapter);
                                                mPLV_DataList.getRefreshableView().setSelection(1);
                                            } else {
                                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                            }
                                        } else {
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;
                                                DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList.setAdapter(mAdapter);
                                                    mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        loadSucceeded();
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                // The rows stay cleared and the flag stays true, so the next
                                // pull-up asks for page 0 with orderState "8".
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                }
                            });
                }
            });
            // Filter row that sets orderState to "2,11" and reloads from page 0.
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // Two states joined by a comma in one string, passed to the service as given.
                    orderState = "2,11";
                    long nowPage = 0;
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Page 0, 10 rows, with orderState "2,11".
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState,nowPage, 10,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                    mPLV_DataList.onRefreshComplete();
                                    if (null != result && null != result.data && result.resultCode == 0) {
                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo sysMsgInfo1 : mDataList) {
                                                for (DoctorPhoneQuestionListInfo sysMsgInfo2 : mDatas) {
                                                    if (sysMsgInfo1.order_id == sysMsgInfo2.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(sysMsgInfo1);
                                                }
                                            }
                                            DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList.setAdapter(mAdapter);
                                                mPLV_DataList.getRefreshableView().setSelection(1);
                                            } else {
                                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                            }
                                        } else {
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;
                                                DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList.setAdapter(mAdapter);
                                                    mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        loadSucceeded();
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                // Leaves the flag set, so the next pull-up reloads page 0 of
                                // "2,11".
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                }
                            });
                }
            });
            // Filter row that sets orderState to "9,10" and reloads from page 0.
            endUpTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // Two states in one comma-joined string, kept for later pulls.
                    orderState = "9,10";
                    long nowPage = 0;
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Page 0, 10 rows, with orderState "9,10".
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState,nowPage, 10,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                    mPLV_DataList.onRefreshComplete();
                                    if (null != result && null != result.data && result.resultCode == 0) {
                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo sysMsgInfo1 : mDataList) {
                                                for (DoctorPhoneQuestionListInfo sysMsgInfo2 : mDatas) {
                                                    if (sysMsgInfo1.order_id == sysMsgInfo2.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(sysMsgInfo1);
                                                }
                                            }
                                            DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList.setAdapter(mAdapter);
                                                mPLV_DataList.getRefreshableView().setSelection(1);
                                            } else {
                                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                            }
                                        } else {
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;
                                                DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList.setAdapter(mAdapter);
                                                    mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        loadSucceeded();
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                // The rows stay cleared and the flag stays set after an error.
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                }
                            });
                }
            });
            // Filter row that sets orderState to "7" and reloads from page 0.
            failCallTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // Stored for the pull handlers, which keep requesting "7" until another filter
                    // row is tapped.
                    orderState = "7";
                    long nowPage = 0;
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Page 0, 10 rows, with orderState "7".
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState,nowPage, 10,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                    mPLV_DataList.onRefreshComplete();
                                    if (null != result && null != result.data && result.resultCode == 0) {
                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo sysMsgInfo1 : mDataList) {
                                                for (DoctorPhoneQuestionListInfo sysMsgInfo2 : mDatas) {
                                                    if (sysMsgInfo1.order_id == sysMsgInfo2.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(sysMsgInfo1);
                                                }
                                            }
                                            DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList.setAdapter(mAdapter);
                                                mPLV_DataList.getRefreshableView().setSelection(1);
                                            } else {
                                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                            }
                                        } else {
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;
                                                DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList.setAdapter(mAdapter);
                                                    mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        loadSucceeded();
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                // Only hides the loading indicator; the list stays empty until a
                                // later load succeeds.
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                }
                            });
                }
            });
        }
    }

    /**
     * Shows the filter popup for the online consultation list. It owns the paging and filter state
     * that the pull-to-refresh handlers and the filter buttons share.
     *
     * 筛选-在线咨询
     */
    public void showScreenOnlineConsultationWindow(View view,
                                                   final Context context,
                                                   final PullToRefreshListView mPLV_DataList,
                                                   final List<DoctorOnlineConsultationListInfo> mDatas){
        // Shown when a load leaves no rows; a new one is made on every call.
        final EmptyAdapter mEmptyAdapter = new EmptyAdapter(context, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);
        // The refresh listener and filter rows below are wired only when this popup actually
        // opens.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            // Uses its own layout with five filter rows; each sets orderState and reloads the
            // online consultation list.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.screen_picture_consultation_popup_window, null);
            TextView allTextView = (TextView) layout.findViewById(R.id.all_of_textView);
            TextView consultationTextView = (TextView) layout.findViewById(R.id.consultation_textView);
            TextView notWriteTextView = (TextView) layout.findViewById(R.id.not_write_textView);
            TextView endUpTextView = (TextView) layout.findViewById(R.id.end_up_textView);
            TextView cancelTextView = (TextView) layout.findViewById(R.id.cancel_textView);


            //宽高
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A third of the display in each direction: 1080 x 1920 gives 360 x 640.
            mPopupWindow.setWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth()/3);
            mPopupWindow.setHeight(mActivity.getWindowManager().getDefaultDisplay().getHeight()/3);
            //这里需要设置一下，否则点击外部不会dismiss
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
            mPopupWindow.setContentView(layout);
            // Drops below view with x offset 0 and y offset UnitUtil.dip2px(10.0f).
            mPopupWindow.showAsDropDown(view, 0, UnitUtil.dip2px(10.0f));
            //监听
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            //刷新监听
            mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                // Pull-down reloads page 0 of the current orderState through the online
                // consultation endpoint.
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                    mBol_RefreshDataList = true;
                    mBol_ListViewScrollState = false;
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    // mInt_PageId stays 0 here because the flag was set just above.
                    long mInt_PageId = 0;
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Page size 10L with the same orderState field that the filter rows below set;
                    // orderState is null until one of them has been tapped.
                    AppService.getInstance().getDoctorOnlineConsultationListAsync(orderState, mInt_PageId, 10L, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {

                        @Override
                        public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                            mPLV_DataList.onRefreshComplete();
                            if (result != null && result.data != null && result.resultCode == 0) {
                                List<DoctorOnlineConsultationListInfo> mDataList = result.data;
                                if (mBol_RefreshDataList) {

                                    // bolIsExists is reset for each incoming row, so a row is
                                    // added unless its order_id already appears in mDatas.
                                    // Example: mDatas holds orders 5 and 7 and the page brings 7
                                    // and 9, so only 9 is added.
                                    for (DoctorOnlineConsultationListInfo doctorOnlineConsultationListInfo : mDataList) {
                                        boolean bolIsExists = false;

                                        for (DoctorOnlineConsultationListInfo didListInfo : mDatas) {
                                            if (doctorOnlineConsultationListInfo.order_id == didListInfo.order_id) {
                                                bolIsExists = true;
                                            }
                                        }
                                        if (!bolIsExists) {
                                            mDatas.add(doctorOnlineConsultationListInfo);
                                        }
                                    }
                                    DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                    if (mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        // After a reload the inner ListView selects position 1.
                                        mPLV_DataList.getRefreshableView().setSelection(1);
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                    }
                                } else {
                                    // An empty page leaves mDatas, the adapter and mInt_PageIndex
                                    // unchanged.
                                    if (mDatas.addAll(mDataList)) {
                                        mInt_PageIndex++;
                                        DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context,mDatas);
                                        if (mAdapter.getCount() > 0) {
                                            mPLV_DataList.setAdapter(mAdapter);
                                            // Returns to the row count recorded before the
                                            // pull-up.
                                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            mPLV_DataList.setAdapter(mEmptyAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                // After a reload the next page becomes 1 and the flag clears.
                                loadSucceeded();
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        // Errors hide the loading indicator and end the pull. Data, page index and
                        // flags are left as they were.
                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                            mPLV_DataList.onRefreshComplete();
                        }
                    });
                }

                // Pull-up appends the next page of the current orderState.
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    mBol_ListViewScrollState = true;
                    if(mDatas != null){
                        // Records the row count before the append for the later setSelection call.
                        mInt_ListViewPosition = mDatas.size();
                    }
                    mPopupWindow.dismiss();
                    // mInt_PageIndex unless a reload is still unsettled, in which case page 0.
                    long mInt_PageId = 0;
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Same endpoint, page size and orderState as the pull-down.
                    AppService.getInstance().getDoctorOnlineConsultationListAsync(orderState, mInt_PageId, 10L, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {

                        @Override
                        public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                            mPLV_DataList.onRefreshComplete();
                            if (result != null && result.data != null && result.resultCode == 0) {
                                List<DoctorOnlineConsultationListInfo> mDataList = result.data;
                                // If an earlier reload failed and left the flag set, this response
                                // is handled as a reload, with the per-row order_id check.
                                if (mBol_RefreshDataList) {

                                    // With 10 rows already present and a page that repeats order
                                    // 3, only the other rows of the page are added.
                                    for (DoctorOnlineConsultationListInfo doctorOnlineConsultationListInfo : mDataList) {
                                        boolean bolIsExists = false;

                                        for (DoctorOnlineConsultationListInfo didListInfo : mDatas) {
                                            if (doctorOnlineConsultationListInfo.order_id == didListInfo.order_id) {
                                                bolIsExists = true;
                                            }
                                        }
                                        if (!bolIsExists) {
                                            mDatas.add(doctorOnlineConsultationListInfo);
                                        }
                                    }
                                    DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                    if (mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        mPLV_DataList.getRefreshableView().setSelection(1);
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                    }
                                } else {
                                    if (mDatas.addAll(mDataList)) {
                                        // Counts appended pages: after the reload page 0 and two
                                        // non-empty pull-ups the next request is page 3.
                                        mInt_PageIndex++;
                                        DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                        if (mAdapter.getCount() > 0) {
                                            mPLV_DataList.setAdapter(mAdapter);
                                            // Example: 20 rows before the pull-up make the
                                            // selection 20 after the append.
                                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            mPLV_DataList.setAdapter(mEmptyAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                // After an append the flag is already false, so this changes
                                // nothing.
                                loadSucceeded();
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                            mPLV_DataList.onRefreshComplete();
                        }
                    });
                }

            });

            // Filter row that sets orderState to "-1" and reloads from page 0.
            allTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // Kept in the shared field for later pulls.
                    orderState ="-1";
                    long mInt_PageId = 0;
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Page 0, 10 rows, with orderState "-1".
                    AppService.getInstance().getDoctorOnlineConsultationListAsync(orderState, mInt_PageId, 10L, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {

                        @Override
                        public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                            mPLV_DataList.onRefreshComplete();
                            if (result != null && result.data != null && result.resultCode == 0) {
                                List<DoctorOnlineConsultationListInfo> mDataList = result.data;
                                if (mBol_RefreshDataList) {

                                    // The list was cleared before the request, so on this path
                                    // every row of the page whose order_id does not repeat an
                                    // earlier row of the page is kept.
                                    for (DoctorOnlineConsultationListInfo doctorOnlineConsultationListInfo : mDataList) {
                                        boolean bolIsExists = false;

                                        for (DoctorOnlineConsultationListInfo didListInfo : mDatas) {
                                            if (doctorOnlineConsultationListInfo.order_id == didListInfo.order_id) {
                                                bolIsExists = true;
                                            }
                                        }
                                        if (!bolIsExists) {
                                            mDatas.add(doctorOnlineConsultationListInfo);
                                        }
                                    }
                                    DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                    if (mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        mPLV_DataList.getRefreshableView().setSelection(1);
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                    }
                                } else {
                                    if (mDatas.addAll(mDataList)) {
                                        mInt_PageIndex++;
                                        DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                        if (mAdapter.getCount() > 0) {
                                            mPLV_DataList.setAdapter(mAdapter);
                                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            mPLV_DataList.setAdapter(mEmptyAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                // From here on, pull-ups use mInt_PageIndex, which is set to 1
                                // after the filter's first page.
                                loadSucceeded();
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        // Only hides the loading indicator; the rows stay cleared and the flag
                        // stays set.
                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });

                }
            });

            // Filter row that sets orderState to "6,7" and reloads from page 0.
            consultationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // Two states joined in one string, kept for later pulls.
                    orderState ="6,7";
                    long mInt_PageId = 0;
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Page 0, 10 rows, with orderState "6,7".
                    AppService.getInstance().getDoctorOnlineConsultationListAsync(orderState, mInt_PageId, 10L, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {

                        @Override
                        public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                            mPLV_DataList.onRefreshComplete();
                            if (result != null && result.data != null && result.resultCode == 0) {
                                List<DoctorOnlineConsultationListInfo> mDataList = result.data;
                                if (mBol_RefreshDataList) {

                                    for (DoctorOnlineConsultationListInfo doctorOnlineConsultationListInfo : mDataList) {
                                        boolean bolIsExists = false;

                                        for (DoctorOnlineConsultationListInfo didListInfo : mDatas) {
                                            if (doctorOnlineConsultationListInfo.order_id == didListInfo.order_id) {
                                                bolIsExists = true;
                                            }
                                        }
                                        if (!bolIsExists) {
                                            mDatas.add(doctorOnlineConsultationListInfo);
                                        }
                                    }
                                    DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                    if (mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        mPLV_DataList.getRefreshableView().setSelection(1);
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                    }
                                } else {
                                    if (mDatas.addAll(mDataList)) {
                                        mInt_PageIndex++;
                                        DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                        if (mAdapter.getCount() > 0) {
                                            mPLV_DataList.setAdapter(mAdapter);
                                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            mPLV_DataList.setAdapter(mEmptyAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                // Settles the paging state for the "6,7" filter: the next pull-up
                                // asks for page 1.
                                loadSucceeded();
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        // After an error the flag stays set, so the next pull-up still asks for
                        // page 0.
                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });

                }
            });

            // Filter row that sets orderState to "8" and reloads from page 0.
            notWriteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // Kept for later pulls until another filter row changes it.
                    orderState ="8";
                    long mInt_PageId = 0;
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Page 0, 10 rows, with orderState "8".
                    AppService.getInstance().getDoctorOnlineConsultationListAsync(orderState, mInt_PageId, 10L, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {

                        @Override
                        public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                            mPLV_DataList.onRefreshComplete();
                            if (result != null && result.data != null && result.resultCode == 0) {
                                List<DoctorOnlineConsultationListInfo> mDataList = result.data;
                                if (mBol_RefreshDataList) {

                                    for (DoctorOnlineConsultationListInfo doctorOnlineConsultationListInfo : mDataList) {
                                        boolean bolIsExists = false;

                                        for (DoctorOnlineConsultationListInfo didListInfo : mDatas) {
                                            if (doctorOnlineConsultationListInfo.order_id == didListInfo.order_id) {
                                                bolIsExists = true;
                                            }
                                        }
                                        if (!bolIsExists) {
                                            mDatas.add(doctorOnlineConsultationListInfo);
                                        }
                                    }
                                    DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                    if (mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        mPLV_DataList.getRefreshableView().setSelection(1);
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                    }
                                } else {
                                    if (mDatas.addAll(mDataList)) {
                                        mInt_PageIndex++;
                                        DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                        if (mAdapter.getCount() > 0) {
                                            mPLV_DataList.setAdapter(mAdapter);
                                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            mPLV_DataList.setAdapter(mEmptyAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                loadSucceeded();
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        // The rows stay cleared and the flag stays set after an error.
                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });


                }
            });

            // Filter row that sets orderState to "9,10" and reloads from page 0.
            endUpTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // Two states joined in one string, kept for later pulls.
                    orderState ="9,10";
                    long mInt_PageId = 0;
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Page 0, 10 rows, with orderState "9,10".
                    AppService.getInstance().getDoctorOnlineConsultationListAsync(orderState, mInt_PageId, 10L, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {

                        @Override
                        public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                            mPLV_DataList.onRefreshComplete();
                            if (result != null && result.data != null && result.resultCode == 0) {
                                List<DoctorOnlineConsultationListInfo> mDataList = result.data;
                                if (mBol_RefreshDataList) {

                                    for (DoctorOnlineConsultationListInfo doctorOnlineConsultationListInfo : mDataList) {
                                        boolean bolIsExists = false;

                                        for (DoctorOnlineConsultationListInfo didListInfo : mDatas) {
                                            if (doctorOnlineConsultationListInfo.order_id == didListInfo.order_id) {
                                                bolIsExists = true;
                                            }
                                        }
                                        if (!bolIsExists) {
                                            mDatas.add(doctorOnlineConsultationListInfo);
                                        }
                                    }
                                    DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                    if (mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        mPLV_DataList.getRefreshableView().setSelection(1);
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                    }
                                } else {
                                    if (mDatas.addAll(mDataList)) {
                                        mInt_PageIndex++;
                                        DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                        if (mAdapter.getCount() > 0) {
                                            mPLV_DataList.setAdapter(mAdapter);
                                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            mPLV_DataList.setAdapter(mEmptyAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                loadSucceeded();
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        // Only hides the loading indicator after an error.
                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });


                }
            });

            // Filter row that sets orderState to "2,11" and reloads from page 0.
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // Two states joined in one string, kept for later pulls.
                    orderState ="2,11";
                    long mInt_PageId = 0;
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Page 0, 10 rows, with orderState "2,11".
                    AppService.getInstance().getDoctorOnlineConsultationListAsync(orderState, mInt_PageId, 10L, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {

                        @Override
                        public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                            mPLV_DataList.onRefreshComplete();
                            if (result != null && result.data != null && result.resultCode == 0) {
                                List<DoctorOnlineConsultationListInfo> mDataList = result.data;
                                if (mBol_RefreshDataList) {

                                    for (DoctorOnlineConsultationListInfo doctorOnlineConsultationListInfo : mDataList) {
                                        boolean bolIsExists = false;

                                        for (DoctorOnlineConsultationListInfo didListInfo : mDatas) {
                                            if (doctorOnlineConsultationListInfo.order_id == didListInfo.order_id) {
                                                bolIsExists = true;
                                            }
                                        }
                                        if (!bolIsExists) {
                                            mDatas.add(doctorOnlineConsultationListInfo);
                                        }
                                    }
                                    DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                    if (mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        mPLV_DataList.getRefreshableView().setSelection(1);
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                    }
                                } else {
                                    if (mDatas.addAll(mDataList)) {
                                        mInt_PageIndex++;
                                        DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                        if (mAdapter.getCount() > 0) {
                                            mPLV_DataList.setAdapter(mAdapter);
                                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            mPLV_DataList.setAdapter(mEmptyAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                loadSucceeded();
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        // Leaves the flag set, so the next pull-up reloads page 0 of "2,11".
                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });


                }

            });


        }
    }

    /**
     * Holds the filter popup for the doctor's order list, together with the paging and refresh state
     * that its buttons and the list's pull-to-refresh share. All state lives in fields, so overlapping
     * requests read and change the same flags.
     */
    // Builds and shows a filter popup for the doctor's consultation list, wires its buttons
    // to reload the list by order state, and sets up pull-to-refresh handling for that list.
    public void showScreenAllConsultationWindow(
            View view,final Context context, final PullToRefreshListView mPLV_DataList,final List<DoctorPhoneQuestionListInfo> mDatas){
        // Shown when a load leaves no rows; a new one is made on every call.
        final EmptyAdapter mEmptyAdapter = new EmptyAdapter(context, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);


        // The refresh listener and filter rows below are wired only when this popup actually
        // opens.
        if (null == mPopupWindow || !mPopupWindow.isShowing()) {
            LayoutInflater mInflater = LayoutInflater.from(mActivity);
            // Six filter rows; the Chinese comments above each lookup name the row.
            LinearLayout mPopView = (LinearLayout) mInflater.inflate(
                    R.layout.screen_all_consultation_popup_window, null);

            //全部
           final TextView all_of_textView = (TextView) mPopView
                    .findViewById(R.id.all_of_textView);
            //咨詢中
            final TextView consultation_textView = (TextView) mPopView
                    .findViewById(R.id.consultation_textView);
            //待担当
            final TextView not_write_textView = (TextView) mPopView
                    .findViewById(R.id.not_write_textView);

            //已结束
            final TextView end_up_textView = (TextView) mPopView
                    .findViewById(R.id.end_up_textView);

            //失败来电
            final TextView failed_call_textView = (TextView) mPopView
                    .findViewById(R.id.failed_call_textView);

            //已取消
            final TextView cancel_textView = (TextView) mPopView
                    .findViewById(R.id.cancel_textView);

            // 创建一个PopuWidow对象

            mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // A third of the display width and half its height: 1080 x 1920 gives 360 x 960,
            // taller than the other two filter popups.
            mPopupWindow.setWidth(mActivity.getWindowManager().getDefaultDisplay()
                    .getWidth() / 3);
            mPopupWindow.setHeight(mActivity.getWindowManager().getDefaultDisplay()
                    .getHeight() / 2);

            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置允许在外点击消失
            mPopupWindow.setOutsideTouchable(true);
            // 设置可以获取集点
            mPopupWindow.setFocusable(true);
            // 设置popuWindow的显示交互
            mPopupWindow.setContentView(mPopView);

            // Drops below view with x offset 0 and y offset UnitUtil.dip2px(10).
            mPopupWindow.showAsDropDown(view, 0, UnitUtil.dip2px(10));

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

            //下拉刷新
            mPLV_DataList
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        // Pull-down reloads page 0 of the current orderState through
                        // getDoctorOrderListAsync.
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {

                            mBol_RefreshDataList = true;
                            mBol_ListViewScrollState = false;

                            mPopupWindow.dismiss();
                            mDatas.clear();
                            notifyDatasCleared(mPLV_DataList);

                            long pageIndex = 0;

                            // The ternary yields 0 because the flag was set to true just above.
                            pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;

                            ((DoctorMyOrderActivity) context).showLoading(context);

                            // getDoctorOrderListAsync with a leading -1 and page size 10; both
                            // pull handlers here use this endpoint with the current orderState.
                            AppService.getInstance().getDoctorOrderListAsync(-1,orderState, pageIndex, 10
                                    ,
                                    new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                        @Override
                                        public void onComplete(
                                                ApiDataResult<List<DoctorPhoneQuestionListInfo>> result){
                                            ((DoctorMyOrderActivity) context).stopLoading();

                                            mPLV_DataList.onRefreshComplete();

                                            if (null != result
                                                    && null != result.data
                                                    && result.resultCode == 0) {

                                                List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                                // The flag is read when the response arrives, so a
                                                // reload's response takes this branch.
                                                if (mBol_RefreshDataList) {
                                                    boolean bolIsExists = false;
                                                    for (DoctorPhoneQuestionListInfo mList : mDataList) {
                                                        for (DoctorPhoneQuestionListInfo mAdapter : mDatas) {
                                                            if (mList.order_id == mAdapter.order_id) {
                                                                bolIsExists = true;
                                                            }
                                                        }
                                                        if (!bolIsExists) {
                                                            mDatas.add(mList);
                                                        }
                                                    }

                                                    // DoctorAllConsultationAdapter renders the
                                                    // DoctorPhoneQuestionListInfo rows in this list.
                                                    DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                            context, mDatas);

                                                    if (mAdapter.getCount() > 0) {
                                                        mPLV_DataList
                                                                .setAdapter(mAdapter);
                                                        ((ListView) mPLV_DataList
                                                                .getRefreshableView())
                                                                .setSelection(1);
                                                    } else {
                                                        mPLV_DataList
                                                                .setAdapter(mEmptyAdapter);
                                                    }

                                                } else {
                                                    // An empty page leaves mDatas, the adapter and
                                                    // mInt_PageIndex unchanged.
                                                    if (mDatas.addAll(mDataList)) {
                                                        mInt_PageIndex++;

                                                        DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                                context,
                                                                mDatas);

                                                        if (mAdapter.getCount() > 0) {
                                                            mPLV_DataList
                                                                    .setAdapter(mAdapter);
                                                            ((ListView) mPLV_DataList
                                                                    .getRefreshableView())
                                                                    .setSelection(mInt_ListViewPosition);

                                                            mAdapter.notifyDataSetChanged();
                                                        } else {
                                                            mPLV_DataList
                                                                    .setAdapter(mEmptyAdapter);

                                                            mAdapter.notifyDataSetChanged();
                                                        }

                                                    }
                                                }

                                                // After a reload the next page becomes 1 and the
                                                // flag clears; after an append this changes nothing.
                                                loadSucceeded();
                                            } else {

                                                ((DoctorMyOrderActivity) context)
                                                        .showToast(((DoctorMyOrderActivity) context)
                                                                .getResources()
                                                                .getString(
                                                                        R.string.common_text_load_data_fail,
                                                                        result.resultMsg));
                                            }
                                        }

                                        // Errors hide the loading indicator and end the pull
                                        // gesture, leaving rows and paging as they were.
                                        @Override
                                        public void onError(IAsyncCallback.ErrorInfo error) {
                                            ((DoctorMyOrderActivity) context).stopLoading();
                                            mPLV_DataList.onRefreshComplete();

                                        }
                                    });
                        }



                        // Pull-up appends the next page of the current orderState.
                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            mBol_ListViewScrollState = true;

                            if (null != mDatas) {
                                // Records the row count before the append, for the later
                                // setSelection call.
                                mInt_ListViewPosition = mDatas.size();
                            }

                            mPopupWindow.dismiss();

                            long pageIndex = 0;
                            // mInt_PageIndex unless the flag is still set from an unsettled
                            // reload, in which case page 0.
                            pageIndex = !mBol_RefreshDataList ? mInt_PageIndex
                                    : 0;
                            ((DoctorMyOrderActivity) context).showLoading(context);


                            // Same endpoint and leading -1 as the pull-down, with page size 10.
                            AppService.getInstance().getDoctorOrderListAsync(-1,orderState, pageIndex,  10,
                                    new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                        @Override
                                        public void onComplete(
                                                ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {

                                            ((DoctorMyOrderActivity) context).stopLoading();

                                            mPLV_DataList.onRefreshComplete();
                                            if (null != result
                                                    && null != result.data
                                                    && result.resultCode == 0) {

                                                List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                                if (mBol_RefreshDataList) {
                                                    boolean bolIsExists = false;
                                                    for (DoctorPhoneQuestionListInfo mList : mDataList) {
                                                        for (DoctorPhoneQuestionListInfo mAdapter : mDatas) {
                                                            if (mList.order_id == mAdapter.order_id) {
                                                                bolIsExists = true;
                                                            }
                                                        }
                                                        if (!bolIsExists) {
                                                            mDatas.add(mList);
                                                        }
                                                    }

                                                    DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                            context, mDatas);

                                                    if (mAdapter.getCount() > 0) {
                                                        mPLV_DataList
                                                                .setAdapter(mAdapter);
                                                        ((ListView) mPLV_DataList
                                                                .getRefreshableView())
                                                                .setSelection(1);
                                                    } else {
                                                        mPLV_DataList
                                                                .setAdapter(mEmptyAdapter);
                                                    }

                                                } else {
                                                    // Example: after the reload of page 0, a 10-row page
                                                    // 1 takes mDatas from 10 to 20 rows and
                                                    // mInt_PageIndex from 1 to 2.
                                                    if (mDatas.addAll(mDataList)) {
                                                        mInt_PageIndex++;

                                                        DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                                context,
                                                                mDatas);

                                                        if (mAdapter.getCount() > 0) {
                                                            mPLV_DataList
                                                                    .setAdapter(mAdapter);
                                                            ((ListView) mPLV_DataList
                                                                    .getRefreshableView())
                                                                    .setSelection(mInt_ListViewPosition);

                                                            mAdapter.notifyDataSetChanged();
                                                        } else {
                                                            mPLV_DataList
                                                                    .setAdapter(mEmptyAdapter);

                                                            mAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }

                                                // Settles the paging state after the append or the
                                                // fallback reload.
                                                loadSucceeded();
                                            } else {

                                                ((DoctorMyOrderActivity) context)
                                                        .showToast(((DoctorMyOrderActivity) context)
                                                                .getResources()
                                                                .getString(
                                                                        R.string.common_text_load_data_fail,
                                                                        result.resultMsg));
                                            }
                                        }

                                        // Errors hide the loading indicator and end the pull
                                        // gesture.
                                        @Override
                                        public void onError(IAsyncCallback.ErrorInfo error) {
                                            ((DoctorMyOrderActivity) context).stopLoading();
                                            mPLV_DataList.onRefreshComplete();
                                        }
                                    });
                        }
                    });



            //全部
            all_of_textView.setOnClickListener(new View.OnClickListener() {
                // 全部 row: clears the rows, marks a reload and sets orderState before asking for
                // page 0.
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // -1+"" yields the string "-1".
                    orderState = -1+"";
                    long pageIndex = 0;
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
                    // This row and 咨詢中 use getDoctorOrderListAsync, the endpoint the pull handlers
                    // above also use.
                    AppService.getInstance().getDoctorOrderListAsync(-1,orderState, pageIndex, 10
                            ,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(
                                        ApiDataResult<List<DoctorPhoneQuestionListInfo>> result){
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                    mPLV_DataList.onRefreshComplete();

                                    if (null != result
                                            && null != result.data
                                            && result.resultCode == 0) {

                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo mList : mDataList) {
                                                for (DoctorPhoneQuestionListInfo mAdapter : mDatas) {
                                                    if (mList.order_id == mAdapter.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(mList);
                                                }
                                            }

                                            DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                    context, mDatas);

                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList
                                                        .setAdapter(mAdapter);
                                                ((ListView) mPLV_DataList
                                                        .getRefreshableView())
                                                        .setSelection(1);
                                            } else {
                                                mPLV_DataList
                                                        .setAdapter(mEmptyAdapter);
                                            }

                                        } else {
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;

                                                DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                        context,
                                                        mDatas);

                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList
                                                            .setAdapter(mAdapter);
                                                    ((ListView) mPLV_DataList
                                                            .getRefreshableView())
                                                            .setSelection(mInt_ListViewPosition);

                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList
                                                            .setAdapter(mEmptyAdapter);

                                                    mAdapter.notifyDataSetChanged();
                                                }

                                            }
                                        }

                                        // Once this response is handled, later pull-ups append
                                        // pages using mInt_PageIndex, which is set to 1 after the
                                        // filter's first page.
                                        loadSucceeded();
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

                                // Only hides the loading indicator; rows stay cleared and the flag
                                // stays set.
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                }
                            });
                }
            });

            //咨詢中
            consultation_textView.setOnClickListener(new View.OnClickListener() {
                // 咨詢中 row: clears, marks a reload and sets orderState before asking for page 0.
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // 6+"" yields "6", a single state, while the online popup's row with the same
                    // role sends "6,7".
                    orderState = 6+"";
                    long pageIndex = 0;
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
                    // Page 0, 10 rows, through getDoctorOrderListAsync with the leading -1.
                    AppService.getInstance().getDoctorOrderListAsync(-1,orderState, pageIndex, 10
                            ,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(
                                        ApiDataResult<List<DoctorPhoneQuestionListInfo>> result){
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                    mPLV_DataList.onRefreshComplete();

                                    if (null != result
                                            && null != result.data
                                            && result.resultCode == 0) {

                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo mList : mDataList) {
                                                for (DoctorPhoneQuestionListInfo mAdapter : mDatas) {
                                                    if (mList.order_id == mAdapter.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(mList);
                                                }
                                            }

                                            DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                    context, mDatas);

                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList
                                                        .setAdapter(mAdapter);
                                                ((ListView) mPLV_DataList
                                                        .getRefreshableView())
                                                        .setSelection(1);
                                            } else {
                                                mPLV_DataList
                                                        .setAdapter(mEmptyAdapter);
                                            }

                                        } else {
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;

                                                DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                        context,
                                                        mDatas);

                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList
                                                            .setAdapter(mAdapter);
                                                    ((ListView) mPLV_DataList
                                                            .getRefreshableView())
                                                            .setSelection(mInt_ListViewPosition);

                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList
                                                            .setAdapter(mEmptyAdapter);

                                                    mAdapter.notifyDataSetChanged();
                                                }

                                            }
                                        }

                                        loadSucceeded();
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

                                // The flag stays set after an error, so the next pull-up asks for
                                // page 0.
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                }
                            });
                }
            });

            //待担当
            not_write_textView.setOnClickListener(new View.OnClickListener() {
                // 待担当 row: clears, marks a reload and sets orderState before asking for page 0.
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // 8+"" yields "8".
                    orderState = 8+"";
                    long pageIndex = 0;
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
                    // This row and the three after it call getDoctorQuickQuestionListAsync, while
                    // 全部, 咨詢中 and both pull handlers call getDoctorOrderListAsync; the orderState
                    // stored here is what the next pull sends to the latter.
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState, pageIndex, 10
                            ,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(
                                        ApiDataResult<List<DoctorPhoneQuestionListInfo>> result){
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                    mPLV_DataList.onRefreshComplete();

                                    if (null != result
                                            && null != result.data
                                            && result.resultCode == 0) {

                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo mList : mDataList) {
                                                for (DoctorPhoneQuestionListInfo mAdapter : mDatas) {
                                                    if (mList.order_id == mAdapter.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(mList);
                                                }
                                            }

                                            DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                    context, mDatas);

                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList
                                                        .setAdapter(mAdapter);
                                                ((ListView) mPLV_DataList
                                                        .getRefreshableView())
                                                        .setSelection(1);
                                            } else {
                                                mPLV_DataList
                                                        .setAdapter(mEmptyAdapter);
                                            }

                                        } else {
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;

                                                DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                        context,
                                                        mDatas);

                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList
                                                            .setAdapter(mAdapter);
                                                    ((ListView) mPLV_DataList
                                                            .getRefreshableView())
                                                            .setSelection(mInt_ListViewPosition);

                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList
                                                            .setAdapter(mEmptyAdapter);

                                                    mAdapter.notifyDataSetChanged();
                                                }

                                            }
                                        }

                                        // After this reload the next pull-up asks
                                        // getDoctorOrderListAsync for page 1 with orderState "8".
                                        loadSucceeded();
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

                                // Only hides the loading indicator after an error.
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                }
                            });
                }
            });

            //已取消
            cancel_textView.setOnClickListener(new View.OnClickListener() {
                // 已取消 row: clears, marks a reload and sets orderState before asking for page 0.
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // 2+","+11 concatenates to "2,11".
                    orderState = 2+","+11;
                    long pageIndex = 0;
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
                    // Page 0, 10 rows, through getDoctorQuickQuestionListAsync.
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState, pageIndex, 10
                            ,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(
                                        ApiDataResult<List<DoctorPhoneQuestionListInfo>> result){
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                    mPLV_DataList.onRefreshComplete();

                                    if (null != result
                                            && null != result.data
                                            && result.resultCode == 0) {

                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo mList : mDataList) {
                                                for (DoctorPhoneQuestionListInfo mAdapter : mDatas) {
                                                    if (mList.order_id == mAdapter.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(mList);
                                                }
                                            }

                                            DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                    context, mDatas);

                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList
                                                        .setAdapter(mAdapter);
                                                ((ListView) mPLV_DataList
                                                        .getRefreshableView())
                                                        .setSelection(1);
                                            } else {
                                                mPLV_DataList
                                                        .setAdapter(mEmptyAdapter);
                                            }

                                        } else {
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;

                                                DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                        context,
                                                        mDatas);

                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList
                                                            .setAdapter(mAdapter);
                                                    ((ListView) mPLV_DataList
                                                            .getRefreshableView())
                                                            .setSelection(mInt_ListViewPosition);

                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList
                                                            .setAdapter(mEmptyAdapter);

                                                    mAdapter.notifyDataSetChanged();
                                                }

                                            }
                                        }

                                        // Settles the paging state: the next pull-up asks for page
                                        // 1 with orderState "2,11".
                                        loadSucceeded();
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

                                // The rows stay cleared and the flag stays set after an error.
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                }
                            });
                }
            });

            //已结束
            end_up_textView.setOnClickListener(new View.OnClickListener() {
                // 已结束 row: clears, marks a reload and sets orderState before asking for page 0.
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // 9+","+10 concatenates to "9,10".
                    orderState =  9+","+10;
                    long pageIndex = 0;
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
                    // Page 0, 10 rows, through getDoctorQuickQuestionListAsync.
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState, pageIndex, 10
                            ,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(
                                        ApiDataResult<List<DoctorPhoneQuestionListInfo>> result){
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                    mPLV_DataList.onRefreshComplete();

                                    if (null != result
                                            && null != result.data
                                            && result.resultCode == 0) {

                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo mList : mDataList) {
                                                for (DoctorPhoneQuestionListInfo mAdapter : mDatas) {
                                                    if (mList.order_id == mAdapter.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(mList);
                                                }
                                            }

                                            DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                    context, mDatas);

                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList
                                                        .setAdapter(mAdapter);
                                                ((ListView) mPLV_DataList
                                                        .getRefreshableView())
                                                        .setSelection(1);
                                            } else {
                                                mPLV_DataList
                                                        .setAdapter(mEmptyAdapter);
                                            }

                                        } else {
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;

                                                DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                        context,
                                                        mDatas);

                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList
                                                            .setAdapter(mAdapter);
                                                    ((ListView) mPLV_DataList
                                                            .getRefreshableView())
                                                            .setSelection(mInt_ListViewPosition);

                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList
                                                            .setAdapter(mEmptyAdapter);

                                                    mAdapter.notifyDataSetChanged();
                                                }

                                            }
                                        }

                                        // Settles the paging state for the "9,10" filter.
                                        loadSucceeded();
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

                                // Only hides the loading indicator after an error.
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                }
                            });
                }
            });

            //失败来电
            failed_call_textView.setOnClickListener(new View.OnClickListener() {
                // 失败来电 row: clears, marks a reload and sets orderState before asking for page 0.
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    notifyDatasCleared(mPLV_DataList);
                    mBol_RefreshDataList = true;
                    // 7+"" yields "7".
                    orderState = 7+"";
                    long pageIndex = 0;
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
                    // Page 0, 10 rows, through getDoctorQuickQuestionListAsync.
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState, pageIndex, 10
                            ,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(
                                        ApiDataResult<List<DoctorPhoneQuestionListInfo>> result){
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                    mPLV_DataList.onRefreshComplete();

                                    if (null != result
                                            && null != result.data
                                            && result.resultCode == 0) {

                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            boolean bolIsExists = false;
                                            for (DoctorPhoneQuestionListInfo mList : mDataList) {
                                                for (DoctorPhoneQuestionListInfo mAdapter : mDatas) {
                                                    if (mList.order_id == mAdapter.order_id) {
                                                        bolIsExists = true;
                                                    }
                                                }
                                                if (!bolIsExists) {
                                                    mDatas.add(mList);
                                                }
                                            }

                                            DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                    context, mDatas);

                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList
                                                        .setAdapter(mAdapter);
                                                ((ListView) mPLV_DataList
                                                        .getRefreshableView())
                                                        .setSelection(1);
                                            } else {
                                                mPLV_DataList
                                                        .setAdapter(mEmptyAdapter);
                                            }

                                        } else {
                                            if (mDatas.addAll(mDataList)) {
                                                mInt_PageIndex++;

                                                DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                        context,
                                                        mDatas);

                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList
                                                            .setAdapter(mAdapter);
                                                    ((ListView) mPLV_DataList
                                                            .getRefreshableView())
                                                            .setSelection(mInt_ListViewPosition);

                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList
                                                            .setAdapter(mEmptyAdapter);

                                                    mAdapter.notifyDataSetChanged();
                                                }

                                            }
                                        }

                                        // Settles the paging state: the next pull-up asks for page
                                        // 1 with orderState "7".
                                        loadSucceeded();
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

                                // The flag stays set after an error, so the next pull-up still
                                // asks for page 0.
                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                }
                            });

                }
            });

        }


    }
}
