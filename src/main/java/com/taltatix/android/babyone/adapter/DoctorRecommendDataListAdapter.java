/*
 * Lists recommended doctors, creating a new DoctorInfoItemView for every row and binding it with
 * the row position, a type code and the DoctorInfo. A null list passed in is replaced with an
 * empty ArrayList.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.commonviewlib.adapter.EmptyAdapter;
import com.android.commonviewlib.adapter.IAdapterViewEx;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.adapter.view.DoctorInfoItemView;
import com.taltatix.android.babyone.model.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

public class DoctorRecommendDataListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DoctorInfo> mDataList;
    /**
     * Type code handed to each item view; it stays 0 with the two-argument constructor.
     */
    private int mInt_Type = 0;
    private boolean mShowTopLine = false;
    private PullToRefreshListView mPLV_DataList;
    private EmptyAdapter mEmptyAdapter;

    public DoctorRecommendDataListAdapter(Context context, List<DoctorInfo> dataList) {
        mContext = context;
        mDataList = dataList == null ? new ArrayList<DoctorInfo>() : dataList;
    }

    /**
     * Also takes the pull-to-refresh list and the empty adapter that getView switches to when the
     * list is empty.
     */
    public DoctorRecommendDataListAdapter(Context context, List<DoctorInfo> dataList, int type, PullToRefreshListView mPLV_DataList, EmptyAdapter mEmptyAdapter) {
        mContext = context;
        mDataList = dataList == null ? new ArrayList<DoctorInfo>() : dataList;
        mInt_Type = type;
        this.mPLV_DataList = mPLV_DataList;
        this.mEmptyAdapter = mEmptyAdapter;
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorInfo dataModel = mDataList.get(position);
        // convertView is not reused; every call creates a fresh item view.
        IAdapterViewEx<DoctorInfo> dataView = new DoctorInfoItemView(mContext);

        // This switch needs the list view and empty adapter from the five-argument constructor;
        // with the other constructor both are null.
        if (mDataList.size() == 0) {
            mPLV_DataList.setAdapter(mEmptyAdapter);
            mEmptyAdapter.notifyDataSetChanged();
        }

        int resultCode = 0;
        resultCode = position;

        // resultCode is simply the row position, passed as the first argument of bind.
        dataView.bind(resultCode, mInt_Type, dataModel);

        return (View) dataView;
    }
}
