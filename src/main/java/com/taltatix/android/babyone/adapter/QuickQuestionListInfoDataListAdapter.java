/*
 * Feeds a ListView with phone-consultation orders, creating a QuickQuestionListInfoItemView for
 * every row and binding it to the entry at that index. The adapter reads the caller's list
 * directly instead of keeping its own copy.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.adapter.view.QuickQuestionListInfoItemView;
import com.taltatix.android.babyone.model.QuickQuestionListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的快速提问（电话咨询）订单列表适配器，每行一个 QuickQuestionListInfoItemView
 */
public class QuickQuestionListInfoDataListAdapter extends BaseAdapter {
	private Context mContext;
	private List<QuickQuestionListInfo> mDataList;

	public QuickQuestionListInfoDataListAdapter(Context context, List<QuickQuestionListInfo> list) {
		this.mContext = context;
		// A null argument becomes an empty ArrayList, so an adapter with no data shows zero rows
		// instead of failing.
		this.mDataList = (list == null) ? new ArrayList<QuickQuestionListInfo>() : list;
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
		// Ids are positions, so they do not stay attached to one order when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 行视图按状态显示或隐藏不同的控件，每次新建，不复用 convertView
		IAdapterView<QuickQuestionListInfo> dataView = new QuickQuestionListInfoItemView(mContext);
		// This binds the entry at the same index that getCount counted, so list changes must be
		// followed by a redraw request.
		dataView.bind(position, mDataList.get(position));
		return (View) dataView;
	}
}
