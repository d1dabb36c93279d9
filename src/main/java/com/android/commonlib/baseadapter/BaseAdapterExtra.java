/*
 * Base class for list adapters: it keeps the given context as both a Context and an Activity, and
 * builds a LayoutInflater from it for subclasses to use.
 */
package com.android.commonlib.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class BaseAdapterExtra extends BaseAdapter {
	/**
	 * 导出Context类;
	 */
	protected Context mContext = null;
	/**
	 * 导出Activity类;
	 */
	protected Activity mActivity = null;
	/**
	 * 导出LayoutInflater;
	 */
	protected LayoutInflater inflater = null;

	public BaseAdapterExtra(Context context) {
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) mContext;
		inflater = LayoutInflater.from(mContext);
	}
}
