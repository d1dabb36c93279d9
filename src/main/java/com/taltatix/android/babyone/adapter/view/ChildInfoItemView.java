/*
 * Shows one child profile row in the user's children list and performs actions on it. The
 * constructor receives the list and adapter that own the row, so a successful delete can remove
 * the record and refresh the list in place. bind fills in the name, sex icon, age and default
 * label, then installs three handlers. Tapping the label asks the server to make this child the
 * default, tapping the row opens the edit screen, and a long press offers a delete dialog. The
 * handlers cast the Context to Activity, and the label handler casts it to MyChildInfoActivity, so
 * the view must be created with that activity.
 */
package com.taltatix.android.babyone.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonviewlib.adapter.IAdapterView;
import com.android.componentslib.view.SelectDialog;
import com.taltatix.android.babyone.activity.ChildInfoActivity;
import com.taltatix.android.babyone.activity.MyChildInfoActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ChildInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildInfoItemView extends RelativeLayout implements IAdapterView<ChildInfo> {
    private RelativeLayout mLLV_ChildInfo;
    private ChildInfo mDataModel;

    private ImageView childSexImageView;// 性别
    private TextView childNameTextView;// 名字
    private TextView childAgeTextView;// 出生年龄
    private TextView setDefaultTextView;

    private Context mContext;
    /**
     * The same list instance the caller passes in. Removing mDataModel from it and then calling
     * notifyDataSetChanged on mAdapter is how a deleted child disappears from the screen.
     */
    private List<ChildInfo> mDataList;
    private BaseAdapter mAdapter;

    public ChildInfoItemView(Context context, List<ChildInfo> dataList, BaseAdapter adapter) {
        super(context);
        mContext = context;
        mDataList = dataList;
        mAdapter = adapter;

        init();
    }

    private void init() {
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
                childNameTextView.setText(mDataModel.child_name);
                // child_sex 0 selects the female icon; any other value selects the male one.
                if (mDataModel.child_sex == 0) {
                    childSexImageView.setBackgroundResource(R.drawable.ic_sex_woman);
                }
                else {
                    childSexImageView.setBackgroundResource(R.drawable.ic_sex_man);
                }
                // child_age is shown as given, inside full-width parentheses.
                childAgeTextView.setText("（" + mDataModel.child_age + "）");
                // child_default 0 shows the gray "set as default" prompt; any other value shows
                // the pink default badge. The label stays clickable in both states.
                if (mDataModel.child_default == 0) {
                    this.setDefaultTextView.setTextColor(Color.parseColor("#818181"));
                    this.setDefaultTextView.setText("设为默认");
                }
                else {
                    this.setDefaultTextView.setTextColor(Color.parseColor("#ffa0a4"));
                    this.setDefaultTextView.setText("默认宝宝");
                }
                
                this.setDefaultTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is disabled while the request runs so repeated taps do not
                        // send duplicate requests. It is re-enabled once the request completes or
                        // fails.
                        setDefaultTextView.setEnabled(false);
                        AppService.getInstance().setUserDefaultChildAsync((int) mDataModel.child_id, new IAsyncCallback<ApiResult>() {
                            @Override
                            public void onComplete(ApiResult result) {
                                setDefaultTextView.setEnabled(true);
                                // On resultCode 0, the cached current user's default id is updated
                                // locally and the owning activity is asked to reload its data. Any
                                // other result, or an error, only re-enables the label.
                                if (result != null && result.resultCode == 0) {
                                    AppService.getInstance().getCurrentUser().child_default_id = (int) (mDataModel.child_id);
                                    ((MyChildInfoActivity) mContext).getDataListInfo();
                                }
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                setDefaultTextView.setEnabled(true);
                            }
                        });
                    }
                });
                

                mLLV_ChildInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> hashMaps = new HashMap<>();
                        // Together with the full set of profile fields, this lets the child-info
                        // screen open prefilled with this child's data.
                        hashMaps.put("EXTRA_DATA_OPERATION_TYPE", 2); // 编辑类型
                        hashMaps.put("EXTRA_DATA_ID", mDataModel.child_id); // ID
                        hashMaps.put("EXTRA_DATA_NAME", mDataModel.child_name);// 姓名
                        hashMaps.put("EXTRA_DATA_SEX", mDataModel.child_sex);// 性别
                        hashMaps.put("EXTRA_DATA_BIRTHDAY", mDataModel.child_birthday);// 出生日期
                        hashMaps.put("EXTRA_DATA_WEIGHT", mDataModel.child_weight);// 体重
                        hashMaps.put("EXTRA_DATA_HEIGHT", mDataModel.child_height);// 身长
                        hashMaps.put("EXTRA_DATA_BLOOD_TYPE", mDataModel.child_blood_type);// 血型
                        hashMaps.put("EXTRA_DATA_MEDICAL_HISTORY", mDataModel.child_medical_history);// 病史
                        hashMaps.put("EXTRA_DATA_ALLERGIC_HISTORY", mDataModel.child_allergic_history);// 过敏史
                        hashMaps.put("EXTRA_DATA_FAMILY_HISTORY", mDataModel.child_family_history);// 家族遗传病史

                        // Started for a result, with request code 0, from the hosting activity.
                        IntentUtil.newIntentForResult((Activity) mContext, ChildInfoActivity.class, hashMaps, 0);
                    }
                });

                // Returning true consumes the long press, so the ordinary click does not also fire
                // when the finger lifts.
                mLLV_ChildInfo.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        deleteData(mDataModel.child_id);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Offers a one-item menu. Only position 0 triggers the server delete, and nothing changes
     * locally until the server reports success.
     */
    private void deleteData(final long child_id) {
        List<String> names = new ArrayList<>();
        names.add(mContext.getString(R.string.common_text_delete));

        // item 事件
        SelectDialog.SelectDialogListener listener = new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                switch (position) {
                    case 0: // 删除
                        AppService.getInstance().deleteChildAsync(child_id, new IAsyncCallback<ApiResult>() {
                            @Override
                            public void onComplete(ApiResult result) {
                                if (result != null && result.resultCode == 0) {
                                    Toast.makeText(mContext, mContext.getString(R.string.common_text_delete_succssed),
                                            Toast.LENGTH_SHORT).show();
                                    // Deleting the default child resets the cached user's default
                                    // id to 0 and clears its age image.
                                    if (mDataModel.child_default == 1) {
                                        AppService.getInstance().getCurrentUser().child_age_image = "";
                                        AppService.getInstance().getCurrentUser().child_default_id = 0;
                                    }
                                    // 刷新界面
                                    mDataList.remove(mDataModel);
                                    // The record was removed from the shared list by
                                    // List.remove(Object), so the adapter redraws without it.
                                    mAdapter.notifyDataSetChanged();
                                }
                                else {
                                    // result may be null on this path, in which case an empty
                                    // string fills the message's format argument.
                                    Toast.makeText(mContext, mContext.getString(R.string.common_text_delete_fail,
                                            result != null ? result.resultMsg : ""),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                // An error shows a generic server message and leaves the list
                                // unchanged.
                                Toast.makeText(mContext, mContext.getString(R.string.common_text_server_inner_error), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                        break;
                }
            }
        };

        showDialog(listener, names);
    }

    /** dialog */
    protected SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        // Builds the menu on the hosting activity with a transparent frame style and shows it
        // immediately.
        SelectDialog menuDialog = new SelectDialog((Activity) mContext,
                com.android.chatlib.R.style.transparentFrameWindowStyle, listener, names);
        menuDialog.show();
        return menuDialog;
    }
}
