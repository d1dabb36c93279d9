package com.taltatix.android.babyone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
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
import com.taltatix.android.babyone.adapter.doctor.DoctorPhoneConsultationAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
import com.taltatix.babyone.R;
import java.util.List;

/**
 * Builds and shows the filter popup for the doctor's phone consultation orders, and owns the
 * paging state the list reloads share. The page index, refresh flag and current filter live here,
 * so every listener attached below reads and writes the same values.
 */
public class PopupWindowView {

    /** 弹窗对象 **/
    private PopupWindow mPopupWindow;

    /** 上下文对象 **/
    private Activity mActivity;

    /** 下拉刷新数据标志 **/
    private boolean mBol_RefreshDataList = false;

    /** 加载更多数据页码 **/
    private long mInt_PageIndex = 0;

    /** ListView滚动状态 **/
    private boolean mBol_ListViewScrollState = false;

    /** ListView当前所在位置 **/
    private int mInt_ListViewPosition = 0;

    /** 订单状态 **/
    private String orderState;


    /**
     * 筛选电话咨询弹窗
     */
    public void showScreenPhoneConsultationWindow(View parent, final Context context,
                                                  final PullToRefreshListView mPLV_DataList, final List<DoctorPhoneQuestionListInfo> mDatas) {
        // The empty adapter is built on every call, before the showing check. Each listener below
        // captures this one instance and uses it whenever a reload leaves the list with no rows.
        final EmptyAdapter mEmptyAdapter = new EmptyAdapter(context,2);
        // A new popup, with new listeners, is built only when none exists or the last one has been
        // dismissed. Calling this while the popup is showing does nothing, so the same listeners
        // are not attached twice to the list.
        if (null == mPopupWindow || !mPopupWindow.isShowing()) {
            // 获取自定义布局文件的视图
            LinearLayout layout = (LinearLayout)LayoutInflater.from(mActivity).inflate(R.layout.screen_phone_consultation_popup_window, null);
            // These rows are the filter choices. Each one clears the list, stores its own order
            // state string and reloads from the first page.
            TextView allTextView = (TextView)layout.findViewById(R.id.all_of_textView);
            TextView notWriteTextView = (TextView)layout.findViewById(R.id.not_write_textView);
            TextView endUpTextView = (TextView)layout.findViewById(R.id.end_up_textView);
            TextView failCallTextView = (TextView)layout.findViewById(R.id.failed_call_textView);
            TextView cancelTextView = (TextView)layout.findViewById(R.id.cancel_textView);
            // 创建PopupWindow实例,宽度和高度使用自适应
            mPopupWindow = new PopupWindow(parent, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The fixed sizes replace the WRAP_CONTENT values passed to the constructor. They take
            // one third of the display's width and height, read through the older Display size
            // getters.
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

                // Left empty on purpose: dismissing the popup keeps the current filter, the page
                // index and the list contents.
                @Override
                public void onDismiss() {

                }
            });

            // 监听ListView滑动，下拉刷新，上拉加载
            mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                // The pull listener is set on the shared list each time a popup is built. It
                // replaces any earlier listener, and its callbacks call dismiss on whichever popup
                // mPopupWindow holds at that moment.
                @Override
                public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                    // Setting the refresh flag first makes the request below ask for page 0, and
                    // makes the callback take the replace-the-list branch instead of the append
                    // branch.
                    mBol_RefreshDataList = true;
                    mBol_ListViewScrollState = false;
                    mPopupWindow.dismiss();
                    // The list is emptied before the request goes out. If the call fails, the list
                    // stays empty until another load succeeds.
                    mDatas.clear();
                    long nowPage = 0;
                    // Because the flag was set to true just above, this branch never runs here, so
                    // nowPage stays 0.
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Requests 10 rows for the current orderState. orderState is still null until
                    // one of the filter rows has been tapped, and it is passed to the request as
                    // it stands.
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState, nowPage, 10,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                // The same body handles every reload in this class. The refresh
                                // flag, read when the result arrives rather than when the request
                                // was sent, decides between replacing the list and appending a
                                // page.
                                @Override
                                public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                    // Ends the pull-to-refresh header animation on every completed
                                    // response, successful or not. onError does not call this, so
                                    // after an error the header keeps its refreshing state.
                                    mPLV_DataList.onRefreshComplete();
                                    // Anything other than a non-null result with non-null data and
                                    // resultCode 0 is treated as a failure and only shows a toast.
                                    // The list, the page index and the refresh flag stay as they
                                    // were.
                                    if (null != result && null != result.data && result.resultCode == 0) {
                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        if (mBol_RefreshDataList) {
                                            // On a refresh, new rows are added only when their
                                            // order_id does not match an order already in mDatas.
                                            // order_id is compared with ==, which compares values
                                            // for primitives and object identity for boxed types.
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
                                            // A new adapter is built over the shared mDatas list
                                            // on every load, instead of updating the existing one.
                                            DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                            if (mAdapter.getCount() > 0) {
                                                mPLV_DataList.setAdapter(mAdapter);
                                                // After a refresh the list jumps to position 1, not
                                                // 0. In PullToRefreshListView the wrapped ListView's
                                                // position 0 is taken by the header view.
                                                mPLV_DataList.getRefreshableView().setSelection(1);
                                            } else {
                                                // No rows after the reload: the empty adapter is
                                                // shown so the list displays its empty state rather
                                                // than blank space.
                                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                            }
                                        } else {
                                            // addAll returns false when the page is empty. The
                                            // page index then does not advance and the adapter is
                                            // not replaced, so pulling up again asks for the same
                                            // page.
                                            if (mDatas.addAll(mDataList)) {
                                                // Counts pages that actually returned rows. Example:
                                                // after pages 0 and 1 each returned 10 rows,
                                                // mInt_PageIndex is 2 and the next append asks for
                                                // page 2.
                                                mInt_PageIndex++;
                                                DoctorPhoneConsultationAdapter mAdapter = new DoctorPhoneConsultationAdapter(context, mDatas);
                                                if (mAdapter.getCount() > 0) {
                                                    mPLV_DataList.setAdapter(mAdapter);
                                                    // Keeps the reading position across the new adapter.
                                                    // mInt_ListViewPosition holds the row count from
                                                    // before the append, so with 20 rows loaded the list
                                                    // lands at position 20, where the new page starts.
                                                    mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                                    mAdapter.notifyDataSetChanged();
                                                } else {
                                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        // Cleared only after a successful response. On a failure
                                        // or an error the flag keeps its value, so the next
                                        // pull-up takes the refresh path again.
                                        mBol_RefreshDataList = false;
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity)context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                }
                            });
                }

                // Pull-up loads the next page for the current filter and appends it to the
                // existing rows.
                @Override
                public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                    // The flag is set here but nothing in this class reads it.
                    mBol_ListViewScrollState = true;
                    if (null != mDatas) {
                        // Saves the row count before the append, so the callback can scroll back
                        // to the first row of the new page.
                        mInt_ListViewPosition = mDatas.size();
                    }
                    // Dismissing is harmless when the popup is already closed. mPopupWindow is
                    // never reset to null, so the call always has a target.
                    mPopupWindow.dismiss();
                    long nowPage = 0;
                    // nowPage is the saved page index unless a refresh is still marked as pending.
                    // In that case it falls back to page 0 and the result goes through the replace
                    // branch.
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
                    // Same page size, 10, as every other request in this class. The page index
                    // arithmetic depends on that size staying the same everywhere.
                    AppService.getInstance().getDoctorQuickQuestionListAsync(orderState,nowPage, 10,
                            new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                @Override
                                public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                    mPLV_DataList.onRefreshComplete();
                                    if (null != result && null != result.data && result.resultCode == 0) {
                                        List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                        // A pull-up only takes this branch while the refresh flag
                                        // is still set, which happens when the last refresh did
                                        // not succeed.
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
                                            // The usual pull-up path: the new page goes on the end
                                            // of mDatas without any order_id check.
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
                                        // Reset after a successful load, so that later pull-ups
                                        // append instead of replacing.
                                        mBol_RefreshDataList = false;
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                }
                            });
                }
            });
            // Each filter row follows the same order of steps: close the popup, clear the rows,
            // mark a refresh, set the filter, then request page 0. The refresh flag has to be set
            // before nowPage is worked out, or the saved page index would be sent with the new
            // filter.
            allTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    // Clearing before the request means the refresh branch's order_id check runs
                    // against an empty list and adds every returned row.
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // The filter is passed to the request as an opaque string. It stays stored
                    // after the popup closes, so later pull-down and pull-up loads reuse it.
                    orderState = "-1";
                    long nowPage = 0;
                    // Never true at this point, since the flag was set just above, so the first
                    // page of the new filter is always page 0.
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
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
                                                // Same header offset as the pull-down path: position
                                                // 1 is the first data row in the refreshable
                                                // ListView.
                                                mPLV_DataList.getRefreshableView().setSelection(1);
                                            } else {
                                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                            }
                                        } else {
                                            // Reached only when the refresh flag was cleared by
                                            // another callback before this response arrived. In
                                            // that case this response is appended to the rows
                                            // already in mDatas.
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
                                        // Clears the flag so the next pull-up continues from
                                        // mInt_PageIndex.
                                        mBol_RefreshDataList = false;
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                }
                            });
                }
            });
            // Same flow as the other filter rows, with its own state string.
            notWriteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // Order state values are sent to the service as given. Some entries, like the
                    // ones below, join several states with a comma in one string.
                    orderState = "8";
                    long nowPage = 0;
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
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
                                        mBol_RefreshDataList = false;
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                }
                            });
                }
            });
            // Note the mapping of views to filters. This listener is on the cancel row, the end-up
            // row and the failed-call row have their own listeners below, and each sets its own
            // state string.
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // A comma-joined state string selects several order states in one request.
                    orderState = "2,11";
                    long nowPage = 0;
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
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
                                        mBol_RefreshDataList = false;
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                }
                            });
                }
            });
            // Same flow as the other filter rows, with the end-up row's own state string.
            endUpTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // Another comma-joined state pair sent as a single string.
                    orderState = "9,10";
                    long nowPage = 0;
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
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
                                        mBol_RefreshDataList = false;
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity)context).stopLoading();
                                }
                            });
                }
            });
            // Same flow as the other filter rows, with the failed-call row's own state string.
            failCallTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // A single state value, sent as a string like the others.
                    orderState = "7";
                    long nowPage = 0;
                    if (!mBol_RefreshDataList) {
                        nowPage = mInt_PageIndex;
                    }
                    ((DoctorMyOrderActivity)context).showLoading(context);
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
                                        mBol_RefreshDataList = false;
                                    } else {
                                        ((DoctorMyOrderActivity)context).showToast(((DoctorMyOrderActivity) context).getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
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
