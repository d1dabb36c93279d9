/*
 * Lets the user edit a free-text medical history of the type given in the launch intent, then
 * returns the text to the caller. onCreate reads the extras, binds views, attaches listeners and
 * fills the views, in that order, and initView then fetches up to three suggested entries from
 * AppService. Each suggestion becomes a checkbox whose label is added to or removed from the text,
 * with a trailing comma, as it is ticked. Save puts the current text in the result intent under
 * RESULT_DATA with RESULT_OK and closes the screen.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.Resource;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.MedicalHistoryInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.List;

public class MedicalHistoryActivity extends ActivityBase implements
		IActivityBase, View.OnClickListener {

	/**
	 * Int extra passed to getMedicalInfoAsync to pick which list of suggestions to load; a missing
	 * extra is read as 0.
	 */
	public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";

	/**
	 * When non-empty, becomes the title bar text and is appended to the common "my" string in the
	 * tip label; otherwise a fixed title resource is used.
	 */
	public static final String EXTRA_DATA_TITLE = "EXTRA_DATA_TITLE";

	/**
	 * Prefills the text box and decides which suggestion checkboxes start ticked.
	 */
	public static final String EXTRA_DATA_CONTENT = "EXTRA_DATA_CONTENT";

	/**
	 * Key under which the edited text is returned in the result intent.
	 */
	public static final String RESULT_DATA = "MedicalHistoryActivity";

	private TitleBarView mTitleBar;

	/**
	 * Copies of the launch extras, read once in onCreate and used by initView and the fetch
	 * callback.
	 */
	private int mInt_Type;
	private String mStr_Title;
	private String mStr_Content;

	private TextView mTv_Tip1;

	/**
	 * Holds the three checkboxes; it stays hidden until the server returns a non-null list.
	 */
	private LinearLayout mLL_MedicalHistory;
	private CheckBox mChk_Tip01;
	private CheckBox mChk_Tip02;
	private CheckBox mChk_Tip03;

	private EditText mEdt_Content;
	
	private Button mBtn_Save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_medical_history);

		// The extras must be read before initView runs, because initView and getMedicalHistory
		// both use them.
		mInt_Type = getIntent().getIntExtra(EXTRA_DATA_TYPE, 0);
		mStr_Title = getIntent().getStringExtra(EXTRA_DATA_TITLE);
		mStr_Content = getIntent().getStringExtra(EXTRA_DATA_CONTENT);

		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		this.mTitleBar = (TitleBarView) this.findViewById(com.android.chatlib.R.id.mTitleBar);

		this.mTv_Tip1 = (TextView) this.findViewById(R.id.mTv_Tip1);

		this.mLL_MedicalHistory = (LinearLayout) this
				.findViewById(R.id.mLL_MedicalHistory);

		this.mChk_Tip01 = (CheckBox) this.findViewById(R.id.mChk_Tip01);
		this.mChk_Tip02 = (CheckBox) this.findViewById(R.id.mChk_Tip02);
		this.mChk_Tip03 = (CheckBox) this.findViewById(R.id.mChk_Tip03);

		this.mEdt_Content = (EditText) this.findViewById(com.android.chatlib.R.id.mEdt_Content);

		this.mBtn_Save = (Button) this.findViewById(R.id.mBtn_Save);
	}

	@Override
	public void setListener() {
		this.mTitleBar.setLeftButtonAsFinish(this);

		this.mChk_Tip01.setOnClickListener(this);
		this.mChk_Tip02.setOnClickListener(this);
		this.mChk_Tip03.setOnClickListener(this);
		
		this.mBtn_Save.setOnClickListener(this);
	}

	@Override
	public void initView() {
		if (!TextUtils.isEmpty(mStr_Title)) {
			this.mTitleBar.setTitleText(mStr_Title);
			this.mTv_Tip1.setText(Resource
					.getResourceString(R.string.common_text_my) + mStr_Title);
		} else {
			this.mTitleBar.setTitleText(getString(R.string.activity_child_family_history_title));
		}

		// Hidden up front so the panel shows only after a successful fetch.
		this.mLL_MedicalHistory.setVisibility(View.GONE);

		// The text is copied only when it is non-empty and not the literal word null.
		if (!TextUtils.isEmpty(mStr_Content) && !mStr_Content.equals("null")
				&& mStr_Content.length() > 0) {
			this.mEdt_Content.setText(mStr_Content);
		}

		// Fetched last, so the text box and mStr_Content are already set when the callback ticks
		// matching boxes.
		getMedicalHistory();
	}

	/**
	 * Each checkbox appends its label plus a comma when ticked and strips every occurrence of
	 * label plus comma when unticked. For example, with text "A," ticking a box labelled B gives
	 * "A,B,", and unticking it gives "A," again.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mChk_Tip01:
			if (this.mChk_Tip01.isChecked()) {
				this.mEdt_Content.setText(this.mEdt_Content.getText()
						.toString() + this.mChk_Tip01.getText().toString() + ",");
			} else {
				this.mEdt_Content.setText(this.mEdt_Content.getText()
						.toString()
						.replace(this.mChk_Tip01.getText().toString() + ",", ""));
			}
			break;
		case R.id.mChk_Tip02:
			if (this.mChk_Tip02.isChecked()) {
				this.mEdt_Content.setText(this.mEdt_Content.getText()
						.toString() + this.mChk_Tip02.getText().toString() + ",");
			} else {
				this.mEdt_Content.setText(this.mEdt_Content.getText()
						.toString()
						.replace(this.mChk_Tip02.getText().toString() + ",", ""));
			}
			break;
		case R.id.mChk_Tip03:
			if (this.mChk_Tip03.isChecked()) {
				this.mEdt_Content.setText(this.mEdt_Content.getText()
						.toString() + this.mChk_Tip03.getText().toString() + ",");
			} else {
				this.mEdt_Content.setText(this.mEdt_Content.getText()
						.toString()
						.replace(this.mChk_Tip03.getText().toString() + ",", ""));
			}
			break;
		// Returns whatever is in the box, edited or not; closing through the title bar sets no
		// result.
		case R.id.mBtn_Save:
			Intent intentRet = new Intent();
			intentRet.putExtra(RESULT_DATA, this.mEdt_Content.getText().toString());
			this.setResult(RESULT_OK, intentRet);
			
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * On a non-null list, one checkbox is shown per item, up to three, and items past the third
	 * are ignored. A box starts ticked when its name is non-empty and occurs anywhere in the
	 * incoming content. Because setChecked does not fire the click listener, ticking here does not
	 * append the label a second time.
	 */
	private void getMedicalHistory() {
		AppService.getInstance().getMedicalInfoAsync(this.mInt_Type,
				new IAsyncCallback<ApiDataResult<List<MedicalHistoryInfo>>>() {

					@Override
					public void onComplete(
							ApiDataResult<List<MedicalHistoryInfo>> result) {
						if (result != null && result.data != null) {
							mLL_MedicalHistory.setVisibility(View.VISIBLE);

							mChk_Tip01.setVisibility(View.GONE);
							mChk_Tip02.setVisibility(View.GONE);
							mChk_Tip03.setVisibility(View.GONE);

							// For example, a list of two items shows the first two boxes, and the
							// third stays gone.
							if (result.data.size() > 0) {
								mChk_Tip01.setVisibility(View.VISIBLE);
								mChk_Tip01.setText(result.data.get(0).name);
								// For example, with content "A,B," and a first item named A,
								// indexOf finds A, so the box starts ticked.
								if (!TextUtils.isEmpty(result.data.get(0).name)
										&& (!TextUtils.isEmpty(mStr_Content) && mStr_Content
												.indexOf(mChk_Tip01.getText()
														.toString()) != -1)) {
									mChk_Tip01.setChecked(true);
								}
							}

							if (result.data.size() > 1) {
								mChk_Tip02.setVisibility(View.VISIBLE);
								mChk_Tip02.setText(result.data.get(1).name);
								if (!TextUtils.isEmpty(result.data.get(1).name)
										&& (!TextUtils.isEmpty(mStr_Content) && mStr_Content
												.indexOf(mChk_Tip02.getText()
														.toString()) != -1)) {
									mChk_Tip02.setChecked(true);
								}
							}

							if (result.data.size() > 2) {
								mChk_Tip03.setVisibility(View.VISIBLE);
								mChk_Tip03.setText(result.data.get(2).name);
								if (!TextUtils.isEmpty(result.data.get(2).name)
										&& (!TextUtils.isEmpty(mStr_Content) && mStr_Content
												.indexOf(mChk_Tip03.getText()
														.toString()) != -1)) {
									mChk_Tip03.setChecked(true);
								}
							}

						}
					}

					@Override
					public void onError(ErrorInfo error) {
						// On failure only the suggestion panel is hidden; the text box can still
						// be edited and saved.
						mLL_MedicalHistory.setVisibility(View.GONE);
					}

				});
	}
}
