/*
 * Starts camera, gallery and system-crop activities and turns their results into file paths or
 * files. The camera methods create the target file first, then start the capture and hand the file
 * back. The caller keeps that file until its result under REQUEST_CAMERA arrives. Gallery results
 * go through getImageUrlFromActivityResult to get a path, and crop results go through
 * setPicToView. toIntentUri is shared by the camera and the crop so that other apps can read or
 * write a file.
 */
package com.android.commonlib.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.android.commonlib.helper.LocalStorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera, gallery and crop intents. Results come back in the caller's onActivityResult under
 * REQUEST_CAMERA (50), REQUEST_GALLERY (60) and REQUEST_CROP (70).
 */
public class PhotoUtil {

    /**
     * The three codes must stay distinct so one onActivityResult can tell the three flows apart.
     */
    public static final int REQUEST_CAMERA = 50;
    public static final int REQUEST_GALLERY = 60;
    public static final int REQUEST_CROP = 70;

    /** Side of the square avatar the crop returns, in pixels. */
    private static final int CROP_SIZE = 300;

    /**
     * Starts the camera; the photo is written to a new file under DCIM. Returns that file as a
     * file:// Uri (callers strip the "file:" prefix to get the path), or null when no file could
     * be made.
     */
    public static Uri camera(Activity activity) {
        // The file is only named here and not created on disk; the camera app writes it.
        File file = createCameraFile();
        if (file == null) {
            return null;
        }
        activity.startActivityForResult(createCameraIntent(activity, file), REQUEST_CAMERA);
        return Uri.fromFile(file);
    }

    /**
     * Same as the Activity variant, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static Uri camera(Fragment fragment) {
        File file = createCameraFile();
        if (file == null) {
            return null;
        }
        fragment.startActivityForResult(createCameraIntent(fragment.getActivity(), file), REQUEST_CAMERA);
        return Uri.fromFile(file);
    }

    /**
     * Opens the gallery to pick one image.
     */
    public static void getIconFromPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * File path of an image Uri: the path of a file:// (or bare path) Uri, or the DATA column of
     * a content:// Uri. Null when it cannot be found.
     */
    public static String getImageUrlFromActivityResult(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken as a bare path, so its path is returned as is.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Only the DATA column is asked for, so the index check below only fails if the
                // provider leaves that column out.
                cursor = activity.getContentResolver().query(uri,
                        new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached for other schemes, an empty cursor, or a failed query.
        return null;
    }

    /**
     * Starts the system crop on the image, square, returning the cropped bitmap in the result
     * intent (read it with setPicToView).
     */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        Uri input = uri;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            input = toIntentUri(activity, new File(uri.getPath()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        // The read grant lets the crop app open a content Uri from this app's FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // return-data asks for the cropped bitmap in the result extras, which setPicToView reads
        // under "data".
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Saves the cropped bitmap of a crop result to a temp JPEG file and returns it. When the crop
     * app returned a Uri instead, the file it points at is returned. Null on failure.
     */
    public static File setPicToView(Intent data) {
        if (data == null) {
            return null;
        }
        Bundle extras = data.getExtras();
        Object value = extras != null ? extras.get("data") : null;
        if (value instanceof Bitmap) {
            Bitmap photo = (Bitmap) value;
            File file = LocalStorageHelper.createTempFile(".jpg");
            if (file == null) {
                return null;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Quality 100 keeps the largest JPEG. The stream is flushed before the file is
                // returned and closed in finally on both paths.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Uri uri = data.getData();
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.exists() ? file : null;
        }
        return null;
    }

    private static Intent createCameraIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toIntentUri(context, file));
        // Both grants are needed: the camera writes the photo through the Uri, and read covers
        // apps that check it first.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static File createCameraFile() {
        // The shared public DCIM folder is used, so photos stay visible to other apps. It is
        // created when it is missing.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Names have a resolution of one second and use Locale.US, so the digits stay ASCII in
        // every locale.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name);
    }

    /**
     * Uri to hand a file to another app: from 7.0 on a file:// Uri in an intent is refused, so the
     * app's FileProvider ("<package>.fileprovider") is used when the manifest declares one.
     */
    static Uri toIntentUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".fileprovider";
            if (context.getPackageManager().resolveContentProvider(authority, 0) != null) {
                try {
                    return FileProvider.getUriForFile(context, authority, file);
                } catch (IllegalArgumentException e) {
                    // the file lies outside the provider's paths
                    e.printStackTrace();
                }
            }
        }
        // Also reached when the file is outside the provider's configured paths.
        return Uri.fromFile(file);
    }
}
