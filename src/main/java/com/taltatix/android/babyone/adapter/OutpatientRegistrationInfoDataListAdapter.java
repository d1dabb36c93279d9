/*
 * Supplies OutpatientRegistrationListInfo entries to a ListView, one row per entry, with the
 * position as the item id. getView reuses a recycled OutpatientRegistrationListInfoItemView when
 * it gets one and makes a new row otherwise. It then binds the entry at that position.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.adapter.view.OutpatientRegistrationListInfoItemView;
import com.taltatix.android.babyone.model.OutpatientRegistrationListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的门诊预约列表适配器，每行一个 OutpatientRegistrationListInfoItemView
 */
public class OutpatientRegistrationInfoDataListAdapter extends BaseAdapter {
	private Context mContext;
	private List<OutpatientRegistrationListInfo> mDataList;

	public OutpatientRegistrationInfoDataListAdapter(Context context, List<OutpatientRegistrationListInfo> list) {
		this.mContext = context;
		// Null becomes an empty list; a non-null list is kept by reference, not copied.
		this.mDataList = (list == null) ? new ArrayList<OutpatientRegistrationListInfo>() : list;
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
		// Ids follow position, so they shift when entries are inserted or removed.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 行视图按状态重设按钮样式和监听，可复用 convertView
		IAdapterView<OutpatientRegistrationListInfo> dataView;
		// Any other convertView type, or null, gets a fresh row.
		if (convertView instanceof OutpatientRegistrationListInfoItemView) {
			dataView = (IAdapterView<OutpatientRegistrationListInfo>) convertView;
		} else {
			dataView = new OutpatientRegistrationListInfoItemView(mContext);
		}
		// bind runs for new and reused rows alike, so a recycled row shows this position's entry;
		// a position outside the list makes get throw.
		dataView.bind(position, mDataList.get(position));
		return (View) dataView;
	}
}
