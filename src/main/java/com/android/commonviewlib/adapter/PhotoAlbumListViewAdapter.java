/*
 * Lists album buckets with a circular thumbnail, a name and a count, and marks the current bucket
 * with a check icon. The constructor initialises the MediaStoreHelper singleton with the context,
 * then inserts its camera image bucket at index 0 of the caller's list, and its video bucket at
 * index 1 when video is wanted. A row shows the check mark when its BucketID equals mCurrentItem,
 * or once when its IsSelected flag is set; binding clears that flag. Clicking a row stores that
 * row's BucketID in mCurrentItem and redraws the list so the mark moves, then passes the id and
 * name to the registered listener.
 */
package com.android.commonviewlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.image.transform.CircleTransform;
import com.android.commonviewlib.R;
import com.android.commonviewlib.helper.media.BitmapCache;
import com.android.commonviewlib.helper.media.MediaStoreHelper;
import com.android.commonviewlib.model.media.ImageBucket;
import com.bumptech.glide.Glide;

import java.util.List;

public class PhotoAlbumListViewAdapter extends BaseAdapter
{
    public final String TAG = getClass().getSimpleName();
    /**
     * ViewHolder 对象,优化Adapter
     */
    private ViewHolder mViewHolder;
    /**
     * 获取布局所在的地址
     */
    private Context mContext;
    /**
     * 显示在ListView当中的数据
     */
    private List<ImageBucket> mDataLists;
    /**
     * 回调使用的 Listener
     */
    private OnImageBucketListItemClickListener mOnImageBucketListItemClickListener;
    /**
     * 当前选中的相册ID
     */
    public int mCurrentItem;
    /**
     * 媒体库助手
     */
    private MediaStoreHelper mMediaStoreHelper;

    private BitmapCache bitmapCache;

    /**
     * <p>PhotoAlbumListViewAdapter 方法描述<p>
     * 构造函数
     * @param context
     * @param dataLists
     * @param showVideo
     */
    public PhotoAlbumListViewAdapter(Context context, List<ImageBucket> dataLists, boolean showVideo)
    {
        this.mContext = context;
        this.mDataLists = dataLists;
        this.mMediaStoreHelper = MediaStoreHelper.getHelper();
        // The helper is initialised with this context before the bucket getters below are called.
        this.mMediaStoreHelper.initHelper(context);
        //Add All Button
        ImageBucket BucketAll = new ImageBucket();
        BucketAll = mMediaStoreHelper.getCameraImageBucket();
        // This mutates the caller's list, so the helper's bucket becomes position 0 and is
        // included in getCount.
        this.mDataLists.add(0, BucketAll);
        if (showVideo) {
            ImageBucket BucketVideo = new ImageBucket();
            BucketVideo = mMediaStoreHelper.getCameraVideoBucket();
            // Index 1 puts the video bucket right after the camera bucket.
            this.mDataLists.add(1, BucketVideo);
        }

        this.bitmapCache = new BitmapCache();
    }

    @Override
    public int getCount()
    {
        return mDataLists.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, which shift with the inserted buckets.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //ViewHolder 对象
        if (convertView == null)
        {
            this.mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_photo_album_listitem, null);
            //View的实例化
            this.mViewHolder.rlItem = (RelativeLayout) convertView.findViewById(R.id.mRL_Item);
            this.mViewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.mIv_Icon);
            this.mViewHolder.tvName = (TextView) convertView.findViewById(R.id.mTv_Name);
            this.mViewHolder.tvCount = (TextView) convertView.findViewById(R.id.mTv_Count);
            this.mViewHolder.ivChecked = (ImageView) convertView.findViewById(R.id.mIv_Checked);

            convertView.setTag(mViewHolder);
        } else
        {
            this.mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions outside the list return the view unbound.
        if (position < mDataLists.size()) {
            //视图显示处理
            final ImageBucket photoList = mDataLists.get(position);
            if (photoList != null) {
                this.mViewHolder.tvName.setText(photoList.BucketName);
                this.mViewHolder.tvCount.setText(mContext.getResources().getString(R.string.photo_album_activity_photo_count, String.valueOf(photoList.Count)));

                // The check mark starts hidden and is decided below from mCurrentItem and
                // IsSelected.
                this.mViewHolder.ivChecked.setVisibility(View.INVISIBLE);

                // BucketID -2 is treated as the video bucket and gets the video count text; all
                // other buckets get the photo count text, and both load the same circular
                // thumbnail.
                if (photoList.BucketID == -2)
                {
                    //Video Bucket
                    this.mViewHolder.tvCount.setText(mContext.getResources().getString(R.string.photo_album_activity_video_count, String.valueOf(photoList.Count)));
                    Glide.with(mContext).
                            load(photoList.BucketImage).
                            transform(new CircleTransform(mContext)).
                            placeholder(R.drawable.default_avatar_round).
                            error(R.drawable.default_avatar_round).
                            into(mViewHolder.ivIcon);
                } else
                {
                    //Other Bucket
                    this.mViewHolder.tvCount.setText(mContext.getResources().getString(R.string.photo_album_activity_photo_count, String.valueOf(photoList.Count)));
                    Glide.with(mContext).
                            load(photoList.BucketImage).
                            transform(new CircleTransform(mContext)).
                            placeholder(R.drawable.default_avatar_round).
                            error(R.drawable.default_avatar_round).
                            into(mViewHolder.ivIcon);
                }
                //初始化对应ID的选中标记
                if (photoList.BucketID == mCurrentItem) {
                    this.mViewHolder.ivChecked.setVisibility(View.VISIBLE);
                } else {
                    this.mViewHolder.ivChecked.setVisibility(View.INVISIBLE);
                }
                // IsSelected forces the mark for one bind only and is then cleared, so on the next
                // redraw the mark shows only if the id matches mCurrentItem.
                if (photoList.IsSelected) {
                    this.mViewHolder.ivChecked.setVisibility(View.VISIBLE);
                    photoList.IsSelected = false;
                }
                // A new listener is made on every bind with this position; the bucket is looked up
                // from the list only when the click happens.
                this.mViewHolder.rlItem.setOnClickListener(new ListViewItemClickListener(mContext, mDataLists, position));
            }
        }
        return convertView;
    }

    /**
     * <p>ViewHolder 方法描述<p>
     * 专门用于存放ListView里的控件
     */
    public static class ViewHolder
    {
        public RelativeLayout rlItem;

        public ImageView ivIcon;

        public TextView tvName;

        public TextView tvCount;

        public ImageView ivChecked;

        public ViewHolder()
        {
        }
    }

    /**
     * 点击项目时的回调事件，可用于刷新完成之外的数据调整
     */
    public void setOnImageBucketListItemClickListener(OnImageBucketListItemClickListener onImageBucketListItemClickListener)
    {
        // The field is read on each click, so setting the listener after the rows are bound still
        // takes effect; null turns it off.
        this.mOnImageBucketListItemClickListener = onImageBucketListItemClickListener;
    }

    public interface OnImageBucketListItemClickListener
    {
        /**
         * Receives the clicked bucket's id and name after the list has been redrawn.
         */
        public void onImageBucketListItemClick(int bucketId, String bucketName);
    }
    /**
     * <p>ListViewItemClickListener 方法描述<p>
     * 单个项目的OnClickListener事件
     */
    class ListViewItemClickListener implements View.OnClickListener
    {
        private int mPosition;

        private Context mContext;

        /**
         * The same list reference as the adapter's, so inserts after binding shift which bucket a
         * stored position points at.
         */
        private List<ImageBucket> mLists;

        public ListViewItemClickListener(Context context, List<ImageBucket> lists, int position)
        {
            this.mPosition = position;
            this.mContext = context;
            this.mLists = lists;
        }

        @Override
        public void onClick(View view)
        {
            // This runs before the try block, so the position must still be valid in the list when
            // the row is clicked.
            final ImageBucket bean = mLists.get(mPosition);
            try
            {
                //记录当前点击的相册ID，方便调整选中标记的状态
                mCurrentItem = bean.BucketID;
                // Redrawing first moves the check mark to the clicked bucket before the listener
                // runs.
                PhotoAlbumListViewAdapter.this.notifyDataSetChanged();
                //回调传递数据
                if (mOnImageBucketListItemClickListener != null)
                {
                    mOnImageBucketListItemClickListener.onImageBucketListItemClick(bean.BucketID, bean.BucketName);
                }
            } catch (Exception ex)
            {
                // Any exception from the redraw or the listener is printed and not passed on.
                ex.printStackTrace();
            }
        }
    }
}
