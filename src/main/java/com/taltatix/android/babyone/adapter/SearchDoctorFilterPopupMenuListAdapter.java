/*
 * Lists filter options in a popup, one text row per SearchDoctorFilter showing its name. The list
 * given to the constructor is kept by reference, so refresh and the add methods change the
 * caller's list before calling notifyDataSetChanged. Rows are recycled through a ViewHolder kept
 * in each row's tag, so a row's text view is looked up only once.
 */
package com.taltatix.android.babyone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltatix.android.babyone.model.SearchDoctorFilter;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorFilterPopupMenuListAdapter extends BaseAdapter {
	Activity mActivity;
	/**
	 * Not null-checked; getCount and getItem need a non-null list.
	 */
	List<SearchDoctorFilter> mDataList;
    LayoutInflater    inflater;
	
	public SearchDoctorFilterPopupMenuListAdapter(Activity activity,List<SearchDoctorFilter> list )
	{
		this.mActivity = activity;
		this.mDataList = list;
		inflater = LayoutInflater.from(activity); 
	}
    
    @Override
    public int getCount() { 
		return this.mDataList.size();
    }

    @Override
    public Object getItem(int position) { 
		return this.mDataList.get(position);
    }

    @Override
    public long getItemId(int position) { 
        return position;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_search_doctor_filter_popup_menu_item, null);
            viewHolder = new ViewHolder();
        	// The text view id comes from the chatlib resource class, not this app's R.
        	viewHolder.mTv_Text = (TextView) convertView.findViewById(com.android.chatlib.R.id.mTv_Text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchDoctorFilter model = this.mDataList.get(position);
        // A null entry skips setText, so a recycled row keeps the name it showed before.
        if (model != null)
        {
			viewHolder.mTv_Text.setText(model.name);
		}
        
		return convertView;
	}
	
    /**
     * Clears first and then copies, so the argument must be a different list from the one held.
     */
    public void refresh(List<SearchDoctorFilter> list) {
        this.mDataList.clear();
        this.mDataList.addAll(list);
        notifyDataSetChanged();
    }
    
    public void add(SearchDoctorFilter data) {
        this.mDataList.add(data);
        notifyDataSetChanged();
    }
    
    /**
     * Adds every element, then redraws once.
     */
    public void add(ArrayList<SearchDoctorFilter> datas) {
        this.mDataList.addAll(datas);
        notifyDataSetChanged();
    }
    
	public class ViewHolder {
		TextView mTv_Text;
	}
}
