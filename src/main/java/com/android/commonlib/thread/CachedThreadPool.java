/*
 * Hands out one cached thread pool for the whole process, created on the first request.
 * getInstance is synchronized, so concurrent first calls still share one pool.
 */
package com.android.commonlib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 进程内共用的缓存线程池：线程按需创建，空闲60秒后回收。
 */
public final class CachedThreadPool {
    private static ExecutorService mInstance;

    public static synchronized ExecutorService getInstance() {
        if (mInstance == null) {
            mInstance = Executors.newCachedThreadPool();
        }
        return mInstance;
    }
}
