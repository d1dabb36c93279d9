/*
 * Renders one system notice row from a GetMessageCenterDataList.MessageDataList entry. init
 * inflates the system row layout and finds the title, content and time views. bind reads the
 * Content field of the entry's content JSON and shows it, then sets the title and the formatted
 * creation time. The Content text is also kept in a field that the click handler checks.
 */
package com.taltatix.android.babyone.adapter.view.doctor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonviewlib.adapter.IAdapterView;
import com.android.componentslib.view.RoundImageView;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;
import com.taltatix.babyone.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorMessageCenterData_SystemItemView extends RelativeLayout implements IAdapterView<GetMessageCenterDataList.MessageDataList> {
    private Context mContext;
    private BaseAdapter mAdapter;
    private List<GetMessageCenterDataList.MessageDataList> mDataList;

    private GetMessageCenterDataList.MessageDataList mDataModel;
    private RelativeLayout mRL_Item;
    private RoundImageView mRIV_Avatar;
    private TextView mTv_Content;
    private TextView mTv_DateTime;
    private TextView mTv_Title;

    /**
     * Text of the Content field from the latest successful parse, kept so the click handler can
     * read it.
     */
    private String mStr_Content;

    public DoctorMessageCenterData_SystemItemView(Context context, BaseAdapter adapter, List<GetMessageCenterDataList.MessageDataList> dataList) {
        super(context);
        mContext = context;
        mAdapter = adapter;
        mDataList = dataList;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_message_center_system_list_item, this);
        mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);
        mTv_Title = (TextView) findViewById(com.android.chatlib.R.id.mTv_Title);
        mTv_Content = (TextView) findViewById(R.id.mTv_Content);
        mTv_DateTime = (TextView) findViewById(R.id.mTv_DateTime);
    }

    @Override
    public void bind(int position, GetMessageCenterDataList.MessageDataList... data) {
        if (data.length > 0) {
            mDataModel = data[0];
            if (null != mDataModel) {
                try
                {
                    // A malformed content string throws JSONException, which is printed; the title
                    // and time below are still set.
                    JSONObject jsonObject = new JSONObject(mDataModel.content);
                    if (!jsonObject.isNull("Content"))
                    {
                        // Unlike the comment and mind rows, Content is shown as plain text and not
                        // parsed again; e.g. {"Content":"Hello"} shows Hello.
                        mStr_Content = jsonObject.getString("Content");
                        mTv_Content.setText(mStr_Content);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // The title comes from a fixed string resource and is set for every non-null
                // entry, whether or not parsing succeeded.
                mTv_Title.setText(getResources().getString(R.string.activity_doctor_message_center_item100));
                mTv_DateTime.setText(DateTimeUtil.getDateTimeToString(mDataModel.ts_createtime));
            }

            mRL_Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mStr_Content)) {

                    }
                }
            });
        }
    }


}
