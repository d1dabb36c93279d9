/*
 * Shows one comment left for the doctor, picked by a comment id that arrives as an intent extra.
 * onCreate reads the id, then calls bindView, setListener and initView in that order, because the
 * title listener and the data load both use the views that bindView finds. initView sets the title
 * and starts an asynchronous fetch. Its callback fills the name, sex, age, comment text, a
 * circular avatar and a five-star row from the first item of the returned list.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.image.transform.CircleTransform;
import com.android.commonlib.view.activity.IActivityBase;
import com.bumptech.glide.Glide;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorOrderComments;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

/**
 * 用户留言
 */
public class DoctorMessageCenter_CommentsActivity extends ActivityBase implements IActivityBase {
	/**
	 * Intent extra key for the comment id string. If the extra is absent, the id is null and null
	 * is what gets sent with the request.
	 */
	public static final String EXTRA_DATA_ID = "EXTRA_DATA_ID";

	private TitleBarView mTitleBar;

	private ImageView mIv_Avatar;
	private TextView mTv_Name, mTv_Sex, mTv_Age;
	/**
	 * Five checkboxes used as a star rating row, checked from the first star up to the rating
	 * value.
	 */
	private CheckBox mChk_Star1, mChk_Star2, mChk_Star3, mChk_Star4, mChk_Star5;
	private TextView mTv_Content;

	private String mStr_CommentsID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_message_center_comments);

		// Must be read before initView runs, because the fetch started there sends this id.
		mStr_CommentsID = getIntent().getStringExtra(EXTRA_DATA_ID);

		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mIv_Avatar = (ImageView) findViewById(R.id.mIv_Avatar);
		mTv_Name = (TextView) findViewById(com.android.chatlib.R.id.mTv_Name);
		mTv_Sex = (TextView) findViewById(R.id.mTv_Sex);
		mTv_Age = (TextView) findViewById(R.id.mTv_Age);
		mTv_Content = (TextView) findViewById(R.id.mTv_Content);
		mChk_Star1 = (CheckBox) findViewById(R.id.mChk_Star1);
		mChk_Star2 = (CheckBox) findViewById(R.id.mChk_Star2);
		mChk_Star3 = (CheckBox) findViewById(R.id.mChk_Star3);
		mChk_Star4 = (CheckBox) findViewById(R.id.mChk_Star4);
		mChk_Star5 = (CheckBox) findViewById(R.id.mChk_Star5);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_doctor_message_center_comments_title));

		// 留言
		getCommentsData();
	}

	/**
	 * Requests the comment for mStr_CommentsID and fills the views. Only a non-null result with
	 * resultCode 0 and a non-null, non-empty list is shown. Any other result, and any call to
	 * onError, leaves the views as the layout defines them.
	 */
	private void getCommentsData() {
		AppService.getInstance().getCommentsDataAsync(
				mStr_CommentsID,
				new IAsyncCallback<ApiDataResult<DoctorOrderComments>>() {
					@Override
					public void onComplete(final ApiDataResult<DoctorOrderComments> result) {
						if (null != result) {
							if (0 == result.resultCode) {
								if (null != result.data && null != result.data.list && 0 < result.data.list.size()) {
									// Only the first entry of the list is displayed, and any
									// further entries are ignored.
									DoctorOrderComments.OrderCommentsList dComments = result.data.list.get(0);

									// Null or empty fields are shown as empty text instead of
									// being passed to setText as null.
									mTv_Name.setText(TextUtils.isEmpty(dComments.name) ? "" : dComments.name);
									mTv_Sex.setText(TextUtils.isEmpty(dComments.sex) ? "" : dComments.sex);
									mTv_Age.setText(TextUtils.isEmpty(dComments.age) ? "" : dComments.age);
									mTv_Content.setText(TextUtils.isEmpty(dComments.comments) ? "" : dComments.comments);

									// Glide loads the avatar into the image view with a
									// CircleTransform applied, so it appears cropped to a circle.
									Glide.with(DoctorMessageCenter_CommentsActivity.this)
											.load(dComments.avatar)
											.transform(new CircleTransform(DoctorMessageCenter_CommentsActivity.this))
											.into(mIv_Avatar);

									// All stars are cleared first, so that only the switch below
									// decides which ones end up checked.
									mChk_Star1.setChecked(false);
									mChk_Star2.setChecked(false);
									mChk_Star3.setChecked(false);
									mChk_Star4.setChecked(false);
									mChk_Star5.setChecked(false);
									// A rating of n checks the first n boxes. For example, 3
									// checks stars 1 to 3 and leaves 4 and 5 clear. Values outside
									// 1 to 5 match no case, so all five stay clear.
									switch (dComments.star) {
										case 1:
											mChk_Star1.setChecked(true);
											break;
										case 2:
											mChk_Star1.setChecked(true);
											mChk_Star2.setChecked(true);
											break;
										case 3:
											mChk_Star1.setChecked(true);
											mChk_Star2.setChecked(true);
											mChk_Star3.setChecked(true);
											break;
										case 4:
											mChk_Star1.setChecked(true);
											mChk_Star2.setChecked(true);
											mChk_Star3.setChecked(true);
											mChk_Star4.setChecked(true);
											break;
										case 5:
											mChk_Star1.setChecked(true);
											mChk_Star2.setChecked(true);
											mChk_Star3.setChecked(true);
											mChk_Star4.setChecked(true);
											mChk_Star5.setChecked(true);
											break;
									}
								}
							}
						}
					}

					// Errors are ignored, and the screen keeps its layout defaults.
					@Override
					public void onError(ErrorInfo error) {
					}
				});
	}

}
