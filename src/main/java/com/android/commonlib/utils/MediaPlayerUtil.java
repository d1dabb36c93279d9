/*
 * Keeps one MediaPlayer at a time behind a process-wide instance. play stops the previous clip,
 * prepares the new one synchronously, starts it and posts a ticker on the main Looper that reports
 * the seconds left each second. Completion, error and stop all end in finish. finish cancels the
 * ticker, clears mPlayer and mListener before calling the listener, and releases the player. The
 * player callbacks compare against mPlayer, so events from a player that is no longer current are
 * ignored. getAmrDuration separately counts the AMR-NB frames in a file to find its length.
 */
package com.android.commonlib.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays one voice clip at a time. While playing, the listener gets the seconds left about once a
 * second; when the clip ends, fails or is stopped it gets onFinished.
 */
public class MediaPlayerUtil {

    public interface IPlayerListener {
        /**
         * Seconds of the clip still to play.
         */
        void change(long location);

        void error();

        void onFinished(MediaPlayer mp);
    }

    private static final byte[] AMR_HEADER = { '#', '!', 'A', 'M', 'R', '\n' };

    /**
     * AMR-NB frame sizes in bytes, header byte included, by frame type (bits 3-6 of the header
     * byte). Types 9-14 are comfort noise/reserved and 15 is "no data": only the header byte.
     */
    private static final int[] AMR_FRAME_SIZES = { 13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1 };

    /**
     * Each AMR frame covers 20 ms of audio.
     */
    private static final int AMR_FRAME_MS = 20;

    private static final long TICK_MS = 1000;

    private static MediaPlayerUtil mInstance;

    /**
     * Both the ticker posts and their removal go through this main-thread Handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private IPlayerListener mListener;
    /**
     * Clip length in whole seconds, set before start and read by the ticker.
     */
    private int mDuration;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null || mListener == null) {
                return;
            }
            try {
                // getCurrentPosition is in ms and is cut to whole seconds; e.g. a 10 s clip at
                // 3500 ms gives 10 − 3 = 7, and a negative result is reported as 0.
                long left = mDuration - mPlayer.getCurrentPosition() / 1000;
                mListener.change(left < 0 ? 0 : left);
            } catch (IllegalStateException e) {
                // A player in an illegal state stops the ticker without reporting anything.
                return;
            }
            // Reschedules itself each second until finish removes it or a check above ends it.
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    private MediaPlayerUtil() {
    }

    public static synchronized MediaPlayerUtil getInstance() {
        if (mInstance == null) {
            mInstance = new MediaPlayerUtil();
        }
        return mInstance;
    }

    /**
     * Plays the file at path, stopping any clip already playing. duration is the clip length in
     * seconds; when it is not positive the player's own length is used.
     */
    public void play(String path, IPlayerListener listener, int duration) {
        // Stopping first gives the previous listener its onFinished before the new listener is
        // stored.
        stop();
        mListener = listener;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion from a player that was already replaced or finished is ignored.
                if (mp == mPlayer) {
                    finish(false);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer) {
                    finish(true);
                }
                // Returning true marks the error as handled, so the completion listener is not
                // also called for it.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            // prepare() blocks the calling thread until the source is ready.
            player.prepare();
            // getDuration is in ms; e.g. 5400 ms gives 5 s.
            mDuration = duration > 0 ? duration : player.getDuration() / 1000;
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure goes through finish(true): the listener gets error, then
            // onFinished, and the player is released.
            finish(true);
            return;
        }
        // The ticker starts only after a successful start.
        mHandler.post(mTicker);
    }

    /**
     * Stops the clip playing now, if any; its listener gets onFinished.
     */
    public void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // finish(false) still calls onFinished, so for the listener a stop looks like a normal
            // end.
            finish(false);
        }
    }

    private void finish(boolean failed) {
        mHandler.removeCallbacks(mTicker);
        MediaPlayer player = mPlayer;
        IPlayerListener listener = mListener;
        // The fields are cleared before the listener runs, so a play() started from inside
        // onFinished is not undone by the rest of this call.
        mPlayer = null;
        mListener = null;
        if (listener != null) {
            if (failed) {
                listener.error();
            }
            // The listener receives the player before it is released just below.
            listener.onFinished(player);
        }
        if (player != null) {
            player.release();
        }
    }

    /**
     * Length in whole seconds (at least 1 for a clip with frames) of an AMR-NB file, counted from
     * its frames at 20 ms each.
     */
    public static int getAmrDuration(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            DataInputStream din = new DataInputStream(in);
            byte[] header = new byte[AMR_HEADER.length];
            try {
                din.readFully(header);
            } catch (EOFException e) {
                // A file shorter than the header is reported as not being AMR.
                throw new IOException("not an AMR file: " + file);
            }
            for (int i = 0; i < header.length; i++) {
                if (header[i] != AMR_HEADER[i]) {
                    throw new IOException("not an AMR file: " + file);
                }
            }
            long frames = 0;
            int b;
            while ((b = in.read()) != -1) {
                // E.g. header byte 0x3C: shifted right by 3 gives 7, masked with 0x0F gives 7, so
                // the frame is 32 bytes.
                int size = AMR_FRAME_SIZES[(b >> 3) & 0x0F];
                long toSkip = size - 1;
                while (toSkip > 0) {
                    // skip may return 0 before the end of the stream; a single read then tells a
                    // real end from a short skip.
                    long skipped = in.skip(toSkip);
                    if (skipped <= 0) {
                        if (in.read() == -1) {
                            break; // truncated last frame
                        }
                        skipped = 1;
                    }
                    toSkip -= skipped;
                }
                // A truncated final frame is still counted.
                frames++;
            }
            long ms = frames * AMR_FRAME_MS;
            int seconds = (int) (ms / 1000);
            // E.g. 251 frames = 5020 ms = 5 s; 30 frames = 600 ms rounds down to 0 and is reported
            // as 1.
            return (seconds == 0 && frames > 0) ? 1 : seconds;
        } finally {
            // Closing the buffered stream also closes the FileInputStream it wraps.
            in.close();
        }
    }
}
