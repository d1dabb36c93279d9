/*
 * Shows the waiting screen of a free call order, with the parent notice visible and both doctor
 * notices hidden, and fills in the doctor's details once the order reaches status 6. onCreate
 * reads the ORDER_ID and ORDER_STATE extras, builds the views, then registers a local broadcast
 * receiver; each broadcast calls requestGetOrderNet, which chains into getOrderInfo when the
 * status is 6. For any other starting status, initView starts three staggered ripple animations
 * and a one-second counter that changes the notice text after five ticks. The cancel button, back
 * arrow, back key, finish and onDestroy each stop the counter and clear the animations, and
 * onDestroy also unregisters the receiver.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.image.transform.CircleTransform;
import com.android.commonlib.view.activity.IActivityBase;
import com.bumptech.glide.Glide;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.GetOnlineConsultationStatus;
import com.taltatix.android.babyone.model.OrderListInfo;
import com.taltatix.babyone.R;

import java.util.List;

public class DoctorFreeCallingActivity extends ActivityBase implements IActivityBase, View.OnClickListener
{

	private View titleView;

	/**
	 * 返回
	 */
	private ImageView backImageView;

	/**
	 * 标题
	 */
	private TextView titleTextView;

	/**
	 * 家长
	 */
	private View parentGuideView;

	/**
	 * 医生
	 */
	private View doctorInfoView;

	/**
	 * Step-four indicator image and label, switched to the "current" drawable and pink text when
	 * the doctor's details arrive.
	 */
	private ImageView mIv_Step04;

	private TextView mTv_Step04;

	/**
	 * 医生姓名
	 */
	private TextView doctorNameTextView;

	/**
	 * 医生科室
	 */
	private TextView doctorDepartmentTextView;

	/**
	 * 医生职称
	 */
	private TextView doctorTitleTextView;

	/**
	 * 医院
	 */
	private TextView doctorHospitalTextView;

	/**
	 * 波纹1
	 */
	private ImageView wave1ImageView;

	/**
	 * 波纹2
	 */
	private ImageView wave2ImageView;

	/**
	 * 波纹3
	 */
	private ImageView wave3ImageView;

	/**
	 * 一般图像
	 */
	private ImageView normalImageView;

	/**
	 * 提示文字1
	 */
	private TextView doctorNoticeTextView1;

	/**
	 * 提示文字2
	 */
	private TextView doctorNoticeTextView2;

	/**
	 * 家长提示
	 */
	private TextView parentNoticeTextView;

	/**
	 * 取消
	 */
	private Button cancel;

	/**
	 * 波纹1动画
	 */
	private AnimationSet mAnimationSet1;

	/**
	 * 波纹2动画
	 */
	private AnimationSet mAnimationSet2;

	/**
	 * 波纹3动画
	 */
	private AnimationSet mAnimationSet3;

	/**
	 * 波纹2动画消息
	 */
	private static final int MSG_WAVE2_ANIMATION = 2;

	/**
	 * 波纹3动画消息
	 */
	private static final int MSG_WAVE3_ANIMATION = 3;

	/**
	 * 动画间隔时间
	 */
	private static final int OFFSET = 600;

	/**
	 * 订单状态参数
	 */
	public static final String ORDER_STATE = "ORDER_STATE";

	/**
	 * 订单ID
	 */
	public static final String ORDER_ID = "ORDER_ID";

	/**
	 * 订单ID
	 */
	private long orderId;

	/**
	 * Order status from the intent, or -1 when absent; 6 takes the fetch path in initView, and
	 * every other value takes the animation path.
	 */
	private int mInt_Status;

	private OrderListInfo orderInfo;

	/**
	 * Counts the one-second ticks of runnable; the fifth tick changes the parent notice.
	 */
	private int timer = 0;

	private boolean flag = false;

	/**
	 * Handler created on the UI thread at construction; it only delivers the delayed messages that
	 * start waves 2 and 3.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

			case MSG_WAVE2_ANIMATION:
				wave2ImageView.startAnimation(mAnimationSet2);
				break;
			case MSG_WAVE3_ANIMATION:
				wave3ImageView.startAnimation(mAnimationSet3);
				break;
			}
		}
	};

	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private XGMessageDataReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_on_calling);
		orderId = getIntent().getLongExtra(ORDER_ID, -1);
		mInt_Status = getIntent().getIntExtra(ORDER_STATE, -1);
		bindView();
		setListener();
		initView();
		mReceiver = new XGMessageDataReceiver();
		// Registered on the local broadcast instance, so only in-process broadcasts with exactly
		// this action string reach the receiver.
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mReceiver,
				new IntentFilter("com.taltatix.android.babyone.fragment.receiver.action.XGMessageReceiverAction"));
	}

	@Override
	public void bindView()
	{
		titleView = findViewById(R.id.activity_free_on_calling_layout);
		backImageView = (ImageView) findViewById(R.id.head_left_imageView);
		titleTextView = (TextView) findViewById(R.id.head_title_textView);
		parentGuideView = findViewById(R.id.activity_free_on_calling_guide_layout);
		mIv_Step04 = (ImageView) findViewById(R.id.mIv_Step04);
		mTv_Step04 = (TextView) findViewById(R.id.mTv_Step04);
		doctorInfoView = findViewById(R.id.activity_free_on_calling_doctor_info_layout);
		doctorNameTextView = (TextView) findViewById(R.id.activity_free_on_calling_doctor_name_textView);
		doctorDepartmentTextView = (TextView) findViewById(R.id.activity_free_on_calling_doctor_department_textView);
		doctorTitleTextView = (TextView) findViewById(R.id.activity_free_on_calling_doctor_title_textView);
		doctorHospitalTextView = (TextView) findViewById(R.id.activity_free_on_calling_doctor_hospital_textView);
		wave1ImageView = (ImageView) findViewById(R.id.activity_free_call_wave1_imageView);
		wave2ImageView = (ImageView) findViewById(R.id.activity_free_call_wave2_imageView);
		wave3ImageView = (ImageView) findViewById(R.id.activity_free_call_wave3_imageView);
		normalImageView = (ImageView) findViewById(R.id.activity_free_call_normal_imageView);
		doctorNoticeTextView1 = (TextView) findViewById(R.id.activity_free_on_calling_textView1);
		doctorNoticeTextView2 = (TextView) findViewById(R.id.activity_free_on_calling_textView2);
		parentNoticeTextView = (TextView) findViewById(R.id.activity_free_on_calling_textView3);
		cancel = (Button) findViewById(R.id.activity_free_on_calling_cancel_button);
	}

	@Override
	public void setListener()
	{
		backImageView.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView()
	{
		doctorInfoView.setVisibility(View.VISIBLE);
		parentGuideView.setVisibility(View.VISIBLE);
		normalImageView.setBackgroundResource(R.drawable.free_calling_icon_parent);
		wave1ImageView.setBackgroundResource(R.drawable.bg_brave_parent);
		wave2ImageView.setBackgroundResource(R.drawable.bg_brave_parent);
		wave3ImageView.setBackgroundResource(R.drawable.bg_brave_parent);
		titleTextView.setText(getString(R.string.myfragment_item1));
		titleView.setBackgroundColor(getResources().getColor(R.color.titlebar));
		doctorNoticeTextView1.setVisibility(View.GONE);
		doctorNoticeTextView2.setVisibility(View.GONE);
		parentNoticeTextView.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.GONE);
		// In the status-6 path no animation sets are built and no wave messages are sent;
		// clearWaveAnimation on the exit paths only clears view animations, so it runs the same
		// either way.
		if(mInt_Status==6){
			requestGetOrderNet();
		}else {
			mAnimationSet1 = initAnimationSet();
			mAnimationSet2 = initAnimationSet();
			mAnimationSet3 = initAnimationSet();
			showWaveAnimation();
			// The first tick runs after 1000 ms, so timer equals the number of seconds elapsed.
			handler.postDelayed(runnable, 1000); // 开始计时
		}


	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_free_on_calling_cancel_button:
			// Cancel finishes without setting a result, so the caller gets RESULT_CANCELED, while
			// the back arrow below returns RESULT_OK with an empty intent, letting the caller tell
			// the two apart.
			handler.removeCallbacks(runnable);
			clearWaveAnimation();
			finish();
			break;
		case R.id.head_left_imageView:
			handler.removeCallbacks(runnable);
			clearWaveAnimation();
			Intent intent = new Intent();
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	@Override
	public void finish()
	{
		handler.removeCallbacks(runnable);
		clearWaveAnimation();
		super.finish();
	}
	/**
	 * A separate handler for the counter, so removeCallbacks(runnable) never touches the wave
	 * messages queued on mHandler.
	 */
	Handler handler = new Handler();

	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			timer++;
			// The next tick is posted first; on the fifth tick removeCallbacks cancels that
			// just-posted tick, so counting ends at 5 (ticks at 1 s, 2 s, 3 s, 4 s, then 5 s sets
			// the text and stops).
			handler.postDelayed(this, 1000);
			if (timer == 5)
			{
				parentNoticeTextView.setText("请保持手机畅通，注意接听来电");
				handler.removeCallbacks(runnable);
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		handler.removeCallbacks(runnable);
		clearWaveAnimation();
		if (mReceiver != null)
		{
			BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		handler.removeCallbacks(runnable);
		clearWaveAnimation();
		finish();
	}

	private AnimationSet initAnimationSet()
	{
		AnimationSet as = new AnimationSet(true);
		// Each ring scales from 1.0 to 2.3 about its own centre (pivot 0.5, 0.5 relative to
		// itself) while fading from alpha 1.0 to 0.1, both over 1800 ms and repeating forever
		// (-1); AnimationSet(true) makes the two share one interpolator.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(1800);
		sa.setRepeatCount(-1);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.1f);
		aa.setDuration(1800);
		aa.setRepeatCount(-1);
		as.addAnimation(sa);
		as.addAnimation(aa);
		return as;
	}

	private void showWaveAnimation()
	{
		// The three rings start at 0, 600 and 1200 ms, which is one third of the 1800 ms cycle
		// apart, so the ripples stay evenly spaced.
		wave1ImageView.startAnimation(mAnimationSet1);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, OFFSET * 2);
	}

	private void clearWaveAnimation()
	{
		wave1ImageView.clearAnimation();
		wave2ImageView.clearAnimation();
		wave3ImageView.clearAnimation();
	}

	private void requestGetOrderNet(){
		// Queries the order status by id, sent as a string; the order details are fetched next
		// only when resultCode is 0 and order_status is 6.
		AppService.getInstance().getOrderStatusInfoAsync(String.valueOf(orderId), new IAsyncCallback<ApiDataResult<GetOnlineConsultationStatus>>()
		{

			@Override
			public void onComplete(ApiDataResult<GetOnlineConsultationStatus> result)
			{
				if (result == null || result.data==null)
				{

				}
				else if (result.resultCode == 0)
				{
					if(result.data.order_status == 6){
						getOrderInfo();
					}

				}
			}

			@Override
			public void onError(ErrorInfo error)
			{


			}
		});
	}

	private void getOrderInfo(){
		// The details list is fetched by the numeric order id, and its first element is taken as
		// this order.
		AppService.getInstance().getOrderInfoAsync(orderId, new IAsyncCallback<ApiDataResult<List<OrderListInfo>>>()
		{
			@SuppressLint("NewApi")
            @Override
			public void onComplete(ApiDataResult<List<OrderListInfo>> result)
			{
				if (result == null || result.data==null)
				{

				}
				else if (result.resultCode == 0)
				{
					orderInfo = result.data.get(0);
					// The isDestroyed check keeps a late callback from updating views or starting
					// a Glide load after the activity has been destroyed.
					if(orderInfo != null && !isDestroyed()){
						flag = true;
						// Stops the counter so the five-second notice change no longer fires once
						// a doctor is shown.
						handler.removeCallbacks(runnable);
						mIv_Step04.setBackground(getResources().getDrawable(R.drawable.ic_current));
						mTv_Step04.setTextColor(getResources().getColor(R.color.pink02));
						// The doctor's avatar replaces the parent icon, cropped to a circle, with
						// the library's default doctor image shown if loading fails.
						Glide.with(DoctorFreeCallingActivity.this).load(orderInfo.doctor_avatar)
								.transform(new CircleTransform(DoctorFreeCallingActivity.this)).error(com.android.chatlib.R.drawable.ic_default_doctor)
								.into(normalImageView);
						doctorNameTextView.setText(orderInfo.doctor_name);
						doctorDepartmentTextView.setText(orderInfo.doctor_department);
						doctorTitleTextView.setText(orderInfo.doctor_title);
						doctorHospitalTextView.setText(orderInfo.doctor_hospital_name);
						// The rings are hidden and their animations cleared, leaving only the
						// avatar and the doctor's details.
						wave1ImageView.setVisibility(View.GONE);
						wave2ImageView.setVisibility(View.GONE);
						wave3ImageView.setVisibility(View.GONE);
						clearWaveAnimation();
					}

				}
			}
			@Override
			public void onError(ErrorInfo error)
			{


			}
		});
	}

    /**
     * Each broadcast re-queries the order status, so a message arriving while the screen waits
     * switches it to the doctor view once the status is 6.
     */
    private class XGMessageDataReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
			requestGetOrderNet();

        }
    }

	private void requestNet()
	{
		if (mInt_Status == 5)
		{
			AppService.getInstance().doctorQuickQuestionReceivingOrdersAsync(orderId, new IAsyncCallback<ApiResult>()
			{

				@Override
				public void onComplete(ApiResult result)
				{
					if (result == null)
					{
						showToast(getResourceString(R.string.common_text_call_fail));
					}
					else if (result.resultCode != 0)
					{
						showToast(result.resultMsg);
					}
					else
					{
						handler.removeCallbacks(runnable);
						AppConfig.getInstance().setMyOrderRedPointStatus(true);
						AppConfig.getInstance().save();
					}
				}

				@Override
				public void onError(ErrorInfo error)
				{
					showToast(getResourceString(R.string.common_text_call_fail_value, error.error.getMessage()));
				}
			});
		}
		else if (mInt_Status == 7)
		{
			AppService.getInstance().doctorCallAgainAsync(orderId, new IAsyncCallback<ApiResult>()
			{

				@Override
				public void onComplete(ApiResult result)
				{
					if (result == null)
					{
						showToast(getResourceString(R.string.common_text_call_fail));
					}
					else if (result.resultCode != 0)
					{
						showToast(result.resultMsg);
					}
					else
					{
						handler.removeCallbacks(runnable);
					}
				}

				@Override
				public void onError(ErrorInfo error)
				{
					showToast(getResourceString(R.string.common_text_call_fail_value, error.error.getMessage()));
				}
			});
		}
	}

}
