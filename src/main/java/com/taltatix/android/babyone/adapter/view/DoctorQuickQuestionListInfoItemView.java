/*
 * Renders one quick-question order in a list and wires its actions. bind copies the order's child
 * name, amount and start time into the labels. It then styles the action button by order status (0
 * to 10) and, for some statuses, gives it a listener that opens PaymentActivity,
 * DoctorCommentsActivity or DoctorSendTheMindActivity. A tap anywhere on the row builds a
 * DoctorInfo from the order's doctor fields and passes it, with the order details, to
 * QuickQuestionDetailActivity. All listeners read mDataModel when they fire, so they use the order
 * bound last.
 */
package com.taltatix.android.babyone.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.activity.DoctorCommentsActivity;
import com.taltatix.android.babyone.activity.DoctorSendTheMindActivity;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.taltatix.android.babyone.activity.QuickQuestionDetailActivity;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.QuickQuestionListInfo;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * Created in code from a Context; mContext is what the listeners pass to IntentUtil.newIntent to
 * start the next screen.
 */
public class DoctorQuickQuestionListInfoItemView extends RelativeLayout implements IAdapterView<QuickQuestionListInfo> {

	private RelativeLayout mRL_Item;
	private TextView mTv_Name;
	private TextView mTv_Sex;
	private TextView mTv_Age;
	private TextView mTv_Date;
	/**
	 * Status button. For statuses 0 to 10, every bind resets its background, text colour, text and
	 * listener.
	 */
	private Button mBtn_Item;
	private Context mContext;
	private QuickQuestionListInfo mDataModel;
	
	public DoctorQuickQuestionListInfoItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	private void init(){
    	
    	// inflate attaches the layout to this view, so the findViewById calls below must come
    	// after it.
    	inflate(getContext(), R.layout.view_doctor_quick_question_list_item, this);
    	
    	mRL_Item = (RelativeLayout) findViewById(R.id.mRL_Item);
    	mTv_Name = (TextView) findViewById(R.id.mTv_Name);
    	mTv_Sex = (TextView) findViewById(R.id.mTv_Sex);
    	mTv_Age = (TextView) findViewById(R.id.mTv_Age);
    	mTv_Date = (TextView) findViewById(R.id.mTv_Date);
    	mBtn_Item = (Button) findViewById(R.id.mBtn_Item);
    }
	
	@Override
	public void bind(int position, QuickQuestionListInfo... t) {
		// Only t[0] is used, and an empty call changes nothing. The labels are filled before the
		// null check below, so t[0] must be non-null.
		if (t.length > 0) {
			mDataModel = t[0];
			mTv_Name.setText(mDataModel.child_name);
			// %1$.2f formats the amount with two decimals, so 12.5 becomes 12.50; the same amount
			// text is written to the next label too.
			mTv_Sex.setText(String.format("%1$.2f", mDataModel.order_money));
			mTv_Age.setText(String.format("%1$.2f", mDataModel.order_money));
			mTv_Date.setText(DateTimeUtil.getDateTimeToString(mDataModel.start_time));

			if(mDataModel != null){
				// Statuses 1, 2 and 10 clear the button listener. Statuses 3 to 7 replace it with one
				// that does nothing. A status outside 0 to 10 changes nothing on the button.
				switch(mDataModel.status){
				// Status 0 is the only one whose button starts PaymentActivity. Its map carries
				// the order id, order type 1, and the amount as it is on the model rather than
				// formatted.
				case 0:
					mBtn_Item.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners);
					mBtn_Item.setTextColor(getResources().getColor(R.color.blue));
					mBtn_Item.setText(getResources().getString(R.string.activity_quick_question_list_status_0));
					mBtn_Item.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						HashMap<String, Object> hashMap = new HashMap<>();
						hashMap.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);
						hashMap.put("EXTRA_DATA_ORDER_TYPE", 1);
						hashMap.put("EXTRA_DATA_PAYMENT_MONEY", mDataModel.order_money);
						IntentUtil.newIntent(mContext,PaymentActivity.class,hashMap);
						}
					});
					break;
				// Status 1 pairs the gray background with blue text, unlike 2, 5, 6 and 10, which
				// use gray for both. Clearing the listener drops any listener left on this reused
				// row by an earlier bind.
				case 1:
					mBtn_Item.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners);
					mBtn_Item.setTextColor(getResources().getColor(R.color.blue));
					mBtn_Item.setText(getResources().getString(R.string.activity_quick_question_list_status_1));
					mBtn_Item.setOnClickListener(null);
					break;
				case 2:
					mBtn_Item.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners);
					mBtn_Item.setTextColor(getResources().getColor(R.color.gray));
					mBtn_Item.setText(getResources().getString(R.string.activity_quick_question_list_status_2));
					mBtn_Item.setOnClickListener(null);
					break;
				case 3:
					mBtn_Item.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners);
					mBtn_Item.setTextColor(getResources().getColor(R.color.blue));
					mBtn_Item.setText(getResources().getString(R.string.activity_quick_question_list_status_3));
					mBtn_Item.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						
						}
					});
					break;
				case 4:
					mBtn_Item.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners);
					mBtn_Item.setTextColor(getResources().getColor(R.color.blue));
					mBtn_Item.setText(getResources().getString(R.string.activity_quick_question_list_status_4));
					mBtn_Item.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
					break;
				case 5:
					mBtn_Item.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners);
					mBtn_Item.setTextColor(getResources().getColor(R.color.gray));
					mBtn_Item.setText(getResources().getString(R.string.activity_quick_question_list_status_5));
					mBtn_Item.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
					break;
				case 6:
					mBtn_Item.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners);
					mBtn_Item.setTextColor(getResources().getColor(R.color.gray));
					mBtn_Item.setText(getResources().getString(R.string.activity_quick_question_list_status_6));
					mBtn_Item.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
					break;
				case 7:
					mBtn_Item.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners);
					mBtn_Item.setTextColor(getResources().getColor(R.color.blue));
					mBtn_Item.setText(getResources().getString(R.string.activity_quick_question_list_status_7));
					mBtn_Item.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
					break;
				// Builds a partial DoctorInfo with id, avatar, name, department, title and
				// hospital, and sends it with the order id to DoctorCommentsActivity; the other
				// DoctorInfo fields keep their defaults.
				case 8:
					mBtn_Item.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners);
					mBtn_Item.setTextColor(getResources().getColor(R.color.blue));
					mBtn_Item.setText(getResources().getString(R.string.activity_quick_question_list_status_8));
					mBtn_Item.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DoctorInfo doctorInfo = new DoctorInfo();
							doctorInfo.id = mDataModel.doctor_id;
							doctorInfo.avatar = mDataModel.doctor_avatar;
							doctorInfo.name = mDataModel.doctor_name;
							doctorInfo.department_name = mDataModel.doctor_department;
							doctorInfo.title = mDataModel.doctor_title;
							doctorInfo.hospital_name = mDataModel.doctor_hospital_name;
							
							HashMap<String, Object> hashMap = new HashMap<>();
							hashMap.put("EXTRA_DATA_ORDER_ID",mDataModel.order_id);
							hashMap.put("EXTRA_DATA_DOCTOR_INFO", doctorInfo);
							
							IntentUtil.newIntent(mContext, DoctorCommentsActivity.class, hashMap);
						}
					});
					break;
				// Only id, avatar and name are copied here, a smaller set than status 8 uses, and
				// the target is DoctorSendTheMindActivity.
				case 9:
					mBtn_Item.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners);
					mBtn_Item.setTextColor(getResources().getColor(R.color.blue));
					mBtn_Item.setText(getResources().getString(R.string.activity_quick_question_list_status_9));
					mBtn_Item.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DoctorInfo doctorInfo = new DoctorInfo();
							doctorInfo.id = mDataModel.doctor_id;
							doctorInfo.avatar = mDataModel.doctor_avatar;
							doctorInfo.name = mDataModel.doctor_name;
							
							HashMap<String, Object> hashMap = new HashMap<>();
							hashMap.put("EXTRA_DATA_ORDER_ID",mDataModel.order_id);
							hashMap.put("EXTRA_DATA_DOCTOR_INFO", doctorInfo);
							
							IntentUtil.newIntent(mContext, DoctorSendTheMindActivity.class, hashMap);
						}
					});
					break;
				case 10:
					mBtn_Item.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners);
					mBtn_Item.setTextColor(getResources().getColor(R.color.gray));
					mBtn_Item.setText(getResources().getString(R.string.activity_quick_question_list_status_10));
					mBtn_Item.setOnClickListener(null);
					break;
				}
				
				// The row listener is set for every non-null model whatever its status. It copies
				// more doctor fields than either button case, including mobile, introduction,
				// education and research.
				mRL_Item.setOnClickListener(new OnClickListener(){
	    			@Override
	    			public void onClick(View v) {
	    				DoctorInfo doctorInfo = new DoctorInfo();
	    				doctorInfo.id = mDataModel.doctor_id;
	    				doctorInfo.name = mDataModel.doctor_name;
	    				doctorInfo.avatar = mDataModel.doctor_avatar;
	    				doctorInfo.title = mDataModel.doctor_title;
	    				doctorInfo.mobile = mDataModel.doctor_mobile;
	    				doctorInfo.hospital_name = mDataModel.doctor_hospital_name;
	    				doctorInfo.department_name = mDataModel.doctor_department;
	    				doctorInfo.introduction = mDataModel.doctor_introduction;
	    				doctorInfo.education = mDataModel.doctor_education;
	    				doctorInfo.research = mDataModel.doctor_research;
	    				
	    				HashMap<String, Object> map = new HashMap<>();
	    				map.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);
	    				map.put("EXTRA_DATA_STATUS", mDataModel.status);
	    				// Price and date are sent as preformatted strings that match what the
	    				// labels show, so an amount of 12.5 is sent as 12.50.
	    				map.put("EXTRA_DATA_PRICE", String.format("%1$.2f", mDataModel.order_money));
	    				map.put("EXTRA_DATA_DATE", DateTimeUtil.getDateTimeToString(mDataModel.start_time));
	    				// TextUtils.isEmpty is true for null as well as for an empty string, so
	    				// the child name and user mobile are never sent as null.
	    				map.put("EXTRA_DATA_BABY_NAME", TextUtils.isEmpty(mDataModel.child_name) ? "" : mDataModel.child_name);
	    				map.put("EXTRA_DATA_MOBILE", TextUtils.isEmpty(mDataModel.user_mobile) ? "" : mDataModel.user_mobile);
	    				map.put("EXTRA_DATA_DOCTOR", doctorInfo);
	    				
	    				IntentUtil.newIntent(mContext, QuickQuestionDetailActivity.class, map);
	    			}
	    		});
			}
		}
	}
}
