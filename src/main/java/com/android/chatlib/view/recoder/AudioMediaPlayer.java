/*
 * Keeps one shared MediaPlayer for voice clips. play first releases any earlier player through
 * stop, builds a new one and prepares it asynchronously; the prepared, completion and error
 * callbacks then start or end playback. mPlayer is replaced on every play and cleared by stop.
 * mPlaying is the state polled from other threads, which is why it is volatile.
 */
package com.android.chatlib.view.recoder;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays the voice messages of the chat, one at a time. isPlaying may be asked from any thread
 * (the chat list polls it from a timer to animate the voice icon).
 */
public class AudioMediaPlayer {
    private static final String TAG = AudioMediaPlayer.class.getSimpleName();

    private static AudioMediaPlayer mInstance;

    private MediaPlayer mPlayer;
    private volatile boolean mPlaying;

    private AudioMediaPlayer() {
    }

    public static synchronized AudioMediaPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new AudioMediaPlayer();
        }
        return mInstance;
    }

    /**
     * Plays the file (an AMR voice clip) from its start; a clip still playing is stopped first.
     */
    public void play(String path) {
        stop();
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The comparison with mPlayer makes a callback from a player that a later play or
                // stop has replaced do nothing. Only the current player starts and sets mPlaying.
                if (mp == mPlayer) {
                    mp.start();
                    mPlaying = true;
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mPlayer) {
                    stop();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "play error " + what + "/" + extra);
                if (mp == mPlayer) {
                    stop();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "play fail: " + path, e);
            // stop releases the half-set-up player and leaves mPlaying false.
            stop();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    private void stop() {
        // mPlaying is cleared before the player is released, so anything polling isPlaying sees
        // false right away.
        mPlaying = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
