/*
 * Draws one day cell of a doctor's calendar for days that cannot be booked. bind records the
 * doctor and date, shows today's number larger and in a different gray, and leaves cells with day
 * 0 or -1 blank. Tapping a cell that shows a number only pops a short toast naming the doctor.
 */
package com.taltatix.android.babyone.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatix.android.babyone.adapter.IAdapterView_Calendar;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.babyone.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class UnavailableCalendarItemView extends RelativeLayout implements IAdapterView_Calendar<DoctorInfo> {
	private DoctorInfo mDoctorInfo;
	/**
	 * Today's day, month and year are read once in the constructor. Calendar.MONTH is zero-based,
	 * so bind must receive months the same way (March as 2) for today to match.
	 */
	private Calendar mCalendar;
	private int mCurrentDay;
	private int mCurrentMonth;
	private int mCurrentYear;
	private int mInt_Day;
	private int mInt_Month;
	private int mInt_Year;
	private TextView mTv_Date;
	private RelativeLayout mRL_Item;
	private Context mContext;

	public UnavailableCalendarItemView(Context context) {
		super(context);
		mCalendar = new GregorianCalendar();
		mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mCurrentMonth = mCalendar.get(Calendar.MONTH);
		mCurrentYear = mCalendar.get(Calendar.YEAR);
		mContext = context;
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.view_unavailable_calendar_item, this);
		mTv_Date = (TextView) findViewById(R.id.mTv_Date);
		mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);
		mRL_Item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Blank padding cells have empty text, so taps on them show nothing.
				if(mTv_Date != null && !TextUtils.isEmpty(mTv_Date.getText().toString())) {
					Toast.makeText(mContext, mContext.getString(R.string.activity_outpatient_registration_toast_unavailable, mDoctorInfo.name), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bind(DoctorInfo model, int year, int month, int day) {
		mDoctorInfo = model;
		mInt_Day = day;
		mInt_Month = month;
		mInt_Year = year;
		if (mCurrentDay == mInt_Day && mCurrentMonth == mInt_Month && mCurrentYear == mInt_Year) {
			mTv_Date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mTv_Date.setTextColor(mContext.getResources().getColor(com.android.chatlib.R.color.gray3));
		} else {
			mTv_Date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mTv_Date.setTextColor(mContext.getResources().getColor(com.android.chatlib.R.color.gray9));
		}
		// Day values 0 and -1 mark cells with no date; they are shown empty, which also suppresses
		// the toast on tap.
		if (day == -1 || day == 0) {
			mTv_Date.setText("");
		} else {
			mTv_Date.setText(String.valueOf(day));
		}
	}
}
