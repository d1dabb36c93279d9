/*
 * Lists ProvCityAreaData names in a popup menu built from the district row layout, one text row
 * per entry, reusing recycled rows through a ViewHolder stored as the view tag. The adapter keeps
 * the list object passed to its constructor, so refresh and both add methods modify the caller's
 * list as well before asking the view to redraw.
 */
package com.taltatix.android.babyone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltatix.android.babyone.model.ProvCityAreaData;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragmentProvCityAreaPopupMenuListAdapter extends BaseAdapter {

    Activity mActivity;
    LayoutInflater inflater;

    List<ProvCityAreaData> mDataList;

    public DiscoverFragmentProvCityAreaPopupMenuListAdapter(Activity activity, List<ProvCityAreaData> items) {
        this.mActivity = activity;
        mDataList = items;
        inflater = LayoutInflater.from(activity);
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

        ViewHolder holder = null;
        if (convertView == null) {
            // A new row is inflated and tagged with its holder, and reused rows only read the tag
            // back. The TextView id is taken from the chat library R class, so the district layout
            // must contain it.
            convertView = inflater.inflate(R.layout.view_district_popup_menu_item, null);
            holder = new ViewHolder();
            holder.mTv_Text = (TextView) convertView.findViewById(com.android.chatlib.R.id.mTv_Text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProvCityAreaData model = mDataList.get(position);
        if (model!=null) {

            holder.mTv_Text.setText(model.name);

        }

        return convertView;
    }

    public void refresh(List<ProvCityAreaData> data) {
        // Clearing first leaves the list holding exactly the given items.
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void add(ProvCityAreaData data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public void add(ArrayList<ProvCityAreaData> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView mTv_Text;
    }
}
