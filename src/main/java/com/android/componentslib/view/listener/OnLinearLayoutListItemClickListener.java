/*
 * Single-method callback; the row arrives as a plain Object, so implementations cast it
 * themselves.
 */
package com.android.componentslib.view.listener;

/**
 * Called when a LinearLayoutListItemView row is clicked; the argument is the clicked row.
 */
public interface OnLinearLayoutListItemClickListener {
    void onLinearLayoutListItemClick(Object object);
}
