/*
 * Logs the current call stack at debug level without throwing anything.
 */
package com.android.commonlib;

import android.util.Log;

/**
 * 调试辅助类，用于不中断程序运行打印调用堆栈等。
 */
public class DebugHelper {
    /**
     * 打印当前堆栈。
     */
    public static void printStackTrace() {
        Log.d("DebugHelper", Log.getStackTraceString(new Throwable()));
    }
}
