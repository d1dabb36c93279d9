/*
 * Installs the given handler as the default for all threads that have no handler of their own.
 */
package com.android.commonlib;

public class UncaughtExceptionManager {
    public static void init(UncaughtExceptionHandlerImpl eh) {

        Thread.setDefaultUncaughtExceptionHandler(eh);
    }
}
