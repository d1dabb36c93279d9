/*
 * Builds a dialog with two text fields, a number and an address, plus cancel and OK buttons
 * labelled from shared string resources. Callers set initial values and listeners on the Builder
 * and call create(), which inflates and wires the layout. The fields are then read back through
 * getNumber() and getAddress(), which rely on the EditText references that create() stores.
 * Pressing OK rejects an empty number with a toast, fills an empty address with a resource text,
 * and only then calls the OK listener.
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
import android.widget.Toast;

import com.android.chatlib.R;

public class DoctorOutpatientRegistrationSettingsDialog extends Dialog{

	public DoctorOutpatientRegistrationSettingsDialog(Context context) {
		super(context);
	}
	
	public DoctorOutpatientRegistrationSettingsDialog(Context context, int theme) {
        super(context,theme);
    }

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private String mStr_Number;
		private String mStr_Address;
		private View mContentView;
		DialogInterface.OnClickListener mButton_OK_ClickListener;
		DialogInterface.OnClickListener mButton_Cancel_ClickListener;

		Context mContext;
		/**
		 * Both fields are assigned in create(), so they are null before it runs.
		 */
		EditText mEdt_Number,mEdt_Address;
		
		public Builder(Context activity_context) {
			this.mContext = activity_context;
		}
		
		public Builder setContentView(View v) {
			this.mContentView = v;
			return this;
		}
		
		public Builder setOKButton(DialogInterface.OnClickListener ls) {
			this.mButton_OK_ClickListener = ls;
			return this;
		}
		
		public Builder setCancelButton(DialogInterface.OnClickListener ls) {
			this.mButton_Cancel_ClickListener = ls;
			return this;
		}
		
		public String getNumber(){
			// Falls back to the text "0" when the field is empty: "" gives "0" and "12" gives
			// "12". The text is not parsed, so any non-empty input is returned unchanged.
			return TextUtils.isEmpty(mEdt_Number.getText().toString())? "0":mEdt_Number.getText().toString();
		}
		
		public Builder setNumber(String value){
			this.mStr_Number = value;
			return this;
		}
		
		public String getAddress(){
			// Returns the field text, or "" when it is empty. Inside the OK listener it is never
			// empty, because the click handler fills a blank address first.
			return TextUtils.isEmpty(mEdt_Address.getText().toString())? "":mEdt_Address.getText().toString();
		}
		
		public Builder setAddress(String value){
			this.mStr_Address = value;
			return this;
		}
		
		@SuppressWarnings("deprecation")
		public DoctorOutpatientRegistrationSettingsDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DoctorOutpatientRegistrationSettingsDialog dialog = new DoctorOutpatientRegistrationSettingsDialog(mContext,
					R.style.Dialog); 
			View layout = inflater.inflate(com.taltatix.babyone.R.layout.view_doctor_outpatient_registration_settings_dialog,null);
			dialog.addContentView(layout,new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			mEdt_Number = (EditText)layout.findViewById(com.taltatix.babyone.R.id.mEdt_Number);
			mEdt_Address = (EditText)layout.findViewById(com.taltatix.babyone.R.id.mEdt_Address);
			
			// A null or empty initial value leaves the field as the layout defines it.
			if (!TextUtils.isEmpty(mStr_Number)) {
				mEdt_Number.setText(mStr_Number);
			}
			
			if (!TextUtils.isEmpty(mStr_Address)) {
				mEdt_Address.setText(mStr_Address);
			}
			
			((Button) layout.findViewById(R.id.mBtn_Cancel)).setText(mContext.getResources().getString(R.string.common_text_cancel));
			// Without a listener the cancel button does nothing. No code here dismisses the
			// dialog, so the listener must do it.
			if(mButton_Cancel_ClickListener != null) {
				((Button) layout.findViewById(R.id.mBtn_Cancel)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mButton_Cancel_ClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			
			
			((Button) layout.findViewById(com.taltatix.babyone.R.id.mBtn_OK)).setText(mContext.getResources().getString(R.string.common_text_ok));
			if(mButton_OK_ClickListener != null) {
				((Button) layout.findViewById(com.taltatix.babyone.R.id.mBtn_OK)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty number shows a toast and returns early, so the OK listener is
						// not called and the dialog stays open.
						if (TextUtils.isEmpty(mEdt_Number.getText().toString())) {
							Toast.makeText(mContext,mContext.getResources().getString(com.taltatix.babyone.R.string.activity_doctor_service_settings_outpatient_registration_number_hint) , 0).show();
							return ;
						}
						
						if (TextUtils.isEmpty(mEdt_Address.getText().toString())) {
							// Fills a blank address with a resource text before the listener runs,
							// so getAddress() then returns that text instead of "".
							mEdt_Address.setText(mContext.getResources().getString(com.taltatix.babyone.R.string.activity_doctor_service_settings_outpatient_registration_checked));
						}
						
						// The listener is responsible for dismissing the dialog; this handler
						// never does.
						mButton_OK_ClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			
			
			dialog.setContentView(layout);
			return dialog;
		}
	}

	
}
