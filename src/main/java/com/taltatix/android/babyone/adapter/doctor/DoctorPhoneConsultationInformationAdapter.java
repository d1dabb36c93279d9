/*
 * Shows the same order type and row layout as a second list, with a type label picked from three
 * flags and delete-on-long-press. getView binds the avatar, the name with a fallback, the order
 * number, the time, the label and up to four comma-separated tags. Tapping a row opens
 * DoctorPhoneConsultationInformationActivity with the order's ids, money and status. A long press
 * asks for confirmation and calls AppService.deleteDoctorNoticeDataAsync; a resultCode of 0
 * removes the order from the shared list and refreshes the rows. The data and holder fields hold
 * whichever row was bound last, and each getView overwrites them.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.componentslib.view.Dialog;
import com.android.componentslib.view.RoundImageView;
import com.android.componentslib.view.tagflowlayout.FlowLayout;
import com.android.componentslib.view.tagflowlayout.TagAdapter;
import com.android.componentslib.view.tagflowlayout.TagFlowLayout;
import com.taltatix.android.babyone.activity.doctor.DoctorPhoneConsultationInformationActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorPhoneConsultationInformationAdapter extends BaseAdapter{

    private Context mContext;
    private List<DoctorPhoneQuestionListInfo> mDataList;
    private LayoutInflater inflater;
    /**
     * Item bound most recently; the listeners do not use it and read mDataList themselves.
     */
    private DoctorPhoneQuestionListInfo data;
    private ViewHolder holder;



    /**
     * A null list becomes an empty ArrayList; a given list is kept by reference, so the removals
     * after delete also change the caller's list.
     */
    public DoctorPhoneConsultationInformationAdapter(Context context, List<DoctorPhoneQuestionListInfo> mDataList) {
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
        // Ids equal positions, so after a delete every later row's id shifts down by one.
        return  position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        data = mDataList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false applies the root's layout_* attributes from
            // the XML without attaching; the ListView attaches the returned row itself.
            convertView = inflater.inflate(R.layout.item_phone_consultation, parent,false);
            holder.patientAvatar = (RoundImageView) convertView.findViewById(R.id.item_phone_consultation_avatar_imageView);
            holder.patientName = (TextView) convertView.findViewById(R.id.item_phone_consultation_name_textView);
            holder.orderLabel = (TextView) convertView.findViewById(R.id.item_phone_consultation_type_textView);
            holder.mFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.item_phone_consultation_label_flowlayout);
            holder.orderId = (TextView) convertView.findViewById(R.id.item_phone_consultation_order_id_textView);
            holder.orderTime = (TextView) convertView.findViewById(R.id.item_phone_consultation_time_textView);
            holder.orderView = (RelativeLayout) convertView.findViewById(R.id.item_phone_consultation_layout);
                convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.patientAvatar.setImage(data.user_avatar,R.drawable.default_patient_avatar);
        // An empty or null user_name shows the not-write string.
        holder.patientName.setText(!TextUtils.isEmpty(data.user_name)? data.user_name:mContext.getResources().getString(R.string.fragment_phone_consultation_not_write));
        holder.orderId.setText(!TextUtils.isEmpty(String.valueOf(data.order_id)) ?mContext.getResources().getString(R.string.activity_quick_question_list_order_no,data.order_id)
                :mContext.getResources().getString(R.string.activity_quick_question_list_order_no,""));
        holder.orderTime.setText(!TextUtils.isEmpty(DateTimeUtil.getDateTimeToString(data.order_time)) ?DateTimeUtil.getDateTimeToString(data.order_time)
                :mContext.getResources().getString(R.string.fragment_phone_consultation_not_write));

        // The three checks run in order, and each later match overwrites the text. Example:
        // further_consultation 0, order_money 0 and doctor_appointed 1 end with the "third"
        // string; further_consultation 1 with non-zero money and no appointment keeps "second".
        if (data.further_consultation==0){
            holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_outpatient_registration_forth));
        }else {
            holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_outpatient_registration_second));
        }

        // An exact double comparison, so only a money value of exactly zero selects this string.
        if (data.order_money==0.00){
            holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_outpatient_registration_fifth));
        }

        if (data.doctor_appointed==1){
            holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_outpatient_registration_third));
        }

        // Tags left on a recycled row are cleared here, so only order_type 1 rows with a non-empty
        // label get new ones.
        holder.mFlowLayout.removeAllViews();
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
                            TextView tvTag = (TextView) inflater.inflate(
                                    R.layout.item_phone_consultation_label, holder.mFlowLayout, false);
                            tvTag.setText(t);
                            return tvTag;
                        }
                    });

                } else {

                    final LayoutInflater inflater = LayoutInflater.from(mContext);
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

        // Set again on every bind so a recycled row uses its current position; the item is read
        // from the list at click time.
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

        // Returning true consumes the long press, so the click listener does not also fire for it.
        holder.orderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The item is captured here, while the row's position is still current.
                final DoctorPhoneQuestionListInfo item = mDataList.get(position);
                Dialog.Builder builder = new Dialog.Builder(mContext);
                builder.setMessage(mContext.getResources().getString(R.string.common_text_delete_question));
                builder.setPositiveButtonTextColor(mContext.getResources().getColor(R.color.blue2));
                builder.setNegativeButtonTextColor(mContext.getResources().getColor(R.color.blue2));
                builder.setPositiveButton(mContext.getResources().getString(com.android.chatlib.R.string.common_text_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // The order shown when the row was long-pressed is deleted, even if
                                // the list changed since.
                                AppService.getInstance().deleteDoctorNoticeDataAsync(item.order_id,new IAsyncCallback<ApiResult>() {
                                    @Override
                                    public void onComplete(ApiResult result) {
                                        // Only a non-null result with resultCode 0 changes
                                        // anything; any other outcome leaves the list and the
                                        // dialog as they are.
                                        if(result!=null&&result.resultCode==0) {
                                            // The removal is by object rather than by position, so
                                            // it still finds the order if rows shifted while the
                                            // request ran.
                                            mDataList.remove(item);
                                            // Rebinds the visible rows so each one gets listeners
                                            // for its new position.
                                            notifyDataSetChanged();
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(IAsyncCallback.ErrorInfo error) {

                                    }
                                });
                            }
                        });

                builder.setNegativeButton(mContext.getResources().getString(com.android.chatlib.R.string.common_text_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog; no request is sent.
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

                return true;
            }
        });


        return convertView;
    }

    /**
     * Caches one row's child views; one is created per inflated row and stored as the row's tag.
     */
    private class ViewHolder{

        private RoundImageView patientAvatar;
        private TextView patientName;
        private TextView orderLabel;
        private TagFlowLayout mFlowLayout;
        private TextView orderId;
        private TextView orderTime;
        private RelativeLayout orderView;

    }

}
