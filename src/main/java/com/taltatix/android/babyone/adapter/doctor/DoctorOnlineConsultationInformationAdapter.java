/*
 * Binds online-consultation orders to list rows in the doctor's view. Each row shows the patient's
 * name, avatar, order number, time, a single label chosen by priority, and symptom or label tags.
 * A tap opens the order's detail screen. A long press asks for confirmation, calls AppService to
 * delete the order, and removes it from the shown list on success. Two helpers also store and read
 * a '#'-joined string array in the "data" SharedPreferences file.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import com.taltatix.android.babyone.activity.doctor.DoctorOnlineQuestionInformationActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorOnlineConsultationListInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorOnlineConsultationInformationAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoctorOnlineConsultationListInfo> mDataList;
    private LayoutInflater inflater;
    /**
     * Holder of the row most recently bound. It is reassigned on each getView call.
     */
    private ViewHolder holder;
    /**
     * Single-entry tag list rebuilt on each bind that shows a symptom tag.
     */
    private List<String> mLabelList;

    public DoctorOnlineConsultationInformationAdapter(Context context,
            List<DoctorOnlineConsultationListInfo> dataList) {
        mContext = context;
        // A null list is replaced with an empty one, so the adapter starts with zero rows. Rows
        // removed on deletion come out of the caller's list object.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final because the click and long-click listeners below capture this order.
        final DoctorOnlineConsultationListInfo data = mDataList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the root's layout
            // parameters without adding the row to the list twice.
            convertView = inflater.inflate(R.layout.item_phone_consultation, parent, false);
            holder.patientAvatar = (RoundImageView) convertView
                    .findViewById(R.id.item_phone_consultation_avatar_imageView);
            holder.patientName = (TextView) convertView
                    .findViewById(R.id.item_phone_consultation_name_textView);
            holder.orderLabel = (TextView) convertView
                    .findViewById(R.id.item_phone_consultation_type_textView);
            holder.mFlowLayout = (TagFlowLayout) convertView
                    .findViewById(R.id.item_phone_consultation_label_flowlayout);
            holder.orderId = (TextView) convertView
                    .findViewById(R.id.item_phone_consultation_order_id_textView);
            holder.orderTime = (TextView) convertView
                    .findViewById(R.id.item_phone_consultation_time_textView);
            holder.orderView = (RelativeLayout) convertView
                    .findViewById(R.id.item_phone_consultation_layout);
            holder.redPointView =  convertView.findViewById(R.id.mView_RedPoint) ;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.patientAvatar.setImage(data.user_avatar, R.drawable.default_patient_avatar);
        // The red-point view is hidden on every row in this adapter.
        holder.redPointView.setVisibility(View.GONE);
        // An empty user_name falls back to the not-filled-in placeholder string.
        holder.patientName.setText(!TextUtils.isEmpty(data.user_name) ? data.user_name : mContext.getResources().getString(R.string.fragment_phone_consultation_not_write));
        holder.orderId.setText(!TextUtils.isEmpty(String.valueOf(data.order_id)) ? mContext.getResources().getString(R.string.activity_quick_question_list_order_no, data.order_id) : mContext.getResources().getString(R.string.activity_quick_question_list_order_no, ""));
        // When DateTimeUtil yields empty text for order_time, the placeholder string is shown
        // instead.
        holder.orderTime.setText(!TextUtils.isEmpty(DateTimeUtil.getDateTimeToString(data.order_time)) ? DateTimeUtil.getDateTimeToString(data.order_time) : mContext.getResources().getString(R.string.fragment_phone_consultation_not_write));
        // 根据further_consultation 判断是否是复诊
        if (data.further_consultation == 0) {
            holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_outpatient_registration_forth));
        } else {
            holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_outpatient_registration_second));
        }
        // 根据货币价值判断是否是免费
        if (data.order_money == 0d) {
            holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_outpatient_registration_fifth));
        }
        // 根据指定医生判断是否是指定医生
        if (data.doctor_appointed == 1) {
            holder.orderLabel.setText(mContext.getResources().getString(R.string.activity_outpatient_registration_third));
        }

        // 标签
        if (data.order_type == 2) {
            if (!TextUtils.isEmpty(data.label)) {
                // Labels are comma-separated. Four or fewer parts are all shown; for more than
                // four, only the first four are kept.
                final String[] mVals = data.label.split(",");
                if (mVals.length <= 4) {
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

                // A list of exactly four parts meets only the branch above, so exactly one adapter
                // is set here.
                if (mVals.length > 4) {
                    List<String> listLabel = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        listLabel.add(mVals[i]);
                    }
                    final LayoutInflater inflater = LayoutInflater.from(mContext);
                    holder.mFlowLayout.setAdapter(new TagAdapter<String>(listLabel) {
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

        // This block replaces any label tags set above with one tag whenever a symptom exists or
        // no label exists. For example, label "a,b" with symptom "fever" shows only "fever". An
        // empty label with an empty symptom shows the placeholder string.
        if (!TextUtils.isEmpty(data.symptom) || TextUtils.isEmpty(data.label)) {
            mLabelList = new ArrayList<>();
            mLabelList.add(!TextUtils.isEmpty(data.symptom) ? data.symptom : mContext.getResources().getString(R.string.fragment_phone_consultation_not_write));
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            holder.mFlowLayout.setAdapter(new TagAdapter<String>(mLabelList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) inflater.inflate(
                            R.layout.item_phone_consultation_label, holder.mFlowLayout, false);

                    tv.setText(s);
                    return tv;
                }
            });
        }


        // Opens the detail activity with the order's child, order, status, money, user and
        // guiding-patient ids as extras, read from this row's order at tap time.
        holder.orderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("childId", data.child_id);
                hashMap.put("orderId", data.order_id);
                hashMap.put("order_status", data.status);
                hashMap.put("orderMoney", data.order_money);
                hashMap.put("userId", data.user_id);
                hashMap.put("guidingpatientId", data.guidingpatient_id);
                IntentUtil.newIntent(mContext, DoctorOnlineQuestionInformationActivity.class, hashMap);
            }
        });

        // Returning true consumes the long press, so the tap listener does not also fire for it.
        holder.orderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Dialog.Builder mBuilder2 = new Dialog.Builder(mContext);
                mBuilder2.setMessage(mContext.getResources().getString(R.string.common_text_delete_question));
                mBuilder2.setPositiveButtonTextColor(mContext.getResources().getColor(R.color.blue2));
                mBuilder2.setNegativeButtonTextColor(mContext.getResources().getColor(R.color.blue2));
                mBuilder2.setPositiveButton(mContext.getResources().getString(com.android.chatlib.R.string.common_text_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                    int which) {
                                // The order is deleted by order_id. Only a non-null result with
                                // resultCode 0 changes the list.
                                AppService.getInstance().deleteDoctorNoticeDataAsync(data.order_id, new IAsyncCallback<ApiResult>() {
                                    @Override
                                    public void onComplete(ApiResult result) {
                                        if (result != null && result.resultCode == 0) {
                                            // The order bound to this row is removed; position may
                                            // be stale by now.
                                            mDataList.remove(data);
                                            notifyDataSetChanged();
                                            // On a failed result or an error, the dialog stays
                                            // open and the list is unchanged.
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(IAsyncCallback.ErrorInfo error) {

                                    }
                                });
                            }
                        }
                );
                mBuilder2.setNegativeButton(mContext.getResources().getString(com.android.chatlib.R.string.common_text_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                mBuilder2.create().show();

                return true;
            }
        });
        return convertView;
    }

    /**
     * Caches the views of one row. This layout's sex and age views are not looked up here.
     */
    private class ViewHolder {
        private RoundImageView patientAvatar;
        private TextView patientName;
        private View redPointView;
        private TextView orderLabel;
        private TagFlowLayout mFlowLayout;
        private TextView orderId;
        private TextView orderTime;
        private RelativeLayout orderView;
    }

    /**
     * Reads a value saved by setSharedPreference and splits it on '#'. Trailing empty parts are
     * dropped by String.split, so "a#b#" gives [a, b]. A missing key gives the empty string, which
     * splits into one empty element.
     */
    public String[] getSharedPreference(String key) {
        String regularEx = "#";
        String str = "";
        SharedPreferences sp = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        str = sp.getString(key, "");
        String[] values = str.split(regularEx);
        return values;
    }

    /**
     * Joins the values with '#' after each one, so {a, b} is stored as "a#b#". Values must not
     * contain '#', or they come back split into more parts. A null or empty array writes nothing
     * and leaves any old value in place. commit writes synchronously on the calling thread.
     */
    public void setSharedPreference(String key, String[] values) {
        String regularEx = "#";
        String str = "";
        SharedPreferences sp = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        if (values != null && values.length > 0) {
            for (String value : values) {
                str += value;
                str += regularEx;
            }
            SharedPreferences.Editor et = sp.edit();
            et.putString(key, str);
            et.commit();
        }
    }


}
