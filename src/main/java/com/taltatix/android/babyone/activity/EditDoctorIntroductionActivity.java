/*
 * Edits a detailed introduction in one text box and returns it to the caller under EXTRA_DATA_NAME
 * with RESULT_OK, with no server call. The caller passes the text and an int type that decides
 * whether the text appears as a hint or as editable content. The commit button is enabled while
 * the box holds text and accepts only 10 to 500 characters. initView runs before setListener, so
 * text prefilled for type 1 does not pass through the watcher.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class EditDoctorIntroductionActivity extends ActivityBase implements
		IActivityBase, View.OnClickListener {

	/**
	 * Int extra read only in initView; EXTRA_DATA_NAME is used both for the incoming text and for
	 * the returned result.
	 */
	public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
	public static final String EXTRA_DATA_NAME = "EXTRA_DATA_NAME";

	private TitleBarView mTitleBar;
	private EditText mEdt_Content;
	private Button mBtn_Commit;
	private String doctorInfo;
	private int typeFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_single_text);
		bindView();
		initView();
		setListener();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) this.findViewById(com.android.chatlib.R.id.mTitleBar);
		mEdt_Content = (EditText) this.findViewById(com.android.chatlib.R.id.mEdt_Content);
		mBtn_Commit = (Button) this.findViewById(R.id.mBtn_Commit);

	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mEdt_Content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change, so clearing the box disables commit again and typing any
				// character enables it.
				if (s.length() > 0) {
					mBtn_Commit.setEnabled(true);
				} else {
					mBtn_Commit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mBtn_Commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Length counts String chars: 9 characters gives the first toast, 10 through 500
				// are accepted, and 501 gives the second toast.
				if (mEdt_Content.getText().toString().length() < 10) {
					showToast("请至少输入10个汉字");

				} else if (mEdt_Content.getText().toString().length() > 500) {
					showToast("您最多能输入500个汉字");
				} else {
					// Only the box text is returned; the caller's type is not sent back.
					Intent intent = new Intent();
					intent.putExtra(EXTRA_DATA_NAME, mEdt_Content.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});

	}

	@Override
	public void initView() {
		mEdt_Content.requestFocus();
		mTitleBar.setTitleText("详细介绍");
		// type 0 shows the passed text as a hint, type 1 as editable text
		switch (getIntent().getIntExtra(EXTRA_DATA_TYPE, -1)) {
		case 0:
			mEdt_Content.setHint(getIntent().getStringExtra(EXTRA_DATA_NAME));
			break;
		case 1:
			mEdt_Content.setText(getIntent().getStringExtra(EXTRA_DATA_NAME));
			break;
		// A missing type reads as -1 and lands here, so it behaves the same as type 0.
		default:
			mEdt_Content.setHint(getIntent().getStringExtra(EXTRA_DATA_NAME));
			break;
		}

	}

	@Override
	public void onClick(View v) {

	}
}
