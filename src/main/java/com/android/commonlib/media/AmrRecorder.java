/*
 * Records microphone audio on a background thread, writes it to a file as AMR, and reports start,
 * elapsed seconds, volume, completion and errors to a listener. startRecord claims a static flag
 * shared by every instance, so only one recording runs in the process at a time, then starts
 * AmrRecorderRunnable. stopRecord only sets a flag that the worker loop polls. Each listener
 * notification is posted through a Handler created along with the recorder, so callbacks run on
 * the thread that built it, and that thread needs a Looper.
 */
package com.android.commonlib.media;

import android.media.AmrInputStream;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.android.commonlib.CoderHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AmrRecorder {
	private static final String TAG = AmrRecorder.class.getName();

	public interface RecorderListener {
		public void onStart();

		public void onComplete(int duration);

		public void onDurationChanged(int duration);

		public void onVolumeChanged(int volume);

		public void onError(String errorText);
	}

	RecorderListener mRecorderListener;
	String mOutFilePath;

	int mMaxDuration;
	Handler mHandler = new Handler();

	public void setRecorderListener(RecorderListener recorderListener) {
		mRecorderListener = recorderListener;
	}

	/**
	 * Volatile so the worker thread sees a stop request made from another thread; it is reset for
	 * each new recording.
	 */
	volatile boolean isStoping = false;
	/**
	 * Static, so it blocks a second recording from any instance; only the worker's finally block
	 * clears it, so errors also free it.
	 */
	static volatile boolean isRecording = false;

	private static final int SAMPLE_RATE_IN_HZ = 8000;

	/**
	 * Returns false and changes nothing while a recording is running; maxDuration is in seconds.
	 */
	public boolean startRecord(String outFilePath, final int maxDuration) {
		if (isRecording)
			return false;
		isRecording = true;
		isStoping = false;
		mOutFilePath = outFilePath;
		mMaxDuration = maxDuration;
		Thread thdAmrEncoding = new Thread(new AmrRecorderRunnable());
		thdAmrEncoding.start();
		return true;
	}

	public void stopRecord() {
		isStoping = true;
	}

	private void setError(final String errorText) {
		if (mRecorderListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mRecorderListener.onError(errorText);
				}
			});
		}
	}
	
	private void setStart() {
		if (mRecorderListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mRecorderListener.onStart();
				}
			});
		}
	}
	private void setComplete(final int duration) {
		if (mRecorderListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mRecorderListener.onComplete(duration);
				}
			});
		}
	}
	private void setDuration(final int duration) {
		if (mRecorderListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mRecorderListener.onDurationChanged(duration);
				}
			});
		}
	}

	private void setVolume(final int volume) {
		if (mRecorderListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mRecorderListener.onVolumeChanged(volume);
				}
			});
		}
	}

	class AmrRecorderRunnable implements Runnable {
		@Override
		public void run() {
			int minRecBuffSize = -1;
			AudioRecord audioRecoder = null;
			FileOutputStream fosAmr = null;
			AmrInputStream amrEncoder = null;
			try {
				minRecBuffSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// A negative size is an AudioRecord error code; this early return still passes
				// through finally, which clears isRecording.
				if (minRecBuffSize < 0) {
					setError("getMinRecBufferSize fail: " + minRecBuffSize);
					return;
				}
				audioRecoder = new AudioRecord(
						MediaRecorder.AudioSource.MIC,
						SAMPLE_RATE_IN_HZ,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT,
						minRecBuffSize
						);
				fosAmr = new FileOutputStream(mOutFilePath, false);
				// The six-byte header that AMR files begin with must come before any encoded
				// frame.
				writeAmrHead(fosAmr);
				
				setStart();

				audioRecoder.startRecording();
				long startRecTime = System.currentTimeMillis();
				// For example, 60 seconds gives 60000 ms; the loop breaks once elapsed time
				// reaches it and drops the buffer just read.
				long maxTime = mMaxDuration * 1000;
				long lastDurationMSec = 0;
				long lastVolumeMSec = 0;

				byte[] recBuff = new byte[minRecBuffSize];
				 
				amrEncoder = new AmrInputStream(new AudioRecordInputStream(audioRecoder));
				
				// The loop ends on a stop request, on a read of zero or fewer bytes, or when the
				// maximum time is reached.
				while (!isStoping) {
					int readedCount = amrEncoder.read(recBuff, 0, recBuff.length);
					if (readedCount <= 0) {
						break;
					}
					
					long currMSec = System.currentTimeMillis() - startRecTime;
					if (currMSec >= maxTime) {
						break;
					}
					fosAmr.write(recBuff, 0, readedCount);
					
					// Volume is reported for the first buffer and then only after more than 300 ms
					// have passed, which limits posts to the listener.
					if (lastVolumeMSec == 0 || currMSec - lastVolumeMSec > 300) {
						lastVolumeMSec = currMSec;
						int currVol = getPcmVolume(recBuff, readedCount);
						setVolume(currVol);
					}
					
					// Duration is posted on the first pass and then after each gap of more than
					// one second; the cast applies before the division, so 2500 ms gives 2.
					if (lastDurationMSec != 0 && currMSec - lastDurationMSec <= 1000) {
						continue;
					}
					lastDurationMSec = currMSec;
					setDuration((int) lastDurationMSec / 1000);
				}
				long t = System.currentTimeMillis() - startRecTime;

				try {audioRecoder.stop();} catch (Exception ex) {ex.printStackTrace();}
				// Whole seconds, truncated: 4999 ms reports 4; an exception skips this and goes to
				// setError instead.
				setComplete((int) (t / 1000));
			} catch (Exception ex) {
				ex.printStackTrace();
				setError(ex.getMessage());
			} finally {
				// Clearing the flag before releasing resources lets startRecord accept a new call
				// even after a failure.
				isRecording = false;
				CoderHelper.close(fosAmr);
				CoderHelper.close(amrEncoder);
				if (audioRecoder != null) {
					audioRecoder.release();
				}
			}
		}
		
		private void writeAmrHead(OutputStream fosAmr) throws IOException {
			fosAmr.write('#');
			fosAmr.write('!');
			fosAmr.write('A');
			fosAmr.write('M');
			fosAmr.write('R');
			fosAmr.write('\n');
		}

	}
	
	/**
	 * Sums the squares of the bytes, integer-divides by the count, then takes 10 times log10 of
	 * the square root; bytes all of size 10 give 10. A zero sum gives log10(0), negative infinity,
	 * which casts to Integer.MIN_VALUE.
	 */
	private int getPcmVolume(byte[] buff, int buffSize) {
		int v = 0;
		for (int i = 0; i < buffSize; i++) {
			v += buff[i] * buff[i];
		}
		double volume = 10 * Math.log10( Math.sqrt( v / buffSize ) );
		return (int)volume;
	}
}
