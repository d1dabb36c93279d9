/*
 * Stores the tag data and leaves each tag's view to subclasses; a null list counts as zero tags.
 */
package com.android.componentslib.view.tagflowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Supplies one view per tag to a {@link TagFlowLayout}.
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        // The array is copied into a new list, while the List constructor keeps the caller's list
        // itself.
        mTagDatas = new ArrayList<T>(Arrays.asList(datas));
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * Returns the view of the tag at position (not yet added to parent).
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
