/*
 * Shows the details of one consultation order to a doctor and lets the doctor act on it. Order
 * data comes from the intent extras: ids, amount and status. A radio group swaps fragments inside
 * a single frame, and showFragment caches each fragment by tag so it is added once and later only
 * shown or hidden. The action button depends on the status: 3 or 5 accepts the order, opens the
 * chat and closes this screen. 6 or 7 first checks whether the current user is still the order's
 * doctor, then opens the chat for a result, whose extras are used to reload the status.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.MainActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.GuidingPatientsNavigationFragment;
import com.taltatix.android.babyone.fragment.doctor.DoctorEmptyFragment;
import com.taltatix.android.babyone.fragment.doctor.OnlineConsultationContentFragment;
import com.taltatix.android.babyone.fragment.doctor.PhoneConsultationBabyFileFragment;
import com.taltatix.android.babyone.fragment.doctor.PhoneConsultationInformationFragment;
import com.taltatix.android.babyone.model.GetOnlineConsultationStatus;
import com.taltatix.android.babyone.model.OrderListInfoFormUID;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

public class DoctorOnlineQuestionInformationActivity extends ActivityDataListBase implements IActivityBase,
		View.OnClickListener {

	/**
	 * Broadcast locally after an order is accepted, so that a listening list can refresh itself.
	 */
	public static final String RECEIVER_ACTION_ONLINEINQUIRYFRAGMENT = "com.taltatix.android.babyone.fragment.receiver.action.Doctor.XGMessageReceiverAction_RECEIVER_ACTION_ONLINEINQUIRYFRAGMENT";
	private TitleBarView mTitleBar;
	/**主fragment切换控件*/
	private RadioGroup radioGroup;
	/**切换fragment管理器*/
	public static FragmentManager mFragmentManager;
	/**装入Fragment的集合*/
	private HashMap<String,Fragment> mMapFragment = new HashMap<String, Fragment>();
	private Button mBtn_Call;
	/**订单状态*/
	private int mInt_Status;
	private long orderId;
	private long childId;

	private double orderMoney;

	private long userId;
	private long guidingpatientId;

	private Fragment mCurrentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_consultation_detailed);
		// Both guidingpatientId and childId default to -1; chooseShowFragment and the right tab
		// treat -1 as absent.
		guidingpatientId=getIntent().getLongExtra("guidingpatientId", -1);
		childId=getIntent().getLongExtra("childId", -1);
		orderId=getIntent().getLongExtra("orderId", -1);
		orderMoney=getIntent().getDoubleExtra("orderMoney",0.00);
		mInt_Status=getIntent().getIntExtra("order_status", -1);
		userId=getIntent().getLongExtra("userId",0);
		mFragmentManager=getSupportFragmentManager();
		// bindView must run before setListener and initView, because both use the views it looks
		// up.
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar=(TitleBarView)findViewById(com.android.chatlib.R.id.mTitleBar);
		radioGroup=(RadioGroup)findViewById(R.id.activity_phone_consultation_radioGroup);
		mBtn_Call=(Button)findViewById(R.id.mBtn_Call);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mBtn_Call.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.activity_phone_consultation_left_radioButton:
						//首次进入显示的界面
						chooseShowFragment();
						break;
					case R.id.activity_phone_consultation_right_radioButton:
						//只用于小孩信息
						if(childId==-1){
							//此处使用fragment代替提示
							showFragment(DoctorEmptyFragment.newInstance(),DoctorEmptyFragment.class.getName());
						}else{
							showFragment(PhoneConsultationInformationFragment.newInstance(),PhoneConsultationInformationFragment.class.getName());
						}
						break;
					default:
						break;
				}
			}
		});
	}

	private void chooseShowFragment(){
		// For example, guidingpatientId 0 shows the baby file fragment, and the default -1 shows
		// the online consultation content.
		if(guidingpatientId>=0){
			showFragment(PhoneConsultationBabyFileFragment.newInstance(),PhoneConsultationBabyFileFragment.class.getName());
		}else{
			showFragment(OnlineConsultationContentFragment.newInstance(),OnlineConsultationContentFragment.class.getName());
		}
	}

	@Override
	public void onDestroy(){
		//清除fragment
		GuidingPatientsNavigationFragment.newInstance().clearFragmentMap();
		super.onDestroy();
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_search_info_popup_menu_type3));
		chooseShowFragment();
		mBtn_Call.setText(getResourceString(R.string.activity_quick_question_step_04));
		//订单的状态，服务中或者待服务
		if(mInt_Status == 3 || mInt_Status == 5 || mInt_Status == 6 || mInt_Status == 7){
			mBtn_Call.setVisibility(View.VISIBLE);
		}else{
			mBtn_Call.setVisibility(View.GONE);
		}
		//服务中显示继续解答
		if(mInt_Status == 6 || mInt_Status == 7){
			// This literal replaces the resource text set just above, for statuses 6 and 7 only.
			mBtn_Call.setText("继续解答");
		}
	}

	private void requestNet(){
		//根据订单的状态判断请求
		if(mInt_Status == 3 || mInt_Status == 5){
			//接单请求
			AppService.getInstance().doctorOnlineConsultationReceivingOrdersV2Async(orderId, userId, new IAsyncCallback<ApiResult>() {

				@Override
				public void onComplete(ApiResult result) {
					stopLoading();
					// A null result re-enables the button without showing a message.
					if(result == null){
						mBtn_Call.setEnabled(true);
					}else if(result.resultCode != 0){
						showToast(result.resultMsg);
					}else{
						//传订单id进入会话界面
						HashMap<String, Object> mMap = new HashMap<String, Object>();
						// The chat screen receives the order id under the key ORDER_ID.
						mMap.put("ORDER_ID", orderId);
						IntentUtil.newIntent(DoctorOnlineQuestionInformationActivity.this, ChatActivity.class, mMap);

						//接单成功后发送消息给fragment，进行列表的刷新
						Intent intent=new Intent();
						intent.setAction(RECEIVER_ACTION_ONLINEINQUIRYFRAGMENT);
						// The broadcast is sent synchronously, so receivers run before this screen
						// finishes.
						BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
						//此界面点击接单成功后发通知给用户的订单红点出现
						AppConfig.getInstance().setMyOrderRedPointStatus(true);
						// save persists the red point flag set on the line before.
						AppConfig.getInstance().save();
						//重置按钮
						mBtn_Call.setEnabled(true);
						//结束当前界面进入会话界面
						finish();
					}
				}

				@Override
				public void onError(IAsyncCallback.ErrorInfo error) {
					mBtn_Call.setEnabled(true);
					showToast(getResourceString(R.string.common_text_call_fail_value,error.error.getMessage()));

				}
			});
		}else if(mInt_Status == 6 || mInt_Status == 7){
			//请求该在线咨询是否已经被其他医生处理
			getOnlineConsultationStatus();
		}
	}

	/**
	 * 在线咨询适配成功接单请求的重新
	 */
	private void getOnlineConsultationStatus(){
		AppService.getInstance().getOnlineConsultationStatusAsync(String.valueOf(orderId),new IAsyncCallback<ApiDataResult<GetOnlineConsultationStatus>>(){

			@Override
			public void onComplete(ApiDataResult<GetOnlineConsultationStatus> result) {
				if(result!=null){
					if(result.resultCode!=0)
						showToast(result.resultMsg);
					else if(AppService.getInstance().getCurrentUser().uid==result.data.doctor_id) { //未被其他医生接单
						HashMap<String, Object> mMap = new HashMap<String, Object>();
						mMap.put("ORDER_ID", orderId);
						// Request code 11052 is matched in onActivityResult to reload the order
						// status.
						IntentUtil.newIntentForResult(DoctorOnlineQuestionInformationActivity.this, ChatActivity.class, mMap,11052);
						mBtn_Call.setEnabled(true);
					}else{//已经被其他医生接单或者回复
						mBtn_Call.setEnabled(true);
						showToast("订单已被其他医生处理！");
					}
				}
			}

			@Override
			public void onError(IAsyncCallback.ErrorInfo error) {
				mBtn_Call.setEnabled(true);
				showToast(error.error.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mBtn_Call:
				// The button is disabled while a request is in flight; the callbacks re-enable it.
				mBtn_Call.setEnabled(false);
				//根据订单的状态判断请求
				requestNet();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 11052:
				//重新获取该会话的状态
				if(data != null) {
					long userId = data.getLongExtra("userId", -1);
					long doctorId = data.getLongExtra("doctorId", -1);
					getOrderInfo(userId,doctorId);
				}
				break;
			default:
				break;
		}
	}

	private void getOrderInfo(long userId,long doctorId){
		AppService.getInstance().getOrderInfoFromUIDAsync(userId,doctorId,-1,new IAsyncCallback<ApiDataResult<OrderListInfoFormUID>>() {

			@Override
			public void onComplete(ApiDataResult<OrderListInfoFormUID> result) {
				if(result != null && result.data != null){
					if(result.resultCode==0){
						// An empty list leaves mInt_Status unchanged. Otherwise the first entry's
						// status drives the next click in requestNet, but initView is not rerun,
						// so the button's text and visibility stay as they were.
						if(result.data.list.size() == 0){
							return;
						}
						mInt_Status = result.data.list.get(0).status;
					}
				}
			}

			@Override
			public void onError(IAsyncCallback.ErrorInfo error) {
			}
		});
	}


	/**
	 * 显示指定的fragment，并隐藏当前的fragment
	 * @param fragment
	 * @param str
	 */
	public void showFragment(Fragment fragment,String str) {
		// No transaction is started while the activity is finishing.
		if (!isFinishing())
		{
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			if (mCurrentFragment != null)
			{
				trans.hide(mCurrentFragment);
				// Fragments that implement ActiveTabChanged are told when they are hidden.
				if ((mCurrentFragment instanceof MainActivity.ActiveTabChanged))
					((MainActivity.ActiveTabChanged)mCurrentFragment).onTabUnactive();
			}
			// Arguments are attached only to a fragment not yet added; they carry childId, orderId
			// and orderMoney.
			if(!fragment.isAdded()){
				//传值过去
				Bundle bundle=new Bundle();
				bundle.putLong("childId",childId);
				bundle.putLong("orderId",orderId);
				bundle.putDouble("orderMoney",orderMoney);
				fragment.setArguments(bundle);
			}
			//已加载的fragment只需显示，其余的页面hide掉就好
			if(mMapFragment.get(str)==null){
				trans.add(R.id.activity_phone_consultation_frameLayout,fragment,str);
				mMapFragment.put(str, fragment);
			}else{
				fragment = mMapFragment.get(str);
				trans.show(fragment);
			}
			mCurrentFragment = fragment;
			// Each switch becomes a back stack entry.
			trans.addToBackStack(null);
			// commitAllowingStateLoss lets the switch proceed even after the activity state has
			// been saved.
			trans.commitAllowingStateLoss();
		}
	}

	/**
	 * 返回界面
	 */
	@Override
	public void onBackPressed(){
		// super may only pop a fragment transaction, but finish follows regardless, so back always
		// closes this screen.
		super.onBackPressed();
		finish();
	}

}
