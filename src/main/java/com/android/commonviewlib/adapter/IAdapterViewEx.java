/*
 * Declares a binder for grouped data, where a group index and an item index locate the entry
 * filled from a variable number of T values.
 */
package com.android.commonviewlib.adapter;

public interface IAdapterViewEx<T> {
	public void bind(int groupI, int itemI, T ...ts);
}
