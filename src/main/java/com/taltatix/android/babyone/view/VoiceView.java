/*
 * Image view that shows the recording volume as one of five level drawables. setStatus posts the
 * level to a Handler created with this view, and handleMessage swaps the image on that Handler's
 * thread, the one that built the view. A recorder running on another thread can therefore report
 * levels.
 */
package com.taltatix.android.babyone.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taltatix.babyone.R;

/**
 * 录音时的音量显示
 *
 */
public class VoiceView extends ImageView implements Handler.Callback {

	public VoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
	}

	public VoiceView(Context context) {
		super(context, null);
	}
	
	public VoiceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setImageResource(R.drawable.im_volume_1);
	}
	
	public void setStatus(int value) {
		callback.sendEmptyMessage(value);
	}
	
	private Handler callback = new Handler(this);
	/**
	 * Level 0 clears the image, 1 to 5 pick im_volume_1 to im_volume_5, and any other value, such
	 * as 7 or -1, falls back to im_volume_1.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			setImageResource(0);
			break;
		case 1:
			setImageResource(R.drawable.im_volume_1);
			break;
		case 2:
			setImageResource(R.drawable.im_volume_2);
			break;
		case 3:
			setImageResource(R.drawable.im_volume_3);
			break;
		case 4:
			setImageResource(R.drawable.im_volume_4);
			break;
		case 5:
			setImageResource(R.drawable.im_volume_5);
			break;
		default:
			setImageResource(R.drawable.im_volume_1);
			break;
		}
		return true;
	}

}
