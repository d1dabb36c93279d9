/*
 * Hands out file paths: a new ".jpg" temp file from LocalStorageHelper for outputs and a "temp"
 * file from FileHelper for size probing.
 */
package com.android.commonlib.utils.compressimage;

import android.os.Environment;

import com.android.commonlib.helper.LocalStorageHelper;
import com.android.commonlib.io.FileHelper;

import java.io.File;

public class PathUtil
{

	// 存储路径
	private static String savePath = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/";

	/**
	 * 返回保存路径
	 *
	 * @return
	 */
	public static String getSavePath()
	{
		File dir = LocalStorageHelper.createTempFile(".jpg");
		return dir.getPath();
	}

	/**
	 * 得到临时创建路径
	 *
	 * @return
	 */
	public static File getTempPath()
	{
		return FileHelper.createTempFile("temp");
	}

}
