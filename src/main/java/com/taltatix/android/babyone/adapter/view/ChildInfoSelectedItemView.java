/*
 * Shows one child profile row in a picker list and returns the tapped child to the screen that
 * opened the picker. It reuses the row layout of the children list but hides the default label;
 * bind fills in the name, sex icon and age the same way. A tap puts the child's id, name, sex and
 * age description into a result Intent under the public RESULT_DATA keys. It then sets RESULT_OK
 * and finishes the hosting Activity, so the view must be created with an Activity context.
 */
package com.taltatix.android.babyone.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.model.ChildInfo;
import com.taltatix.babyone.R;

/**
 * 选择宝宝信息的itemView
 */
public class ChildInfoSelectedItemView extends RelativeLayout implements IAdapterView<ChildInfo> {
    private RelativeLayout mLLV_ChildInfo;
    /**
     * Record from the last bind, read by the click listener at tap time.
     */
    private ChildInfo mDataModel;
    private ImageView childSexImageView;// 性别
    private TextView childNameTextView;// 名字
    private TextView childAgeTextView;// 出生年龄
    private TextView setDefaultTextView;

    /** 宝宝姓名 */
    public static final String RESULT_DATA_NAME = "RESULT_DATA_NAME";
    /** 宝宝id */
    public static final String RESULT_DATA_ID = "RESULT_DATA_ID";
    /** 宝宝性别 */
    public static final String RESULT_DATA_SEX = "RESULT_DATA_SEX";
    /** 宝宝出生年龄 描述 */
    public static final String RESULT_DATA_AGE = "RESULT_DATA_AGE";

    private Context mContext;

    public ChildInfoSelectedItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Same layout as the children list row; bind hides the set-default label inside it.
        inflate(getContext(), R.layout.view_child_info_listview_item, this);
        mLLV_ChildInfo = (RelativeLayout) findViewById(R.id.mLLV_ChildInfo);
        childSexImageView = (ImageView) findViewById(R.id.child_info_sex_imageView);
        childNameTextView = (TextView) findViewById(R.id.child_info_name_textView);
        childAgeTextView = (TextView) findViewById(R.id.child_info_age_textView);
        setDefaultTextView = (TextView) findViewById(R.id.set_default_textView);

    }

    @Override
    public void bind(int position, ChildInfo... t) {
        if (t.length > 0) {
            mDataModel = t[0];
            if (mDataModel != null) {
                // GONE rather than INVISIBLE, so the hidden label takes no space in the picker
                // row.
                setDefaultTextView.setVisibility(View.GONE);

                childNameTextView.setText(mDataModel.child_name);
                // child_sex 0 selects the female icon; any other value selects the male one.
                if (mDataModel.child_sex == 0) {
                    childSexImageView.setBackgroundResource(R.drawable.ic_sex_woman);
                }
                else {
                    childSexImageView.setBackgroundResource(R.drawable.ic_sex_man);
                }
                childAgeTextView.setText("（" + mDataModel.child_age + "）");

                mLLV_ChildInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 返回用户选择的宝宝信息并关闭界面
                        Intent intent = new Intent();
                        // The caller reads these extras with the matching RESULT_DATA constants
                        // and must use a getter that matches each field's type.
                        intent.putExtra(RESULT_DATA_ID, mDataModel.child_id); // id
                        intent.putExtra(RESULT_DATA_NAME, mDataModel.child_name); // 姓名
                        intent.putExtra(RESULT_DATA_SEX, mDataModel.child_sex); // 性别
                        intent.putExtra(RESULT_DATA_AGE, mDataModel.child_age); // 年龄的描述
                        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                        ((Activity) mContext).finish();
                    }
                });
            }
        }
    }
}
