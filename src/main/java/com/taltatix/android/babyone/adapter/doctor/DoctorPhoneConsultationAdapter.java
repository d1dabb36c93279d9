/*
 * Shows a list of phone-consultation orders as rows, reusing inflated rows through a ViewHolder
 * stored in each row's tag. For each position, getView takes the order from the shared list and
 * fills in the avatar, name, sex, order number, time and status label. It also rebuilds up to four
 * comma-separated label tags in a TagFlowLayout. Every bound view is reset on each call because a
 * recycled row still holds another position's values. Tapping a row passes the order's ids, money
 * and status in a map to IntentUtil.newIntent for DoctorPhoneConsultationInformationActivity.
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
import com.taltatix.android.babyone.activity.doctor.DoctorPhoneConsultationInformationActivity;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
import com.taltatix.android.babyone.model.PhoneConsultationLabelData;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorPhoneConsultationAdapter extends BaseAdapter{


    private Context mContext;
    private List<PhoneConsultationLabelData> mLabelList;
    private List<DoctorPhoneQuestionListInfo> mDataList;
    private LayoutInflater inflater;
    /**
     * Holder of the row bound most recently; every getView call reassigns it, and the tag
     * adapters' getView callbacks read it when they inflate tags.
     */
    private ViewHolder holder;



    /**
     * A null list becomes an empty ArrayList; otherwise the caller's list is kept by reference, so
     * the caller's later changes show up after notifyDataSetChanged.
     */
    public DoctorPhoneConsultationAdapter(Context context, List<DoctorPhoneQuestionListInfo> mDataList) {
        this.mContext = context;
        this.mDataList = mDataList == null ? new ArrayList<DoctorPhoneQuestionListInfo>() : mDataList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList != null ? (Object) mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays stable while the list order does not
        // change.
        return  position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The item is read before the row is set up; position must be below getCount or get
        // throws.
        final DoctorPhoneQuestionListInfo data = mDataList.get(position);
        // A new row inflates the layout and caches its view lookups once; a recycled row gets the
        // same holder back from its tag and skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout_* attributes on the item layout's root are not
            // applied, and the ListView supplies default layout params.
            convertView = inflater.inflate(R.layout.item_phone_consultation, null);
            holder.patientAvatar = (RoundImageView) convertView.findViewById(R.id.item_phone_consultation_avatar_imageView);
            holder.patientName = (TextView) convertView.findViewById(R.id.item_phone_consultation_name_textView);
            holder.patientSex = (TextView) convertView.findViewById(R.id.item_phone_consultation_sex_textView);
            holder.patientOld = (TextView) convertView.findViewById(R.id.item_phone_consultation_age_textView);
            holder.orderLabel = (TextView) convertView.findViewById(R.id.item_phone_consultation_type_textView);
            holder.mFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.item_phone_consultation_label_flowlayout);
            holder.orderId = (TextView) convertView.findViewById(R.id.item_phone_consultation_order_id_textView);
            holder.orderTime = (TextView) convertView.findViewById(R.id.item_phone_consultation_time_textView);
            holder.orderView = (RelativeLayout) convertView.findViewById(R.id.item_phone_consultation_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Age and sex are hidden for an item with child_id -1 and shown again for any other item.
        if (data.child_id==-1){
            holder.patientName.setText(mContext.getResources().getString(R.string.fragment_phone_consultation_not_write));
            holder.patientOld.setVisibility(View.GONE);
            holder.patientSex.setVisibility(View.GONE);
        } else {
            holder.patientOld.setVisibility(View.VISIBLE);
            holder.patientSex.setVisibility(View.VISIBLE);
        }

        holder.patientAvatar.setImage(data.user_avatar,R.drawable.default_patient_avatar);
        holder.patientName.setText(data.user_name);
        holder.patientOld.setText("");
        holder.orderId.setText(!TextUtils.isEmpty(String.valueOf(data.order_id)) ?mContext.getResources().getString(R.string.activity_quick_question_list_order_no,data.order_id)
                :mContext.getResources().getString(R.string.activity_quick_question_list_order_no,""));
        // DateTimeUtil.getDateTimeToString is called twice: once to test for an empty result and
        // once to show it; an empty result shows the not-write string instead.
        holder.orderTime.setText(!TextUtils.isEmpty(DateTimeUtil.getDateTimeToString(data.order_time)) ?DateTimeUtil.getDateTimeToString(data.order_time)
                :mContext.getResources().getString(R.string.fragment_phone_consultation_not_write));
        // child_sex 0 selects one fixed text and every other value, including unset ones, selects
        // the other.
        if(data.child_sex==0){
            holder.patientSex.setText("女");
        }else {
            holder.patientSex.setText("男");
        }
        // The tag layout is set only for order_type 1 with a non-empty label. Other rows show
        // no tags.
        holder.mFlowLayout.removeAllViews();
        // removeAllViews just above runs for every row, so a recycled row whose new item is not
        // order_type 1 keeps no tags from its previous item.
        if (data.order_type==1){
            if (!TextUtils.isEmpty(data.label)){
                final String[] strs = data.label.split(",");
                // show at most the first four labels
                if ( strs.length> 4 ) {

                    List<String> labelList = new ArrayList<>();
                    for (int i=0;i<4;i++){
                        labelList.add(strs[i]);
                    }

                    final LayoutInflater inflater = LayoutInflater.from(mContext);
                    holder.mFlowLayout.setAdapter(new TagAdapter<String>(labelList) {
                        @Override
                        public View getView(FlowLayout parent, int position, String t) {
                            // attachToRoot false makes inflate return the label view itself, which
                            // can then be cast to TextView; the flow layout is used only for its
                            // layout params, and TagFlowLayout adds the returned view itself.
                            TextView tvTag = (TextView) inflater.inflate(
                                    R.layout.item_phone_consultation_label, holder.mFlowLayout, false);
                            tvTag.setText(t);
                            return tvTag;
                        }
                    });

                } else {

                    final LayoutInflater inflater = LayoutInflater.from(mContext);
                    // Four or fewer parts are used as they are; for example, "a,b," gives two tags
                    // because split drops trailing empty strings.
                    holder.mFlowLayout.setAdapter(new TagAdapter<String>(strs) {
                        @Override
                        public View getView(FlowLayout parent, int position, String t) {
                            TextView tvTag = (TextView) inflater.inflate(
                                    R.layout.item_phone_consultation_label, holder.mFlowLayout, false);
                            tvTag.setText(t);
                            return tvTag;
                        }
                    });
                }
            }

        }

        // Several statuses share a string: 0 and 4, 3 and 5, 2 and 11, and 9 and 10 show the same
        // text. Status 1 has no case and falls to default.
        switch (data.status){
            case 0:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_0));
                break;
            case 2:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_2));
                break;
            case 3:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_5));
                break;
            case 4:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_0));
                break;
            case 5:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_5));
                break;
            case 6:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_my_order_list_status_6));
                break;
            case 7:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_7));
                break;
            case 8:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_8));
                break;
            case 9:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_10));
                break;
            case 10:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_10));
                break;
            case 11:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_quick_question_list_status_2));
                break;
            // Any status outside the listed cases gets this fixed literal instead of a resource
            // string.
            default:holder.orderLabel.setText("未知状态");
        }

        // The listener is replaced on every bind, so a recycled row never keeps the previous
        // position. The item is looked up again at click time, which gives whatever sits at that
        // position then.
        holder.orderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorPhoneQuestionListInfo data = mDataList.get(position);
                HashMap<String, Object> map = new HashMap<>();
                map.put("childId", data.child_id);
                map.put("orderId", data.order_id);
                map.put("orderMoney", data.order_money);
                map.put("guidingpatientId",data.guidingpatient_id);
                map.put("order_status",data.status);
                IntentUtil.newIntent(mContext, DoctorPhoneConsultationInformationActivity.class, map);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views; one is created per inflated row and stored as that row's tag.
     */
    private class ViewHolder{

        private RoundImageView patientAvatar;
        private TextView patientName;
        private TextView patientSex;
        private TextView patientOld;
        private TextView orderLabel;
        private TagFlowLayout mFlowLayout;
        private TextView orderId;
        private TextView orderTime;
        private RelativeLayout orderView;

    }

}
