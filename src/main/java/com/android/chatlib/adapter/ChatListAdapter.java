/*
 * Binds a list of chat messages to ListView rows in three layouts: own messages on the right,
 * other people's on the left and system notices in their own layout. It also plays a frame
 * animation on voice bubbles. getItemViewType picks the layout, and getView inflates or reuses it
 * through a ViewHolder, then sets date, bubble position and background, content by message type,
 * avatar, send state and click callbacks. Tapping a bubble starts playAudioAnimation, where a
 * Timer polls the shared audio player every 500 ms and posts frame numbers to an
 * AudioAnimationHandler that swaps the voice icon. The timer, task, frame counter and handler are
 * adapter fields, so only one bubble animates at a time.
 */
package com.android.chatlib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.chatlib.R;
import com.android.chatlib.bean.ChatMessage;
import com.android.chatlib.bean.SingleChatMessage;
import com.android.chatlib.listener.OnChatItemClickListener;
import com.android.chatlib.utils.UrlUtils;
import com.android.chatlib.view.recoder.AudioMediaPlayer;
import com.android.commonlib.Convert;
import com.android.commonlib.model.User;
import com.android.commonlib.utils.UnitUtil;
import com.android.commonlib.utils.image.transform.CircleTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天适配器，聊天文本、语音、图片类型
 * 
 */
public class ChatListAdapter<T extends ChatMessage> extends android.widget.BaseAdapter {

	private String mStr_Avatar;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Frame counter shared across animations; it is incremented before use, so starting from 1 the
	 * first played frame is 2, then 0, 1, 2 and so on.
	 */
	private int index = 1;// 播放语音后图片0、1、2变换
	/**
	 * Handler of the bubble currently animating; it is kept so a new playback can reset the
	 * previous bubble's icon with message 3.
	 */
	private AudioAnimationHandler audioAnimationHandler = null;

	/**
	 * System rows fill only systemMessage, while both bubble layouts fill every other field.
	 */
	public static class ViewHolder {
		public ImageView img_avatar;
		public TextView tv_chatcontent;
		public TextView tv_date;
		public TextView chat_item_voice_length;
		public ImageView img_chatimage;
		public ImageView img_sendfail;
		public ProgressBar progress;
		public TextView systemMessage;
		public RelativeLayout layout_content;
		public ImageView chat_item_content_voice;
	}

	private final Context mContext;
	public List<T> mMessageList;
	private OnChatItemClickListener mChatItemListener;
	/**
	 * Its uid decides which messages count as the user's own, and its avatar is drawn on those
	 * rows.
	 */
	private User mLoginUser;// 当前登录用户
	private ListView mLv_ChatMessageList;

	public ChatListAdapter(Context context, User loginUser,
			List<T> listData, OnChatItemClickListener itemlistener,
			ListView lv_ChatMessageList) {
		mContext = context;
		mLoginUser = loginUser;
		// A null list becomes an empty list so getCount and getItem never dereference null.
		mMessageList = listData == null ? new ArrayList<T>(0) : listData;
		mChatItemListener = itemlistener;// item中添加点击、长按事件
		mLv_ChatMessageList = lv_ChatMessageList;
	}

	/**
	 * 刷新数据实体
	 * 
	 * @param listData
	 */
	public void refresh(List<T> listData) {
		// Replaces the reference rather than copying it, so later changes to the caller's list
		// show up on the next notify.
		mMessageList = listData == null ? new ArrayList<T>(0) : listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (mMessageList.get(position) != null) {
			ChatMessage chatMessage = mMessageList.get(position);
			if (chatMessage.msgType == ChatMessage.MSG_TYPE_SYSTEM) {
				type = 2;// 系统消息
			} else if (chatMessage.fromUserId != mLoginUser.uid) {
				type = 1;// 非本人消息
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three values from getItemViewType, so ListView only hands back a recycled
		// row of the same layout and the cached holder fits it.
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int intUserType = getItemViewType(position);
		// Every entry is cast to SingleChatMessage; another ChatMessage subtype would throw
		// ClassCastException here.
		final SingleChatMessage chatMessage = (SingleChatMessage) mMessageList
				.get(position);

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			// Only a fresh row is inflated; the view type picks the layout, and the holder is
			// stored as the tag for reuse.
			if (intUserType == 2) {
				convertView = View.inflate(mContext,
						R.layout.chat_item_list_system_message, null);
				holder.systemMessage = (TextView) convertView
						.findViewById(R.id.chat_system_message);
				convertView.setTag(holder);
			} else if (intUserType == 0) {
				convertView = View.inflate(mContext,
						R.layout.chat_item_list_right, null);
				holder.layout_content = (RelativeLayout) convertView
						.findViewById(R.id.chat_item_layout_content);
				holder.img_avatar = (ImageView) convertView
						.findViewById(R.id.chat_item_avatar);
				holder.img_chatimage = (ImageView) convertView
						.findViewById(R.id.chat_item_content_image);
				holder.img_sendfail = (ImageView) convertView
						.findViewById(R.id.chat_item_fail);

				holder.chat_item_voice_length = (TextView) convertView
						.findViewById(R.id.chat_item_voice_length);

				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.chat_item_progress);
				holder.tv_chatcontent = (TextView) convertView
						.findViewById(R.id.chat_item_content_text);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.chat_item_date);
				holder.chat_item_content_voice = (ImageView) convertView
						.findViewById(R.id.chat_item_content_voice);
				convertView.setTag(holder);
			} else if (intUserType == 1) {
				convertView = View.inflate(mContext,
						R.layout.chat_item_list_left, null);
				holder.layout_content = (RelativeLayout) convertView
						.findViewById(R.id.chat_item_layout_content);
				holder.img_avatar = (ImageView) convertView
						.findViewById(R.id.chat_item_avatar);
				holder.img_chatimage = (ImageView) convertView
						.findViewById(R.id.chat_item_content_image);
				holder.img_sendfail = (ImageView) convertView
						.findViewById(R.id.chat_item_fail);

				holder.chat_item_voice_length = (TextView) convertView
						.findViewById(R.id.chat_item_voice_length);

				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.chat_item_progress);
				holder.tv_chatcontent = (TextView) convertView
						.findViewById(R.id.chat_item_content_text);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.chat_item_date);
				holder.chat_item_content_voice = (ImageView) convertView
						.findViewById(R.id.chat_item_content_voice);
				convertView.setTag(holder);
			}
		} else {
			// A reused row always has the matching layout because getViewTypeCount keeps row types
			// apart.
			holder = (ViewHolder) convertView.getTag();
		}
		if (chatMessage.msgType == ChatMessage.MSG_TYPE_SYSTEM) {
			holder.systemMessage.setText(chatMessage.getRawContent().toString());
		} else {
			holder.tv_date.setText(Convert.getDiffTime(chatMessage.createTime));
			holder.tv_date.setVisibility(View.VISIBLE);

			// Params are rebuilt on every bind so the bubble sits beside the avatar: left of it
			// with a wider right margin for own messages, right of it with a wider left margin for
			// others.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			switch (intUserType) {
			case 0:// 本人信息
				next: {
					param.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_avatar);
					param.addRule(RelativeLayout.CENTER_VERTICAL);
					param.setMargins(5, 5, 10, 5);
					holder.layout_content.setLayoutParams(param);
				}
				break;
			case 1:// 非本人信息
				next: {
					param.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_avatar);
					param.addRule(RelativeLayout.CENTER_VERTICAL);
					param.setMargins(10, 5, 5, 5);
					holder.layout_content.setLayoutParams(param);
				}
				break;
			default:
				break;
			}
			// Hidden first because a recycled row may still show text from an earlier message;
			// only the text branch turns it back on.
			holder.tv_chatcontent.setVisibility(View.GONE);
			if (chatMessage.msgType == ChatMessage.MSG_TYPE_TEXT) {// 文本类型
				holder.img_chatimage.setVisibility(View.GONE);
				holder.tv_chatcontent.setVisibility(View.VISIBLE);
				holder.chat_item_content_voice.setVisibility(View.GONE);
				holder.chat_item_voice_length.setVisibility(View.GONE);
				// Content containing "href" goes through the HTML handler and anything else
				// through the plain handler; the returned view replaces the holder field.
				if (chatMessage.getContent().toString().contains("href")) {
					holder.tv_chatcontent = UrlUtils.handleHtmlText(
							holder.tv_chatcontent, chatMessage.getContent()
									.toString());
				} else {
					holder.tv_chatcontent = UrlUtils.handleText(
							holder.tv_chatcontent, chatMessage.getContent()
									.toString());
				}
			}
			if (chatMessage.msgType == ChatMessage.MSG_TYPE_IMAGE
					|| chatMessage.msgType == ChatMessage.MSG_TYPE_FACE) {// 图片、表情类型
				holder.tv_chatcontent.setVisibility(View.GONE);
				holder.img_chatimage.setVisibility(View.VISIBLE);
				holder.chat_item_content_voice.setVisibility(View.GONE);
				holder.chat_item_voice_length.setVisibility(View.GONE);
				ChatMessage.MediaContent content = (ChatMessage.MediaContent) chatMessage
						.getContent();
				// Image and face messages both load from the media file path into the image view.
				String tempPath = content.filePath;
				Log.e("ImagePagerAdapter" + mContext.getClass().getName(),
						tempPath);

				Glide.with(mContext).load(tempPath).into(holder.img_chatimage);
			}
			if (chatMessage.msgType == ChatMessage.MSG_TYPE_VOICE) {// 语音类型
				// Voice bubbles get a fixed 100 dp width instead of wrapping, with the same side
				// rules as the general params above.
				RelativeLayout.LayoutParams paramVoice = new RelativeLayout.LayoutParams(
						UnitUtil.dip2px(mContext, 100),
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				switch (intUserType) {
				case 0:// 本人信息
					next: {
						paramVoice.addRule(RelativeLayout.LEFT_OF,
								R.id.chat_item_avatar);
						paramVoice.addRule(RelativeLayout.CENTER_VERTICAL);
						paramVoice.setMargins(5, 5, 10, 5);
						holder.layout_content.setLayoutParams(paramVoice);
					}
					break;
				case 1:// 非本人信息
					next: {
						paramVoice.addRule(RelativeLayout.RIGHT_OF,
								R.id.chat_item_avatar);
						paramVoice.addRule(RelativeLayout.CENTER_VERTICAL);
						paramVoice.setMargins(10, 5, 5, 5);
						holder.layout_content.setLayoutParams(paramVoice);
					}
					break;
				default:
					break;
				}
				holder.tv_chatcontent.setVisibility(View.GONE);
				holder.img_chatimage.setVisibility(View.GONE);
				holder.chat_item_content_voice.setVisibility(View.VISIBLE);
				holder.chat_item_voice_length.setVisibility(View.VISIBLE);
				ChatMessage.MediaContent content = (ChatMessage.MediaContent) chatMessage
						.getContent();
				// Duration is shown with two apostrophes as a seconds mark, e.g. 12 becomes 12''.
				holder.chat_item_voice_length.setText(content.duration + "''");
			}

			// 语音、文本类型添加气泡背景
			if (chatMessage.msgType == ChatMessage.MSG_TYPE_TEXT
					|| chatMessage.msgType == ChatMessage.MSG_TYPE_VOICE) {
				switch (intUserType) {
				case 0:
					next: {
						holder.layout_content
								.setBackgroundResource(R.drawable.chat_to_bg_selector);
					}
					break;
				case 1:
					next: {
						holder.layout_content
								.setBackgroundResource(R.drawable.chat_from_bg_selector);
					}
					break;
				default:
					break;
				}
			} else {
				holder.layout_content
						.setBackgroundResource(android.R.color.transparent);
			}

			// Own rows show the login user's avatar and other rows the sender's avatar, both
			// cropped to a circle, with the default image while loading or on error.
			switch (intUserType) {
			case 0:// 本人信息
				next: {
					Glide.with(mContext).load(mLoginUser.avatar)
							.transform(new CircleTransform(mContext))
							.placeholder(R.drawable.default_patient_avatar)
							.error(R.drawable.default_patient_avatar)
							.into(holder.img_avatar);
				}
				break;
			case 1:// 非本人信息
				next: {
					Glide.with(mContext).load(chatMessage.fromUserAvatar)
							.transform(new CircleTransform(mContext))
							.placeholder(R.drawable.default_patient_avatar)
							.error(R.drawable.default_patient_avatar)
							.into(holder.img_avatar);
				}
			default:
				break;
			}

			// Listeners are reattached on each bind so they capture this row's position and
			// message rather than those of the row it was recycled from.
			if (mChatItemListener != null) {
				holder.tv_chatcontent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mChatItemListener.onTextClick(position);
					}
				});
				holder.tv_chatcontent
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								mChatItemListener.onTextLongClick(position);
								return true;
							}
						});
				holder.img_chatimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only face and image messages report image taps; other types ignore them.
						switch (chatMessage.msgType) {
						case ChatMessage.MSG_TYPE_FACE:// 表情
							mChatItemListener.onFaceClick(position);
							break;
						case ChatMessage.MSG_TYPE_IMAGE:// 图片
							mChatItemListener.onPhotoClick(position);
							break;
						}
					}
				});
				// The anonymous listener can capture only a final local, hence this copy of the
				// holder.
				final ViewHolder holder1 = holder;
				holder.layout_content
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// onVoiceClick fires for a tap on any bubble; the animation starts
								// only when the content casts to MediaContent and is non-null, and
								// a failed cast lands in the empty catch, so nothing animates.
								mChatItemListener.onVoiceClick(position);
								try {
									ChatMessage.MediaContent content = (ChatMessage.MediaContent) chatMessage
											.getContent();
									if (content != null) {
										playAudioAnimation(
												holder1.chat_item_content_voice,
												chatMessage);
									}
								} catch (Exception ex) {
								}
							}
						});
			}

			// The progress spinner shows only while sending and the fail icon only on failure; on
			// success both are hidden.
			switch (chatMessage.state) {
			case ChatMessage.MSG_STATE_SUCCESS:// 发送成功
				holder.progress.setVisibility(View.GONE);
				holder.img_sendfail.setVisibility(View.GONE);
				break;
			case ChatMessage.MSG_STATE_FAIL:// 发送失败
				holder.progress.setVisibility(View.GONE);
				holder.img_sendfail.setVisibility(View.VISIBLE);
				break;
			case ChatMessage.MSG_STATE_SENDING:// 正在发送
				holder.progress.setVisibility(View.VISIBLE);
				holder.img_sendfail.setVisibility(View.GONE);
				break;
			}
		}

		return convertView;
	}

	private void playAudioAnimation(ImageView imageView,
			ChatMessage chatMessage) {
		// Stops the previous timer before replacing it, so two tasks never advance the shared
		// index at once.
		stopTimer();// 主要是为了停止前一个在播放的动画
		mTimer = new Timer();
		// Message 3 sets the previous bubble's icon back to its resting frame before the handler
		// is replaced.
		if (audioAnimationHandler != null) {
			Message msg = new Message();
			msg.what = 3;// 播放完毕显示语音的图片
			audioAnimationHandler.sendMessage(msg);
		}
		// Created on the thread running the click, so handleMessage runs there and can update the
		// ImageView while run executes on the Timer thread.
		audioAnimationHandler = new AudioAnimationHandler(imageView, chatMessage);
		mTimerTask = new TimerTask() {
			public boolean hasPlayed = false;

			@Override
			public void run() {
				// Each tick polls the shared player: while it plays, the frame advances; once it
				// stops, the resting frame is shown.
				if (AudioMediaPlayer.getInstance().isPlaying()) {// 根据是否在播放判断动画
					hasPlayed = true;
					index = (++index) % 3;
					Message msg = new Message();
					msg.what = index;
					audioAnimationHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;// 播放完毕显示语音的图片
					audioAnimationHandler.sendMessage(msg);
					// Ticks before playback begins also see isPlaying false; hasPlayed keeps those
					// ticks from ending the animation, so the timer stops only after playback has
					// started and then finished.
					if (hasPlayed)// 此处判断是为了仅仅第一次调用可以顺利进入播放
					{
						stopTimer();
					}
				}
			}
		};
		// The first tick runs immediately, then one runs every 500 ms, so the three frames make
		// one cycle every 1.5 s.
		mTimer.schedule(mTimerTask, 0, 500);// 每500毫秒循环一次
	}

	/**
	 * 停止计时器
	 * 
	 */
	private void stopTimer() {
		// The null checks let this run when no timer exists; run calls it from the Timer thread to
		// end itself, and both references are nulled so the next playback starts fresh.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * 处理播放语音动画图片
	 * 
	 */
	class AudioAnimationHandler extends Handler {

		ImageView imageView;
		boolean isleft;

		public AudioAnimationHandler(ImageView imageView,
				ChatMessage chatMessage) {
			super();
			this.imageView = imageView;
			// Same test as view type 1: a message from someone else uses left-side frames, and
			// one's own uses right-side frames.
			isleft = (chatMessage.fromUserId != mLoginUser.uid);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Values 0 to 2 select the three animation frames; any other value, such as 3 for
			// stop, shows the third frame as the resting icon.
			switch (msg.what) {
			case 0:
				imageView
						.setImageResource(isleft ? R.drawable.left_voice_01
								: R.drawable.right_voice_01);
				break;
			case 1:
				imageView
						.setImageResource(isleft ? R.drawable.left_voice_02
								: R.drawable.right_voice_02);
				break;
			case 2:
				imageView
						.setImageResource(isleft ? R.drawable.left_voice_03
								: R.drawable.right_voice_03);
				break;
			default:
				imageView
						.setImageResource(isleft ? R.drawable.left_voice_03
								: R.drawable.right_voice_03);
				break;
			}
		}

	}
}
