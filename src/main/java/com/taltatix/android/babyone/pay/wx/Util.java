/*
 * Turns a Bitmap into PNG bytes for a WeChat message thumbnail, optionally recycling the bitmap
 * once it is compressed.
 */
package com.taltatix.android.babyone.pay.wx;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享用的工具方法
 */
public class Util {

	/**
	 * 把图片压成 PNG 字节（微信消息的缩略图 thumbData）
	 * @param bmp 图片
	 * @param needRecycle 转换后是否回收图片
	 * @return PNG 字节
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality argument 100 for this format.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycled only after compress has written the pixels to the stream; with needRecycle
			// true the caller must not use bmp afterwards.
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
}
