/*
 * Shows video thumbnails in ImageViews, from an LRU memory cache limited in bytes. On a cache miss
 * the view gets a placeholder, and a ThumbnailTask may be started. It decodes and scales the
 * thumbnail on a background thread, caches it, and shows it only if the fragment is still added
 * and the view's tag still holds the same path.
 */
package com.android.commonviewlib.helper.media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.commonviewlib.R;
import com.android.commonviewlib.async.MediaAsync;

/**
 * Memory cache of the video thumbnails shown in the picker grid. A thumbnail missing from the
 * cache is decoded off the main thread, scaled to width x height, kept, and then shown.
 */
public class PhotoAlbumCache
{
	/**
	 * Keyed by file path. It is written from background tasks and read on the main thread;
	 * android.util.LruCache synchronizes its own methods.
	 */
	private final LruCache<String, Bitmap> mMemoryCache;

	private final int mWidth;

	private final int mHeight;

	/**
	 * @param memoryCacheSize cache size in bytes
	 * @param width thumbnail width in px
	 * @param height thumbnail height in px
	 */
	public PhotoAlbumCache(int memoryCacheSize, int width, int height)
	{
		mWidth = width;
		mHeight = height;
		mMemoryCache = new LruCache<String, Bitmap>(memoryCacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				return value.getByteCount();
			}
		};
	}

	/**
	 * Shows the thumbnail of the video at path in imageView. While the list is scrolling only
	 * cached thumbnails are shown and nothing new is decoded.
	 */
	public void loadBitmap(Fragment fragment, String path, ImageView imageView, boolean isScrolling)
	{
		// The tag marks which path the view shows now, so a late result for a recycled cell is dropped.
		imageView.setTag(path);

		// A cache hit is shown at once, even while scrolling.
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
			return;
		}

		// The placeholder replaces whatever bitmap a reused cell still holds.
		imageView.setImageResource(R.drawable.image_default);
		// While scrolling, a cell without a cached thumbnail keeps the placeholder until
		// loadBitmap is called again with isScrolling false.
		if (!isScrolling)
		{
			new ThumbnailTask(fragment, imageView, path).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR);
		}
	}

	private class ThumbnailTask extends MediaAsync<Void, Void, Bitmap>
	{
		private final Fragment mFragment;

		private final ImageView mImageView;

		private final String mPath;

		ThumbnailTask(Fragment fragment, ImageView imageView, String path)
		{
			mFragment = fragment;
			mImageView = imageView;
			mPath = path;
		}

		@Override
		protected Bitmap doInBackground(Void... params)
		{
			// Returns null for an unreadable or non-video file, in which case the placeholder
			// stays.
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mPath, MediaStore.Video.Thumbnails.MINI_KIND);
			if (thumb == null)
			{
				return null;
			}
			// With either size at 0 or less, the mini thumbnail is kept at its own size.
			if (mWidth > 0 && mHeight > 0)
			{
				// OPTIONS_RECYCLE_INPUT frees the unscaled bitmap once the scaled one is made.
				thumb = ThumbnailUtils.extractThumbnail(thumb, mWidth, mHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
			// Cached before the fragment or tag checks run, so a dropped result is still ready for
			// the next loadBitmap.
			mMemoryCache.put(mPath, thumb);
			return thumb;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			// The tag check drops results for cells that now show another path; the isAdded check
			// skips fragments that have been removed.
			if (bitmap != null && mFragment.isAdded() && mPath.equals(mImageView.getTag()))
			{
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
