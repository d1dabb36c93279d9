/*
 * Adapts a list of OrderComments.OrderCommentsList entries for a ListView. The count and the items
 * come straight from the list kept at construction, and getView binds one entry to a fresh row
 * view. The row position serves as the item id.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.adapter.view.OrderCommentsInfoItemView;
import com.taltatix.android.babyone.model.OrderComments;

import java.util.ArrayList;
import java.util.List;

/**
 * Parents' comments on a doctor; each row is an OrderCommentsInfoItemView. A null list is shown as
 * an empty one.
 */
public class OrderCommentsDataListAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderComments.OrderCommentsList> mDataList;

    public OrderCommentsDataListAdapter(Context context, List<OrderComments.OrderCommentsList> dataList) {
        mContext = context;
        // The caller's list is kept by reference, so the null checks in getCount and getItem never
        // see null.
        mDataList = dataList == null ? new ArrayList<OrderComments.OrderCommentsList>() : dataList;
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
        // The row position is the id, so ids move when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderComments.OrderCommentsList dataModel = mDataList.get(position);
        // A new OrderCommentsInfoItemView is made on every call and convertView is ignored, so no
        // row state carries over from another position.
        IAdapterView<OrderComments.OrderCommentsList> dataView = new OrderCommentsInfoItemView(mContext);
        dataView.bind(position, dataModel);
        return (View) dataView;
    }
}
