/*
 * Caches a row's child views by id: the first getView for an id searches the row view, and later
 * calls for that id return the view stored in the SparseArray.
 */
package com.android.chatlib.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holder of one row of a {@link BaseAdapter}: finds the row's child views by id and keeps them, so
 * a recycled row does not search its views again.
 */
public class AdapterHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    /**
     * Root of the row, set once; every lookup searches below this view.
     */
    private final View mConvertView;

    public AdapterHolder(View convertView) {
        mConvertView = convertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}
