/*
 * Uploads a list of media items one after another on a background thread and hands the collected
 * outcomes to the caller on the UI thread. Each image is compressed first, each item is passed to
 * AppService's asynchronous upload, and the thread then spins on a volatile flag that the upload
 * callback clears, so uploads never overlap and entries keep input order. The batch result goes to
 * IAsyncComplete once; it is null after a cancel or an exception, and for an exception the
 * optional ExceptionListener is told the kind first.
 */
package com.taltatix.android.babyone.helper;

import android.app.Activity;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.IAsyncComplete;
import com.android.commonlib.utils.compressimage.BitmapCompresUtil;
import com.android.commonlib.utils.compressimage.FileUtil;
import com.android.commonlib.utils.compressimage.LowMemoryException;
import com.android.commonviewlib.MultiFileUpLoadAsyncResult;
import com.android.commonviewlib.UploadAttachResult;
import com.android.commonviewlib.model.media.MediaModelAsyncData;
import com.taltatix.android.babyone.api.AppService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 多文件上传的辅助类 可以当工具来使用 */
public class MultiFileUploadHelper {

	private String TAG = getClass().getSimpleName().toString();

	private UploadThread uploadThread;

	/** 上传异常监听器 */
	public interface ExceptionListener {

		/** 文件未找到 */
		public void fileNotFoundException();

		/** 输入输出异常 */
		public void iOException();

		/** 内存不足 */
		public void lowMemoryException();
	}

	/**
	 * 批量异步文件上传
	 * 
	 * @param dataLists
	 *            待上传文件存放的列表
	 * 
	 * @param listener
	 *            上传完成后处理上传结果的监听器
	 */
	public void multiFileUpLoadAsync(Activity mActivity, ArrayList<MediaModelAsyncData> dataLists,
			IAsyncComplete<MultiFileUpLoadAsyncResult> listener) {
		// Replaces any earlier thread reference, so cancelUpload only reaches the most recently
		// started upload.
		uploadThread = new UploadThread(dataLists, listener, mActivity);
		// 在运行线程
		uploadThread.start();
	}

	/**
	 * 批量异步文件上传
	 * 
	 * @param dataLists
	 *            待上传文件存放的列表
	 * 
	 * @param listener
	 *            上传完成后处理上传结果的监听器
	 */
	public void multiFileUpLoadAsync(Activity mActivity, ArrayList<MediaModelAsyncData> dataLists,
			IAsyncComplete<MultiFileUpLoadAsyncResult> listener, ExceptionListener exceptionListener) {
		uploadThread = new UploadThread(dataLists, listener, mActivity, exceptionListener);
		// 在运行线程
		uploadThread.start();
	}

	/**
	 * 取消上传
	 */
	public void cancelUpload() {
		// Called from outside and also from the upload thread's own catch blocks; it sets the
		// thread's cancel flag, ends any wait and drops the reference, so the next start begins
		// clean.
		if (uploadThread != null) {
			//flag = true ,线程停止运行
			uploadThread.destory();
			uploadThread.interrupt();
			uploadThread = null;
		}
	}

	/**
	 * Runs one upload batch; list, listener and activity are fixed at construction, and result is
	 * filled only when runUpLoad returns normally.
	 */
	class UploadThread extends Thread {
		private List<MediaModelAsyncData> list;
		private boolean cancelUpload = false;//取消上传
		/**
		 * Volatile because the upload callback clears it while watingRun spins on it; true means
		 * an upload is in flight.
		 */
		private volatile boolean watingFlag = false;
		private IAsyncComplete<MultiFileUpLoadAsyncResult> listener;
		private Activity mActivity;
		private ExceptionListener exceptionListener;
		private MultiFileUpLoadAsyncResult result;

		public UploadThread(List<MediaModelAsyncData> list, IAsyncComplete<MultiFileUpLoadAsyncResult> listener,
				Activity mActivity) {
			this.list = list;
			this.listener = listener;
			this.mActivity = mActivity;
			result = new MultiFileUpLoadAsyncResult();
		}

		public UploadThread(List<MediaModelAsyncData> list, IAsyncComplete<MultiFileUpLoadAsyncResult> listener,
				Activity mActivity, ExceptionListener exceptionListener) {
			this.list = list;
			this.listener = listener;
			this.mActivity = mActivity;
			this.exceptionListener = exceptionListener;
			result = new MultiFileUpLoadAsyncResult();
		}

		@Override
		public void run() {
			System.gc();
			try {
				//获取运行结果  (运行结果类)
				ArrayList<MediaModelAsyncData> resutlList = runUpLoad(list, mActivity);
				result.isCompleteAll = true;
				result.dataList = resutlList;
			} catch (FileNotFoundException e) {
				System.out.println("FileNotFoundException");
				// Each failure notifies the exception listener on the UI thread, if one was given,
				// then cancels so that finally delivers null.
				onUiTreadRun(mActivity, runnableFileNotFoundException(exceptionListener));
				e.printStackTrace();
				cancelUpload();
			} catch (IOException e) {
				System.out.println("IOException");
				onUiTreadRun(mActivity, runnableIOException(exceptionListener));
				e.printStackTrace();
				cancelUpload();
			} catch (LowMemoryException e) {// 内存不足
				System.out.println("LowMemoryException");
				onUiTreadRun(mActivity, runnableLowMemoryException(exceptionListener));
				e.printStackTrace();
				cancelUpload();
			}finally{
				// dataList is set only after a normal return, so any exception or cancel leads to
				// onComplete(null); listener must be non-null with either constructor.
				if(!cancelUpload && result.dataList!=null){
					onUiTreadRun(mActivity, runableOnComplete(listener, result));
				}else{
					onUiTreadRun(mActivity, runableOnComplete(listener, null));
				}
				System.gc();
			}
			
		}

		/**
		 * Returns one entry per file actually uploaded, in input order; an item whose compression
		 * returns null is skipped, so indices can shift, e.g. three inputs with the second skipped
		 * give two entries.
		 */
		private ArrayList<MediaModelAsyncData> runUpLoad(List<MediaModelAsyncData> localList, Activity mActivity)
				throws FileNotFoundException, IOException, LowMemoryException {
			// 把一系列数据的url轮流发送给服务器,得到响应后再封装成结果集
			ArrayList<MediaModelAsyncData> resutl = new ArrayList<MediaModelAsyncData>();
			BitmapCompresUtil compresUtil = new BitmapCompresUtil(mActivity);
			// Rechecks cancelUpload before each item, so a cancel takes effect after the current
			// upload finishes or its wait is released.
			for (int number = 0; number < localList.size() && !cancelUpload; number++) {

				System.out.println("number:" + number);

				// Raised before the upload starts so that a callback which fires quickly cannot be
				// missed by watingRun.
				startWating();

				MediaModelAsyncData data = localList.get(number);

				String url = data.url;

				File mediaFile;

				String temp;

				// Images are resized into a new file via reSizeBitmap2File; videos are sent from
				// their original path.
				if (!data.isVideo) {
					//比例裁剪图片 (返回文件路径)
					temp = compresUtil.reSizeBitmap2File(data.url, mActivity);
				} else {
					temp = data.url;
				}

				if (temp != null) {
					mediaFile = new File(temp);

					//文件上传  (上传到我们的服务器)
					upLoadFile(mediaFile, resutl, number);

					// Blocks this thread until the upload callback or destory clears the flag, so
					// the next item starts only after this one's entry is added.
					watingRun();

					//删除本地已经上传到项目服务器的文件
					if (!data.isVideo) {
						FileUtil.deletFile(mediaFile);
					}
				}

			}
			System.out.println("runUpLoad");
			return resutl;
		}

		/**
		 * 上传单个文件到服务器,并获取到服务器端的返回值
		 * 
		 * @param file
		 * @param list
		 * @param intCount
		 */
		private void upLoadFile(File file, final ArrayList<MediaModelAsyncData> list, final int intCount) {
			// Every callback path adds exactly one entry and then clears the wait flag, which is
			// what lets runUpLoad move on.
			AppService.getInstance().uploadAttachAsync(file, new IAsyncCallback<ApiDataResult<UploadAttachResult>>() {

				@Override
				public void onComplete(ApiDataResult<UploadAttachResult> result) {
					// Success needs a non-null result whose data reports success; anything else is
					// stored as an error entry with the raw result.
					if (result != null && result.data != null && result.data.success) {//上传成功
						list.add(setScuessData(result));
						noWating();
					} else {
						list.add(setErrorData(result));
						noWating();
					}
				}

				@Override
				public void onError(ErrorInfo error) {
					list.add(setExceptionData());
					noWating();
				}
			});
		}

		/**
		 * 根据服务器上传成功后的返回值,封装 MediaModelAsyncData数据
		 * 
		 * @param result
		 */
		private MediaModelAsyncData setScuessData(ApiDataResult<UploadAttachResult> result) {
			// Entries carry only the upload outcome, not the source url, so callers match them to
			// inputs by position.
			MediaModelAsyncData data = new MediaModelAsyncData();
			data.isUpLoadSuccessfully = true;
			data.upLoadResult = result;
			return data;
		}

		private MediaModelAsyncData setErrorData(ApiDataResult<UploadAttachResult> result) {
			MediaModelAsyncData data = new MediaModelAsyncData();
			data.isUpLoadSuccessfully = false;
			data.upLoadResult = result;
			return data;
		}

		private MediaModelAsyncData setExceptionData() {
			MediaModelAsyncData data = new MediaModelAsyncData();
			data.isUpLoadSuccessfully = false;
			return data;
		}

		private void watingRun() {
			while (needWating()) {
			}
		}

		private boolean needWating() {
			return watingFlag;
		}

		private void startWating() {
			watingFlag = true;
		}

		private void noWating() {
			watingFlag = false;
		}

		/**
		 * Clearing the wait here lets a thread stuck in watingRun exit and see the cancel flag.
		 */
		public void destory() {
			cancelUpload = true;
			noWating();
		}

	}

	/**封装一个对象Runnable*/
	private Runnable runableOnComplete(final IAsyncComplete<MultiFileUpLoadAsyncResult> listener,
			final MultiFileUpLoadAsyncResult result) {
		return new Runnable() {

			@Override
			public void run() {
				listener.onComplete(result);
			}
		};
	}

	/**
	 * The three exception runnables ignore a null listener, which is what the three-argument
	 * constructor leaves.
	 */
	private Runnable runnableLowMemoryException(final ExceptionListener exceptionListener) {
		return new Runnable() {

			@Override
			public void run() {
				if (exceptionListener != null) {
					exceptionListener.lowMemoryException();
				}
			}
		};
	}

	private Runnable runnableIOException(final ExceptionListener exceptionListener) {
		return new Runnable() {

			@Override
			public void run() {
				if (exceptionListener != null) {
					exceptionListener.iOException();
				}
			}
		};
	}

	private Runnable runnableFileNotFoundException(final ExceptionListener exceptionListener) {
		return new Runnable() {

			@Override
			public void run() {
				if (exceptionListener != null) {
					exceptionListener.fileNotFoundException();
				}
			}
		};
	}

	private void onUiTreadRun(Activity mActivity, Runnable runnable) {
		mActivity.runOnUiThread(runnable);
	}
}
