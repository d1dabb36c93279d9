/*
 * Lets the user pick a date on three wheels inside a dialog pinned to the bottom of the screen.
 * mYear, mMonth and mDay hold the chosen date. setDate writes them, clamped, and can run before or
 * after the views exist. onCreate builds the year and month adapters and calls showDate, and one
 * shared change listener rewrites the fields as the wheels turn. Each year or month change
 * rebuilds the day adapter through updateDays, so the day wheel always has that month's length and
 * the day is cut down to fit. Cancel and confirm both dismiss the dialog; only confirm reports the
 * date.
 */
package com.android.commonviewlib.view.birthday;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.commonviewlib.R;
import com.android.componentslib.adapter.wheelview.WheelViewAdapter;
import com.android.componentslib.view.wheelview.WheelView;

import java.util.Calendar;

/**
 * Bottom dialog with year / month / day wheels. Years run from the start year to this year; the
 * day wheel follows the chosen month. "确定" hands the date (month 1-based, no zero padding) to
 * the OnBirthdayListener.
 */
public class ChangeBirthdayDialog extends Dialog implements View.OnClickListener
{
	/** Years shown when the caller gives no start year (-1). */
	private static final int DEFAULT_YEAR_SPAN = 20;

	/**
	 * Year wheel item i stands for year mStartYear + i; mEndYear is the current year, so the range
	 * always ends at the current year.
	 */
	private final int mStartYear;

	private final int mEndYear;

	private WheelView mWv_Year;

	private WheelView mWv_Month;

	private WheelView mWv_Day;

	private int mYear;

	private int mMonth;

	private int mDay;

	private OnBirthdayListener mOnBirthdayListener;

	/**
	 * @param startYear first year offered, or -1 for the last DEFAULT_YEAR_SPAN years
	 */
	public ChangeBirthdayDialog(Context context, int startYear)
	{
		super(context, R.style.ChangeBirthdayDialogStyle);

		Calendar calendar = Calendar.getInstance();
		mEndYear = calendar.get(Calendar.YEAR);
		// Any value of 0 or less, not just -1, selects the default span; with current year Y this
		// gives Y-20 through Y, 21 rows.
		mStartYear = startYear > 0 ? startYear : mEndYear - DEFAULT_YEAR_SPAN;

		// The wheels start on today's date until setDate is called; Calendar months are 0-based,
		// hence the +1.
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public interface OnBirthdayListener
	{
		public void onClick(String year, String month, String day);
	}

	public void setBirthdayListener(OnBirthdayListener listener)
	{
		this.mOnBirthdayListener = listener;
	}

	/**
	 * Date the wheels show; month is 1-based. May be called before or after show().
	 */
	public void setDate(int year, int month, int day)
	{
		// Year and month are clamped first and the day last, against the clamped year and month;
		// setDate(y, 2, 31) in a non-leap year y gives day 28.
		mYear = Math.max(mStartYear, Math.min(year, mEndYear));
		mMonth = Math.max(1, Math.min(month, 12));
		mDay = Math.max(1, Math.min(day, getDaysOfMonth(mYear, mMonth)));

		// mWv_Year is only assigned in onCreate, so null means the views don't exist yet, and
		// onCreate's showDate will apply these fields later.
		if (mWv_Year != null)
		{
			showDate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_birthday);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		mWv_Year = (WheelView) findViewById(R.id.mWv_Year);
		mWv_Month = (WheelView) findViewById(R.id.mWv_Month);
		mWv_Day = (WheelView) findViewById(R.id.mWv_Day);
		findViewById(R.id.mBtn_Cancel).setOnClickListener(this);
		findViewById(R.id.mBtn_Sure).setOnClickListener(this);

		// Year index 0 maps to mStartYear and month index 0 to month 1; the listener and showDate
		// rely on these offsets.
		mWv_Year.setViewAdapter(new NumberWheelAdapter(getContext(), mStartYear, mEndYear, R.string.change_birthday_dialog_year));
		mWv_Month.setViewAdapter(new NumberWheelAdapter(getContext(), 1, 12, R.string.change_birthday_dialog_month));
		// showDate runs before the listener is attached, so placing the wheels here cannot feed
		// back into the fields through onChanged.
		showDate();

		WheelView.OnWheelChangedListener listener = new WheelView.OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				if (wheel == mWv_Year)
				{
					mYear = mStartYear + newValue;
				}
				else if (wheel == mWv_Month)
				{
					mMonth = 1 + newValue;
				}
				else
				{
					// A day change never alters the month's length, so the day adapter is left as
					// it is.
					mDay = 1 + newValue;
					return;
				}
				// Year or month changed: the day wheel gets that month's length.
				mDay = Math.min(mDay, getDaysOfMonth(mYear, mMonth));
				updateDays();
			}
		};
		mWv_Year.addChangingListener(listener);
		mWv_Month.addChangingListener(listener);
		mWv_Day.addChangingListener(listener);
	}

	private void showDate()
	{
		// The day is read before the year and month wheels move and is then clamped against the
		// final year and month, so it never goes past that month's length.
		int day = mDay;
		mWv_Year.setCurrentItem(mYear - mStartYear);
		mWv_Month.setCurrentItem(mMonth - 1);
		mDay = Math.min(day, getDaysOfMonth(mYear, mMonth));
		updateDays();
	}

	private void updateDays()
	{
		// The day is kept aside across the adapter swap and setCurrentItem, so mDay ends as the
		// value passed in whatever those calls do. Callers must already have clamped mDay to
		// 1..days of the month.
		int day = mDay;
		mWv_Day.setViewAdapter(new NumberWheelAdapter(getContext(), 1, getDaysOfMonth(mYear, mMonth), R.string.change_birthday_dialog_day));
		mWv_Day.setCurrentItem(day - 1);
		mDay = day;
	}

	/**
	 * clear() drops today's time fields, and day 1 is always valid; getActualMaximum then gives 28
	 * to 31, for example 29 for month 2 in a leap year.
	 */
	private static int getDaysOfMonth(int year, int month)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void onClick(View v)
	{
		// Cancel, or any other click, only dismisses; the listener gets the date only on confirm
		// and only if one was set.
		if (v.getId() == R.id.mBtn_Sure && mOnBirthdayListener != null)
		{
			mOnBirthdayListener.onClick(String.valueOf(mYear), String.valueOf(mMonth), String.valueOf(mDay));
		}
		dismiss();
	}

	/**
	 * Rows min..max, each shown through a format such as "%d年".
	 */
	private static class NumberWheelAdapter implements WheelViewAdapter
	{
		/**
		 * Observers can register, but the rows are fixed and nothing notifies them; a new range is
		 * shown by installing a new adapter, as updateDays does.
		 */
		private final DataSetObservable mObservable = new DataSetObservable();

		private final Context mContext;

		private final int mMin;

		private final int mMax;

		private final int mFormatResId;

		NumberWheelAdapter(Context context, int min, int max, int formatResId)
		{
			mContext = context;
			mMin = min;
			mMax = max;
			mFormatResId = formatResId;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer)
		{
			mObservable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer)
		{
			mObservable.unregisterObserver(observer);
		}

		@Override
		public int getItemsCount()
		{
			// The range is inclusive: 1..12 gives 12 rows.
			return mMax - mMin + 1;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent)
		{
			// A recycled view is reused only when it is a TextView; otherwise a styled one is
			// built.
			TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
			// The format resource takes one integer; on the year wheel, index 0 shows mStartYear.
			textView.setText(mContext.getString(mFormatResId, mMin + index));
			return textView;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent)
		{
			TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
			// Empty padding rows carry no text.
			textView.setText("");
			return textView;
		}

		private TextView createTextView()
		{
			TextView textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setTextColor(mContext.getResources().getColor(R.color.change_birthday_dialog_wheel_text));
			return textView;
		}
	}
}
