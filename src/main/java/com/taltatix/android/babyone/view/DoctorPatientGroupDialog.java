/*
 * Builds a dialog with an optional message, a text field for a group name, and cancel and OK
 * buttons labelled from shared string resources. Callers set the message, initial name and
 * listeners on the Builder, then call create(). The name is read back with getGroupName(), which
 * needs the EditText that create() assigns. Pressing OK with an empty name shows a toast and skips
 * the OK listener; otherwise the listener runs with BUTTON_POSITIVE.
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

public class DoctorPatientGroupDialog extends Dialog{

	public DoctorPatientGroupDialog(Context context) {
		super(context);
	}
	
	public DoctorPatientGroupDialog(Context context, int theme) {
        super(context,theme);
    }

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private String mStr_Message , mStr_GroupName;
		private View mContentView;
		DialogInterface.OnClickListener mButton_OK_ClickListener;
		DialogInterface.OnClickListener mButton_Cancel_ClickListener;

		Context mContext;
		private TextView mTv_Message;
		/**
		 * Assigned in create(), so getGroupName() throws NullPointerException before then.
		 */
		EditText mEdt_GroupName;
		
		public Builder(Context activity_context) {
			this.mContext = activity_context;
		}
		
		public Builder setContentView(View v) {
			this.mContentView = v;
			return this;
		}
		
		public Builder setMessage(String message){
			this.mStr_Message = message;
			return this;
		}
		
		public Builder setMessage(int message){
			// The cast succeeds only for plain-text resources. A styled string resource yields a
			// non-String CharSequence and throws ClassCastException.
			this.mStr_Message = (String) mContext.getText(message);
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
		
		public String getGroupName(){
			// Returns the field text, or "" when it is empty. In practice that equals the text
			// itself.
			return TextUtils.isEmpty(mEdt_GroupName.getText().toString())? "":mEdt_GroupName.getText().toString();
		}
		
		public Builder setGroupName(String value){
			this.mStr_GroupName = value;
			return this;
		}
		
		@SuppressWarnings("deprecation")
		public DoctorPatientGroupDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DoctorPatientGroupDialog dialog = new DoctorPatientGroupDialog(mContext,
					R.style.Dialog); 
			View layout = inflater.inflate(com.taltatix.babyone.R.layout.view_doctor_patient_group_dialog,null);
			dialog.addContentView(layout,new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			mTv_Message = (TextView) layout.findViewById(R.id.mTv_Message);
			mEdt_GroupName = (EditText)layout.findViewById(com.taltatix.babyone.R.id.mEdt_GroupName);
			
			// A null or empty initial name leaves the field blank as inflated.
			if (!TextUtils.isEmpty(mStr_GroupName)) {
				mEdt_GroupName.setText(mStr_GroupName);
			}
			
			((Button) layout.findViewById(R.id.mBtn_Cancel)).setText(mContext.getResources().getString(R.string.common_text_cancel));
			// Without a listener the button does nothing, and no code here calls dismiss(), so the
			// listener must close the dialog.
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
						// TextUtils.isEmpty checks only for length 0. A single space " " therefore
						// passes, and the listener receives it.
						if (TextUtils.isEmpty(mEdt_GroupName.getText().toString())) {
							Toast.makeText(mContext,mContext.getResources().getString(com.taltatix.babyone.R.string.activity_doctor_service_settings_outpatient_registration_number_hint) , 0).show();
							return ;
						}
						
						mButton_OK_ClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			
			
			// Unlike a title, an empty message does not hide the view; the text view keeps
			// whatever the layout gives it.
			if (!TextUtils.isEmpty(mStr_Message)) {
				mTv_Message.setText(mStr_Message);
			}
			
			
			dialog.setContentView(layout);
			return dialog;
		}
	}

	
}
