/*
 * Forwards each checkbox tap from the image grid adapter to the ImageFragment given at
 * construction, passing the tapped MediaModel to its selectImageItem method.
 */
package com.android.commonviewlib.view.fragment;

import com.android.commonviewlib.adapter.ImageGridViewAdapter;
import com.android.commonviewlib.model.media.MediaModel;

class ImageFragmentCheckBoxClickListener implements ImageGridViewAdapter.OnCheckBoxItemClickListener{
		final ImageFragment fragment;
		
		ImageFragmentCheckBoxClickListener(ImageFragment fragment){
			this.fragment = fragment;
		}

		@Override
		public void onCheckBoxItemClick(MediaModel model) {
			fragment.selectImageItem(model);
		}
	}
