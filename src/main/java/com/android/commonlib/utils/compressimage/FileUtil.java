/*
 * Static file helpers for the compressor: copying a file through channels, draining a stream into
 * a file, writing a bitmap as quality-100 JPEG to a fresh save path, deleting a file and
 * formatting byte counts as KB or MB.
 */
package com.android.commonlib.utils.compressimage;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;

/**
 * 文件IO工具
 */
public class FileUtil
{
    /**
     * 新建localPath，并且将Bitmap写入到该目录下。
     *
     * @param bitmap
     * @param maxSize
     * @return
     * @throws FileNotFoundException
     */
    public static String write2LocalFile(Bitmap bitmap, float maxSize)
            throws FileNotFoundException
    {

        String localPath = PathUtil.getSavePath();

        File outFile = new File(localPath);

        // 第二个参数 如果为true，往后面添加；反之，覆盖。
        FileOutputStream os = new FileOutputStream(outFile, false);

        // The finally closes the output stream even if compress throws.
        try
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } finally
        {
            try
            {
                os.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return localPath;

    }

    /**
     * 计算文件大小
     */
    public static String computSize(String path)
    {
        File file = new File(path);
        return bytes2kb(file.length());
    }

    /**
     * 文件复制
     *
     * @param file
     * @return
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static String copy2File(File file, String newPath)
            throws IOException, FileNotFoundException
    {
        File fileNew = new File(newPath);
        FileInputStream fileIn = new FileInputStream(file);
        FileOutputStream fileOut = new FileOutputStream(fileNew);
        FileChannel inChannel = fileIn.getChannel();
        FileChannel outChannel = fileOut.getChannel();
        // A single transfer call covers the whole source, from 0 to its current size.
        inChannel.transferTo(0, inChannel.size(), outChannel);
        fileIn.close();
        inChannel.close();
        fileOut.close();
        outChannel.close();
        return newPath;
    }

    /**
     * 文件复制
     *
     * @param inputStream
     * @return
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static String write2File(InputStream inputStream, String newPath)
            throws IOException, FileNotFoundException
    {
        FileOutputStream fos = new FileOutputStream(newPath);
        // Copies in 1 KB chunks until read returns -1.
        byte[] tem = new byte[1024];
        int len;
        while ((len = inputStream.read(tem)) != -1)
        {
            fos.write(tem, 0, len);
        }
        // The caller's stream is closed here as well as the output.
        inputStream.close();
        fos.close();
        return newPath;
    }

    /**
     * 文件删除
     */
    public static void deletFile(File file)
    {
        if (file != null && file.exists())
        {
            file.delete();
        }
    }

    /**
     * 以适当的单位来计算内存大小。(KB\MB)
     *
     * @param fileS
     * @return
     */
    public static String bytes2kb(long fileS)
    {
        // Divides with two decimals rounded up. Example: 1000 bytes gives 0.98 KB, 1572864 gives
        // 1.5 MB, and exactly 1048576 gives 1.0, which is not above 1, so it prints 1024.0 KB.
        BigDecimal filesize = new BigDecimal(fileS);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "  MB ");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
        return (returnValue + "  KB ");

    }

}
