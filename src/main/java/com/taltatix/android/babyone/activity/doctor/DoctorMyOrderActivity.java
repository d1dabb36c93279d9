/*
 * Shows a doctor's orders in three tabs (all orders, hotline consultations and online
 * consultations) that share one pull-to-refresh list view, and loads each tab page by page through
 * AppService. itemTag names the active tab. It routes tab clicks, both pull gestures and the
 * header filter button to that tab's own data list, adapter, page index and refresh flag. A tab
 * click or a pull-down clears the tab's list, sets its refresh flag and requests page 0, while a
 * pull-up keeps the list and requests the stored next page. Each response callback adds rows to
 * the tab's list, builds a fresh adapter and sets either it or an empty-state adapter on the
 * shared view, and a cursor image under the tabs slides to the chosen one.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.adapter.doctor.DoctorAllConsultationAdapter;
import com.taltatix.android.babyone.adapter.doctor.DoctorOnlineConsultationAdapter;
import com.taltatix.android.babyone.adapter.doctor.DoctorPhoneConsultationAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorOnlineConsultationListInfo;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
import com.taltatix.android.babyone.view.PopupWindowView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生的我的订单界面
 */
public class DoctorMyOrderActivity extends ActivityDataListBase implements IActivityBase, View.OnClickListener {

    /**
     * Clickable area around the header's right text; its click opens the filter popup for
     * whichever tab itemTag names.
     */
    private View headRightLayout;
    private TextView headRightTextView;   //导航右文字
    private TextView headTitleTextView;   //导航主题文字
    private ImageView headBackImageView;   //返回按钮图标
    /**
     * The three tab labels; onClick maps them in order to itemTag values 0, 1 and 2, and the
     * chosen one is shown in blue with the others in gray.
     */
    private TextView mTv_Item01;
    private TextView mTv_Item02;
    private TextView mTv_Item03;

    /**
     * Underline image beneath the three tabs; initImageCursor sizes it to a third of the screen
     * width and setImageCursor slides it between tabs.
     */
    private ImageView mIv_Cursor;// 动画图片

    /**
     * 当前选中的标签页
     */
    private int mInt_CurrIndex;

    /**
     * 动画图片偏移量
     */
    private int mInt_CursorOffset;
    /**
     * 动画图片宽度
     */
    private int mInt_CursorWidth;

    /**
     * One adapter per tab, each replaced by a new instance wrapping that tab's list after a
     * successful response; they stay null until then, which is why every clear step checks for
     * null before notifying.
     */
    private DoctorAllConsultationAdapter mAllAdapter;
    private DoctorPhoneConsultationAdapter mPhoneAdapter;
    private DoctorOnlineConsultationAdapter mPictureAdapter;
    /**
     * Backing lists for the three tabs: the all and hotline tabs hold DoctorPhoneQuestionListInfo
     * items and the online tab holds DoctorOnlineConsultationListInfo. Each list object lives for
     * the whole activity and is cleared in place rather than replaced.
     */
    private List<DoctorPhoneQuestionListInfo> mAllDatas = new ArrayList<DoctorPhoneQuestionListInfo>();
    private List<DoctorPhoneQuestionListInfo> mPhoneDatas = new ArrayList<DoctorPhoneQuestionListInfo>();
    private List<DoctorOnlineConsultationListInfo> mPictureDatas = new ArrayList<DoctorOnlineConsultationListInfo>();
    /**
     * Active tab: 0 for all orders, 1 for hotline, 2 for online. The filter click, pull callbacks
     * and chooseItemAdapter switch on it with no default branch, so any other value makes them do
     * nothing.
     */
    private int itemTag = 0;// 默认从0开始

    /**
     * Paging state for the all tab, repeated below for the hotline and online tabs: the page index
     * is the next page a pull-up asks for, the refresh flag makes the next fetch ask for page 0
     * and take the replace branch, and the position is the item count saved at pull-up, used to
     * restore the scroll spot after new rows are added.
     */
    private long mInt_PageIndex_All = 0;					// 分页下标
    private boolean mBol_RefreshDataList_All = false;		// 已经刷新列表标志
    private boolean mBol_ListViewScrollState_All = false;		// 是否下拉滚动列表
    private int mInt_ListViewPosition_All = 0;				// 列表当前位置

    private long mInt_PageIndex_Phone = 0;					// 分页下标
    private boolean mBol_RefreshDataList_Phone = false;		// 已经刷新列表标志
    private boolean mBol_ListViewScrollState_Phone = false;	// 是否下拉滚动列表
    private int mInt_ListViewPosition_Phone = 0;			// 列表当前位置

    private long mInt_PageIndex_Picture = 0;					// 分页下标
    private boolean mBol_RefreshDataList_Picture = false;		// 已经刷新列表标志
    private boolean mBol_ListViewScrollState_Picture = false;	// 是否下拉滚动列表
    private int mInt_ListViewPosition_Picture = 0;			// 列表当前位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_phone_consultation);

        // Views must be found before listeners attach to them, and listeners must be in place
        // before initView starts the first load, so this order matters.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        // findViewById returns null for an id the layout lacks, so every id looked up here must
        // exist in activity_phone_consultation.
        headRightLayout = this.findViewById(R.id.head_right_layout);

        headRightTextView = (TextView) this.findViewById(R.id.head_right_textView);
        headTitleTextView = (TextView) this.findViewById(R.id.head_title_textView);
        headBackImageView = (ImageView) this.findViewById(R.id.head_left_imageView);
        mTv_Item01 = (TextView) this.findViewById(R.id.mTv_Item01);
        mTv_Item02 = (TextView) this.findViewById(R.id.mTv_Item02);
        mTv_Item03 = (TextView) this.findViewById(R.id.mTv_Item03);
        mIv_Cursor = (ImageView) this.findViewById(R.id.mIv_Cursor);
        // Assigns the inherited pull-to-refresh list field; all three tabs display through this
        // one view.
        mPLV_DataList = (PullToRefreshListView) this.findViewById(R.id.mPLV_DataList);
    }

    @Override
    public void setListener() {
        headBackImageView.setOnClickListener(this);
        // The filter button acts on the active tab only, giving the popup the header text view,
        // the shared list view and that tab's data list.
        headRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (itemTag) {
                    case 0:
                        //全部列表筛选
                        PopupWindowView popupWindow = new PopupWindowView(DoctorMyOrderActivity.this);
                        popupWindow.showScreenAllConsultationWindow(
                                headRightTextView, DoctorMyOrderActivity.this,
                                mPLV_DataList, mAllDatas);
                        break;
                    case 1:
                        //热线咨询列表筛选
                        PopupWindowView popupWindow2 = new PopupWindowView(DoctorMyOrderActivity.this);
                        popupWindow2.showScreenPhoneConsultationWindow(
                                headRightTextView, DoctorMyOrderActivity.this,
                                mPLV_DataList, mPhoneDatas);
                        break;
                    case 2:
                        //在线问答列表筛选
                        PopupWindowView popupWindow3 = new PopupWindowView(DoctorMyOrderActivity.this);
                        popupWindow3.showScreenOnlineConsultationWindow(
                                headRightTextView, DoctorMyOrderActivity.this,
                                mPLV_DataList, mPictureDatas);
                        break;
                }
            }
        });

        mTv_Item01.setOnClickListener(this);
        mTv_Item02.setOnClickListener(this);
        mTv_Item03.setOnClickListener(this);
        // BOTH enables the pull-down and pull-up gestures, which arrive at the two callbacks
        // below.
        mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts the active tab: the refresh flag makes its fetch request page
                // 0 and replace the content. The list is emptied and the old adapter notified
                // first, so stale rows vanish before the response arrives.
                switch (itemTag) {
                    case 0:
                        mBol_RefreshDataList_All = true;
                        mBol_ListViewScrollState_All = false;
                        mAllDatas.clear();
                        if (mAllAdapter != null) {
                            mAllAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        mBol_RefreshDataList_Phone = true;
                        mBol_ListViewScrollState_Phone = false;
                        mPhoneDatas.clear();
                        if (mPhoneAdapter != null) {
                            mPhoneAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        mBol_RefreshDataList_Picture = true;
                        mBol_ListViewScrollState_Picture = false;
                        mPictureDatas.clear();
                        if (mPictureAdapter != null) {
                            mPictureAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                // Fetches for the active tab with the flags just set.
                chooseItemAdapter();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads more: clearing the refresh flag makes the fetch use the tab's
                // stored page index, and the current item count is saved for the callback to
                // scroll back to, e.g. with 20 rows shown the saved position becomes 20.
                switch (itemTag) {
                    case 0:
                        mBol_RefreshDataList_All = false;
                        mBol_ListViewScrollState_All = true;
                        if (mAllDatas != null) {
                            mInt_ListViewPosition_All = mAllDatas.size();
                        }
                        break;
                    case 1:
                        mBol_RefreshDataList_Phone = false;
                        mBol_ListViewScrollState_Phone = true;
                        if (mPhoneDatas != null) {
                            mInt_ListViewPosition_Phone = mPhoneDatas.size();
                        }
                        break;
                    case 2:
                        mBol_RefreshDataList_Picture = false;
                        mBol_ListViewScrollState_Picture = true;
                        if (mPhoneDatas != null) {
                            mInt_ListViewPosition_Picture = mPictureDatas.size();
                        }
                        break;
                }
                chooseItemAdapter();
            }
        });
    }

    @Override
    public void initView() {
        // Sizes the tab cursor before the first load; the first tab is highlighted here to match
        // itemTag's starting value of 0.
        initImageCursor();
        headTitleTextView.setText(this.getResourceString(R.string.activity_doctor_my_order_title));     //设置导航主题
        headRightTextView.setText(this.getResourceString(R.string.activity_search_info_bar_item4)); //设置导航右边文字按钮;
        mTv_Item01.setTextColor(getResources().getColor(R.color.blue));
        // A local loading-mode placeholder that stays until a response replaces it; the callbacks
        // assign the inherited mEmptyAdapter field, not this local.
        EmptyAdapter mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_DOCTOR_SHOW_LOADING);
        mPLV_DataList.setAdapter(mEmptyAdapter);

        // First load for the all tab. Its refresh flag starts false and its page index at 0, so
        // page 0 is requested and the answer takes the append branch; a non-empty first page moves
        // the index to 1.
        getAllDatas();    //得到全部信息
    }

    /**
     * Routes a load to the fetch method of the tab named by itemTag; both pull callbacks and every
     * tab click go through here.
     */
    private void chooseItemAdapter() {
        switch (itemTag) {
            case 0:
                getAllDatas();
                break;
            case 1:
                getPhoneDatas();
                break;
            case 2:
                getPictureDatas();
                break;
        }
    }


    /**
     * 通过网络获取全部订单列表数据
     **/
    public void getAllDatas() {
        // A refresh always asks for page 0. Otherwise it asks for the stored next page, which is
        // set to 1 by a refresh and advances after a non-empty page has been appended.
        long mInt_PageIndex = 0;
        if (!mBol_RefreshDataList_All) {
            mInt_PageIndex = mInt_PageIndex_All;
        }
        // The spinner shown here is stopped in both onComplete and onError, and both also call
        // onRefreshComplete, so a pull gesture ends whether the request succeeds or fails.
        showLoading();
        AppService.getInstance().getDoctorOrderListAsync(-1, "-1", mInt_PageIndex,
                mInt_PageSize, new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                    @Override
                    public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                        stopLoading();
                        mPLV_DataList.onRefreshComplete();
                        // Success means a non-null result with non-null data and result code 0;
                        // any other answer takes the else branch and leaves the list and page
                        // index unchanged.
                        if (result != null && result.data != null
                                && result.resultCode == 0) {
                            List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                            // Refresh branch: page 0 replaces the content, so the next page a
                            // pull-up asks for becomes 1.
                            if (mBol_RefreshDataList_All) {
                                mInt_PageIndex_All = 1;
                                // Skips an incoming order whose order_id equals one already in the
                                // list. Since the list was cleared before the refresh, this drops
                                // repeats within the page itself, e.g. ids 5, 7, 5 keep 5 and 7.
                                for (DoctorPhoneQuestionListInfo doctorPhoneQuestionListInfo : mDataList) {
                                    boolean bolIsExists = false;
                                    for (DoctorPhoneQuestionListInfo data : mAllDatas) {
                                        if (doctorPhoneQuestionListInfo.order_id == data.order_id) {
                                            bolIsExists = true;
                                        }
                                    }
                                    if (!bolIsExists) {
                                        mAllDatas.add(doctorPhoneQuestionListInfo);
                                    }
                                }
                                // A new adapter wraps the same list object and is set on the view,
                                // which also switches the shared view back to this tab's rows.
                                mAllAdapter = new DoctorAllConsultationAdapter(
                                        DoctorMyOrderActivity.this, mAllDatas);
                                mEmptyAdapter = new EmptyAdapter(
                                        DoctorMyOrderActivity.this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);

                                // With rows, the view shows them and selects position 1; with
                                // none, it shows the no-order placeholder instead.
                                if (mAllAdapter.getCount() > 0) {
                                    mPLV_DataList.setAdapter(mAllAdapter);
                                    ((ListView) mPLV_DataList.getRefreshableView()).setSelection(1);
                                    mAllAdapter.notifyDataSetChanged();
                                } else {
                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                    mAllAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Append branch: addAll returns false for an empty page, and then
                                // the page index, adapter and view are all left as they were, so
                                // the next pull-up asks for the same page again. A non-empty page
                                // advances the index, e.g. from 1 to 2.
                                if (mAllDatas.addAll(mDataList)) {
                                    mInt_PageIndex_All++;
                                    mAllAdapter = new DoctorAllConsultationAdapter(
                                            DoctorMyOrderActivity.this, mAllDatas);
                                    mEmptyAdapter = new EmptyAdapter(
                                            DoctorMyOrderActivity.this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);
                                    if (mAllAdapter.getCount() > 0) {
                                        // Selects the position saved at pull-up, which is the old
                                        // item count, so the view stays near the end of the
                                        // earlier rows instead of going back to the top.
                                        mPLV_DataList.setAdapter(mAllAdapter);
                                        ((ListView) mPLV_DataList.getRefreshableView()).setSelection(mInt_ListViewPosition_All);
                                        mAllAdapter.notifyDataSetChanged();
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                        mAllAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            // Cleared after each successful response, so the next fetch pages
                            // forward unless another refresh sets it again.
                            mBol_RefreshDataList_All = false;
                        } else {
                            // On a failed result the no-order placeholder replaces the view only
                            // if this tab already has an adapter with no rows; if there is no
                            // adapter yet, whatever the view already shows, such as the loading
                            // placeholder, stays.
                            if (mAllAdapter != null && mAllAdapter.getCount() <= 0) {
                                mEmptyAdapter = new EmptyAdapter(DoctorMyOrderActivity.this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);
                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                mEmptyAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onError(IAsyncCallback.ErrorInfo error) {
                        stopLoading();
                        mPLV_DataList.onRefreshComplete();
                    }
                });
    }

    /**
     * 获取热线列表数据
     **/
    public void getPhoneDatas() {
        // Same paging rules as getAllDatas, applied to the hotline tab's fields: page 0 on
        // refresh, otherwise the stored next page.
        long mInt_PageIndex = 0;
        if (!mBol_RefreshDataList_Phone) {
            mInt_PageIndex = mInt_PageIndex_Phone;
        }
        showLoading();
        // Requests hotline question orders, whose items share the DoctorPhoneQuestionListInfo type
        // with the all tab and go to mPhoneDatas.
        AppService.getInstance().getDoctorQuickQuestionListAsync("-1", mInt_PageIndex,
                mInt_PageSize, new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
                    @Override
                    public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                        stopLoading();
                        mPLV_DataList.onRefreshComplete();
                        if (result != null && result.data != null
                                && result.resultCode == 0) {
                            List<DoctorPhoneQuestionListInfo> mDataList = result.data;
                            // Refresh: the next page becomes 1, and incoming orders with an
                            // order_id already in the list are skipped, as in getAllDatas.
                            if (mBol_RefreshDataList_Phone) {
                                mInt_PageIndex_Phone = 1;
                                for (DoctorPhoneQuestionListInfo doctorPhoneQuestionListInfo : mDataList) {
                                    boolean bolIsExists = false;
                                    for (DoctorPhoneQuestionListInfo data : mPhoneDatas) {
                                        if (doctorPhoneQuestionListInfo.order_id == data.order_id) {
                                            bolIsExists = true;
                                        }
                                    }
                                    if (!bolIsExists) {
                                        mPhoneDatas.add(doctorPhoneQuestionListInfo);
                                    }
                                }

                                mPhoneAdapter = new DoctorPhoneConsultationAdapter(
                                        DoctorMyOrderActivity.this, mPhoneDatas);
                                mEmptyAdapter = new EmptyAdapter(
                                        DoctorMyOrderActivity.this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);
                                if (mPhoneAdapter.getCount() > 0) {
                                    mPLV_DataList.setAdapter(mPhoneAdapter);
                                    ((ListView) mPLV_DataList.getRefreshableView()).setSelection(1);
                                    mPhoneAdapter.notifyDataSetChanged();
                                } else {
                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                    mPhoneAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Append: only a non-empty page advances the index and rebuilds
                                // the adapter; an empty page leaves everything as it was.
                                if (mPhoneDatas.addAll(mDataList)) {
                                    mInt_PageIndex_Phone++;
                                    mPhoneAdapter = new DoctorPhoneConsultationAdapter(
                                            DoctorMyOrderActivity.this, mPhoneDatas);
                                    mEmptyAdapter = new EmptyAdapter(
                                            DoctorMyOrderActivity.this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);
                                    if (mPhoneAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mPhoneAdapter);
                                        ((ListView) mPLV_DataList.getRefreshableView()).setSelection(mInt_ListViewPosition_Phone);
                                        mPhoneAdapter.notifyDataSetChanged();
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                        mPhoneAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            mBol_RefreshDataList_Phone = false;
                        } else {
                            if (mPhoneAdapter != null && mPhoneAdapter.getCount() <= 0) {
                                mEmptyAdapter = new EmptyAdapter(DoctorMyOrderActivity.this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);
                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                mEmptyAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onError(IAsyncCallback.ErrorInfo error) {
                        stopLoading();
                        mPLV_DataList.onRefreshComplete();
                    }
                });
    }

    /**
     * 通过网络获取在线列表数据
     **/
    public void getPictureDatas() {
        // Same paging scheme for the online tab, whose items are DoctorOnlineConsultationListInfo
        // and are shown by their own adapter type.
        long mInt_PageIndex = 0;
        if (!mBol_RefreshDataList_Picture) {
            mInt_PageIndex = mInt_PageIndex_Picture;
        }
        showLoading();
        AppService.getInstance().getDoctorOnlineConsultationListAsync("-1",
                mInt_PageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {
                    @Override
                    public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                        stopLoading();
                        mPLV_DataList.onRefreshComplete();
                        if (result != null && result.data != null
                                && result.resultCode == 0) {
                            List<DoctorOnlineConsultationListInfo> mDataList = result.data;
                            // Refresh: resets the next page to 1 and drops incoming entries whose
                            // order_id is already listed.
                            if (mBol_RefreshDataList_Picture) {
                                mInt_PageIndex_Picture = 1;
                                for (DoctorOnlineConsultationListInfo DoctorOnlineConsultationListInfo : mDataList) {
                                    boolean bolIsExists = false;
                                    for (DoctorOnlineConsultationListInfo data : mPictureDatas) {
                                        if (DoctorOnlineConsultationListInfo.order_id == data.order_id) {
                                            bolIsExists = true;
                                        }
                                    }
                                    if (!bolIsExists) {
                                        mPictureDatas.add(DoctorOnlineConsultationListInfo);
                                    }
                                }
                                mPictureAdapter = new DoctorOnlineConsultationAdapter(
                                        DoctorMyOrderActivity.this, mPictureDatas);
                                mEmptyAdapter = new EmptyAdapter(
                                        DoctorMyOrderActivity.this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);
                                if (mPictureAdapter.getCount() > 0) {
                                    mPLV_DataList.setAdapter(mPictureAdapter);
                                    ((ListView) mPLV_DataList.getRefreshableView()).setSelection(1);
                                    mPictureAdapter.notifyDataSetChanged();
                                } else {
                                    mPLV_DataList.setAdapter(mEmptyAdapter);
                                    mPictureAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Append: the index advances only when the page added rows, e.g. a
                                // non-empty page 1 moves it to 2, and the view selects the
                                // position saved at pull-up.
                                if (mPictureDatas.addAll(mDataList)) {
                                    mInt_PageIndex_Picture++;
                                    mPictureAdapter = new DoctorOnlineConsultationAdapter(
                                            DoctorMyOrderActivity.this, mPictureDatas);
                                    mEmptyAdapter = new EmptyAdapter(
                                            DoctorMyOrderActivity.this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);
                                    if (mPictureAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mPictureAdapter);
                                        ((ListView) mPLV_DataList.getRefreshableView()).setSelection(mInt_ListViewPosition_Picture);
                                        mPictureAdapter.notifyDataSetChanged();
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                        mEmptyAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            mBol_RefreshDataList_Picture = false;
                        } else {
                            if (mPictureAdapter != null && mPictureAdapter.getCount() <= 0) {
                                mEmptyAdapter = new EmptyAdapter(DoctorMyOrderActivity.this, EmptyAdapter.MODE_DOCTOR_HAVE_NOT_ORDER);
                                mPLV_DataList.setAdapter(mEmptyAdapter);
                                mEmptyAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(IAsyncCallback.ErrorInfo error) {
                        stopLoading();
                        mPLV_DataList.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // All three tab labels are first reset to gray so that only the one set below shows blue;
        // this also runs for the back button, just before the activity closes.
        mTv_Item01.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
        mTv_Item02.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
        mTv_Item03.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
        // Each tab click stores the tab in itemTag, slides the cursor and then does the same reset
        // as a pull-down: it clears that tab's list, sets its refresh flag and requests page 0.
        // Clicking a tab, even the one already active, therefore always reloads it from the start.
        switch (v.getId()) {
            case R.id.mTv_Item01:
                itemTag = 0;
                setImageCursor(itemTag);
                mTv_Item01.setTextColor(getResources().getColor(R.color.blue));
                mBol_RefreshDataList_All = true;
                mBol_ListViewScrollState_All = false;
                mAllDatas.clear();
                if (mAllAdapter != null) {
                    mAllAdapter.notifyDataSetChanged();
                }
                chooseItemAdapter();
                break;
            case R.id.mTv_Item02:
                itemTag = 1;
                setImageCursor(itemTag);
                mTv_Item02.setTextColor(getResources().getColor(R.color.blue));
                mBol_RefreshDataList_Phone = true;
                mBol_ListViewScrollState_Phone = false;
                mPhoneDatas.clear();
                if (mPhoneAdapter != null) {
                    mPhoneAdapter.notifyDataSetChanged();
                }
                chooseItemAdapter();
                break;
            case R.id.mTv_Item03:
                itemTag = 2;
                setImageCursor(itemTag);
                mTv_Item03.setTextColor(getResources().getColor(R.color.blue));
                mBol_RefreshDataList_Picture = true;
                mBol_ListViewScrollState_Picture = false;
                mPictureDatas.clear();
                if (mPictureAdapter != null) {
                    mPictureAdapter.notifyDataSetChanged();
                }
                chooseItemAdapter();
                break;
            case R.id.head_left_imageView:
                this.finish(); //结束当前的activity的生命周期
                break;
            default:
                break;
        }

    }

    /**
     * 设置图片按钮Cursor
     */
    public void initImageCursor() {
        // Reads the display width in pixels; the cursor width and each tab step are a third of it,
        // e.g. a 1080 px wide screen gives 360.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mInt_ScreenWidths = dm.widthPixels; // 屏幕宽度（像素）//获取分辨率
        mInt_CursorOffset = (mInt_ScreenWidths / 3 - mInt_CursorWidth) / 3;// 计算偏移量

        Matrix matrix = new Matrix();
        matrix.postTranslate(mInt_CursorOffset, 0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIv_Cursor
                .getLayoutParams();
        // The cursor view takes a third of the screen width, and that width becomes the distance
        // each tab step moves it in setImageCursor.
        lp.width = mInt_ScreenWidths / 3;
        mInt_CursorWidth = lp.width;
        mIv_Cursor.setLayoutParams(lp);
        mIv_Cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 将下划线图片水平移动到指定标签下
     */
    private void setImageCursor(int index) {
        // Animates from the current tab's slot to the target's, each slot one cursor width apart,
        // e.g. with a 360 px cursor going from tab 0 to tab 2 moves it from 0 to 720 px. Because
        // fill-after keeps the image where the last animation ended, the next animation must start
        // from mInt_CurrIndex's slot, so the index is updated only after starting this one.
        Animation animation = new TranslateAnimation(mInt_CurrIndex
                * mInt_CursorWidth, index * mInt_CursorWidth, 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(200);
        mIv_Cursor.startAnimation(animation);
        mInt_CurrIndex = index;
    }


    @Override
    public void finish() {
        // overridePendingTransition must come right after finish to replace the default exit with
        // the slide-right-out animation; 0 means no enter animation for the activity shown
        // beneath.
        super.finish();
        // 添加Activity切换动画
        this.overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back closes through super.finish with the same slide-out as finish(), so both ways of
        // leaving look alike.
        super.finish();
        // 添加Activity切换动画
        this.overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * 接收删除宝宝广播
     **/
    class RefrechDataListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the hotline tab when a broadcast with this action arrives. It uses the
            // hotline flags as they stand, so it asks for the stored next page unless a refresh is
            // pending.
            if (intent.getAction().equals(
                    "com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST")) {
                getPhoneDatas();
            }
        }
    }

}
