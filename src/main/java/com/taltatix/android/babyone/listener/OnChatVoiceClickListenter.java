/*
 * Handles taps on a voice message row. It plays the locally cached audio, or downloads it into a
 * new chat audio file and then plays it. Player callbacks keep the row's unread marker and time
 * label up to date. The playing flag and url are static and shared by every listener instance, so
 * a tap on any row stops whatever is playing, and a tap on the clip that is playing only stops it.
 * The row's view holder is looked up again from the adapter on every event rather than kept from
 * construction.
 */
package com.taltatix.android.babyone.listener;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.commonlib.AsyncCallbackWrapper;
import com.android.commonlib.DeviceHelper;
import com.android.commonlib.helper.LocalStorageHelper;
import com.android.commonlib.net.DataDownloader;
import com.android.commonlib.utils.MediaPlayerUtil;
import com.taltatix.android.babyone.adapter.ChatListAdapter;
import com.taltatix.android.babyone.model.ChatMessage;

import java.io.File;

/**
 * 监听语音函数
 * 
 */
public class OnChatVoiceClickListenter implements View.OnClickListener, MediaPlayerUtil.IPlayerListener {

	private ChatListAdapter.Viewholder mViewholder;

	/**
	 * Static, so it reflects playback started by any voice row, not just this one.
	 */
	private static boolean isPlaying = false;
	public static String playingUlr = "";

	private Activity mActivity;
	private ChatMessage mChatMessage;
	private ListView mListView;
	private int mPosition;
	private ChatListAdapter mChatListAdapter;

	private MediaPlayerUtil mPlayer;
	private ChatMessage.MediaContent content;// 音频地址

	public OnChatVoiceClickListenter(Activity activity, ChatMessage chatMessage, ChatListAdapter.Viewholder viewholder,
			ListView listView, int position, ChatListAdapter adapter) {

		this.mActivity = activity;
		this.mChatMessage = chatMessage;
		this.mListView = listView;
		this.mPosition = position;
		this.mChatListAdapter = adapter;
		this.mPlayer = MediaPlayerUtil.getInstance();
		// Cast once here; a message whose content is not MediaContent fails at construction.
		content = (ChatMessage.MediaContent) mChatMessage.getContent();
	}

	@Override
	public void onClick(View v) {
		mViewholder = (ChatListAdapter.Viewholder) mChatListAdapter.getViewByPosition(mPosition, mListView).getTag();

		// Rapid repeat taps are ignored entirely.
		if (!DeviceHelper.isFastDoubleClick()) {
			if (isPlaying) {
				mPlayer.stop();
				isPlaying = false;
				// When the tapped clip is the one that was playing, stopping it is the whole
				// action, which makes the tap a toggle.
				if (playingUlr.equals(content.filePath)) {
					return;
				}
			}
			if (content.hasLocalCache()) {
				play();
				mViewholder = (ChatListAdapter.Viewholder) mChatListAdapter.getViewByPosition(mPosition, mListView).getTag();
				if (mViewholder != null) {
					mViewholder.mChar_read.setVisibility(View.GONE);
				}
				// The content and read flag are written back after playback starts so that the row
				// can show the message as read.
				mChatMessage.setContent(content, 2);
				mChatMessage.isReaded = true;
			} else {
				File file = LocalStorageHelper.createChatAudioFile(mChatMessage.fromUserId);
				// The download needs a target file; if none can be created, the user sees a toast
				// and nothing plays.
				if (file == null) {
					Toast.makeText(mActivity, "error", Toast.LENGTH_SHORT).show();
				} else
					DataDownloader.downloadFileAsync(content.url, file, new AsyncCallbackWrapper<Void>() {

						@Override
						public void onComplete(Void result) {
							// Records the downloaded path, which play() then uses as the source.
							content.filePath = file.getPath();
							mViewholder = (ChatListAdapter.Viewholder) mChatListAdapter.getViewByPosition(mPosition, mListView)
									.getTag();
							if (mViewholder != null) {
								mViewholder.mChar_read.setVisibility(View.GONE);
							}
							mChatMessage.setContent(content, 2);
							mChatMessage.isReaded = true;
							play();
						}
					});
			}
		}
	}

	private void play() {
		// The flag and path are set before playback so that the next tap on any row can stop this
		// clip or recognise it as the same one.
		isPlaying = true;
		playingUlr = content.filePath;
		mPlayer.play(content.filePath, this, content.duration);
	}

	@Override
	public void change(long location) {
		mViewholder = (ChatListAdapter.Viewholder) mChatListAdapter.getViewByPosition(mPosition, mListView).getTag();
		if (mViewholder != null) {

			// The row's time label shows the player's current position followed by a double quote
			// mark.
			mViewholder.mChar_voice_time.setText(location + "\"");
		}
	}

	@Override
	public void onFinished(MediaPlayer mp) {
		isPlaying = false;
		mViewholder = (ChatListAdapter.Viewholder) mChatListAdapter.getViewByPosition(mPosition, mListView).getTag();
		if (mViewholder != null) {
			// When playback ends, the label returns to the clip's full duration.
			mViewholder.mChar_voice_time.setText(content.duration + "\"");
		}
	}

	@Override
	public void error() {

		Toast.makeText(mActivity, "playError", Toast.LENGTH_SHORT).show();
	}
}
