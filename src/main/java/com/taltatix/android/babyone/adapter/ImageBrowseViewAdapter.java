/*
 * Shows image URLs as tiles sized from the screen width, loads each with Glide using a shared
 * placeholder and error image, and opens ImagesActivity at the tapped index with the whole list.
 * getView reads the display width only when it inflates a new row and keeps it in mWidth, which
 * every later bind reuses. Tile width is a third of the screen and tile height is that minus
 * mInt_WidthOffset.
 */
package com.taltatix.android.babyone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.chatlib.R;
import com.android.commonviewlib.view.activity.ImagesActivity;
import com.android.componentslib.view.ImageListItemView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowseViewAdapter extends BaseAdapter {
	/**
	 * Holder of the row last bound; it is reassigned on each getView call and used only within
	 * that call.
	 */
	private ViewHolder mViewHolder;
	
	private List<String> mDataList = new ArrayList<>();
	private LayoutInflater mInflater;

	private Activity mActivity;
	private Fragment mFragment;
	
	/**
	 * Pixels taken off the tile height; stays at 6 when the two-argument constructor is used.
	 */
	private int mInt_WidthOffset = 6;
	
	public ImageBrowseViewAdapter(Activity mActivity, Fragment mFragment , List<String> list, int widthOffset){
		this.mActivity = mActivity;
		this.mFragment = mFragment;
		this.mDataList = list;
		this.mInt_WidthOffset = widthOffset;
	}
	
	public ImageBrowseViewAdapter(Activity mActivity, List<String> list){
		this.mActivity = mActivity;
		this.mDataList = list;
	}
	
	public ImageBrowseViewAdapter(Activity mActivity, List<String> list, int widthOffset){
		this.mActivity = mActivity;
		this.mDataList = list;
		this.mInt_WidthOffset = widthOffset;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Screen width in pixels, assigned only when a row is inflated and then shared by all rows.
	 */
	private int mWidth;
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
			
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_image_browse_item, null);
			mWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
			mViewHolder.mILIV_Item = (ImageListItemView) convertView.findViewById(R.id.mILIV_Item);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.mILIV_Item.setRemoveButtonVisibility(false);
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mViewHolder.mILIV_Item.getLayoutParams(); 
		// Example: on a 1080-pixel-wide screen with the default offset of 6, each tile is 360 wide
		// and 354 tall.
		imageParams.width = mWidth/3;
		imageParams.height = mWidth/3 - mInt_WidthOffset;
		mViewHolder.mILIV_Item.setLayoutParams(imageParams);
		
		// With an empty or null list, nothing is loaded and no click listener is set, though the
		// size is still applied.
		if(mDataList != null && mDataList.size() > 0) {
			String imageUrl = mDataList.get(position);
			
			// The Glide request is skipped when the preview's tag already equals this URL, so a
			// row that still shows the same image is not loaded again.
			if(mViewHolder.mILIV_Item.getImagePreview().getTag() == null 
					|| !mViewHolder.mILIV_Item.getImagePreview().getTag().toString().equals(imageUrl)){
					
					Glide.with(mActivity)
					.load(imageUrl)
					.placeholder(R.drawable.image_default)
					.error(R.drawable.image_default)
					.into(mViewHolder.mILIV_Item.getImagePreview());
			}
			
			mViewHolder.mILIV_Item.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
			// A new listener is set on every bind, so a recycled row opens the viewer at its
			// current position, not the one it was first built for.
			mViewHolder.mILIV_Item.setOnImageListItemClickListener(new ImageListItemView.OnImageListItemViewClickListener() {
				@Override
				public void onImageListItemViewClick() {
					if(mDataList != null && mDataList.size() > 0){
						// The list is copied into an ArrayList because putStringArrayListExtra
						// takes that type; the viewer receives all images plus the tapped index.
						ArrayList<String> viewImages = new ArrayList<>();
						viewImages.addAll(mDataList);
						
						Intent intent = new Intent(mActivity, ImagesActivity.class);
						intent.putStringArrayListExtra("extra_images", viewImages);
						intent.putExtra("image_index", position);
						mActivity.startActivity(intent);
					}
				}
			});
		}
		
		return convertView;
	}
	
	public static class ViewHolder{
		public ImageListItemView mILIV_Item;
		public Boolean isAddButton = false;
	}
}
