/*
 * Fills rows for a list of GuidingPatientNavigationInfo entries. Each row shows the entry's name
 * and icon, a white1 background for the clicked position and gray2 for every other row, and a
 * check mark when checked is set. The clicked position is stored in the adapter by
 * setClickPosition, and rows read it only when they are next drawn.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.android.babyone.model.GuidingPatientNavigationInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class GuidingPatientNavigationDataListAdapter extends BaseAdapter {

    private Context mContext;
    private ViewHolder mViewHolder;
    /**
     * Public, so callers may change the list directly; a null list passed in becomes an empty
     * ArrayList.
     */
    public List<GuidingPatientNavigationInfo> mDataList;
    /**
     * -1 highlights no row. setClickPosition only stores the value, so rows already on screen
     * change colour only after the list redraws, for example through notifyDataSetChanged.
     */
    private int mInt_ClickPosition = -1;

    public GuidingPatientNavigationDataListAdapter(Context context, List<GuidingPatientNavigationInfo> dataList) {
        mContext = context;
        mDataList = dataList == null ? new ArrayList<GuidingPatientNavigationInfo>() : dataList;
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

    public void setClickPosition(int clickPosition) {
        mInt_ClickPosition = clickPosition;
    }

    public int getClickPosition() {
        return mInt_ClickPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GuidingPatientNavigationInfo dataModel = mDataList.get(position);

        // Rows are inflated once and then reused through the ViewHolder kept in the tag; the view
        // ids come from the chat library R class.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_guiding_patient_navigation_info_sectioned_left_list_item, null);
            mViewHolder.mRL_Item = (RelativeLayout) convertView.findViewById(com.android.chatlib.R.id.mRL_Item);
            mViewHolder.mIv_Icon = (ImageView) convertView.findViewById(com.android.chatlib.R.id.mIv_Icon);
            mViewHolder.mTv_Name = (TextView) convertView.findViewById(com.android.chatlib.R.id.mTv_Name);
            mViewHolder.mIv_Checked = (ImageView) convertView.findViewById(com.android.chatlib.R.id.mIv_Checked);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        if (dataModel != null) {
            mViewHolder.mTv_Name.setText(dataModel.name);
            // The icon goes to Glide as an Integer, which Glide loads as a drawable resource id;
            // the default avatar shows while loading and on failure.
            Glide
                    .with(mContext)
                    .load(Integer.valueOf(dataModel.icon))
                    .placeholder(com.android.chatlib.R.drawable.user_center_default_avatar)
                    .error(com.android.chatlib.R.drawable.user_center_default_avatar)
                    .into(mViewHolder.mIv_Icon);
            // Each bind sets one of the two colours, so a recycled row does not carry over the
            // highlight of the position it showed before.
            if (position == mInt_ClickPosition) {
                mViewHolder.mRL_Item.setBackgroundColor(mContext.getResources().getColor(com.android.chatlib.R.color.white1));
            } else {
                mViewHolder.mRL_Item.setBackgroundColor(mContext.getResources().getColor(com.android.chatlib.R.color.gray2));
            }
            // Visibility is also set both ways on each bind, for the same recycling reason.
            if (dataModel.checked) {
                mViewHolder.mIv_Checked.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mIv_Checked.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout mRL_Item;
        private ImageView mIv_Icon, mIv_Checked;
        private TextView mTv_Name;
    }
}
