/*
 * Lists province or area entries by name in a popup menu and marks at most one row, chosen by
 * position, as selected. The selected position lives in the adapter, and getView compares each row
 * against it to show or hide a separate selected layout. The name is written both to the plain
 * text and to the selected layout's text. refresh and the add methods change the list passed to
 * the constructor and then redraw.
 */
package com.taltatix.android.babyone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.android.babyone.model.ProvCityAreaData;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class ProvPopupMenuListAdapter extends BaseAdapter {
    Activity mActivity;
    List<ProvCityAreaData> mDataList;
    private ViewHolder mViewHolder = null;
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int mInt_ClickPosition = -1;
    LayoutInflater inflater;

    public ProvPopupMenuListAdapter(Activity activity,
                                    List<ProvCityAreaData> dataList) {
        mActivity = activity;
        mDataList = dataList;
        inflater = LayoutInflater.from(mActivity);
    }

    public class ViewHolder {
        private RelativeLayout mRL_Item;
        private TextView mTv_Text;
        private RelativeLayout mRL_Selected;
        private TextView mTv_Name_Selected;
    }

    @Override
    public int getCount() {
        // Needs the non-null list given to the constructor.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated only when no recycled view is available; a recycled view brings its
        // ViewHolder from the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.view_prov_popup_menu_item, null);
            mViewHolder.mTv_Text = (TextView) convertView
                    .findViewById(com.android.chatlib.R.id.mTv_Text);
            mViewHolder.mTv_Name_Selected = (TextView) convertView
                    .findViewById(R.id.mTv_Text_Selected);
            mViewHolder.mRL_Selected = (RelativeLayout) convertView
                    .findViewById(R.id.mRL_Selected);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ProvCityAreaData model = mDataList.get(position);
        if (model != null) {
            mViewHolder.mTv_Text.setText(model.name);
            mViewHolder.mTv_Name_Selected.setText(model.name);
            // For example, after setClickPosition(2), row 2 shows the selected layout and every
            // other row hides it.
            if (position == mInt_ClickPosition) {
                mViewHolder.mRL_Selected
                        .setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mRL_Selected.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public void setClickPosition(int position) {
        // Stores the position only, so the rows change only after notifyDataSetChanged or one of
        // the list methods below runs.
        mInt_ClickPosition = position;
    }

    public int getClickPosition() {
        return mInt_ClickPosition;
    }

    public void refresh(List<ProvCityAreaData> dataList) {
        // Clears and refills the same list instance, so the caller's list changes too, and the
        // selected position is kept. Passing that same list object here would leave it empty,
        // because clear runs before addAll.
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void add(ProvCityAreaData dataList) {
        // Appends to the end of the list, so existing positions and the selected position still
        // point at the same rows.
        mDataList.add(dataList);
        notifyDataSetChanged();
    }

    public void add(ArrayList<ProvCityAreaData> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

}
