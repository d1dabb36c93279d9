/*
 * Builds its children from a TagAdapter. setAdapter drops every current child and adds one new
 * view per item, in adapter order. Later data changes appear only after setAdapter is called
 * again.
 */
package com.android.componentslib.view.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlowLayout filled with the tag views of a {@link TagAdapter}.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the shown tags with the adapter's.
     */
    public void setAdapter(TagAdapter<?> adapter) {
        mTagAdapter = adapter;
        removeAllViews();
        addTags(adapter);
    }

    public TagAdapter<?> getAdapter() {
        return mTagAdapter;
    }

    /**
     * The type parameter ties getItem's result to getView's argument.
     */
    private <T> void addTags(TagAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
