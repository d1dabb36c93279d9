/*
 * Shows a list of child records fetched from AppService in a pull-to-refresh list, plus an add
 * button that opens ChildInfoActivity for a result. onCreate reads the type extra and then runs
 * bindView, setListener and initView in that order. initView shows an empty-hint adapter and
 * starts the first fetch. Each successful getDataListInfo callback replaces the whole adapter, and
 * any RESULT_OK coming back from another screen fetches again. Paging and scroll state (page
 * index, counts, refresh flag, saved position) live in inherited ActivityDataListBase fields that
 * this class reads and updates.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.AsyncCallbackWrapper;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.android.componentslib.view.RippleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.adapter.MyChildInfoDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ChildInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

/**
 * 我的孩子列表
 */
public class MyChildInfoActivity extends ActivityDataListBase implements IActivityBase {

    /**
     * 数据类型
     */
    public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
    /**
     * Read from EXTRA_DATA_TYPE in onCreate, defaulting to 0, and handed to the adapter on every
     * load.
     */
    public int mInt_Type = 0;

    private MyChildInfoDataListAdapter mAdapter;
    private TitleBarView mTitleBar;
    private RippleView mRV_LeftIcon;
    private Button mBtn_Add;

    /**
     * Replaced wholesale by each successful load and never appended to.
     */
    private List<ChildInfo> mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_child_info);
        // Must be read before initView, which branches on it.
        mInt_Type = getIntent().getIntExtra(EXTRA_DATA_TYPE, 0);
        // Views must be found before setListener and initView dereference them; initView ends with
        // a fetch, so the refresh listener is already attached when it completes.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(R.id.mTitleBar);
        mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);
        mBtn_Add = (Button) findViewById(R.id.mBtn_Add);
    }

    @Override
    public void setListener() {
        mTitleBar
                .setLeftButtonAsFinish(this);

        // Only the pull-down gesture is enabled, so the pull-up handler below is not reached
        // through this mode, though OnRefreshListener2 requires it.
        mPLV_DataList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_ListViewScrollState = false;
                getDataListInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_ListViewScrollState = true;
                getDataListInfo();
            }
        });

        mBtn_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMaps = new HashMap<>();
                // Operation type 0 and request code 11039; onActivityResult ignores the code and
                // reloads on any RESULT_OK.
                hashMaps.put("EXTRA_DATA_OPERATION_TYPE", 0);
                IntentUtil.newIntentForResult(MyChildInfoActivity.this, ChildInfoActivity.class, hashMaps, 11039);
            }
        });

    }

    @Override
    public void initView() {

        mTitleBar
                .setTitleText(getString(R.string.activity_my_child_info_title));

        if (mInt_Type == 0) {
            mBtn_Add.setVisibility(View.VISIBLE);
        } else {
            mBtn_Add.setVisibility(View.VISIBLE);
        }

        // Placeholder with no data; getDataListInfo builds a fresh adapter from the loaded list.
        mAdapter = new MyChildInfoDataListAdapter(this, null);
        mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_BABY_INFO);
        // The empty hint stays visible until a load succeeds with at least one item.
        mPLV_DataList.setAdapter(mEmptyAdapter);

        getDataListInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 返回此页刷新一下数据
        if (resultCode == RESULT_OK) {
            getDataListInfo();
        }
    }

    /**
     * 获取孩子信息列表
     */
    public void getDataListInfo() {
        // Paired with stopLoading in both onComplete and onError.
        showLoading(this);
        AppService.getInstance()
                .getChildInfoInfoAsync(
                        new AsyncCallbackWrapper<ApiDataResult<List<ChildInfo>>>() {
                            @Override
                            public void onComplete(ApiDataResult<List<ChildInfo>> apiData) {
                                stopLoading();
                                // Ends the pull spinner on every completion, including the failure
                                // branch below.
                                mPLV_DataList.onRefreshComplete();

                                // A null result, null data or non-zero resultCode shows a toast
                                // with the server message, or an empty string when the result is
                                // null, and keeps the current list and adapter.
                                if (apiData == null || apiData.data == null
                                        || apiData.resultCode != 0) {
                                    showToast(getResources().getString(
                                            R.string.common_text_load_data_fail, apiData != null ? apiData
                                                    .resultMsg : ""));
                                    return;
                                }
                                mDataList = apiData.data;


                                //如果孩子列表为空，跳转到孩子信息页面
                                if (mDataList.size() == 0 && AppConfig.getInstance().getBabyArchives()) {
                                    HashMap<String, Object> hashMaps = new HashMap<>();
                                    hashMaps.put("EXTRA_DATA_OPERATION_TYPE", 0);
                                    IntentUtil.newIntent(MyChildInfoActivity.this, ChildInfoActivity.class, hashMaps);
                                    AppConfig.getInstance().setBabyArchives(true);
                                    AppConfig.getInstance().save();
                                } else {


                                    // The page index grows only on a non-refresh load whose list
                                    // is longer than the last one, e.g. count 0 and 3 returned
                                    // gives +1 and count 3; another load of 3 leaves the index
                                    // unchanged.
                                    if (mBol_RefreshDataList == false && mDataList.size() > mInt_DataList_Count) {
                                        mInt_PageIndex += 1;//递增
                                    }
                                    mInt_DataList_Count = mDataList.size();

                                    mAdapter = new MyChildInfoDataListAdapter(MyChildInfoActivity.this, mDataList, mInt_Type);
                                    if (mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        if (mBol_RefreshDataList) {
                                            // After a refresh the list jumps to position 1;
                                            // otherwise it returns to the saved
                                            // mInt_ListViewPosition.
                                            mPLV_DataList.getRefreshableView().setSelection(1);
                                        } else {
                                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                        }
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                    }
                                    // Cleared so that later loads count as non-refresh loads in
                                    // the paging check above.
                                    mBol_RefreshDataList = false;
                                }
                                // Reached on both success branches but not after the failure
                                // return.
                                super.onComplete(apiData);

                            }

                            @Override
                            public void onError(IAsyncCallback.ErrorInfo error) {
                                stopLoading();
                                // On error the pull spinner is not stopped here; a message is
                                // posted to the inherited handler 300 ms later instead.
                                mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300L);
                                super.onError(error);
                            }
                        });
    }

}
