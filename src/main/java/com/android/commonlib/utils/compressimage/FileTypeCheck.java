/*
 * Tells whether a file is a JPEG from its first three bytes, not from its name.
 */
package com.android.commonlib.utils.compressimage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按文件头（魔数）判断文件类型
 */
public class FileTypeCheck
{
    /**
     * JPEG 文件以 FF D8 FF 开头。
     *
     * @param path 文件路径
     * @return 文件存在且是 JPEG 时为 true
     */
    public static boolean isJpgFile(String path)
    {
        if (path == null)
        {
            return false;
        }
        InputStream is = null;
        try
        {
            is = new FileInputStream(path);
            // Only three bytes are read, however large the file is.
            byte[] head = new byte[3];
            int n = 0;
            // read may return fewer bytes than asked for, so it is repeated until all three
            // arrive.
            while (n < head.length)
            {
                int r = is.read(head, n, head.length - n);
                if (r < 0)
                {
                    // A file shorter than three bytes cannot be a JPEG.
                    return false;
                }
                n += r;
            }
            // Masking with 0xff is needed because Java bytes are signed, so 0xFF is read back as
            // -1.
            return (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF;
        }
        catch (IOException e)
        {
            // A missing or unreadable file counts as not a JPEG and does not throw.
            return false;
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    // ignored
                }
            }
        }
    }
}
