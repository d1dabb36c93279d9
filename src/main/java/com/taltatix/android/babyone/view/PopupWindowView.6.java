package com.taltatix.android.babyone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.taltatix.android.babyone.adapter.doctor.DoctorAllConsultationAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
import com.taltatix.babyone.R;
import java.util.List;

/**
 * Holds the filter popup for the doctor's order list, together with the paging and refresh state
 * that its buttons and the list's pull-to-refresh share. All state lives in fields, so overlapping
 * requests read and change the same flags.
 */
public class PopupWindowView {
    private Activity mActivity;

    private PopupWindow mPopupWindow;

    /**
     * True while a reload (a filter click or a pull-down) is pending. It is read when each
     * response arrives to choose between merging and appending.
     */
    private boolean mBol_RefreshDataList = false;

    /**
     * Zero-based page counter. It advances only after a non-empty appended page and is never reset
     * in this class.
     */
    private long mInt_PageIndex = 0;

    private boolean mBol_ListViewScrollState = false;

    /**
     * Row count captured at the start of a pull-up, used to scroll to the first appended row.
     */
    private int mInt_ListViewPosition = 0;


    /**
     * The order-state filter sent with every request, stored as a string. It may hold one code or
     * several comma-separated codes, and stays null until a filter is chosen.
     */
    private String orderState;





    // Builds and shows a filter popup for the doctor's consultation list, wires its buttons
    // to reload the list by order state, and sets up pull-to-refresh handling for that list.
    public void showScreenAllConsultationWindow(
            View view,final Context context, final PullToRefreshListView mPLV_DataList,final List<DoctorPhoneQuestionListInfo> mDatas){
        // One shared empty-list adapter is created for each call and captured by every callback
        // below. Whenever a response leaves mDatas with no rows, the list shows this adapter
        // instead.
        final EmptyAdapter mEmptyAdapter = new EmptyAdapter(context, 2);


        // A new popup and a new set of listeners are built only when no popup is currently
        // showing. Calling this while the popup is open does nothing, so the pull-to-refresh
        // listener is replaced only together with the popup.
        if (null == mPopupWindow || !mPopupWindow.isShowing()) {
            // mActivity is read here and below for the inflater and the display size. It must be
            // set before this method runs; the shown code never assigns it.
            LayoutInflater mInflater = LayoutInflater.from(mActivity);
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

            // The popup takes one third of the display width and half of its height. For example,
            // a 1080x1920 screen gives a 360x960 popup. getDefaultDisplay().getWidth() and
            // getHeight() are deprecated platform calls.
            mPopupWindow.setWidth(mActivity.getWindowManager().getDefaultDisplay()
                    .getWidth() / 3);
            mPopupWindow.setHeight(mActivity.getWindowManager().getDefaultDisplay()
                    .getHeight() / 2);

            // A non-null background drawable is set so that outside touches and the back key can
            // dismiss the popup. On older platform versions, setOutsideTouchable alone has no
            // effect without a background.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置允许在外点击消失
            mPopupWindow.setOutsideTouchable(true);
            // 设置可以获取集点
            mPopupWindow.setFocusable(true);
            // 设置popuWindow的显示交互
            mPopupWindow.setContentView(mPopView);

            // The popup opens under the anchor view, shifted down by 10dp converted to pixels. Its
            // content view and size are set before this call, because showing it first would use
            // the earlier values.
            mPopupWindow.showAsDropDown(view, 0, UnitUtil.dip2px(10));

            // The dismiss listener is empty, so closing the popup changes none of the list or
            // paging state.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

            //下拉刷新
            mPLV_DataList
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {

                            mBol_RefreshDataList = true;
                            mBol_ListViewScrollState = false;

                            // mPopupWindow is dereferenced without a null check. The refresh
                            // listener is only attached after the popup has been created, so it is
                            // non-null whenever this callback runs.
                            mPopupWindow.dismiss();
                            // Clearing before the request makes the reload show only fresh rows.
                            // The view still holds the old adapter until the response arrives, and
                            // if the request fails, mDatas stays empty.
                            mDatas.clear();

                            long pageIndex = 0;

                            // mBol_RefreshDataList was set to true two lines above, so this
                            // expression always gives 0 here. A pull-down therefore always
                            // requests the first page, whatever mInt_PageIndex holds.
                            pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;

                            ((DoctorMyOrderActivity) context).showLoading(context);

                            // The order state is the last one chosen in the popup. It is null
                            // until a filter has been clicked, and that null is passed on as is.
                            // Pages hold 10 rows, and the first argument is fixed at -1.
                            AppService.getInstance().getDoctorOrderListAsync(-1,orderState, pageIndex, 10
                                    ,
                                    new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                                        @Override
                                        public void onComplete(
                                                ApiDataResult<List<DoctorPhoneQuestionListInfo>> result){
                                            ((DoctorMyOrderActivity) context).stopLoading();

                                            // onRefreshComplete runs before the result is checked,
                                            // so the pull-to-refresh header resets on both success
                                            // and server failure.
                                            mPLV_DataList.onRefreshComplete();

                                            if (null != result
                                                    && null != result.data
                                                    && result.resultCode == 0) {

                                                List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                                                // This reads the shared flag when the response
                                                // arrives, not when the request was sent. Any
                                                // request that overlaps a pending reload is handled
                                                // as a reload: its rows are merged with
                                                // de-duplication and the list jumps to position 1.
                                                if (mBol_RefreshDataList) {
                                                    // bolIsExists is declared once for the whole loop,
                                                    // not once per incoming row. After the first
                                                    // incoming row matches an existing order_id, every
                                                    // later row in the same response is skipped, even
                                                    // rows with new ids.
                                                    boolean bolIsExists = false;
                                                    for (DoctorPhoneQuestionListInfo mList : mDataList) {
                                                        for (DoctorPhoneQuestionListInfo mAdapter : mDatas) {
                                                            // Two rows count as the same order only when
                                                            // order_id compares equal with ==. On a boxed id
                                                            // type that compares references, not values.
                                                            if (mList.order_id == mAdapter.order_id) {
                                                                bolIsExists = true;
                                                            }
                                                        }
                                                        if (!bolIsExists) {
                                                            mDatas.add(mList);
                                                        }
                                                    }

                                                    // A new adapter over the same mDatas list is built
                                                    // for each response. Rows added earlier stay visible
                                                    // because the list object is shared and is not
                                                    // copied.
                                                    DoctorAllConsultationAdapter mAdapter = new DoctorAllConsultationAdapter(
                                                            context, mDatas);

                                                    // The adapter count follows mDatas, so this is zero
                                                    // only when the reload returned nothing new. In that
                                                    // case the empty adapter is shown.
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
                                                    // addAll returns false when the server sends an
                                                    // empty page. In that case the page index does not
                                                    // advance and the adapter is not replaced, so the
                                                    // list keeps its old rows. Repeated pull-ups then
                                                    // ask for the same page again.
                                                    if (mDatas.addAll(mDataList)) {
                                                        // The page index only advances on a successful
                                                        // non-empty append. Reloads never change it, so
                                                        // after a filter switch and later pull-ups it
                                                        // carries on from whatever value was reached before.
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

                                                            // The adapter was created and set just above, so
                                                            // this notification does not change what is shown.
                                                            mAdapter.notifyDataSetChanged();
                                                        } else {
                                                            mPLV_DataList
                                                                    .setAdapter(mEmptyAdapter);

                                                            // This notifies an adapter that is not attached to
                                                            // the list, because the empty adapter was set
                                                            // instead. It has no visible effect on the list.
                                                            mAdapter.notifyDataSetChanged();
                                                        }

                                                    }
                                                }

                                                // Clearing the flag only on a successful response
                                                // keeps reload mode active after a failed or errored
                                                // request. The next pull-up would then start again
                                                // from page 0.
                                                mBol_RefreshDataList = false;
                                            } else {

                                                ((DoctorMyOrderActivity) context)
                                                        .showToast(((DoctorMyOrderActivity) context)
                                                                .getResources()
                                                                .getString(
                                                                        R.string.common_text_load_data_fail,
                                                                        result.resultMsg));
                                            }
                                        }

                                        @Override
                                        public void onError(IAsyncCallback.ErrorInfo error) {
                                            ((DoctorMyOrderActivity) context).stopLoading();

                                        }
                                    });
                        }



                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // The scroll-state flag is set here but never read anywhere in this
                            // class.
                            mBol_ListViewScrollState = true;

                            // mInt_ListViewPosition records the row count before new rows arrive,
                            // so that after appending, the list can scroll to the first new row.
                            if (null != mDatas) {
                                mInt_ListViewPosition = mDatas.size();
                            }

                            // Dismissing an already hidden popup has no effect, so this is
                            // harmless when the popup was closed earlier.
                            mPopupWindow.dismiss();

                            long pageIndex = 0;
                            // mBol_RefreshDataList is only true between a filter click or
                            // pull-down and the end of its response, so a pull-up normally sends
                            // the current mInt_PageIndex. If a pull-up starts while an earlier
                            // reload is still pending, the flag is still true and page 0 is
                            // requested again.
                            pageIndex = !mBol_RefreshDataList ? mInt_PageIndex
                                    : 0;
                            ((DoctorMyOrderActivity) context).showLoading(context);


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
                                                // Same merge rule as for pull-down. The flag
                                                // reflects any reload still pending when this
                                                // response arrives, not the pull-up itself.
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
                                                    // An empty page leaves the list and the page index
                                                    // unchanged, so a later pull-up repeats the same
                                                    // page request.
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

                                                // On success the flag is cleared, so the next
                                                // pull-up continues from mInt_PageIndex.
                                                mBol_RefreshDataList = false;
                                            } else {

                                                ((DoctorMyOrderActivity) context)
                                                        .showToast(((DoctorMyOrderActivity) context)
                                                                .getResources()
                                                                .getString(
                                                                        R.string.common_text_load_data_fail,
                                                                        result.resultMsg));
                                            }
                                        }

                                        @Override
                                        public void onError(IAsyncCallback.ErrorInfo error) {
                                            ((DoctorMyOrderActivity) context).stopLoading();
                                        }
                                    });
                        }
                    });



            //全部
            all_of_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    // The list is emptied at once, before the request completes. On failure or
                    // error, mDatas stays empty while the old adapter remains attached.
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // The "all" filter stores -1 as a string. Later pull-down and pull-up requests
                    // reuse whichever orderState was stored last.
                    orderState = -1+"";
                    long pageIndex = 0;
                    // The flag was just set to true, so pageIndex is always 0 here. Every filter
                    // choice reloads from the first page and does not continue the previous
                    // filter's paging.
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
                    // The "all" and "in consultation" filters call getDoctorOrderListAsync, while
                    // the other four call getDoctorQuickQuestionListAsync. Pull-down and pull-up
                    // always use getDoctorOrderListAsync, even when the current filter came from
                    // the other call.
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
                                        // Filter clicks always take this branch, because the flag
                                        // was set to true before the request. Rows are merged into
                                        // the cleared list, skipping ids that are already present.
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
                                        // pages using mInt_PageIndex. That index is not reset when
                                        // the filter changes.
                                        mBol_RefreshDataList = false;
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                }
                            });
                }
            });

            //咨詢中
            consultation_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is closed first, so the loading indicator shows over the list
                    // rather than over the popup.
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    // The flag is set before pageIndex is computed; that order makes the request
                    // start at page 0.
                    mBol_RefreshDataList = true;
                    // The state code is passed as a decimal string.
                    orderState = 6+"";
                    long pageIndex = 0;
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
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

                                        mBol_RefreshDataList = false;
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                }
                            });
                }
            });

            //待担当
            not_write_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // This filter uses getDoctorQuickQuestionListAsync. Later pull-to-refresh
                    // requests send this same orderState through getDoctorOrderListAsync instead.
                    orderState = 8+"";
                    long pageIndex = 0;
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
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

                                        mBol_RefreshDataList = false;
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                }
                            });
                }
            });

            //已取消
            cancel_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // Two state codes are sent as one comma-separated string, for example "2,11".
                    // Its format must match what the service call expects.
                    orderState = 2+","+11;
                    long pageIndex = 0;
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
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

                                        mBol_RefreshDataList = false;
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                }
                            });
                }
            });

            //已结束
            end_up_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // As with the cancelled filter, two codes are joined with a comma into "9,10"
                    // and sent as a single parameter.
                    orderState =  9+","+10;
                    long pageIndex = 0;
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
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

                                        mBol_RefreshDataList = false;
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorMyOrderActivity) context).stopLoading();

                                }
                            });
                }
            });

            //失败来电
            failed_call_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    mDatas.clear();
                    mBol_RefreshDataList = true;
                    // A single code is sent as a string. Pull-to-refresh requests that follow
                    // reuse it with the other service call.
                    orderState = 7+"";
                    long pageIndex = 0;
                    pageIndex = !mBol_RefreshDataList ? mInt_PageIndex : 0;
                    ((DoctorMyOrderActivity) context).showLoading(context);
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

                                        mBol_RefreshDataList = false;
                                    } else {

                                        ((DoctorMyOrderActivity) context)
                                                .showToast(((DoctorMyOrderActivity) context)
                                                        .getResources()
                                                        .getString(
                                                                R.string.common_text_load_data_fail,
                                                                result.resultMsg));
                                    }
                                }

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
