package com.taltatix.android.babyone.adapter.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonviewlib.adapter.IAdapterView;
import com.android.componentslib.view.RoundImageView;
import com.taltatix.android.babyone.model.DiscoverSentimentData;
import com.taltatix.babyone.R;

/**
 * List item for sentiment data: the user's avatar, name, sex icon and title, plus the sentiment
 * value.
 */
public class DicsoverSentimentItemView extends RelativeLayout implements
		IAdapterView<DiscoverSentimentData> {

	private Context mContext;
	private RoundImageView mRIV_Avatar;
	private TextView mTv_Name;
	private ImageView mIv_Sex;
	private TextView mTv_Sentiment;
	private TextView mTv_Title;
	private DiscoverSentimentData mDiscoverSentimentData;


	public DicsoverSentimentItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.view_disconver_sentiment_data_list_item, this);
		mRIV_Avatar = (RoundImageView) findViewById(R.id.mRIV_Avatar);
		mTv_Name = (TextView) findViewById(R.id.mTv_Name);
		mIv_Sex = (ImageView) findViewById(R.id.mIv_Sex);
		mTv_Sentiment = (TextView) findViewById(R.id.mTv_Sentiment);
		mTv_Title = (TextView) findViewById(R.id.mTv_Title);
	}

	@Override
	public void bind(int position, DiscoverSentimentData... t) {
		// Only the first argument is shown. An empty or null argument leaves the previous content.
		// A non-null item must have a non-null mUser.
		if (t.length > 0) {
			mDiscoverSentimentData = t[0];
			if (mDiscoverSentimentData != null) {
				mRIV_Avatar.setImage(mDiscoverSentimentData.mUser.avatar);
				mTv_Name.setText(mDiscoverSentimentData.mUser.username);
				// The sentiment value is inserted into the common_text_sentiment_content format
				// string.
				mTv_Sentiment.setText(getResources().getString(
						R.string.common_text_sentiment_content,
						mDiscoverSentimentData.sentiment));
				// String.valueOf turns the title into text, so a numeric title is not taken by
				// setText as a string resource id.
				mTv_Title.setText(String.valueOf(mDiscoverSentimentData.mUser.title));
				// Sex 0 shows the woman icon. Every other value shows the man icon.
				if (mDiscoverSentimentData.mUser.sex == 0){
					mIv_Sex.setBackgroundResource(R.drawable.ic_sex_woman);
				}else {
					mIv_Sex.setBackgroundResource(R.drawable.ic_sex_man);
				}
			}
		}
	}
}
