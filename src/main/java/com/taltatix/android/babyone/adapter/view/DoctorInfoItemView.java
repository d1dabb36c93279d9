/*
 * Renders one doctor row in a list. init inflates a layout and caches its child views once, and
 * bind fills them from a DoctorInfo each time the adapter reuses the row. A tap on the row passes
 * the bound doctor on to DoctorDetailInfoActivity. A long press, only when bind received a
 * positive type, opens a one-entry SelectDialog whose delete entry calls an AppService delete
 * method chosen by type. A successful delete sends a local broadcast, and each outcome is reported
 * by a Toast; the listeners read mDataModel when they fire, so they act on whichever doctor was
 * bound last.
 */
package com.taltatix.android.babyone.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonviewlib.adapter.IAdapterViewEx;
import com.android.componentslib.view.RoundImageView;
import com.android.componentslib.view.SelectDialog;
import com.taltatix.android.babyone.activity.DoctorDetailInfoActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Built in code from a Context only; showDialog casts that Context to Activity, so the row must be
 * created with an Activity context for the long-press delete to work.
 */
public class DoctorInfoItemView extends RelativeLayout implements IAdapterViewEx<DoctorInfo> {

	/**
	 * Root of the inflated layout; it carries the tap and long-press listeners set in bind.
	 */
	private RelativeLayout mRL_Item;
	
	private RoundImageView mRIV_Avatar;
	private TextView mTv_UserName;
	private TextView mTv_Department;
	private TextView mTv_Title;
	private TextView mTv_Hospital;
	private TextView mTv_Introduction;
	private TextView mTv_WorkTime;
	private TextView mTv_GoodAt1;
	private TextView mTv_GoodAt2;
	private TextView mTv_GoodAt3;
	/**
	 * Separators between the good-at labels: the first is shown with two or more entries, the
	 * second only with three or more.
	 */
	private View mFlagView1;
	private View mFlagView2;
	private ImageView mIv_QuickQuestion,mIv_QuickConsultation,mIv_OutpatientRegistration;
	
	/**
	 * The Context given to the constructor, used for string lookups, starting activities and
	 * Toasts, and, cast to Activity, for the dialog.
	 */
	private Context mContext;
	private DoctorInfo mDataModel;
	private long mLng_DoctorID; 
	private OnLongClickListener mItemLongClickListener;
	
	public DoctorInfoItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	
	private void init(){
    	
    	// inflate attaches the layout to this view, so the findViewById calls below search this
    	// row's children and must come after it.
    	inflate(getContext(), R.layout.view_doctor_recommend_data_list_item, this);
    	
    	mRL_Item = (RelativeLayout) findViewById(R.id.mRL_Item);
    	mRIV_Avatar = (RoundImageView) findViewById(R.id.mRIV_Avatar);
    	
    	mTv_UserName = (TextView) findViewById(R.id.mTv_UserName);
    	mTv_Department = (TextView) findViewById(R.id.mTv_Department);
    	mTv_Title = (TextView) findViewById(R.id.mTv_Title);
    	mTv_Hospital = (TextView) findViewById(R.id.mTv_Hospital);
    	mTv_Introduction = (TextView) findViewById(R.id.mTv_Introduction);
    	mTv_WorkTime = (TextView) findViewById(R.id.mTv_WorkTime);
    	
    	mTv_GoodAt1 = (TextView) findViewById(R.id.doctor_good_at_textView1);
    	mTv_GoodAt2 = (TextView) findViewById(R.id.doctor_good_at_textView2);
    	mTv_GoodAt3 = (TextView) findViewById(R.id.doctor_good_at_textView3);
    	
    	mFlagView1 = (View)findViewById(R.id.doctor_good_at_flag1);
    	mFlagView2 = (View)findViewById(R.id.doctor_good_at_flag2);
    	
    	mIv_QuickQuestion = (ImageView) findViewById(R.id.mIv_QuickQuestion);
    	mIv_QuickConsultation= (ImageView) findViewById(R.id.mIv_QuickConsultation);
    	mIv_OutpatientRegistration= (ImageView) findViewById(R.id.mIv_OutpatientRegistration);
    }
	
	@Override
	public void bind(int position, final int type, DoctorInfo... t) {
		if (t.length > 0) {
			mDataModel = t[0];
			if(mDataModel != null){
				mRIV_Avatar.setImage(
						mDataModel.avatar,
		            R.drawable.ic_default_doctor);
				
				mTv_UserName.setText(mDataModel.name);
				mTv_Department.setText(mDataModel.department_name);
				mTv_Title.setText(mDataModel.title);
				mTv_Hospital.setText(mDataModel.hospital_name);
				mTv_Introduction.setText(mDataModel.introduction);
				// Appends a fixed suffix text to started_work; for a started_work of 5 the label
				// reads 5 followed by that suffix.
				mTv_WorkTime.setText(new StringBuilder().append(mDataModel.started_work).append("临床工作经验").toString());
				// good_at is a comma separated list; up to three entries are shown
				String[] strs = mDataModel.good_at.split(",");
				// split drops trailing empty strings, so a value made only of commas gives length
				// 0 and the labels keep what the previous bind set, while an empty string gives
				// one empty entry.
				if (strs.length > 0) {
					// Each branch sets visibility explicitly because the row is reused and an
					// earlier bind may have hidden or shown labels. For "a,b,c,d" the length is 4,
					// which lands in the third branch, and the fourth entry is not shown.
					if (strs.length == 1) {
						mTv_GoodAt1.setText(strs[0]);
						mTv_GoodAt2.setVisibility(View.GONE);
						mTv_GoodAt3.setVisibility(View.GONE);
						mFlagView1.setVisibility(View.GONE);
						mFlagView2.setVisibility(View.GONE);
					} else if (strs.length == 2) {
						mTv_GoodAt1.setText(strs[0]);
						mTv_GoodAt2.setVisibility(View.VISIBLE);
						mTv_GoodAt2.setText(strs[1]);
						mTv_GoodAt3.setVisibility(View.GONE);
						mFlagView1.setVisibility(View.VISIBLE);
						mFlagView2.setVisibility(View.GONE);
					}else if(strs.length > 2){
						mTv_GoodAt1.setText(strs[0]);

						mTv_GoodAt2.setVisibility(View.VISIBLE);
						mTv_GoodAt2.setText(strs[1]);
						mTv_GoodAt3.setVisibility(View.VISIBLE);
						mTv_GoodAt3.setText(strs[2]);
						mFlagView1.setVisibility(View.VISIBLE);
						mFlagView2.setVisibility(View.VISIBLE);
					}else {
						mTv_GoodAt1.setText(strs[0]);

						mTv_GoodAt2.setVisibility(View.VISIBLE);
						mTv_GoodAt2.setText(strs[1]);
						mTv_GoodAt3.setVisibility(View.VISIBLE);
						mTv_GoodAt3.setText(strs[2]);
						mFlagView1.setVisibility(View.VISIBLE);
						mFlagView2.setVisibility(View.VISIBLE);
					}
				}
				// Each service icon is shown only when its flag on the model is non-zero and
				// hidden otherwise, so a reused row never keeps a stale icon.
				if(mDataModel.phone != 0){
					mIv_QuickQuestion.setVisibility(View.VISIBLE);
				}else{
					mIv_QuickQuestion.setVisibility(View.GONE);
				}
				if(mDataModel.image_and_text != 0){
					mIv_QuickConsultation.setVisibility(View.VISIBLE);
				}else{
					mIv_QuickConsultation.setVisibility(View.GONE);
				}
				if(mDataModel.outpatient != 0){
					mIv_OutpatientRegistration.setVisibility(View.VISIBLE);
				}else{
					mIv_OutpatientRegistration.setVisibility(View.GONE);
				}
			}
			
			mRL_Item.setOnClickListener(new OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				// The bound doctor goes into the map under EXTRA_DATA_DOCTOR, and the map is
    				// passed to IntentUtil.newIntent with DoctorDetailInfoActivity as the target
    				// class.
    				HashMap<String, Object> map = new HashMap<>();
    				map.put("EXTRA_DATA_DOCTOR", mDataModel);
    				IntentUtil.newIntent(mContext, DoctorDetailInfoActivity.class, map);
    			}
    		});
			
			mRL_Item.setOnLongClickListener(new OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					// A type of 0 or below makes the long press do nothing. It still returns true,
					// so the long press is consumed and no normal click follows it.
					if(type > 0 ){
						deleteData(mDataModel.id,type);
					}
					return true;
				}
    		
				});
		}
	}
	
	/**
	 * Shows a dialog with a single delete entry. Choosing it (position 0) calls the delete that
	 * matches type: 1 goes to deleteUserDoctorAsync, 2 to deleteUserAttentionAsync, and other
	 * positive values do nothing. The request uses mDataModel.id as read when the entry is chosen.
	 */
	private void deleteData(long doctor_id,final int type) {

		List<String> list = new ArrayList<String>();
		list.add(mContext.getString(R.string.common_text_delete));
		showDialog(new SelectDialog.SelectDialogListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					if(type == 1){
							AppService.getInstance().deleteUserDoctorAsync(mDataModel.id,new IAsyncCallback<ApiResult>() {
	
								@Override
								public void onComplete(ApiResult result) {
									// A null result and onError both give the plain failure toast.
									// A non-zero resultCode gives the failure toast with resultMsg
									// filled in, and only resultCode 0 counts as success.
									if (result == null) {
										Toast.makeText(mContext, getResources().getString(R.string.common_text_delete_fail), Toast.LENGTH_SHORT).show();
										return;
									}
	
	
									if (result.resultCode != 0) {
										Toast.makeText(mContext, getResources().getString(R.string.common_text_delete_fail_value, result.resultMsg), Toast.LENGTH_SHORT).show();
										return;
									} 
									// On success this action is sent through the local broadcast
									// instance. The row itself removes nothing, so any refresh of
									// the list is left to whoever receives it.
									Intent intent = new Intent();
									intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_REFRESH_DELETE_MY_DOCTOR");
									BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
									Toast.makeText(mContext, getResources().getString(R.string.common_text_delete_succssed), Toast.LENGTH_SHORT).show();
								}
	
								@Override
								public void onError(ErrorInfo error) {
									Toast.makeText(mContext, getResources().getString(R.string.common_text_delete_fail), Toast.LENGTH_SHORT).show();
								}
							});
					}
					if(type == 2){
						AppService.getInstance().deleteUserAttentionAsync(mDataModel.id,new IAsyncCallback<ApiDataResult<Integer>>() {

							@Override
							public void onComplete(ApiDataResult<Integer> result) {
								if (result == null) {
									Toast.makeText(mContext, getResources().getString(R.string.common_text_delete_fail), Toast.LENGTH_SHORT).show();
									return;
								}


								if (result.resultCode != 0) {
									Toast.makeText(mContext, getResources().getString(R.string.common_text_delete_fail_value, result.resultMsg), Toast.LENGTH_SHORT).show();
									return;
								} 
								// Same result handling as the type 1 branch, but success
								// broadcasts the attention-refresh action instead.
								Intent intent = new Intent();
								intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_REFRESH_DELETE_MY_ATTENTION");
								BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
								Toast.makeText(mContext, getResources().getString(R.string.common_text_delete_succssed), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(ErrorInfo error) {
								Toast.makeText(mContext, getResources().getString(R.string.common_text_delete_fail), Toast.LENGTH_SHORT).show();
							}
						});
					}
					
					break;
				}

			};
		}, list);

	}

	/**
	 * Casts mContext to Activity, so a non-Activity context throws ClassCastException here. The
	 * dialog it returns is already showing.
	 */
	protected SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> list) {
		SelectDialog dialog = new SelectDialog((Activity)mContext, R.style.transparentFrameWindowStyle, listener, list);
		dialog.show();
		return dialog;
	}

	
}
