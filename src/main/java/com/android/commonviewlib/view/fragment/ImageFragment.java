/*
 * Shows the device's MediaStore images in a grid and tracks the user's picks. queryImages runs the
 * content query for the current filter (all images, an album by name, or an album by id). It
 * builds MediaModel rows, marks those whose path is already in the shared TempImageList, and
 * installs a fresh ImageGridViewAdapter whose listeners get this fragment. selectImageItem and
 * clearTempImageList change both the row flags and TempImageList, refresh the grid, and pass the
 * whole list to the host activity, which must implement OnImageSelectedListener.
 */
package com.android.commonviewlib.view.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.android.commonviewlib.R;
import com.android.commonviewlib.adapter.ImageGridViewAdapter;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;

import java.util.ArrayList;

/**
 * Image grid of the picker: all images, or one album. Picks are kept in
 * MediaStoreConstants.TempImageList (at most MAX_MEDIA_LIMIT); the host hears of every change.
 * The first cell is the camera button.
 */
public class ImageFragment extends Fragment {

	private GridView mGV_DataList;
	private View mView;
	private ImageGridViewAdapter mAdapter;
	/**
	 * Rows of the last query; each query replaces this list rather than clearing it.
	 */
	private ArrayList<MediaModel> mDataList;
	private OnImageSelectedListener mCallback;
	/**
	 * Filter of the last query, which onCreateView replays when the view is rebuilt.
	 */
	private String mSelection;
	private String[] mSelectionArgs;

	/**
	 * Retained like VideoFragment, so the shown album survives configuration changes.
	 */
	public ImageFragment(){
		// Fields outlive activity recreation, while onAttach rebinds mCallback to each new
		// activity.
		setRetainInstance(true);
	}

	public static interface OnImageSelectedListener {
		public void onImageSelected(ArrayList<MediaModel> mediaList);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity itself is the listener; an activity without the interface fails at
			// attach time with a message from the resources.
			mCallback = (OnImageSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + getString(R.string.image_fragment_class_cast_exception));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onDestroyView clears mView, so normally a fresh grid is inflated and queried here; if
		// mView is still set, it is first detached from its old parent before being returned.
		if (mView == null) {
			mView = inflater.inflate(R.layout.view_gridview_mediastore_image_list, container, false);
			mGV_DataList = (GridView) mView.findViewById(R.id.mGV_MediaStore_ImageList);
			queryImages(mSelection, mSelectionArgs);
		} else if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With no grid reference, queryImages returns early until the next onCreateView.
		mView = null;
		mGV_DataList = null;
	}

	/**
	 * Lists every image on external storage, newest first.
	 */
	public void initImagesListData(){
		queryImages(null, null);
	}

	/**
	 * Lists the images of the album with this display name.
	 */
	public void initImagesListData(String bucketName){
		// String.valueOf turns a null name into the text "null" instead of passing null as the
		// argument.
		queryImages(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{ String.valueOf(bucketName) });
	}

	/**
	 * Lists the images of the album with this id; the name is only its label.
	 */
	public void initImagesListData(int bucketId, String bucketName){
		// Filtering by id keeps two albums with the same display name apart.
		queryImages(MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{ String.valueOf(bucketId) });
	}

	private void queryImages(String selection, String[] selectionArgs){
		// Before onCreateView there is no grid; onCreateView loads the last selection (all images at
		// first) then.
		if (mGV_DataList == null || getActivity() == null){
			return;
		}
		mSelection = selection;
		mSelectionArgs = selectionArgs;

		mDataList = new ArrayList<MediaModel>();
		// Only path, display name and size are read; rows come newest first by DATE_ADDED.
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE };
		Cursor cursor = null;
		try {
			cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null){
				int indexUrl = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int indexName = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
				int indexSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
				while (cursor.moveToNext()){
					String url = cursor.getString(indexUrl);
					// isInTempList(url) passes whether this path is already picked, so picks made
					// in another album or an earlier query stay checked.
					MediaModel model = new MediaModel(cursor.getString(indexName), url, cursor.getLong(indexSize), "", isInTempList(url), false);
					mDataList.add(model);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}

		// The adapter puts the camera button at position 0 of mDataList.
		mAdapter = new ImageGridViewAdapter(getActivity(), mDataList, true);
		// Each listener gets this fragment so item clicks can call back into it.
		mAdapter.setOnImageItemClickListener(new ImageFragmentItemClickListener(this));
		mAdapter.setOnImageItemLongClickListener(new ImageFragmentItemLongClickListener(this));
		mAdapter.setOnCheckBoxItemClickListener(new ImageFragmentCheckBoxClickListener(this));
		mGV_DataList.setAdapter(mAdapter);
	}

	/**
	 * Matches by path, not by object, because every query creates new MediaModel objects.
	 */
	private boolean isInTempList(String url){
		for (MediaModel model : MediaStoreConstants.TempImageList){
			if (model.url != null && model.url.equals(url)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Toggles one image: a pick is refused with a toast once MAX_MEDIA_LIMIT images are held.
	 */
	public void selectImageItem(MediaModel model){
		if (!model.isSelected){
			if (MediaStoreConstants.TempImageList.size() >= MediaStoreConstants.MAX_MEDIA_LIMIT){
				Toast.makeText(getActivity(), getString(R.string.image_fragment_max_limit_file, MediaStoreConstants.MAX_MEDIA_LIMIT), Toast.LENGTH_SHORT).show();
				return;
			}
			model.isSelected = true;
			// The model itself is stored, so the list entry and the grid row share one isSelected
			// flag.
			MediaStoreConstants.TempImageList.add(model);
		} else {
			model.isSelected = false;
			// Removal matches by path because the model may be a newer object than the stored one.
			// It walks backwards so indices stay valid while removing, and duplicates of the path
			// go too.
			for (int i = MediaStoreConstants.TempImageList.size() - 1; i >= 0; i--){
				if (MediaStoreConstants.TempImageList.get(i).url.equals(model.url)){
					MediaStoreConstants.TempImageList.remove(i);
				}
			}
		}

		mAdapter.notifyDataSetChanged();
		if (mCallback != null){
			// The host receives the shared list itself, not a copy.
			mCallback.onImageSelected(MediaStoreConstants.TempImageList);
		}
	}

	/**
	 * Drops every picked image and unchecks the grid.
	 */
	public void clearTempImageList(){
		// TempImageList is static shared state, so this also drops picks made in other albums.
		MediaStoreConstants.TempImageList.clear();
		if (mDataList != null){
			for (MediaModel model : mDataList){
				model.isSelected = false;
			}
			// mAdapter is always assigned in the same queryImages call as mDataList, so it is
			// non-null here.
			mAdapter.notifyDataSetChanged();
		}
		if (mCallback != null){
			mCallback.onImageSelected(MediaStoreConstants.TempImageList);
		}
	}
}
