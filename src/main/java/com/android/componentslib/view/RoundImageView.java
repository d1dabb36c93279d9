/*
 * Shows one circular image inside an inflated layout. Every image goes through Glide with
 * CircleTransform, using the default avatar as placeholder and error image unless the caller
 * passes its own. The Bitmap and Drawable overloads first turn their input into PNG bytes through
 * toBitmap and toPngBytes, so they load through the same Glide pipeline as resource ids and URLs.
 * Image size comes in dp, either from an attribute or from setImageSize.
 */
package com.android.componentslib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.commonlib.utils.image.transform.CircleTransform;
import com.android.componentslib.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.ByteArrayOutputStream;

public class RoundImageView extends LinearLayout implements View.OnClickListener {

    /**
     * Used for Glide requests and dp conversions after construction.
     */
    private Context mContext;
    private RelativeLayout mRL_RoundImage;
    private ImageView mIv_Image;
    /**
     * Resource id of the last image set by id, or -1 when none was given.
     */
    private int mImage;
    private int mImageSize; // 图片大小（dp）
    private int mWidth; // 屏幕宽度

    /**
     * This constructor runs initView without attributes, so no initial image or size is applied.
     */
    public RoundImageView(Context context) {
        super(context);
        mContext = context;
        initView(mContext, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(mContext, attrs);
    }

    /**
     * Reads the RoundImageView attributes, inflates view_round_image and applies the image and
     * size. All of this is skipped in the layout editor, leaving mRL_RoundImage and mIv_Image
     * null.
     */
    private void initView(Context context, AttributeSet attrs){
        if (!isInEditMode()) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // 屏幕宽度（像素）
            mWidth = wm.getDefaultDisplay().getWidth();
            // 获取属性
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

            View viewRoot = LayoutInflater.from(mContext).inflate(R.layout.view_round_image, null);
            addView(viewRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mRL_RoundImage = (RelativeLayout) viewRoot.findViewById(R.id.mRL_RoundImage);
            mIv_Image = (ImageView) viewRoot.findViewById(R.id.mIv_Image);

            // A -1 from getResourceId or getInt means the attribute is absent, and that setting is
            // skipped below.
            mImage = mTypedArray.getResourceId(R.styleable.RoundImageView_round_image_view, -1);
            mImageSize = mTypedArray.getInt(R.styleable.RoundImageView_round_image_view_size, -1);

            if (mIv_Image != null) {
                if (mImage != -1) {
                    // The resource id is boxed to Integer so Glide loads it as a resource. The
                    // default avatar shows while loading and on failure.
                    Glide.with(mContext)
                            .load(Integer.valueOf(mImage))
                            .transform(new BitmapTransformation[]{new CircleTransform(mContext)})
                            .placeholder(R.drawable.user_center_default_avatar)
                            .error(R.drawable.user_center_default_avatar)
                            .into(mIv_Image);
                }
                // 设置图片大小
                if (mImageSize != -1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIv_Image.getLayoutParams();
                    // Both sides get the same dp value, keeping the image square.
                    layoutParams.width = DisplayMetricsUtil.dip2px(mContext, mImageSize);
                    layoutParams.height = DisplayMetricsUtil.dip2px(mContext, mImageSize);
                    mIv_Image.setLayoutParams(layoutParams);
                }
            }
        }

    }


    /**
     * 设置图片
     * @param image   图片资源
     */
    public void setImage(int image) {
        // The id is stored in mImage, but the view itself is updated only through Glide.
        mImage = image;
        Glide.with(mContext)
                .load(Integer.valueOf(mImage))
                .transform(new BitmapTransformation[]{new CircleTransform(mContext)})
                .placeholder(R.drawable.user_center_default_avatar)
                .error(R.drawable.user_center_default_avatar)
                .into(mIv_Image);
    }


    /**
     * 设置图片
     * @param bitmap   Bitmap对象
     */
    public void setImage(Bitmap bitmap) {
        // The bitmap is passed to Glide as PNG bytes so the circle transform still applies.
        Glide.with(mContext)
                .load(toPngBytes(bitmap))
                .transform(new BitmapTransformation[]{new CircleTransform(mContext)})
                .placeholder(R.drawable.user_center_default_avatar)
                .error(R.drawable.user_center_default_avatar)
                .into(mIv_Image);
    }


    /**
     * 设置图片
     * @param drawable   Drawable对象
     */
    public void setImage(Drawable drawable) {
        // The drawable is drawn into a bitmap and loaded like the Bitmap overload.
        Glide.with(mContext)
                .load(toPngBytes(toBitmap(drawable)))
                .transform(new BitmapTransformation[]{new CircleTransform(mContext)})
                .placeholder(R.drawable.user_center_default_avatar)
                .error(R.drawable.user_center_default_avatar)
                .into(mIv_Image);
    }


    /**
     * 设置图片
     * @param imageUrl   图片路径
     */
    public void setImage(String imageUrl) {
        Glide.with(mContext)
                .load(imageUrl)
                .transform(new BitmapTransformation[]{new CircleTransform(mContext)})
                .placeholder(R.drawable.user_center_default_avatar)
                .error(R.drawable.user_center_default_avatar)
                .into(mIv_Image);
    }

    /**
     * 设置图片
     * @param imageUrl   图片路径
     * @param res        资源文件类似{@link R.drawable#user_center_default_avatar}
     */
    public void setImage(String imageUrl, int res) {
        // res serves as both placeholder and error image, replacing the default avatar.
        Glide.with(mContext)
                .load(imageUrl)
                .transform(new BitmapTransformation[]{new CircleTransform(mContext)})
                .placeholder(res)
                .error(res)
                .into(mIv_Image);
    }

    /**
     * 设置图片大小
     * @param size   尺寸大小
     */
    public void setImageSize(int size) {
        if (mIv_Image != null) {
            // size is in dp; -1 is ignored and leaves the current size.
            if (size != -1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIv_Image.getLayoutParams();
                layoutParams.width = DisplayMetricsUtil.dip2px(mContext, size);
                layoutParams.height = DisplayMetricsUtil.dip2px(mContext, size);
                mIv_Image.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * Returns the inflated container holding the image, or null in edit mode.
     */
    public View getView() {
        return mRL_RoundImage;
    }

    private static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect, and any alpha channel is
        // kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable that already holds a bitmap is used as is, without redrawing.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
        // each side is clamped to at least 1. For example, a ColorDrawable becomes a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are saved and restored, so drawing into the bitmap does not change
        // how it is laid out elsewhere.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }


    /**
     * 获取ImageView对象
     * @return mIv_Image
     */
    public ImageView getImageView() {
        // Returns null when initView did not inflate the view, as in edit mode.
        if (mIv_Image != null) {
            return mIv_Image;
        }else {
            return null;
        }
    }


    @Override
    public void onClick(View v) {

    }


}
