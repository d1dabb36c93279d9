/*
 * Feeds AccountListInfo entries to a ListView, one row per entry. getCount and getItem read the
 * list given at construction. getView binds the entry at that position to a row view and reuses
 * convertView when it is already an AccountInfoItemView.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.adapter.view.AccountInfoItemView;
import com.taltatix.android.babyone.model.AccountListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细列表适配器，每行一个 AccountInfoItemView
 */
public class AccountListDataListAdapter extends BaseAdapter {
	private Context mContext;
	private List<AccountListInfo> mDataList;

	public AccountListDataListAdapter(Context context, List<AccountListInfo> list) {
		this.mContext = context;
		// A null list becomes an empty one, so the null checks below never fire; a non-null list
		// is kept by reference, not copied.
		this.mDataList = (list == null) ? new ArrayList<AccountListInfo>() : list;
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
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		IAdapterView<AccountListInfo> dataView;
		// Only a recycled row of this class is reused; anything else, including null, gets a new
		// view. bind runs in both cases, so a reused row is refilled with this entry.
		if (convertView instanceof AccountInfoItemView) {
			dataView = (IAdapterView<AccountListInfo>) convertView;
		} else {
			dataView = new AccountInfoItemView(mContext);
		}
		dataView.bind(position, mDataList.get(position));
		return (View) dataView;
	}
}
