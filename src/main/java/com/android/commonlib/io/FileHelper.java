/*
 * Small file utilities that all get the application context from Environment.getAppContext(). One
 * creates an empty temporary file in a cache directory, using the external cache only when
 * external storage is writable. One reads a whole asset as UTF-8 text. One maps the external
 * storage state to a number from 0 to 2. Failures are logged and returned as null rather than
 * thrown.
 */
package com.android.commonlib.io;

import android.content.Context;
import android.util.Log;

import com.android.commonlib.CoderHelper;
import com.android.commonlib.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作辅助类
 */
public final class FileHelper {
    private static final String TAG = FileHelper.class.getName();

    /**
     * 在应用缓存目录下新建一个空的临时文件（外部存储可写时放在外部缓存目录，否则放在内部缓存目录）。
     *
     * @param suffix 文件后缀，如".jpg"；null时为".tmp"
     * @return 新建的文件；失败时返回null
     */
    public static File createTempFile(String suffix) {
        Context context = Environment.getAppContext();
        File dir = null;
        // Only state 2 (mounted read-write) tries the external cache. getExternalCacheDir can
        // still return null, and the next check then falls back to internal storage.
        if (hasExternalStorage() == 2) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        try {
            // The result of mkdirs is not checked. If the directory still does not exist,
            // createTempFile throws an IOException, which the catch below logs and turns into
            // null.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The "tmp" prefix meets the three-character minimum of File.createTempFile. A null
            // suffix makes the name end in ".tmp".
            return File.createTempFile("tmp", suffix, dir);
        } catch (IOException e) {
            Log.e(TAG, "createTempFile fail: " + dir, e);
            return null;
        }
    }

    /**
     * 以UTF-8读取assets下文件的全部文本。
     *
     * @param assetName assets下的文件名，如"app_protocol.txt"
     * @return 文件内容；读取失败时返回null
     */
    public static String readAssetsFileString(String assetName) {
        InputStream in = null;
        try {
            in = Environment.getAppContext().getAssets().open(assetName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024 * 4];
            int readedCount;
            // Bytes are collected in a 4 KB buffer and decoded only once at the end, so a
            // multi-byte UTF-8 character split across two reads is not broken.
            while ((readedCount = in.read(buff)) > 0) {
                bos.write(buff, 0, readedCount);
            }
            return bos.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "readAssetsFileString fail: " + assetName, e);
            return null;
        } finally {
            // Runs on both the success and the failure path. If open() itself threw, in is still
            // null here.
            CoderHelper.close(in);
        }
    }

    /**
     * 外部存储（SD卡）状态。
     *
     * @return 0：没有可用的外部存储；1：已挂载但只读；2：已挂载且可读写
     */
    public static int hasExternalStorage() {
        // Every state other than mounted or mounted read-only, such as removed or unmounted, gives
        // 0.
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            return 2;
        } else if (android.os.Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return 1;
        }
        return 0;
    }
}
