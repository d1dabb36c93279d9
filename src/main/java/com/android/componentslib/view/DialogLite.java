/*
 * Builds a themed dialog from a fixed layout with an optional title, either a message or a custom
 * content view, and one positive button. Callers set values on the Builder in any order and then
 * call create. create inflates the layout, shows or hides each part depending on what was set, and
 * wires the button to the supplied listener.
 */
package com.android.componentslib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.componentslib.R;

public class DialogLite extends Dialog {	
	
	public DialogLite(Context context) {
		super(context);
	}

	public DialogLite(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private String mStr_Title;				
		/**
		 * These view references are filled in by create and point into the most recently created
		 * dialog.
		 */
		private Button mBtn_PositiveButton;		
		private TextView mTv_Title;
		private TextView mTv_Message;
		private String mStr_Message;
		private String mStr_PositiveButtonText;		
		private View mContentView;
		OnClickListener mPositiveButtonClickListener;
		/**
		 * -1 marks an unset color so the layout's own color stays; this means the int -1, which is
		 * opaque white (0xFFFFFFFF), is treated as unset too.
		 */
		private int mInt_PositiveButtonTextColor = -1;
		
		public Builder(Context context) {			
			mContext = context;
		}

		public Builder setMessage(String message) {
			mStr_Message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// The resource is read as plain text; any styling markup in it is dropped.
			mStr_Message = mContext.getString(message);
			return this;
		}

		public Builder setTitle(int title) {
			mStr_Title = mContext.getString(title);
			return this;
		}
		
		public Builder setTitle(String title) {
			mStr_Title = title;
			return this;
		}
				
		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}
				
		public Builder setPositiveButton(int textId, OnClickListener listener) {
			// The text is resolved at once from the builder's context, not when the dialog is
			// created.
			mStr_PositiveButtonText = mContext.getString(textId);
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			mStr_PositiveButtonText = text;
			mPositiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setPositiveButtonTextColor(int color) {
			mInt_PositiveButtonTextColor = color;
			return this;
		}
		
		@SuppressWarnings("deprecation")
		public DialogLite create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DialogLite dialog = new DialogLite(mContext, R.style.Dialog);			
			View layout = inflater.inflate(R.layout.view_dialog_lite, null);
			dialog.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			mTv_Title = (TextView) layout.findViewById(R.id.mTv_Title);
			mTv_Message = (TextView) layout.findViewById(R.id.mTv_Message);
			mBtn_PositiveButton = (Button) layout.findViewById(R.id.mBtn_PositiveButton);
			
			if(mInt_PositiveButtonTextColor != -1){
				mBtn_PositiveButton.setTextColor(mInt_PositiveButtonTextColor);
			}
			
			//判斷Title是否為空
			if (!TextUtils.isEmpty(mStr_Title)) {
				mTv_Title.setText(mStr_Title);
				mTv_Title.setVisibility(View.VISIBLE);
			} else {
				mTv_Title.setVisibility(View.GONE);
			}
			
			// 判斷按鈕文字是否為空
			if (!TextUtils.isEmpty(mStr_PositiveButtonText)) {
				mBtn_PositiveButton.setText(mStr_PositiveButtonText);
				if (mPositiveButtonClickListener != null) {
					mBtn_PositiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener receives this dialog and BUTTON_POSITIVE; closing the
							// dialog is up to the listener.
							mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				mBtn_PositiveButton.setVisibility(View.GONE);
			}
			
			// 設置內容 和 自定義內容View
			if (!TextUtils.isEmpty(mStr_Message)) {
				mTv_Message.setText(mStr_Message);
			} else if (mContentView != null) {
				((LinearLayout) layout.findViewById(R.id.mLL_Content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.mLL_Content)).addView(mContentView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			}
			
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
