/*
 * Shows the user's orders as a paged pull-to-refresh list. Rows are kept in mDatas, and a new
 * MyOrderListAdapter is built over that list after each load that succeeds. onCreate runs
 * bindView, setListener and initView in that order, and initView sends the first request. Pulling
 * down empties the list and fetches again; pulling up appends the page held in mInt_PageIndex. The
 * callback checks mBol_RefreshDataList to choose between merging by order_id and appending, then
 * sets the flag back to false.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.fragmentactivity.IFragmentActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.adapter.MyOrderListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.OrderListInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends ActivityDataListBase implements IFragmentActivityBase, View.OnClickListener {
	private List<OrderListInfo> mDatas = new ArrayList<OrderListInfo>();
	private TitleBarView mTitleBar;
	private MyOrderListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);//列表控件
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);// 允许下拉和上拉
		
		// 列表滑动监听器
		mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// The refresh flag makes requestNet send page 0 and sends the reply down the merge
            	// path, while page index 1 is what the next pull-up will fetch.
            	mBol_RefreshDataList = true;//刷新数据列表
        		mBol_ListViewScrollState = false;
        		mInt_PageIndex = 1;//重置页码为1
        		mDatas.clear();
        		if(mAdapter != null)
        			mAdapter.notifyDataSetChanged();
        		requestNet();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	mBol_RefreshDataList = false;//加载更多数据
        		mBol_ListViewScrollState = true;//列表滚动到底部
        		// The current size is saved so the callback can scroll to the first appended row:
        		// with 20 rows shown, the selection becomes 20.
        		if(mDatas != null)
        			mInt_ListViewPosition = mDatas.size();
        		requestNet();
            }
		});
	}

	@Override
	public void initView() {	
		mTitleBar.setTitleText(getResourceString(R.string.activity_my_order_list_title));
		
		mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_ORDER);//初始化空白页
        mPLV_DataList.setAdapter(mEmptyAdapter);
        
		/**
		 * 请求数据
		 */
		requestNet();
	}

	/**
	 * 请求网络数据
	 */
	private void requestNet() {
		// A refresh request sends page 0; only a load-more request sends mInt_PageIndex.
		long pageIndex = 0;
		if(!mBol_RefreshDataList)
			pageIndex = mInt_PageIndex;
		
		showLoading(this);//显示等待动画
		AppService.getInstance().getOrderListAsync(-1, pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<OrderListInfo>>>() {
            @Override
            public void onComplete(ApiDataResult<List<OrderListInfo>> result) {
            	stopLoading();//关闭等待动画
            	// Both callbacks end the pull gesture first, so a failed load never leaves the
            	// list stuck showing that it is refreshing.
            	mPLV_DataList.onRefreshComplete();//下拉刷新完成
            	// A null result, null data or a non-zero resultCode all count as failure; the
            	// message argument is null when there is no result at all.
            	if(result == null || result.data == null || result.resultCode != 0){
    					showToast(getResources().getString(R.string.common_text_load_data_fail, result == null ? null : result.resultMsg));
    					return;
    				}

                    List<OrderListInfo> mDataList = result.data;

    				// Each incoming order is checked against every row in mDatas, including rows
    				// added earlier in this loop, so each order_id is kept only once. A reload
    				// from onActivityResult keeps the existing rows and appends only orders not
    				// seen before.
    				if(mBol_RefreshDataList){//刷新最新数据列表
    					for(OrderListInfo orderListInfo : mDataList){
    						boolean bolIsExists = false;
    						for(OrderListInfo data : mDatas){
    							if(orderListInfo.order_id == data.order_id)
    								bolIsExists = true;
    						}
    						
    						if(!bolIsExists)
    							mDatas.add(orderListInfo);
    					}
    					
    				    mAdapter = new MyOrderListAdapter(MyOrderListActivity.this, mDatas);//创建适配器
    				    if(mAdapter.getCount() > 0){
    				    	mPLV_DataList.setAdapter(mAdapter);
    				    	mPLV_DataList.getRefreshableView().setSelection(1);
    				    }
    				    else{
    				    	mPLV_DataList.setAdapter(mEmptyAdapter);
    				    }
    				}
    				else{
    					// addAll returns false for an empty page, so the page index only moves on
    					// when rows were really appended: a page of 10 rows at index n moves it to
    					// n+1, and an empty page changes nothing.
    					if(mDatas.addAll(mDataList)){
    						mInt_PageIndex++;
    						
    					    mAdapter = new MyOrderListAdapter(MyOrderListActivity.this, mDatas);//创建适配器
    					    if(mAdapter.getCount() > 0){
    					    	mPLV_DataList.setAdapter(mAdapter);
    					    	// Restoring the saved position keeps the view on the first new row
    					    	// instead of jumping back to the top after setAdapter.
    					    	mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
    					    	mAdapter.notifyDataSetChanged();
    					    }
    					    else{
    					    	mPLV_DataList.setAdapter(mEmptyAdapter);
    					    	mAdapter.notifyDataSetChanged();
    					    }
    					}
    				}
    				
    				// The next request counts as load-more unless a pull-down or onActivityResult
    				// sets the flag again.
    				mBol_RefreshDataList = false;//重置刷新数据列表参数为false
            }
            
            @Override
            public void onError(IAsyncCallback.ErrorInfo error) {
                stopLoading();//关闭等待动画
                mPLV_DataList.onRefreshComplete();//下拉刷新完成
                showToast(getResources().getString(R.string.common_text_load_data_fail, ""));
            }
        });
	}
	
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, R.anim.base_slide_right_out);
	};
	
	@Override
	public void onBackPressed() {
		// Calls super.finish() directly, bypassing the override above, so the slide-out transition
		// is applied here too.
		super.finish();
		this.overridePendingTransition(0, R.anim.base_slide_right_out);
	};

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return for request code 11040 reloads, through the page-0 merge path.
		if(requestCode == 11040 
				&& resultCode == RESULT_OK){
			mBol_RefreshDataList = true;//刷新数据列表
			requestNet();
		}
	}
}
