/*
 * Wraps each BitmapFactory decode call so that every decode goes out with inPurgeable set to true.
 * Each result is whatever BitmapFactory returns, including null when the input cannot be decoded.
 */
package com.android.commonviewlib.helper.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.InputStream;

public class BitmapDecodeUtils {

	public static Bitmap decodeResource(Resources res, int id) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A fresh Options object per call, so these overloads never share decode settings between
		// calls.
		opts.inPurgeable = true;
		return (BitmapFactory.decodeResource(res, id, opts));
	}

	public static Bitmap decodeFile(String pathName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		return (BitmapFactory.decodeFile(pathName, opts));
	}

	public static Bitmap decodeStream(InputStream is) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		return (BitmapFactory.decodeStream(is, null, opts));
	}

	public static Bitmap decodeByteArray(byte[] is, int off, int len) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		return (BitmapFactory.decodeByteArray(is, off, len, opts));
	}
	
	public static Bitmap decodeStream(InputStream fileInputStream, Object object,
			Options options) {

		// A null options argument becomes defaults. A non-null one is the caller's own object, and
		// it is changed in place.
		if (options == null) {
			options = new Options();
		}
		// This runs after the null check, so it applies both to caller-supplied options and to the
		// defaults.
		options.inPurgeable = true;
		return BitmapFactory.decodeStream(fileInputStream, null, options);

	}

	public static Bitmap decodeFile(String filepath, Options options) {
		if (options == null) {
			options = new Options();
		}
		options.inPurgeable = true;
		return BitmapFactory.decodeFile(filepath, options);
	}

	public static Bitmap decodeResource(Resources resources, int id,
			Options options) {
		if (options == null) {
			options = new Options();
		}
		options.inPurgeable = true;
		return BitmapFactory.decodeResource(resources, id, options);
	}

}
