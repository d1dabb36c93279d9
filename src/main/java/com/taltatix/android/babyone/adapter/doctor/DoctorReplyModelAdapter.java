/*
 * Shows a doctor's reply templates in a list, one row per ReplyModelInfo, and turns taps on a row
 * into either picking or editing. When built with mExtraDataType 1, a row tap hands the template
 * content back to the host activity as its result and closes it, and the pin label is hidden. With
 * any other value, a tap opens EditDoctorReplyModelActivity for that template. The pin label asks
 * AppService to make the template the default and then has the host reload. A long press offers a
 * delete dialog; on success the item is removed from the shared list and the list is redrawn.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.componentslib.view.SelectDialog;
import com.taltatix.android.babyone.activity.EditDoctorReplyModelActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorReplyModelActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ReplyModelInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorReplyModelAdapter extends BaseAdapter {
    /**
     * Holds the row most recently bound in getView; the click listeners read the data captured for
     * each row, not this field.
     */
    private ViewHolder holder;
    private Activity mActivity;
    private List<ReplyModelInfo> mDataList;
    private LayoutInflater inflater ;
    /**
     * 1 selects picker mode (return the content and finish); any other value, including the
     * default 0 left by the two-argument constructor, selects edit mode.
     */
    private  int mExtraDataType;


    public DoctorReplyModelAdapter(Activity activity, List<ReplyModelInfo> dataList) {
        mActivity = activity;
        // A null list becomes an empty one, so getView never sees null. A non-null list is kept by
        // reference, so removals made here are visible to the caller.
        mDataList = dataList == null ? new ArrayList<ReplyModelInfo>() : dataList;
        inflater=LayoutInflater.from(mActivity);
    }

    public DoctorReplyModelAdapter(Activity activity, List<ReplyModelInfo> dataList,int type) {
        mActivity = activity;
        mDataList = dataList == null ? new ArrayList<ReplyModelInfo>() : dataList;
        inflater=LayoutInflater.from(mActivity);
        mExtraDataType = type;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binds a new or recycled row to the template at this position. The listeners are set
        // again on every bind, so a recycled row acts on its current data and not on what it
        // showed before.
        final ReplyModelInfo data = mDataList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_doctor_reply_model, null);
            holder.mItemReplyModelLayout = (RelativeLayout) convertView.findViewById(R.id.item_reply_model_layout);
            holder.mItemReplyModelTextView = (TextView) convertView.findViewById(R.id.item_reply_model_name_textView);
            holder.mItemReplyModelTopTextView = (TextView) convertView.findViewById(R.id.item_set_top_textView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mItemReplyModelTextView.setText(data.title);

        // is_default 1 marks the pinned template and gets red label text; any other value gets the
        // blue label that offers pinning.
        if(data.is_default == 1){
            holder.mItemReplyModelTopTextView.setText("已置顶");
            holder.mItemReplyModelTopTextView.setTextColor(Color.RED);
        }else{
            holder.mItemReplyModelTopTextView.setText("置顶");
            holder.mItemReplyModelTopTextView.setTextColor(Color.parseColor("#2acefa"));
        }
        // In picker mode the label is hidden after being filled, so pinning cannot be started from
        // there.
        if (mExtraDataType == 1) {
            holder.mItemReplyModelTopTextView.setVisibility(View.GONE);
        }
         //设置模板置顶
        holder.mItemReplyModelTopTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-null result with resultCode 0 triggers a reload. The host activity
                // must be a DoctorReplyModelActivity, or the cast in the callback throws
                // ClassCastException.
                AppService.getInstance().setDefaultDoctorReplyTemplateAsync(data.id, new IAsyncCallback<ApiResult>() {
                    @Override
                    public void onComplete(ApiResult apiResult) {

                        if(apiResult != null && apiResult.resultCode == 0){
                           //刷新界面
                            ((DoctorReplyModelActivity) mActivity).getDoctorReplyTemplateInfo();

                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });

            }
        });

        holder.mItemReplyModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In picker mode the content goes back under the key contentMessage with
                // RESULT_OK, and finishing the activity delivers it to whoever started it for a
                // result.
                if (mExtraDataType == 1) {
                    Intent i = new Intent();
                    i.putExtra("contentMessage", data.content);
                    mActivity.setResult(mActivity.RESULT_OK, i);
                    mActivity.finish();
                } else {
                    // In edit mode the id, title and content are passed so the editor can prefill
                    // them. 11053 is the request code the host sees when the editor returns.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("REPLY_MODEL_ID", data.id);
                    params.put("FROM_TYPE", "editReplyModel");
                    params.put("REPLY_MODEL_TITLE", data.title);
                    params.put("REPLY_MODEL_CONTENT", data.content);
                    IntentUtil.newIntentForResult(mActivity, EditDoctorReplyModelActivity.class, params ,11053);
                }

            }
        });
        holder.mItemReplyModelLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                 // The dialog offers a single entry, delete, so index 0 is the only choice
                 // handled.
                 List<String> leftBtnStrs = new ArrayList<>();
                leftBtnStrs.add(mActivity.getString(R.string.common_text_delete));

                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        switch (i) {
                            case 0://点击删除事件
                                AppService.getInstance().deleteDoctorReplyTemplateAsync(data.id, new IAsyncCallback<ApiResult>() {
                                    @Override
                                    public void onComplete(ApiResult apiResult) {
                                        if (apiResult != null && apiResult.resultCode == 0) {
                                            // Removes this item through List.remove(Object) rather
                                            // than by the position captured at bind time, then
                                            // redraws.
                                            mDataList.remove(data);
                                            notifyDataSetChanged();
                                            Toast.makeText(mActivity,mActivity.getString(R.string.common_text_delete_succssed),Toast.LENGTH_SHORT).show();

                                        } else{
                                            // A null result shows the failure text with an empty
                                            // message in place of resultMsg.
                                            Toast.makeText(mActivity, mActivity.getString(R.string.common_text_delete_fail, apiResult == null ? "" : apiResult.resultMsg), Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        Toast.makeText(mActivity,mActivity.getString(R.string.common_text_server_inner_error),Toast.LENGTH_SHORT).show();

                                    }
                                });
                                break;
                        }

                    }
                }, leftBtnStrs);

                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            }
        });
        return convertView;
    }
    private class ViewHolder{
        private RelativeLayout mItemReplyModelLayout;//模板布局
        private TextView mItemReplyModelTextView;//模板名称
        private TextView mItemReplyModelTopTextView;//置顶文字

    }

    /**
     * Builds and shows a SelectDialog with the given entries and listener, and returns it so a
     * caller can keep or dismiss it.
     */
    protected SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> leftBtnStrs ) {
        SelectDialog pictureSelectDialog = new SelectDialog(mActivity, com.android.chatlib.R.style.transparentFrameWindowStyle, listener, leftBtnStrs);
        pictureSelectDialog.show();
        return pictureSelectDialog;
    }


}
