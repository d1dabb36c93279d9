/*
 * Builds a themed dialog with a title, a text field and up to two buttons, configured through a
 * chained Builder. The setters only record values; create() inflates the layout, applies them and
 * keeps a reference to the text field so that getContent() can read it. Each button is hidden when
 * it has no text. A button with text but no listener does nothing when pressed, and does not close
 * the dialog. Calling create() again builds a new dialog and points getContent() at that dialog's
 * field.
 */
package com.android.componentslib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.componentslib.R;

/**
 * A dialog with a title, one single-line text input and two buttons. The entered text is read
 * with {@link Builder#getContent()}.
 */
public class InputTextDialog extends Dialog {

	public InputTextDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private String mStr_Title;
		private String mStr_ContentHint;
		/**
		 * -1 means no limit; any value of 0 or less leaves the field without a length filter.
		 */
		private int mInt_MaxLength = -1;
		private String mStr_PositiveButtonText;
		private String mStr_NegativeButtonText;
		private OnClickListener mPositiveButtonClickListener;
		private OnClickListener mNegativeButtonClickListener;
		private EditText mEdt_Content;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mStr_Title = title;
			return this;
		}

		public Builder setContentHint(String hint) {
			mStr_ContentHint = hint;
			return this;
		}

		public Builder setMaxLength(int maxLength) {
			mInt_MaxLength = maxLength;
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

		/**
		 * 获取输入的内容（create() 之后可用）
		 */
		public String getContent() {
			// Trimmed, so input made only of spaces comes back as an empty string.
			return mEdt_Content.getText().toString().trim();
		}

		public InputTextDialog create() {
			final InputTextDialog dialog = new InputTextDialog(mContext, R.style.Dialog);
			// Inflated without a parent; the MATCH_PARENT width and WRAP_CONTENT height passed to
			// setContentView then set its size in the dialog window.
			View layout = LayoutInflater.from(mContext).inflate(R.layout.view_input_text_dialog, null);
			dialog.setContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			TextView tvTitle = (TextView) layout.findViewById(R.id.mTv_Title);
			mEdt_Content = (EditText) layout.findViewById(R.id.mEdt_Content);
			Button btnPositive = (Button) layout.findViewById(R.id.mBtn_PositiveButton);
			Button btnNegative = (Button) layout.findViewById(R.id.mBtn_NegativeButton);

			if (!TextUtils.isEmpty(mStr_Title)) {
				tvTitle.setText(mStr_Title);
			} else {
				tvTitle.setVisibility(View.GONE);
			}
			mEdt_Content.setHint(mStr_ContentHint);
			if (mInt_MaxLength > 0) {
				// setFilters replaces any filters the layout gave the field; with a maximum length
				// of 10, the eleventh typed character is refused.
				mEdt_Content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInt_MaxLength)});
			}

			setButton(dialog, btnPositive, mStr_PositiveButtonText, mPositiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, btnNegative, mStr_NegativeButtonText, mNegativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final InputTextDialog dialog, Button button, String text,
				final OnClickListener listener, final int which) {
			// An empty or null label hides the button, so passing null text is how a dialog gets a
			// single button.
			if (TextUtils.isEmpty(text)) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			if (listener != null) {
				// The listener receives the dialog and the DialogInterface button constant, the
				// same shape as an AlertDialog callback; closing the dialog is left to the
				// listener.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onClick(dialog, which);
					}
				});
			}
		}
	}
}
