/*
 * Shows a booking form for an outpatient visit with one doctor, sends the booking, and moves on to
 * payment. onCreate reads the doctor and the chosen date, time and other strings from the intent,
 * then calls bindView, setListener and initView in that order. The baby and symptom rows open
 * picker screens, and onActivityResult stores what they return in mLng_ChildID, mStr_ChildName and
 * mStr_Symptom. The commit button sends these with the date and time to the booking API; on
 * success the returned order id is kept and payment() opens the payment screen. When payment
 * returns OK a result screen is opened, and when that returns OK this screen hands its result back
 * to its caller and finishes.
 */
package com.taltatix.android.babyone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.RoundImageView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 提交挂号信息
 * 
 */
public class OutpatientRegistrationActivity extends ActivityBase implements
		IActivityBase {

	/**
	 * Intent keys; a DoctorInfo is required under EXTRA_DATA_DOCTOR, since initView and commitData
	 * read its fields with no null check.
	 */
	public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";
	public static final String EXTRA_DATA_DATE = "EXTRA_DATA_DATE";
	public static final String EXTRA_DATA_TIME = "EXTRA_DATA_TIME";
	public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
	public static final String EXTRA_DATA_PRICE = "EXTRA_DATA_PRICE";
	public static final String EXTRA_DATA_BABY_NAME = "EXTRA_DATA_BABY_NAME";
	public static final String EXTRA_DATA_MOBILE = "EXTRA_DATA_MOBILE";
	public static final String EXTRA_DATA_FIRST = "EXTRA_DATA_FIRST";
	public static final String EXTRA_DATA_SYMPTOM = "EXTRA_DATA_SYMPTOM";

	/**
	 * Request codes for the child picker and symptom screens; onActivityResult routes their
	 * results by these values.
	 */
	public static final int EXTRA_CODE_CHILD = 101;
	public static final int EXTRA_CODE_SYMPTOM = 102;

	public DoctorInfo mDoctorInfo;
	public String mStr_Extra_Date;
	public String mStr_Extra_Time;
	public String mStr_Extra_Type;
	public String mStr_Extra_Price;
	public String mStr_Extra_Baby_Name;
	public String mStr_Extra_Mobile;
	public String mStr_Extra_First;

	/**
	 * -1 means no child has been picked yet; commitData sends whatever value is here, so a booking
	 * made without picking a child carries -1.
	 */
	public long mLng_ChildID = -1;
	public String mStr_ChildName = "";// 姓名
	public String mStr_Symptom = "";// 就诊病症
	/**
	 * Stays -1 until the booking API returns an id; payment() and the result screen both receive
	 * this value.
	 */
	public long mLng_OrderID = -1;

	private TitleBarView mTitleBar;
	private RelativeLayout mRL_Baby;// 宝宝
	private RelativeLayout mRL_Symptom;//就诊病症
	private RoundImageView mRIV_Avatar; // 头像
	private TextView mTv_Doctor_Name; // 姓名
	private TextView mTv_Doctor_Title; // 等级
	private TextView mTv_Doctor_Hospital; // 医院
	private TextView mTv_Doctor_Department; // 专业
	private TextView mTv_Date;
	private TextView mTv_Time;
	private TextView mTv_Type;//预约类型
	private TextView mTv_Price;
	private ImageView mIv_Price;
	private TextView mTv_Baby_Name;
	private TextView mTv_Mobile;
	private TextView mTv_Doctor_Record_Title; // 医生出诊记录
	private ToggleButton mTogBtn_Doctor_Record;
	private TextView mTv_Symptom; //就诊病症
	private TextView mTv_First;//首诊免费
	private Button mBtn_Commit; //提交

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outpatient_registration);
		mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(
				EXTRA_DATA_DOCTOR);
		mStr_Extra_Date = getIntent().getStringExtra(EXTRA_DATA_DATE);
		mStr_Extra_Time = getIntent().getStringExtra(EXTRA_DATA_TIME);
		mStr_Extra_Type = getIntent().getStringExtra(EXTRA_DATA_TYPE);
		mStr_Extra_Price = getIntent().getStringExtra(EXTRA_DATA_PRICE);
		mStr_Extra_Baby_Name = getIntent().getStringExtra(EXTRA_DATA_BABY_NAME);
		mStr_Extra_Mobile = getIntent().getStringExtra(EXTRA_DATA_MOBILE);
		mStr_Extra_First = getIntent().getStringExtra(EXTRA_DATA_FIRST);

		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = findViewById(com.android.chatlib.R.id.mTitleBar);
		mRL_Baby = findViewById(R.id.mRL_Baby);
		mRL_Symptom = findViewById(R.id.mRL_Symptom);
		mRIV_Avatar = findViewById(R.id.mRIV_Avatar);
		mTv_Doctor_Name = findViewById(R.id.mTv_Doctor_Name);
		mTv_Doctor_Title = findViewById(R.id.mTv_Doctor_Title);
		mTv_Doctor_Hospital = findViewById(R.id.mTv_Doctor_Hospital);
		mTv_Doctor_Department = findViewById(R.id.mTv_Doctor_Department);
		mTv_Date = findViewById(R.id.mTv_Date);
		mTv_Time = findViewById(R.id.mTv_Time);
		mTv_Type = findViewById(R.id.mTv_Type);
		mTv_Price = findViewById(R.id.mTv_Price);
		mIv_Price = findViewById(R.id.mIv_Price);
		mTv_Baby_Name = findViewById(R.id.mTv_Baby_Name);
		mTv_Mobile = findViewById(R.id.mTv_Mobile);
		mTv_Doctor_Record_Title = findViewById(R.id.mTv_Doctor_Record_Title);
		mTogBtn_Doctor_Record = findViewById(R.id.mTogBtn_Doctor_Record);
		mTv_Symptom = findViewById(R.id.mTv_Symptom);
		mTv_First = findViewById(R.id.mTv_First); 
		mBtn_Commit = findViewById(R.id.mBtn_Commit);	
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mRL_Baby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The child picker's reply is read in onActivityResult from the keys
				// RESULT_DATA_ID and RESULT_DATA_NAME.
				IntentUtil.newIntentForResult(OutpatientRegistrationActivity.this,
						MyChildInfoActivity.class, EXTRA_CODE_CHILD);
			}
		});
		
		mRL_Symptom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Passes the text already shown under EXTRA_DATA, so the symptom screen receives
				// the current text.
				map.put("EXTRA_DATA", mTv_Symptom.getText().toString());
				IntentUtil.newIntentForResult(OutpatientRegistrationActivity.this,
						DiseaseInfoActivity.class,map, EXTRA_CODE_SYMPTOM);
			}
		});
		
		mBtn_Commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitData();
			}
		});
	}

	@Override
	public void initView() {
		mTitleBar
				.setTitleText(getString(R.string.activity_outpatient_registration_title));
		mRIV_Avatar.setImage(mDoctorInfo.avatar);
		mTv_Doctor_Name.setText(TextUtils.isEmpty(mDoctorInfo.name) ? ""
				: mDoctorInfo.name);
		mTv_Doctor_Title.setText(TextUtils.isEmpty(mDoctorInfo.title) ? ""
				: mDoctorInfo.title);
		mTv_Doctor_Hospital
				.setText(TextUtils.isEmpty(mDoctorInfo.hospital_name) ? ""
						: mDoctorInfo.hospital_name);
		mTv_Doctor_Department
				.setText(TextUtils.isEmpty(mDoctorInfo.department_name) ? ""
						: mDoctorInfo.department_name);
		// Shows the date string followed by a space and the weekday that DateTimeUtil.getWeek
		// gives for it.
		mTv_Date.setText(TextUtils.isEmpty(mStr_Extra_Date + " " + DateTimeUtil.getWeek(mStr_Extra_Date))?"" : mStr_Extra_Date + " " + DateTimeUtil.getWeek(mStr_Extra_Date));
		mTv_Time.setText(TextUtils.isEmpty(mStr_Extra_Time) ? "" : mStr_Extra_Time);
		mTv_Type.setText(TextUtils.isEmpty(mDoctorInfo.outpatient_type)?""
				: mDoctorInfo.outpatient_type);
		// The first-visit fee is shown with two decimals, so a fee of 50.0 displays as "50.00";
		// the same value is sent with the booking and to payment.
		mTv_Price.setText(String.format("%1$.2f", mDoctorInfo.outpatient_first));
				
		// The mobile number comes from the logged-in user, not from EXTRA_DATA_MOBILE.
		mTv_Mobile.setText(AppService.getInstance().getCurrentUser().mobile);
		mTogBtn_Doctor_Record.setChecked(false);
		mTv_Doctor_Record_Title.setText(getResourceString(
				R.string.activity_outpatient_registration_doctor_title,
				mDoctorInfo.name));
		mTv_First.setText(TextUtils.isEmpty(mStr_Extra_First) ? "" : mStr_Extra_First);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		switch (requestCode) {
		case EXTRA_CODE_CHILD:
			// A null intent, or a result other than OK, leaves the earlier choice and its text
			// unchanged.
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					final Bundle bunde = data.getExtras();
					// Bundle.getLong gives 0 when the key is absent, so a reply without an id sets
					// the child id to 0 rather than leaving -1.
					mLng_ChildID = bunde
							.getLong("RESULT_DATA_ID");
					mStr_ChildName = bunde
							.getString("RESULT_DATA_NAME");
					mTv_Baby_Name.setText(mStr_ChildName);
				}
			}
			break;
		case EXTRA_CODE_SYMPTOM:
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					final Bundle bunde = data.getExtras();
					mStr_Symptom = bunde.getString("RESULT_DATA");
					mTv_Symptom.setText(mStr_Symptom);
				}
			}
			break;
		// Reply from the result screen opened in the 11019 branch; on OK its data is passed back
		// to this screen's caller and the whole flow closes.
		case 11015:
					if (resultCode == Activity.RESULT_OK) {
						setResult(Activity.RESULT_OK, data);
						finish();
					}
		
			break;
		// Reply from the payment screen opened by payment(); on OK the result screen is opened
		// with the same order id, and its reply arrives under 11015.
		case 11019:
			if (resultCode == Activity.RESULT_OK) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("EXTRA_DATA_ORDER_ID", mLng_OrderID);
				IntentUtil.newIntentForResult(OutpatientRegistrationActivity.this,
						OutpatientRegistrationSuccssedActivity.class, map, 11015);
				
			}
			break;
		default:
			// Any other request code goes to the base class.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private void payment() {
		// Sends the order id, order type 4 and the first-visit fee as the amount; the reply comes
		// back to onActivityResult under 11019.
		HashMap<String, Object> map = new HashMap<>();
		map.put("EXTRA_DATA_ORDER_ID", mLng_OrderID);
		map.put("EXTRA_DATA_ORDER_TYPE", 4);//门诊
		map.put("EXTRA_DATA_PAYMENT_MONEY", mDoctorInfo.outpatient_first);
		IntentUtil.newIntentForResult(this, PaymentActivity.class, map,
				11019);
	}
	
	private void commitData() {
		
		// Sends the doctor id, the constant 1, the child id, the intent's date and time, the
		// symptom text and the first-visit fee twice.
		AppService.getInstance().outpatientRegistrationAsync(
				mDoctorInfo.id, 1, mLng_ChildID, mStr_Extra_Date,
				mStr_Extra_Time, mStr_Symptom, mDoctorInfo.outpatient_first, mDoctorInfo.outpatient_first,
				new IAsyncCallback<ApiDataResult<Long>>() {

					@Override
					public void onComplete(
							final ApiDataResult<Long> apiDataResult) {
						// The loading indicator is stopped before the result is checked, so it
						// stops on both success and failure.
						stopLoading();
						if (apiDataResult != null) {
							if (apiDataResult.resultCode == 0) {
								showToast(getString(R.string.common_text_commit_successfully));
								// The id must be stored before payment() runs, because payment()
								// puts mLng_OrderID into its intent.
								mLng_OrderID = apiDataResult.data;
								payment();
							} else {
								// A non-zero resultCode shows the server's resultMsg inside the
								// failure text; a null result shows the failure text alone.
								showToast(getResourceString(
										R.string.common_text_commit_fail,
										apiDataResult.resultMsg));
							}
						} else {
							showToast(getResourceString(R.string.common_text_commit_fail));
						}
					}

					@Override
					public void onError(final ErrorInfo error) {
						stopLoading();
						// A transport error shows the failure text with the message of the wrapped
						// exception.
						showToast(getResourceString(
								R.string.common_text_commit_fail, error.error
										.getMessage()));
					}

				});
	}
}
