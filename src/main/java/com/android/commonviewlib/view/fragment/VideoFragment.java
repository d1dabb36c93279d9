/*
 * Lists videos from the device media store in a grid and lets the user mark one of them.
 * onCreateView inflates the layout once, then queries either every external video or only those in
 * the bucket named by the "name" argument, newest first by date taken. setAdapter turns the cursor
 * rows into MediaModel items bound to a VideoGridViewAdapter. The chosen video lives in the static
 * MediaStoreConstants.SelectedVideoItem, so a rebuilt list re-marks the row whose url matches it.
 * Checkbox taps toggle that choice and report it to the host activity, which must implement
 * OnVideoSelectedListener, and a long press opens the file in an external video viewer.
 */
package com.android.commonviewlib.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;

import com.android.commonviewlib.R;
import com.android.commonviewlib.adapter.VideoGridViewAdapter;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;

import java.io.File;
import java.util.ArrayList;

public class VideoFragment extends Fragment implements OnScrollListener {
	
	private final static Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	private final static String MEDIA_DATA = MediaStore.Video.Media.DATA;
	private final static String MEDIA_DISPLAY_NAME = MediaStore.Video.Media.DISPLAY_NAME;
	private final static String MEDIA_SIZE = MediaStore.Video.Media.SIZE;
	private final static String MEDIA_DURATION = MediaStore.Video.Media.DURATION;	
	
	private ArrayList<String> mSelectedItems = new ArrayList<String>();
	private GridView mGV_DataList;
	/**
	 * Result of the latest media store query; setAdapter reads every row from it into mDataList.
	 */
	private Cursor mCursor;
	private VideoGridViewAdapter mAdapter;
	private View mView;
	/**
	 * Rows built by setAdapter and handed to the adapter; stays null until a query returns at
	 * least one row.
	 */
	private ArrayList<MediaModel> mDataList;
	private OnVideoSelectedListener mCallback;
	
	
	public VideoFragment(){
		// Keeping the instance across configuration changes preserves mView, mAdapter and
		// mDataList, which onCreateView depends on to reuse the inflated grid instead of querying
		// again.
		setRetainInstance(true);
	}
	
	/**
	 * Implemented by the host activity; receives the newly chosen video, or null when the choice
	 * is cleared.
	 */
	public static interface OnVideoSelectedListener {
		public void onVideoSelected(MediaModel SelectedVideoItem);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast when the activity lacks the listener, rethrowing with the activity's text
		// followed by a message string.
		try {
            mCallback = (OnVideoSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+ getString(R.string.image_fragment_class_cast_exception));
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and loads data; later calls on the retained fragment return
		// the same view.
		if(mView == null){
			mView = inflater.inflate(R.layout.view_gridview_mediastore_image_list, container, false);
			mGV_DataList = (GridView) mView.findViewById(R.id.mGV_MediaStore_ImageList);			
			
			// A "name" argument limits the list to one media bucket; without arguments all
			// external videos are listed.
			if(getArguments() != null){
				Bundle bundle = getArguments();
				String name = bundle.getString("name");
				initVideos(name);
			}else{
				initVideos();				
			}		
		}else{
			// A view can have only one parent, so the retained view is detached from its old
			// container before being returned for the new one.
			ViewGroup parent = (ViewGroup) mView.getParent();
			if(parent != null){
				parent.removeView(mView);
			}
			if(mAdapter != null){
				mAdapter.getCount();
			}
		}
		return mView;
	}

	private void initVideos(String bucketName){
		try{
			// The bucket name is bound through the ? placeholder; String.valueOf turns a null name
			// into the text "null".
			String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
			String[] selectionArgs = { String.valueOf(bucketName) };
			String[] projection = {MediaStore.MediaColumns.DATA,	MediaStore.Video.Media._ID,	MediaStore.MediaColumns.DISPLAY_NAME, MEDIA_SIZE, MEDIA_DURATION };
			mCursor = getActivity().getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					projection, selection, selectionArgs, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
			
			setAdapter();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Also used by addItem when no adapter exists yet, reloading the full external video list.
	 */
	public void initVideos(){
		try{
			String[] projection = {MediaStore.MediaColumns.DATA,	MediaStore.Video.Media._ID,	MediaStore.MediaColumns.DISPLAY_NAME, MEDIA_SIZE, MEDIA_DURATION };
			mCursor = getActivity().getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
			setAdapter();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setAdapter(){
		int totalCount = mCursor.getCount();
		// With zero rows nothing is built, so mDataList and mAdapter keep whatever values they
		// held before.
		if(totalCount > 0){
			// Column indices are resolved once, outside the row loop.
			int mDataColumnIndex_FileName = mCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
			int mDataColumnIndex_URL = mCursor.getColumnIndex(MEDIA_DATA);
			int mDataColumnIndex_FileSize = mCursor.getColumnIndex(MEDIA_SIZE);
			int mDataColumnIndex_Duration = mCursor.getColumnIndex(MEDIA_DURATION);
			mCursor.moveToFirst();
			mDataList = new ArrayList<MediaModel>();
			for(int i = 0; i < totalCount; i++){
				mCursor.moveToPosition(i);
				String FileName = mCursor.getString(mDataColumnIndex_FileName);
				String URL = mCursor.getString(mDataColumnIndex_URL);
				int FileSize = mCursor.getInt(mDataColumnIndex_FileSize);
				// The media store gives duration in milliseconds; calcMediaVideoFileDuration turns
				// it into display text.
				int FileDuration = mCursor.getInt(mDataColumnIndex_Duration);
				String FileDurationText = MediaStoreConstants.calcMediaVideoFileDuration(FileDuration);
				mDataList.add(new MediaModel(FileName, URL, FileSize, FileDurationText, false, true));
			}
			
			// Re-marks the earlier choice by comparing file paths: if SelectedVideoItem.url is
			// /sdcard/a.mp4, only the row with that path comes back checked.
			if(mDataList != null && mDataList.size() > 0){
				for(int i = 0; i < mDataList.size(); i++){
					mDataList.get(i).isSelected = false;
					if(MediaStoreConstants.SelectedVideoItem != null){
						if(mDataList.get(i).url.equals(MediaStoreConstants.SelectedVideoItem.url.toString())){
							mDataList.get(i).isSelected = true;
						}
					}
				}
			}
			
			mAdapter = new VideoGridViewAdapter(getActivity(), mDataList, true);
			mAdapter.mFragment = this;
			mGV_DataList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// Scroll state changes go to onScrollStateChanged, which refreshes the grid.
			mGV_DataList.setOnScrollListener(this);
			mAdapter.setOnCheckBoxItemClickListener(new VideoGridViewAdapter.OnCheckBoxItemClickListener() {
				@Override
				public void onCheckBoxItemClick(MediaModel model) {
					selectVideoItem(model);
                }
            });
			
			mAdapter.setOnImageItemClickListener(new VideoGridViewAdapter.OnImageListItemViewClickListener(){
				@Override
				public void onImageListItemViewClick(MediaModel model) {
				}
			});
			
			mAdapter.setOnImageItemLongClickListener(new VideoGridViewAdapter.OnImageListItemViewLongClickListener(){
				@Override
				public void onImageListItemViewLongClick(MediaModel model) {
					File file = new File(model.url);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "video/*");
					startActivity(intent);
				}
			});
		}
	}
	/**
	 * Toggles the tapped item and makes it the single shared choice, or clears the choice when it
	 * is unchecked; the listener then gets the new choice or null.
	 */
	private void selectVideoItem(MediaModel model){
		model.isSelected = !model.isSelected;
		if(model.isSelected){
			MediaStoreConstants.SelectedVideoItem = model;
		}else{
			MediaStoreConstants.SelectedVideoItem = null;
		}
		mAdapter.setDataListItemCheckedStatus(model);
		mAdapter.notifyDataSetChanged();
		if(mCallback != null){
			mCallback.onVideoSelected(MediaStoreConstants.SelectedVideoItem);
		}
	}
		
	/**
	 * Unchecks every row, clears the shared choice and reports null to the host; on an empty or
	 * unloaded list only the static field is cleared.
	 */
	public void clearSelectedVideoList(){		
		MediaStoreConstants.SelectedVideoItem = null;
		if(mDataList != null && mDataList.size() > 0){
			for(int pos = 0; pos < mDataList.size(); pos++){
				mDataList.get(pos).isSelected = false;
			}
			mAdapter.notifyDataSetChanged();
			mCallback.onVideoSelected(MediaStoreConstants.SelectedVideoItem);
		}
	}

	/**
	 * Works like clearSelectedVideoList but resets MediaStoreConstants.TempVideoItem and reports
	 * that now-null field to the host.
	 */
	public void clearTempVideoList(){
		MediaStoreConstants.TempVideoItem = null;
		if(mDataList != null && mDataList.size() > 0){
			for(int pos = 0; pos < mDataList.size(); pos++){
				mDataList.get(pos).isSelected = false;
			}
			mAdapter.notifyDataSetChanged();
			mCallback.onVideoSelected(MediaStoreConstants.TempVideoItem);
		}
	}
	
	/**
	 * Inserts the new video at the top, matching the newest-first order; before any adapter exists
	 * it reloads from the media store instead, and the arguments are not used.
	 */
	public void addItem(String FileName, String URL, int FileSize, String FileDuration){
		if(mAdapter != null){
			MediaModel item = new MediaModel(FileName, URL, FileSize, FileDuration, false, true);
			mDataList.add(0, item);
			mAdapter.notifyDataSetChanged();
		}else{
			initVideos();
		}
	}
	
	public VideoGridViewAdapter getAdapter(){
		if(mAdapter != null)
			return mAdapter;
		else
			return null;
	}
	
	public ArrayList<String> getSelectedVideoList(){
		return mSelectedItems;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only this fragment's grid is handled; idle, touch-scroll and any other state refresh the
		// adapter, while fling leaves it alone.
		if(view == mGV_DataList){
			switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					mAdapter.notifyDataSetChanged();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mAdapter.notifyDataSetChanged();
					break;
				default:
					mAdapter.notifyDataSetChanged();
					break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
