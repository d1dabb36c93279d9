/*
 * Lets the user pick an outpatient registration date for one doctor by showing a month calendar
 * grid. The doctor arrives as a serialized intent extra, fills the header views and keys the
 * per-month schedule request. A shared Calendar, mCurrentDate and the two month fields track which
 * month is shown. The previous and next buttons shift that state by one month, show a grid without
 * a record at once, then fetch that month's record and swap in a filled adapter when it arrives.
 * An OK result from a request-code-11014 child activity is passed straight back to this screen's
 * caller.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.gridview.NoScrollingGridView;
import com.android.componentslib.view.RoundImageView;
import com.taltatix.android.babyone.adapter.CalendarGridViewAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.DoctorOutpatientRegistrationRecord;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 门诊挂号日期选择
 */
public class OutpatientRegistrationCalendarActivity extends ActivityDataListBase implements IActivityBase{
	/**
	 * Intent key under which the caller must put a serializable DoctorInfo; onCreate casts it
	 * without a null check and initView reads its fields directly.
	 */
	public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";

	public DoctorInfo mDoctorInfo;
	/**
	 * Last schedule record returned by the server; it is replaced on every successful fetch and
	 * handed to the grid adapter.
	 */
	public DoctorOutpatientRegistrationRecord mDoctorOutpatientRegistrationRecord;

	private TitleBarView mTitleBar;
	private RoundImageView mRIV_Avatar;
	private TextView mTv_UserName;
	private TextView mTv_Title;
	private TextView mTv_Hospital;
	private TextView mTv_Department;

	private RelativeLayout mRL_Last;
	private RelativeLayout mRL_Next;
	private TextView mTv_Date;
	private NoScrollingGridView mGridView;
	
	private CalendarGridViewAdapter mAdapter;
	/**
	 * Working calendar shared by the month helpers; each helper first resets it to mCurrentDate,
	 * so its earlier state never matters. initView swaps in a fresh instance.
	 */
	private Calendar mCalendar = new GregorianCalendar();
	private Date mCurrentDate;

	/**
	 * Year and zero-based month of the month on show; seeded from the clock when the object is
	 * built and rewritten by the previous and next helpers before each adapter is built.
	 */
	private int mInt_CurrentYear = mCalendar.get(Calendar.YEAR);
	private int mInt_CurrentMonth = mCalendar.get(Calendar.MONTH);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpatient_registration_calendar);
		// Must be read before initView, which fills the header from this object.
		mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR);
        bindView();
        setListener();
        initView();
    }
    @Override
	public void bindView() {
		mTitleBar = (TitleBarView)findViewById(R.id.mTitleBar);
		mRIV_Avatar = (RoundImageView) findViewById(R.id.mRIV_Avatar);
		mTv_UserName = (TextView) findViewById(R.id.mTv_UserName);
		mTv_Title = (TextView) findViewById(R.id.mTv_Title);
		mTv_Hospital = (TextView) findViewById(R.id.mTv_Hospital);
		mTv_Department = (TextView) findViewById(R.id.mTv_Department);

		mRL_Last = (RelativeLayout) findViewById(R.id.mRL_Last);
		mRL_Next = (RelativeLayout) findViewById(R.id.mRL_Next);
		mTv_Date = (TextView) findViewById(R.id.mTv_Date);
		mGridView = (NoScrollingGridView) findViewById(R.id.mGridView);
   }

    @Override
	public void setListener() {
    	mTitleBar.setLeftButtonAsFinish(this);

		mRL_Last.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String strDate = getLastMonth();
				if(mTv_Date != null){
					// Turns "Y-03" into "Y年03月" for the header.
					mTv_Date.setText(strDate.replace("-", "年") + "月");
				}
				// Rebuilds the grid with no record first so the new month appears immediately; the
				// fetch below replaces this adapter only on success.
				mAdapter = new CalendarGridViewAdapter(OutpatientRegistrationCalendarActivity.this,
						mInt_CurrentYear, mInt_CurrentMonth, null, mDoctorInfo);
				mGridView.setAdapter(mAdapter);
				getDoctorOutpatientRegistrationData(strDate);
			}
		});

		mRL_Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String strDate = getNextMonth();
				if(mTv_Date != null){
					mTv_Date.setText(strDate.replace("-", "年") + "月");
				}
				mAdapter = new CalendarGridViewAdapter(OutpatientRegistrationCalendarActivity.this,
						mInt_CurrentYear, mInt_CurrentMonth, null, mDoctorInfo);
				mGridView.setAdapter(mAdapter);
				getDoctorOutpatientRegistrationData(strDate);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 11014 is acted on: its data becomes this screen's result
		// and the screen closes, so the caller receives it directly. Other codes and a cancelled
		// 11014 are ignored.
		switch (requestCode) {
			case 11014:
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK, data);
					finish();
				}
				break; 
			default:
				break;
			}    	
		}

	/**
	 * 点击上一个月
	 */
	public String getLastMonth(){
		// Calendar.add carries across years, so stepping back from zero-based month 0 gives month
		// 11 of the previous year.
		mCalendar.setTime(mCurrentDate);
		mCalendar.add(Calendar.MONTH, -1);

		mInt_CurrentYear = mCalendar.get(Calendar.YEAR);
		mInt_CurrentMonth = mCalendar.get(Calendar.MONTH);
		// Storing the shifted time makes the next click step from this month rather than from
		// today.
		mCurrentDate = mCalendar.getTime();
		return getYearAndmonth();
	}

	/**
	 * 点击下一个月
	 */
	public String getNextMonth(){
		mCalendar.setTime(mCurrentDate);
		mCalendar.add(Calendar.MONTH, 1);

		mInt_CurrentYear = mCalendar.get(Calendar.YEAR);
		mInt_CurrentMonth = mCalendar.get(Calendar.MONTH);
		mCurrentDate = mCalendar.getTime();
		return getYearAndmonth();
	}

	/**
	 * 得到当前的年和月
	 * */
	public String getYearAndmonth() {
		mCalendar.setTime(mCurrentDate);
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added; months below 10 get a leading zero to
		// match the "yyyy-MM" pattern, e.g. index 2 gives "-03".
		int month = mCalendar.get(Calendar.MONTH) + 1;
		if(month < 10){
			return year + "-0" + month;
		}else{
			return year + "-" + month;
		}
	}
    @Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_outpatient_registration_calendar_title));

		mRIV_Avatar.setImage(mDoctorInfo.avatar);
		mTv_UserName.setText(mDoctorInfo.name);
		mTv_Title.setText(mDoctorInfo.title);
		mTv_Hospital.setText(mDoctorInfo.hospital_name);
		mTv_Department.setText(mDoctorInfo.department_name);

		// Display always restarts at the current month, whatever navigation happened before.
		mCurrentDate = new Date();
		mCalendar = Calendar.getInstance();
		mCalendar.setTime(mCurrentDate);
		String strDate = getYearAndmonth();
		if(mTv_Date != null){
			mTv_Date.setText(strDate.replace("-", "年") + "月");
		}
		//加载默认选择日期
		mAdapter = new CalendarGridViewAdapter(OutpatientRegistrationCalendarActivity.this,
				-1, -1, null, mDoctorInfo);
		// This first adapter gets -1 for year and month instead of the month fields; the adapter
		// built after a successful fetch uses the fields.
		mGridView.setAdapter(mAdapter);
		getDoctorOutpatientRegistrationData(strDate);
	}
	
	private void getDoctorOutpatientRegistrationData(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Date date;
		try {
			// Parsing "yyyy-MM" gives midnight on the first of that month, which is earlier than
			// now for the current month. So the previous button is disabled there and re-enabled
			// only for later months. A parse failure leaves the button as it was, and the fetch
			// still runs.
			date = sdf.parse(strDate);
			Date dateCurrent = new Date();
			if(date.getTime() < dateCurrent.getTime()){
				mRL_Last.setEnabled(false);
			}else{
				mRL_Last.setEnabled(true);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		AppService.getInstance().getDoctorOutpatientRegistrationAsync(mDoctorInfo.id, strDate,
				new IAsyncCallback<ApiDataResult<DoctorOutpatientRegistrationRecord>>() {
					@Override
					public void onComplete(
							ApiDataResult<DoctorOutpatientRegistrationRecord> result) {
						// Only a non-null result with data and resultCode 0 replaces the adapter;
						// otherwise, and in the empty onError, the grid without a record built
						// earlier stays.
						if ((result != null)
								&& (result.data != null)
								&& (result.resultCode == 0)) {
							mDoctorOutpatientRegistrationRecord = result.data;
							if(mDoctorOutpatientRegistrationRecord != null){
								// Uses the month fields as they stand when the response arrives.
								mAdapter = new CalendarGridViewAdapter(OutpatientRegistrationCalendarActivity.this,
										mInt_CurrentYear, mInt_CurrentMonth, mDoctorOutpatientRegistrationRecord, mDoctorInfo);
								mGridView.setAdapter(mAdapter);
							}
						}
					}
					@Override
					public void onError(ErrorInfo error) {
					}});
	}
}
