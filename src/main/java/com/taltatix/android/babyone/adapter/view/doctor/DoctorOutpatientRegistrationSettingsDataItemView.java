/*
 * Shows one outpatient-registration slot of a day in a grid cell and lets the doctor edit it. bind
 * picks the number and address of the slot chosen by the model's time_type and keeps them in
 * strAddress and intNumber. The cell's click handler reads those two fields to prefill a
 * DoctorOutpatientRegistrationSettingsDialog. Confirming the dialog writes the edited values into
 * the same model object the adapter handed over, asks the adapter to redraw, and sends all three
 * slots of that date through AppService.
 */
package com.taltatix.android.babyone.adapter.view.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorOutpatientRegistrationData;
import com.taltatix.android.babyone.view.DoctorOutpatientRegistrationSettingsDialog;
import com.taltatix.babyone.R;

public class DoctorOutpatientRegistrationSettingsDataItemView extends RelativeLayout implements IAdapterView<DoctorOutpatientRegistrationData>
{
	private Context			mContext;
	/**
	 * Kept only so that an edit can call notifyDataSetChanged and redraw the grid.
	 */
	private BaseAdapter		mAdapter;
	private DoctorOutpatientRegistrationData	mDataModel;
	/**
	 * The number and address of the current slot, set in bind and read by the click handler when
	 * it runs, so they hold whatever the latest bind left.
	 */
	private String					strAddress	= "";
	private int						intNumber	= 0;
	private RelativeLayout                     mRL_Item;
	private TextView mTv_Number;
	private TextView mTv_Address;

	public DoctorOutpatientRegistrationSettingsDataItemView(Context context, BaseAdapter adapter)
	{
		super(context);

		this.mContext = context;
		this.mAdapter = adapter;

		init();
	}


	private void init()
	{
		// Inflates the cell layout into this view itself, so the findViewById calls below search
		// its new children.
		View.inflate(getContext(), R.layout.view_doctor_outpatient_registration_settings_gridview_item_data, this);
		
		mRL_Item = (RelativeLayout)findViewById(R.id.mRL_Item);
		mTv_Number = (TextView)findViewById(R.id.mTv_Number);
		mTv_Address = (TextView)findViewById(R.id.mTv_Address);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bind(int position, DoctorOutpatientRegistrationData... args)
	{
		// An empty args array or a null first element leaves the labels and click handler exactly
		// as the previous bind set them.
		if (args.length > 0)
		{
			this.mDataModel = args[0];
			if (this.mDataModel != null)
			{
				// time_type 1, 2 and 3 select the morning_, afternoon_ and night_ fields. Any
				// other value matches no case, so strAddress and intNumber keep their previous
				// values, or empty and 0 on first use.
				switch (this.mDataModel.time_type)
        {
        	case 1:
        		intNumber = this.mDataModel.morning_number;
        		strAddress = this.mDataModel.morning_address;
        		break;
        	case 2:
        		intNumber = this.mDataModel.afternoon_number;
        		strAddress = this.mDataModel.afternoon_address;
        		break;
        	case 3:
        		intNumber = this.mDataModel.night_number;
        		strAddress = this.mDataModel.night_address;
        		break;
        }
				
				// The number is appended to the resource text; for example, a number of 5 adds "5"
				// after the label.
				mTv_Number.setText(getResources().getString(R.string.activity_doctor_service_settings_outpatient_registration_number)+String.valueOf(intNumber));
				mTv_Address.setText(strAddress);
				// Replaced on every bind, and the handler reads mDataModel, strAddress and
				// intNumber only when the cell is tapped, not when it is set.
				mRL_Item.setOnClickListener(new OnClickListener()
         {
             @Override
             public void onClick(View view)
             {
		           	 final DoctorOutpatientRegistrationSettingsDialog.Builder builder = new DoctorOutpatientRegistrationSettingsDialog.Builder(mContext);
		               builder.setAddress(strAddress); 
		               // The dialog takes the number as text, so it goes in as a string and is
		               // parsed back when OK is tapped.
		               builder.setNumber(String.valueOf(intNumber));                 
		               builder.setOKButton(new android.content.DialogInterface.OnClickListener()
		               {
		                   @Override
		                   public void onClick(DialogInterface dialog, int which)
		                   {               	
		                   	dialog.dismiss();
		                   	
		                   	// These locals shadow the fields of the same names, so the new values
		                   	// reach only the model, not strAddress or intNumber.
		                   	String strAddress = builder.getAddress();
		                   	int intNumber = 0;
		                   	// Any text that fails to parse, such as "" or "12a", becomes 0; "12"
		                   	// becomes 12.
		                   	try
		                   	{
		                   		intNumber = Integer.valueOf(builder.getNumber());
		                   	}
		                   	catch(Exception e)
		                   	{
		                   		intNumber = 0;
		                   	}
		                   	
		                   	
		                   	mDataModel.type = 2;
		                   	// The redraw only queues a layout pass, which runs after this handler
		                   	// returns, so the slot fields written below are already in the model
		                   	// by then.
		                   	mAdapter.notifyDataSetChanged();
		                   	// Writes the edited values into the slot chosen by time_type. For any
		                   	// other time_type the model is left as it was, but the request below
		                   	// is still sent.
		                   	switch (mDataModel.time_type)
		                   	{
		                   		case 1:
		                   			mDataModel.morning_number = intNumber;
		                   			mDataModel.morning_address =strAddress;
		                   			break;
		                   		case 2:
		                   			mDataModel.afternoon_number = intNumber;
		                   			mDataModel.afternoon_address =strAddress;
		                   			break;
		                   		case 3:
		                   			mDataModel.night_number = intNumber;
		                   			mDataModel.night_address =strAddress;
		                   			break;
		                   	}
		               	 // All three slots are sent together, so the two unedited slots are resent
		               	 // with their current model values. A rejected or failed request is told
		               	 // in a toast.
		               	 AppService.getInstance().doctorOutpatientRegistrationAsync(mDataModel.date, mDataModel.morning_number, mDataModel.morning_address, mDataModel.afternoon_number, mDataModel.afternoon_address, mDataModel.night_number, mDataModel.night_address,
		    	                new IAsyncCallback<ApiResult>()
		    	                {
		                
		    	                    @Override
		    	                    public void onComplete(ApiResult result)
		    	                    {
		    	                    	// A null result or any nonzero resultCode counts as
		    	                    	// failure. Success shows nothing.
		    	                    	if (result == null || result.resultCode != 0)
		    	                    		Toast.makeText(mContext, mContext.getResources().getString(R.string.common_text_commit_fail), Toast.LENGTH_SHORT).show();
		    	                    }

		    	                    @Override
		    	                    public void onError(ErrorInfo error)
		    	                    {
		    	                    	Toast.makeText(mContext, mContext.getResources().getString(R.string.common_text_commit_fail), Toast.LENGTH_SHORT).show();
		    	                    }
		    	                });
		                   	   
		                   }
		               });
		               // Cancel only closes the dialog; the model and the server are untouched.
		               builder.setCancelButton(new android.content.DialogInterface.OnClickListener()
		               {
		                   @Override
		                   public void onClick(DialogInterface dialog, int which)
		                   {
		                   	dialog.dismiss();
		                   }
		               });
		
		               builder.create().show();	
             }
         });
			}
		}
	}
}
