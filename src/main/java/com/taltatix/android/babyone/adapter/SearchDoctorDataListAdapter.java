/*
 * Shows doctor search results, building a new DoctorInfoItemView for every row and binding that
 * position's DoctorInfo into it. Three constructors differ only in extras: a type value, or a
 * ListView and an EmptyAdapter. Each constructor swaps a null list for an empty one.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.commonviewlib.adapter.EmptyAdapter;
import com.android.commonviewlib.adapter.IAdapterViewEx;
import com.taltatix.android.babyone.adapter.view.DoctorInfoItemView;
import com.taltatix.android.babyone.model.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorDataListAdapter extends BaseAdapter {
	private List<DoctorInfo> mDataList;
	private Context mContext;
	private int		mInt_Type = 0;
	private boolean mShowTopLine = false;
	private ListView listView;
	private EmptyAdapter mEmptyAdapter;

	public SearchDoctorDataListAdapter(Context context, List<DoctorInfo> list) {
		this.mContext = context;
		// With the empty substitute, getCount returns 0 and getView is never asked for a row.
		this.mDataList = (list == null) ? new ArrayList<DoctorInfo>() : list;
	}
	
	public SearchDoctorDataListAdapter(Context context, List<DoctorInfo> list, int type) {
		this.mContext = context;
		this.mDataList = (list == null) ? new ArrayList<DoctorInfo>() : list;
		this.mInt_Type = type;
	}
	
	/**
	 * Only this constructor stores a ListView and an EmptyAdapter; the other two leave both null.
	 */
	public SearchDoctorDataListAdapter(Context context, List<DoctorInfo> list,ListView lv, EmptyAdapter emptyAdapter)
	{
		this.mContext = context;
		this.mDataList = (list == null) ? new ArrayList<DoctorInfo>() : list;
		listView =lv;
		mEmptyAdapter = emptyAdapter;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DoctorInfo dataModel = mDataList.get(position);
        // convertView is ignored, so each call inflates and binds a new item view.
        IAdapterViewEx<DoctorInfo> dataView = new DoctorInfoItemView(mContext);
        if (mDataList.size() == 0)
        {
        	listView.setAdapter(mEmptyAdapter);
        }

        dataView.bind(position, 0, dataModel);

        // The cast succeeds only because the item view is itself a View.
        return (View) dataView;
	}
   
}
