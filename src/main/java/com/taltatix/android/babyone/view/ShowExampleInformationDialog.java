/*
 * Dialog that shows the dialog_example_information layout once it is first created.
 */
package com.taltatix.android.babyone.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taltatix.babyone.R;

public class ShowExampleInformationDialog extends Dialog implements View.OnClickListener{

	private int id;

	public ShowExampleInformationDialog(Context context) {
		super(context);
	}
	
	public ShowExampleInformationDialog(Context context, int theme) {
		// The theme argument is not read; this constructor always applies
		// R.style.delete_collection_dialog.
		super(context, R.style.delete_collection_dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_example_information);
		bindView();
		setListener();
	}

	private void setListener() {
	}
	private void bindView() {
	}
	@Override
	public void onClick(View view) {
	}
}
