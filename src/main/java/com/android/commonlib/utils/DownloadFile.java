/*
 * Wraps DownLoadDialog for the common case: each call to showDownloadDiaglog builds a dialog with
 * the default title and cancel text and shows it for one URL, saving to the path fixed at
 * construction. The dialog starts the download when shown, and its cancel button has no extra
 * listener.
 */
package com.android.commonlib.utils;

import android.content.Context;

import com.android.commonlib.R;

/**
 * Downloads a URL to a given file with a progress dialog (an APK is handed to the installer when
 * done).
 */
public class DownloadFile {

    private final Context mContext;
    private final String mPath;

    /**
     * @param path file the download is saved to
     */
    public DownloadFile(Context context, String path) {
        mContext = context;
        mPath = path;
    }

    public void showDownloadDiaglog(String url) {
        DownLoadDialog.Builder builder = new DownLoadDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.download_progress_title));
        builder.setNegativeButton(mContext.getString(R.string.download_progress_cancel), null);
        builder.create(url, mPath).show();
    }
}
