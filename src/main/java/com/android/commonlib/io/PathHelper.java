/*
 * Extracts a file extension, dot included, from a path string.
 */
package com.android.commonlib.io;

import com.android.commonlib.utils.StringHelper;

public final class PathHelper {
    /**
     * 获取一个文件名的后缀名，如Logo.jpg，后缀名为.jpg
     * @param path 文件路径
     * @return 若不是正常的路径字符串，只能返回原字符串
     */
    public static String getExtension(String path) {
        if (!StringHelper.isNullOrEmpty(path)) {
            int p = path.lastIndexOf('.');
            // The dot must not be the last character: "Logo.jpg" gives ".jpg", while "file." comes
            // back unchanged.
            if (p > -1 && p < path.length() - 1) {
                return path.substring(p);
            }
        }
        return path;
    }
}
