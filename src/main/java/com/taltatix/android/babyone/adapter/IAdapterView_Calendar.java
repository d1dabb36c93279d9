/*
 * Contract for views that bind a model to a given date.
 */
package com.taltatix.android.babyone.adapter;

public interface IAdapterView_Calendar<T> {
	public void bind(T model, int year, int mouth, int day);
}
