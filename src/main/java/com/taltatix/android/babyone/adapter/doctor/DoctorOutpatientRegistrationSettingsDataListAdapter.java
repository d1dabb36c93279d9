/*
 * Shows outpatient-registration settings as a list whose rows are built by one of three item-view
 * classes, chosen by each entry's type field. getView makes a new item view on every call and
 * binds it to the entry, ignoring the recycled view. The add and data item views also receive this
 * adapter. A null list is treated as empty.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorOutpatientRegistrationSettingsAddItemView;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorOutpatientRegistrationSettingsDataItemView;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorOutpatientRegistrationSettingsDateItemView;
import com.taltatix.android.babyone.model.DoctorOutpatientRegistrationData;

import java.util.ArrayList;
import java.util.List;

public class DoctorOutpatientRegistrationSettingsDataListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoctorOutpatientRegistrationData> mDataList;
    /**
     * Declared with a starting value of 0 and not read in this class.
     */
    private int mInt_Type = 0;

    public DoctorOutpatientRegistrationSettingsDataListAdapter(Context context, List<DoctorOutpatientRegistrationData> dataList) {
        mContext = context;
        mDataList = (dataList == null ?  new ArrayList<DoctorOutpatientRegistrationData>() :dataList);
    }

    @Override
    public int getCount() {
        return (mDataList != null ? mDataList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (mDataList != null ? mDataList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Entries with type 0, 1 or 2 get a bound view. A null entry or any other type leaves
        // helper null, so getView returns null.
        IAdapterView<DoctorOutpatientRegistrationData> helper = null;
        DoctorOutpatientRegistrationData dataModel = mDataList.get(position);
        if (dataModel != null) {
            if (dataModel.type == 0) {
                helper = new DoctorOutpatientRegistrationSettingsDateItemView(mContext);
                helper.bind(position, dataModel);
            }
            if (dataModel.type == 1) {
                // The add and data item views are given this adapter, so they can act on the
                // shared list the adapter shows.
                helper = new DoctorOutpatientRegistrationSettingsAddItemView(mContext,DoctorOutpatientRegistrationSettingsDataListAdapter.this);
                helper.bind(position, dataModel);
            }
            if (dataModel.type == 2) {
                helper = new DoctorOutpatientRegistrationSettingsDataItemView(mContext , DoctorOutpatientRegistrationSettingsDataListAdapter.this);
                helper.bind(position, dataModel);
            }
        }

        // The item-view classes are cast straight to View, so each must itself extend View as well
        // as implement IAdapterView.
        return (View) helper;
    }

}
