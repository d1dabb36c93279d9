/*
 * Shows a modal progress dialog and drives one download. The Builder collects the title and
 * button, and create fixes the url and save path. The first onStart calls
 * DataDownloader.downloadFileAsync, whose IProgressChanged callbacks update the bar and the
 * percent text. mClosed is shared between the button and the completion callbacks, so a result
 * that arrives after the dialog was closed is ignored. On success the dialog dismisses itself and,
 * when the path ends in .apk, opens the installer. On error it stays open with a failure message
 * until the button is pressed.
 */
package com.android.commonlib.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.R;
import com.android.commonlib.net.DataDownloader;
import com.android.commonlib.net.IProgressChanged;

import java.io.File;

/**
 * Dialog that downloads a URL to a file while showing the progress. When the file is an APK the
 * installer is started once the download is done. It can only be closed with its button.
 */
public class DownLoadDialog extends Dialog {

    /**
     * MIME type that makes ACTION_VIEW resolve to the package installer.
     */
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final String mTitle;
    private final String mNegativeText;
    private final DialogInterface.OnClickListener mNegativeListener;
    private final String mUrl;
    private final String mSavePath;

    private ProgressBar mProgressBar;
    private TextView mProgressText;
    /**
     * Guards against a second download when onStart runs again, for example when the dialog is
     * shown again.
     */
    private boolean mStarted;
    /**
     * Set by the button or by a successful completion; both callbacks check it first and return
     * early when it is set.
     */
    private boolean mClosed;

    private DownLoadDialog(Builder builder, String url, String savePath) {
        super(builder.mContext);
        mTitle = builder.mTitle;
        mNegativeText = builder.mNegativeText;
        mNegativeListener = builder.mNegativeListener;
        mUrl = url;
        mSavePath = savePath;
        // The back key and outside taps are both disabled, so the button is the only way for the
        // user to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; calling it afterwards makes the
        // window throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download_progress);

        TextView title = (TextView) findViewById(R.id.download_progress_title);
        // A null title falls back to the default string resource.
        title.setText(mTitle != null ? mTitle : getContext().getString(R.string.download_progress_title));
        mProgressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
        mProgressText = (TextView) findViewById(R.id.download_progress_text);

        Button negative = (Button) findViewById(R.id.download_progress_cancel);
        if (mNegativeText != null) {
            negative.setText(mNegativeText);
        }
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked before the listener runs, so any download callback that arrives
                // afterwards returns early.
                mClosed = true;
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(DownLoadDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                // Nothing here cancels the download; its later callbacks are only ignored through
                // mClosed.
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mStarted) {
            mStarted = true;
            startDownload();
        }
    }

    private void startDownload() {
        final File file = new File(mSavePath);
        IProgressChanged progress = new IProgressChanged() {
            @Override
            public void onMaxValue(int maxValue) {
                // -1: the size is not known
                mProgressBar.setIndeterminate(maxValue <= 0);
                // Only a positive size becomes the bar's max; otherwise the bar stays
                // indeterminate.
                if (maxValue > 0) {
                    mProgressBar.setMax(maxValue);
                }
            }

            @Override
            public void onValueChanged(int value) {
                // The same value feeds both the bar and the format argument of
                // download_progress_percent.
                mProgressBar.setProgress(value);
                mProgressText.setText(getContext().getString(R.string.download_progress_percent, value));
            }
        };
        DataDownloader.downloadFileAsync(mUrl, file, progress, new IAsyncCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                // The user already closed the dialog, so neither a dismiss nor an install happens.
                if (mClosed) {
                    return;
                }
                mClosed = true;
                dismiss();
                // Case-insensitive test on the save path, so "App.APK" also starts the installer.
                if (mSavePath.toLowerCase().endsWith(".apk")) {
                    install(file);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (mClosed) {
                    return;
                }
                // Leaves indeterminate mode so the bar stops spinning. mClosed stays false, so
                // only the button can close the dialog now.
                mProgressBar.setIndeterminate(false);
                mProgressText.setText(R.string.download_progress_failed);
                Toast.makeText(getContext(), R.string.download_progress_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void install(File apk) {
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // PhotoUtil.toIntentUri gives the Uri put into the intent. The read-grant flag lets the
        // installer open it when that Uri is a content Uri.
        intent.setDataAndType(PhotoUtil.toIntentUri(context, apk), APK_MIME_TYPE);
        // NEW_TASK allows the start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no activity able to handle the intent, the failure is only logged and the
            // dialog is already gone.
            e.printStackTrace();
        }
    }

    /**
     * Holds the optional title and button settings until create binds url and savePath. A null
     * title falls back to a string resource in onCreate, and a null button text keeps the layout's
     * own text.
     */
    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * The button closes the dialog; listener (may be null) is told first.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * Makes the dialog; the download of url to savePath starts when it is shown.
         */
        public DownLoadDialog create(String url, String savePath) {
            return new DownLoadDialog(this, url, savePath);
        }
    }
}
