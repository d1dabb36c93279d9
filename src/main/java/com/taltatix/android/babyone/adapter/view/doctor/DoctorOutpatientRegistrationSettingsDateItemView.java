/*
 * Shows the date and week text of one DoctorOutpatientRegistrationData as a cell in the
 * outpatient-registration settings grid. The constructor inflates the layout and finds its views,
 * and bind fills them from the first model passed in.
 */
package com.taltatix.android.babyone.adapter.view.doctor;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.model.DoctorOutpatientRegistrationData;
import com.taltatix.babyone.R;

public class DoctorOutpatientRegistrationSettingsDateItemView extends RelativeLayout implements IAdapterView<DoctorOutpatientRegistrationData>
{
	private Context			mContext;
	private TextView    mTv_Date;
  private TextView    mTv_Week;
  private DoctorOutpatientRegistrationData	mDataModel;
  private RelativeLayout          mRL_Item;
	
	public DoctorOutpatientRegistrationSettingsDateItemView(Context context)
	{
		super(context);

		this.mContext = context;
		
		init();
	}


	private void init()
	{
		View.inflate(getContext(), R.layout.view_doctor_outpatient_registration_settings_gridview_item_date, this);
		mTv_Date = (TextView)findViewById(R.id.mTv_Date);
		mTv_Week = (TextView)findViewById(R.id.mTv_Week);
		mRL_Item = (RelativeLayout)findViewById(R.id.mRL_Item);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bind(int position, DoctorOutpatientRegistrationData... args)
	{
		// An empty args array or a null first element changes nothing, so a reused view keeps its
		// old text.
		if (args.length > 0)
		{
			this.mDataModel = args[0];
			if (this.mDataModel != null)
			{
				mTv_Date.setText(this.mDataModel.date);
				mTv_Week.setText(this.mDataModel.week);
				
				
		
	         // The listener does nothing, but setting it makes the cell clickable, so taps on it
	         // are consumed with no action.
	         mRL_Item.setOnClickListener(new OnClickListener()
	         {
	             @Override
	             public void onClick(View view)
	             {
	             }
	         });
			}
		}
	}
}
