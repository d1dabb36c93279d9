/*
 * Declares a binder that fills a row at a given position from a variable number of T values.
 */
package com.android.commonviewlib.adapter;

public interface IAdapterView<T> {
	public void bind(int position, T ...ts);
}
