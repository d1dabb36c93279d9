/*
 * Draws one day cell of a calendar grid, with the same date binding and today-highlighting as the
 * booking cell but no booking action. bind records the year, the 0-based month and the day. It
 * then enlarges and recolors today's cell and shows blank text for the filler values -1 and 0. The
 * DoctorInfo argument satisfies the shared calendar interface and is not stored.
 */
package com.taltatix.android.babyone.adapter.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.android.babyone.adapter.IAdapterView_Calendar;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.babyone.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日历的itemView 当天的日期突出显示
 */
public class CalendarItemView extends RelativeLayout implements IAdapterView_Calendar<DoctorInfo> {
    /** 显示的日期 */
    private TextView mTv_Date;
    private RelativeLayout mRL_Item;
    private Activity mActivity;
    /**
     * Last bound date; the tap handler compares it with the today values taken at construction.
     */
    private int mInt_Year;
    private int mInt_Month;
    private int mInt_Day;
    /** 默认是当前月的当天 */
    private Calendar mCalendar = new GregorianCalendar();
    /** 当前天 */
    private int mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
    /** 当前月 */
    private int mCurrentMonth = mCalendar.get(Calendar.MONTH);
    /** 当前年 */
    private int mCurrentYear = mCalendar.get(Calendar.YEAR);
    
    private int mInt_SelectedIndex = 0;

    public CalendarItemView(Activity activity) {
        super(activity);
        mActivity = activity;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_calendar_item, this);
        mTv_Date = (TextView) findViewById(R.id.mTv_Date);
        // Looked up through another library's resource class, so the row layout must declare an id
        // with that name for the listener below to be attached.
        mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);

        mRL_Item.setOnClickListener(new OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View view) {
                if (mTv_Date != null && !TextUtils.isEmpty(mTv_Date.getText().toString()) && !(mCurrentDay == mInt_Day && mCurrentMonth == mInt_Month && mCurrentYear == mInt_Year)) {
                    if (mCurrentDay < mInt_Day && mCurrentMonth == mInt_Month) {
                    }
                }
            }
        });
    }

    @Override
    public void bind(DoctorInfo t, int year, int month, int day) {
        mInt_Day = day;
        mInt_Month = month;
        mInt_Year = year;
        
        // Today is read once when the view is constructed, so both this highlight and the tap
        // check use that moment.
        if (mCurrentDay == mInt_Day && mCurrentMonth == mInt_Month && mCurrentYear == mInt_Year) {
            mTv_Date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            mTv_Date.setTextColor(mActivity.getResources().getColor(R.color.pink01));
        } else {
            mTv_Date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            mTv_Date.setTextColor(mActivity.getResources().getColor(com.android.chatlib.R.color.gray9));
        }

        // Filler days get empty text, which the tap handler also uses to ignore the cell.
        if (day == -1 || day == 0) {
            mTv_Date.setText("");
        } else {
            mTv_Date.setText(String.valueOf(day));
        }
    }
}
