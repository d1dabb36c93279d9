/*
 * Renders one doctor message-center row for a comment notice held in a
 * GetMessageCenterDataList.MessageDataList entry. The constructor stores the context, adapter and
 * list and calls init, which inflates the row layout and looks up its views. bind then fills those
 * views and attaches the click handler. The entry's content is a JSON string whose "Content" field
 * holds JSON as text, so bind parses twice to reach Patient and Comments. The click handler parses
 * only the outer object, to read DataID and open DoctorMessageCenter_CommentsActivity with it.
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
import com.taltatix.android.babyone.activity.doctor.DoctorMessageCenter_CommentsActivity;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorMessageCenterData_CommentsInfoItemView extends RelativeLayout implements IAdapterView<GetMessageCenterDataList.MessageDataList> {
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
     * Patient name and comment text from the nested JSON; both are assigned only when the two keys
     * are present and not JSON null.
     */
    private String mStr_Patient;
    private String mStr_Comments;

    public DoctorMessageCenterData_CommentsInfoItemView(Context context, BaseAdapter adapter, List<GetMessageCenterDataList.MessageDataList> dataList) {
        super(context);
        mContext = context;
        mAdapter = adapter;
        mDataList = dataList;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_doctor_message_center_comments_list_item, this);
        // mRL_Item and mTv_Title are resolved through com.android.chatlib.R while the rest use the
        // app's R, so the inflated layout must carry views under those ids.
        mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);
        mIv_Number = (ImageView) findViewById(R.id.mIv_Number);
        mTv_Title = (TextView) findViewById(com.android.chatlib.R.id.mTv_Title);
        mTv_Content = (TextView) findViewById(R.id.mTv_Content);
        mTv_DateTime = (TextView) findViewById(R.id.mTv_DateTime);
    }

    @Override
    public void bind(int position, GetMessageCenterDataList.MessageDataList... data) {
        // A call with no entries changes neither the views nor the click handler.
        if (data.length > 0) {
            mDataModel = data[0];
            if (null != mDataModel) {
                try
                {
                    // A malformed content string, or a nested Content that is not JSON, throws
                    // JSONException; the catch only skips the content text, so the title and time
                    // below are still set.
                    JSONObject jsonObject = new JSONObject(mDataModel.content);
                    if (!jsonObject.isNull("Content"))
                    {
                        // The nested JSON arrives as a string, hence getString and then a second
                        // parse; e.g. Content "{\"Patient\":\"P1\",\"Comments\":\"Good\"}" shows
                        // 患者[P1]:Good.
                        JSONObject jsonMind = new JSONObject(jsonObject.getString("Content"));
                        if (!jsonMind.isNull("Patient") && !jsonMind.isNull("Comments"))
                        {
                            mStr_Patient = jsonMind.getString("Patient");
                            mStr_Comments = jsonMind.getString("Comments");
                            mTv_Content.setText("患者[" + mStr_Patient + "]:" + mStr_Comments);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                mTv_Title.setText(getResources().getString(R.string.activity_doctor_message_center_item102));
                mTv_DateTime.setText(DateTimeUtil.getDateTimeToString(mDataModel.ts_createtime));
            }

            // The handler reads mDataModel when it runs, so it acts on the entry from this view's
            // latest bind.
            mRL_Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty or null content does nothing; otherwise DataID is read from the outer
                    // object, not the nested Content, and passed as EXTRA_DATA_ID.
                    if (!TextUtils.isEmpty(mDataModel.content)) {
                        try {
                            JSONObject jsonObject = new JSONObject(mDataModel.content);
                            if (!jsonObject.isNull("DataID")) {
                                String strCommentsID = jsonObject.getString("DataID");
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("EXTRA_DATA_ID", strCommentsID);
                                IntentUtil.newIntent(mContext, DoctorMessageCenter_CommentsActivity.class, map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


}
