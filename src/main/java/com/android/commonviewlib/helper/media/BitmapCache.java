/*
 * LRU cache of decoded bitmaps whose size limit is counted in bytes, not entries.
 */
package com.android.commonviewlib.helper.media;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps keyed by path, sized to an eighth of the heap.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache() {
        // The limit is an eighth of the VM's max heap; a 256MB heap gives a 32MB cache.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Bytes are counted here so the units match the limit given to super.
        return value.getByteCount();
    }
}
