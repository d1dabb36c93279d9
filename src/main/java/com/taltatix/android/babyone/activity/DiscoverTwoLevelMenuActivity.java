/*
 * Shows a pull-to-refresh list of discover class entries for the item id passed in the launching
 * intent, loaded page by page through AppService. onCreate reads the extras, then calls bindView
 * before initView, because initView uses the views bindView finds and starts the first request.
 * Pulling down and pulling up both call requestNet, which picks the page from a refresh flag
 * shared with the base class. On success the callback either merges entries by id or appends the
 * page, rebuilds the adapter, and clears the flag.
 */
package com.taltatix.android.babyone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.adapter.DiscoverTwoLevelMenuAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DiscoverClassData;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverTwoLevelMenuActivity extends ActivityDataListBase implements IActivityBase,View.OnClickListener{

    private ImageView     backImageView;
    private TextView      titleTextView;
    private List<DiscoverClassData> mDatas=new ArrayList<DiscoverClassData>();
    private DiscoverTwoLevelMenuAdapter mAdapter;

    private int itemId;
    private String itemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discover_two_level_menu);

        // The extra is read as a long and narrowed to int; a missing extra yields -1, which is
        // sent to the request unchanged.
        itemId = (int)getIntent().getLongExtra("itemId",-1);
        // A missing name becomes an empty string so the equals call in initView cannot hit null.
        itemName = getIntent().getStringExtra("itemName") == null ? "" : getIntent().getStringExtra("itemName");

        bindView();
        initView();
    }

    @Override
    public void bindView() {
        backImageView = (ImageView) findViewById(R.id.fragment_discover_left_imageView);
        titleTextView = (TextView)  findViewById(R.id.fragment_discover_title_textView);
        // mPLV_DataList is inherited and must be assigned here before initView configures it.
        mPLV_DataList = (PullToRefreshListView) findViewById(R.id.activity_discover_two_level_listView);
    }

    @Override
    public void setListener() {}

    @Override
    public void initView() {
        backImageView.setOnClickListener(this);
        titleTextView.setText(!itemName.equals("") ? itemName : "");
        requestNet();

        mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting the refresh flag makes requestNet ask for page 0 and merge the result
                // instead of appending.
                mBol_RefreshDataList        = true;
                mBol_ListViewScrollState    = false;
                requestNet();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mBol_ListViewScrollState    = true;  //上拉加载
                // Remembers the current row count so the list can scroll to the first appended
                // row; with 20 entries loaded, the selection after the append is 20.
                if (mDatas != null)  mInt_ListViewPosition=mDatas.size();
                requestNet();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.fragment_discover_left_imageView:
                finish();
                break;
            default:
                break;
        }
    }

    //网络请求初始化
    private void requestNet(){
        // A refresh always asks for page 0; otherwise the base class's current page index is used.
        long pageIndex = 0;
        if (!mBol_RefreshDataList){
            pageIndex = mInt_PageIndex;
        }

        showLoading(this);
        AppService.getInstance().getDiscoverClassListAsync(itemId,pageIndex,mInt_PageSize,new IAsyncCallback<ApiDataResult<List<DiscoverClassData>>>() {

            @Override
            public void onComplete(ApiDataResult<List<DiscoverClassData>> result) {
                stopLoading();
                mPLV_DataList.onRefreshComplete();
                // A null result, null data or non-zero result code shows a toast with the server
                // message (empty when the result is null) and leaves the list and the refresh flag
                // untouched.
                if (result == null || result.data == null || result.resultCode != 0) {
                    showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
                    return;
                }
                List<DiscoverClassData> discoverclassDatas = result.data;
                if (mBol_RefreshDataList){
                    //下拉刷新  合并新数据到数据列表
                    for (DiscoverClassData discoverClassData:discoverclassDatas){
                        boolean bolIsExists=false;
                        for (DiscoverClassData discoverClassDate:mDatas){
                            if (discoverClassData.id==discoverClassDate.id) bolIsExists=true;
                        }
                        if (bolIsExists) continue;
                        mDatas.add(discoverClassData);
                    }
                    advancePastPageZero();

                    // The adapter is rebuilt over the whole list after every successful load.
                    mAdapter=new DiscoverTwoLevelMenuAdapter(DiscoverTwoLevelMenuActivity.this,mDatas);
                    if (mAdapter.getCount()>0){
                        mPLV_DataList.setAdapter(mAdapter);
                        mPLV_DataList.getRefreshableView().setSelection(1);
                    }else {
                        mPLV_DataList.setAdapter(mEmptyAdapter);
                    }

                }else {
                    //上拉加载  追加到数据列表
                    if (mDatas.addAll(discoverclassDatas)) {
                        mInt_PageIndex++;
                        mAdapter=new DiscoverTwoLevelMenuAdapter(DiscoverTwoLevelMenuActivity.this,mDatas);

                        if (mAdapter.getCount()>0){
                            mPLV_DataList.setAdapter(mAdapter);
                            mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                        }else {
                            mPLV_DataList.setAdapter(mEmptyAdapter);
                        }
                    }

                }
                // Reached only on success, so after a failed load a pending refresh stays pending.
                mBol_RefreshDataList=false; //加载过之后  为false
            }

            @Override
            public void onError(ErrorInfo error) {
                // On error only the loading indicator and the pull animation are stopped; data and
                // flags keep their values.
                stopLoading();
                mPLV_DataList.onRefreshComplete();
            }
        });

    }

    /*******************
     * 内部类  ，接收广播数据
     ***************/
    class RefrechDataListReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action reloads, using whichever page the current refresh flag selects.
            if (intent.getAction().equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST")){
                requestNet();
            }
        }
    }

}
