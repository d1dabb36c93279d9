/*
 * initView fills the mobile field from AppService's current user when that user has a mobile.
 * Tapping the commit button runs commit, which trims both fields and requires some content but
 * accepts an empty mobile. It then sends both through AppService.addFeedBackAsync. The button is
 * disabled while the request runs and enabled again on every outcome. Only resultCode 0 closes the
 * screen.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

/**
 * Sends the user's feedback and a mobile to answer on (the account's own, unless changed).
 */
public class FeedBackActivity extends ActivityBase implements IActivityBase, View.OnClickListener {

	private TitleBarView mTitleBar;
	private EditText mEdt_Content;
	private EditText mEdt_Mobile;
	private Button mBtn_Commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mEdt_Content = (EditText) findViewById(R.id.mEdt_Content);
		mEdt_Mobile = (EditText) findViewById(R.id.mEdt_Mobile);
		mBtn_Commit = (Button) findViewById(R.id.mBtn_Commit);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mBtn_Commit.setOnClickListener(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_feed_back_title));
		LoginUser loginUser = AppService.getInstance().getCurrentUser();
		// With no current user or an empty mobile, the field keeps whatever the layout gave it.
		if (loginUser != null && !TextUtils.isEmpty(loginUser.mobile)) {
			mEdt_Mobile.setText(loginUser.mobile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtn_Commit:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		// Trimmed, so content made only of whitespace counts as empty.
		String strContent = mEdt_Content.getText().toString().trim();
		String strMobile = mEdt_Mobile.getText().toString().trim();
		if (TextUtils.isEmpty(strContent)) {
			showToast(getString(R.string.activity_feed_back_toast_empty));
			return;
		}
		// Disabled before the async call so repeated taps cannot send the same feedback twice
		// while the reply is pending.
		mBtn_Commit.setEnabled(false);
		showLoading();
		AppService.getInstance().addFeedBackAsync(strContent, strMobile, new IAsyncCallback<ApiResult>() {
			@Override
			public void onComplete(ApiResult result) {
				stopLoading();
				// Enabled again before the result check so a failure can be retried; on success
				// the screen finishes anyway.
				mBtn_Commit.setEnabled(true);
				if (result != null && result.resultCode == 0) {
					showToast(getResourceString(R.string.common_text_commit_successfully));
					finish();
				} else {
					showToast(getResourceString(R.string.common_text_commit_fail,
							result != null ? result.resultMsg : null));
				}
			}

			@Override
			public void onError(IAsyncCallback.ErrorInfo error) {
				stopLoading();
				mBtn_Commit.setEnabled(true);
				showToast(getResourceString(R.string.common_text_server_inner_error));
			}
		});
	}
}
