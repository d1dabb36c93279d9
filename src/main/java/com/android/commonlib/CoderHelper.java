/*
 * Closes a stream or any other Closeable quietly, so a caller can close in a finally block without
 * its own try.
 */
package com.android.commonlib;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流、数据库等资源的辅助操作
 */
public final class CoderHelper {
    /**
     * 关闭资源；null被忽略，关闭时的IOException只打印不抛出。
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
