/*
 * Wraps an inflated thumbnail layout and forwards touches on its two images to optional callbacks.
 * The constructor inflates the layout into this view, looks up the preview and remove images, and
 * installs the click and long-click handlers once. Those handlers read the listener fields when
 * the event happens, so the setters can be called or changed at any time. A null listener turns
 * its event into a no-op. The getters hand out the two inner images for callers that need more
 * than the image and scale-type setters offer.
 */
package com.android.componentslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.componentslib.R;

/**
 * Thumbnail cell: the image fills the cell and a remove button sits in its top-right corner.
 * Click and long click on the image and clicks on the remove button go to their listeners.
 */
public class ImageListItemView extends RelativeLayout {

    /**
     * Called only for a plain tap on the preview image, never for a tap on the remove button.
     */
    public interface OnImageListItemViewClickListener {
        void onImageListItemViewClick();
    }

    public interface OnImageListItemViewLongClickListener {
        void onImageListItemViewLongClick();
    }

    public interface OnRemoveImageItemClickListener {
        void onRemoveImageItemmClick();
    }

    private ImageView mIv_ImagePreview;
    private ImageView mIv_ImageRemove;
    /**
     * All three listener fields start as null and may be set back to null to silence an event.
     */
    private OnImageListItemViewClickListener mClickListener;
    private OnImageListItemViewLongClickListener mLongClickListener;
    private OnRemoveImageItemClickListener mRemoveListener;

    public ImageListItemView(Context context) {
        this(context, null);
    }

    public ImageListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes this view the parent of the layout's views, which
        // is why findViewById on this view finds both images right away.
        LayoutInflater.from(context).inflate(R.layout.view_image_list_item, this, true);
        mIv_ImagePreview = (ImageView) findViewById(R.id.mIv_ImagePreview);
        mIv_ImageRemove = (ImageView) findViewById(R.id.mIv_ImageRemove);

        mIv_ImagePreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onImageListItemViewClick();
                }
            }
        });
        mIv_ImagePreview.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when a listener exists; with none it returns
                // false, so lifting the finger can still fire the click listener.
                if (mLongClickListener != null) {
                    mLongClickListener.onImageListItemViewLongClick();
                    return true;
                }
                return false;
            }
        });
        mIv_ImageRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveListener != null) {
                    mRemoveListener.onRemoveImageItemmClick();
                }
            }
        });
    }

    /**
     * 显示/隐藏删除按钮（隐藏为 GONE）
     */
    public void setRemoveButtonVisibility(boolean visible) {
        mIv_ImageRemove.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setImage(int resId) {
        mIv_ImagePreview.setImageResource(resId);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        mIv_ImagePreview.setScaleType(scaleType);
    }

    /**
     * The returned views are the live children, so changes made through them, such as loading an
     * image from another source, show in this cell.
     */
    public ImageView getImagePreview() {
        return mIv_ImagePreview;
    }

    public ImageView getImageRemove() {
        return mIv_ImageRemove;
    }

    public void setOnImageListItemClickListener(OnImageListItemViewClickListener listener) {
        mClickListener = listener;
    }

    public void setOnImageListItemLongClickListener(OnImageListItemViewLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setOnRemoveImageItemClickListener(OnRemoveImageItemClickListener listener) {
        mRemoveListener = listener;
    }
}
