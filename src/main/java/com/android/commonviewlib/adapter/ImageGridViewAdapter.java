/*
 * Backs a grid of media thumbnails and, when asked, inserts a camera tile at the front of the
 * caller's own list, so the passed list grows by one. Each getView call binds one recycled cell
 * through a ViewHolder and sizes the preview to a square one third of the screen wide. The camera
 * tile launches the camera, and photo cells report clicks and long clicks to the registered
 * callbacks. The adapter shares static state in MediaStoreConstants: TempImageList's size decides
 * whether the camera may open, URI_CameraPhoto receives the camera's result URI, and
 * SelectedImageList's size decides whether a checkbox may stay checked. Pressing any preview
 * darkens it until the press ends.
 */
package com.android.commonviewlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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
import android.widget.Toast;

import com.android.commonlib.utils.PhotoUtil;
import com.android.commonviewlib.R;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter
{
    public final String TAG = getClass().getSimpleName();
    /**
     * LayoutInflater 对象
     */
    private  LayoutInflater mInflater;
    /**
     * ViewHolder 对象,优化Adapter
     */
    private ViewHolder mViewHolder;
    /**
     * 屏幕宽
     */
    private int mWidth;
    /**
     * 调起相机相册的回调Code
     */
    protected static final int RESULT_CAMERA = 100;
    /**
     * 获取布局对象的地址
     */
    private Context mContext;
    /**
     * 获取图片的数据List
     */
    private List<MediaModel> mDataList;
    /**
     * 回调使用的Listener
     */
    private OnImageListItemViewClickListener mOnImageListItemViewClickListener;
    /**
     * Stays null until setOnImageItemLongClickListener is called; the long-click handler checks
     * for null when it fires, so a listener set after binding still takes effect.
     */
    private OnImageListItemViewLongClickListener mOnImageListItemViewLongClickListener;
    /**
     * Despite its name, this listener is called when the preview image is clicked, after the item
     * click listener, not when the checkbox changes.
     */
    private OnCheckBoxItemClickListener mOnCheckBoxItemClickListener;
    /**
     * 记录用
     */
    private int mCurrentItemIndex;

    /**
     * <p>ImageGridViewAdapter 方法描述<p>
     * 构造函数
     * @param context
     * @param dataLists
     * @param showAddButton
     */
    public ImageGridViewAdapter(Context context, List<MediaModel> dataLists, Boolean showAddButton)
    {
        this.mContext = context;
        // The list is kept by reference, so the camera tile inserted below and every later read
        // use the caller's list.
        this.mDataList = dataLists;

        // showAddButton is unboxed here, so it must not be null or a NullPointerException is
        // thrown.
        if (showAddButton) {
            //在首位增加一个拍照按钮
            mDataList.add(0, new MediaModel("AddButton", "",0L,"",false,false));
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // When the camera tile was added, it is counted as position 0.
        return mDataList.size();
    }

    @Override
    public MediaModel getItem(int position)
    {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the positions, so an item's id changes whenever earlier entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        //ViewHolder 对象
        if (convertView == null)
        {
            // mViewHolder is a single field reused by every call; it holds only the holder of the
            // cell being bound right now.
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_select_image_listitem, null);

            //获取设备的宽度来设置GridView的高度（保证是一个正方形）
            mWidth = mContext.getResources().getDisplayMetrics().widthPixels;

            //View的实例化
            mViewHolder.rlItem = (RelativeLayout) convertView.findViewById(R.id.mRL_Item);
            mViewHolder.rlFootBar = (RelativeLayout) convertView.findViewById(R.id.mRL_FootBar);
            mViewHolder.ivPreview = (ImageView) convertView.findViewById(R.id.mIv_Preview);
            mViewHolder.tvFileLength = (TextView) convertView.findViewById(R.id.mTv_FileLength);
            mViewHolder.tvFileSize = (TextView) convertView.findViewById(R.id.mTv_FileSize);
            mViewHolder.chkChecked = (CheckBox) convertView.findViewById(R.id.mChk_Checked);

            // Storing the holder on the view lets recycled views skip the findViewById lookups.
            convertView.setTag(mViewHolder);
        } else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        //刷新界面时候调整图片显示尺寸为正方形
        RelativeLayout.LayoutParams iv_params = (RelativeLayout.LayoutParams) mViewHolder.ivPreview.getLayoutParams();
        // mWidth is only read on the inflation path, so a recycled cell uses the width captured
        // earlier; for example, a width of 1080 px gives a 360 x 360 preview, and 1000 px gives
        // 333 because of integer division.
        iv_params.width = mWidth / 3;
        iv_params.height = mWidth / 3;
        mViewHolder.ivPreview.setLayoutParams(iv_params);

        //视图显示处理
        final MediaModel bean = mDataList.get(position);
        // A null entry leaves the cell exactly as it was last bound.
        if (bean != null)
        {
            // An entry with a null url is not rebound at all, so the camera-tile check below also
            // requires a non-null url.
            if (bean.url == null)
            {
                //没有图片地址时不处理
            } else if (bean.fileName.equals("AddButton"))
            {
                mViewHolder.rlFootBar.setVisibility(View.GONE);
                mViewHolder.chkChecked.setVisibility(View.GONE);
                // Nothing in this adapter sets the preview's tag, so with a null tag the camera
                // image is set on every bind.
                if(mViewHolder.ivPreview.getTag() == null || !mViewHolder.ivPreview.getTag().toString().equals(String.valueOf(R.drawable.btn_camera_image)))
                {
                    mViewHolder.ivPreview.setImageResource(R.drawable.btn_camera_image);
                }
                mViewHolder.ivPreview.setOnTouchListener(onTouchListener);
                // Clears any long-click listener left on the view when it last showed a photo.
                mViewHolder.ivPreview.setOnLongClickListener(null);
                mViewHolder.ivPreview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The camera opens only while fewer than MAX_MEDIA_LIMIT images are in
                        // TempImageList; if the limit were 9 and 9 were held, the toast would show
                        // instead. mContext must be an Activity, or the cast throws when the tile
                        // is clicked.
                        if (MediaStoreConstants.TempImageList.size() < MediaStoreConstants.MAX_MEDIA_LIMIT) {
                            //拍照
                            MediaStoreConstants.URI_CameraPhoto = PhotoUtil.camera((Activity) mContext);
                        } else {
                            // The limit value is formatted into the message string.
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.image_fragment_max_limit_file, MediaStoreConstants.MAX_MEDIA_LIMIT), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {

                mViewHolder.rlFootBar.setVisibility(View.GONE);
                mViewHolder.chkChecked.setVisibility(View.VISIBLE);

                //加载图片
                Glide.with(mContext).load(bean.url).placeholder(R.drawable.image_default).error(R.drawable.image_default).into(mViewHolder.ivPreview);

                mViewHolder.ivPreview.setOnTouchListener(onTouchListener);
                // Both callbacks receive the same bound bean, each only if it is set, with the
                // item listener first.
                mViewHolder.ivPreview.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v)
                    {
                        if (mOnImageListItemViewClickListener != null)
                        {
                            mOnImageListItemViewClickListener.onImageListItemViewClick(bean);
                        }
                        if (mOnCheckBoxItemClickListener != null)
                        {
                            mOnCheckBoxItemClickListener.onCheckBoxItemClick(bean);
                        }
                    }
                });

                mViewHolder.ivPreview.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnImageListItemViewLongClickListener != null)
                        {
                            mOnImageListItemViewLongClickListener.onImageListItemViewLongClick(bean);
                        }
                        // Returning true consumes the long press, so a click does not also fire
                        // after it.
                        return true;
                    }
                });

                // On a recycled cell the shared checked-change listener is still attached, so this
                // setChecked can trigger it before the line below reattaches it.
                mViewHolder.chkChecked.setChecked(bean.isSelected);
                mViewHolder.chkChecked.setOnCheckedChangeListener(onCheckedChangeListener);
            }
        }
        return convertView;
    }

    /**
     * A single listener instance is shared by every cell and reads the view it receives.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {

                case MotionEvent.ACTION_DOWN:
                    // A brightness of -60 subtracts 60 from each colour channel; a red value of
                    // 200 becomes 140.
                    changeLight((ImageView) v, -60);
                    break;
                case MotionEvent.ACTION_UP:
                    changeLight((ImageView) v, 0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    changeLight((ImageView) v, 0);
                    break;
            }
            // Returning false lets the click and long-click listeners still receive the event.
            return false;
        }

    };
    /**
     * Only checking is handled; unchecking does nothing, and nothing happens when
     * SelectedImageList is null.
     */
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (isChecked)
            {
                if (MediaStoreConstants.SelectedImageList != null)
                {
                    // The test is strictly greater, so with a limit of 9 a list of 9 still allows
                    // checking (with the animation), while 10 undoes the check.
                    if (MediaStoreConstants.SelectedImageList.size() > MediaStoreConstants.MAX_MEDIA_LIMIT)
                    {
                        // Unchecking re-enters this listener with isChecked false, which does
                        // nothing.
                        buttonView.setChecked(false);
                    } else if (isChecked)
                    {
                        buttonView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_checkbox));
                    }
                }
            }
        }
    };

    /**
     * <p>ViewHolder 方法描述<p>
     * 专门用于存放ListView里的控件
     */
    public static class ViewHolder
    {
        public RelativeLayout rlItem;

        public RelativeLayout rlFootBar;

        public ImageView ivPreview;

        public TextView tvFileLength;

        public TextView tvFileSize;

        public CheckBox chkChecked;

        public ViewHolder()
        {
        }
    }

    /**
     * @param imageview
     * @param brightness Tip:亮度调节;0为原图
     */
    private void changeLight(ImageView imageview, int brightness)
    {

        ColorMatrix cMatrix = new ColorMatrix();
        // A 4x5 row-major matrix: the identity, plus brightness added to red, green and blue in
        // the offset column, with alpha untouched; results clamp to 0–255, so 30 minus 60 gives 0.
        cMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1,
                0, brightness, 0, 0, 0, 1, 0});

        // This replaces any earlier filter; a brightness of 0 gives the identity matrix and
        // restores the original look.
        imageview.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    /**
     * 点击图片时的回调事件，可用于刷新完成之外的数据调整
     */
    public void setOnImageItemClickListener(OnImageListItemViewClickListener onImageListItemViewClickListener) {
        // Passing null turns the callback off, because the click handler checks the field each
        // time it fires.
        this.mOnImageListItemViewClickListener = onImageListItemViewClickListener;
    }

    public interface OnImageListItemViewClickListener {
        public void onImageListItemViewClick(MediaModel bean);
    }

    /**
     * 长按图片时的回调事件，可用于刷新完成之外的数据调整
     */
    public void setOnImageItemLongClickListener(OnImageListItemViewLongClickListener onImageListItemViewLongClickListener) {
        this.mOnImageListItemViewLongClickListener = onImageListItemViewLongClickListener;
    }

    public interface OnImageListItemViewLongClickListener {
        public void onImageListItemViewLongClick(MediaModel bean);
    }


    /**
     * 点击选择时的回调事件，可用于刷新完成之外的数据调整
     */
    public void setOnCheckBoxItemClickListener(OnCheckBoxItemClickListener onCheckBoxItemClickListener) {
        this.mOnCheckBoxItemClickListener = onCheckBoxItemClickListener;
    }

    public interface OnCheckBoxItemClickListener {
        public void onCheckBoxItemClick(MediaModel bean);
    }
}
