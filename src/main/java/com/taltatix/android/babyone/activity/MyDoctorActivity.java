/*
 * Two tabs, private doctors and followed doctors, share one pull-to-refresh list; itemTag picks
 * the tab and every refresh path and callback reads it. At startup both lists are fetched: the
 * private list is drawn and the followed list is only stored. A tab click moves an underline
 * cursor and redraws from the stored list without a request. Pull gestures and two local
 * broadcasts refetch the shown tab's list. Each callback stores its list but draws it only if its
 * tab is still selected. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.taltatix.android.babyone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.android.commonlib.AsyncCallbackWrapper;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.adapter.DoctorRecommendDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的医生
 */

public class MyDoctorActivity extends ActivityDataListBase implements IActivityBase, View.OnClickListener {

    /**
     * 当前Item的index
     */
    private int mInt_CurrIndex;
    /**
     * 下划线图标宽度
     */
    private int mInt_CursorWidth;
    /**
     * 下划线图标左侧的X偏移量
     */
    private int mInt_CursorOffset;
    /**
     * 下划线图标
     */
    private ImageView mIv_Cursor;
    /**
     * Tab labels; the selected one is blue and the other gray23.
     */
    private TextView mTv_Item01;
    private TextView mTv_Item02;
    private TitleBarView mTitleBar;
    /**
     * Rebuilt on every draw, with mode 1 for private doctors and 2 for followed doctors.
     */
    private DoctorRecommendDataListAdapter mDataListAdapter;

    private RefrechDataListReceiver mRefrechDataListReceiver;

    /**
     * Start as empty lists, not null, so switching tabs before a load shows the empty hint; later
     * replaced by the lists the service returns.
     */
    private List<DoctorInfo> mPrivateDoctorDataList = new ArrayList<>();
    private List<DoctorInfo> mMyAttentionDataList = new ArrayList<>();

    /**
     * True selects the private-doctor tab and false the followed-doctor tab.
     */
    private boolean itemTag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doctor);

        mRefrechDataListReceiver = new RefrechDataListReceiver();
        // A doctor deleted from either list reloads the shown tab, as the pull-down does.
        IntentFilter filter = new IntentFilter("com.taltatix.android.babyone.action.BROADCAST_CONST_REFRESH_DELETE_MY_DOCTOR");
        filter.addAction("com.taltatix.android.babyone.action.BROADCAST_CONST_REFRESH_DELETE_MY_ATTENTION");
        // Local broadcasts only; the matching unregister is in onDestroy.
        BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mRefrechDataListReceiver, filter);

        bindView();
        initView();
        setListener();
    }

    /**
     * An inner class, so it can read itemTag and the shared list fields of the activity.
     */
    class RefrechDataListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh jumps back to position 1 once the callback draws the list.
            mBol_RefreshDataList = true;
            mBol_ListViewScrollState = false;
            if (itemTag) {
                getPrivateDoctorDataListInfo();
            } else {
                getMyAttentionDataListInfo();
            }
        }
    }


    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(R.id.mTitleBar);
        mTv_Item01 = (TextView) findViewById(R.id.mTv_Item01);
        mTv_Item02 = (TextView) findViewById(R.id.mTv_Item02);
        mIv_Cursor = (ImageView) findViewById(R.id.mIv_Cursor);
        mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        mTv_Item01
                .
                        setOnClickListener(this);
        mTv_Item02
                .setOnClickListener(this);
        // Both gestures are enabled, but pull-up fetches the whole list again; it only saves a
        // position to restore afterwards.
        mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_RefreshDataList = true;
                mBol_ListViewScrollState = false;

                if (itemTag) {
                    getPrivateDoctorDataListInfo();
                } else {
                    getMyAttentionDataListInfo();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_ListViewScrollState = true;

                if (itemTag) {
                    if (mPrivateDoctorDataList != null) {
                        // The saved position is the current list size, e.g. 20 items leads to
                        // setSelection(20) if the reload is not flagged as a refresh.
                        mInt_ListViewPosition
                                = mPrivateDoctorDataList.size();
                    }
                    getPrivateDoctorDataListInfo();
                } else {
                    if (mMyAttentionDataList != null) {
                        mInt_ListViewPosition
                                = mMyAttentionDataList.size();
                    }
                    getMyAttentionDataListInfo();
                }
            }
        });
    }

    @Override
    public void initView() {
        // Sizes the cursor to half the screen before any tab click animates it.
        initImageCursor();
        mTitleBar
                .setTitleText(getString(R.string.activity_doctor_my_doctor_title));
        // Tab 1 starts highlighted, matching itemTag true and mInt_CurrIndex 0.
        mTv_Item01.setTextColor(getResources().getColor(R.color.blue));
        mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_PRIVATE_DOCTOR);
        mDataListAdapter = new DoctorRecommendDataListAdapter(this, null);
        mPLV_DataList.setAdapter(mEmptyAdapter);

        // Both requests run at once: the private list is drawn, and the followed list is only
        // stored so a later tab switch has data.
        getPrivateDoctorDataListInfo();
        requestMyAttentionNet();
    }

    /**
     * 根据选中的item切换列表
     */
    private void chooseItem() {
        // Builds a new hint adapter in the matching empty mode and a data adapter from the stored
        // list, and always selects position 1 when there are items.
        if (itemTag) {
            mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_PRIVATE_DOCTOR);
            mDataListAdapter = new DoctorRecommendDataListAdapter(this, mPrivateDoctorDataList, 1, mPLV_DataList, mEmptyAdapter);
            if (mDataListAdapter.getCount() > 0) {
                mPLV_DataList.setAdapter(mDataListAdapter);
                mPLV_DataList.getRefreshableView().setSelection(1);
                mDataListAdapter.notifyDataSetChanged();

            } else {
                mPLV_DataList.setAdapter(mEmptyAdapter);
                mEmptyAdapter.notifyDataSetChanged();
            }
        } else {
            mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_CARE_DOCTOR);
            mDataListAdapter = new DoctorRecommendDataListAdapter(this, mMyAttentionDataList, 2, mPLV_DataList, mEmptyAdapter);
            if (mDataListAdapter.getCount() > 0) {
                mPLV_DataList.setAdapter(mDataListAdapter);
                mPLV_DataList.getRefreshableView().setSelection(1);
                mDataListAdapter.notifyDataSetChanged();

            } else {
                mPLV_DataList.setAdapter(mEmptyAdapter);
                mEmptyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 我的私人医生
     */
    public void getPrivateDoctorDataListInfo() {
        AppService.getInstance()
                .getUserDoctorListAsync(
                        new AsyncCallbackWrapper<ApiDataResult<List<DoctorInfo>>>() {
                            @Override
                            public void onComplete(ApiDataResult<List<DoctorInfo>> apiData) {
                                // Only this callback stops the loading indicator; the two
                                // attention callbacks do not.
                                stopLoading();
                                mPLV_DataList.onRefreshComplete();

                                // On failure the stored list and adapter are unchanged, the
                                // refresh flag is not cleared and super.onComplete is skipped.
                                if (apiData == null || apiData.resultCode != 0) {
                                    return;
                                }
                                if (apiData != null && apiData.data != null) {
                                    mPrivateDoctorDataList = apiData.data;
                                    // The fresh private list is drawn only while its tab is
                                    // showing; otherwise it is just stored for chooseItem.
                                    if (!itemTag) {
                                        super.onComplete(apiData);
                                        return;
                                    }
                                    mDataListAdapter = new DoctorRecommendDataListAdapter(MyDoctorActivity.this, mPrivateDoctorDataList, 1, mPLV_DataList, mEmptyAdapter);

                                    if (mDataListAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mDataListAdapter);
                                        mDataListAdapter.notifyDataSetChanged();

                                        if (mBol_RefreshDataList) {
                                            mPLV_DataList.getRefreshableView().setSelection(1);
                                        } else {
                                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                        }
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                        mDataListAdapter.notifyDataSetChanged();
                                    }
                                    // Cleared so that a later pull-up restores the saved position.
                                    mBol_RefreshDataList = false;

                                }
                                super.onComplete(apiData);
                            }
                        });
    }

    /**
     * 我的医生关注列表
     */
    public void getMyAttentionDataListInfo() {
        AppService.getInstance()
                .getUserAttentionListAsync(
                        new AsyncCallbackWrapper<ApiDataResult<List<DoctorInfo>>>() {
                            @Override
                            public void onComplete(ApiDataResult<List<DoctorInfo>> apiData) {
                                mPLV_DataList.onRefreshComplete();

                                if (apiData == null || apiData.resultCode != 0) {
                                    return;
                                }
                                if (apiData != null && apiData.data != null) {
                                    mMyAttentionDataList = apiData.data;
                                    // The followed-doctor list is drawn only while its tab is
                                    // selected; otherwise it is just stored for chooseItem.
                                    if (itemTag) {
                                        super.onComplete(apiData);
                                        return;
                                    }
                                    mDataListAdapter = new DoctorRecommendDataListAdapter(MyDoctorActivity.this, mMyAttentionDataList, 2, mPLV_DataList, mEmptyAdapter);
                                    if (mDataListAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mDataListAdapter);
                                        mDataListAdapter.notifyDataSetChanged();

                                        if (mBol_RefreshDataList) {
                                            mPLV_DataList.getRefreshableView().setSelection(1);
                                        } else {
                                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                        }
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                        mDataListAdapter.notifyDataSetChanged();
                                    }
                                }
                                super.onComplete(apiData);
                            }
                        });
    }

    /**
     * 获取关注数据
     */
    public void requestMyAttentionNet() {
        // Same request as getMyAttentionDataListInfo but it only stores the result and never
        // draws, so the startup screen keeps the private list.
        AppService.getInstance()
                .getUserAttentionListAsync(
                        new AsyncCallbackWrapper<ApiDataResult<List<DoctorInfo>>>() {
                            @Override
                            public void onComplete(ApiDataResult<List<DoctorInfo>> apiData) {
                                mPLV_DataList.onRefreshComplete();

                                if (apiData == null || apiData.resultCode != 0) {
                                    return;
                                }
                                if (apiData != null && apiData.data != null) {
                                    mMyAttentionDataList = apiData.data;
                                }
                                super.onComplete(apiData);
                            }
                        });
    }


    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate, so broadcasts stop reaching a destroyed
        // activity.
        BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mRefrechDataListReceiver);
        super.onDestroy();
    }

    /**
     * 后退效果
     */
    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the title bar's back button set up by
        // setLeftButtonAsFinish.
        this.overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * 后退效果
     */
    @Override
    public void onBackPressed() {
        // Calls super.finish directly, bypassing the override above, and applies the same
        // slide-out itself.
        super.finish();
        this.overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * 初始化下划线图标
     */
    public void initImageCursor() {
        //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //根据分辨率算出偏移量
        int screenW = dm.widthPixels;
        // mInt_CursorWidth is still 0 on the first call, so for a 1080-px screen the offset is
        // (540 - 0) / 2 = 270.
        mInt_CursorOffset = (screenW / 2 - mInt_CursorWidth) / 2;

        //根据左侧偏移量，实例化矩阵并平移到偏移量的位置
        Matrix matrix = new Matrix();
        matrix.postTranslate(mInt_CursorOffset, 0);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIv_Cursor.getLayoutParams();
        // The cursor spans half the screen, one half per tab, and that half-width becomes the
        // animation step.
        params.width = screenW / 2;
        mInt_CursorWidth = params.width;
        mIv_Cursor.setLayoutParams(params);

        mIv_Cursor.setImageMatrix(matrix);
    }

    /**
     * 设置动画
     *
     * @param position 目标item的位置
     */
    private void setImageCursor(int position) {
        // Slides from the old tab's x to the new one, e.g. with a width of 540 moving from tab 0
        // to tab 1 goes from 0 to 540.
        Animation animation = new TranslateAnimation(mInt_CurrIndex * mInt_CursorWidth, mInt_CursorWidth * position, 0, 0);
        animation.setFillAfter(true); //图片停在动画结束位置
        animation.setDuration(200);   //设置动画时间
        mIv_Cursor.startAnimation(animation);
        // Saved so the next animation starts from this tab.
        mInt_CurrIndex = position;
    }

    @Override
    public void onClick(View v) {
        // Both labels are reset to gray first, then the clicked one is made blue.
        mTv_Item01.setTextColor(getResources().getColor(R.color.gray23));
        mTv_Item02.setTextColor(getResources().getColor(R.color.gray23));
        switch (v.getId()) {
            case R.id.mTv_Item01:
                setImageCursor(0);
                mTv_Item01.setTextColor(getResources().getColor(R.color.blue));
                itemTag = true;
                // Redraws from the stored list without a request.
                chooseItem();
                break;
            case R.id.mTv_Item02:
                setImageCursor(1);
                mTv_Item02.setTextColor(getResources().getColor(R.color.blue));
                itemTag = false;
                chooseItem();
                break;

            default:
                break;
        }
    }
}
