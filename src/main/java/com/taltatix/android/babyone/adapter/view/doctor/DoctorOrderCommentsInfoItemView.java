/*
 * Renders one order comment row from a DoctorOrderComments.OrderCommentsList entry, showing the
 * avatar, name, comment text, creation time and a money amount. Unlike the message-center rows,
 * the constructor takes only a context. init inflates the layout and finds the views, and bind
 * fills them from the entry.
 */
package com.taltatix.android.babyone.adapter.view.doctor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonviewlib.adapter.IAdapterView;
import com.android.componentslib.view.RoundImageView;
import com.taltatix.android.babyone.model.DoctorOrderComments;
import com.taltatix.babyone.R;

public class DoctorOrderCommentsInfoItemView extends RelativeLayout implements IAdapterView<DoctorOrderComments.OrderCommentsList> {
    private Context mContext;

    private DoctorOrderComments.OrderCommentsList mDataModel;

    private RelativeLayout mRL_Item;
    private RoundImageView mRIV_Avatar;
    /**
     * Despite its id, bind writes the entry's name into this view.
     */
    private TextView mTv_Mobile;
    private TextView mTv_Content;
    private TextView mTv_Money;
    private TextView mTv_DateTime;

    public DoctorOrderCommentsInfoItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_doctor_comments_view_item, this);
        mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);
        mRIV_Avatar = (RoundImageView) findViewById(R.id.mRIV_Avatar);
        mTv_Mobile = (TextView) findViewById(R.id.mTv_Mobile);
        mTv_Content = (TextView) findViewById(R.id.mTv_Content);
        mTv_Money = (TextView) findViewById(R.id.mTv_Money);
        mTv_DateTime = (TextView) findViewById(R.id.mTv_DateTime);
    }

    @Override
    public void bind(int position, DoctorOrderComments.OrderCommentsList... data) {
        if (data.length > 0) {
            mDataModel = data[0];

            if (null != mDataModel) {
                mRIV_Avatar.setImage(mDataModel.avatar);
                mTv_Mobile.setText(mDataModel.name);

                // Null or empty comments are replaced by a placeholder string resource, so the
                // content line is never left blank.
                if (!TextUtils.isEmpty(mDataModel.comments)) {
                    mTv_Content.setText(mDataModel.comments);
                } else {
                    mTv_Content.setText(getResources().getString(R.string.activity_doctor_detail_content_is_empty));
                }
                mTv_DateTime.setText(DateTimeUtil.getDateTimeToString(mDataModel.ts_createtime));
                // %1$.2f renders mind_money with two decimal places, e.g. 5.5 becomes 5.50, using
                // the default locale's decimal separator; the result fills the money string
                // resource's argument.
                mTv_Money.setText(getResources().getString(R.string.activity_doctor_detail_money, String.format("%1$.2f", mDataModel.mind_money)));
            }

            mRL_Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }


}
