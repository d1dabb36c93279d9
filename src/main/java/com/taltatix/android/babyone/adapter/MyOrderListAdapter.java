/*
 * Fills ListView rows for the user's consultation orders from a list of OrderListInfo. Each bind
 * writes the symptom text, the order number, the consultation type, the price, up to three
 * comma-separated labels with a more marker, a status text and the formatted order time. Type 1
 * and type 2 orders share the label rules but map some status codes to different strings. Tapping
 * a row opens one of three screens, chosen from the type and the status. The third screen is
 * started for a result, so that path needs the constructor's context to be a MyOrderListActivity.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.MyOrderListActivity;
import com.taltatix.android.babyone.activity.QuickQuestionDetailActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorFreeCallingActivity;
import com.taltatix.android.babyone.model.OrderListInfo;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list show after the next
     * notifyDataSetChanged.
     */
    private List<OrderListInfo> mDataList;
    /**
     * 对于使用LayoutInflater加载一个xml布局文件，需要用到此LayoutInflater
     */
    private LayoutInflater inflater;
    /**
     * Shared across getView calls and valid only for the row currently being bound; the click
     * listener reads the final local data instead.
     */
    private ViewHolder holder;

    public MyOrderListAdapter(Context context, List<OrderListInfo> resource) {
        this.mDataList = resource;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //订单实体
        final OrderListInfo data = mDataList.get(position);
        // Views are inflated and looked up only when there is no recycled row; otherwise the
        // cached ViewHolder is taken from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_order, null);
            // 标题
            holder.illDescriptionTextView = (TextView) convertView.findViewById(R.id.item_my_consultation_ill_description_textView);
            // 订单状态
            holder.orderStateTextView = (TextView) convertView.findViewById(R.id.item_my_consultation_order_state_textView);
            // 时间
            holder.orderTimeTextView = (TextView) convertView.findViewById(R.id.item_my_consultation_order_time_textView);
            // 标签1
            holder.illnessLabel1TextView = (TextView) convertView.findViewById(R.id.item_my_consultation_illness_label1_textView);
            // 标签2
            holder.illnessLabel2TextView = (TextView) convertView.findViewById(R.id.item_my_consultation_illness_label2_textView);
            // 标签3
            holder.illnessLabel3TextView = (TextView) convertView.findViewById(R.id.item_my_consultation_illness_label3_textView);
            // 更多标签
            holder.moreFlagTextView = (TextView) convertView.findViewById(R.id.item_my_consultation_more_flag);
            // 条目总布局
            holder.myConsultationView = convertView.findViewById(R.id.item_my_consultation_layout);
            //左侧咨询类型
            holder.consultationTypeLabelTextView = (TextView) convertView.findViewById(R.id.item_my_consultation_type_label_textView);
            //右侧咨询的费用
            holder.consultationPriceLabelTextView = (TextView) convertView.findViewById(R.id.item_my_consultation_price_label_textView);
            //订单号
            holder.orderIdTextView = (TextView) convertView.findViewById(R.id.item_my_consultation_order_id_textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //疾病描述
        holder.illDescriptionTextView.setText(TextUtils.isEmpty(data.symptom) ? "您未对病情进行描述..." : data.symptom);
        //订单号
        holder.orderIdTextView.setText(TextUtils.isEmpty(String.valueOf(data.order_id)) ? mContext.getResources().getString(R.string.activity_quick_question_list_order_no, "") : mContext.getResources().getString(R.string.activity_quick_question_list_order_no, String.valueOf(data.order_id)));
        //问诊类型：1=电话问诊，2=图文问诊，其他=未知
        if (data.type == 1) {
            // Phone orders get the phone label; the value is read from string resources so it
            // follows the device language.
            holder.consultationTypeLabelTextView.setText(mContext.getResources().getString(R.string.activity_consultation_information_phone));
        } else if (data.type == 2) {
            holder.consultationTypeLabelTextView.setText(mContext.getResources().getString(R.string.activity_consultation_information_picture));
        } else {
            // Any type other than 1 or 2 gets the unknown label, e.g. a type of 0 or 3.
            holder.consultationTypeLabelTextView.setText(mContext.getResources().getString(R.string.activity_consultation_information_umknow));
        }
        //问诊所需要的费用
        if (!TextUtils.isEmpty(String.valueOf(data.order_money)) && data.order_money > 0.0) {
            // A positive amount fills the placeholder of the price string, e.g. 20.0 is passed as
            // its format argument. Exactly zero shows the free text, and a negative amount reaches
            // the unknown text below.
            holder.consultationPriceLabelTextView.setText(mContext.getResources().getString(R.string.activity_quick_question_detail_send_mind_money, data.order_money));
        } else if (!TextUtils.isEmpty(String.valueOf(data.order_money)) && data.order_money == 0.00) {
            //免费
            holder.consultationPriceLabelTextView.setText(mContext.getResources().getString(R.string.activity_consultation_information_free));
        } else {//未知
            holder.consultationPriceLabelTextView.setText(mContext.getResources().getString(R.string.activity_consultation_information_umknow));
        }
        /**
         * 标签
         * type:1=电话,2=图文
         */
        holder.illnessLabel1TextView.setVisibility(View.GONE);
        // All three label views and the more marker are hidden first because a recycled row may
        // still show another order's labels; each branch then shows only the views it fills.
        holder.illnessLabel2TextView.setVisibility(View.GONE);
        holder.illnessLabel3TextView.setVisibility(View.GONE);
        holder.moreFlagTextView.setVisibility(View.GONE);
        //电话咨询标签
        if (data.type == 1 && !TextUtils.isEmpty(data.label)) {
            // Labels arrive as one comma-joined string. For example, "fever,cough,rash,cold"
            // splits into four parts, so this branch shows the first three and the more marker. A
            // string of only commas such as "," splits into an empty array, matches no branch, and
            // leaves every label hidden.
            String[] label = data.label.split(",");
            if (label.length > 3) { // 超过3
                holder.illnessLabel1TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel2TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel3TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel1TextView.setText(label[0]);
                holder.illnessLabel2TextView.setText(label[1]);
                holder.illnessLabel3TextView.setText(label[2]);
                holder.moreFlagTextView.setVisibility(View.VISIBLE);
            } else if (label.length == 3) { // 小于或等于3
                holder.illnessLabel1TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel2TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel3TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel1TextView.setText(label[0]);
                holder.illnessLabel2TextView.setText(label[1]);
                holder.illnessLabel3TextView.setText(label[2]);
                holder.moreFlagTextView.setVisibility(View.GONE);
            } else if (label.length == 2) { // 小于或等于3
                holder.illnessLabel1TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel2TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel3TextView.setVisibility(View.GONE);
                holder.illnessLabel1TextView.setText(label[0]);
                holder.illnessLabel2TextView.setText(label[1]);
                holder.moreFlagTextView.setVisibility(View.GONE);
            } else if (label.length == 1) { // 小于或等于3
                holder.illnessLabel1TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel2TextView.setVisibility(View.GONE);
                holder.illnessLabel3TextView.setVisibility(View.GONE);
                holder.illnessLabel1TextView.setText(label[0]);
                holder.moreFlagTextView.setVisibility(View.GONE);
            }
        }
        //图文咨询标签
        if (data.type == 2 && !TextUtils.isEmpty(data.label)) {
            // This applies the same splitting and display rules as the type 1 block. The two type
            // checks exclude each other, so only one block runs for a given order.
            String[] label = data.label.split(",");
            if (label.length > 3) { // 超过3
                holder.illnessLabel1TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel2TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel3TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel1TextView.setText(label[0]);
                holder.illnessLabel2TextView.setText(label[1]);
                holder.illnessLabel3TextView.setText(label[2]);
                holder.moreFlagTextView.setVisibility(View.VISIBLE);
            } else if (label.length == 3) { // 小于或等于3
                holder.illnessLabel1TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel2TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel3TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel1TextView.setText(label[0]);
                holder.illnessLabel2TextView.setText(label[1]);
                holder.illnessLabel3TextView.setText(label[2]);
                holder.moreFlagTextView.setVisibility(View.GONE);
            } else if (label.length == 2) { // 小于或等于3
                holder.illnessLabel1TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel2TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel3TextView.setVisibility(View.GONE);
                holder.illnessLabel1TextView.setText(label[0]);
                holder.illnessLabel2TextView.setText(label[1]);
                holder.moreFlagTextView.setVisibility(View.GONE);
            } else if (label.length == 1) { // 小于或等于3
                holder.illnessLabel1TextView.setVisibility(View.VISIBLE);
                holder.illnessLabel2TextView.setVisibility(View.GONE);
                holder.illnessLabel3TextView.setVisibility(View.GONE);
                holder.illnessLabel1TextView.setText(label[0]);
                holder.moreFlagTextView.setVisibility(View.GONE);
            }
        }
        //电话咨询订单状态
        if (!TextUtils.isEmpty(String.valueOf(data.status)) && data.type == 1) {
            // Codes not listed, such as 1, show the fixed unknown text. Several codes share one
            // string: 0 and 4, 3 and 5, 9 and 10, and 2 and 11.
            switch (data.status) {
                case 0:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_0));
                    break;
                case 2:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_2));
                    break;
                case 3:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_5));
                    break;
                case 4:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_0));
                    break;
                case 5:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_5));
                    break;
                case 6:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_6));
                    break;
                case 7:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_7));
                    break;
                case 8:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_8));
                    break;
                case 9:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_10));
                    break;
                case 10:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_10));
                    break;
                case 11:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_2));
                    break;
                default:
                    holder.orderStateTextView.setText("未知状态");
                    break;
            }
        }
        //图文咨询订单状态
        if (!TextUtils.isEmpty(String.valueOf(data.status)) && data.type == 2) {
            // This mapping matches the type 1 one, except that 6 and 7 both use the online
            // question status string, where type 1 shows separate strings for them.
            switch (data.status) {
                case 0:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_0));
                    break;
                case 2:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_2));
                    break;
                case 3:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_5));
                    break;
                case 4:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_0));
                    break;
                case 5:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_5));
                    break;
                case 6:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_online_question_list_status_6));
                    break;
                case 7:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_online_question_list_status_6));
                    break;
                case 8:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_8));
                    break;
                case 9:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_10));
                    break;
                case 10:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_10));
                    break;
                case 11:
                    holder.orderStateTextView.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_2));
                    break;
                default:
                    holder.orderStateTextView.setText("未知状态");
                    break;
            }
        }
        //时间
        if (!TextUtils.isEmpty(String.valueOf(data.order_time))) {
            // order_time is formatted by DateTimeUtil into the row's time text; the else branch
            // shows a failure message instead.
            holder.orderTimeTextView.setText(DateTimeUtil.getDateTimeToString(data.order_time));
        } else {
            holder.orderTimeTextView.setText("获取日期失败");
        }
        // The listener is replaced on each bind and captures this row's order, so a recycled row
        // opens the order it now shows.
        holder.myConsultationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMap = new HashMap<>();
                // Only phone orders in status 3, 5 or 6 open the calling screen with the order id
                // and state. A phone order in any other status, e.g. 2, falls through to the
                // detail screen in the last branch.
                if (data.type == 1 && (data.status == 3 || data.status == 5 || data.status == 6)) {//电话咨询
                    hashMap.put("ORDER_ID", data.order_id);
                    hashMap.put("ORDER_STATE", data.status);
                    IntentUtil.newIntent(mContext, DoctorFreeCallingActivity.class, hashMap);
                } else if (data.type == 2) {//图文咨询
                    // Picture-and-text orders open the chat with the order id alone, whatever
                    // their status.
                    hashMap.put("ORDER_ID", data.order_id);
                    IntentUtil.newIntent(mContext, ChatActivity.class, hashMap);
                } else {//其余订单进入订单详情
                    // The detail screen gets the order's id, status, price, doctor id and name,
                    // time, type and patient id as separate extras.
                    hashMap.put("EXTRA_DATA_ORDER_ID", data.order_id);// 订单Id
                    hashMap.put("EXTRA_DATA_STATUS", data.status);// 状态
                    hashMap.put("EXTRA_DATA_PRICE", data.order_money);// 支付金额
                    hashMap.put("EXTRA_DATA_DOCTOR_ID", data.doctor_id);// 医生id
                    hashMap.put("EXTRA_DATA_DOCTOR_NAME", data.doctor_name);// 医生名称
                    hashMap.put("EXTRA_DATA_DATE", data.order_time);// 订单时间
                    hashMap.put("EXTRA_DATA_PAY_TYPE", data.type);// 类型
                    hashMap.put("EXTRA_DATA_GUIDING_PATIENT_ID", data.guidingpatient_id);// 患者Id
                    // Started for a result with request code 11040, which requires mContext to be
                    // a MyOrderListActivity; any other context makes this cast throw a
                    // ClassCastException when this branch runs.
                    IntentUtil.newIntentForResult((MyOrderListActivity) mContext, QuickQuestionDetailActivity.class, hashMap, 11040);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById; one instance is stored
     * in each row view's tag.
     */
    private class ViewHolder {
        //标题
        private TextView illDescriptionTextView;
        //订单状态
        private TextView orderStateTextView;
        //订单时间
        private TextView orderTimeTextView;
        //标签1
        private TextView illnessLabel1TextView;
        //标签2
        private TextView illnessLabel2TextView;
        //标签3
        private TextView illnessLabel3TextView;
        //更多标签
        private TextView moreFlagTextView;
        //条目总布局
        private View myConsultationView;
        //左侧咨询类型
        private TextView consultationTypeLabelTextView;
        //右侧咨询的费用
        private TextView consultationPriceLabelTextView;
        //订单id
        private TextView orderIdTextView;
    }
}
