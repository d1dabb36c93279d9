/*
 * Opens the shared image viewer on the single image of a chat message when it is tapped. The local
 * file path is preferred, with a fall back to the remote url when the path is empty.
 */
package com.taltatix.android.babyone.listener;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.commonviewlib.view.activity.ImagesActivity;
import com.taltatix.android.babyone.model.ChatMessage;

import java.util.ArrayList;

/**
 * 聊天图片事件监听
 */
public class OnChatImageClickListenter implements View.OnClickListener {

	private Activity mActivity;
	private ChatMessage mChatMessage;

	public OnChatImageClickListenter(Activity activity, ChatMessage chatMessage) {

		this.mActivity = activity;
		this.mChatMessage = chatMessage;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mActivity, ImagesActivity.class);
		ArrayList<String> mImageUrls = new ArrayList<String>();
		// The cast requires the message content to be a MediaContent; any other content type
		// throws ClassCastException.
		String url = ((ChatMessage.MediaContent) mChatMessage.getContent()).filePath;
		if (TextUtils.isEmpty(url)){
			url = ((ChatMessage.MediaContent) mChatMessage.getContent()).url;
		}
		mImageUrls.add(url);
		intent.putStringArrayListExtra("extra_images", mImageUrls);
		// Index 0 because the list always holds exactly one image.
		intent.putExtra("image_index", 0);
		mActivity.startActivity(intent);
	}

}
