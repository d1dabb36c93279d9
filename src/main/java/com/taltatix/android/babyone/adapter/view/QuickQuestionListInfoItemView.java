/*
 * Renders one quick-question order as a list row and sends taps to the next screen for that order.
 * The constructor inflates the row layout and caches its children, then the adapter calls bind
 * with the order to show. bind fills the common fields, then a switch on the order's status sets
 * the action button's look, label and action and chooses whether the price or the doctor's details
 * are visible. A tap anywhere on the row opens the detail screen, with the order and doctor data
 * copied into extras.
 */
package com.taltatix.android.babyone.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.image.transform.CircleTransform;
import com.android.commonviewlib.adapter.IAdapterView;
import com.bumptech.glide.Glide;
import com.taltatix.android.babyone.activity.DoctorCommentsActivity;
import com.taltatix.android.babyone.activity.DoctorSendTheMindActivity;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.taltatix.android.babyone.activity.QuickQuestionDetailActivity;
import com.taltatix.android.babyone.fragment.QuickQuestionListInfoFragment;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.QuickQuestionListInfo;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

public class QuickQuestionListInfoItemView extends RelativeLayout implements IAdapterView<QuickQuestionListInfo> {

	/**
	 * Used for Glide.with and the circle transform in bind; it is the same context passed to the
	 * superclass.
	 */
	private Context mContext;
	/**
	 * Order shown by this row, replaced on every bind. The click listeners read this field when
	 * tapped, not when they are attached, so they always act on the most recently bound order.
	 */
	private QuickQuestionListInfo mDataModel;
	private BaseAdapter mAdapter;
	private List<QuickQuestionListInfo> mDataList;
	
	/**
	 * Row container whose click opens the detail screen; its id comes from the chat library's R,
	 * so the inflated layout must contain a view with that id or this stays null.
	 */
	private RelativeLayout mRL_Item;
	private ImageView mIv_Icon;
	private TextView mTv_OrderNo;
	private TextView mTv_Name;
	private TextView mTv_Price;
	private TextView mTv_Date;
	private TextView mTv_Hospital;
	private TextView mTv_Doctor;
	private TextView mTv_Doctor_Department;
	private TextView mTv_Doctor_Title;
	/**
	 * Action button whose background, text colour, label and listener are all chosen per status in
	 * bind.
	 */
	private Button mBtn_Payment;
	
	/**
	 * Needs only a context; init runs at once, so every child view is found before the adapter can
	 * call bind.
	 */
	public QuickQuestionListInfoItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Inflates the row layout into this view and looks up each child once, so bind can update them
	 * without repeated lookups.
	 */
	private void init() {
		inflate(getContext(), R.layout.view_quick_question_list_item, this);
		
		mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);
		mIv_Icon = (ImageView) findViewById(com.android.chatlib.R.id.mIv_Icon);
		mTv_OrderNo = (TextView) findViewById(R.id.mTv_OrderNo);
		mTv_Name = (TextView) findViewById(com.android.chatlib.R.id.mTv_Name);
		mTv_Price = (TextView) findViewById(R.id.mTv_Price);
		mTv_Date = (TextView) findViewById(R.id.mTv_Date);
		mTv_Hospital = (TextView) findViewById(R.id.mTv_Hospital);
		mTv_Doctor = (TextView) findViewById(R.id.mTv_Doctor);
		mTv_Doctor_Department = (TextView) findViewById(R.id.mTv_Doctor_Department);
		mTv_Doctor_Title = (TextView) findViewById(R.id.mTv_Doctor_Title);
		mBtn_Payment = (Button) findViewById(R.id.mBtn_Payment);
	}

	@Override
	public void bind(int pos, QuickQuestionListInfo... item) {
		// An empty varargs call leaves the row showing whatever was bound before; only the first
		// item is used and any extra ones are ignored.
		if (item.length > 0) {
			mDataModel = item[0];
			// The order id is converted to text and inserted into a format string resource.
			mTv_OrderNo.setText(getResources().getString(R.string.activity_quick_question_list_order_no, String.valueOf(mDataModel.order_id)));
			mTv_Name.setText(mDataModel.child_name);
			// The price line joins two formatted resources: the money with two decimals (12.5
			// becomes 12.50) and the minute text formatted with the fixed value 10.
			String str = getResources().getString(R.string.common_text_yuan_value, String.format("%1$.2f", mDataModel.order_money)) + getResources().getString(R.string.common_text_minute_value2, 10);
			mTv_Price.setText(str);
			mTv_Date.setText(DateTimeUtil.getDateTimeToString(mDataModel.order_time));
			// Loads the doctor avatar cropped to a circle; the waiting-doctor icon is shown while
			// the image loads and again if the load fails.
			Glide.with(mContext)
				 .load(mDataModel.doctor_avatar)
				 .transform(new CircleTransform(mContext))
				 .error(R.drawable.icon_wait_doctor)
				 .placeholder(R.drawable.icon_wait_doctor)
				 .into(mIv_Icon);
			
			// Each status from 0 to 11 has its own branch; any other value matches no case, so the
			// button and rows keep the state from the previous bind.
			if(mDataModel != null) {
				// Button style, visible fields and button action depend on the order status
				switch(mDataModel.status) {
				// Status 0: a blue button that opens payment with the order id, order type 1, the
				// amount and status 0, with the price kept visible.
				case 0:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(R.color.blue));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_0));
					mTv_Price.setVisibility(View.VISIBLE);
					mBtn_Payment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							HashMap<String, Object> mHashMap = new HashMap<String, Object>();
							mHashMap.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);
							mHashMap.put("EXTRA_DATA_ORDER_TYPE", 1);
							mHashMap.put("EXTRA_DATA_PAYMENT_MONEY", mDataModel.order_money);
							mHashMap.put("EXTRA_DATA_ORDER_STATUS", 0);
							// Passes a new fragment instance from newInstance and request code
							// 11019, the same code the status 4 button uses.
							IntentUtil.newIntentForResult(QuickQuestionListInfoFragment.newInstance(), PaymentActivity.class, mHashMap, 11019);
						}
					});
					break;
				// Statuses 1 to 3 share one gray style with the price shown and all four doctor
				// rows hidden; they differ only in label, and only status 3 also changes the
				// listener.
				case 1:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_1));
					mTv_Price.setVisibility(View.VISIBLE);
					mTv_Hospital.setVisibility(View.GONE);
					mTv_Doctor.setVisibility(View.GONE);
					mTv_Doctor_Department.setVisibility(View.GONE);
					mTv_Doctor_Title.setVisibility(View.GONE);
					break;
				case 2:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_2));
					mTv_Price.setVisibility(View.VISIBLE);
					mTv_Hospital.setVisibility(View.GONE);
					mTv_Doctor.setVisibility(View.GONE);
					mTv_Doctor_Department.setVisibility(View.GONE);
					mTv_Doctor_Title.setVisibility(View.GONE);
					break;
				case 3:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_3));
					mTv_Price.setVisibility(View.VISIBLE);
					mTv_Hospital.setVisibility(View.GONE);
					mTv_Doctor.setVisibility(View.GONE);
					mTv_Doctor_Department.setVisibility(View.GONE);
					mTv_Doctor_Title.setVisibility(View.GONE);
					// This empty listener replaces whatever action an earlier bind of this view
					// left on the button, so a tap does nothing.
					mBtn_Payment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					break;
				// Status 4: a blue button like status 0 with the doctor rows hidden; its payment
				// extras leave out the order status entry that status 0 sends.
				case 4:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(R.color.blue));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_4));
					mTv_Price.setVisibility(View.VISIBLE);
					mTv_Hospital.setVisibility(View.GONE);
					mTv_Doctor.setVisibility(View.GONE);
					mTv_Doctor_Department.setVisibility(View.GONE);
					mTv_Doctor_Title.setVisibility(View.GONE);
					mBtn_Payment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							HashMap<String, Object> mHashMap = new HashMap<String, Object>();
							mHashMap.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);
							mHashMap.put("EXTRA_DATA_ORDER_TYPE", 1);
							mHashMap.put("EXTRA_DATA_PAYMENT_MONEY", mDataModel.order_money);
							IntentUtil.newIntentForResult(QuickQuestionListInfoFragment.newInstance(), PaymentActivity.class, mHashMap, 11019);
						}
					});
					break;
				// Statuses 5 to 7 hide the price and show the doctor's hospital, name, department
				// and title; each has a gray button with a do-nothing listener and differs only in
				// label.
				case 5:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_5));
					mTv_Price.setVisibility(View.GONE);
					mTv_Hospital.setVisibility(View.VISIBLE);
					mTv_Doctor.setVisibility(View.VISIBLE);
					mTv_Doctor_Department.setVisibility(View.VISIBLE);
					mTv_Doctor_Title.setVisibility(View.VISIBLE);
					mTv_Hospital.setText(mDataModel.doctor_hospital_name);
					mTv_Doctor.setText(mDataModel.doctor_name);
					mTv_Doctor_Department.setText(mDataModel.doctor_department);
					mTv_Doctor_Title.setText(mDataModel.doctor_title);
					mBtn_Payment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					break;
				case 6:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_6));
					mTv_Price.setVisibility(View.GONE);
					mTv_Hospital.setVisibility(View.VISIBLE);
					mTv_Doctor.setVisibility(View.VISIBLE);
					mTv_Doctor_Department.setVisibility(View.VISIBLE);
					mTv_Doctor_Title.setVisibility(View.VISIBLE);
					mTv_Hospital.setText(mDataModel.doctor_hospital_name);
					mTv_Doctor.setText(mDataModel.doctor_name);
					mTv_Doctor_Department.setText(mDataModel.doctor_department);
					mTv_Doctor_Title.setText(mDataModel.doctor_title);
					mBtn_Payment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					break;
				case 7:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_7));
					mTv_Price.setVisibility(View.GONE);
					mTv_Hospital.setVisibility(View.VISIBLE);
					mTv_Doctor.setVisibility(View.VISIBLE);
					mTv_Doctor_Department.setVisibility(View.VISIBLE);
					mTv_Doctor_Title.setVisibility(View.VISIBLE);
					mTv_Hospital.setText(mDataModel.doctor_hospital_name);
					mTv_Doctor.setText(mDataModel.doctor_name);
					mTv_Doctor_Department.setText(mDataModel.doctor_department);
					mTv_Doctor_Title.setText(mDataModel.doctor_title);
					mBtn_Payment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					break;
				// Status 8: the doctor rows are shown, and a blue button opens the comments screen
				// with a DoctorInfo built from the order's doctor id, avatar, name, department,
				// title and hospital.
				case 8:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(R.color.blue));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_8));
					mTv_Price.setVisibility(View.GONE);
					mTv_Hospital.setVisibility(View.VISIBLE);
					mTv_Doctor.setVisibility(View.VISIBLE);
					mTv_Doctor_Department.setVisibility(View.VISIBLE);
					mTv_Doctor_Title.setVisibility(View.VISIBLE);
					mTv_Hospital.setText(mDataModel.doctor_hospital_name);
					mTv_Doctor.setText(mDataModel.doctor_name);
					mTv_Doctor_Department.setText(mDataModel.doctor_department);
					mTv_Doctor_Title.setText(mDataModel.doctor_title);
					mBtn_Payment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Built fresh on each tap from the current mDataModel, so it reflects
							// the order bound at the time of the tap.
							DoctorInfo mDoctorInfo = new DoctorInfo();
							mDoctorInfo.id = mDataModel.doctor_id;
							mDoctorInfo.avatar = mDataModel.doctor_avatar;
							mDoctorInfo.name = mDataModel.doctor_name;
							mDoctorInfo.department_name = mDataModel.doctor_department;
							mDoctorInfo.title = mDataModel.doctor_title;
							mDoctorInfo.hospital_name = mDataModel.doctor_hospital_name;
							HashMap<String, Object> mHashMap = new HashMap<String, Object>();
							mHashMap.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);
							mHashMap.put("EXTRA_DATA_DOCTOR_INFO", mDoctorInfo);
							IntentUtil.newIntentForResult(QuickQuestionListInfoFragment.newInstance(), DoctorCommentsActivity.class, mHashMap, 11028);
						}
					});
					break;
				// Status 9: same display as status 8, but the button opens
				// DoctorSendTheMindActivity under request code 11027, and its DoctorInfo carries
				// only id, avatar and name.
				case 9:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(R.color.blue));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_9));
					mTv_Price.setVisibility(View.GONE);
					mTv_Hospital.setVisibility(View.VISIBLE);
					mTv_Doctor.setVisibility(View.VISIBLE);
					mTv_Doctor_Department.setVisibility(View.VISIBLE);
					mTv_Doctor_Title.setVisibility(View.VISIBLE);
					mTv_Hospital.setText(mDataModel.doctor_hospital_name);
					mTv_Doctor.setText(mDataModel.doctor_name);
					mTv_Doctor_Department.setText(mDataModel.doctor_department);
					mTv_Doctor_Title.setText(mDataModel.doctor_title);
					mBtn_Payment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DoctorInfo mDoctorInfo = new DoctorInfo();
							mDoctorInfo.id = mDataModel.doctor_id;
							mDoctorInfo.avatar = mDataModel.doctor_avatar;
							mDoctorInfo.name = mDataModel.doctor_name;
							HashMap<String, Object> mHashMap = new HashMap<String, Object>();
							mHashMap.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);
							mHashMap.put("EXTRA_DATA_DOCTOR_INFO", mDoctorInfo);
							IntentUtil.newIntentForResult(QuickQuestionListInfoFragment.newInstance(), DoctorSendTheMindActivity.class, mHashMap, 11027);
						}
					});
					break;
				// Status 10: a gray button with the doctor rows shown and filled.
				case 10:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_10));
					mTv_Price.setVisibility(View.GONE);
					mTv_Hospital.setVisibility(View.VISIBLE);
					mTv_Doctor.setVisibility(View.VISIBLE);
					mTv_Doctor_Department.setVisibility(View.VISIBLE);
					mTv_Doctor_Title.setVisibility(View.VISIBLE);
					mTv_Hospital.setText(mDataModel.doctor_hospital_name);
					mTv_Doctor.setText(mDataModel.doctor_name);
					mTv_Doctor_Department.setText(mDataModel.doctor_department);
					mTv_Doctor_Title.setText(mDataModel.doctor_title);
					break;
				case 11:
					mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
					mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
					mBtn_Payment.setText(getResources().getString(R.string.activity_quick_question_list_status_11));
					// Status 11 depends on whether a doctor is named. With no name (null or
					// empty), only the price is made visible; otherwise the price is hidden and
					// the four doctor rows are shown and filled as in statuses 5 to 10.
					if(TextUtils.isEmpty(mDataModel.doctor_name)) {
						mTv_Price.setVisibility(View.VISIBLE);
					} else {
						mTv_Price.setVisibility(View.GONE);
						mTv_Hospital.setVisibility(View.VISIBLE);
						mTv_Doctor.setVisibility(View.VISIBLE);
						mTv_Doctor_Department.setVisibility(View.VISIBLE);
						mTv_Doctor_Title.setVisibility(View.VISIBLE);
						mTv_Hospital.setText(mDataModel.doctor_hospital_name);
						mTv_Doctor.setText(mDataModel.doctor_name);
						mTv_Doctor_Department.setText(mDataModel.doctor_department);
						mTv_Doctor_Title.setText(mDataModel.doctor_title);
					}
					break;
				}
				
				// Row tap, set for every status: copies all doctor fields into a DoctorInfo and
				// sends it to the detail screen, with the order id, guiding patient id, status,
				// price and date, under request code 11040.
				mRL_Item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DoctorInfo mDoctorInfo = new DoctorInfo();
						mDoctorInfo.id = mDataModel.doctor_id;
						mDoctorInfo.name = mDataModel.doctor_name;
						mDoctorInfo.avatar = mDataModel.doctor_avatar;
						mDoctorInfo.title = mDataModel.doctor_title;
						mDoctorInfo.mobile = mDataModel.doctor_mobile;
						mDoctorInfo.hospital_name = mDataModel.doctor_hospital_name;
						mDoctorInfo.department_name = mDataModel.doctor_department;
						mDoctorInfo.introduction = mDataModel.doctor_introduction;
						mDoctorInfo.education = mDataModel.doctor_education;
						mDoctorInfo.research = mDataModel.doctor_research;
						HashMap<String, Object> mHashMap = new HashMap<String, Object>();
						mHashMap.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);
						mHashMap.put("EXTRA_DATA_GUIDING_PATIENT_ID", mDataModel.guidingpatient_id);
						mHashMap.put("EXTRA_DATA_STATUS", mDataModel.status);
						// The price is sent as a two-decimal string, so 12.5 arrives as 12.50,
						// matching the text on the row.
						mHashMap.put("EXTRA_DATA_PRICE", String.format("%1$.2f", mDataModel.order_money));
						mHashMap.put("EXTRA_DATA_DATE", DateTimeUtil.getDateTimeToString(mDataModel.order_time));
						// TextUtils.isEmpty is also true for null, so a missing name or mobile is
						// sent as an empty string rather than null.
						mHashMap.put("EXTRA_DATA_BABY_NAME", TextUtils.isEmpty(mDataModel.child_name) ? "" : mDataModel.child_name);
						mHashMap.put("EXTRA_DATA_MOBILE", TextUtils.isEmpty(mDataModel.user_mobile) ? "" : mDataModel.user_mobile);
						mHashMap.put("EXTRA_DATA_DOCTOR", mDoctorInfo);
						IntentUtil.newIntentForResult(QuickQuestionListInfoFragment.newInstance(), QuickQuestionDetailActivity.class, mHashMap, 11040);
					}
				});
			}
		}
	}

}
