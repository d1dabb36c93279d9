/*
 * Binds a list of items to an AbsListView. getView inflates a row only when the list hands in no
 * recycled view, stores an AdapterHolder as the row's tag, and then lets the subclass fill the row
 * through convert. convert is also told whether the list view marks that position as checked, so
 * selection can be drawn without extra state.
 */
package com.android.chatlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List/grid adapter over a collection: each row is inflated from itemLayoutId once, keeps an
 * {@link AdapterHolder} as its tag, and is filled by the subclass in convert.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected final AbsListView mListView;
    protected final List<T> mDatas;
    private final int mItemLayoutId;

    public BaseAdapter(AbsListView view, Collection<T> datas, int itemLayoutId) {
        mListView = view;
        // The collection is copied into a new ArrayList, so later changes to the caller's
        // collection never reach this adapter.
        mDatas = new ArrayList<T>(datas);
        mItemLayoutId = itemLayoutId;
    }

    /**
     * Fills one row. isSelected tells whether the row is checked in the list view.
     */
    public abstract void convert(AdapterHolder adapterHolder, T item, boolean isSelected);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder;
        if (convertView == null) {
            // The row is inflated without attaching it to parent, because the list view adds the
            // returned row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
            holder = new AdapterHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row was inflated by this adapter, so its tag is the holder set above and
            // the cast holds.
            holder = (AdapterHolder) convertView.getTag();
        }
        convert(holder, getItem(position), mListView.isItemChecked(position));
        return convertView;
    }
}
