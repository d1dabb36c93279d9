/*
 * Click listener that opens PlayVideoActivity for a fixed URL; playVideo also works on its own
 * with any context.
 */
package com.taltatix.android.babyone.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taltatix.android.babyone.activity.PlayVideoActivity;

public class PlayVideoListenter implements View.OnClickListener {

	private Activity mActivity;
	private String mUrl;

	public PlayVideoListenter(Activity activity, String url) {
		mActivity = activity;
		mUrl = url;
	}

	@Override
	public void onClick(View v) {
		playVideo(mActivity, mUrl);
	}

	/**
	 * Passes the URL under the extra key "play_url"; CLEAR_TOP closes activities above an existing
	 * PlayVideoActivity in the task.
	 */
	public static void playVideo(Context context, String url) {
		Intent it = new Intent(context, PlayVideoActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("play_url", url);
		context.startActivity(it);
	}
}
