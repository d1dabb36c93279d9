/*
 * Lets the user browse device albums, pick images or a video, and return the chosen image paths to
 * the caller. Album entries come from MediaStoreHelper into a popup list. Picking one calls
 * loadData, which swaps between an image fragment and a video fragment that share one container,
 * then tells the shown fragment to load. Selection state lives in static fields on
 * MediaStoreConstants (TempImageList, TempVideoItem, SelectedImageList); the fragment callbacks
 * check these fields and refreshView reads them to label the Next button. Next and camera capture
 * finish with RESULT_OK, and back finishes with RESULT_CANCELED.
 */
package com.android.commonviewlib.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.Resource;
import com.android.commonlib.view.fragmentactivity.FragmentActivityBase;
import com.android.commonviewlib.R;
import com.android.commonviewlib.adapter.PhotoAlbumListViewAdapter;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.helper.media.MediaStoreHelper;
import com.android.commonviewlib.model.media.ImageBucket;
import com.android.commonviewlib.model.media.MediaModel;
import com.android.commonviewlib.view.PopupWindowView_PhotoAlbum;
import com.android.commonviewlib.view.fragment.ImageFragment;
import com.android.commonviewlib.view.fragment.VideoFragment;
import com.android.componentslib.view.SelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAndVideoSelectActivity extends FragmentActivityBase implements ImageFragment.OnImageSelectedListener,VideoFragment.OnVideoSelectedListener
{	
	public final static String RESULT_VIDEOS = "RESULT_VIDEOS";
	
	/**
	 * Result key for an ArrayList of image URL strings: filled on RESULT_OK, null on
	 * RESULT_CANCELED.
	 */
	public final static String RESULT_IMAGES = "RESULT_IMAGES";
	
	/**
	 * Read in onCreate with a default of false and passed to the album list adapter.
	 */
	public static final String EXTRA_DATA_SHOW_VIDEO = "EXTRA_DATA_SHOW_VIDEO";
	
	/**
	 * Read in onCreate with a default of true; while true, picking a video while images are held,
	 * or images while a video is held, opens a prompt to drop the other kind.
	 */
	public static final String EXTRA_DATA_SHOW_VIDEO_ONLY = "EXTRA_DATA_SHOW_VIDEO_ONLY";
	
	private boolean extraData_ShowVideo = false;
	
	private boolean extraData_SelectOnlyVideo = true;
	
	private RelativeLayout mRL_TitleBar = null;
	
	private RelativeLayout mRL_Back = null;
	
	private RelativeLayout mRL_RightButton = null;
	
	private LinearLayout mLL_TitleBar_PopupWindowMenuItem;
	
	private ImageView mIv_PhotoAlbumList = null;
	
	private Button mBtn_Preview,mBtn_Next;

	private TextView mTv_BucketName = null;
	
	private MediaStoreHelper mMediaStoreHelper;
		
	private PopupWindowView_PhotoAlbum popupWindow;
	
	private PhotoAlbumListViewAdapter mAdapter_PhotoAlbum;
	
	/**
	 * The album list the popup adapter displays, fetched once in onCreate.
	 */
	private ArrayList<ImageBucket> mDataLists_Bucket;// 数据源
	
	private RotateAnimation mRotateAnimation;	
	
	public static final int EXTRA_CODE = 100;
	
	private FragmentManager mFragmentManager;
	
	private FragmentTransaction mFragmentTransaction;
	
	private ImageFragment mImageFragment; 
	
	private VideoFragment mVideoFragment; 
	
    /**
     * The fragment that switchContent last made visible; it is null until the first switch, so the
     * first call always runs a transaction.
     */
    private Fragment mContent;  
    
    public static ArrayList<MediaModel> TempImageList = new ArrayList<MediaModel>();
    
    // 传递在ImagesActivity显示大图的数据源
    private ArrayList<String> mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		
		// The layout must be set before bindViews runs at the end of this method, because its
		// findViewById lookups search this layout.
		setContentView(R.layout.activity_image_and_video_select);

		// Get Data Source
		extraData_ShowVideo = getIntent().getBooleanExtra(EXTRA_DATA_SHOW_VIDEO, false);	
		extraData_SelectOnlyVideo = getIntent().getBooleanExtra(EXTRA_DATA_SHOW_VIDEO_ONLY, true);	
		
		// Get MediaStoreHelper Instance
		mMediaStoreHelper = MediaStoreHelper.getHelper();
		// The helper must be given this activity before getImagesBucketList is called on it just
		// below.
		mMediaStoreHelper.initHelper(ImageAndVideoSelectActivity.this);
		
		mDataLists_Bucket = mMediaStoreHelper.getImagesBucketList(true);		
		// Both flags are already read here, because the adapter takes the show-video flag when it
		// is built.
		mAdapter_PhotoAlbum = new PhotoAlbumListViewAdapter(ImageAndVideoSelectActivity.this, mDataLists_Bucket, extraData_ShowVideo);
		mAdapter_PhotoAlbum.notifyDataSetChanged();
		
		// Init Fragment
		mFragmentManager = getSupportFragmentManager();
		// One transaction attaches both fragments to the same container; switchContent later hides
		// one and shows the other.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		
		mImageFragment = new ImageFragment();
		mVideoFragment = new VideoFragment(); 
		
		mFragmentTransaction.add(R.id.mRL_Fragment_Contrimer, mImageFragment);
		mFragmentTransaction.add(R.id.mRL_Fragment_Contrimer, mVideoFragment);
		// commit schedules the transaction rather than running it at once, so the fragments are
		// attached shortly after onCreate returns.
		mFragmentTransaction.commit();         
				
		// Bind Views
		bindViews();
		setTitle();
	}
	 
    /**
     * 切换Fragment的内容
     * @param from
     * @param to
     */
	public void switchContent(Fragment from,Fragment to) 
	{ 
        // Does nothing when the target is already current, so choosing two image albums in a row
        // reuses the visible image fragment without a new transaction.
        if (mContent != to) 
        {  
            mContent = to;  
            FragmentTransaction transaction = mFragmentManager.beginTransaction();  
            
            // add is used only for a fragment not yet attached; otherwise the already attached
            // fragment is just shown, and from is hidden in both cases.
            if (!to.isAdded()) 
            {
                transaction.hide(from).add(R.id.mRL_Fragment_Contrimer, to).commit();  
            }
            else
            {  
                transaction.hide(from).show(to).commit();  
            }  
        }  
	}
	
	private void bindViews() 
	{		
		mRL_TitleBar = (RelativeLayout) findViewById(R.id.mRL_TitleBar);
		mRL_Back = (RelativeLayout) findViewById(R.id.mRL_Back);
		mRL_RightButton = (RelativeLayout) findViewById(R.id.mRL_RightButton);
		mLL_TitleBar_PopupWindowMenuItem = (LinearLayout) findViewById(R.id.mLL_TitleBar_PopupWindowMenuItem);
		mIv_PhotoAlbumList = (ImageView) findViewById(R.id.mIv_PhotoAlbumList);		
		mBtn_Preview = (Button) findViewById(R.id.mBtn_Preview);		
		mBtn_Next = (Button) findViewById(R.id.mBtn_Next);		
		mTv_BucketName = (TextView) findViewById(R.id.mTv_BucketName);
		
		// Opens the full-size viewer on every picked URL in pick order, starting at index 0;
		// nothing happens when the temp list is null or empty.
		mBtn_Preview.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (MediaStoreConstants.TempImageList != null && MediaStoreConstants.TempImageList.size() > 0)
				{
					mDataList = new ArrayList<String>();					
					for (int i = 0; i < MediaStoreConstants.TempImageList.size(); i++)
					{
						mDataList.add(MediaStoreConstants.TempImageList.get(i).url);
					}			
					
					Intent intent = new Intent(ImageAndVideoSelectActivity.this, ImagesActivity.class);
					intent.putStringArrayListExtra("extra_images", mDataList);
					intent.putExtra("image_index", 0);
					startActivity(intent);
				}
			}
		});
				
		mBtn_Next.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The button is enabled only through refreshView, so this runs when something is
				// held; only image URLs go into the result.
				mDataList = new ArrayList<String>();	
					
				for (int i = 0; i < MediaStoreConstants.TempImageList.size(); i++)
				{
					mDataList.add(MediaStoreConstants.TempImageList.get(i).url);
				}
				
				// The URLs are captured first; after the reset, the temp models are copied into
				// SelectedImageList for other code to read.
				MediaStoreConstants.resetMediaConstntsSelectItemAndList();
				
				for (int i = 0; i<MediaStoreConstants.TempImageList.size(); i ++)
				{
					MediaStoreConstants.SelectedImageList.add(MediaStoreConstants.TempImageList.get(i));
				}
				
				Intent intent = new Intent();  
				intent.putStringArrayListExtra(RESULT_IMAGES, mDataList);  
					
				ImageAndVideoSelectActivity.this.setResult(Activity.RESULT_OK, intent);   	
				
				ImageAndVideoSelectActivity.this.finish();
			}
		});
		
		mRL_Back.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});		
		
		    
		// Clears both temp lists through the fragments; this handler does not call refreshView
		// itself.
		mRL_RightButton.setOnClickListener(new View.OnClickListener()
		{					
			@Override
			public void onClick(View v) 
			{
				// 清空TempImage列表，下同
				mImageFragment.clearTempImageList();	
				mVideoFragment.clearTempVideoList();	
			}
		});
		
		mLL_TitleBar_PopupWindowMenuItem.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The arrow turns 0 to 180 as the album popup opens; the dismiss listener below
				// turns it back from 180 to 0.
				startRotateAnimation(0, 180);					
			    popupWindow.showPopupWindow();	
			}
		});
		
		// Built after the album adapter exists, and before the listeners below are attached, so a
		// selection made on the first show is routed to loadData.
		popupWindow = new PopupWindowView_PhotoAlbum(ImageAndVideoSelectActivity.this, mAdapter_PhotoAlbum, mRL_TitleBar,true,this);
		
		popupWindow.setOnPhotoAlbumMenuItemClickListener(new PopupWindowView_PhotoAlbum.OnPhotoAlbumMenuItemClickListener() 
		{						
			@Override
			public void onPhotoAlbumMenuItemClick(int bucketId,String name) 
			{			
				loadData(bucketId, name);
			}
		});	
		
		popupWindow.setOnPhotoAlbumMenuDismiss(new PopupWindowView_PhotoAlbum.OnPhotoAlbumMenuDismiss() 
		{					
			@Override
			public void onPhotoAlbumMenuDismiss() 
			{				
				startRotateAnimation(180, 0);		
			}
		});	
	}
	
	/**
	 * Name-only overloads animate by default; the full form takes isAnimate so the selection
	 * dialogs can reload without spinning the arrow.
	 */
	private void loadData(String BucketName) 
	{
		loadData(BucketName,true);		
	}	
	
	private void loadData(int BucketId,String BucketName) 
	{
		loadData(BucketId,BucketName,true);
	}

	/**
	 * Load Data
	 * @param BucketName
	 * @param isAnimate
	 */
	private void loadData(String BucketName,boolean isAnimate) 
	{		
		if (isAnimate)
		{
			// 180 to 360 ends at the same visual angle as 0, finishing the turn that opening the
			// popup began.
			startRotateAnimation(180, 360);					
		}
		
		mTv_BucketName.setText(BucketName);

		// Load Data		
		if (BucketName != null)
		{
			// The name is compared with localized string resources: the video bucket name selects
			// the video fragment, the image bucket name loads all images, and any other name loads
			// that album by name.
			if (BucketName.equals(getResources().getString(R.string.video_bucket)))
			{
				this.switchContent(mImageFragment, mVideoFragment);	
				
				if (mVideoFragment != null)
				{
					mVideoFragment.initVideos();
				}
			}
			else
			{
				this.switchContent(mVideoFragment, mImageFragment);	
				
				if (BucketName.equals(getResources().getString(R.string.image_bucket)) && mImageFragment != null)
				{
					mImageFragment.initImagesListData();
				}
				else
				{
					mImageFragment.initImagesListData(BucketName);
				}
			}
		}
		
		// Runs even when BucketName is null, so the Next button label always matches the current
		// temp state.
		refreshView();
	}
	
	/**
	 * Load Data
	 * @param BucketId
	 * @param BucketName
	 * @param isAnimate
	 */
	private void loadData(int BucketId,String BucketName,boolean isAnimate) 
	{		
		if (isAnimate)
		{
			startRotateAnimation(180, 360);					
		}
		
		mTv_BucketName.setText(BucketName);

		// Load Data		
		if (BucketName != null)
		{
			if (BucketName.equals(getResources().getString(R.string.video_bucket)))
			{
				this.switchContent(mImageFragment, mVideoFragment);	
				
				if (mVideoFragment != null)
				{
					mVideoFragment.initVideos();
				}
			}
			else
			{
				this.switchContent(mVideoFragment, mImageFragment);	
				
				// Same choice as the name-only form, except that a specific album is loaded by its
				// id and name.
				if (BucketName.equals(getResources().getString(R.string.image_bucket)) && mImageFragment != null)
				{
					mImageFragment.initImagesListData();
				}
				else
				{
					mImageFragment.initImagesListData(BucketId,BucketName);
				}
			}
		}
		
		refreshView();
	}

	private void setTitle()
	{
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Reloads whatever bucket name the title shows, so returning from the viewer or the camera
		// refreshes the grid; this uses the name-only overload, so a specific album reloads by
		// name rather than by id.
		loadData(mTv_BucketName.getText().toString());
	}

	@Override
	public void onBackPressed()
	{
		// Temp picks are reset so an abandoned selection does not carry into the next visit; the
		// result then carries a null image list with RESULT_CANCELED.
		MediaStoreConstants.resetMediaConstntsTempItemAndList();
		// 清空选择的图片
		Intent intent = new Intent();  
		intent.putStringArrayListExtra(RESULT_IMAGES, null);  
			
		ImageAndVideoSelectActivity.this.setResult(Activity.RESULT_CANCELED, intent);   	
		
		ImageAndVideoSelectActivity.this.finish();
		
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
        System.gc();
        
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// Camera capture
			case 50:
			{
				// Any result other than cancel counts as a capture, but only if a camera photo URI
				// was stored beforehand.
				if (resultCode != Activity.RESULT_CANCELED && MediaStoreConstants.URI_CameraPhoto != null)
				{					
					File file = new File(MediaStoreConstants.URI_CameraPhoto.toString());
					
					MediaModel mediaModel = new MediaModel(file.getName(),file.getPath().replace("file:", "").toString(),file.length(),"",true,false);
					MediaStoreConstants.TempImageList.add(mediaModel);
					
					mDataList = new ArrayList<String>();					
					for (int i = 0; i < MediaStoreConstants.TempImageList.size(); i++)
					{
						mDataList.add(MediaStoreConstants.TempImageList.get(i).url);
					}
										
					//Insert Into Media Store
					MediaStoreConstants.updateMedia(this, MediaStoreConstants.URI_CameraPhoto.toString());
					
					// Same reset-then-copy order as the Next button, so the capture ends the
					// screen with every temp image selected.
					MediaStoreConstants.resetMediaConstntsSelectItemAndList();
					
					for (int i = 0; i<MediaStoreConstants.TempImageList.size(); i ++)
					{
						MediaStoreConstants.SelectedImageList.add(MediaStoreConstants.TempImageList.get(i));
					}
					
					// 拍摄照片
					Intent intent = new Intent();  
					intent.putStringArrayListExtra(RESULT_IMAGES, mDataList);  
						
					ImageAndVideoSelectActivity.this.setResult(Activity.RESULT_OK, intent);   	
					
					ImageAndVideoSelectActivity.this.finish();
				}
			}
			break;
		}
	}

	/**
	 * 设置箭头动画
	 * @param from
	 * @param to
	 */
	private void startRotateAnimation(int from, int to)
	{
		// Pivots at half the icon's own width and height, so the arrow spins in place; fillAfter
		// keeps the end angle so the arrow rests where the next animation expects to start.
		mRotateAnimation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new AccelerateInterpolator());
		mRotateAnimation.setDuration(300);
		mRotateAnimation.setFillAfter(true);
		mIv_PhotoAlbumList.startAnimation(mRotateAnimation);
	}

	/**
	 * Show a selection dialog with the given options
	 * @param Listener
	 * @param CancelListener
	 * @param myDataList
	 * @return the dialog
	 */
	private SelectDialog showDialog(SelectDialog.SelectDialogListener Listener, SelectDialog.SelectDialogCancelListener CancelListener, List<String> myDataList)
	{
		SelectDialog myDialog = new SelectDialog(ImageAndVideoSelectActivity.this, R.style.transparentFrameWindowStyle, Listener, CancelListener, myDataList);

		// The dialog is still built and returned when the activity is finishing; it is just not
		// shown.
		if (!this.isFinishing())
		{
			myDialog.show();
		}
		
		return myDialog;
	}

	@Override
	public void onVideoSelected(MediaModel mediaModel) 
	{		
		// A prompt appears only when video-only mode is on, a video is held, and images are
		// already picked.
		if (extraData_SelectOnlyVideo)
		{
			if (MediaStoreConstants.TempVideoItem != null)
			{
				if (MediaStoreConstants.TempImageList != null && MediaStoreConstants.TempImageList.size() > 0)
				{
					List<String> myDataList_SelectPicType = new ArrayList<String>();
					myDataList_SelectPicType.add(Resource.getResourceString(R.string.photo_album_activity_cancel_select_image));
					
					// Ask whether to drop the selected images
					showDialog(new SelectDialog.SelectDialogListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							switch (position)
							{
								case 0:		
									
									if (MediaStoreConstants.TempImageList != null)
									{
										MediaStoreConstants.TempImageList.clear();
										
										// Refresh View
										refreshView();
									}							
									
									break;							
							}								
						}
					}, new SelectDialog.SelectDialogCancelListener()
					{
						@Override
						public void onCancelClick(View v)
						{
							MediaStoreConstants.TempVideoItem = null;
							// Load DataSource
							loadData(mTv_BucketName.getText().toString(),false);	
						}
					}, myDataList_SelectPicType);
				}
			}
		}
		
		// Runs right after the dialog is shown, before the user answers; each dialog handler
		// refreshes again afterwards.
		refreshView();
	}

	@Override
	public void onImageSelected(ArrayList<MediaModel> mediaList) 
	{				
		if (extraData_SelectOnlyVideo)
		{
			// Mirror of onVideoSelected: option 0 drops the held video, and cancel clears the
			// images and reloads.
			if (MediaStoreConstants.TempVideoItem != null)
			{
				List<String> myDataList_SelectPicType = new ArrayList<String>();
				myDataList_SelectPicType.add(Resource.getResourceString(R.string.photo_album_activity_cancel_select_video));
				
				// Ask whether to drop the selected video
				showDialog(new SelectDialog.SelectDialogListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						switch (position)
						{
							case 0:								
								
								MediaStoreConstants.TempVideoItem = null;
								
								// Refresh View
								refreshView();
								
								break;							
						}								
					}
				}, new SelectDialog.SelectDialogCancelListener()
				{
					@Override
					public void onCancelClick(View v)
					{
						if (MediaStoreConstants.TempImageList != null)
						{
							// The reload happens only when the list exists, matching the null
							// guard.
							MediaStoreConstants.TempImageList.clear();	
							
							// Load DataSource
							loadData(mTv_BucketName.getText().toString(),false);	
						}
					}
				}, myDataList_SelectPicType);
			}
		}
		
		refreshView();		
	}
	
	private void refreshView()
	{
		// Example: no video and 0 images gives the plain disabled label; 3 images gives an enabled
		// label showing 3; a video plus 2 images also shows 3. When TempImageList is null, no
		// branch matches and the button keeps its previous state.
		if (MediaStoreConstants.TempVideoItem == null && MediaStoreConstants.TempImageList != null && MediaStoreConstants.TempImageList.size() == 0)
		{
			mBtn_Next.setText(getResources().getString(R.string.photo_album_activity_button_next));
			mBtn_Next.setEnabled(false);
			mRL_RightButton.setVisibility(View.VISIBLE);
		}
		else if (MediaStoreConstants.TempVideoItem == null && MediaStoreConstants.TempImageList != null && MediaStoreConstants.TempImageList.size() >= 0)
		{
			mBtn_Next.setText(getResources().getString(R.string.photo_album_activity_button_next_arg,String.valueOf(MediaStoreConstants.TempImageList.size())));	
			mBtn_Next.setEnabled(true);
			mRL_RightButton.setVisibility(View.VISIBLE);
		}
		else if (MediaStoreConstants.TempVideoItem != null && MediaStoreConstants.TempImageList != null && MediaStoreConstants.TempImageList.size() >= 0)
		{
			mBtn_Next.setText(getResources().getString(R.string.photo_album_activity_button_next_arg,String.valueOf(MediaStoreConstants.TempImageList.size()+1)));	
			mBtn_Next.setEnabled(true);
			mRL_RightButton.setVisibility(View.VISIBLE);
		}
	}
}
