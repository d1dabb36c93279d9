/*
 * Shows a doctor's consultation orders as list rows and opens the matching screen when a row is
 * tapped. getView reuses a recycled row through its ViewHolder, or inflates one and caches the
 * looked-up views in a ViewHolder. It then fills the patient details, the order time and an
 * order-type label. It rebuilds the tag flow layout from the comma-separated label field, or from
 * the symptom field for order type 2. It maps the numeric status to a status text and attaches a
 * click listener that carries this row's data. Order types 1 and 2 are handled. Any other type
 * sets no type text, no tags, no status text and no click action.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.componentslib.view.RoundImageView;
import com.android.componentslib.view.tagflowlayout.FlowLayout;
import com.android.componentslib.view.tagflowlayout.TagAdapter;
import com.android.componentslib.view.tagflowlayout.TagFlowLayout;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorPhoneConsultationInformationActivity;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
import com.taltatix.android.babyone.model.PhoneConsultationLabelData;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for a ListView or similar AdapterView. The list handed to the constructor is kept by
 * reference, so the caller can change it and then call notifyDataSetChanged to refresh the rows.
 */
public class DoctorAllConsultationAdapter extends BaseAdapter {
	
	private List<DoctorPhoneQuestionListInfo> mDataList;
	private Context mContext ;
	/**
	 * Reassigned on every getView call to the holder of the row being bound. The tag adapters'
	 * getView methods read holder.mFlowLayout from this field when they build the tag views.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private List<PhoneConsultationLabelData> mLabelList;
	
	public DoctorAllConsultationAdapter(Context context, List<DoctorPhoneQuestionListInfo> dataList) {
		mContext = context;
		// A null list is replaced by an empty one, so getCount returns 0 and the later calls to
		// mDataList.get need no null check.
		mDataList = (null == dataList ? new ArrayList<DoctorPhoneQuestionListInfo>() : dataList);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The position comes from the AdapterView and is expected to be below getCount(), so get
		// does not go out of range.
		final DoctorPhoneQuestionListInfo data = mDataList.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated with no parent, so the layout params of the item root are not applied from
			// a parent at this point.
			convertView = inflater.inflate(R.layout.item_phone_consultation, null);
			holder.patientAvatar = (RoundImageView) convertView.findViewById(R.id.item_phone_consultation_avatar_imageView);
			holder.patientName = (TextView) convertView.findViewById(R.id.item_phone_consultation_name_textView);
			holder.patientSex = (TextView) convertView.findViewById(R.id.item_phone_consultation_sex_textView);
			holder.patientOld = (TextView) convertView.findViewById(R.id.item_phone_consultation_age_textView);
			holder.orderLabel = (TextView) convertView.findViewById(R.id.item_phone_consultation_type_textView);
			holder.mFlowLayout= (TagFlowLayout) convertView.findViewById(R.id.item_phone_consultation_label_flowlayout);
			holder.orderId = (TextView) convertView.findViewById(R.id.item_phone_consultation_order_id_textView);
			holder.orderTime = (TextView) convertView.findViewById(R.id.item_phone_consultation_time_textView);
			holder.orderView = (RelativeLayout) convertView.findViewById(R.id.item_phone_consultation_layout);	
			holder.mViewRedPoint = convertView.findViewById(R.id.mView_RedPoint);
			// The holder is stored as the view's tag, so a recycled convertView gives back its
			// cached views without more findViewById calls.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so both branches set the visibility of the age and sex views.
		// Otherwise a row reused after a child_id of -1 would keep them hidden.
		if (data.child_id == -1) {
			holder.patientName.setText(mContext.getResources().getString(R.string.fragment_phone_consultation_not_write));
			holder.patientOld.setVisibility(View.GONE);
			holder.patientSex.setVisibility(View.GONE);
		} else {
			holder.patientOld.setVisibility(View.VISIBLE);
			holder.patientSex.setVisibility(View.VISIBLE);
		}
		
		holder.patientAvatar.setImage(data.user_avatar,
				R.drawable.default_patient_avatar);
		holder.patientName.setText(data.user_name);
		// The age view is cleared on every bind, so a recycled row never shows a previous row's
		// age.
		holder.patientOld.setText("");
		// The order time is formatted twice, once for the emptiness test and once for display. An
		// empty formatted string shows the "not written" resource string instead.
		holder.orderTime.setText(TextUtils.isEmpty(DateTimeUtil.getDateTimeToString(data.order_time)) ? mContext.getResources().getString(R.string.fragment_phone_consultation_not_write) :  DateTimeUtil.getDateTimeToString(data.order_time));
		// Only child_sex equal to 0 gives the female label "女". Every other value, including
		// unexpected ones, shows the male label "男".
		if (data.child_sex == 0) {
			holder.patientSex.setText("女");
		} else {
			holder.patientSex.setText("男");
		}
		//设置云问诊
		if (data.order_type == 1) {
			// Order type 1 and type 2 each pick their own menu-type string for the orderId view.
			// Any other type sets no text here, so the view keeps whatever text it already has.
			holder.orderId.setText(mContext.getResources().getString(R.string.activity_search_info_popup_menu_type2));
		}else if (data.order_type == 2) {
			holder.orderId.setText(mContext.getResources().getString(R.string.activity_search_info_popup_menu_type3));
		}
		//设置云问诊
		holder.mFlowLayout.removeAllViews();
		// The flow layout has just been emptied. For type 1, a non-empty label string is split on
		// commas. From one to four parts are shown as they are. With more than four, only the
		// first four are kept: "a,b,c,d,e" shows a, b, c and d.
		if (data.order_type == 1 && !TextUtils.isEmpty(data.label)) {
			String[] labels = data.label.split(",");
			if (labels.length <= 4 && labels.length > 0) {
				// This local inflater shadows the field. It is made final so the anonymous
				// TagAdapter can capture it.
				final LayoutInflater inflater = LayoutInflater.from(mContext);
				//设置标签
				holder.mFlowLayout.setAdapter(new TagAdapter<String>(labels) {
					@Override
					public View getView(FlowLayout parent, int position, String t) {
						TextView tv = (TextView) inflater.inflate(R.layout.item_phone_consultation_label,
								holder.mFlowLayout, false);
						tv.setText(t);
						return tv;
					}
				});
			}else{
				// Reached only when the split gives more than four parts. Copying indexes 0 to 3
				// caps the tags at four.
				List<String> label = new ArrayList<>();
				for (int i = 0; i < 4; i++) {
					label.add(labels[i]);
				}
				final LayoutInflater inflater = LayoutInflater
						.from(mContext);
				//设置标签
				holder.mFlowLayout
						.setAdapter(new TagAdapter<String>(label) {
							@Override
							public View getView(FlowLayout parent,
									int position, String t) {
								TextView tv = (TextView) inflater.inflate(
										R.layout.item_phone_consultation_label,
										holder.mFlowLayout, false);
								tv.setText(t);
								return tv;
							}
						});
			}
		}
		
		//设置图文问诊的标签
		if (data.order_type == 2 && !TextUtils.isEmpty(data.symptom) && TextUtils.isEmpty(data.label) ) {
			// For type 2 with a symptom and no label, the whole symptom string becomes a single
			// tag without splitting. If a label is present, the block below is used instead.
			final String[] labels = new String[]{data.symptom};
			final LayoutInflater inflater = LayoutInflater.from(mContext);
			//设置标签
			holder.mFlowLayout.setAdapter(new TagAdapter<String>(labels) {
				@Override
				public View getView(FlowLayout parent, int position, String t) {
					TextView tv = (TextView) inflater.inflate(R.layout.item_phone_consultation_label,
							holder.mFlowLayout, false);
					tv.setText(t);
					return tv;
				}
			});
		}
		// For type 2, the label string takes precedence over the symptom and uses the same rule as
		// type 1: up to four comma-separated parts are shown, and longer lists are cut to the
		// first four.
		if (data.order_type == 2 && !TextUtils.isEmpty(data.label) ) {
			String[] labels = data.label.split(",");
			if (labels.length <= 4 && labels.length > 0) {
				final LayoutInflater inflater = LayoutInflater.from(mContext);
				//设置标签
				holder.mFlowLayout.setAdapter(new TagAdapter<String>(labels) {
					@Override
					public View getView(FlowLayout parent, int position, String t) {
						TextView tv = (TextView) inflater.inflate(R.layout.item_phone_consultation_label,
								holder.mFlowLayout, false);
						tv.setText(t);
						return tv;
					}
				});
			}else{
				List<String> label = new ArrayList<>();
				for (int i = 0; i < 4; i++) {
					label.add(labels[i]);
				}
				final LayoutInflater inflater = LayoutInflater
						.from(mContext);
				//设置标签
				holder.mFlowLayout
						.setAdapter(new TagAdapter<String>(label) {
							@Override
							public View getView(FlowLayout parent,
									int position, String t) {
								TextView tv = (TextView) inflater.inflate(
										R.layout.item_phone_consultation_label,
										holder.mFlowLayout, false);
								tv.setText(t);
								return tv;
							}
						});
			}
		}
		// Maps the status code to a text for type 1 orders. Several codes share one text: 11 and
		// 2, 0 and 4, 3 and 5, and 9 and 10. Any unlisted code shows the literal "未知状态".
		if (data.order_type == 1) {
			switch (data.status) {
				case 11://待抢单
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_quick_question_list_status_2));
					break;
				case 0://待支付
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_my_order_list_status_0));
					break;
				case 2:
					holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_2));
					break;
				case 3://已取消
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_my_order_list_status_5));
					break;
				case 4://待支付
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_my_order_list_status_0));
					break;
				case 5://已取消
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_my_order_list_status_5));
					break;
				case 6://待接单
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_my_order_list_status_6));
					break;
				case 7://待服务
					holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_7));
					break;
				case 8://已结束
					holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_8));
					break;
				case 9://已退款
					holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_10));
					break;
				case 10:
					holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_10));
					break;
				default:
					holder.orderLabel.setText("未知状态");
					break;
			}
		}else if (data.order_type == 2) {
			// Status mapping for type 2 orders. It differs from type 1 only in that codes 6 and 7
			// both show the online-question status_6 text.
			switch (data.status) {
				case 11://待抢单
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_quick_question_list_status_2));
					break;
				case 0://待支付
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_my_order_list_status_0));
					break;
				case 2:
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_quick_question_list_status_2));
					break;
				case 3://已取消
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_my_order_list_status_5));
					break;
				case 4://待支付
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_my_order_list_status_0));
					break;
				case 5://已取消
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_my_order_list_status_5));
					break;
				case 6://待接单
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_online_question_list_status_6));
					break;
				case 7:
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_online_question_list_status_6));
					break;
				case 8://已结束
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_quick_question_list_status_8));
					break;
				case 9://已退款
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_quick_question_list_status_10));
					break;
				case 10:
					holder.orderLabel.setText(mContext.getResources()
							.getString(R.string.activity_quick_question_list_status_10));
					break;
				default:
					holder.orderLabel.setText("未知状态");
					break;
			}
		}
		// A new listener is set on every bind, so a recycled row always acts on the order it
		// currently shows and not on an earlier one.
		holder.orderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.order_type == 1) {
					// Re-reads the row at this position when the row is clicked, so the child,
					// order, money and guide-patient values come from the list at that moment. The
					// status is taken from the data captured when the row was bound.
					DoctorPhoneQuestionListInfo datas = mDataList.get(position);
					HashMap<String, Object> para = new HashMap<String, Object>();
					para.put("childId", datas.child_id);
					para.put("orderId", datas.order_id);
					para.put("order_status", data.status);
					para.put("orderMoney", datas.order_money);
					para.put("guidingpatientId", datas.guidingpatient_id);
					IntentUtil.newIntent(mContext,DoctorPhoneConsultationInformationActivity.class, para);
				} else if (data.order_type == 2) {
					HashMap<String, Object> para = new HashMap<>();
					// Type 2 orders open the chat screen keyed only by the order id.
					para.put("ORDER_ID", data.order_id);
					IntentUtil.newIntent(mContext, ChatActivity.class, para);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the views looked up once per inflated row. It is stored as the row's tag and read back
	 * when the row is recycled.
	 */
	private class ViewHolder{
		private RoundImageView patientAvatar;
		private View mViewRedPoint;
		private TextView orderLabel;
		private TagFlowLayout mFlowLayout;
		private TextView patientName;
		private TextView patientOld;
		private TextView patientSex;
		private TextView orderId;
		private TextView orderTime;
		private RelativeLayout orderView;
	}
	
}
