/*
 * Shows a child's details, passed in as intent extras, as read-only text under a title that reads
 * as either an add or an update screen. onCreate copies the extras into fields. bindView then
 * finds the views, and initView writes the fields into them. The title bar's back button finishes
 * the screen.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

/**
 * 宝宝信息
 */
public class DoctorChildInfoActivity extends ActivityBase implements IActivityBase
{
	/** 标题 */
	private TitleBarView mTitleBar;
	/** 姓名 */
	private TextView mTv_Name;
	/** 性别 */
	private TextView mTv_Sex;
	/** 年龄 */
	private TextView mTv_Age;
	/** 体重 */
	private TextView mTv_Weight;
	/** 疾病史 */
	private TextView mTv_MedicalHistory;
	/** 过敏史 */
	private TextView mTv_AllergicHistory;
	/** 家族史 */
	private TextView mTv_FamilyHistory;
	/** 性别：男 */
	public static final int SEX_MAN = 1;
	/** 性别：女 */
	public static final int SEX_WOMAN = 0;
	/** 性别 */
	public int mInt_Sex = 0;
	/** Extra - 操作类型 */
	public static final String EXTRA_DATA_OPERATION_TYPE = "EXTRA_DATA_OPERATION_TYPE";
	/**Extra - ID */
	public static final String EXTRA_DATA_ID = "EXTRA_DATA_ID";
	/** Extra - 姓名 */
	public static final String EXTRA_DATA_NAME = "EXTRA_DATA_NAME";
	/** Extra - 性别 */
	public static final String EXTRA_DATA_SEX = "EXTRA_DATA_SEX";
	/** Extra - 宝宝出生日期 */
	public static final String EXTRA_DATA_BIRTHDAY = "EXTRA_DATA_BIRTHDAY";
	/** Extra - 宝宝体重 */
	public static final String EXTRA_DATA_WEIGHT = "EXTRA_DATA_WEIGHT";
	/** Extra - 疾病史 */
	public static final String EXTRA_DATA_MEDICAL_HISTORY = "EXTRA_DATA_MEDICAL_HISTORY";
	/** Extra - 过敏史 */
	public static final String EXTRA_DATA_ALLERGIC_HISTORY = "EXTRA_DATA_ALLERGIC_HISTORY";
	/** Extra - 家族史 */
	public static final String EXTRA_DATA_FAMILY_HISTORY = "EXTRA_DATA_FAMILY_HISTORY";
	/** Extra - 孩子ID */
	public static final String EXTRA_DATA_CHILD_ID = "EXTRA_DATA_CHILD_ID";
	/** Extra - 数据:操作类型 */
	public int mInt_OperationType = 0;
	/** Extra - 数据: ID */
	private long mLng_Extra_ID;
	/** Extra - 数据:姓名 */
	private String mStr_Extra_Name;
	/** Extra - 数据:性别 */
	private int mInt_Extra_Sex;
	/** Extra - 数据: 出生日期 */
	private String mStr_Extra_Birthday;
	/** Extra - 数据:体重 */
	private String mStr_Extra_Weight;
	/** Extra - 数据：疾病史 */
	private String mStr_Extra_MedicalHistory;
	/** Extra - 数据：过敏史 */
	private String mStr_Extra_AllergicHistory;
	/** Extra - 数据：家族史 */
	private String mStr_Extra_FamilyHistory;
	/**
	 * The extras must be read before initView, which only formats the stored fields. Absent values
	 * default to 0 for operation type and sex, -1 for the id, and null for the strings.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_child_info);
		//Extra - 操作类型
		mInt_OperationType = getIntent().getIntExtra(EXTRA_DATA_OPERATION_TYPE, 0);
		//Extra - 数据: ID
		mLng_Extra_ID = getIntent().getLongExtra(EXTRA_DATA_ID, -1);
		//Extra - 数据:姓名
		mStr_Extra_Name = getIntent().getStringExtra(EXTRA_DATA_NAME);
		//Extra - 数据:性别
		mInt_Extra_Sex = getIntent().getIntExtra(EXTRA_DATA_SEX, 0);
		//Extra - 数据: 出生日期
		mStr_Extra_Birthday = getIntent().getStringExtra(EXTRA_DATA_BIRTHDAY);
		//Extra - 数据:体重
		 mStr_Extra_Weight = getIntent().getStringExtra(EXTRA_DATA_WEIGHT);
		//Extra - 数据：疾病史
		mStr_Extra_MedicalHistory = getIntent().getStringExtra(EXTRA_DATA_MEDICAL_HISTORY);
		//Extra - 数据：过敏史
		mStr_Extra_AllergicHistory = getIntent().getStringExtra(EXTRA_DATA_ALLERGIC_HISTORY);
		//Extra - 数据：家族史
		mStr_Extra_FamilyHistory = getIntent().getStringExtra(EXTRA_DATA_FAMILY_HISTORY);
		// bindView has to come before initView, which writes into the views that bindView finds.
		bindView();
		setListener();
		initView();
	}
	
	/**
	 * The name view id comes from the chat library's R class, while the other ids come from this
	 * app's.
	 */
	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mTv_Name = (TextView)findViewById(com.android.chatlib.R.id.mTv_Name);
		mTv_Sex = (TextView) findViewById(R.id.mTv_Sex);
		mTv_Age = (TextView) findViewById(R.id.mTv_Age);
		mTv_Weight = (TextView)findViewById(R.id.mTv_Weight);
		mTv_MedicalHistory = (TextView)findViewById(R.id.mTv_MedicalHistory);
		mTv_AllergicHistory = (TextView)findViewById(R.id.mTv_AllergicHistory);
		mTv_FamilyHistory = (TextView)findViewById(R.id.mTv_FamilyHistory);
	}

	@Override
	public void setListener() {
		// The back button is the only listener set; the screen takes no input.
		mTitleBar.setLeftButtonAsFinish(this);
	}

	@Override
	public void initView() {
		// 操作类型 0 为添加
		if (mInt_OperationType == 0)
		{
			// Operation type 0, which is also the default when the extra is missing, gets the add
			// prefix; any other value gets the update prefix.
			mTitleBar.setTitleText(getResourceString(R.string.common_text_add) + getResourceString(R.string.activity_child_info_title));
		}
		else
		{
			mTitleBar.setTitleText(getResourceString(R.string.common_text_update) + getResourceString(R.string.activity_child_info_title));
		}
		// A null or empty extra is shown as an empty string, and the same applies to the text
		// fields below.
		mTv_Name.setText(TextUtils.isEmpty(mStr_Extra_Name)?"":mStr_Extra_Name);
		// Only SEX_WOMAN (0) shows as woman; SEX_MAN and any other value show as man. A missing
		// extra defaults to 0, so it shows as woman.
		if (mInt_Extra_Sex == SEX_WOMAN)
		{
			mTv_Sex.setText(getResourceString(R.string.common_text_woman));
		}else{
			mTv_Sex.setText(getResourceString(R.string.common_text_man));
		}
		// The age view shows the birthday extra exactly as given, without computing an age from
		// it.
		mTv_Age.setText(TextUtils.isEmpty(mStr_Extra_Birthday)?"":mStr_Extra_Birthday);
		mTv_Weight.setText(TextUtils.isEmpty(mStr_Extra_Weight)?"":mStr_Extra_Weight);
		mTv_MedicalHistory.setText(TextUtils.isEmpty(mStr_Extra_MedicalHistory)?"":mStr_Extra_MedicalHistory);
		mTv_AllergicHistory.setText(TextUtils.isEmpty(mStr_Extra_AllergicHistory)?"":mStr_Extra_AllergicHistory);
		mTv_FamilyHistory.setText(TextUtils.isEmpty(mStr_Extra_FamilyHistory)?"":mStr_Extra_FamilyHistory);
		
	}

}
