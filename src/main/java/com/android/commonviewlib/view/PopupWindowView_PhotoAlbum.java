/*
 * Drops an album list down from an anchor view in a focusable PopupWindow, optionally darkening
 * the activity window while it is open. Row clicks come from the adapter's listener: the list is
 * closed, then the album is reported. Every close, whether by a pick or a touch outside, goes
 * through one dismiss listener. It restores the window alpha and calls the optional dismiss
 * callback. Both callbacks are optional and may be set at any time.
 */
package com.android.commonviewlib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.commonviewlib.R;
import com.android.commonviewlib.adapter.PhotoAlbumListViewAdapter;

/**
 * Album list that drops down below the picker's title bar. Tapping an album closes the list and
 * reports the album; any dismissal is reported too.
 */
public class PopupWindowView_PhotoAlbum
{
	/**
	 * Built once in the constructor and reused for every open.
	 */
	private PopupWindow mPopupWindow;

	private View mAnchor;

	/**
	 * When false, setBackgroundAlpha does nothing, so the window is never dimmed.
	 */
	private boolean mDimBehind;

	private Activity mActivity;

	private OnPhotoAlbumMenuItemClickListener mOnPhotoAlbumMenuItemClickListener;

	private OnPhotoAlbumMenuDismiss mOnPhotoAlbumMenuDismiss;

	/**
	 * @param context used to inflate the list
	 * @param adapter the albums
	 * @param anchor the view the list drops down from
	 * @param dimBehind darken the activity while the list is open
	 * @param activity the activity whose window is darkened
	 */
	public PopupWindowView_PhotoAlbum(Context context, PhotoAlbumListViewAdapter adapter, View anchor, boolean dimBehind, Activity activity)
	{
		mAnchor = anchor;
		mDimBehind = dimBehind;
		mActivity = activity;

		View contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_photo_album, null);
		ListView listView = (ListView) contentView.findViewById(R.id.mLv_PhotoAlbum);
		listView.setAdapter(adapter);

		// The adapter's rows take the clicks themselves and report them through this listener.
		adapter.setOnImageBucketListItemClickListener(new PhotoAlbumListViewAdapter.OnImageBucketListItemClickListener()
		{
			@Override
			public void onImageBucketListItemClick(int bucketId, String bucketName)
			{
				// Dismissing runs the dismiss listener, which resets the alpha and fires the
				// dismiss callback, before the album is reported.
				mPopupWindow.dismiss();
				if (mOnPhotoAlbumMenuItemClickListener != null)
				{
					mOnPhotoAlbumMenuItemClickListener.onPhotoAlbumMenuItemClick(bucketId, bucketName);
				}
			}
		});

		// Focusable, so the popup takes key and touch focus while it is shown.
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the list close it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Lets a touch outside the list close it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowPhotoAlbumAnimation);
		// Every way of closing goes through here, so the window alpha is always put back to 1.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				setBackgroundAlpha(1f);
				if (mOnPhotoAlbumMenuDismiss != null)
				{
					mOnPhotoAlbumMenuDismiss.onPhotoAlbumMenuDismiss();
				}
			}
		});
	}

	/**
	 * Opens the list below the anchor, or closes it when it is already open.
	 */
	public void showPopupWindow()
	{
		// The same call opens and closes the list, so a title-bar button can toggle it.
		if (mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
			return;
		}

		mPopupWindow.showAsDropDown(mAnchor);
		// The window is dimmed to 0.7 only after the popup is shown, and the dismiss listener
		// undoes this.
		setBackgroundAlpha(0.7f);
	}

	/**
	 * Changes the whole activity window's alpha through its layout params; the params must be set
	 * again for the change to show.
	 */
	private void setBackgroundAlpha(float alpha)
	{
		if (mDimBehind && mActivity != null)
		{
			WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
			params.alpha = alpha;
			mActivity.getWindow().setAttributes(params);
		}
	}

	/**
	 * May be null; a picked album then only closes the list.
	 */
	public void setOnPhotoAlbumMenuItemClickListener(OnPhotoAlbumMenuItemClickListener listener)
	{
		this.mOnPhotoAlbumMenuItemClickListener = listener;
	}

	public void setOnPhotoAlbumMenuDismiss(OnPhotoAlbumMenuDismiss listener)
	{
		this.mOnPhotoAlbumMenuDismiss = listener;
	}

	public interface OnPhotoAlbumMenuItemClickListener
	{
		/**
		 * Called after the list has closed, with the adapter's bucket id and name.
		 */
		public void onPhotoAlbumMenuItemClick(int bucketId, String name);
	}

	public interface OnPhotoAlbumMenuDismiss
	{
		public void onPhotoAlbumMenuDismiss();
	}
}
