/*
 * Shows one order comment as a row in an adapter-driven list. The constructor inflates the row
 * layout into this RelativeLayout and caches its child views. Then bind fills those views from the
 * first model it is given. The display name uses the mobile number if present and the user name
 * otherwise. An empty comment is replaced by a placeholder string. The money value is shown with
 * two decimals, and the creation time is formatted by DateTimeUtil.
 */
package com.taltatix.android.babyone.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonviewlib.adapter.IAdapterView;
import com.android.componentslib.view.RoundImageView;
import com.taltatix.android.babyone.model.OrderComments;
import com.taltatix.babyone.R;

public class OrderCommentsInfoItemView extends RelativeLayout implements IAdapterView<OrderComments.OrderCommentsList> {

    private RelativeLayout mRL_Item;
    private RoundImageView mRIV_Avatar;
    private TextView mTv_UserName;
    private TextView mTv_Content;
    private TextView mTv_Money;
    private TextView mTv_DateTime;

    private OrderComments.OrderCommentsList mDataModel;
    private Context mContext;

    public OrderCommentsInfoItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_order_comments_view_item, this);
        // This ID comes from the chatlib R class, not the app's. If the inflated layout has no
        // view with this ID, the field stays null and the setOnClickListener call in bind throws.
        mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);
        mRIV_Avatar = (RoundImageView) findViewById(R.id.mRIV_Avatar);
        mTv_UserName = (TextView) findViewById(R.id.mTv_UserName);
        mTv_Content = (TextView) findViewById(R.id.mTv_Content);
        mTv_Money = (TextView) findViewById(R.id.mTv_Money);
        mTv_DateTime = (TextView) findViewById(R.id.mTv_DateTime);
    }

    @Override
    public void bind(int position, OrderComments.OrderCommentsList... models) {
        // Only models[0] is used and any further models are ignored. With an empty array, or a
        // null first model, the text views keep whatever an earlier bind put there.
        if (models.length > 0) {
            mDataModel = models[0];
            if (mDataModel != null) {
                mRIV_Avatar.setImage(mDataModel.user_avatar, R.drawable.default_patient_avatar);
                // TextUtils.isEmpty treats both null and "" as empty, so a null mobile also falls
                // back to user_name.
                if (!TextUtils.isEmpty(mDataModel.user_mobile)) {
                    mTv_UserName.setText(mDataModel.user_mobile);
                } else {
                    mTv_UserName.setText(mDataModel.user_name);
                }
                if (!TextUtils.isEmpty(mDataModel.comments)) {
                    mTv_Content.setText(mDataModel.comments);
                } else {
                    mTv_Content.setText(getResources().getString(R.string.activity_doctor_detail_content_is_empty));
                }
                // For a mind_money of 12.5 the argument becomes "12.50", which is then inserted
                // into the money string resource. %f needs a floating-point or BigDecimal value,
                // and String.format uses the default locale's decimal separator.
                mTv_Money.setText(getResources().getString(R.string.activity_doctor_detail_money, String.format("%1$.2f", mDataModel.mind_money)));
                mTv_DateTime.setText(DateTimeUtil.getDateTimeToString(mDataModel.ts_createtime));
            }
            mRL_Item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
