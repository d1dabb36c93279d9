/*
 * Builds a message-center row for each entry by picking an item-view class from the entry's type.
 * Each chosen view gets the context, this adapter and the shared data list, and bind then fills it
 * from the entry. A new view object is created on every getView call, and convertView is not
 * reused.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorMessageCenterData_CommentsInfoItemView;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorMessageCenterData_MindInfoItemView;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorMessageCenterData_SystemItemView;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;

import java.util.ArrayList;
import java.util.List;

public  class DoctorMessageCenterDataListAdapter extends BaseAdapter {
	private Context mContext;
	private List<GetMessageCenterDataList.MessageDataList> mDataList;
	
	public DoctorMessageCenterDataListAdapter(Context context, List<GetMessageCenterDataList.MessageDataList> dataList) {
		mContext = context;
		// A null list becomes an empty list, so getCount returns 0 and getView is not called.
		mDataList = (null == dataList ? new ArrayList<GetMessageCenterDataList.MessageDataList>() : dataList);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry may be null. The null check below then leads to an empty placeholder view.
		GetMessageCenterDataList.MessageDataList dataModel = mDataList.get(position);
		IAdapterView<GetMessageCenterDataList.MessageDataList> dataView = null;
		if(dataModel != null){
			// Type 100 is a system message, 101 a mind message and 102 a comment, each with its
			// own view class. Any other type, or a null entry, leaves dataView null, and an empty
			// View is returned.
			switch (dataModel.type) {
				case 100:{
					dataView = new DoctorMessageCenterData_SystemItemView(mContext, this,mDataList);
					dataView.bind(position, dataModel);
				}
				break;
				case 101:{
					dataView = new DoctorMessageCenterData_MindInfoItemView(mContext, this,mDataList);
					dataView.bind(position, dataModel);
				}
				break;
				case 102:{
					dataView = new DoctorMessageCenterData_CommentsInfoItemView(mContext, this,mDataList);
					dataView.bind(position, dataModel);
				}
				break;
			}
		}
		// The item-view classes are cast to View, so each must extend View as well as implement
		// IAdapterView. Unmatched types get a blank View built from the context.
		return dataView != null ? (View) dataView : new View(mContext);
	}

	
	
	
}
