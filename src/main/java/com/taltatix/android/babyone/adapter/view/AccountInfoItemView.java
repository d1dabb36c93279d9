/*
 * Renders one account-ledger row in an adapter-driven list. The constructor inflates the row
 * layout once and caches its views. Each bind call repaints those views from an AccountListInfo
 * and replaces the row's click handler. Income and expense rows differ only in color and the sign
 * before the amount. Tapping the row opens the detail screen, with the bound record's fields
 * passed as extras.
 */
package com.taltatix.android.babyone.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.activity.AccountListDetailActivity;
import com.taltatix.android.babyone.model.AccountListInfo;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 账户明细ListView的itemView 收支项目、时间、金额，收入与支出的展示不同
 */
public class AccountInfoItemView extends RelativeLayout implements IAdapterView<AccountListInfo> {
    /**
     * Looked up through another library's resource class, so the inflated row layout must declare
     * an id with that name; otherwise findViewById returns null and setting the click listener in
     * bind throws.
     */
    private RelativeLayout mRL_Item;
    /** 收支项目 */
    private TextView mTv_Subject;
    /** 时间 */
    private TextView mTv_DateTime;
    /** 金额 */
    private TextView mTv_Money;
    /**
     * Holds the record from the most recent bind. The click listener reads it at tap time, so a
     * recycled row always opens the record it was last bound to.
     */
    private AccountListInfo mDataModel;

    private Context mContext;

    public AccountInfoItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's children directly to this RelativeLayout.
        inflate(getContext(), R.layout.view_account_list_info_listview_item, this);
        mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);

        mTv_Subject = (TextView) findViewById(R.id.mTv_Subject);
        mTv_DateTime = (TextView) findViewById(R.id.mTv_DateTime);
        mTv_Money = (TextView) findViewById(R.id.mTv_Money);
    }

    @Override
    public void bind(int position, AccountListInfo... t) {
        // An empty varargs call or a null first element returns early and leaves the views showing
        // whatever the previous bind set.
        if (t.length > 0) {
            mDataModel = t[0];
            if (mDataModel != null) {
                // 设置收支项目
                mTv_Subject.setText(mDataModel.subject_name);
                // 设置时间
                mTv_DateTime.setText(DateTimeUtil.getDateTimeToString(mDataModel.create_time));

                // 设置金额
                // 收入
                if (mDataModel.subject_type == 0) {
                    mTv_Subject.setTextColor(getResources().getColor(com.android.chatlib.R.color.green1));
                    mTv_Money.setTextColor(getResources().getColor(com.android.chatlib.R.color.green1));
                    // Always formatted with two decimals after the sign, so a money value of 12.5
                    // shows as +12.50.
                    mTv_Money.setText("+" + String.format("%1$.2f", Double.valueOf(mDataModel.money)));
                }
                else { // 支出
                    // Any subject_type other than 0 is treated as an expense, shown in black with
                    // a minus sign.
                    mTv_Subject.setTextColor(getResources().getColor(com.android.chatlib.R.color.black));
                    mTv_Money.setTextColor(getResources().getColor(com.android.chatlib.R.color.black));
                    mTv_Money.setText("-" + String.format("%1$.2f", Double.valueOf(mDataModel.money)));
                }

                // A new listener is installed on every bind, replacing the one from the record the
                // row showed before.
                mRL_Item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> hashMaps = new HashMap<>();
                        hashMaps.put("EXTRA_DATA_MONEY", mDataModel.money);
                        hashMaps.put("EXTRA_DATA_SUBJECT", mDataModel.subject_name);
                        hashMaps.put("EXTRA_DATA_DATETIME", mDataModel.create_time);
                        hashMaps.put("EXTRA_DATA_ORDERID", mDataModel.order_id);
                        hashMaps.put("EXTRA_DATA_BALANCE", mDataModel.balance);
                        // The string keys must match the ones the detail screen reads.
                        IntentUtil.newIntent(mContext, AccountListDetailActivity.class, hashMaps);
                    }
                });
            }
        }
    }
}
