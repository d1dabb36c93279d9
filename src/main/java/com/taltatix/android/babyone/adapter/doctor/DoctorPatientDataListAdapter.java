/*
 * Adapts the doctor's patient list for a ListView, creating one DoctorPatientInfoItemView per row.
 * Each row view gets this adapter and the shared list, so a change it makes to the list is what
 * getCount and getView read next.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorPatientInfoItemView;
import com.taltatix.android.babyone.model.DoctorPatientInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat list of the doctor's patients; each row is a DoctorPatientInfoItemView, which removes its
 * patient from this same list after a delete.
 */
public class DoctorPatientDataListAdapter extends BaseAdapter {
	private Context mContext;
	private List<DoctorPatientInfo> mDataList;
	
	public DoctorPatientDataListAdapter(Context context, List<DoctorPatientInfo> list){
		this.mContext = context;
		// A null list becomes an empty one, so getCount is 0 until entries are added to the list
		// passed in.
		this.mDataList = (list == null) ? new ArrayList<DoctorPatientInfo>() : list;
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
		
		final DoctorPatientInfo dataModel = mDataList.get(position);
		
		// The adapter and the same list object are handed to the row view, giving it direct access
		// to the data this adapter counts and binds.
		IAdapterView<DoctorPatientInfo> dataView = new DoctorPatientInfoItemView(mContext, this, mDataList);
		
		dataView.bind(position, dataModel);
		
		return (View) dataView; 
	}
}
