/*
 * Backs a grid of video thumbnails: each MediaModel in the caller's list becomes one cell with a
 * preview, a size, a length and a checkbox, and an optional camera cell can be placed first.
 * getView inflates or recycles a cell through ViewHolder, sizes it from the screen width, and
 * starts a VideoLoadAsync to fill the preview, so mFragment must be set before any video cell is
 * drawn. Taps, long presses and checkbox clicks go out through three listener interfaces set by
 * the host. The selection helpers write isSelected straight into the list and leave redrawing to
 * the caller.
 */
package com.android.commonviewlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.PhotoUtil;
import com.android.commonviewlib.R;
import com.android.commonviewlib.async.MediaAsync;
import com.android.commonviewlib.async.VideoLoadAsync;
import com.android.commonviewlib.model.media.MediaModel;
import com.android.commonviewlib.view.fragment.VideoFragment;

import java.util.List;

public class VideoGridViewAdapter extends BaseAdapter {
    // 日志记录标识
    public final String TAG = this.getClass().getSimpleName();
    /**
     * The caller's own list, held by reference and not copied, so entries added by the constructor
     * and selection changes made here show up in the caller's list too.
     */
    private List<MediaModel> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private ViewHolder mViewHolder;
    public VideoFragment mFragment;
    /** 相机返回码 */
    protected static final int RESULT_CAMERA = 100;
    private Uri tempuri;
    /**
     * Screen width in pixels, read only when a cell is first inflated and then reused for sizing
     * every cell.
     */
    private int mWidth;
    // 图片视图单击事件接口
    private OnImageListItemViewClickListener mOnImageListItemViewClickListener;

    // 图片视图长按事件接口
    private OnImageListItemViewLongClickListener mOnImageListItemViewLongClickListener;

    //选中事件接口
    private OnCheckBoxItemClickListener mOnCheckBoxItemClickListener;

    public VideoGridViewAdapter(Context context, List<MediaModel> dataLists, Boolean showAddButton) {
        this.mContext = context;

        this.mDataList = dataLists;
        if (showAddButton) {
            // Inserts a marker entry at index 0, which shifts every real item up one position; a
            // null showAddButton throws on unboxing. getView recognises this entry by its
            // fileName.
            this.mDataList.add(0,new MediaModel("AddButton","",0L,"",false,false));
        }
    }


    public int getCount() {
        return mDataList.size();
    }


    public MediaModel getItem(int position) {
        return mDataList.get(position);
    }


    public long getItemId(int position) {
        // Positions stand in for ids, so ids shift whenever the list changes, for example after
        // the marker entry is inserted.
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Only a new cell looks up its child views; recycled cells take them back from the tag
            // set below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_select_video_listitem, null);


            mWidth = mContext.getResources().getDisplayMetrics().widthPixels;

            mViewHolder.rlItem = (RelativeLayout) convertView.findViewById(R.id.mRL_Item);
            mViewHolder.rlFootBar = (RelativeLayout) convertView.findViewById(R.id.mRL_FootBar);
            mViewHolder.ivPreview = (ImageView) convertView.findViewById(R.id.mIv_Preview);
            mViewHolder.ivVideoIcon = (ImageView) convertView.findViewById(R.id.mIv_VideoIcon);
            mViewHolder.tvName = (TextView) convertView.findViewById(R.id.mTv_Name);
            mViewHolder.tvFileSize = (TextView) convertView.findViewById(R.id.mTv_FileSize);
            mViewHolder.tvFileLength = (TextView) convertView.findViewById(R.id.mTv_FileLength);
            mViewHolder.chkChecked = (CheckBox) convertView.findViewById(R.id.mChk_Checked);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) mViewHolder.ivPreview.getLayoutParams();
        // Preview is a third of the screen wide and 12 pixels shorter than that, so a 1080-pixel
        // screen gives 360 by 348.
        itemParams.width = mWidth / 3;
        itemParams.height = mWidth / 3 - 12;
        mViewHolder.ivPreview.setLayoutParams(itemParams);

        // ImageView alpha runs from 0 to 255, so 100 leaves the play icon about 39% opaque; the
        // icon is a square one ninth of the screen wide, 120 pixels on a 1080 screen.
        mViewHolder.ivVideoIcon.setAlpha(100);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mViewHolder.ivVideoIcon.getLayoutParams();
        imageParams.height=mWidth / 9;
        imageParams.width=mWidth / 9;
        mViewHolder.ivVideoIcon.setLayoutParams(imageParams);


        final MediaModel bean = mDataList.get(position);
        // An item that is null or has a null url skips all binding, so a recycled cell keeps
        // whatever it showed before.
        if(bean != null && bean.url != null){
            if(bean.fileName.equals("AddButton")){
                // The camera cell hides the footer, checkbox and play icon, and a recycled cell
                // handed to a video item must show them again further down.
                mViewHolder.rlFootBar.setVisibility(View.GONE);
                mViewHolder.chkChecked.setVisibility(View.GONE);
                mViewHolder.ivVideoIcon.setVisibility(View.GONE);
                mViewHolder.ivPreview.setImageResource(R.drawable.btn_camera_video);
                mViewHolder.ivPreview.setOnTouchListener(onTouchListener);

                mViewHolder.ivPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 调用相机
                        tempuri = PhotoUtil.camera((Activity) VideoGridViewAdapter.this.mContext);
                    }
                });


                return convertView;

            }

            // 复用的视图可能来自添加按钮项，恢复被隐藏的控件
            mViewHolder.rlFootBar.setVisibility(View.VISIBLE);
            mViewHolder.chkChecked.setVisibility(View.VISIBLE);
            mViewHolder.ivVideoIcon.setVisibility(View.VISIBLE);

            // 异步加载视频缩略图
            new VideoLoadAsync(mFragment,mViewHolder.ivPreview,false,mWidth / 3).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,mDataList.get(position).url.toString());

            // 复选框层
            mViewHolder.chkChecked.setChecked(bean.isSelected);

            // Integer division by 1024 drops the remainder: 1536 bytes becomes "1", and anything
            // under 1024 bytes becomes "0".
            mViewHolder.tvFileSize.setText(mContext.getResources().getString(R.string.video_fragment_kb,String.valueOf(bean.fileSize / 1024L)));
            mViewHolder.tvFileLength.setText(String.valueOf(bean.fileLength));

            // Darkens the preview while pressed; the listener returns false, so the click and
            // long-click handlers below still fire.
            mViewHolder.ivPreview.setOnTouchListener(onTouchListener);

            // 视图单击事件
            mViewHolder.ivPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnImageListItemViewClickListener != null) {
                        mOnImageListItemViewClickListener.onImageListItemViewClick(bean);
                    }
                }
            });

            // 视图长按事件
            mViewHolder.ivPreview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnImageListItemViewLongClickListener != null) {
                        mOnImageListItemViewLongClickListener.onImageListItemViewLongClick(bean);
                    }

                    // Returning true consumes the long press, so the click handler does not also
                    // run when the finger lifts.
                    return true;
                }
            });

            // 复选框事件
            mViewHolder.chkChecked.setOnCheckedChangeListener(onCheckedChangeListener);

            // 复选框点击事件
            mViewHolder.chkChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnCheckBoxItemClickListener != null) {
                        mOnCheckBoxItemClickListener.onCheckBoxItemClick(bean);
                    }
                }
            });

        }

        return convertView;
    }

    /**
     * 视图控件容器
     */
    public static class ViewHolder {
        public RelativeLayout rlItem;
        public RelativeLayout rlFootBar;
        public ImageView ivPreview;
        public ImageView ivVideoIcon;
        public TextView tvName;
        public TextView tvFileSize;
        public TextView tvFileLength;
        public CheckBox chkChecked;

    }

    /**
     * 改变图片显示的亮度
     *
     * @param imageview
     *            图片对象
     *
     * @param brightness
     *            亮度偏移量 0为不变
     */
    private void changeLight(ImageView imageview, int brightness) {
        // The last column of the matrix adds brightness to red, green and blue and leaves alpha
        // alone, with results clamped to 0..255. At -60, a channel of 200 becomes 140; at 0 the
        // matrix is the identity and the image is restored.
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0
        });
        imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * 触摸监听器
     *
     * <p>
     *  按下或弹起时改变亮度
     * </p>
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                // 按下效果
                case MotionEvent.ACTION_DOWN: {
                    // Casts without checking, so this listener may only be attached to ImageViews,
                    // as getView does with ivPreview.
                    changeLight((ImageView) view, -60);
                    break;
                }
                // 松开或者取消效果
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    changeLight((ImageView) view, 0);
                    break;
                }
            }
            return false;
        }
    };

    /**
     * 复选框状态改变事件监听器
     *
     * <p>
     * 选中后显示动画效果
     * </p>
     */
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 选中后显示动画效果
            if (isChecked) {
                // Fires only when a box becomes checked; unchecking plays nothing.
                buttonView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_checkbox));
            }
        }
    };

    /**
     * 修改数据集定项被选择的状态
     *
     * @param bolChecked
     */
    public void setDataListItemCheckedStatus(Boolean bolChecked) {
        // Writes every entry, including the camera marker when present; a null argument throws on
        // unboxing. Visible checkboxes change only after getView runs again.
        if (mDataList != null && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).isSelected = bolChecked;
            }
        }
    }

    /**
     * 修改数据集定项被选择的状态
     *
     * @param mediaModel
     */
    public void setDataListItemCheckedStatus(MediaModel mediaModel) {
        // Clears every entry whose url differs from the given one and leaves the matching entry as
        // it was, which allows a single selection. A null url in the list, or a null mediaModel,
        // throws.
        if (mDataList != null && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                if(!mDataList.get(i).url.equals(mediaModel.url)){
                    mDataList.get(i).isSelected = false;
                }
            }
        }
    }

    /**
     * 设置图片视图单击事件
     *
     * @param onImageListItemViewClickListener
     */
    public void setOnImageItemClickListener(OnImageListItemViewClickListener onImageListItemViewClickListener) {
        this.mOnImageListItemViewClickListener = onImageListItemViewClickListener;
    }

    /**
     * 设置图片视图长按事件
     *
     * @param imageListItemViewLongClickListener
     */
    public void setOnImageItemLongClickListener(OnImageListItemViewLongClickListener imageListItemViewLongClickListener) {
        this.mOnImageListItemViewLongClickListener = imageListItemViewLongClickListener;
    }

    //复选框事件
    public void setOnCheckBoxItemClickListener(OnCheckBoxItemClickListener onCheckBoxItemClickListener) {
        this.mOnCheckBoxItemClickListener = onCheckBoxItemClickListener;
    }

    /**
     * 图片视图单击事件接口
     */
    public interface OnImageListItemViewClickListener {
        /**
         * Receives the bound MediaModel when a video preview is tapped; the camera cell never
         * reaches it.
         */
        void onImageListItemViewClick(MediaModel mediaModel);
    }

    /**
     * 图片视图长按事件接口
     */
    public interface OnImageListItemViewLongClickListener {
        void onImageListItemViewLongClick(MediaModel mediaModel);
    }

    public interface OnCheckBoxItemClickListener {
        /**
         * Called on checkbox clicks after the box has already toggled, with the MediaModel bound
         * to that cell.
         */
        void onCheckBoxItemClick(MediaModel mediaModel);
    }
}
