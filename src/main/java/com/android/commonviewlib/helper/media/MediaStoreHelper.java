/*
 * Reads the device's external MediaStore to build photo album buckets and a camera video bucket.
 * One shared instance, obtained through getHelper, holds the state: thumbnail paths keyed by image
 * id, buckets keyed by bucket id, the total image count and an all-images bucket. initHelper must
 * run first, because every query uses the resolver it stores. The public getters build the bucket
 * data lazily on first use. getImagesBucketList(true) rebuilds the bucket data and returns a copy
 * of it.
 */
package com.android.commonviewlib.helper.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.commonviewlib.R;
import com.android.commonviewlib.model.media.ImageBucket;
import com.android.commonviewlib.model.media.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaStoreHelper {
	private final String TAG = getClass().getSimpleName();
	private ContentResolver mContentResolver;
	private Context mContext;
	/** All Images Bucket */
	private ImageBucket mImageBucket;

	/** All Images Thumbnails . */
	private HashMap<String, String> mImageThumbnailList = new HashMap<String, String>();
	/** All Images Bucket List. */
	private HashMap<String, ImageBucket> mImageBucketList = new HashMap<String, ImageBucket>();
	/** All Images in Bucket. */
	private int mInt_All_Bucket_ImageCount = 0;
	/**
	 * Set once a build finishes, including when the query finds nothing, so the lazy getters do
	 * not query again.
	 */
	private boolean hasBuildImageBucketList = false;

	private static MediaStoreHelper instance;

	/**
	 * Created on first call. The maps and flags live as long as this one instance.
	 */
	public static MediaStoreHelper getHelper() {
		if (instance == null) {
			instance = new MediaStoreHelper();
		}

		return instance;
	}

	/**
	 * Initialise the content resolver.
	 * 
	 * @param context
	 *            An activity context.
	 */
	public void initHelper(Context context) {
		// Only the first context is kept, and later calls change nothing.
		if (mContext == null) {
			mContext = context;
			mContentResolver = mContext.getContentResolver();
		}
	}

	/**
	 * Get the images thumbnails.
	 */
	private void getImageThumbnail() {
		String[] projection = new String[] { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		getImageThumbnailColumnData(cursor);
	}

	/**
	 * Get Thumbnail column data.
	 * 
	 * @param cursor
	 *            The data cursor.
	 */
	private void getImageThumbnailColumnData(Cursor cursor) {

		// A null or empty cursor leaves the thumbnail map as it was.
		if (cursor == null || !cursor.moveToFirst()) {
			return;
		}

		int _id;
		int image_id;
		int dataColumn;

		_id = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
		image_id = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
		dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

		do {
			// Get the field values
			int thumbnailID = cursor.getInt(_id);
			int thumbnailImageID = cursor.getInt(image_id);
			String thumbnailPath = cursor.getString(dataColumn);
			// Keys are image ids as strings. A later thumbnail row for the same image overwrites
			// the earlier path.
			mImageThumbnailList.put("" + thumbnailImageID, thumbnailPath);
		} while (cursor.moveToNext());
	}

	/**
	 * Builds images bucket list.
	 */
	private void buildImagesBucketList() {
		getImageThumbnail();
		String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.PICASA_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

		// Get the base URI for the Images table in the Media content provider.
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Return all rows
		Cursor cursor = mContentResolver.query(images, projection, null, null, null);

		if (cursor == null || !cursor.moveToFirst()) {
			// Marked as built even with no rows, so callers get the counts and buckets already
			// held.
			hasBuildImageBucketList = true;
			return;
		}

		int photoIDIndex;
		int photoNameIndex;
		int photoTitleIndex;

		int photoSizeIndex;
		int photoPathIndex;

		int _bucketDisplayName;
		int _bucketId;
		int _imagePicasaId;

		photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		photoNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
		photoTitleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
		photoSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

		_bucketDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		_bucketId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
		_imagePicasaId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);

		// The total across all buckets, taken from the row count before the loop.
		mInt_All_Bucket_ImageCount = cursor.getCount();

		do {
			// Get the field values
			int image_id = cursor.getInt(photoIDIndex);
			// The same _ID column, read as a string so it matches the thumbnail map's keys.
			String image_pic_id = cursor.getString(photoIDIndex);
			String image_name = cursor.getString(photoNameIndex);
			String image_path = cursor.getString(photoPathIndex);
			String image_title = cursor.getString(photoTitleIndex);
			String image_size = cursor.getString(photoSizeIndex);
			String bucket = cursor.getString(_bucketDisplayName);
			int bucketId = cursor.getInt(_bucketId);
			String picasaId = cursor.getString(_imagePicasaId);

			// The first row seen for a bucket supplies its thumbnail, image path, name and id.
			ImageBucket imageBucket = mImageBucketList.get(String.valueOf(bucketId));
			if (imageBucket == null) {
				// Create a new object for pictures.
				imageBucket = new ImageBucket();
				mImageBucketList.put(String.valueOf(bucketId), imageBucket);
				imageBucket.BucketThumbnailImage = mImageThumbnailList.get(image_pic_id);
				imageBucket.BucketImage = image_path;
				imageBucket.BucketName = bucket;
				imageBucket.BucketID = bucketId;
			}
			// Every row increments its bucket's count, including the first. Three rows with bucket
			// id 5 give that bucket Count 3.
			imageBucket.Count++;

			// Built only while null, from the first row, with id -1 and the overall total. Nothing
			// here resets it, so a rebuild keeps its earlier values.
			if (mImageBucket == null) {
				mImageBucket = new ImageBucket();
				mImageBucket.BucketID = -1;
				mImageBucket.BucketName = mContext.getResources().getString(R.string.image_bucket);

				// The current row's bucket was just added above, so the map is non-empty here.
				if (mImageBucketList != null && mImageBucketList.size() > 0) {
					mImageBucket.BucketThumbnailImage = mImageThumbnailList.get(image_pic_id);
				}

				mImageBucket.BucketImage = image_path;
				mImageBucket.Count = mInt_All_Bucket_ImageCount;
				mImageBucket.IsSelected = true;
			}
		} while (cursor.moveToNext());

		hasBuildImageBucketList = true;
	}

	/**
	 * Gets the images bucket list.
	 * 
	 * @param refresh
	 *            True to update list data.
	 * @return list of the ImageBucket objects.
	 */
	public ArrayList<ImageBucket> getImagesBucketList(boolean refresh) {

		// Equivalent to refresh or not yet built. Only the bucket map is cleared. Thumbnail
		// entries are put again over the old ones.
		if (refresh || (!refresh && !hasBuildImageBucketList)) {
			if (mImageBucketList != null) {
				mImageBucketList.clear();
			}
			buildImagesBucketList();
		}

		// A new list of the bucket values in HashMap iteration order, which is not sorted by id or
		// name.
		ArrayList<ImageBucket> tmpList = new ArrayList<ImageBucket>();
		Iterator<Map.Entry<String, ImageBucket>> itr = mImageBucketList.entrySet().iterator();
		while (itr.hasNext()) {
			HashMap.Entry<String, ImageBucket> entry = itr.next();
			tmpList.add(entry.getValue());
		}

		return tmpList;
	}

	/**
	 * Get all images count.
	 */
	public int getImageCount() {
		// Forces a first build so the count reflects the store rather than the initial 0.
		if (!hasBuildImageBucketList) {
			buildImagesBucketList();
		}
		return mInt_All_Bucket_ImageCount;

	}

	/**
	 * @return the mImageBucket
	 */
	public ImageBucket getCameraImageBucket() {
		// Returns null if the build found no images, because the bucket is only created inside the
		// row loop.
		if (!hasBuildImageBucketList) {
			buildImagesBucketList();
		}
		return mImageBucket;
	}

	/**
	 * @return the camera Video bucket.
	 */
	public ImageBucket getCameraVideoBucket() {
		// Returned even when the query fails. In that case it keeps ImageBucket's default field
		// values.
		ImageBucket imageBucket = new ImageBucket();
		Cursor mCursor;
		try {
			final String[] columns = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
			// Get the base URI for the Videos table in the Media content
			// provider.
			Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			// Make the query.
			mCursor = mContentResolver.query(images, columns, null, null, "datetaken DESC");

			// A null cursor makes this call throw. The catch below then logs it and returns the
			// default bucket.
			if (mCursor.getCount() > 0) {
				mCursor.moveToPosition(0);
				ImageItem item = new ImageItem();

				int mDataColumnIndex = mCursor.getColumnIndex(MediaStore.Video.Media.DATA);

				String videoPath = mCursor.getString(mDataColumnIndex);
				// Decodes a frame from the newest video's file path. The thumbnail is only set
				// when at least one video row exists.
				imageBucket.VideoBucketThumbnailImage = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
			}
			// Id -2 marks the video bucket, apart from the all-images bucket's -1.
			imageBucket.BucketID = -2;
			imageBucket.BucketName = mContext.getResources().getString(R.string.video_bucket);
			imageBucket.Count = mCursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imageBucket;
	}

}
