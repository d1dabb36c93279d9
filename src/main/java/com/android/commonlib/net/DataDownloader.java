/*
 * Downloads a URL into a file on a new thread for each request and forwards progress and the
 * outcome to the caller. downloadFileAsync does the work through WebClient. The overloads either
 * drop the progress listener and returned handle, or create a temporary file and report that file
 * instead of a void result. Completion and error callbacks go through AsyncCallbackHelper and are
 * skipped once the returned handle is cancelled.
 */
package com.android.commonlib.net;

import com.android.commonlib.ApplicationBase;
import com.android.commonlib.AsyncCallbackHelper;
import com.android.commonlib.AsyncCallbackWrapper;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.IAsyncResult;
import com.android.commonlib.helper.LocalStorageHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DataDownloader {
	private static final String TAG = DataDownloader.class.getName();
	static DataDownloader mInstance;

	/**
	 * The download methods are all static and never use this instance.
	 */
	public static DataDownloader getInstance(){
		DataDownloader downloader;
		if(mInstance ==null){
			downloader=new DataDownloader();
			mInstance=downloader;
		}else
			downloader=mInstance;

		return downloader;
	}
	public static void downloadTempFileAsync(String url, final IAsyncCallback<File> complete) {
		downloadTempFileAsync(url, null, complete);
	}

	public static void downloadTempFileAsync(String url, IProgressChanged progressChanged, final IAsyncCallback<File> complete) {
		// The temp file exists before the download starts; the wrapper's onComplete replaces the
		// null Void result with this file.
		final File tmpFile = LocalStorageHelper.createTempFile(null);
		downloadFileAsync(url, tmpFile, progressChanged, new AsyncCallbackWrapper<Void>(complete) {
			@Override
			public void onComplete(Void result) {
				complete.onComplete(tmpFile);
			}
		});
	}

	public static void downloadFileAsync(String url, File filePath, IAsyncCallback<Void> complete) {
		downloadFileAsync(url, filePath, null, complete);
	}

	public static IAsyncResult downloadFileAsync(final String url, final File filePath, final IProgressChanged progressChanged, final IAsyncCallback<Void> complete) {
		final AtomicBoolean cancelled = new AtomicBoolean(false);
		final Thread thd = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Hands each progress event to ApplicationBase.runOnMainThread; these relays
					// do not check the cancel flag.
					IProgressChanged _progressChanged = new IProgressChanged() {

						@Override
						public void onValueChanged(final int currentValue) {
							if (progressChanged != null) {
								ApplicationBase.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										progressChanged.onValueChanged(currentValue);

									}
								});
							}
						}

						@Override
						public void onMaxValue(final int maxValue) {
							if (progressChanged != null) {
								ApplicationBase.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										progressChanged.onMaxValue(maxValue);

									}
								});
							}
						}
					};
					WebClient wc = new WebClient();
					wc.downloadForFile(url, filePath, _progressChanged);
					// Reached only if downloadForFile returns without throwing; the flag keeps a
					// cancelled request silent.
					if (complete != null && !cancelled.get()) {
						AsyncCallbackHelper.setOnComplete(complete, null);
					}
				} catch (Exception ex) {
					if (complete != null && !cancelled.get()) {
						AsyncCallbackHelper.setOnError(complete, new IAsyncCallback.ErrorInfo(ex));
					}
				}
			}
		});
		thd.start();
		return new IAsyncResult() {

			@Override
			public void waitResult() {
				throw new RuntimeException("暂未实现！");
			}

			@Override
			public void cancel() {
				try {
					// Marks the download as cancelled so no callback fires, and interrupts the
					// download thread.
					cancelled.set(true);
					thd.interrupt();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	}
}
