/*
 * Shows the user's collected discover items in a ListView, one row per entry of the list given to
 * the constructor, each with a rounded image, a title and a reading count. Tapping a row opens
 * DiscoverContentInformationActivity with the item's id, title and image URL. A long press opens a
 * DeleteCollectionDialog, and confirming it sends the item id through AppService. Only a result
 * code of 0 removes the item from the list, and if that empties the list, the ListView is switched
 * to the supplied EmptyAdapter.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.image.transform.GlideRoundTransform;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.bumptech.glide.Glide;
import com.taltatix.android.babyone.activity.DiscoverContentInformationActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DiscoverCollectionData;
import com.taltatix.android.babyone.view.DeleteCollectionDialog;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so a deletion here also shrinks the caller's list.
     */
    private List<DiscoverCollectionData> mDataList;
    /**
     * 对于使用LayoutInflater加载一个xml布局文件，需要用到此LayoutInflater
     */
    private LayoutInflater inflater;
    /**
     * Reused on every getView call and points only at the holder of the row being bound, so the
     * listeners below read the final local data, not this field.
     */
    private ViewHolder holder;
    /**
     * Kept so the adapter can replace itself with mEmptyAdapter on this ListView once the last
     * item is deleted.
     */
    private ListView myCollectionListView;
    private EmptyAdapter mEmptyAdapter;

    public MyCollectionAdapter(Context context, List<DiscoverCollectionData> resource, ListView myCollectionListView,EmptyAdapter mEmptyAdapter) {
        this.mDataList = resource;
        this.mContext = context;
        this.myCollectionListView = myCollectionListView;
        inflater = LayoutInflater.from(mContext);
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
        // The position doubles as the id, so ids shift after an item above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DiscoverCollectionData data = mDataList.get(position);
        // Inflation runs only when no recycled view is offered; a recycled view carries its
        // ViewHolder in its tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fragment_discover_new, null);
            holder.itemTextView = (TextView) convertView.findViewById(R.id.item_fragment_discover_item_textView);
            holder.itemReadCountsTextView = (TextView) convertView.findViewById(R.id.item_fragment_discover_read_counts_textView);
            holder.itemImageView = (ImageView) convertView.findViewById(R.id.item_fragment_discover_item_imageView);
            holder.itemView = convertView.findViewById(R.id.item_fragment_discover_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field, the image included, is rebound on each call because a recycled row still
        // shows the previous item.
        Glide.with(mContext)
                .load(data.imageUrl)
                .transform(new GlideRoundTransform(mContext, 3))
                .into(holder.itemImageView);
        holder.itemTextView.setText(data.title);
        holder.itemReadCountsTextView.setText(String.valueOf(data.readingNumber));
        // Listeners are replaced on each bind and capture the current item, so a recycled row
        // never acts on the item it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("itemBodyId", data.id);
                hashMap.put("itemBodyName", data.title);
                hashMap.put("itemBodyPicture", data.imageUrl);
                IntentUtil.newIntent(mContext, DiscoverContentInformationActivity.class, hashMap);
            }
        });
        //长按删除我的收藏
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DeleteCollectionDialog dialog = new DeleteCollectionDialog(mContext, position);
                dialog.setSureOnClickListener(new DeleteCollectionDialog.SureOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing changes locally until the callback reports the outcome.
                        AppService.getInstance().discoverFavoritesAsync(data.id, new IAsyncCallback<ApiResult>() {
                            @Override
                            public void onComplete(ApiResult result) {
                                // A null result or any non-zero code leaves the list untouched, as
                                // does onError.
                                if (result != null && result.resultCode == 0) {
                                    // The position was captured when this row was bound. The
                                    // removal uses the item itself, not that index.
                                    mDataList.remove(data);
                                    if (mDataList.size() == 0) {
                                        // For example, deleting the only remaining item gives size
                                        // 0, and the ListView then shows the empty placeholder
                                        // adapter instead of this one.
                                        myCollectionListView.setAdapter(mEmptyAdapter);
                                    }
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(IAsyncCallback.ErrorInfo error) {
                            }
                        });
                    }
                });
                dialog.show();
                return true;
            }
        });
        return convertView;
    }

    private class ViewHolder {
        // 发现条目
        private TextView itemTextView;
        // 阅读数量
        private TextView itemReadCountsTextView;
        //图片视图
        private ImageView itemImageView;
        //条目视图
        private View itemView;
    }
}
