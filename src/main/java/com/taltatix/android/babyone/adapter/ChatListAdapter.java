package com.taltatix.android.babyone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.commonlib.AsyncCallbackWrapper;
import com.android.commonlib.Convert;
import com.android.commonlib.helper.LocalStorageHelper;
import com.android.commonlib.net.DataDownloader;
import com.android.commonlib.text.richtext.RichTextMovementMethod;
import com.android.commonlib.utils.ScreenUtil;
import com.android.commonlib.utils.UnitUtil;
import com.android.componentslib.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.helper.ChatTimeHelper;
import com.taltatix.android.babyone.listener.OnChatImageClickListenter;
import com.taltatix.android.babyone.listener.OnChatVoiceClickListenter;
import com.taltatix.android.babyone.model.ChatMessage;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.model.User;
import com.taltatix.android.babyone.parser.ubb.Ubb;
import com.taltatix.babyone.R;

import java.io.File;
import java.util.List;

/**
 * Adapter for a chat ListView: sender and receiver rows use separate layouts, and every row shows
 * text, image or voice content with its send state and time bubble.
 */
public class ChatListAdapter<T extends ChatMessage> extends BaseAdapter {
	public static final int TYPE_SENDER = 0;
	public static final int TYPE_RECEIVER = 1;

	private int screen_width = 0;// 屏幕宽度

	private boolean isfirst = false;// 是否第一次进入图片显示

	private LayoutInflater mInflater;

	public List<T> mCatMessages;

	private Activity mActivity;
	private ListView mListView;
	private LoginUser loginUser;

	public ChatListAdapter(Activity context, List<T> catMessages,
			ListView listView) {
		mInflater = LayoutInflater.from(context);
		this.mCatMessages = catMessages;
		this.mActivity = context;
		this.mListView = listView;

		loginUser = AppService.getInstance().getCurrentUser();

		screen_width = ScreenUtil.getScreenWidth(context);
		isfirst = true;
	}

	@Override
	public int getCount() {
		return mCatMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mCatMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_SENDER;
		if (mCatMessages.get(position) != null) {
			ChatMessage cm = mCatMessages.get(position);
			if (cm.fromUserId != loginUser.uid) {
				type = TYPE_RECEIVER;
			}
		}
		return type;
	}

	// 消息类型 left right
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private Viewholder viewholder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			viewholder = new Viewholder();
			switch (type) {
			case 0:
				convertView = mInflater.inflate(
						R.layout.view_chat_message_sender, null);
				break;
			case 1:
				convertView = mInflater.inflate(
						R.layout.view_chat_message_receiver, null);
				break;
			// Not reached, because getItemViewType only returns 0 or 1.
			default:
				return convertView;
			}

			viewholder.mChat_icon = (RoundImageView) convertView
					.findViewById(R.id.chat_icon);
			viewholder.mChat_message = (TextView) convertView
					.findViewById(R.id.chat_message);
			viewholder.mChat_image = (ImageView) convertView
					.findViewById(R.id.chat_image);
			viewholder.mChat_voice = (TextView) convertView
					.findViewById(R.id.chat_voice);
			viewholder.mChat_progress = (ProgressBar) convertView
					.findViewById(R.id.chat_progress);
			viewholder.mChar_send_error = (TextView) convertView
					.findViewById(R.id.char_send_error);
			viewholder.mChar_read = (TextView) convertView
					.findViewById(R.id.char_read);
			viewholder.mChar_voice_time = (TextView) convertView
					.findViewById(R.id.char_voice_time);
			viewholder.mChar_time = (TextView) convertView
					.findViewById(R.id.char_time);
			viewholder.mChat_timeBubble = (LinearLayout) convertView
					.findViewById(R.id.chat_timebubble);

			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}

		final T chatMessage = mCatMessages.get(position);
		// 显示用户头像
		User user = chatMessage.fromUser;
		if (user != null) {
			viewholder.mChat_icon.setImage(chatMessage.fromUser.avatar);
		}
		// 显示信息时间
		viewholder.mChar_time.setText(Convert.toTime(chatMessage.createTime));
		// 点击用户头像
		viewholder.mChat_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// 显示信息类型
		setShowChatStype(viewholder, chatMessage.contentType);

		// 发送信息
		switch (type) {
		case 0:
			setSendState(viewholder, chatMessage.state);
			break;
		case 1:
			// Received messages have no send progress, so they are always shown as sent (state 1).
			setSendState(viewholder, 1);
			break;
		default:
			break;
		}

		// 用来显示信息
		showMessage(viewholder, chatMessage, position, mListView);
		// The whole list and the position are passed so the helper can fill this row's time
		// bubble. The raw List cast drops the element type T.
		ChatTimeHelper.getTimeBubble((List) mCatMessages, mInflater, position,
				viewholder.mChat_timeBubble);
		return convertView;
	}

	/**
	 * 显示信息类型
	 * 
	 * @param content_type
	 *            0:文本 1:图片 2:语音
	 */
	private void setShowChatStype(Viewholder viewholder, int content_type) {
		// Each case sets every content view, because recycled rows keep the visibility of the
		// message shown before. An unknown content type leaves them unchanged.
		switch (content_type) {
		// 文本
		case 0:
			viewholder.mChat_message.setVisibility(View.VISIBLE);
			viewholder.mChat_image.setVisibility(View.GONE);
			viewholder.mChat_voice.setVisibility(View.GONE);
			// 语音已读未读消息
			viewholder.mChar_read.setVisibility(View.GONE);
			// 语音的时长
			viewholder.mChar_voice_time.setVisibility(View.GONE);
			break;
		// 图片
		case 1:
			viewholder.mChat_message.setVisibility(View.GONE);
			viewholder.mChat_image.setVisibility(View.VISIBLE);
			viewholder.mChat_voice.setVisibility(View.GONE);
			// 语音已读未读消息
			viewholder.mChar_read.setVisibility(View.GONE);
			// 语音的时长
			viewholder.mChar_voice_time.setVisibility(View.GONE);
			break;
		// 语音
		case 2:
			viewholder.mChat_message.setVisibility(View.GONE);
			viewholder.mChat_image.setVisibility(View.GONE);
			viewholder.mChat_voice.setVisibility(View.VISIBLE);
			// 语音的时长
			viewholder.mChar_voice_time.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示发送信息状态
	 * 
	 * @param style
	 *            0:正在发送 1: 发送成功 2: 发送失败
	 */
	public void setSendState(Viewholder viewholder, int style) {
		// Values other than 0, 1 or 2 leave the progress and error views as they were.
		switch (style) {
		case 0:
			viewholder.mChat_progress.setVisibility(View.VISIBLE);
			viewholder.mChar_send_error.setVisibility(View.GONE);
			break;
		case 1:
			viewholder.mChat_progress.setVisibility(View.GONE);
			viewholder.mChar_send_error.setVisibility(View.GONE);
			break;
		case 2:
			viewholder.mChat_progress.setVisibility(View.GONE);
			viewholder.mChar_send_error.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 用来显示信息
	 * 
	 * @param pos
	 */
	private void showMessage(Viewholder viewholder,
			final ChatMessage chatMessage, final int pos,
			final ListView listView) {
		viewholder.mChat_image.setTag(R.id.chat_image, chatMessage);
		switch (chatMessage.contentType) {
		// 文本
		case 0:
			// The text is parsed from UBB markup into rich text. The movement method lets its
			// spans receive touch.
			viewholder.mChat_message.setMovementMethod(RichTextMovementMethod
					.getInstance());
			viewholder.mChat_message.setText(Ubb
					.fromUbb((String) chatMessage.getContent()));
			break;
		// 图片
		case 1:
			final ChatMessage.MediaContent mediaContent_image = (ChatMessage.MediaContent) chatMessage
					.getContent();
			if (mediaContent_image.hasLocalCache()) {
				String tempPath = mediaContent_image.filePath;
				if (tempPath.startsWith("/")) {
					tempPath = "file://" + tempPath;
				}
				Glide.with(mActivity).load(tempPath)
						.placeholder(R.drawable.user_center_default_avatar)
						.error(R.drawable.user_center_default_avatar)
						.into(viewholder.mChat_image);
				// 第一次打开屏幕滚动到底部
				if (isfirst) {
					mListView.setSelection(mListView.getBottom());
					isfirst = false;
				}
			} else {
				// The target file is made from the sender's uid. After the download, filePath is
				// stored back into the message, so later binds take the local-cache branch.
				File file = LocalStorageHelper
						.createChatImageFile(chatMessage.fromUserId);
				DataDownloader.downloadFileAsync(mediaContent_image.url, file,
						new AsyncCallbackWrapper<Void>() {

							@Override
							public void onComplete(Void result) {
								mediaContent_image.filePath = file.getPath();
								chatMessage.setContent(mediaContent_image, 1);

								String tempPath = mediaContent_image.filePath;
								if (tempPath.startsWith("/")) {
									tempPath = "file://" + tempPath;
								}
								if (viewholder.mChat_image.getTag(R.id.chat_image) == chatMessage) {
									Glide.with(mActivity)
											.load(tempPath)
											.placeholder(
													R.drawable.user_center_default_avatar)
											.error(R.drawable.user_center_default_avatar)
											.into(viewholder.mChat_image);
								}
								// 第一次打开屏幕滚动到底部
								if (isfirst) {
									mListView
											.setSelection(mListView.getBottom());
									isfirst = false;
								}
								super.onComplete(result);
							}

						});
			}

			viewholder.mChat_image
					.setOnClickListener(new OnChatImageClickListenter(
							mActivity, chatMessage));
			break;
		// 语音
		case 2:
			ChatMessage.MediaContent mediaContent_audio = (ChatMessage.MediaContent) chatMessage
					.getContent();
			// The duration is followed by a double-quote mark, e.g. 5 becomes 5".
			viewholder.mChar_voice_time.setText(mediaContent_audio.duration
					+ "\"");
			if (chatMessage.isReaded) {
				viewholder.mChar_read.setVisibility(View.GONE);
			} else {
				viewholder.mChar_read.setVisibility(View.VISIBLE);
			}
			ViewGroup.LayoutParams params = viewholder.mChat_voice
					.getLayoutParams();
			// Worked example for a 1080 px wide screen: the cap is 756 px, and a clip of 3 or
			// fewer seconds is 189 px wide. Longer clips start at 270 px and grow by
			// UnitUtil.px2dip(3) per second past 3, never beyond 756 px.
			int view_width = (int) (screen_width * 0.7);
			if (mediaContent_audio.duration <= 3) {
				view_width = view_width / 4;
			} else if (mediaContent_audio.duration > 3) {
				view_width = screen_width / 4
						+ (mediaContent_audio.duration - 3)
						* UnitUtil.px2dip(3);
				view_width = (int) (view_width > screen_width * 0.7 ? screen_width * 0.7
						: view_width);
			}
			params.width = view_width;
			viewholder.mChat_voice.setLayoutParams(params);

			// 点击语音
			viewholder.mChat_voice.setOnClickListener(new OnChatVoiceClickListenter(
					mActivity, chatMessage, viewholder, listView, pos, this));
			break;
		default:
			break;
		}
	}

	/**
	 * 根据位置返回当前显示的View
	 * 
	 * @param pos
	 * @param listView
	 * @return
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * 数据改变时，刷新list滚动到最后一条数据
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (mListView != null) {
			mListView.setSelection(mListView.getBottom());
		}
	}

	public static class Viewholder {
		public RoundImageView mChat_icon;// 用戶头像
		public TextView mChat_message; // 文本信息
		public ImageView mChat_image; // 图片信息
		public TextView mChat_voice; // 语音信息
		public ProgressBar mChat_progress;// 正在发送
		public TextView mChar_send_error;// 发送错误
		public TextView mChar_read; // 语音未读已读
		public TextView mChar_voice_time; // 语音的时长
		public TextView mChar_time; // 信息发送时间
		public LinearLayout mChat_timeBubble; // 时间日期泡泡
	}

}
