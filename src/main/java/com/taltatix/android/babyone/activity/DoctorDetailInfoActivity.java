/*
 * Shows one doctor's profile with tags, counters, consultation entry points, a follow toggle and
 * recent patient comments. onCreate takes the doctor in one of two ways: an id inside a
 * "command_argument" extra, fetched through getDoctorInfo, or a whole DoctorInfo passed under
 * EXTRA_DATA_DOCTOR. Both paths meet in updateUI, which fills the views and then starts two more
 * async calls, one for the comment list and one for the follow status. Click handlers set in
 * setListener all read mDoctorInfo, so they only work once that field holds a doctor.
 */
package com.taltatix.android.babyone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.protocol.CommandArgument;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.ListViewHeightUtil;
import com.android.commonlib.utils.UnitUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.android.commonviewlib.view.activity.ImagesActivity;
import com.android.componentslib.view.RoundImageView;
import com.android.componentslib.view.tagflowlayout.FlowLayout;
import com.android.componentslib.view.tagflowlayout.TagAdapter;
import com.android.componentslib.view.tagflowlayout.TagFlowLayout;
import com.taltatix.android.babyone.adapter.OrderCommentsDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.model.OrderComments;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 医生详情信息
 */
public class DoctorDetailInfoActivity extends ActivityDataListBase implements IActivityBase {
	/**
	 * 包含参数：DoctorInfo
	 */
	public final static String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";

	private TitleBarView mTitleBar;
	private RoundImageView mRIV_Avatar;
	private TextView mTv_UserName, mTv_Title, mTv_Hospital;
	private TextView mTv_Send, mTv_Attention;
	private TextView mLLV_OrderComments;
	private ListView mLv_DataList;
	private LinearLayout mRL_Item01, mRL_Item02;
	private ScrollView scrollView;
	private LinearLayout evaluateLayout;
	private ImageView phoneConsultationFlag, pictureConsultationFlag;
	private RelativeLayout pictureConsultationLayout;
	private View pictureFreeView;
	private TextView pictureFreeTextView;
	private TextView mTv_Item01, mTv_Item02, serviceTimeTextView, attentionPointTextView, receiveMindTextView,
			doctorIntroductionTextView, showAllIntroductionTextView;
	/**
	 * Replaced by a new adapter over mDataList each time a comment request returns a non-empty
	 * page.
	 */
	private OrderCommentsDataListAdapter mAdapter;
	private TagFlowLayout mFlowLayout;
	/**
	 * Rebuilt on every updateUI call from the work-start text and the comma-separated good_at
	 * string, then handed to the flow layout's tag adapter.
	 */
	private List<String> tagList;
	
	/**
	 * Set either from the intent extra or from the first element of the fetch response; updateUI
	 * and every click handler dereference it.
	 */
	public DoctorInfo mDoctorInfo;
	/**
	 * Only assigned on the intent-extra path in onCreate; the id-fetch path leaves it as it was.
	 */
	public LoginUser mLoginUser;
	/**
	 * Read from the command argument, falling back to -1 when "doctor_id" is absent, and used only
	 * as the getDoctorInfo request key.
	 */
	public long mLng_DoctorID;
	/**
	 * Comment rows collected across responses; each successful non-empty response appends to it,
	 * and it is never cleared here.
	 */
	private ArrayList<OrderComments.OrderCommentsList> mDataList = new ArrayList<OrderComments.OrderCommentsList>();
	
	/**
	 * True while the introduction is collapsed to one ellipsized line; the read-all handler flips
	 * it on each tap.
	 */
	private boolean showAll = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_detail_information);
		
		// Views must be bound before setListener attaches handlers to them, and initView scrolls
		// the already-bound ScrollView, so this order is required.
		bindView();
		setListener();
		initView();

		// A present command argument takes priority; the EXTRA_DATA_DOCTOR extra is read only when
		// it is missing.
		CommandArgument commandArgument = (CommandArgument) getIntent().getSerializableExtra("command_argument");
		if (commandArgument != null) {
			mLng_DoctorID = commandArgument.getArg("doctor_id", -1).intValue();
			getDoctorInfo();
		} else {
			mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR);
			mLoginUser = AppService.getInstance().getCurrentUser();
			updateUI();
		}

	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mRIV_Avatar = (RoundImageView) findViewById(R.id.mRIV_Avatar);
		mTv_UserName = (TextView) findViewById(R.id.mTv_UserName);
		mTv_Title = (TextView) findViewById(com.android.chatlib.R.id.mTv_Title);
		mTv_Hospital = (TextView) findViewById(R.id.mTv_Hospital);
		showAllIntroductionTextView = (TextView) findViewById(R.id.activity_doctor_detail_show_info_textView);
		doctorIntroductionTextView = (TextView) findViewById(R.id.activity_doctor_detail_information_introduction_textView);
		scrollView = (ScrollView) findViewById(R.id.activity_doctor_detail_info_scrollView);
		mRL_Item01 = (LinearLayout) findViewById(R.id.mRL_Item01);
		mRL_Item02 = (LinearLayout) findViewById(R.id.mRL_Item02);
		phoneConsultationFlag = (ImageView) findViewById(R.id.activity_doctor_detail_phone_consultation_imageView);
		pictureConsultationLayout = (RelativeLayout) findViewById(R.id.activity_doctor_detail_picture_consultation_layout);
		pictureFreeTextView = (TextView) findViewById(R.id.activity_doctor_detail_picture_consultation_free_textView);
		pictureFreeView = (View) findViewById(R.id.activity_doctor_detail_picture_consultation_flag);
		pictureConsultationFlag = (ImageView) findViewById(R.id.activity_doctor_detail_picture_consultation_free_imageView);
		mTv_Item01 = (TextView) findViewById(R.id.activity_doctor_detail_phone_consultation_textView);
		mTv_Item02 = (TextView) findViewById(R.id.activity_doctor_detail_picture_consultation_textView);
		serviceTimeTextView = (TextView) findViewById(R.id.activity_doctor_detail_service_textView);
		attentionPointTextView = (TextView) findViewById(R.id.activity_doctor_detail_hot_point_textView);
		receiveMindTextView = (TextView) findViewById(R.id.activity_doctor_detail_receive_textView);
		mTv_Send = (TextView) findViewById(R.id.mTv_Send);
		mTv_Attention = (TextView) findViewById(R.id.mTv_Attention);
		mLLV_OrderComments = (TextView) findViewById(R.id.activity_doctor_detail_show_evaluate_textView);
		mLv_DataList = (ListView) findViewById(R.id.mLv_DataList);
		evaluateLayout = (LinearLayout) findViewById(R.id.activity_doctor_detail_evaluate_layout);
		mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout); 
	}

	@Override
	public void setListener() {
		// The title bar's left button closes this screen.
		mTitleBar.setLeftButtonAsFinish(this);

		// Opens the image viewer on the avatar alone, passed as a one-item list at index 0.
		mRIV_Avatar.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArrayList<String> dataList = new ArrayList<String>();
				dataList.add(mDoctorInfo.avatar);
				Intent intent = new Intent(DoctorDetailInfoActivity.this, ImagesActivity.class);
				intent.putStringArrayListExtra("extra_images", dataList);
				intent.putExtra("image_index", 0);
				startActivity(intent);
			}
		});

		// 电话会诊
		mRL_Item01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   // Passes the doctor under the same key string as EXTRA_DATA_DOCTOR to the
			   // quick-question screen.
			   HashMap<String, Object> map = new HashMap<String, Object>();
			   map.put("EXTRA_DATA_DOCTOR", mDoctorInfo);
			   IntentUtil.newIntent(DoctorDetailInfoActivity.this, QuickQuestionActivity.class, map);
			}
		});

		// 图文问诊
		mRL_Item02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("EXTRA_DATA_DOCTOR", mDoctorInfo);
				// Adds an order-type value of 2 next to the doctor for the guiding screen; the
				// number's meaning lives in that screen.
				map.put("EXTRA_DATA_ORDER_TYPE", 2);
				IntentUtil.newIntent(DoctorDetailInfoActivity.this, GuidingPatientsActivity.class, map);

			}
		});

		// 关注
		mTv_Attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current label picks the action: only the exact "add attention" text triggers
				// a follow request, while any other text, including an empty label, sends an
				// unfollow request.
				if (!TextUtils.isEmpty(mTv_Attention.getText().toString())
						&& mTv_Attention.getText().toString().equals(getResourceString(R.string.common_text_add_attention))) {
					// Success swaps the label to "already attention", and result.data, the new
					// follower count, replaces the counter; a null result or a non-zero resultCode
					// shows a failure toast or the server message and leaves the label unchanged.
					AppService.getInstance().addUserAttentionAsync(mDoctorInfo.id,
							new IAsyncCallback<ApiDataResult<Integer>>() {
								@Override
								public void onComplete(ApiDataResult<Integer> result) {
									if (result == null) {
										showToast(getResourceString(R.string.common_text_add_attention_fail));
									} else if (result.resultCode != 0) {
										showToast(result.resultMsg);
									} else {
										showToast(getResourceString(R.string.common_text_add_attention_succssed));
										mTv_Attention.setText(getResourceString(R.string.common_text_already_attention));
                                        attentionPointTextView.setText(String.valueOf(result.data));
									}
								}

								@Override
								public void onError(IAsyncCallback.ErrorInfo error) {
									// Network or parse failures format the error's message into
									// the failure string.
									showToast(getResourceString(R.string.common_text_add_attention_fail, error.error.getMessage()));
								}
							});
				} else {
					// Mirror of the follow branch: success restores the "add attention" label and
					// shows the count returned by the server.
					AppService.getInstance().deleteUserAttentionAsync(mDoctorInfo.id,
							new IAsyncCallback<ApiDataResult<Integer>>() {
								@Override
								public void onComplete(ApiDataResult<Integer> result) {
									if (result == null) {
										showToast(getResourceString(R.string.common_text_cancel_attention_fail));
									} else if (result.resultCode != 0) {
										showToast(result.resultMsg);
									} else {
										showToast(getResourceString(R.string.common_text_cancel_attention_succssed));
										mTv_Attention.setText(getResourceString(R.string.common_text_add_attention));
                                        attentionPointTextView.setText(String.valueOf(result.data));
									}
								}

								@Override
								public void onError(IAsyncCallback.ErrorInfo error) {
									showToast(getResourceString(R.string.common_text_cancel_attention_fail, error.error.getMessage()));
								}
							});
				}
			}
		});

		// 发送感谢
		mTv_Send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("EXTRA_DATA_DOCTOR_INFO", mDoctorInfo);
				IntentUtil.newIntent(DoctorDetailInfoActivity.this, DoctorSendTheMindActivity.class, hashMap);
			}
		});

		// 查看医生头像
		mRIV_Avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the image viewer with the avatar passed as a single string under
				// "extra_images", not as a list.
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("extra_images", mDoctorInfo.avatar);
				IntentUtil.newIntent(DoctorDetailInfoActivity.this, ImagesActivity.class, hashMap);
			}
		});

//		阅读、收起全文
		showAllIntroductionTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both arrows are loaded on every tap; setBounds gives them their intrinsic size,
				// which setCompoundDrawables needs to draw them.
				Drawable showDrawable = 
						getResources().getDrawable(R.drawable.icn_show_all_03);
//				必须设置图片大小否则不显示
				showDrawable.setBounds(0, 0, showDrawable.getMinimumWidth(), showDrawable.getMinimumHeight());
				Drawable closeDrawable = 
						getResources().getDrawable(R.drawable.ic_arrow_up_gray);
//				必须设置图片大小否则不显示
				closeDrawable.setBounds(0, 0, closeDrawable.getMinimumWidth(), closeDrawable.getMinimumHeight());
				// Collapsed to expanded: clear the ellipsis and allow multiple lines, then show
				// the up arrow and "close all" text; the else branch restores one line with an end
				// ellipsis. From the initial true state, the first tap expands and the second
				// collapses.
				if (showAll == true){
					showAll = false;
					doctorIntroductionTextView.setEllipsize(null);
					doctorIntroductionTextView.setSingleLine(showAll);
					showAllIntroductionTextView.setCompoundDrawables(null, null, closeDrawable, null);
					showAllIntroductionTextView.setText(getResourceString(R.string.close_all_text));
				} else {
					showAll = true;
					doctorIntroductionTextView.setEllipsize(TextUtils.TruncateAt.END);  
					doctorIntroductionTextView.setSingleLine(showAll);
					showAllIntroductionTextView.setCompoundDrawables(null, null, showDrawable, null);
					showAllIntroductionTextView.setText(getResourceString(R.string.show_all_text));
				}
				
			}
		}); 

		// 查看全部用户评论
		mLLV_OrderComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("EXTRA_DATA_DOCTOR", mDoctorInfo);
				IntentUtil.newIntent(DoctorDetailInfoActivity.this, OrderCommentsDataListActivity.class, hashMap);
			}
		});

	}

	@Override
	public void initView() {
//		滚动到页面顶部
		scrollView.scrollTo(0, 0);
	}

	@SuppressLint("NewApi")
	private void updateUI() {
	    //设置标题
	    mTitleBar.setTitleText(getString(R.string.activity_doctor_detail_title));
		// Falls back to the default doctor drawable when the avatar cannot be shown.
		mRIV_Avatar.setImage(mDoctorInfo.avatar, com.android.chatlib.R.drawable.ic_default_doctor);
		mTv_UserName.setText(TextUtils.isEmpty(mDoctorInfo.name) ? "" : mDoctorInfo.name);
		
		tagList = new ArrayList<String>();
		
		// The work-start text becomes the first tag, suffixed with the "clinical experience"
		// label.
		if(!TextUtils.isEmpty(mDoctorInfo.started_work)){
			tagList.add(mDoctorInfo.started_work + "临床经验");
		}
		//将用逗号分隔开的tagList切割
		if(!TextUtils.isEmpty(mDoctorInfo.good_at)){
			// String.split keeps empty tokens between commas but drops trailing ones, so "a,,b,"
			// yields three tags: "a", "", "b".
			String[] strs = mDoctorInfo.good_at.split(",");
			for(int i = 0;i < strs.length;i++){
				tagList.add(strs[i]);
			}
		}
		final LayoutInflater mInflater = LayoutInflater.from(this);
		// Each tag is inflated against mFlowLayout without attaching, so the layout's parameters
		// apply while the flow layout adds the view itself.
		mFlowLayout.setAdapter(new TagAdapter<String>(tagList){

			@Override
			public View getView(FlowLayout parent, int position, String t) {
				TextView mTv = (TextView) mInflater.inflate(R.layout.item_tag_doctor_info_text, mFlowLayout, false);
				mTv.setText(t);
				return mTv;
			}
			
		});
		
		mTv_Title.setText(TextUtils.isEmpty(mDoctorInfo.title) ? "" : mDoctorInfo.title);
		mTv_Hospital.setText(TextUtils.isEmpty(mDoctorInfo.hospital_name) ? "" : mDoctorInfo.hospital_name);
		doctorIntroductionTextView.setText(TextUtils.isEmpty(mDoctorInfo.introduction) ? "" : mDoctorInfo.introduction);
		// The three counters use String.valueOf, so numeric fields print as their digits, e.g. 0
		// shows "0".
		serviceTimeTextView.setText(TextUtils.isEmpty(String.valueOf(mDoctorInfo.service_times)) ? "0" : String
				.valueOf(mDoctorInfo.service_times));
		attentionPointTextView.setText(TextUtils.isEmpty(String.valueOf(mDoctorInfo.attention_times)) ? "0" : String
				.valueOf(mDoctorInfo.attention_times));
		receiveMindTextView
				.setText(TextUtils.isEmpty(String.valueOf(mDoctorInfo.mind_times)) ? "0" : String
						.valueOf(mDoctorInfo.mind_times));

        // 电话咨询
		if(mDoctorInfo != null && mDoctorInfo.phone != 0){
			mRL_Item01.setClickable(true);
			phoneConsultationFlag.setBackground(getResources().getDrawable(R.drawable.icn_doctor_dhzx));
			mTv_Item01.setTextColor(getResources().getColor(R.color.pink04));
			mTv_Item01.setBackground(getResources().getDrawable(R.drawable.draw_doctor_detail_info_price_background));
		} else {
			mRL_Item01.setClickable(false);
			phoneConsultationFlag.setBackground(getResources().getDrawable(R.drawable.cn_doctor_dhzx_g));
			mTv_Item01.setTextColor(getResources().getColor(R.color.gray44));
			mTv_Item01.setBackground(getResources().getDrawable(R.drawable.draw_doctor_detail_info_price_close_background));
		}

		//图文会诊
		if(mDoctorInfo != null && mDoctorInfo.image_and_text != 0 || mDoctorInfo.image_and_text_first > 0){
			mRL_Item02.setClickable(true);
			pictureConsultationFlag.setBackground(getResources().getDrawable(R.drawable.icn_doctor_tuzx));
			mTv_Item02.setTextColor(getResources().getColor(R.color.pink04));
			pictureFreeTextView.setTextColor(getResources().getColor(R.color.pink04));
			pictureFreeView.setBackgroundColor(getResources().getColor(R.color.pink04));
			pictureConsultationLayout.setBackground(getResources().getDrawable(R.drawable.draw_doctor_detail_info_price_background));
			//隐藏首次问诊免费标识
			pictureFreeTextView.setVisibility(View.GONE);
			pictureFreeView.setVisibility(View.GONE);
		} else {
			mRL_Item02.setClickable(false);
			pictureConsultationFlag.setBackground(getResources().getDrawable(R.drawable.icn_doctor_tuzx_g));
			mTv_Item02.setTextColor(getResources().getColor(R.color.gray44));
			pictureFreeTextView.setTextColor(getResources().getColor(R.color.gray44));
			pictureFreeView.setBackgroundColor(getResources().getColor(R.color.gray44));
			pictureConsultationLayout.setBackground(getResources().getDrawable(R.drawable.draw_doctor_detail_info_price_close_background));
			//隐藏首次问诊免费标识
			pictureFreeTextView.setVisibility(View.GONE);
			pictureFreeView.setVisibility(View.GONE);
		}
		if(mDoctorInfo != null){
			// The ternary mixes a number with 0.0, so the price always prints as a decimal:
			// phone_first 20 gives "20.0", and any value at or below zero gives "0.0", followed by
			// the currency hint and the per-10-minute text.
			mTv_Item01.setText((mDoctorInfo.phone_first <= 0 ? 0.0 : mDoctorInfo.phone_first) + getResourceString(R.string.common_text_yuan_hint) + getResourceString(R.string.common_text_minute_value2, 10));
			// Same rule for the image-text price, followed by "/" and the one-time text.
			mTv_Item02.setText((!(mDoctorInfo.image_and_text_first <= 0) ? mDoctorInfo.image_and_text_first : 0.0) + getResourceString(R.string.common_text_yuan_hint) + "/" + getResourceString(R.string.common_text_times_value, 1));
		}
		// The list starts on the empty-state adapter so it shows the "no evaluation yet" view
		// until comments arrive.
		mAdapter = new OrderCommentsDataListAdapter(this, null);
		mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_EVALUATE);
		mLv_DataList.setAdapter(mEmptyAdapter);
		getOrderCommentsDataList();
		
		// Queries the follow status, which then sets the label that the follow button's click
		// handler compares against.
		if (mDoctorInfo != null){
			getUserAttentionStatus(mDoctorInfo.id);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For either of the two request codes, an OK result is passed straight back to this
		// screen's caller and the screen closes; other results are ignored.
		switch (requestCode) {
		case 11013:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case 11018:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 根据指定医生ID获取订单评论内容列表
	 */
	private void getOrderCommentsDataList() {
			// The page index is taken from the base class unless a refresh is pending, in which
			// case it stays 0.
			long mInt_PageIndex = 0;
			if (!mBol_RefreshDataList) {
				mInt_PageIndex = this.mInt_PageIndex;
			} 

			// The request always asks for page 0 with the base class page size.
			AppService.getInstance().getOrderCommentsListAsync(
					mDoctorInfo.id, 0, mInt_PageSize, new IAsyncCallback<ApiDataResult<OrderComments>>() {
						@Override
						public void onComplete(ApiDataResult<OrderComments> result) {
							// Loading is stopped first in both callbacks so the indicator ends on
							// success and on failure.
							stopLoading();

							// A null result, null data or a non-zero resultCode shows the
							// load-failure toast, using the server message when a result exists
							// and an empty string otherwise, then resizes the list around the
							// empty view.
							if (result == null || result.data == null || result.resultCode != 0) {
								showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
								mLv_DataList.setAdapter(mEmptyAdapter);
								ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList,UnitUtil.dip2px(120f));
								return;
							}
							
							OrderComments orderCommentsLists = result.data;
							// addAll returns true only when the response list added rows; an empty
							// page keeps whatever adapter the list already had.
							if (mDataList.addAll(orderCommentsLists.list)) {
								mAdapter = new OrderCommentsDataListAdapter(DoctorDetailInfoActivity.this,mDataList);
								// After a non-empty append the count is always positive, so this
								// branch shows the rows, restores the saved list position and
								// sizes the list to its children.
								if (mAdapter.getCount() > 0) {
									mLv_DataList.setAdapter(mAdapter);
									mLv_DataList.setSelection(mInt_ListViewPosition);
									ListViewHeightUtil.setListViewHeightBasedOnChildren(mLv_DataList,UnitUtil.dip2px(64f));
								} else {
									mLv_DataList.setAdapter(mEmptyAdapter);
								}

							}
							if (!TextUtils.isEmpty(String.valueOf(result.data.record_count))){
								long mRecord_Count = result.data.record_count;
							}

						}

						@Override
						public void onError(IAsyncCallback.ErrorInfo error) {
							stopLoading();
							// Falls back to the empty view and posts the base class finish-update
							// message after 300 ms.
							mLv_DataList.setAdapter(mEmptyAdapter);
							mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300);
						}
					});
		}
	
	 /**
	  * Sets the follow label from the server: 1 means followed, any other value means not
	  * followed.
	  */
	 private void getUserAttentionStatus(long doctor_id) {
	    	AppService.getInstance().getUserAttentionStatusAsync(doctor_id, new IAsyncCallback<ApiDataResult<Integer>>() {
				 @Override
				 public void onComplete(ApiDataResult<Integer> result) {
					 // A null or failed result leaves the label as it is.
					 if ((result == null)
							 || (result.resultCode != 0)) {
					 } else {
						 if (result.data == 1){
							 mTv_Attention.setText(getResourceString(R.string.common_text_already_attention));
						 } else {
							 mTv_Attention.setText(getResourceString(R.string.common_text_add_attention));
						 }
						
					 }
				 }

				 @Override
				 public void onError(ErrorInfo error) {
					 // On a transport error the button offers to follow, so the next tap sends a
					 // follow request.
					 mTv_Attention.setText(getResourceString(R.string.common_text_add_attention));
				 }
			 });
	    }

	/**
	 * 获取医生详情
	 */
	private void getDoctorInfo() {
			// Loads the doctor by mLng_DoctorID; only a successful, non-empty response goes on to
			// updateUI.
			AppService.getInstance().getDoctorInfoAsync(
					mLng_DoctorID, new IAsyncCallback<ApiDataResult<List<DoctorInfo>>>() {

						@Override
						public void onComplete(ApiDataResult<List<DoctorInfo>> result) {
							// On failure or an empty list the screen stays unfilled.
							if (result == null || result.resultCode != 0 || result.data == null || result.data.isEmpty()) {
								return;
							}
							// Only the first doctor in the list is used; any further elements are
							// ignored.
							mDoctorInfo = result.data.get(0);

							updateUI();
						}

						@Override
						public void onError(IAsyncCallback.ErrorInfo error) {

						}
					});
		}

}
