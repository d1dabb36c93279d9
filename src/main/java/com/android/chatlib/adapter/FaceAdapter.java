/*
 * Shows face icons in a list or grid, inflating chat_item_face for each item and loading its image
 * with Glide.
 */
package com.android.chatlib.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.chatlib.R;
import com.android.chatlib.bean.Faceicon;
import com.bumptech.glide.Glide;

import java.util.Collection;

public class FaceAdapter extends BaseAdapter<Faceicon> {
	
	private Context mContext;

	public FaceAdapter(Context context, AbsListView view,
			Collection<Faceicon> mDatas) {
		super(view, mDatas, R.layout.chat_item_face);
		mContext = context;
	}

	@Override
	public void convert(final AdapterHolder adapterHolder,
			final Faceicon data, boolean isSelected) {

		ImageView imageView = ((ImageView) adapterHolder
					.getView(R.id.itemImage));

		// Loads on every bind, so a recycled cell switches to the new icon's path.
		Glide.with(mContext).load(data.getPath()).into(imageView);

	}
}
