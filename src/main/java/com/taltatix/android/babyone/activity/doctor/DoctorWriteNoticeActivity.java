/*
 * Lets the user write a notice of up to 500 characters and publish it after a confirmation dialog.
 * onCreate reads the "fromType" extra, binds the views, attaches listeners, then configures the
 * layout, in that order. A text watcher keeps a remaining-characters counter current and trims
 * input that goes past the limit. Pressing commit with text opens the dialog, and confirming calls
 * requestNet. On a zero result code, requestNet returns the text to the caller as "noticeContent"
 * and closes the screen.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.Dialog;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

/**
 * type = 0;是老师的公告页面
 * 
 */
public class DoctorWriteNoticeActivity extends
		ActivityBase implements
		IActivityBase, View.OnClickListener {

	// 顶部控件
	private TitleBarView mTitleBar;
	private Button mBtn_Commit;
	private TextView mTv_DateTime, mTv_Length;
	// 内容输入框
	private EditText mEdt_Content;
	private int fromType;
	/**
	 * Character limit for the notice, used both for trimming and for the counter label; with 120
	 * characters typed the label reads "380/500".
	 */
	private int mInt_ContentMaxLength = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_write_doctor_notice);
		// Defaults to -1 when the extra is absent, and in initView only 0 changes the layout.
		fromType = getIntent().getIntExtra("fromType", -1);
		// bindView must run first because setListener and initView dereference the fields it
		// fills.
		bindView();
		setListener();
		initView();
	}

	/**
	 * 初始化绑定控件
	 */
	@Override
	public void bindView() {

		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mBtn_Commit = (Button) findViewById(R.id.mBtn_Commit);
		mTv_DateTime = (TextView) findViewById(R.id.mTv_DateTime);
		mEdt_Content = (EditText) findViewById(com.android.chatlib.R.id.mEdt_Content);
		mTv_Length = (TextView) findViewById(R.id.mTv_Length);
	}

	/**
	 * 设置适配器和监听
	 */
	@Override
	public void setListener() {

		mTitleBar.setLeftButtonAsFinish(this);
		mBtn_Commit.setOnClickListener(this);
		mEdt_Content.addTextChangedListener(new TextWatcher() {
			// temp is filled in onTextChanged, which runs before afterTextChanged, so it holds the
			// current text when the length check reads it.
			private CharSequence temp;
			private int intSelectionStart, intSelectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				temp = s;
				System.out.println("s=" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

				// The counter is computed before trimming, so it can briefly read -1/500; setText
				// below re-runs this watcher, which recounts the trimmed text.
				int intNumber = mInt_ContentMaxLength - editable.length();
				mTv_Length.setText(intNumber + "/" + mInt_ContentMaxLength);
				intSelectionStart = mEdt_Content.getSelectionStart();
				intSelectionEnd = mEdt_Content.getSelectionEnd();
				// Over the limit, the character just before the caret is removed: with 500
				// characters and the caret at 200, typing one more gives 501 and a caret of 201,
				// so delete(200, 201) drops the new character.
				if (temp.length() > mInt_ContentMaxLength) {
					editable.delete(intSelectionStart - 1, intSelectionEnd);
					// setText moves the caret, so the position saved before the deletion is put
					// back afterwards.
					int intTempSelection = intSelectionStart;
					mEdt_Content.setText(editable);
					mEdt_Content.setSelection(intTempSelection);
				}
			}
		});
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {

		// The default title is set before the switch, so a fromType other than 0 still shows a
		// title.
		mTitleBar.setTitleText(getResourceString(R.string.activity_bulletin_broad_write));
		switch (this.fromType) {
		// Type 0 is the editable mode: it hides the date, shows the counter and commit button, and
		// focuses the editor.
		case 0:
			mTitleBar.setTitleText(getResourceString(R.string.activity_bulletin_broad_write));
			mTv_DateTime.setVisibility(View.GONE);
			mTv_Length.setVisibility(View.VISIBLE);
			mBtn_Commit.setVisibility(View.VISIBLE);
			mEdt_Content.setFocusable(true);
			mEdt_Content.setFocusableInTouchMode(true);
			mEdt_Content.requestFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理各种点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left_imageView:
			finish();
			break;
		case R.id.mBtn_Commit:
			// Only the length is checked, so text made only of spaces still reaches the dialog.
			if (0 == mEdt_Content.getText().length()) {
				showToast("亲,您还没写公告呢,怎么就按提交呀?");
				break;
			}
			Dialog.Builder builder = new Dialog.Builder(this);
			builder.setMessage("您确定要发布当前的公告内容吗?");
			builder.setTitle("温馨提示");
			builder.setPositiveButtonTextColor(getResources().getColor(
					R.color.blue2));
			builder.setNegativeButtonTextColor(getResources().getColor(
					R.color.blue2));
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							// The request is sent only after the user confirms, and the dialog is
							// dismissed first.
							requestNet();
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求网络
	 */
	private void requestNet() {

		// Sends the editor's text as it stands when the request is made.
		AppService.getInstance().doctorPublishNoticeAsync(
				mEdt_Content.getText().toString(),
				new IAsyncCallback<ApiResult>() {

					@Override
					public void onComplete(ApiResult result) {

						stopLoading();
						// On a null result or a non-zero code the screen stays open with no
						// message shown.
						if (result == null) {
							return;
						} else if (result.resultCode != 0) {
							return;
						}
						// The caller receives the published text under "noticeContent" along with
						// RESULT_OK.
						Intent intent = new Intent();
						intent.putExtra("noticeContent", mEdt_Content.getText()
								.toString());
						setResult(RESULT_OK, intent);
						finish();
						showToast(R.string.activity_bulletin_broad_submit_success);
					}

					@Override
					public void onError(ErrorInfo error) {

						stopLoading();
					}
				});
	}
}
