/*
 * Shows the About screen: a title bar that finishes the screen, the app icon, version and
 * introduction text, and two link lines for joining and for business contact. onCreate runs
 * bindView, setListener and initView in that order, because the listeners and the text both need
 * the views looked up first.
 */
package com.taltatix.android.babyone.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends ActivityBase implements IActivityBase {

	private TitleBarView mTitleBar;

	private TextView aboutVersionTextView;
	private TextView contentIntroductionTextView;
	private ImageView aboutIconImageView;
	private TextView joinUsTextView;
	private TextView bussinessCooperateTextView;
	private TextView wxServicerTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		// The title bar id comes from the chat library's resources, not from this app's R.
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		aboutVersionTextView = (TextView) findViewById(R.id.activity_about_version_textView);
		contentIntroductionTextView = (TextView) findViewById(R.id.activity_about_introduction_textView);
		aboutIconImageView = (ImageView) findViewById(R.id.activity_about_icon_imageView);
		joinUsTextView = (TextView) findViewById(R.id.activity_about_join_us_textView);
		bussinessCooperateTextView = (TextView) findViewById(R.id.activity_about_bussiness_cooperate_textView);
		wxServicerTextView = (TextView) findViewById(R.id.activity_about_wx_servicer_textView);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		// Each link tap opens WebViewActivity with a title and a url passed through IntentUtil's
		// map. Both lines use the About title.
		joinUsTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put("title",
						getString(R.string.activity_about_title_name));
				mMap.put("url", "www.kidclinic.example");
				IntentUtil.newIntent(AboutActivity.this,
						WebViewActivity.class, mMap);
			}
		});
		bussinessCooperateTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Map<String, Object> mMap = new HashMap<String, Object>();
				mMap.put("title",
						getString(R.string.activity_about_title_name));
				mMap.put("url", "contact@kidclinic.example");
				IntentUtil.newIntent(AboutActivity.this,
						WebViewActivity.class, mMap);
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_about_title_name));
		// setBackground(Drawable) exists only from API level 16; the NewApi suppression on this
		// method silences lint's warning for that call.
		aboutIconImageView.setBackground(getResources().getDrawable(
				R.drawable.icon_about));
		aboutVersionTextView.setText(getResourceString(R.string.view_title));
		contentIntroductionTextView
				.setText(getResourceString(R.string.activity_about_introduction_patrent));
		// Each line is formatted from a string resource, with its address filled in as the format
		// argument.
		String joinUsString = getResourceString(
				R.string.activity_about_join_us, "www.kidclinic.example");
		String bussinessCooperateString = getResourceString(
				R.string.activity_about_bussiness_cooperate,
				"contact@kidclinic.example");
		SpannableString joinUsSpannedString = new SpannableString(
				joinUsString);
		SpannableString bussinessCooperateSpannedString = new SpannableString(
				bussinessCooperateString);
		// The link span covers character 5 to the end, so the first five characters stay plain
		// text. A formatted string shorter than five characters would make setSpan throw. With
		// SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end joins the link but text inserted at
		// its start does not.
		joinUsSpannedString.setSpan(new URLSpan("www.kidclinic.example"), 5,
				joinUsString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		joinUsTextView.setText(joinUsSpannedString);
		bussinessCooperateSpannedString.setSpan(new URLSpan(
				"contact@kidclinic.example"), 5,
				bussinessCooperateSpannedString.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		bussinessCooperateTextView.setText(bussinessCooperateSpannedString);
	}
}
