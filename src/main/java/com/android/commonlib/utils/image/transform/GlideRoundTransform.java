/*
 * Glide transformation that center-crops the image to the requested size, then paints it into a
 * rounded rectangle. It keeps Glide's bitmap pool filled: the pooled bitmap offered to centerCrop
 * and the cropped copy go back to the pool, or are recycled when the pool will not take them. The
 * radius is changed to pixels once and is part of the cache id.
 */
package com.android.commonlib.utils.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that center-crops the image to the target size and rounds its corners.
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels.
     */
    private final float mRadius;

    /**
     * @param dp corner radius in dp
     */
    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // For example, 4dp at density 3 gives 12px.
        mRadius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // May be null; centerCrop then makes its own bitmap.
        Bitmap recycled = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap source = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
        // When centerCrop did not use the offered bitmap, it goes back to the pool, or is recycled
        // when the pool refuses it.
        if (recycled != null && recycled != source && !pool.put(recycled)) {
            recycled.recycle();
        }

        // A second bitmap is needed because source is the shader's input and cannot be drawn onto
        // itself.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle covers the whole bitmap, so only the corner arcs are left undrawn.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);

        // the center-cropped copy is no longer needed once drawn
        if (source != toTransform && !pool.put(source)) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The radius is in the id so images with different radii are cached apart: 12px gives the
        // class name followed by "12".
        return getClass().getName() + Math.round(mRadius);
    }
}
