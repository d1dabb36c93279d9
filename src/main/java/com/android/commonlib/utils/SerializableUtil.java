/*
 * Turns a Serializable object into one Base64 string and back, so it can be stored as text. Each
 * direction returns null instead of throwing, and a shared helper closes the streams quietly.
 */
package com.android.commonlib.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与字符串互转：Java 序列化后用 Base64 编码，便于存进配置文件。
 */
public class SerializableUtil {

    /**
     * @param obj 须实现 Serializable
     * @return Base64 字符串；obj 为 null 或序列化失败时返回 null
     */
    public static String objectToString(Object obj) {
        if (obj == null) {
            return null;
        }
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            // NO_WRAP leaves out line breaks, so the string stays on one line. Decoding must use
            // the same flag.
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The object stream is closed after the bytes are taken. Closing the byte stream
            // underneath it has no effect.
            close(oos);
        }
    }

    /**
     * @return 还原的对象；str 为空或无法还原（如类已变化）时返回 null
     */
    public static Object stringToObject(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            // Malformed Base64 throws IllegalArgumentException here, which the catch below turns
            // into null.
            byte[] data = Base64.decode(str, Base64.NO_WRAP);
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            return ois.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(ois);
        }
    }

    /**
     * Close errors are ignored because the result has already been made.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
