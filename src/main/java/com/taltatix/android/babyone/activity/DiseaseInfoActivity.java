/*
 * Lets the user enter disease text and returns it to the caller. The incoming EXTRA_DATA only
 * becomes the field's hint; a long press copies that hint into the field. The right title button
 * returns non-empty text as RESULT_DATA with RESULT_OK and finishes, and otherwise shows a toast.
 */
package com.taltatix.android.babyone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class DiseaseInfoActivity extends ActivityBase implements IActivityBase {

	public static final String EXTRA_DATA = "EXTRA_DATA";
	public static final String RESULT_DATA = "RESULT_DATA";

	private TitleBarView mTitleBar;
	private EditText mEdt_Content;
	
	private String mStr_Extra_Data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_disease_info);
		
		mStr_Extra_Data = getIntent().getStringExtra(EXTRA_DATA);

		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {

		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mEdt_Content = (EditText) findViewById(com.android.chatlib.R.id.mEdt_Content);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mTitleBar.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strContent = mEdt_Content.getText().toString();

				// isEmpty only checks length, so whitespace-only text is accepted and returned.
				if (TextUtils.isEmpty(strContent)) {
					showToast(getResourceString(R.string.activity_disease_info_toast_content));
				} else {

					Intent intent = new Intent();
					intent.putExtra(RESULT_DATA, strContent);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}

			}

		});
		
		mEdt_Content.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The hint is always set in initView, at least to "". Returning false lets the
				// default long-press handling run as well.
				mEdt_Content.setText(mEdt_Content.getHint().toString());
				return false;
			}
		});
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_disease_info_title));
		mTitleBar.setRightButtonText(getResourceString(com.android.chatlib.R.string.common_text_ok));
		// A null or empty extra gives an empty hint, so a long press would then clear the field.
		mEdt_Content.setHint(TextUtils.isEmpty(mStr_Extra_Data) ? "" : mStr_Extra_Data);
	}

}
