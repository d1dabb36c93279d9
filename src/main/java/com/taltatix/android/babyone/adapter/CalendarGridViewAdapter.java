/*
 * Builds the day cells for a month grid, padded with the last days of the previous month and the
 * first days of the next so that it starts on a Sunday and ends on a Saturday. It styles each day
 * from a doctor's outpatient registration record. changeMonth fixes the displayed year and month
 * and captures today's date; getContentLength then sizes the cell array and bindCalendar fills it
 * with "year-month-day" strings whose month is zero-based. getView parses each string back and
 * picks a plain, available or unavailable item view by comparing it with the displayed month,
 * today and the record's two day lists.
 */
package com.taltatix.android.babyone.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltatix.android.babyone.adapter.view.AvailableCalendarItemView;
import com.taltatix.android.babyone.adapter.view.CalendarItemView;
import com.taltatix.android.babyone.adapter.view.UnavailableCalendarItemView;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.DoctorOutpatientRegistrationRecord;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 
 * 功 能： 日历gridView中的每天的view适配器
 * 类 名：CalendarGridViewAdapter.java
 *
 */
public class CalendarGridViewAdapter extends BaseAdapter {

    /**
     * 获得当前gridview上的日期
     */
    private String[] mStrList_Content;// 当前gridvew当期显示的项的内容

    /**
     * Copy of mStrList_Content made at the end of bindCalendar; getCount, getItem and getView all
     * read this array, not the content array.
     */
    private String[] mStrList_Data;// 当前gridvew当期显示的项的数据

    private Activity mActivity;

    private Resources mResource;

    /**
     * Displayed year and month, month zero-based as in Calendar; changeMonth replaces these zeros
     * before the constructor returns.
     */
    private int mInt_Year = 0;
    private int mInt_Month = 0;

    /**
     * Today's date, read from the system clock on each changeMonth call, so "today" stays fixed
     * until the next call.
     */
    private int mInt_CurrentYear = -1;
    private int mInt_CurrentMonth = -1;
    private int mInt_CurrentDay = -1;

    /**
     * May be null; getView then shows every day of the displayed month as a plain item.
     */
    private DoctorOutpatientRegistrationRecord mDoctorOutpatientRegistrationRecord;
    private DoctorInfo mDoctorInfo;

    /**
     * 弹框选择的是哪年的那个月,把项目日历带过来
     * @param activity
     * @param year 年份
     * @param month 月份
     * @param record 项目日历
     */
    public CalendarGridViewAdapter(Activity activity,int year,int month,DoctorOutpatientRegistrationRecord record,DoctorInfo doctor) {
        mActivity = activity;
        mDoctorOutpatientRegistrationRecord = record;
        mDoctorInfo = doctor;
        mResource = mActivity.getResources();
        //初始化显示当月日期
        changeMonth(year,month);
    }

    /**
     * 切换gridview年,月,修改数据源时刷新gridview
     * 参数  -1 当前年月
     * @param year
     * @param month
     */
    public void changeMonth(int year,int month) {
        //得到系统时间
        Calendar calendar = new GregorianCalendar();
        // The clock is read first so that -1 for either argument can fall back to the current year
        // or month; changeMonth(-1, -1) shows today's month.
        mInt_Year = calendar.get(Calendar.YEAR);
        mInt_Month = calendar.get(Calendar.MONTH);

        // 系统的当前时间
        mInt_CurrentYear = calendar.get(Calendar.YEAR);
        mInt_CurrentMonth = calendar.get(Calendar.MONTH);
        mInt_CurrentDay = calendar.get(Calendar.DATE);
        if(year==-1){
            year = mInt_Year;
        }
        if(month==-1){
            month = mInt_Month;
        }
        mInt_Year = year;
        mInt_Month = month;

        //得到日历日期的长度
        int contentLength = getContentLength();
        // Sized before bindCalendar writes into it, and bindCalendar fills exactly this many
        // cells, so both methods must agree on the week padding.
        mStrList_Content = new String[contentLength];//需要循环显示的项目数
        //绑定日历
        bindCalendar();
    }

    /**
     * 得到改月的日历最多显示内容的长度
     * @return
     */
    private int getContentLength(){
        // 得到当前的年份和月份
        Calendar calendar = new GregorianCalendar(mInt_Year, mInt_Month, 1);

        // 得到当前月的所有日期数
        int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 得到当前月第一天是星期几
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        //得到这个月初到第一天是周日到第几天
        // 周日是第一天
        int currentIndex= weekDay-1;

        //得到这个月最后一天是星期几
        calendar.set(Calendar.DAY_OF_MONTH, maxDate);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so weekDay-1 above is the number of
        // leading cells from the previous month and 7-weekDay below is the number of trailing
        // cells from the next.
        weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        //从如上这个数字到周六还有多少天
        int afterDayNum = 7-weekDay;
        // For a 30-day month that begins on a Wednesday (4) and ends on a Thursday (5), this gives
        // 30 + 3 + 2 = 35 cells, five full weeks.
        int contentLength = maxDate+currentIndex+afterDayNum;
        return contentLength;
    }

    /**
     * 把上月最后几天到this月最后一天还有下月1号开始到星期六的日期 绑定在gridview上
     */
    private void bindCalendar() {
        // 得到当前的年份和月份
        Calendar calendar = new GregorianCalendar(mInt_Year, mInt_Month, 1);

        // 得到当前月第一天是星期几
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        //得到这个月初到第一天是周日到第几天
        // 周日是第一天
        int currentIndex= weekDay-1;

        //需要把上一个月的最后几天拼接上
        //把当前日期定位到上一个月
        calendar.add(Calendar.DATE,currentIndex*-1);

        // Write index into mStrList_Content, shared by both loops below.
        int num = 0;

        // Runs from the Sunday on or before the 1st through the last day of the displayed month;
        // the year test counts December of the previous year as earlier when the displayed month
        // is January (0).
        while(calendar.get(Calendar.YEAR)<mInt_Year||
                (calendar.get(Calendar.YEAR)==mInt_Year&&calendar.get(Calendar.MONTH)<=mInt_Month)){

            //这个日历的格式化分割和正常的日历不一样 月份从0开始
            mStrList_Content[num++] = calendar.get(Calendar.YEAR)+"-"+calendar.get(Calendar.MONTH)+"-"+calendar.get(Calendar.DATE);
            // The string above keeps Calendar's zero-based month, unpadded, so the 5th of March is
            // stored as year-2-5.
            calendar.add(Calendar.DATE,1);
        }

        //最后几天
        weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // The calendar now sits on the 1st of the next month. If that day is a Sunday (1), nothing
        // is appended; otherwise weekDay counts up to 7, adding the days through Saturday, so a
        // Friday (6) start adds two cells.
        while(weekDay!=1&&weekDay<=7){

            //这个日历的格式化分割和正常的日历不一样 月份从0开始
            mStrList_Content[num++] = calendar.get(Calendar.YEAR)+"-"+calendar.get(Calendar.MONTH)+"-"+calendar.get(Calendar.DATE);
            calendar.add(Calendar.DATE,1);
            weekDay++;
        }

        mStrList_Data = new String[mStrList_Content.length];
        System.arraycopy(mStrList_Content,0,mStrList_Data,0,mStrList_Content.length);
    }

    @Override
    public int getCount() {
        return mStrList_Data.length;
    }

    @Override
    public Object getItem(int position) {
        return mStrList_Data!=null?mStrList_Data[position]:null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call creates a new item view and ignores convertView; padding cells are bound with day
     * -1, days of the displayed month with their day number.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IAdapterView_Calendar<DoctorInfo> dataView = null;
        String mStrDate = mStrList_Data[position];

        int mInt_ContentLen = mStrDate.split("-").length;
        if(mInt_ContentLen==3){

            Integer intYear = Integer.parseInt(mStrDate.split("-")[0]);
            Integer intMonth = Integer.parseInt(mStrDate.split("-")[1]);
            Integer intDay = Integer.parseInt(mStrDate.split("-")[2]);

            // Days before or after the displayed month, which are the padding cells, get no doctor
            // and day -1.
            if (intYear < mInt_Year || (intYear == mInt_Year && intMonth < mInt_Month)) {

                dataView = new CalendarItemView(mActivity);
                dataView.bind(null, mInt_Year, mInt_Month, -1);

            }else if(intYear > mInt_Year || (intYear == mInt_Year && intMonth > mInt_Month)){

                dataView = new CalendarItemView(mActivity);
                dataView.bind(null, mInt_Year, mInt_Month, -1);

            }else{

                //日期是当月

                if (intMonth == mInt_CurrentMonth && intYear == mInt_CurrentYear) {

                    //包括当天 系统日期
                    //区分当月的 日期
                    // 1日--今天 今天--30日
                    if (mDoctorOutpatientRegistrationRecord == null) {

                        // Without a record, the day is shown plain.
                        dataView = new CalendarItemView(mActivity);
                        dataView.bind(null, mInt_Year, mInt_Month, intDay);

                    } else {

                        // In today's month, today and later days are looked up in the record, the
                        // available list first, so a day found in both lists shows as available.
                        if (intDay > mInt_CurrentDay && intMonth == mInt_CurrentMonth) {

                            if (mDoctorOutpatientRegistrationRecord.availableList.contains(intDay)) {

                                dataView = new AvailableCalendarItemView(mActivity);
                                dataView.bind(mDoctorInfo, mInt_Year, mInt_Month, intDay);

                            } else if (mDoctorOutpatientRegistrationRecord.unavailableList.contains(intDay)) {

                                dataView = new UnavailableCalendarItemView(mActivity);
                                dataView.bind(mDoctorInfo, mInt_Year, mInt_Month, intDay);

                            } else {

                                dataView = new CalendarItemView(mActivity);
                                dataView.bind(null, mInt_Year, mInt_Month, intDay);
                            }

                        } else if (intDay < mInt_CurrentDay && intMonth == mInt_CurrentMonth) {

                            // Days before today are shown plain even if the record lists them.
                            dataView = new CalendarItemView(mActivity);
                            dataView.bind(null, mInt_Year, mInt_Month, intDay);

                        } else if (intDay == mInt_CurrentDay && intMonth == mInt_CurrentMonth) {

                            if (mDoctorOutpatientRegistrationRecord.availableList.contains(intDay)) {

                                dataView = new AvailableCalendarItemView(mActivity);
                                dataView.bind(mDoctorInfo, mInt_Year, mInt_Month, intDay);

                            } else if (mDoctorOutpatientRegistrationRecord.unavailableList.contains(intDay)) {

                                dataView = new UnavailableCalendarItemView(mActivity);
                                dataView.bind(mDoctorInfo, mInt_Year, mInt_Month, intDay);

                            } else {

                                dataView = new CalendarItemView(mActivity);
                                dataView.bind(null, mInt_Year, mInt_Month, intDay);
                            }

                        } else {

                            dataView = new CalendarItemView(mActivity);
                            dataView.bind(null, mInt_Year, mInt_Month, intDay);

                        }
                    }

                } else {

                    //日期绑定数据
                    if (mDoctorOutpatientRegistrationRecord == null) {

                        dataView = new CalendarItemView(mActivity);
                        dataView.bind(null, mInt_Year, mInt_Month, intDay);

                    } else {

                        // Outside today's month, past or future, the day is styled from the record
                        // lists alone, available checked first, with no comparison to today.
                        if (mDoctorOutpatientRegistrationRecord.availableList.contains(intDay)) {

                            dataView = new AvailableCalendarItemView(mActivity);
                            dataView.bind(mDoctorInfo, mInt_Year, mInt_Month, intDay);

                        } else if (mDoctorOutpatientRegistrationRecord.unavailableList.contains(intDay)) {

                            dataView = new UnavailableCalendarItemView(mActivity);
                            dataView.bind(mDoctorInfo, mInt_Year, mInt_Month, intDay);

                        } else {

                            dataView = new CalendarItemView(mActivity);
                            dataView.bind(null, mInt_Year, mInt_Month, intDay);

                        }
                    }
                }
            }
        }

        // Each item view class is cast to View here, so each must extend View; null is returned
        // only when a cell does not split into three parts.
        return dataView==null?null:(View)dataView;
    }
}
