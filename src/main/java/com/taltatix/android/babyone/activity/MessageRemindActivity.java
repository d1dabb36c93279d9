/*
 * Two toggles mirror the ring and vibrate settings held by the AppConfig singleton. bindView loads
 * their current values before setListener attaches the change listener, so the initial setChecked
 * calls write nothing back. Every later toggle stores the new value and saves AppConfig at once.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class MessageRemindActivity extends ActivityBase implements
		IActivityBase, CompoundButton.OnCheckedChangeListener {

	private TitleBarView mTitleBar;

	private ToggleButton mTogBtn_Ring;
	private ToggleButton mTogBtn_Vibrate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_remind);

		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		this.mTitleBar = (TitleBarView) this.findViewById(com.android.chatlib.R.id.mTitleBar);

		this.mTogBtn_Ring = (ToggleButton) this.findViewById(R.id.mTogBtn_Ring);
		this.mTogBtn_Vibrate = (ToggleButton) this
				.findViewById(R.id.mTogBtn_Vibrate);
		
		// The initial state is set here, before the listener is attached, so it does not trigger
		// onCheckedChanged.
		this.mTogBtn_Ring.setChecked(AppConfig.getInstance().getAlerting());
		this.mTogBtn_Vibrate.setChecked(AppConfig.getInstance().getVibrate());
	}

	@Override
	public void setListener() {
		this.mTitleBar.setLeftButtonAsFinish(this);

		this.mTogBtn_Ring.setOnCheckedChangeListener(this);
		this.mTogBtn_Vibrate.setOnCheckedChangeListener(this);
	}

	@Override
	public void initView() {
		this.mTitleBar.setTitleText(getString(R.string.activity_message_remind_title));
	}

	/**
	 * Each change persists one setting immediately through save(); leaving the screen needs no
	 * extra step to keep the choice.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.mTogBtn_Ring:
			AppConfig.getInstance().setAlerting(isChecked);
			AppConfig.getInstance().save();
			break;
		case R.id.mTogBtn_Vibrate:
			AppConfig.getInstance().setVibrate(isChecked);
			AppConfig.getInstance().save();
			break;
		default:
			break;
		}
	}
}
