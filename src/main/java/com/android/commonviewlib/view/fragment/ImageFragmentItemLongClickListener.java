/*
 * Keeps the owning ImageFragment and receives long presses on image grid items from the adapter,
 * but its handler is empty, so long presses do nothing.
 */
package com.android.commonviewlib.view.fragment;

import com.android.commonviewlib.adapter.ImageGridViewAdapter;
import com.android.commonviewlib.model.media.MediaModel;

class ImageFragmentItemLongClickListener implements ImageGridViewAdapter.OnImageListItemViewLongClickListener{
	final ImageFragment fragment;
	
	ImageFragmentItemLongClickListener(ImageFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onImageListItemViewLongClick(MediaModel model) {}
	
}
