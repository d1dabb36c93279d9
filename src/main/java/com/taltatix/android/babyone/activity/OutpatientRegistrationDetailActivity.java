/*
 * Shows the details of one outpatient registration order, all passed in as intent extras by the
 * caller. It lets the user cancel the order while it is in status 0. onCreate reads every extra
 * before bindView, setListener and initView, since initView fills the views straight from those
 * fields. Tapping the doctor row opens the doctor's detail screen with the same DoctorInfo. The
 * cancel button sends the order ID to the server and closes this screen once the server reports
 * success.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 门诊挂号详情界面
 */
public class OutpatientRegistrationDetailActivity extends ActivityBase implements IActivityBase{
	/**
	 * Intent keys the caller uses for the values below; EXTRA_DATA_DOCTOR is also reused as the
	 * key when forwarding the doctor to DoctorDetailInfoActivity.
	 */
	public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";
	public static final String EXTRA_DATA_STATUS = "EXTRA_DATA_STATUS";
	public static final String EXTRA_DATA_ORDERID = "EXTRA_DATA_ORDERID";
	public static final String EXTRA_DATA_CHILD_NAME = "EXTRA_DATA_CHILD_NAME";
	public static final String EXTRA_DATA_MOBILE = "EXTRA_DATA_MOBILE";
	public static final String EXTRA_DATA_PRICE = "EXTRA_DATA_PRICE";
	public static final String EXTRA_DATA_SYMPTOM = "EXTRA_DATA_SYMPTOM";
	public static final String EXTRA_DATA_DATE = "EXTRA_DATA_DATE";
	public static final String EXTRA_DATA_CLIENT_NAME = "EXTRA_DATA_CLIENT_NAME";
	public static final String EXTRA_DATA_DOCTOR_RECORD = "EXTRA_DATA_DOCTOR_RECORD";

	public DoctorInfo mDoctorInfo;
	/**
	 * Order status code, compared against 0 to 3 in initView; -1 when the extra is absent.
	 */
	public int mInt_Extra_Status;
	/**
	 * Order ID sent with the cancel request; it is -1 when absent and is still sent as it is.
	 */
	public long mLng_Extra_OrderID;
	public String mStr_Extra_Child_Name;
	public String mStr_Extra_Mobile;
	public String mStr_Extra_Price;
	public String mStr_Extra_Symptom;
	public String mStr_Extra_Date;
	public String mStr_Extra_Client_Name;
	/**
	 * Zero selects the activity_outpatient_registration_first label in initView, and any other
	 * value selects the _second one; it defaults to 0 when absent.
	 */
	public int mInt_Extra_Doctor_Record;

	private TitleBarView mTitleBar;
	private RelativeLayout mRL_Doctor;
	private TextView mTv_Status;
	private TextView mTv_Hospital;
	private TextView mTv_Doctor_Name;
	private TextView mTv_Department;
	private TextView mTv_Price;
	private TextView mTv_Date;
	private TextView mTv_Baby_Name;
	private TextView mTv_Mobile;
	private TextView mTv_Symptom;
	private TextView mTv_Type;
	
	private Button mBtn_Commit;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpatient_registration_detail);

		// Defaults mark missing values: -1 for status and order ID and 0 for the record flag,
		// while the string extras stay null when absent.
		mInt_Extra_Status = getIntent().getIntExtra(EXTRA_DATA_STATUS, -1);
		mLng_Extra_OrderID = getIntent().getLongExtra(EXTRA_DATA_ORDERID, -1);
		mStr_Extra_Client_Name = getIntent().getStringExtra(EXTRA_DATA_CLIENT_NAME);
		mStr_Extra_Price = getIntent().getStringExtra(EXTRA_DATA_PRICE);
		mStr_Extra_Date = getIntent().getStringExtra(EXTRA_DATA_DATE);
		mStr_Extra_Child_Name = getIntent().getStringExtra(EXTRA_DATA_CHILD_NAME);
		mStr_Extra_Mobile = getIntent().getStringExtra(EXTRA_DATA_MOBILE);
		mStr_Extra_Symptom = getIntent().getStringExtra(EXTRA_DATA_SYMPTOM);
		mInt_Extra_Doctor_Record = getIntent().getIntExtra(EXTRA_DATA_DOCTOR_RECORD, 0);
		// Not checked for null; initView and the doctor-row click both read it directly.
		mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR);
        bindView();
        setListener();
        initView();
    }
    @Override
	public void bindView() {
		mTitleBar = (TitleBarView)findViewById(R.id.mTitleBar);
		mRL_Doctor = (RelativeLayout) findViewById(R.id.mRL_Doctor);
		mTv_Status = (TextView) findViewById(R.id.mTv_Status);
		mTv_Hospital = (TextView) findViewById(R.id.mTv_Hospital);
		mTv_Doctor_Name = (TextView) findViewById(R.id.mTv_Doctor_Name);
		mTv_Department = (TextView) findViewById(R.id.mTv_Department);
		mTv_Price = (TextView) findViewById(R.id.mTv_Price);
		mTv_Date = (TextView) findViewById(R.id.mTv_Date);
		mTv_Baby_Name = (TextView) findViewById(R.id.mTv_Baby_Name);
		mTv_Mobile = (TextView) findViewById(R.id.mTv_Mobile);
		mTv_Symptom = (TextView) findViewById(R.id.mTv_Symptom);
		mTv_Type = (TextView) findViewById(R.id.mTv_Type);
		mBtn_Commit = (Button) findViewById(R.id.mBtn_Commit);
		
   }

    @Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);

		mRL_Doctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The doctor is forwarded under the same key this screen reads it from.
				HashMap<String, Object> map = new HashMap<String, Object>();
		    	map.put(EXTRA_DATA_DOCTOR, mDoctorInfo);
		    	IntentUtil.newIntent(OutpatientRegistrationDetailActivity.this, DoctorDetailInfoActivity.class, map);
			}
		});

		mBtn_Commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The outcome has three branches: resultCode 0 shows the success toast and closes
				// the screen, another code shows a failure toast with the server's resultMsg, and
				// a null result or an error shows the plain failure toast.
				AppService.getInstance().cancelOutpatientRegistrationAsync(mLng_Extra_OrderID,
						new IAsyncCallback<ApiResult>() {
							@Override
							public void onComplete(ApiResult result) {
								if(result != null){
									if(result.resultCode == 0){
										showToast(getResourceString(R.string.common_text_cancel_succssed));
										// Success is the only path in the cancel flow that closes
										// the screen; every failure leaves it open.
										finish();
									}else{
										// The server's resultMsg is formatted into the failure
										// string, so the toast carries the server's own reason.
										showToast(getResourceString(R.string.common_text_cancel_fail_param,result.resultMsg));
									}
								}else{
									showToast(getResourceString(R.string.common_text_cancel_fail));
								}
							}
							@Override
							public void onError(ErrorInfo error) {
								showToast(getResourceString(R.string.common_text_cancel_fail));
							}
						});
			}
		});
	}
    @Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_outpatient_registration_detail_title));

		// Hidden by default, so an unknown status, including the -1 default, shows no cancel
		// button and leaves the status text as laid out.
		mBtn_Commit.setVisibility(View.GONE);
		// 状态: 0 审核中, 1 已取消, 2 未完成, 3 已完成
		if(mInt_Extra_Status == 0){
			mTv_Status.setText(getResourceString(R.string.activity_outpatient_registration_detail_status_auditing));
			// Status 0 is the only one that offers cancellation; the GONE calls in the other
			// branches only repeat the default set above.
			mBtn_Commit.setVisibility(View.VISIBLE);
		}else if(mInt_Extra_Status == 1){
			mTv_Status.setText(getResourceString(R.string.activity_outpatient_registration_detail_status_cancel));
			mBtn_Commit.setVisibility(View.GONE);
		}else if(mInt_Extra_Status == 2){
			mTv_Status.setText(getResourceString(R.string.activity_outpatient_registration_detail_status_unfinished));
			mBtn_Commit.setVisibility(View.GONE);
		}else if(mInt_Extra_Status == 3){
			mTv_Status.setText(getResourceString(R.string.activity_outpatient_registration_detail_status_finished));
			mBtn_Commit.setVisibility(View.GONE);
		}
		// Each empty or null value is replaced by an empty string before display; the doctor
		// object itself must be non-null here.
		mTv_Hospital.setText(TextUtils.isEmpty(mDoctorInfo.hospital_name) ? "" : mDoctorInfo.hospital_name);
		mTv_Doctor_Name.setText(TextUtils.isEmpty(mDoctorInfo.name) ? "" : mDoctorInfo.name);
		mTv_Department.setText(TextUtils.isEmpty(mDoctorInfo.department_name) ? "" : mDoctorInfo.department_name);
		mTv_Price.setText(TextUtils.isEmpty(mStr_Extra_Price) ? "" : mStr_Extra_Price);
		mTv_Date.setText(TextUtils.isEmpty(mStr_Extra_Date) ? "" : mStr_Extra_Date);
		mTv_Baby_Name.setText(TextUtils.isEmpty(mStr_Extra_Child_Name) ? "" : mStr_Extra_Child_Name);
		mTv_Mobile.setText(TextUtils.isEmpty(mStr_Extra_Mobile) ? "" : mStr_Extra_Mobile);
		mTv_Symptom.setText(TextUtils.isEmpty(mStr_Extra_Symptom) ? "" : mStr_Extra_Symptom);
		// The record flag picks one of two type labels: 0 gives the _first string, and any other
		// value, including a negative one, gives the _second string.
		if(mInt_Extra_Doctor_Record == 0){
			mTv_Type.setText(getResourceString(R.string.activity_outpatient_registration_first));
		}else{
			mTv_Type.setText(getResourceString(R.string.activity_outpatient_registration_second));
		}
	}
}
