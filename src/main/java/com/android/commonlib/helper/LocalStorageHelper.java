/*
 * Creates empty, uniquely named files under the app's own storage root, with each kind in its own
 * subfolder. createFile joins getRootDir with the subfolder, makes the folders, and lets
 * File.createTempFile pick a free name there. Every public method returns null on failure, so
 * callers must check the result before using it.
 */
package com.android.commonlib.helper;

import android.content.Context;
import android.util.Log;

import com.android.commonlib.Environment;
import com.android.commonlib.io.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 * 应用本地存储：文件放在应用自己的存储目录下（外部存储可写时为外部files目录，否则为内部files目录），
 * 按用途分子目录：temp/临时文件，chat/&lt;uid&gt;/image、chat/&lt;uid&gt;/audio 聊天图片与语音。
 */
public final class LocalStorageHelper {
    private static final String TAG = LocalStorageHelper.class.getName();

    /**
     * 新建一个空的临时文件。
     *
     * @param suffix 文件后缀，如".apk"；null时为".tmp"
     * @return 新建的文件；失败时返回null
     */
    public static File createTempFile(String suffix) {
        return createFile("temp", "tmp", suffix);
    }

    /**
     * 为某个用户的聊天图片新建一个空文件。
     *
     * @param uid 用户ID（图片所属的发送者）
     * @return 新建的文件；失败时返回null
     */
    public static File createChatImageFile(long uid) {
        // Example: uid 42 gives the folder chat/42/image under the root, with names starting "img"
        // and ending ".jpg".
        return createFile("chat" + File.separator + uid + File.separator + "image", "img", ".jpg");
    }

    /**
     * 为某个用户的聊天语音新建一个空文件。
     *
     * @param uid 用户ID（语音所属的发送者）
     * @return 新建的文件；失败时返回null
     */
    public static File createChatAudioFile(long uid) {
        // Same layout as images, under chat/<uid>/audio with "aud" names and the ".amr" suffix.
        return createFile("chat" + File.separator + uid + File.separator + "audio", "aud", ".amr");
    }

    /**
     * 应用存储根目录
     */
    private static File getRootDir() {
        Context context = Environment.getAppContext();
        File root = null;
        // The external files folder is tried first. The internal files folder below is used when
        // external is not chosen or getExternalFilesDir returns null.
        if (FileHelper.hasExternalStorage() == 2) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }

    /**
     * 在根目录的子目录subDir下新建一个唯一命名的空文件
     */
    private static File createFile(String subDir, String prefix, String suffix) {
        File dir = new File(getRootDir(), subDir);
        // exists is checked first because mkdirs returns false for a folder that is already there;
        // only a real failure logs and returns null.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "mkdirs fail: " + dir);
            return null;
        }
        // File.createTempFile creates the empty file on disk, not just a name, and does not delete
        // it later by itself.
        try {
            // The name is unique in the folder, e.g. img1234567890.jpg.
            return File.createTempFile(prefix, suffix, dir);
        } catch (IOException e) {
            Log.e(TAG, "createFile fail: " + dir, e);
            return null;
        }
    }
}
