/*
 * Shrinks picture files into JPEGs. compresImage reads the bounds first, decodes at a coarse
 * power-of-two sample, rotates by EXIF, scales to the exact size, flattens alpha onto white with
 * replaceColor_TransparentToWhite and writes the file. Each intermediate bitmap is recycled as
 * soon as the next one replaces it, and the last one is recycled after writing. An out-of-memory
 * error during decoding is retried through BitmapCompresUtil.
 */
package com.android.commonlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.android.commonlib.utils.compressimage.BitmapCompresUtil;
import com.android.commonlib.utils.compressimage.LowMemoryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers: shrinking a picture file to a JPEG, flattening transparency onto white.
 */
public class ImageUtil {

    /**
     * Decodes srcPath, turns it upright by its EXIF orientation, shrinks it so that no side is
     * longer than maxSize pixels and writes it to destPath as a JPEG of the given quality (0-100).
     * With keepRatio the picture is scaled as a whole; without it each side is only cut down to
     * maxSize on its own. maxSize <= 0 keeps the size. Returns false when nothing was written.
     */
    public static boolean compresImage(String srcPath, String destPath, int quality, int maxSize, boolean keepRatio) {
        // Null paths, or a source that is not a regular file, return false before any decoding.
        if (srcPath == null || destPath == null || !new File(srcPath).isFile()) {
            return false;
        }
        BitmapFactory.Options op = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. A
        // non-positive size means the file could not be read as an image.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, op);
        if (op.outWidth <= 0 || op.outHeight <= 0) {
            return false;
        }
        // decode at a power-of-two sample size that still leaves the long side >= maxSize
        int longSide = Math.max(op.outWidth, op.outHeight);
        int sample = 1;
        // E.g. a long side of 4000 with maxSize 1000: 4000/2 = 2000 gives sample 2, 4000/4 = 1000
        // gives 4, and 4000/8 = 500 stops the loop, so the decode is 1000 px. A maxSize of 0 or
        // less keeps sample 1.
        while (maxSize > 0 && longSide / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        op.inJustDecodeBounds = false;
        op.inSampleSize = sample;
        Bitmap bitmap;
        try {
            try {
                bitmap = BitmapFactory.decodeFile(srcPath, op);
            } catch (OutOfMemoryError e) {
                // The retry uses options from BitmapCompresUtil.tryNewOptions. A
                // LowMemoryException thrown anywhere in this block makes the method return false.
                bitmap = BitmapCompresUtil.tryNewOptions(op, srcPath);
            }
            if (bitmap == null) {
                return false;
            }
            int degree = BitmapCompresUtil.getExifOrientation(srcPath);
            if (degree != 0) {
                Bitmap rotated = BitmapCompresUtil.reBuildBitmap(bitmap, degree);
                // The old bitmap is recycled only when a different one came back, so the bitmap
                // kept is never recycled.
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
        } catch (LowMemoryException e) {
            return false;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int destWidth = width;
        int destHeight = height;
        // E.g. a 1000x750 picture with maxSize 800: keepRatio scales by 0.8 to 800x600, while the
        // else branch clamps each side alone to 800x750.
        if (maxSize > 0) {
            if (keepRatio) {
                int max = Math.max(width, height);
                if (max > maxSize) {
                    float scale = (float) maxSize / max;
                    // Math.max(1, …) stops a very thin side from rounding to 0, which
                    // createScaledBitmap would reject.
                    destWidth = Math.max(1, Math.round(width * scale));
                    destHeight = Math.max(1, Math.round(height * scale));
                }
            } else {
                destWidth = Math.min(width, maxSize);
                destHeight = Math.min(height, maxSize);
            }
        }
        if (destWidth != width || destHeight != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        // JPEG has no alpha: transparent parts would turn black
        if (bitmap.hasAlpha()) {
            Bitmap flat = replaceColor_TransparentToWhite(bitmap);
            // The flattened result is always a new bitmap, so the old one can be recycled
            // unconditionally.
            bitmap.recycle();
            bitmap = flat;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            // quality is passed straight through; Bitmap.compress accepts 0-100 and returns false
            // when the image could not be written.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path after the bitmap is final: it recycles the bitmap and closes the
            // stream.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a new opaque copy of the bitmap drawn over white, so transparent pixels become
     * white. The source bitmap is left as it is.
     */
    public static Bitmap replaceColor_TransparentToWhite(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The ARGB_8888 target is painted white first and the source is then drawn over it at 0,0
        // with no Paint. Transparent areas therefore blend into white, and every pixel ends up
        // opaque.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
