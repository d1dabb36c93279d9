/*
 * Shows the comments on the logged-in doctor in a ListView, turning each OrderCommentsList entry
 * into a freshly built DoctorOrderCommentsInfoItemView. The adapter reads the list it was given on
 * every call, so count and rows follow any change the caller makes to that list.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.adapter.view.doctor.DoctorOrderCommentsInfoItemView;
import com.taltatix.android.babyone.model.DoctorOrderComments;

import java.util.ArrayList;
import java.util.List;

/**
 * Parents' comments on the logged-in doctor; each row is a DoctorOrderCommentsInfoItemView.
 */
public class DoctorCommentsDataListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoctorOrderComments.OrderCommentsList> mDataList;

    public DoctorCommentsDataListAdapter(Context context, List<DoctorOrderComments.OrderCommentsList> dataList) {
        mContext = context;
        // Null input becomes an empty list, so getCount reports 0 and getItem never returns null
        // for a valid position.
        mDataList = (null == dataList ? new ArrayList<DoctorOrderComments.OrderCommentsList>() : dataList);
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
        // The position serves as the id, so an id names a slot in the list, not a particular
        // comment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorOrderComments.OrderCommentsList dataModel = mDataList.get(position);
        // The row view is created anew on every call; convertView is ignored, so binding always
        // starts from a clean view.
        IAdapterView<DoctorOrderComments.OrderCommentsList> dataView = new DoctorOrderCommentsInfoItemView(mContext);
        dataView.bind(position, dataModel);
        return (View) dataView;
    }
}
