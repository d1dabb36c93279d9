/*
 * Lists phone consultation orders for a doctor in a pull-to-refresh list that can be pulled from
 * both ends. A pull-down resets to page 0 and clears the list, while a pull-up loads the next
 * page. requestNet fetches a page with "-1" as its first argument, merges it into mDatas and
 * rebuilds the adapter each time. The header's right text opens a popup that receives the list
 * view and the shared data list. An inner receiver reruns the request when it gets a matching
 * broadcast.
 */
package com.taltatix.android.babyone.activity.doctor;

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
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.adapter.doctor.DoctorPhoneConsultationAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
import com.taltatix.android.babyone.view.PopupWindowView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorPhoneConsultationActivity extends ActivityDataListBase implements IActivityBase,View.OnClickListener {
	private TextView headRightTextView;
	private TextView headTitleTextView;
	private ImageView headBackImageView;
	/**
	 * Shared with each new adapter and with the popup; cleared on pull-down.
	 */
	private List<DoctorPhoneQuestionListInfo> mDatas = new ArrayList<DoctorPhoneQuestionListInfo>();
	private DoctorPhoneConsultationAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_consultation);
		bindView();
		requestNet();
		setListener();
		initView();
	}
	@Override
	public void bindView() {
		headRightTextView=(TextView)findViewById(R.id.head_right_textView);
		headTitleTextView=(TextView)findViewById(R.id.head_title_textView);
		headBackImageView=(ImageView)findViewById(R.id.head_left_imageView);
		mPLV_DataList=(PullToRefreshListView)findViewById(R.id.mPLV_DataList);
	}

	@Override
	public void setListener() {
		headBackImageView.setOnClickListener(this);
		headRightTextView.setOnClickListener(this);
	}

	@Override
	public void initView() {
		headTitleTextView.setText(getResourceString(R.string.activity_search_info_popup_menu_type2));
		headRightTextView.setText(getResourceString(R.string.activity_search_info_bar_item4));
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh asks for page 0 and rebuilds from an empty list. mInt_PageIndex is
				// reset here.
				mBol_RefreshDataList=true;
				// After a refresh the next requestNet asks for page 0, and the loaded items start
				// again from an empty list.
				mBol_ListViewScrollState=false;
				mInt_PageIndex=0;
				mDatas.clear();
				if(mAdapter!=null){
					mAdapter.notifyDataSetChanged();
				}
				requestNet();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current item count is stored so that the list can scroll to the first
				// appended item after loading.
				mBol_ListViewScrollState=true;
				if(mDatas!=null){
					mInt_ListViewPosition = mDatas.size();
				}
				requestNet();
			}
		});
	}



	public void requestNet(){
		// A refresh always asks for page 0; otherwise the stored page is used. For example, after
		// one successful load mInt_PageIndex is 1, so a pull-up asks for page 1.
		long tempPageIndex=mBol_RefreshDataList? 0:mInt_PageIndex;
		showLoading(this);
		AppService.getInstance().getDoctorQuickQuestionListAsync("-1", tempPageIndex,mInt_PageSize, new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
			@Override
			public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
				stopLoading();
				mPLV_DataList.onRefreshComplete();
				// A null result puts an empty string into the failure message instead of
				// resultMsg.
				if(result==null||result.data==null||result.resultCode!=0){
					showToast(getResources().getString(R.string.common_text_load_data_fail,result==null?"":result.resultMsg));
					return ;
				}
				List<DoctorPhoneQuestionListInfo> mDataList=result.data;
				if(mBol_RefreshDataList){
					boolean bolIsExists = false;
					// On refresh each fetched item is compared by order_id with the items already
					// in mDatas before it is added.
					for(DoctorPhoneQuestionListInfo data1 : mDataList) {
						for(DoctorPhoneQuestionListInfo data2 : mDatas) {
							if(data1.order_id ==data2.order_id){
								bolIsExists = true;
							}
						}
						if(!bolIsExists){
							mDatas.add(data1);
						}
					}
					// The page index advances after each successful load, so the next pull-up asks
					// for the following page.
					mInt_PageIndex++;
					mAdapter=new DoctorPhoneConsultationAdapter(DoctorPhoneConsultationActivity.this, mDatas);
					// An empty list is shown with mEmptyAdapter in place of the order adapter.
					if(mAdapter.getCount()>0){
						mPLV_DataList.setAdapter(mAdapter);
						((ListView)(mPLV_DataList.getRefreshableView())).setSelection(1);
					}else{
						mPLV_DataList.setAdapter(mEmptyAdapter);
					}
				}else{
					// addAll returns false for an empty page, so the list and the page index stay
					// unchanged and the next pull-up asks for the same page again.
					if(mDatas.addAll(mDataList)){
						mInt_PageIndex++;
						mAdapter=new DoctorPhoneConsultationAdapter(DoctorPhoneConsultationActivity.this, mDatas);
						if(mAdapter.getCount()>0){
							mPLV_DataList.setAdapter(mAdapter);
							((ListView)(mPLV_DataList.getRefreshableView())).setSelection(mInt_ListViewPosition);
							mAdapter.notifyDataSetChanged();
						}else{
							mPLV_DataList.setAdapter(mEmptyAdapter);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				// The refresh flag is cleared only on success; on error it keeps its value for the
				// next request.
				mBol_RefreshDataList=false;
			}

			@Override
			public void onError(IAsyncCallback.ErrorInfo error) {
				stopLoading();
				mPLV_DataList.onRefreshComplete();
				showToast(getResources().getString(R.string.common_text_load_data_fail,""));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left_imageView:
				finish();
				break;
			case R.id.head_right_textView:
				PopupWindowView popupWindow = new PopupWindowView(this);
				// The popup gets the list view and the shared mDatas.
				popupWindow.showScreenPhoneConsultationWindow(headRightTextView, this, mPLV_DataList,mDatas);
				break;
			default:
				break;
		}
	}
	//Reloads the data list when the refresh broadcast is received
	class RefrechDataListReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action triggers a reload; the reload uses the current refresh flag and
			// page index.
			if(intent.getAction().equals("com.taltatix.android.babyone.action.BROADCAST_CONST_DELETE_CHILD_REFRESH_DATALIST")) {
				requestNet();
			}
		}
	}
}
