/*
 * Renders one message-center row reporting money received from a patient, held in a
 * GetMessageCenterDataList.MessageDataList entry. init inflates the row layout and finds its
 * views. bind parses the entry's content JSON, whose Content field is itself JSON text holding
 * Patient and Money, and fills the text, title and time. Unlike the comment and income rows, the
 * click handler does no parsing: it reuses the Patient and Money strings that bind stored in
 * fields. It opens DoctorMessageCenter_MindActivity only when both of them are non-empty.
 */
package com.taltatix.android.babyone.adapter.view.doctor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.activity.doctor.DoctorMessageCenter_MindActivity;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorMessageCenterData_MindInfoItemView extends RelativeLayout implements IAdapterView<GetMessageCenterDataList.MessageDataList> {
    public static final String DOCTOR_MESSAGE_CENTER_DATA_LIST_UPDATE_ACTION = "com.taltatix.android.babyone.fragment.receiver.action.DOCTOR_MESSAGE_CENTER_DATA_LIST_UPDATE_ACTION";

    private Context mContext;
    private BaseAdapter mAdapter;
    private List<GetMessageCenterDataList.MessageDataList> mDataList;

    private GetMessageCenterDataList.MessageDataList mDataModel;
    private RelativeLayout mRL_Item;
    private ImageView mIv_Number;
    private TextView mTv_Content;
    private TextView mTv_DateTime;
    private TextView mTv_Title;

    /**
     * Written by bind and read by the click handler, which links the two; they are assigned only
     * when both nested keys are present and not JSON null.
     */
    private String mStr_Patient;
    private String mStr_Money;

    public DoctorMessageCenterData_MindInfoItemView(Context context, BaseAdapter adapter, List<GetMessageCenterDataList.MessageDataList> dataList) {
        super(context);
        mContext = context;
        mAdapter = adapter;
        mDataList = dataList;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_doctor_message_center_mind_list_item, this);
        mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);
        mIv_Number = (ImageView) findViewById(R.id.mIv_Number);
        mTv_Title = (TextView) findViewById(com.android.chatlib.R.id.mTv_Title);
        mTv_Content = (TextView) findViewById(R.id.mTv_Content);
        mTv_DateTime = (TextView) findViewById(R.id.mTv_DateTime);
    }

    @Override
    public void bind(int position, GetMessageCenterDataList.MessageDataList... data) {
        if (data.length > 0) {
            mDataModel = data[0];
            if (null != mDataModel) {
                try {
                    // A malformed string throws JSONException, which leaves the fields and text
                    // untouched, but the title and time below are still set.
                    JSONObject jsonObject = new JSONObject(mDataModel.content);
                    if (!jsonObject.isNull("Content")) {
                        // e.g. Content "{\"Patient\":\"P1\",\"Money\":\"50\"}" stores P1 and 50
                        // and shows 收到患者[P1] 50元心意.
                        JSONObject jsonMind = new JSONObject(jsonObject.getString("Content"));
                        if (!jsonMind.isNull("Patient") && !jsonMind.isNull("Money")) {
                            mStr_Patient = jsonMind.getString("Patient");
                            mStr_Money = jsonMind.getString("Money");
                            mTv_Content.setText("收到患者[" + mStr_Patient + "] " + mStr_Money + "元心意");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mTv_Title.setText(getResources().getString(R.string.activity_doctor_message_center_item101));
                mTv_DateTime.setText(DateTimeUtil.getDateTimeToString(mDataModel.ts_createtime));
            }

            mRL_Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both stored strings must be non-empty, so a row whose content lacked either
                    // key opens nothing.
                    if (!TextUtils.isEmpty(mStr_Patient) && !TextUtils.isEmpty(mStr_Money)) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // The patient name travels under EXTRA_DATA_NAME, the same key the income
                        // row uses for its payer name.
                        map.put("EXTRA_DATA_NAME", mStr_Patient);
                        map.put("EXTRA_DATA_MONEY", mStr_Money);
                        IntentUtil.newIntent(mContext, DoctorMessageCenter_MindActivity.class, map);
                    }
                }
            });
        }
    }


}
