/*
 * Draws one day cell of a doctor's booking calendar and turns a tap on it into an appointment
 * request. bind stores the doctor and the day, builds a zero-padded year-month-day string and
 * styles the cell. It highlights today's date and blanks placeholder days. A tap shows a dialog of
 * time slots. Choosing a slot records it and, if the cell shows a day number, starts the
 * outpatient registration screen for a result with the doctor, the date and the slot. The dialog
 * listener reads the fields bind last wrote, so the cell must be bound before it is tapped.
 */
package com.taltatix.android.babyone.adapter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.IntentUtil;
import com.android.componentslib.view.SelectDialog;
import com.taltatix.android.babyone.activity.OutpatientRegistrationActivity;
import com.taltatix.android.babyone.adapter.IAdapterView_Calendar;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * 可预约的日历的itemView 点击日期后选择预约时间，跳转到门诊预约界面
 */
public class AvailableCalendarItemView extends RelativeLayout implements IAdapterView_Calendar<DoctorInfo> {
    /** 显示的日期 */
    private TextView mTv_Date;
    private RelativeLayout mRL_Item;
    private Activity mActivity;
    /**
     * Year, 0-based month and day from the last bind; bind compares them with today's values to
     * choose the highlight style.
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
    private DoctorInfo mDoctorInfo;
    /** 预约时间(选择的预约时间) */
    private String mStr_CurrentTime;
    /** 预约日期 */
    private String mStr_CurrentDate;

    /**
     * An Activity is required rather than a plain Context, because the time dialog is built on it
     * and the registration screen is launched for a result from it.
     */
    public AvailableCalendarItemView(Activity activity) {
        super(activity);
        mActivity = activity;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_available_calendar_item, this);
        mTv_Date = (TextView) findViewById(R.id.mTv_Date);
        mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);

        // Set once here rather than in bind; the handler reads the current fields at tap time, so
        // a rebound cell needs no new listener.
        mRL_Item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showTimeDialog();
            }
        });
    }

    @Override
    public void bind(DoctorInfo doctorInfo, int year, int month, int day) {
        mDoctorInfo = doctorInfo;
        mInt_Day = day;
        mInt_Month = month;
        mInt_Year = year;

        // month is 0-based like Calendar.MONTH, so 1 is added before padding: month 2 and day 5
        // become "03" and "05".
        String s_Month = String.valueOf(month + 1);
        String s_Day = String.valueOf(day);
        if (month + 1 < 10) {
            s_Month = "0" + String.valueOf(month + 1);
        }
        // mInt_Day was just assigned from day, so this check and the one above pad both parts the
        // same way.
        if (mInt_Day < 10) {
            s_Day = "0" + String.valueOf(day);
        }
        // 设置当前选中的日期
        mStr_CurrentDate = String.valueOf(year) + "-" + s_Month + "-" + s_Day;

        // Today's values are read when the view is created, not on each bind, so a cell that lives
        // past midnight still highlights the earlier day.
        if (mCurrentDay == mInt_Day && mCurrentMonth == mInt_Month && mCurrentYear == mInt_Year) {
            mTv_Date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            mTv_Date.setTextColor(mActivity.getResources().getColor(R.color.pink01));
        } else {
            mTv_Date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            mTv_Date.setTextColor(mActivity.getResources().getColor(com.android.chatlib.R.color.gray9));
        }

        // Day -1 or 0 marks a filler cell. It shows empty text, which also makes the tap handler
        // below skip the navigation.
        if (day == -1 || day == 0) {
            mTv_Date.setText("");
        } else {
            mTv_Date.setText(String.valueOf(day));
        }
    }

    /** dialog */
    @SuppressLint("NewApi")
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog menuDialog = new SelectDialog(mActivity, com.android.chatlib.R.style.transparentFrameWindowStyle,
                listener, names);
        // The dialog is always constructed but only shown while the activity is alive. isDestroyed
        // exists only from API level 17, which the NewApi lint suppression covers.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            menuDialog.show();
        }
        return menuDialog;
    }

    /** 预约时间 */
    private void showTimeDialog() {
        // The order of this list fixes the positions the listener's switch maps back to slot
        // strings: 0 is the first entry, 1 the second.
        List<String> names = new ArrayList<String>();
        names.add(mActivity.getString(R.string.common_text_noon));
        names.add(mActivity.getString(R.string.common_text_afternoon));

        /** item 事件 */
        SelectDialog.SelectDialogListener listener = new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                switch (position) {
                    case 0: // 中午
                        mStr_CurrentTime = mActivity.getString(R.string.common_text_noon);
                        break;
                    case 1: // 下午
                        mStr_CurrentTime = mActivity.getString(R.string.common_text_afternoon);
                        break;
                    case 2: // 上午
                        mStr_CurrentTime = mActivity.getString(R.string.common_text_morning);
                        break;
                }

                // 选择可预约时间后，跳转到门诊预约界面
                if (mTv_Date != null && !TextUtils.isEmpty(mTv_Date.getText().toString())) {
                    HashMap<String, Object> hashMaps = new HashMap<String, Object>();
                    hashMaps.put("EXTRA_DATA_DOCTOR", mDoctorInfo);
                    // 预约日期
                    hashMaps.put("EXTRA_DATA_DATE", mStr_CurrentDate);
                    // 预约时间
                    hashMaps.put("EXTRA_DATA_TIME", mStr_CurrentTime);
                    // 11014 is passed as the request code for the registration screen's result.
                    IntentUtil.newIntentForResult(mActivity, OutpatientRegistrationActivity.class, hashMaps,
                            11014);
                }
            }
        };

        showDialog(listener, names);
    }
}
