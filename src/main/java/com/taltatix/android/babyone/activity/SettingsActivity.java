/*
 * onClick sends each row to its own handler: message alerts and about open their screens through
 * IntentUtil, check update hands this activity to UpdateUtil, and logout runs logout. logout shows
 * loading and calls AppService.logoutAsync. Both the completion path and the error path end in
 * loggedOut, so the local logout goes ahead whatever the server answers. loggedOut persists the
 * cleared credentials first, then sends the broadcast, and only then starts the login screen and
 * finishes.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.utils.UpdateUtil;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

/**
 * Settings: message alerts, a manual update check, about, and logout. Logout ends the server
 * session, forgets the saved password so the next start does not log in again, closes the main
 * screen (logout broadcast) and opens the login screen without auto-login.
 */
public class SettingsActivity extends ActivityBase implements IActivityBase, View.OnClickListener {

	/**
	 * Action string of the local logout broadcast; receivers must register for exactly this value.
	 */
	public static final String BROADCAST_ACTION_LOGOUT = "com.taltatix.android.babyone.logout.action";

	private TitleBarView mTitleBar;
	private TextView mTv_MessageRemind;
	private TextView mTv_CheckUpdate;
	private TextView mTv_About;
	private Button mBtn_Logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mTv_MessageRemind = (TextView) findViewById(R.id.mTv_MessageRemind);
		mTv_CheckUpdate = (TextView) findViewById(R.id.mTv_CheckUpdate);
		mTv_About = (TextView) findViewById(R.id.mTv_About);
		mBtn_Logout = (Button) findViewById(R.id.mBtn_Logout);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mTv_MessageRemind.setOnClickListener(this);
		mTv_CheckUpdate.setOnClickListener(this);
		mTv_About.setOnClickListener(this);
		mBtn_Logout.setOnClickListener(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_settings_title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTv_MessageRemind:
			IntentUtil.newIntent(this, MessageRemindActivity.class);
			break;
		case R.id.mTv_CheckUpdate:
			UpdateUtil.checkUpdate(this);
			break;
		case R.id.mTv_About:
			IntentUtil.newIntent(this, AboutActivity.class);
			break;
		case R.id.mBtn_Logout:
			logout();
			break;
		default:
			break;
		}
	}

	private void logout() {
		// Disabled and never enabled again here, because every outcome ends in finish.
		mBtn_Logout.setEnabled(false);
		showLoading();
		AppService.getInstance().logoutAsync(new IAsyncCallback<ApiResult>() {
			@Override
			public void onComplete(ApiResult result) {
				// The result is not inspected; any completion counts as logged out.
				loggedOut();
			}

			@Override
			public void onError(IAsyncCallback.ErrorInfo error) {
				// AppService has dropped the session either way, so the user is logged out here too.
				error.isHandled = true;
				loggedOut();
			}
		});
	}

	private void loggedOut() {
		stopLoading();
		AppConfig appConfig = AppConfig.getInstance();
		// Empty strings overwrite the stored password and account type, and save persists them
		// before the broadcast and the screen switch below.
		appConfig.setLastLoginUserPwd("");
		appConfig.setLastLoginUser_Account_Type("");
		appConfig.save();

		// Sent synchronously, so registered receivers have already run when the login screen is
		// started.
		BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(new Intent(BROADCAST_ACTION_LOGOUT));

		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra(LoginActivity.EXTRA_CODE_AUTO_LOGIN, 1);
		// If a LoginActivity is already in this task, CLEAR_TOP closes the activities above it
		// instead of stacking a new one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
