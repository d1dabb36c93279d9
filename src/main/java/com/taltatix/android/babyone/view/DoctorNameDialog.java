/*
 * Builds a dialog for entering a name, with an optional title, one text field and up to two
 * buttons. Callers set the title, hint, initial text, button labels, colours and listeners on the
 * Builder, then call create(). create() inflates the layout, applies each stored value and wires
 * the buttons. getEditText() reads the field that create() stores, so it works only after
 * create(). An empty label hides its button, and an empty title hides the title view.
 */
package com.taltatix.android.babyone.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.chatlib.R;

public class DoctorNameDialog extends Dialog{

	public DoctorNameDialog(Context context) {
		super(context);
	}
	
	/**
	 * create() uses this constructor so the dialog gets the R.style.Dialog theme.
	 */
	public DoctorNameDialog(Context context, int theme) {
        super(context,theme);
    }

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		Context mContext;
		private String mStr_Title;
		private TextView mTv_Title;
		/**
		 * Assigned only in create(), so it is null until then.
		 */
		EditText mLLE_Name;
		private String editHintText;
		private String editText;
		
		private String mStr_PositiveButtonText;
		private String mStr_NegativeButtonText;
		
		/**
		 * -1 marks "no colour set", and create() then keeps the layout's own colour. Color.WHITE
		 * is also the int -1, so plain opaque white cannot be applied through these setters.
		 */
		private int mInt_PositiveButtonTextColor = -1;
		private int mInt_NegativeButtonTextColor = -1;

		DialogInterface.OnClickListener mPositiveButtonClickListener;
		DialogInterface.OnClickListener mNegativeButtonClickListener;

		private Button cancelButton;

		private Button sureButton;

		public Builder(Context activity_context) {
			this.mContext = activity_context;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			// getText returns a CharSequence, and the cast works only for plain strings. A
			// resource with styling markup gives a non-String and throws ClassCastException here.
			this.mStr_Title = (String) mContext.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.mStr_Title = title;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.mStr_PositiveButtonText = (String) mContext
					.getText(positiveButtonText);
			this.mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.mStr_PositiveButtonText = positiveButtonText;
			this.mPositiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setEditHint(String text) {
			editHintText = text;
			return this;
		}
		
		public Builder setEditText(String t) {
			editText = t;
			return this;
		}
		
		/**
		 * Throws NullPointerException if called before create(), because mLLE_Name is only
		 * assigned there.
		 */
		public String getEditText(){
			return mLLE_Name.getText().toString();
		}

		public Builder setNegativeButton(int negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.mStr_NegativeButtonText = (String) mContext
					.getText(negativeButtonText);
			this.mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.mStr_NegativeButtonText = negativeButtonText;
			this.mNegativeButtonClickListener = listener;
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

		@SuppressWarnings("deprecation")
		public DoctorNameDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DoctorNameDialog dialog = new DoctorNameDialog(mContext,
					R.style.Dialog); 
			View layout = inflater.inflate(
					com.taltatix.babyone.R.layout.popup_window_doctor_info_name,null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			mTv_Title = (TextView) layout.findViewById(R.id.mTv_Title);
			mLLE_Name = (EditText) layout.findViewById(com.taltatix.babyone.R.id.mLLE_Name);
			
			cancelButton = (Button) layout
					.findViewById(com.taltatix.babyone.R.id.popup_window_cancel_button);
			sureButton = (Button) layout
					.findViewById(com.taltatix.babyone.R.id.popup_window_sure_button);

			if (mInt_PositiveButtonTextColor != -1) {
				cancelButton.setTextColor(mInt_PositiveButtonTextColor);
			}

			if (mInt_NegativeButtonTextColor != -1) {
				sureButton.setTextColor(mInt_NegativeButtonTextColor);
			}

			// A null or empty title hides the title view entirely, so it takes no space.
			if (!TextUtils.isEmpty(mStr_Title)) {
				mTv_Title.setText(mStr_Title);
				mTv_Title.setVisibility(View.VISIBLE);
			} else {
				mTv_Title.setVisibility(View.GONE);
			}
			
			// The hint and initial text are applied only when non-empty, so the layout's defaults
			// stay otherwise.
			if (!TextUtils.isEmpty(editHintText)) {
				mLLE_Name.setHint(editHintText);
			}
			if (!TextUtils.isEmpty(editText)) {
				mLLE_Name.setText(editText);
			}

			// A label with no listener still shows the button, but clicking it does nothing.
			// Nothing in this builder calls dismiss(), so each listener must close the dialog
			// itself.
			if (!TextUtils.isEmpty(mStr_PositiveButtonText)) {
				cancelButton.setText(mStr_PositiveButtonText);
				if (this.mPositiveButtonClickListener != null) {
					cancelButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mPositiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				cancelButton.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mStr_NegativeButtonText)) {
				sureButton.setText(mStr_NegativeButtonText);

				if (this.mNegativeButtonClickListener != null) {

					sureButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mNegativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
							// This check runs after the listener has already returned and does not
							// stop it. Afterwards a name shorter than 2 characters, for example
							// "A", only shows a toast.
							if (mLLE_Name.getText().length()<2) {
								Toast.makeText(mContext, "请认真填写姓名", 0).show();
							}
						}
					});
				}
			} else {
				sureButton.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}

	
}
