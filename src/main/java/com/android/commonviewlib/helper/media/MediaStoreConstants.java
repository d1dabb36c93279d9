package com.android.commonviewlib.helper.media;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.commonviewlib.model.media.MediaModel;

import java.io.File;
import java.util.ArrayList;

public class MediaStoreConstants {

	/**
	 * These limits and selection lists are static and mutable, so every screen shares them until
	 * they are reset.
	 */
	public static int MAX_MEDIA_LIMIT = 9;
	/**
	 * Whether the currently selected item is a video.
	 */
	public static boolean IS_SELECTED_VIDEO = false;
	
	public static int SELECTED_IMAGE_SIZE_IN_KB = 8 * 1024;
	public static int SELECTED_VIDEO_SIZE_IN_KB = 8 * 1024;
	public static Uri URI_CameraPhoto;

	/** Bucket ImageList **/
	public static ArrayList<MediaModel> SelectedImageList = new ArrayList<MediaModel>();
	public static MediaModel SelectedVideoItem;
	

	public static ArrayList<MediaModel> TempImageList = new ArrayList<MediaModel>();

	public static MediaModel TempVideoItem;
	/**
	 * Request code for "Capture image with camera" action on
	 * default/built-in Camera application
	 */
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

	/**
	 * Request code for "Capture video" action on default/built-in Camera
	 * application
	 */
	public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;

	public static final int BUCKET_SELECT_IMAGE_CODE = 1000;
	public static final int BUCKET_SELECT_VIDEO_CODE = 2000;
	// Media type
	/** Media type refers to image. */
	public static final int MEDIA_TYPE_IMAGE = 1;
	/** Media type refers to video. */
	public static final int MEDIA_TYPE_VIDEO = 2;
	
	/**
	 * Integer division rounds down, so a file of 1023 bytes reports 0 KB.
	 */
	public static long calcMediaFileSize_KB(File file) {

		/* Get length of file in bytes */
		long fileSizeInBytes = file.length();
		/* Convert the bytes to Kilobytes (1 KB = 1024 Bytes) */
		long fileSizeInKB = fileSizeInBytes / 1024;

		return fileSizeInKB;
	}

	/**
	 * Minutes are not wrapped at an hour. For example, 3,725,000 ms formats as "62:05". No time
	 * zone is involved.
	 */
	public static String calcMediaVideoFileDuration(int duration) {
		long totalSeconds = duration / 1000L;
		String dateString = String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
		return dateString;
	}

	/**
	 * Update the media file to gallery.
	 * 
	 */
	public static void updateMedia(Activity activity, String path) {
		if (!TextUtils.isEmpty(path)) {
			MediaScannerConnection.scanFile(activity, new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
		}

		// This broadcast is sent whenever a camera URI is set, even if path is empty, so the path
		// scan and the broadcast can both happen.
		if (URI_CameraPhoto != null) {
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, URI_CameraPhoto));
		}

	}

	public static void resetMediaConstntsSelectItemAndList() {
		SelectedImageList.clear();
		SelectedVideoItem = null;
	}

	public static void resetMediaConstntsTempItemAndList() {
		TempImageList.clear();
		TempVideoItem = null;
	}

	/**
	 * Returns the size in whole megabytes only when it exceeds the limit, and 0 otherwise. The
	 * limit is a KB constant compared against the size in kilobytes. The video flag chooses the image constant
	 * and the reverse, but both are 8192 now.
	 */
	public static long calcMediaFileSize(File file, boolean isVideo) {

		/* Get length of file in bytes */
		long fileSizeInBytes = file.length();
		/* Convert the bytes to Kilobytes (1 KB = 1024 Bytes) */
		long fileSizeInKB = fileSizeInBytes / 1024;
		/* Convert the KB to MegaBytes (1 MB = 1024 KBytes) */
		long fileSizeInMB = fileSizeInKB / 1024;

		// With both limits at 8192, a nonzero result needs a file of more than 8192 KB.
		long targetFileSize = isVideo ? MediaStoreConstants.SELECTED_IMAGE_SIZE_IN_KB : MediaStoreConstants.SELECTED_VIDEO_SIZE_IN_KB;
		
		if (fileSizeInKB > targetFileSize) {					
			return fileSizeInMB;
		}

		return 0;
	}
}
