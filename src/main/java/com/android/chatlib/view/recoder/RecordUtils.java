/*
 * Gives each voice message a fresh file path in a record folder of the app's own files, using
 * external storage when available and internal storage otherwise.
 */
package com.android.chatlib.view.recoder;

import android.content.Context;

import com.android.commonlib.Environment;

import java.io.File;

/**
 * Where voice messages are kept: the "record" folder of the app's files (external when mounted).
 */
public final class RecordUtils {

    /**
     * The shared counter is only touched inside the synchronized getNewRecordFile, so two callers
     * never get the same number.
     */
    private static int mSequence;

    private RecordUtils() {
    }

    /**
     * Path of a new AMR file for one voice message (recorded or downloaded). The file itself is
     * not created; its folder is.
     */
    public static synchronized String getNewRecordFile() {
        Context context = Environment.getAppContext();
        File dir = context.getExternalFilesDir("record");
        // getExternalFilesDir returns null when external storage is not available; the internal
        // files folder is used then.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "record");
        }
        dir.mkdirs();
        // The sequence number keeps two names asked for in the same millisecond apart.
        return new File(dir, "voice_" + System.currentTimeMillis() + "_" + (mSequence++) + ".amr").getAbsolutePath();
    }
}
