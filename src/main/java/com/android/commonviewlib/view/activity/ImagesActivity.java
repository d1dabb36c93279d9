/*
 * Shows a swipeable full-screen gallery. onCreate turns the intent extras into mImages, clamps the
 * start index, and hands the list to a ViewPager whose adapter builds one ImageView per page and
 * loads it with Glide. mImages is set once in onCreate and never changed, so the page count and
 * the index label always agree. An empty list finishes the activity before any view is looked up.
 */
package com.android.commonviewlib.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonviewlib.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen image viewer. Extras: "extra_images", the image urls or file paths (a string list,
 * or one plain string), and "image_index", the image shown first. Swipe to page, tap to close.
 */
public class ImagesActivity extends Activity
{
	public static final String EXTRA_IMAGES = "extra_images";

	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ArrayList<String> mImages;

	private TextView mTv_ImageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_images);

		// getStringArrayListExtra returns null when the extra is missing or holds a plain string,
		// and that null leads to the single-string fallback.
		mImages = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
		if (mImages == null)
		{
			// One image may come as a plain string extra.
			mImages = new ArrayList<String>();
			String image = getIntent().getStringExtra(EXTRA_IMAGES);
			if (!TextUtils.isEmpty(image))
			{
				mImages.add(image);
			}
		}
		// Returning here means the view lookups and the adapter below only ever run with at least
		// one image.
		if (mImages.isEmpty())
		{
			finish();
			return;
		}

		// An index outside the list (some callers pass a list position) opens the nearest image.
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// Example: with 3 images, index 7 gives min(7, 2) = 2, the last image, and index -1 gives
		// max(0, -1) = 0.
		index = Math.max(0, Math.min(index, mImages.size() - 1));

		mTv_ImageIndex = (TextView) findViewById(R.id.mTv_ImageIndex);
		ViewPager viewPager = (ViewPager) findViewById(R.id.mVp_Images);
		viewPager.setAdapter(new ImagesPagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				showIndex(position);
			}
		});
		// When index is already 0 the pager does not change item, so no page-selected callback
		// fires; that is why the label is also set directly on the next line.
		viewPager.setCurrentItem(index);
		showIndex(index);
	}

	private void showIndex(int position)
	{
		// A single image needs no "1/1".
		mTv_ImageIndex.setVisibility(mImages.size() > 1 ? View.VISIBLE : View.GONE);
		// position is 0-based, hence the +1; page 1 of 4 images passes the arguments 2 and 4 to
		// the format.
		mTv_ImageIndex.setText(getString(R.string.images_activity_index, position + 1, mImages.size()));
	}

	private class ImagesPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ImageView imageView = new ImageView(ImagesActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A tap anywhere on an image closes the viewer.
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
			// PagerAdapter requires instantiateItem to add the page to the container itself;
			// destroyItem removes that same view.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The same drawable is used while loading and on failure, so a bad path shows the
			// default image instead of an empty page.
			Glide.with(ImagesActivity.this).load(mImages.get(position)).placeholder(R.drawable.image_default).error(R.drawable.image_default).into(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}
}
