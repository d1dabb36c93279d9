package com.taltatix.android.babyone.adapter.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonviewlib.adapter.IAdapterView;
import com.bumptech.glide.Glide;
import com.taltatix.android.babyone.model.DiscoverCommonwealADData;
import com.taltatix.babyone.R;

/**
 * List item for a commonweal ad: image, title and content.
 */
public class DicsoverCommonwealADItemView extends RelativeLayout implements
		IAdapterView<DiscoverCommonwealADData> {

	private Context mContext;
	private ImageView mIv_Image;
	private TextView mTv_Title;
	private TextView mTv_Content;

	private DiscoverCommonwealADData mDiscoverCommonwealADData;

	public DicsoverCommonwealADItemView(Context context) {
		super(context);
		mContext = context;

		init();
	}

	private void init() {
		inflate(getContext(), R.layout.view_disconver_commonweal_ad_data_list_item, this);
		mIv_Image = (ImageView) findViewById(R.id.mIv_Image);
		mTv_Title = (TextView) findViewById(R.id.mTv_Title);
		mTv_Content = (TextView) findViewById(R.id.mTv_Content);
	}

	@Override
	public void bind(int position, DiscoverCommonwealADData... t) {
		// Only the first argument is shown. With no arguments or a null first one, the view keeps
		// what it showed before.
		if (t.length > 0) {
			mDiscoverCommonwealADData = t[0];
			if (mDiscoverCommonwealADData != null) {
				// The default avatar is shown while loading and when the image fails.
				Glide.with(mContext).load(mDiscoverCommonwealADData.image)
						.placeholder(R.drawable.default_avatar)
						.error(R.drawable.default_avatar).into(mIv_Image);
				mTv_Title.setText(mDiscoverCommonwealADData.title);
				mTv_Content.setText(mDiscoverCommonwealADData.content);
			}
		}
	}
}
