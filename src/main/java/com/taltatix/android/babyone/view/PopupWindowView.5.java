package com.taltatix.android.babyone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.UnitUtil;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.doctor.DoctorMyOrderActivity;
import com.taltatix.android.babyone.adapter.doctor.DoctorOnlineConsultationAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorOnlineConsultationListInfo;
import com.taltatix.babyone.R;
import java.util.List;

/**
 * Shows the filter popup for the online consultation list. It owns the paging and filter state
 * that the pull-to-refresh handlers and the filter buttons share.
 */
public class PopupWindowView {

    //数据是否需要刷新
    private boolean mBol_RefreshDataList = false;

    //分页ID
    private long mInt_PageIndex = 0l;

    //ListView是否滑动
    private boolean mBol_ListViewScrollState = false;

    //List的位置
    private int mInt_ListViewPosition = 0;

    /**
     * Stays null until the first call. After that it holds the most recently built popup, which
     * the handlers dismiss before loading.
     */
    private PopupWindow mPopupWindow;

    //Activity
    private Activity mActivity;

    //订单状态筛选条件
    private String orderState;

    /**
     * 筛选-在线咨询
     */
    public void showScreenOnlineConsultationWindow(View view,
                                                   final Context context,
                                                   final PullToRefreshListView mPLV_DataList,
                                                   final List<DoctorOnlineConsultationListInfo> mDatas){
        // This one empty adapter is shared by all callbacks below. It is shown whenever the merged
        // list has no rows.
        final EmptyAdapter mEmptyAdapter = new EmptyAdapter(context, 2);
        // The popup and every listener below are built again each time this method runs while no
        // popup is showing. The refresh listener set on mPLV_DataList replaces whatever listener
        // the list had before.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            // The layout is inflated from mActivity, not from the context parameter, so mActivity
            // must be set before this method is called.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.screen_picture_consultation_popup_window, null);
            TextView allTextView = (TextView) layout.findViewById(R.id.all_of_textView);
            TextView consultationTextView = (TextView) layout.findViewById(R.id.consultation_textView);
            TextView notWriteTextView = (TextView) layout.findViewById(R.id.not_write_textView);
            TextView endUpTextView = (TextView) layout.findViewById(R.id.end_up_textView);
            TextView cancelTextView = (TextView) layout.findViewById(R.id.cancel_textView);


            //宽高
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup takes a third of the display in each direction. On a 1080x1920 display
            // that gives 360x640 pixels.
            mPopupWindow.setWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth()/3);
            mPopupWindow.setHeight(mActivity.getWindowManager().getDefaultDisplay().getHeight()/3);
            //这里需要设置一下，否则点击外部不会dismiss
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Outside touches can dismiss the popup only together with the background drawable set
            // above.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
            mPopupWindow.setContentView(layout);
            // The popup drops down below the anchor view, shifted 10dp downward and not shifted
            // sideways.
            mPopupWindow.showAsDropDown(view, 0, UnitUtil.dip2px(10.0f));
            //监听
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Nothing needs restoring when the popup closes, so this listener does nothing.
                @Override
                public void onDismiss() {

                }
            });

            //刷新监听
            mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                // A pull-down starts over: it marks a reset, clears the shared list and reloads
                // the first page with the current orderState.
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                    mBol_RefreshDataList = true;
                    mBol_ListViewScrollState = false;
                    mPopupWindow.dismiss();
                    // The list is cleared before the request is sent, so the list stays empty
                    // until the reply arrives.
                    mDatas.clear();
                    long mInt_PageId = 0;
                    // The flag is set to true just above, so this branch is skipped and a
                    // pull-down always requests page 0, whatever mInt_PageIndex holds.
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Pages are 10 items long. orderState is whatever the last filter tap stored,
                    // and stays null if no filter was chosen yet.
                    AppService.getInstance().getDoctorOnlineConsultationListAsync(orderState, mInt_PageId, 10L, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {

                        @Override
                        public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                            // Ends the pull indicator before the result is checked, so it stops on
                            // success and on a failed result alike.
                            mPLV_DataList.onRefreshComplete();
                            if (result != null && result.data != null && result.resultCode == 0) {
                                List<DoctorOnlineConsultationListInfo> mDataList = result.data;
                                // On a reset reply, items are merged with duplicate checks and the
                                // list moves to position 1. On a paging reply, items are appended
                                // and the list moves to the remembered position.
                                if (mBol_RefreshDataList) {

                                    for (DoctorOnlineConsultationListInfo doctorOnlineConsultationListInfo : mDataList) {
                                        boolean bolIsExists = false;

                                        for (DoctorOnlineConsultationListInfo didListInfo : mDatas) {
                                            // mDatas was cleared before this request, so this
                                            // check only drops entries in the reply that repeat an
                                            // earlier order_id in the same reply. The inner loop
                                            // runs over every item, so the cost is O(n*m).
                                            if (doctorOnlineConsultationListInfo.order_id == didListInfo.order_id) {
                                                bolIsExists = true;
                                            }
                                        }
                                        if (!bolIsExists) {
                                            mDatas.add(doctorOnlineConsultationListInfo);
                                        }
                                    }
                                    // A new adapter is built over the same mDatas list each time,
                                    // so the list view always reflects the shared list object.
                                    DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context, mDatas);
                                    if (mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        // After a reset, the list moves to position 1 rather than
                                        // 0.
                                        mPLV_DataList.getRefreshableView().setSelection(1);
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                    }
                                } else {
                                    // addAll returns true only when the reply has at least one
                                    // item. An empty page leaves mInt_PageIndex and the adapter as
                                    // they were, so the next pull-up asks for the same page again.
                                    if (mDatas.addAll(mDataList)) {
                                        mInt_PageIndex++;
                                        DoctorOnlineConsultationAdapter mAdapter = new DoctorOnlineConsultationAdapter(context,mDatas);
                                        if (mAdapter.getCount() > 0) {
                                            mPLV_DataList.setAdapter(mAdapter);
                                            // Moves to the row that was first after the old end of
                                            // the list, so the user continues from the newly
                                            // loaded page.
                                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            mPLV_DataList.setAdapter(mEmptyAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                // The reset flag is cleared only after a successful reply. After a
                                // failed result or an error it stays true, so the next pull-up
                                // asks for page 0 and merges that page into the list with
                                // duplicate checks.
                                mBol_RefreshDataList = false;
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        // Errors only hide the loading indicator. Data, page index and flags are
                        // left as they were.
                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });
                }

                // A pull-up loads the next page and appends it to the shown list.
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    // Marks that the list is scrolling to load more data. This flag is written
                    // here and in pull-down but is not read in this class.
                    mBol_ListViewScrollState = true;
                    if(mDatas != null){
                        // Records the row count before the next page is appended, so the list can
                        // scroll to the first new row. With 10 rows shown, the position is 10, the
                        // first row of the following page.
                        mInt_ListViewPosition = mDatas.size();
                    }
                    // Closes the popup if it is open so it does not cover the list while loading.
                    mPopupWindow.dismiss();
                    long mInt_PageId = 0;
                    // The stored page index is used only when no reset is pending. While a filter
                    // change or pull-down is waiting for its reply, the flag is still true, so
                    // this request also asks for page 0.
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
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
                                        // The page index moves forward only after a non-empty page
                                        // has been appended, so each page is requested until it
                                        // returns data.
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
                                mBol_RefreshDataList = false;
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });
                }

            });

            // Each filter button works the same way. It closes the popup, clears the list, stores
            // its state string in orderState for later pulls, and loads page 0.
            allTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // The filter string is kept in the field, so later pull-down and pull-up
                    // requests keep the same filter until another button is tapped.
                    orderState ="-1";
                    long mInt_PageId = 0;
                    // The flag was just set to true, so the page id sent is always 0 here.
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    AppService.getInstance().getDoctorOnlineConsultationListAsync(orderState, mInt_PageId, 10L, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {

                        @Override
                        public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                            mPLV_DataList.onRefreshComplete();
                            if (result != null && result.data != null && result.resultCode == 0) {
                                List<DoctorOnlineConsultationListInfo> mDataList = result.data;
                                // The reset flag set by the tap is still true when this reply
                                // arrives, unless another reply cleared it first. In that case the
                                // items are appended as a page instead.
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
                                // From here on, pull-ups use mInt_PageIndex. The index is not
                                // reset by a filter change, so paging continues from its previous
                                // value.
                                mBol_RefreshDataList = false;
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });

                }
            });

            consultationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // Several states can be passed as one comma-separated string, as the server
                    // parameter accepts them.
                    orderState ="6,7";
                    long mInt_PageId = 0;
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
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
                                mBol_RefreshDataList = false;
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });

                }
            });

            notWriteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    orderState ="8";
                    long mInt_PageId = 0;
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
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
                                mBol_RefreshDataList = false;
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });


                }
            });

            endUpTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    orderState ="9,10";
                    long mInt_PageId = 0;
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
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
                                mBol_RefreshDataList = false;
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });


                }
            });

            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // This button is named cancel but acts as a filter. It loads orders matching
                    // its own state string and does not just close the popup.
                    orderState ="2,11";
                    long mInt_PageId = 0;
                    if (!mBol_RefreshDataList) {
                        mInt_PageId = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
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
                                mBol_RefreshDataList = false;
                            } else {
                                ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail,
                                        result.resultMsg));
                            }
                        }

                        @Override
                        public void onError(IAsyncCallback.ErrorInfo error) {
                            ((DoctorMyOrderActivity)context).stopLoading();
                        }
                    });


                }

            });


        }
    }


}
