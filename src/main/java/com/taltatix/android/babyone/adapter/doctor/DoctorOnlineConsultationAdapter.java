/*
 * Turns a list of online-consultation orders into list rows, one for each order, showing the
 * patient's avatar, name, age, sex, order number, time, status label and symptom or label tags.
 * getView reuses a recycled row through its ViewHolder, then resets every field it sets, so values
 * from an earlier order do not show on the reused row. Tapping a row opens ChatActivity with that
 * row's order id. The adapter shows the list it was given in place.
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
import com.taltatix.android.babyone.model.DoctorOnlineConsultationListInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorOnlineConsultationAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoctorOnlineConsultationListInfo> mDataList;
    private LayoutInflater inflater;
    /**
     * Holder of the row most recently bound by getView. It is reassigned on every call, so it
     * points to a different row after each bind.
     */
    private ViewHolder holder;
    private List<DoctorOnlineConsultationListInfo> mLabelList;

    public DoctorOnlineConsultationAdapter(Context context, List<DoctorOnlineConsultationListInfo> dataList) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 and getView is never asked for a
        // row.
        mDataList = (dataList == null ? new ArrayList<DoctorOnlineConsultationListInfo>() : dataList);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (mDataList != null ? mDataList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (mDataList != null ? mDataList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener created below can capture this row's order.
        final DoctorOnlineConsultationListInfo data = mDataList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // No parent is passed to inflate, so the root view's layout parameters from the XML
            // are not applied against the list.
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
            holder.mViewRedPoint = convertView.findViewById(R.id.mView_RedPoint);
            // Storing the holder as the view's tag lets later binds of this recycled view skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // child_id -1 hides age and sex. Other items make them visible again, so a recycled row
        // does not stay hidden. The name set here is replaced two lines below by
        // user_name.
        if (data.child_id == -1) {
            holder.patientName.setText(mContext.getResources().getString(R.string.fragment_phone_consultation_not_write));
            holder.patientOld.setVisibility(View.GONE);
            holder.patientSex.setVisibility(View.GONE);
        } else {
            holder.patientOld.setVisibility(View.VISIBLE);
            holder.patientSex.setVisibility(View.VISIBLE);
        }
        // The default patient drawable is passed for use when no avatar is available.
        holder.patientAvatar.setImage(data.user_avatar, R.drawable.default_patient_avatar);
        holder.patientName.setText(data.user_name);
        // The age field is set to empty text on every bind, so it only ever shows as blank or
        // hidden.
        holder.patientOld.setText("");
        // The order id is formatted into the order-number string resource.
        holder.orderId.setText(!TextUtils.isEmpty(String.valueOf(data.order_id)) ? mContext.getResources().getString(R.string.activity_quick_question_list_order_no, data.order_id) : mContext.getResources().getString(R.string.activity_quick_question_list_order_no, ""));
        // The formatted order time is shown when DateTimeUtil returns non-empty text; otherwise
        // the not-filled-in placeholder string is used.
        holder.orderTime.setText(!TextUtils.isEmpty(DateTimeUtil.getDateTimeToString(data.order_time)) ? DateTimeUtil.getDateTimeToString(data.order_time) : mContext.getResources().getString(R.string.fragment_phone_consultation_not_write));

        // child_sex 0 shows the female character; every other value, including unexpected codes,
        // shows the male one.
        if (data.child_sex == 0) {
            holder.patientSex.setText("女");
        } else {
            holder.patientSex.setText("男");
        }

        // Tags are set only for order_type 2. Tags left from a recycled row are cleared first.
        holder.mFlowLayout.removeAllViews();
        if (data.order_type == 2) {
            // The symptom becomes a single tag only when there is no label text. A non-empty label
            // is handled in the next block and takes its place.
            if (!TextUtils.isEmpty(data.symptom) && TextUtils.isEmpty(data.label)) {
                final String[] mVals = new String[]{data.symptom};
                final LayoutInflater inflater = LayoutInflater.from(mContext);
                holder.mFlowLayout.setAdapter(new TagAdapter<String>(mVals) {

                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) inflater.inflate(R.layout.item_phone_consultation_label, holder.mFlowLayout, false);

                        tv.setText(s);
                        return tv;
                    }
                });
            }
            if (!TextUtils.isEmpty(data.label)) {
                // The label is a comma-separated string. For example, "a,b,c,d,e" splits into five
                // parts, takes the first branch, and only a, b, c and d are shown as tags; four or
                // fewer parts are all shown.
                final String[] mVals = data.label.split(",");
                if (mVals.length >4 || mVals.length <= 0 ) {
                    List<String> listLabel = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        listLabel.add(mVals[i]);
                    }
                    final LayoutInflater inflater = LayoutInflater.from(mContext);
                    // Each tag view is inflated from item_phone_consultation_label with
                    // attachToRoot false, because TagFlowLayout adds the returned view itself.
                    holder.mFlowLayout.setAdapter(new TagAdapter<String>(listLabel) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) inflater.inflate(
                                    R.layout.item_phone_consultation_label, holder.mFlowLayout, false);
                            tv.setText(s);
                            return tv;
                        }
                    });
                }else {
                    final LayoutInflater inflater = LayoutInflater.from(mContext);
                    holder.mFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) inflater.inflate(
                                    R.layout.item_phone_consultation_label, holder.mFlowLayout, false);
                            tv.setText(s);
                            return tv;
                        }
                    });
                }
            }
        }

        // Status codes map onto shared labels: 0 and 4 use one string, 3 and 5 another, 6 and 7
        // another, and 9 and 10 another. Code 2 and code 11 share a string. Code 8 has its own
        // string.
        switch (data.status) {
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
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_online_question_list_status_6));
                break;
            case 7:
                holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_online_question_list_status_6));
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
            default:
                // Fallback literal shown for any status code not listed above, such as 1 or 12.
                holder.orderLabel.setText("未知状态");
                break;
        }

        // A new listener is set on every bind so that a recycled row opens the order it currently
        // shows, not the one it was first created for.
        holder.orderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // ChatActivity receives the order id under the key ORDER_ID through IntentUtil's
                // map of extras.
                hashMap.put("ORDER_ID", data.order_id);
                IntentUtil.newIntent(mContext, ChatActivity.class, hashMap);
            }
        });

        return convertView;
    }

    /**
     * Caches the child views of one row layout, so rebinding a recycled row needs no view lookups.
     */
    private class ViewHolder {
        private RoundImageView patientAvatar;
        private TextView patientName;
        private TextView patientSex;
        private TextView patientOld;
        private TextView orderLabel;
        private TagFlowLayout mFlowLayout;
        private TextView orderId;
        private TextView orderTime;
        private RelativeLayout orderView;
        private View mViewRedPoint;
    }
}
