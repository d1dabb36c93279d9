/*
 * Binds a list of HospitalDepartmentInfo entries to popup menu rows, showing each entry's
 * department_name in one TextView. The adapter keeps the caller's list object itself rather than a
 * copy, so refresh and both add overloads change that list in place and then call
 * notifyDataSetChanged to redraw. getView reuses recycled rows through a ViewHolder stored as the
 * row's tag.
 */
package com.taltatix.android.babyone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltatix.android.babyone.model.HospitalDepartmentInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class HospitalDepartmentInfoPopupMenuListAdapter extends BaseAdapter {
    /**
     * The caller's own list; refresh clears it, so any other code holding the same list sees it
     * emptied and refilled.
     */
    List<HospitalDepartmentInfo> mDataList;
    Activity mActivity;
    LayoutInflater inflater;

    public HospitalDepartmentInfoPopupMenuListAdapter(Activity activity, List<HospitalDepartmentInfo> dataList) {
        mActivity = activity;
        mDataList = dataList;
        inflater = LayoutInflater.from(activity);
    }

    public class ViewHolder {
        TextView mTv_Text;
    }

    @Override
    public int getCount() {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // A row is inflated and its TextView looked up only when no recycled row is offered;
            // later binds read the holder back from the tag.
            convertView = inflater.inflate(
                    R.layout.view_hospital_department_info_popup_menu_item, null);

            viewHolder = new ViewHolder();
            viewHolder.mTv_Text = (TextView) convertView
                    .findViewById(R.id.mTv_Text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When the entry is null the text is left unchanged, so a recycled row keeps showing its
        // previous department name.
        HospitalDepartmentInfo model = mDataList.get(position);
        if (model != null) {
            viewHolder.mTv_Text.setText(model.department_name);
        }
        return convertView;
    }

    /**
     * Replaces the contents in place with clear then addAll, and redraws once after both steps.
     */
    public void refresh(List<HospitalDepartmentInfo> data) {
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void add(HospitalDepartmentInfo data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public void add(ArrayList<HospitalDepartmentInfo> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }
}
