/*
 * Builds a fresh dialog on every showLoading call and returns it. Nothing is kept in the Loading
 * instance, so the caller owns the returned dialog and must pass it back to dialogDismiss. The
 * inflated view uses either an animated custom image or the stock ProgressBar, shows the logo only
 * for the logo tag, and hides the message when it is empty. Cancelling with the back key is the
 * only path that reaches the listener; closing through dialogDismiss does not call it.
 */
package com.android.componentslib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.componentslib.R;

/**
 * Shows and dismisses the loading dialog (logo, turning progress image and an optional message).
 */
public class Loading {

	/** Tag that asks for the logo above the progress image. */
	private static final String TAG_LOGO = "logo";

	/**
	 * Called when the user leaves the loading dialog with the back key.
	 */
	public interface OnReturnListenter {
		void back();
	}

	/**
	 * Shows the loading dialog with the default progress spinner and no logo.
	 */
	public Dialog showLoading(Context context, String msg, OnReturnListenter listener, String tag) {
		// Passing 0 for both resource ids means no logo whatever the tag, and the ProgressBar
		// instead of a custom image.
		return showLoading(context, msg, 0, 0, listener, tag);
	}

	/**
	 * Shows the loading dialog.
	 * @param logoResId      logo image, shown when tag is "logo" (0 = none)
	 * @param progressResId  image turned as the progress indicator (0 = default spinner)
	 * @param listener       told when the dialog is left with the back key (may be null)
	 * @return the shown dialog, to be passed to {@link #dialogDismiss(Dialog)}
	 */
	public Dialog showLoading(Context context, String msg, int logoResId, int progressResId,
			final OnReturnListenter listener, String tag) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
		ImageView ivLogo = (ImageView) view.findViewById(R.id.mIv_Logo);
		ImageView ivProgress = (ImageView) view.findViewById(R.id.mIv_Progress);
		ProgressBar pbProgress = (ProgressBar) view.findViewById(R.id.mPb_Progress);
		TextView tvMessage = (TextView) view.findViewById(R.id.mTv_Message);

		// The logo needs both a non-zero id and the exact tag "logo"; a null tag or any other
		// string hides it.
		if (logoResId != 0 && TAG_LOGO.equals(tag)) {
			ivLogo.setImageResource(logoResId);
			ivLogo.setVisibility(View.VISIBLE);
		} else {
			ivLogo.setVisibility(View.GONE);
		}
		if (progressResId != 0) {
			ivProgress.setImageResource(progressResId);
			ivProgress.setVisibility(View.VISIBLE);
			pbProgress.setVisibility(View.GONE);
			// The rotation is attached here, before the dialog is shown, so the image is already
			// set to turn when it appears.
			ivProgress.startAnimation(AnimationUtils.loadAnimation(context, R.anim.comp_loading_rotate));
		} else {
			ivProgress.setVisibility(View.GONE);
			pbProgress.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(msg)) {
			tvMessage.setText(msg);
			tvMessage.setVisibility(View.VISIBLE);
		} else {
			tvMessage.setVisibility(View.GONE);
		}

		Dialog dialog = new Dialog(context, R.style.LoadingDialog);
		dialog.setContentView(view);
		// Outside touches are ignored, so with setCancelable(true) below, the back key is the only
		// way the user can close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		// The back key closes the dialog and tells the caller, which may then stop its work.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.back();
				}
			}
		});
		// The caller gets a dialog that is already visible; calling showLoading twice puts up two
		// separate dialogs.
		dialog.show();
		return dialog;
	}

	/**
	 * Dismisses a dialog returned by showLoading; null or an already closed dialog is ignored.
	 */
	public void dialogDismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
