/*
 * Keeps the owning ImageFragment and receives taps on image grid items from the adapter, but its
 * handler is empty, so those taps have no effect.
 */
package com.android.commonviewlib.view.fragment;

import com.android.commonviewlib.adapter.ImageGridViewAdapter;
import com.android.commonviewlib.model.media.MediaModel;

class ImageFragmentItemClickListener implements ImageGridViewAdapter.OnImageListItemViewClickListener{
	final ImageFragment fragment;
	
	ImageFragmentItemClickListener(ImageFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onImageListItemViewClick(MediaModel model) {}
	
}
