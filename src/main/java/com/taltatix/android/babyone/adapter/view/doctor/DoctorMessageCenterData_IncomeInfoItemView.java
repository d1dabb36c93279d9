/*
 * Renders one income notice row from a MessageCenterData entry. Unlike the other message rows,
 * this entry's Content is a flat JSON object rather than nested JSON text. init inflates the
 * income layout and finds the views. bind sets the title, a readable text for Content, the
 * formatted CreateTime and an unread marker, then attaches click and long-click handlers. A click
 * parses Content again and, when both Money and Name are non-empty, opens
 * DoctorMessageCenter_IncomeActivity with them as extras.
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
import com.taltatix.android.babyone.activity.doctor.DoctorMessageCenter_IncomeActivity;
import com.taltatix.android.babyone.model.MessageCenterData;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorMessageCenterData_IncomeInfoItemView extends RelativeLayout implements IAdapterView<MessageCenterData> {
    private Context mContext;
    private BaseAdapter mAdapter;
    private List<MessageCenterData> mDataList;

    private MessageCenterData mDataModel;
    private RelativeLayout mRL_Item;
    private RelativeLayout mRL_ItemRight;
    private ImageView mIv_Number;
    private TextView mTv_Content;
    private TextView mTv_DateTime;
    private TextView mTv_Title;

    public DoctorMessageCenterData_IncomeInfoItemView(Context context, BaseAdapter adapter, List<MessageCenterData> dataList) {
        super(context);
        mContext = context;
        mAdapter = adapter;
        mDataList = dataList;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_doctor_message_center_income_list_item, this);
        mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);
        mIv_Number = (ImageView) findViewById(R.id.mIv_Number);
        mTv_Title = (TextView) findViewById(com.android.chatlib.R.id.mTv_Title);
        mTv_Content = (TextView) findViewById(R.id.mTv_Content);
        mTv_DateTime = (TextView) findViewById(R.id.mTv_DateTime);
    }

    @Override
    public void bind(int position, MessageCenterData... data) {
        if (data.length > 0) {
            mDataModel = data[0];
            if (null != mDataModel) {
                mTv_Title.setText(getResources().getString(R.string.activity_doctor_message_center_item103));
                // Content is the JSON the click handler reads. When it holds both "Name" and
                // "Money" the row shows them, for example Name "Li" and Money "20" gives
                // 收到[Li] 20元; any other content is shown as it is.
                mTv_Content.setText(mDataModel.Content);
                try {
                    // The catch sits inside the null check, so a failed parse only skips the
                    // formatted text, and the date and unread marker below are still set.
                    JSONObject jsonObject = new JSONObject(mDataModel.Content);
                    if (!jsonObject.isNull("Name") && !jsonObject.isNull("Money")) {
                        mTv_Content.setText("收到[" + jsonObject.getString("Name") + "] " + jsonObject.getString("Money") + "元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mTv_DateTime.setText(DateTimeUtil.getDateTimeToString(mDataModel.CreateTime));
                // IsReaded 0 shows mIv_Number as the unread marker; any other value hides it with
                // GONE, so it takes no space in the row.
                if (mDataModel.IsReaded == 0) {
                    mIv_Number.setVisibility(VISIBLE);
                } else {
                    mIv_Number.setVisibility(GONE);
                }
            }

            mRL_Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both start empty, so a key that is missing or JSON null leaves its value
                    // empty and blocks the navigation below.
                    String strMoney = "";
                    String strName = "";
                    try {
                        // Content is parsed again on each click rather than reusing bind's result,
                        // and mDataModel is read at click time, so the entry from the latest bind
                        // is used.
                        JSONObject jsonObject = new JSONObject(mDataModel.Content);
                        if (!jsonObject.isNull("Money")) {
                            strMoney = jsonObject.getString("Money");
                        }
                        if (!jsonObject.isNull("Name")) {
                            strName = jsonObject.getString("Name");
                        }
                        // e.g. {"Name":"A","Money":"20"} opens the income screen with both extras,
                        // while {"Money":"20"} alone does nothing.
                        if (!TextUtils.isEmpty(strMoney) && !TextUtils.isEmpty(strName)) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("EXTRA_DATA_MONEY", strMoney);
                            map.put("EXTRA_DATA_NAME", strName);
                            IntentUtil.newIntent(mContext, DoctorMessageCenter_IncomeActivity.class, map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Returning true consumes the long press, so releasing after it does not also fire the
            // click handler above.
            mRL_Item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }


}
