/*
 * Builds list rows for ChildInfo entries. It uses ChildInfoSelectedItemView when the type is 0,
 * the default, and ChildInfoItemView otherwise, which also receives the whole list and this
 * adapter. getView creates a new view on every call and ignores convertView, so rows are never
 * recycled. A null list is replaced by an empty one.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.adapter.view.ChildInfoItemView;
import com.taltatix.android.babyone.adapter.view.ChildInfoSelectedItemView;
import com.taltatix.android.babyone.model.ChildInfo;

import java.util.ArrayList;
import java.util.List;

public class MyChildInfoDataListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Picks the row view class in getView; only 0 and non-zero are told apart.
	 */
	private int mInt_Type = 0;
	private List<ChildInfo> mDataList;
	private boolean mShowTopLine = false;
	
	public MyChildInfoDataListAdapter(Context context, List<ChildInfo> list){
		this.mContext = context;
		this.mDataList = (list == null) ? new ArrayList<ChildInfo>() : list;
	}
	
	public MyChildInfoDataListAdapter(Context context, List<ChildInfo> list, int type){
		this.mContext = context;
		this.mDataList = (list == null) ? new ArrayList<ChildInfo>() : list;
		this.mInt_Type = type;
	}
	
	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mDataList != null) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ChildInfo dataModel = mDataList.get(position);
		
		IAdapterView<ChildInfo> dataView;
		
		if(mInt_Type == 0){
			dataView = new ChildInfoSelectedItemView(mContext);
		}else{
			dataView = new ChildInfoItemView(mContext, mDataList, this);
		}
		
		// The view is bound before being returned, so it shows this position's entry from the
		// start.
		dataView.bind(position, dataModel);
		
		// The IAdapterView is cast to View, so both row classes must themselves be View subclasses
		// or this cast fails.
		return (View) dataView; 
	}
}
