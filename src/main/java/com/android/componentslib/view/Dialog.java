/*
 * Builds a two-button message dialog. Builder gathers the title, message, button texts, colours,
 * listeners and cancelability. create inflates the view_dialog layout into a new Dialog with the
 * Dialog style and applies them. A blank title or button text hides that view. Buttons call back
 * with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, as platform dialog listeners expect.
 */
package com.android.componentslib.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.android.componentslib.R;

/**
 * A dialog with a title, a message and two buttons (negative on the left, positive on the right).
 */
public class Dialog extends android.app.Dialog {

	public Dialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds settings only; each create call builds a fresh dialog from them, so one builder can
	 * make several dialogs.
	 */
	public static class Builder {
		private Context mContext;
		private String mStr_Title;
		private String mStr_Message;
		private String mStr_PositiveButtonText;
		private String mStr_NegativeButtonText;
		private OnClickListener mPositiveButtonClickListener;
		private OnClickListener mNegativeButtonClickListener;
		// -1 keeps the layout's text colour
		private int mInt_PositiveButtonTextColor = -1;
		private int mInt_NegativeButtonTextColor = -1;
		/**
		 * Defaults to true, so the back key cancels the dialog unless setCancelable(false) is
		 * called.
		 */
		private boolean mBol_Cancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mStr_Title = title;
			return this;
		}

		public Builder setMessage(String message) {
			mStr_Message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mBol_Cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			mStr_PositiveButtonText = text;
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			mStr_NegativeButtonText = text;
			mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButtonTextColor(int color) {
			mInt_PositiveButtonTextColor = color;
			return this;
		}

		public Builder setNegativeButtonTextColor(int color) {
			mInt_NegativeButtonTextColor = color;
			return this;
		}

		public Dialog create() {
			final Dialog dialog = new Dialog(mContext, R.style.Dialog);
			// Inflating with a null parent drops the root's layout params, so the next line sets
			// MATCH_PARENT width and WRAP_CONTENT height explicitly.
			View layout = LayoutInflater.from(mContext).inflate(R.layout.view_dialog, null);
			dialog.setContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.setCancelable(mBol_Cancelable);

			TextView tvTitle = (TextView) layout.findViewById(R.id.mTv_Title);
			TextView tvMessage = (TextView) layout.findViewById(R.id.mTv_Message);
			Button btnPositive = (Button) layout.findViewById(R.id.mBtn_PositiveButton);
			Button btnNegative = (Button) layout.findViewById(R.id.mBtn_NegativeButton);

			if (!TextUtils.isEmpty(mStr_Title)) {
				tvTitle.setText(mStr_Title);
				tvTitle.setVisibility(View.VISIBLE);
			} else {
				tvTitle.setVisibility(View.GONE);
			}
			// The message view is always shown; a null message gives empty text.
			tvMessage.setText(mStr_Message);

			setButton(dialog, btnPositive, mStr_PositiveButtonText, mInt_PositiveButtonTextColor,
					mPositiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, btnNegative, mStr_NegativeButtonText, mInt_NegativeButtonTextColor,
					mNegativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		// A button without text is hidden; the listener decides whether the dialog closes.
		private void setButton(final Dialog dialog, Button button, String text, int color,
				final OnClickListener listener, final int which) {
			if (TextUtils.isEmpty(text)) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			// The colour is a resolved ARGB value, not a resource id, since it goes straight to
			// setTextColor.
			if (color != -1) {
				button.setTextColor(color);
			}
			// Without a listener, a click does nothing, not even close the dialog.
			if (listener != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// which lets one listener tell the two buttons apart.
						listener.onClick(dialog, which);
					}
				});
			}
		}
	}
}
