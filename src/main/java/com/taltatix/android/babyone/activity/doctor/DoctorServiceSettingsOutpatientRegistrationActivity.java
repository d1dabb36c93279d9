/*
 * Shows an outpatient-registration switch and a two-week schedule grid for the doctor. initView
 * first sets the switch from cached doctor info while mBol_InitData suppresses server calls. It
 * then builds 56 grid cells, four per day for fourteen days starting today: a day header plus
 * morning, afternoon and night slots, all marked unset. getData asks the server for registrations
 * between the first and last cell dates and copies any slot that has a count into the matching
 * cell, marking it set. After that, toggling the switch sends the new status asynchronously and
 * refreshes the cached doctor info on success.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.gridview.NoScrollingGridView;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.adapter.doctor.DoctorOutpatientRegistrationSettingsDataListAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorOutpatientRegistrationData;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

// 医生门诊挂号设置
public class DoctorServiceSettingsOutpatientRegistrationActivity extends ActivityBase implements
        IActivityBase, CompoundButton.OnCheckedChangeListener {
    private TitleBarView mTitleBar;
    private ToggleButton mTBtn_Switch;
    private NoScrollingGridView mGridView;
    /**
     * Rebuilt in getData after the server data is merged; mDataList is the one list shared by both
     * adapters.
     */
    private DoctorOutpatientRegistrationSettingsDataListAdapter mAdapter;
    /**
     * Filled only in initView, with 56 cells in date order; getData relies on it being non-empty
     * to read the first and last dates.
     */
    private List<DoctorOutpatientRegistrationData> mDataList =
            new ArrayList<DoctorOutpatientRegistrationData>();
    private LinearLayout mLL_Container;
    private ScrollView mScrollView;
    /**
     * While true, onCheckedChanged does not contact the server, so setting the switch from stored
     * data does not echo a change back.
     */
    private boolean mBol_InitData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                R.layout.activity_doctor_service_settings_outpatient_registration);

        // Set before initView so the initial setChecked cannot submit a change.
        mBol_InitData = true;

        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        // The title bar, grid and container ids come from the chatlib resource package; the switch
        // and scroll view ids come from this app's R.
        mTitleBar =
                (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        mTBtn_Switch =
                (ToggleButton) findViewById(R.id.mTBtn_Switch);
        mGridView =
                (NoScrollingGridView) findViewById(com.android.chatlib.R.id.mGridView);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mLL_Container =
                (LinearLayout) findViewById(com.android.chatlib.R.id.mLL_Container);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);

        // The activity itself handles the switch's check changes in onCheckedChanged.
        mTBtn_Switch.setOnCheckedChangeListener(this);
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(
                getString(R.string.activity_doctor_service_settings_outpatient_registration_title));
        // A nonzero outpatient flag shows the switch as on. setChecked fires onCheckedChanged only
        // when the state actually changes, and the flag above blocks the request in that case.
        if (AppService.getInstance().getDoctorInfo().outpatient == 0) {
            mTBtn_Switch.setChecked(false);
        } else {
            mTBtn_Switch.setChecked(true);
        }
        // The switch now reflects the stored state; later changes come from the user
        mBol_InitData = false;
        // 获取门诊挂号时间
        int intCount = 0;
        // The grid starts from today. gCalendar keeps the running date, and dtCurrent is re-read
        // from it each time a day completes.
        Date dtCurrent = new Date(System.currentTimeMillis());
        GregorianCalendar gCalendar = new GregorianCalendar();
        gCalendar.setTime(dtCurrent);
        // 56 cells at four per day gives fourteen days. Per day, time_type runs 0, 1, 2, 3: the
        // weekday header, then the morning, afternoon and night slots.
        for (int i = 0; i < 56; i++) {
            DoctorOutpatientRegistrationData dRegistrationData =
                    new DoctorOutpatientRegistrationData();
            // Every cell of a day shares the same date string, and getData matches server rows by
            // this string.
            dRegistrationData.date = DateTimeUtil.DateToStr(dtCurrent);
            dRegistrationData.week = DateTimeUtil.getWeekOfDate(dtCurrent);
            // 0-周 1-早 2-中 3-晚 4-结束
            dRegistrationData.time_type = intCount;
            // Only slot cells (time_type 1 to 3) get type 1 and a zero count with an empty address
            // for their own period; header cells get type 0.
            if (intCount != 0 && intCount != 4) {
                dRegistrationData.type = 1;  // 1-未设置 2-已设置有挂号
                switch (intCount) {
                    case 1:
                        dRegistrationData.morning_number = 0;
                        dRegistrationData.morning_address = "";
                        break;
                    case 2:
                        dRegistrationData.afternoon_number = 0;
                        dRegistrationData.afternoon_address = "";
                        break;
                    case 3:
                        dRegistrationData.night_number = 0;
                        dRegistrationData.night_address = "";
                        break;
                    default:
                        break;
                }
            } else {
                // Header cell: type 0 marks it as neither set nor unset.
                dRegistrationData.type = 0;
            }
            // Incrementing before the check means that after the night cell (3) intCount reaches
            // 4. The date then moves one day ahead and the count resets, so no cell ever gets
            // time_type 4.
            intCount++;
            mDataList.add(dRegistrationData);
            // Trace: i = 3 adds the night cell of day 1, intCount becomes 4, and the calendar
            // moves to day 2 for i = 4.
            if (intCount == 0 || intCount == 4) {
                gCalendar.add(Calendar.DATE, 1);
                dtCurrent = gCalendar.getTime();
                intCount = 0;
            }
        }
        // Shows the unset grid at once; getData later replaces the adapter once the server data
        // has been merged.
        mAdapter = new DoctorOutpatientRegistrationSettingsDataListAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        // Must run after the list is filled, because it reads mDataList.get(0) and the last
        // element for the date range.
        getData();

        // Posted so the scroll runs after the new grid content has been laid out.
        scrollToTop(mScrollView, mLL_Container);
    }

    // ScrollView 控件滚动到底部
    public static void scrollToBottom(final View scroll, final View inner) {

        // A Handler made with no Looper binds to the calling thread's looper, so this must be
        // called from a thread that has one, such as the UI thread.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }

                // The furthest scroll is the content's measured height minus the viewport height;
                // for example 1500 − 800 gives 700.
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                // If the content is shorter than the viewport the difference is negative, and it
                // is clamped to 0 so the view stays at the top.
                if (offset < 0) {
                    offset = 0;
                }

                scroll.scrollTo(0, offset);
            }
        });
    }

    // ScrollView 控件滚动到顶部
    public static void scrollToTop(final View scroll, final View inner) {

        // Posted to the current thread's looper, so the scroll happens after pending layout work.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // Scrolls to the very top, whatever the content's height.
                scroll.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches on view id; only the registration switch is handled.
        switch (buttonView.getId()) {
            case R.id.mTBtn_Switch:
                int intStatus;
                if (isChecked) {
                    intStatus = 1;
                } else {
                    intStatus = 0;
                }
                // Skips the request while the initial state is being applied in initView.
                if (!mBol_InitData) {
                    // Sends 1 for on and 0 for off. Null and nonzero results show a failure toast,
                    // and success refreshes the cached doctor info with no toast.
                    AppService.getInstance()
                            .setOutpatientRegistrationAsync(intStatus, new IAsyncCallback<ApiResult>() {
                                @Override
                                public void onComplete(ApiResult result) {
                                    if (result == null) {
                                        showToast(getResourceString(R.string.common_text_commit_fail, ""));
                                        return;
                                    }
                                    if (result.resultCode != 0) {
                                        showToast(result.resultMsg);
                                        return;
                                    }
                                    // 更新医生本地信息
                                    AppService.getInstance().refreshCurrentDoctorInfo();
                                }

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    showToast(getResourceString(R.string.common_text_commit_fail, ""));
                                }
                            });
                    mBol_InitData = false;
                }
                break;
        }
    }

    private void getData() {
        // Asks for registrations between the first and last cell dates, which span today to
        // thirteen days later.
        AppService.getInstance()
                .getDoctorOutpatientRegistartionDataListAsync(mDataList.get(0).date, mDataList.get(mDataList.size() - 1).date,
                        new IAsyncCallback<ApiDataResult<List<DoctorOutpatientRegistrationData>>>() {
                            @Override
                            public void onComplete(ApiDataResult<List<DoctorOutpatientRegistrationData>> result) {
                                // A null result, a nonzero code, or an error leaves every slot
                                // cell at type 1 (unset), with no message.
                                if (result == null || result.resultCode != 0) {
                                    return;
                                }
                                List<DoctorOutpatientRegistrationData> dataList =
                                        new ArrayList<DoctorOutpatientRegistrationData>();
                                dataList = result.data;
                                // Each returned row is compared with every cell. A row's date
                                // matches its header and all three slot cells, and the switch
                                // below picks the one field per slot.
                                for (int i = 0; i < dataList.size(); i++) {
                                    for (int j = 0; j < mDataList.size(); j++) {
                                        if (dataList.get(i).date.equals(mDataList.get(j).date)) {
                                            switch (mDataList.get(j).time_type) {
                                                case 1:
                                                    // −1 in a returned count means that period has no
                                                    // registration, so the cell stays unset. Any other
                                                    // value, including 0, copies count and address and
                                                    // marks the cell type 2.
                                                    if (dataList.get(i).morning_number != -1) {
                                                        mDataList.get(j).morning_number =
                                                                dataList.get(i).morning_number;
                                                        mDataList.get(j).morning_address =
                                                                dataList.get(i).morning_address;
                                                        mDataList.get(j).type = 2;
                                                    }
                                                    break;
                                                case 2:
                                                    if (dataList.get(i).afternoon_number != -1) {
                                                        mDataList.get(j).afternoon_number =
                                                                dataList.get(i).afternoon_number;
                                                        mDataList.get(j).afternoon_address =
                                                                dataList.get(i).afternoon_address;
                                                        mDataList.get(j).type = 2;
                                                    }
                                                    break;
                                                case 3:
                                                    if (dataList.get(i).night_number != -1) {
                                                        mDataList.get(j).night_number =
                                                                dataList.get(i).night_number;
                                                        mDataList.get(j).night_address =
                                                                dataList.get(i).night_address;
                                                        mDataList.get(j).type = 2;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }
                                // A fresh adapter over the same merged list is attached so the
                                // grid redraws with the updated cells.
                                mAdapter = new DoctorOutpatientRegistrationSettingsDataListAdapter(DoctorServiceSettingsOutpatientRegistrationActivity.this,
                                        mDataList);
                                mGridView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }

                            // Errors are swallowed, and the grid keeps showing the locally built
                            // unset cells.
                            @Override
                            public void onError(IAsyncCallback.ErrorInfo error) {
                            }
                        });
    }
}
