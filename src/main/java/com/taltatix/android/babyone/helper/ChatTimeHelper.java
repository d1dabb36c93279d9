/*
 * Decides whether a chat row shows a date bubble and fills it in. A bubble is added only for the
 * first message, or when this message's date (as Convert.toDate formats it) differs from the
 * previous message's date. Its text reads yesterday, today, or a prefix followed by the formatted
 * date.
 */
package com.taltatix.android.babyone.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.Convert;
import com.android.commonlib.Resource;
import com.taltatix.android.babyone.model.ChatMessage;
import com.taltatix.babyone.R;

import java.util.Date;
import java.util.List;

public class ChatTimeHelper {

	/**
	 * 时间识别
	 * 
	 * @param chatMessages
	 * @param layoutInflater
	 * @param position
	 * @param linearLayout
	 */
	public static void getTimeBubble(List<ChatMessage> chatMessages,
			LayoutInflater layoutInflater, int position,
			LinearLayout linearLayout) {
		// Cleared first so a reused row never keeps an old bubble, including when the method
		// returns early below.
		linearLayout.removeAllViews();
		ChatMessage thisMessage = chatMessages.get(position);
		ChatMessage prevMessage = null;
		if (position > 0) {
			prevMessage = chatMessages.get(position - 1);
		}
		// Consecutive messages with the same formatted date share the bubble shown above them, so
		// no new one is made.
		if (prevMessage != null
				&& Convert.toDate(prevMessage.createTime).equals(
						Convert.toDate(thisMessage.createTime))) {
			return;
		}
		View timeBubbleView = layoutInflater
				.inflate(R.layout.view_chat_time, null);
		TextView mTextView = (TextView) timeBubbleView
				.findViewById(R.id.tv_time);
		// Yesterday is tested before today. Both use the same formatting as the message time, so
		// only equal strings or dates match.
		Date lastdate = Convert.getPrevDay(new Date());
		if (Convert.toDate(lastdate.getTime()).equals(
				Convert.toDate(thisMessage.createTime))) {
			mTextView.setText(Resource
					.getResourceString(R.string.common_text_chat_time_bubble_yesterday));
		} else if (Convert.toDate(new Date().getTime()).equals(
				Convert.toDate(thisMessage.createTime))) {
			mTextView.setText(Resource
					.getResourceString(R.string.common_text_chat_time_bubble_today));

		} else {
			mTextView
					.setText(Resource
							.getResourceString(R.string.common_text_chat_time_bubble_text)
							+ Convert.toDate(thisMessage.createTime));
		}
		// Reaching this point means there is no previous message or its date differs, so the
		// bubble gets added.
		if (prevMessage == null) {
			linearLayout.addView(timeBubbleView);
		} else if (!Convert.toDate(prevMessage.createTime).equals(
				Convert.toDate(thisMessage.createTime))) {
			linearLayout.addView(timeBubbleView);

		}
	}
}
