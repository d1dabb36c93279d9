/*
 * Lets a doctor fill in and submit the profile used for certification: avatar, name, mobile,
 * clinical start date, hospital and department, title, specialties and introduction. On creation
 * it issues three asynchronous requests: one for the saved doctor record, one for the system
 * specialty list and one for the title list. Each callback copies server values into fields and
 * tag layouts. Each row opens a dialog or another activity. Dialogs write fields directly, while
 * activities report back through onActivityResult, keyed by request code. The start-date,
 * hospital, title, specialty and introduction pickers hide their placeholder views once a value is
 * set, and the commit step reads those visibilities as its completeness check before sending
 * everything in one audit request.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.IAsyncCallback.ErrorInfo;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.PhotoUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.UploadAttachResult;
import com.android.commonviewlib.view.birthday.ChangeBirthdayDialog;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.RoundImageView;
import com.android.componentslib.view.SelectDialog;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;
import com.android.componentslib.view.tagflowlayout.FlowLayout;
import com.android.componentslib.view.tagflowlayout.TagAdapter;
import com.android.componentslib.view.tagflowlayout.TagFlowLayout;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.activity.EditDoctorIntroductionActivity;
import com.taltatix.android.babyone.activity.EditMobileActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.helper.MultiFileUploadHelper;
import com.taltatix.android.babyone.model.CommonDataModel;
import com.taltatix.android.babyone.model.DoctorGoodAt;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.view.DoctorAvatarDialog;
import com.taltatix.android.babyone.view.DoctorGoodAtDialog;
import com.taltatix.android.babyone.view.DoctorNameDialog;
import com.taltatix.android.babyone.view.DoctorTitleDialog;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Description：认证页面
 */
public class DoctorPersonalInfoSettingsActivity extends ActivityBase implements IActivityBase, OnClickListener {
	public static final int TYPE_OF_PRACTICE_EXPERIENCE_VALUE = 2;
	public static final int TYPE_OF_GOOD_AT_VALUE = 1;
	/**
	 * Sent as EXTRA_DATA_TYPE when the introduction row still shows its hint text; when it holds
	 * edited text, the literal 1 is sent instead.
	 */
	public static final int TYPE_OF_DOCTOR_INTRODUCTION = 0;
	public static final String TYPE_OF_JUDGMENT = "typeFrom";
	public static final String RESULT_DATA_DOCTOR_STATUS = "RESULT_DATA_DOCTOR_STATUS";
	/**
	 * Intent extra key read in onCreate, defaulting to -1 when absent. It is also the key for the
	 * audit status handed to DoctorExamineActivity after a successful submit.
	 */
	public static final String DOCTOR_STATE = "doctorState";

	private TitleBarView mTitleBar;
	private RelativeLayout mRL_Personal_Info;
	private RoundImageView mRIV_Avatar;

	private LinearLayout mLL_DoctorInfo;
	private LinearLayoutListItemView mLL_Name, mLL_Mobile, mLL_Sex;

	private RelativeLayout mRL_StartedWork, mRL_Hospital, mRL_DoctorTitle, mRL_GoodAt, mRL_Research, mRL_Introduction;
	private ImageView mIv_StartedWork, mIv_Hospital, mIv_DoctorTitle, mIv_GoodAt, mIv_Research, mIv_Introduction;
	private TextView mTv_StartedWork, mTv_Hospital, mTv_DoctorTitle, mTv_GoodAt, mTv_Research, mTv_Introduction;
	private TagFlowLayout mTFL_StartedWork, mTFL_Hospital, mTFL_DoctorTitle, mTFL_GoodAt;
	private Button mBtn_Commit;
	private LoginUser mLoginUser;
	/**
	 * Static, so all instances share one camera output URI. It is set when the camera is launched
	 * from setAvatar, restored in onCreate from saved state, and read by the request-code 50
	 * branch to start cropping.
	 */
	private static Uri mUri_TempUri;
	private String mDoctorMobile;
	private LayoutInflater mInflater;
	private MultiFileUploadHelper mMultiFileUpLoadAsync = new MultiFileUploadHelper();
	private boolean mBol_IsCancelCommit = false;
	/**
	 * List handed to the specialty dialog. setGoodAt rebuilds it on every opening, with leftover
	 * personal entries first and then the system entries.
	 */
	private List<DoctorGoodAt> mGoodAtDataList = new ArrayList();
	/**
	 * Server specialties marked system=true, filled by getSystemDoctorGoodAtList; their checked
	 * flags stay set between dialog openings.
	 */
	private List<DoctorGoodAt> mSystemDataList = new ArrayList();
	/**
	 * Specialties the doctor already has. They are first parsed from the loaded record's
	 * comma-separated good_at, then rebuilt from each confirmed dialog selection.
	 */
	private List<DoctorGoodAt> mPersonDataList = new ArrayList();
	/**
	 * Starts empty and is replaced by the server list in getDoctorTitleList, so the title dialog
	 * receives an empty list if it is opened before that response arrives.
	 */
	private List<CommonDataModel> mDoctorTitleDataList = new ArrayList();
	public static final int SEX_WOMAN = 0;// 女
	public static final int SEX_MAN = 1;// 男
	public int mInt_Sex = SEX_WOMAN;
	private int doctorState;
	/*
	 * 执业医院变量
	 */
	private int mInt_DoctorTitleID;
	/**
	 * Loading the record sets only the title id, not this name. The title dialog's confirm handler
	 * uses the emptiness of this name to choose between placeholder and tag.
	 */
	private String mStr_DoctorTitle = "";
	/**
	 * Comma-joined specialty names. After the dialog it carries a trailing comma, e.g. "A,B,", and
	 * is sent to the server in that form.
	 */
	private String mStr_DoctorGoodAt = "";
	/**
	 * -1 means no hospital chosen. It is stored as a long but passed to DoctorHospitalActivity
	 * cast to int, and read back from the result with getIntExtra.
	 */
	private long mInt_HospitalID = -1;
	private String mStr_HospitalName;
	private int mInt_HospitalDepartmentID = -1;
	private String mStr_HospitalDepartmentName;
	private int mInt_StartLogin = 1;
	/**
	 * The two audit image paths are only copied from the loaded record and passed unchanged to the
	 * submit call.
	 */
	private String auditPicture1Path;
	private String auditPicture2Path;
	/**
	 * Avatar URL to submit: the loaded record's avatar, replaced by the upload URL after a
	 * successful crop upload. setDoctorInfoAsync compares it with the record to decide whether an
	 * avatar is set.
	 */
	private String avatarFillPath;
	private DoctorInfo mDoctorInfo;
	/**
	 * Start date in yyyy-MM-dd form. setStartedWork slices it by fixed offsets and calcStartedWork
	 * parses it with that pattern.
	 */
	private String mStr_StartedWork;
	public static final String IMAGEFILEPATH = "IMAGEFILEPATH";
	/* 保存在sd卡临时图片文件的路径 */
	private String mStr_ImageFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_personal_info_settings);
		// doctorState is read here but not used elsewhere in this class's shown logic.
		doctorState = getIntent().getIntExtra(DOCTOR_STATE, -1);
		// Restores the camera URI saved by onSaveInstanceState, so cropping can still start if the
		// activity was recreated while the camera app was in front.
		if (savedInstanceState != null) {
			mStr_ImageFilePath = savedInstanceState.getString(IMAGEFILEPATH);
			if (mStr_ImageFilePath != null) {
				mUri_TempUri = Uri.parse(mStr_ImageFilePath);
			}
		}
		mInflater = LayoutInflater.from(this);
		// The mobile number is captured once here and shown in the mobile row when the doctor
		// record loads.
		mDoctorMobile = AppService.getInstance().getCurrentUser().mobile;
		mLoginUser = AppService.getInstance().getCurrentUser();
		// bindView must run before setListener and initView, because both dereference the views it
		// looks up.
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		// The title bar id comes from the chat library's R class, not this app's.
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mRL_Personal_Info = (RelativeLayout) findViewById(R.id.mRL_Personal_Info);
		mRIV_Avatar = (RoundImageView) findViewById(R.id.mRIV_Avatar);
		mLL_Name = (LinearLayoutListItemView) findViewById(R.id.mLL_Name);
		mLL_Sex = (LinearLayoutListItemView) findViewById(R.id.mLL_Sex);
		mLL_Mobile = (LinearLayoutListItemView) findViewById(R.id.mLL_Mobile);
		// 认证信息
		mLL_DoctorInfo = (LinearLayout) findViewById(R.id.mLL_DoctorInfo);
		mRL_StartedWork = (RelativeLayout) findViewById(R.id.mRL_StartedWork);
		mIv_StartedWork = (ImageView) findViewById(R.id.mIv_StartedWork);
		mTv_StartedWork = (TextView) findViewById(R.id.mTv_StartedWork);
		mTFL_StartedWork = (TagFlowLayout) findViewById(R.id.mTFL_StartedWork);

		mRL_Hospital = (RelativeLayout) findViewById(R.id.mRL_Hospital);
		mIv_Hospital = (ImageView) findViewById(R.id.mIv_Hospital);
		mTv_Hospital = (TextView) findViewById(R.id.mTv_Hospital);
		mTFL_Hospital = (TagFlowLayout) findViewById(R.id.mTFL_Hospital);

		mRL_DoctorTitle = (RelativeLayout) findViewById(R.id.mRL_DoctorTitle);
		mIv_DoctorTitle = (ImageView) findViewById(R.id.mIv_DoctorTitle);
		mTv_DoctorTitle = (TextView) findViewById(R.id.mTv_DoctorTitle);
		mTFL_DoctorTitle = (TagFlowLayout) findViewById(R.id.mTFL_DoctorTitle);

		mRL_GoodAt = (RelativeLayout) findViewById(R.id.mRL_GoodAt);
		mIv_GoodAt = (ImageView) findViewById(R.id.mIv_GoodAt);
		mTv_GoodAt = (TextView) findViewById(R.id.mTv_GoodAt);
		mTFL_GoodAt = (TagFlowLayout) findViewById(R.id.mTFL_GoodAt);

		mRL_Research = (RelativeLayout) findViewById(R.id.mRL_Research);
		mIv_Research = (ImageView) findViewById(R.id.mIv_Research);
		mTv_Research = (TextView) findViewById(R.id.mTv_Research);

		mRL_Introduction = (RelativeLayout) findViewById(R.id.mRL_Introduction);
		mIv_Introduction = (ImageView) findViewById(R.id.mIv_Introduction);
		mTv_Introduction = (TextView) findViewById(R.id.mTv_Introduction);
		mBtn_Commit = (Button) findViewById(R.id.mBtn_Commit);
	}

	@Override
	public void setListener() {
		// The avatar row opens the avatar dialog, and the other rows each delegate to their own
		// picker method below.
		mTitleBar.setLeftButtonAsFinish(this);
		mRL_Personal_Info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAvatar();
			}
		});

		mLL_Mobile.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {

			@Override
			public void onLinearLayoutListItemClick(Object object) {
				setMobile();
			}

		});
		mRL_StartedWork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setStartedWork();
			}
		});
		mRL_Hospital.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setHospital();
			};
		});
		mRL_DoctorTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setDoctorTitle();
			}
		});

		mRL_GoodAt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setGoodAt();
			}
		});
		mRL_Introduction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Comparing against the hint text tells whether the introduction is still
				// unfilled. Both branches open the same editor with request code 11032 and differ
				// only in EXTRA_DATA_TYPE.
				if (mTv_Introduction.getText().toString().equals("可以描述执业经历、学历信息和获取荣誉等内容")) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("EXTRA_DATA_NAME", mTv_Introduction.getText().toString());
					map.put("EXTRA_DATA_TYPE", TYPE_OF_DOCTOR_INTRODUCTION);
					IntentUtil.newIntentForResult(DoctorPersonalInfoSettingsActivity.this,
							EditDoctorIntroductionActivity.class, map, 11032);
				} else {// 医生介绍
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("EXTRA_DATA_NAME", mTv_Introduction.getText().toString());
					map.put("EXTRA_DATA_TYPE", 1);
					IntentUtil.newIntentForResult(DoctorPersonalInfoSettingsActivity.this,
							EditDoctorIntroductionActivity.class, map, 11032);
				}
			}
		});
		mBtn_Commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setDoctorInfoAsync();
			}
		});
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_personal_info_settings_title));
		// Name and sex rows start disabled. getDoctorInfoAsync enables them only when the loaded
		// record's status is non-zero.
		mLL_Name.setEnabled(false);
		mLL_Sex.setEnabled(false);
		// The three requests run concurrently. setGoodAt merges the personal and system specialty
		// lists only when the dialog opens, so the order in which responses arrive does not
		// matter.
		getDoctorInfoAsync();
		getSystemDoctorGoodAtList();
		getDoctorTitleList();
	}

	// 从业日期
	private void setStartedWork() {
		Calendar calendar = Calendar.getInstance();
		final ChangeBirthdayDialog mChangeBirthDialog = new ChangeBirthdayDialog(this, 1940);
		// With no stored date the dialog opens on today. Calendar.MONTH is zero-based, hence the
		// +1.
		if (TextUtils.isEmpty(mStr_StartedWork)) {
			mChangeBirthDialog.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
		} else {
			try {
				// Assumes yyyy-MM-dd: characters 0–4 are the year, 5–7 the month and 8–10 the day.
				// A shorter or non-numeric string throws, is swallowed, and leaves the dialog's
				// own default date.
				int year = Integer.valueOf(mStr_StartedWork.substring(0, 4));
				int month = Integer.valueOf(mStr_StartedWork.substring(5, 7));
				int day = Integer.valueOf(mStr_StartedWork.substring(8, 10));
				mChangeBirthDialog.setDate(year, month, day);
			} catch (Exception e) {
			}
		}
		mChangeBirthDialog.show();
		// The listener is attached after show(), so it only handles the user's confirmation, not
		// the initial setDate.
		mChangeBirthDialog.setBirthdayListener(new ChangeBirthdayDialog.OnBirthdayListener() {

			@Override
			public void onClick(String year, String month, String day) {
				try {
					// Pads single digits so the result stays yyyy-MM-dd, e.g. month "3" becomes
					// "03". A non-numeric part is left unpadded.
					if (Integer.valueOf(month) < 10) {
						month = "0" + month;
					}
					if (Integer.valueOf(day) < 10) {
						day = "0" + day;
					}
				} catch (Exception e) {
				}
				mStr_StartedWork = year + "-" + month + "-" + day;
				// Hiding the hint view is what marks the start date as filled for the check in
				// setDoctorInfoAsync.
				mIv_StartedWork.setVisibility(View.GONE);
				mTv_StartedWork.setVisibility(View.GONE);
				// calcStartedWork returns a single "N年" with no comma, so the split yields one
				// tag.
				mTFL_StartedWork.setAdapter(new TagAdapter<String>(calcStartedWork(mStr_StartedWork).split(",")) {

					@Override
					public View getView(FlowLayout parent, int position, String s) {
						TextView tvText = (TextView) mInflater.inflate(R.layout.item_person_info_tag_flow_layout_text,
								mTFL_StartedWork, false);
						tvText.setText(s + "临床工作经验");
						return tvText;
					}
				});
			}
		});
	}

	/**
	 * Returns whole calendar years, counting the current year, with a minimum of 1. For example, a
	 * start year three years before the current year gives 3 + 1 = 4, i.e. "4年". A start in the
	 * current year gives 1, and a future date is clamped to 1. Unparseable input returns "1年".
	 */
	public String calcStartedWork(String startedWork) {// yyyy-MM-dd
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String s = null;
		try {
			Date startDate = sdf.parse(startedWork);
			Date endDate = new Date();
			Calendar startCalendar = Calendar.getInstance();
			Calendar endCalendar = Calendar.getInstance();
			startCalendar.setTime(startDate);
			endCalendar.setTime(endDate);
			// Day and month differences are adjusted here, but only yy feeds the returned text, so
			// the result depends on calendar years alone.
			int dd = endCalendar.get(Calendar.DATE) - startCalendar.get(Calendar.DATE);
			int MM = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
			// The +1 counts the current year, so a start earlier this year already yields one
			// year.
			int yy = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR) + 1;
			if (dd < 0) {
				MM--;
			}
			if (MM < 0) {
				MM += 12;
			}
			if (yy < 1) {
				yy = 1;
			}
			s = yy + "年";
		} catch (ParseException e) {
			e.printStackTrace();
			s = "1年";
		}
		return s;
	}

	// 擅长疾病
	private void setGoodAt() {
		// Marks each system entry whose name matches a personal entry as checked and drops that
		// personal entry. Only custom, non-system names remain in mPersonDataList, so they are not
		// shown twice.
		mGoodAtDataList.clear();
		if (mPersonDataList != null) {
			for (int i = 0; i < mSystemDataList.size(); i++) {
				for (int j = 0; j < mPersonDataList.size(); j++) {
					if (mSystemDataList.get(i).name.equals(mPersonDataList.get(j).name)) {
						mSystemDataList.get(i).checked = true;
						mPersonDataList.remove(j);
					}
				}
			}
		}
		// Custom names go ahead of the system names. The confirm handler reads the checked flags
		// of these same objects.
		mGoodAtDataList.addAll(mPersonDataList);
		mGoodAtDataList.addAll(mSystemDataList);

		DoctorGoodAtDialog.Builder builder = new DoctorGoodAtDialog.Builder(this);
		builder.setDataList(mGoodAtDataList);
		builder.setTitle("选择擅长疾病");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Rebuilt from scratch on confirm. Each checked name is appended with a trailing
				// comma, e.g. "A,B,".
				mStr_DoctorGoodAt = "";
				for (int i = 0; i < mGoodAtDataList.size(); i++) {
					if (mGoodAtDataList.get(i).checked) {
						mStr_DoctorGoodAt += (mGoodAtDataList.get(i).name + ",");
					}
				}
				if (TextUtils.isEmpty(mStr_DoctorGoodAt)) {
					mIv_GoodAt.setVisibility(View.VISIBLE);
					mTv_GoodAt.setVisibility(View.VISIBLE);
					mTFL_GoodAt.setVisibility(View.GONE);
				} else {
					mIv_GoodAt.setVisibility(View.GONE);
					mTv_GoodAt.setVisibility(View.GONE);
					mTFL_GoodAt.setVisibility(View.VISIBLE);
					// String.split drops trailing empty strings, so "A,B," yields two tags, not
					// three.
					mTFL_GoodAt.setAdapter(new TagAdapter<String>(mStr_DoctorGoodAt.split(",")) {

						@Override
						public View getView(FlowLayout parent, int position, String s) {
							TextView tvText = (TextView) mInflater.inflate(R.layout.item_person_info_tag_flow_layout_text,
									mTFL_GoodAt, false);
							tvText.setText(s);
							return tvText;
						}
					});
					// mPersonDataList is rebuilt from the confirmed names as checked, non-system
					// entries, so the next opening re-matches them against the system list.
					String[] strl = mStr_DoctorGoodAt.split(",");
					mPersonDataList.clear();
					for (int i = 0; i < strl.length; i++) {
						if (!TextUtils.isEmpty(strl[i])) {
							DoctorGoodAt dGoodAt = new DoctorGoodAt();
							dGoodAt.name = strl[i];
							dGoodAt.system = false;
							dGoodAt.checked = true;
							mPersonDataList.add(dGoodAt);
						}
					}
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void setHospital() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The hospital and department ids are passed so the picker can start from the current
		// selection; the result comes back under request code 11049.
		map.put("EXTRA_DATA_ID", (int) mInt_HospitalID);
		map.put("EXTRA_DATA_DEPARTMENT_ID", mInt_HospitalDepartmentID);
		// mDoctorInfo is only set after getDoctorInfoAsync succeeds; until then no title is sent.
		map.put("titleName", mDoctorInfo == null ? null : mDoctorInfo.title);
		IntentUtil.newIntentForResult(this, DoctorHospitalActivity.class, map, 11049);
	}

	// 医生职称
	private void setDoctorTitle() {
		DoctorTitleDialog.Builder builder = new DoctorTitleDialog.Builder(this);
		builder.setDataList(mDoctorTitleDataList);
		builder.setTitle("选择职称");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// If several entries are checked, the last one wins. If none is checked, the
				// previous id and name remain.
				for (int i = 0; i < mDoctorTitleDataList.size(); i++) {
					if (mDoctorTitleDataList.get(i).checked) {
						mInt_DoctorTitleID = mDoctorTitleDataList.get(i).id;
						mStr_DoctorTitle = mDoctorTitleDataList.get(i).name;
					}

				}
				// Only a non-empty title hides the placeholders, which setDoctorInfoAsync treats
				// as the title being filled.
				if (TextUtils.isEmpty(mStr_DoctorTitle)) {
					mIv_DoctorTitle.setVisibility(View.VISIBLE);
					mTv_DoctorTitle.setVisibility(View.VISIBLE);
					mTFL_DoctorTitle.setVisibility(View.GONE);
				} else {
					mIv_DoctorTitle.setVisibility(View.GONE);
					mTv_DoctorTitle.setVisibility(View.GONE);
					mTFL_DoctorTitle.setVisibility(View.VISIBLE);
					mTFL_DoctorTitle.setAdapter(new TagAdapter<String>(mStr_DoctorTitle.split(",")) {

						@Override
						public View getView(FlowLayout parent, int position, String s) {
							TextView tvText = (TextView) mInflater.inflate(R.layout.item_person_info_tag_flow_layout_text,
									mTFL_DoctorTitle, false);
							tvText.setText(s);
							return tvText;
						}
					});
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 50: // 拍照
				// RESULT_CANCELED is 0, so any other result code starts cropping of the image
				// written to the saved camera URI.
				if (resultCode != 0) {
					if (mUri_TempUri != null) {
						PhotoUtil.startPhotoZoom(DoctorPersonalInfoSettingsActivity.this, mUri_TempUri);
					}
				}
				break;

			case 60: // 从相册中选择
				if (data != null) {
					if (data.getData() != null) {
						PhotoUtil.startPhotoZoom(DoctorPersonalInfoSettingsActivity.this, data.getData());
					}
				}
				break;
			case 70: // 裁剪结果
				// The cropped file is uploaded immediately. Upload errors are ignored, and a
				// failed result only shows a toast.
				if (data != null && resultCode == RESULT_OK) {
					File finalfile = PhotoUtil.setPicToView(data);
					if (finalfile != null) {
						AppService.getInstance().uploadAttachAsync(finalfile,
								new IAsyncCallback<ApiDataResult<UploadAttachResult>>() {

							@Override
							public void onComplete(ApiDataResult<UploadAttachResult> result) {
								// On success the new URL differs from the loaded avatar, which
								// lets the avatar check in setDoctorInfoAsync pass.
								if (result != null && result.data != null && result.data.success) {
									mRIV_Avatar.setImage(result.data.url);
									avatarFillPath = result.data.url;
								} else {
									showToast("头像上传失败");
								}
							}

							@Override
							public void onError(ErrorInfo error) {
							}
						});
					}
				}
				break;
			case 11001:// 编辑手机号码
				if (data != null) {
					// The editor returns the number under the same key that setMobile used to send
					// it. An empty value counts as a failed edit.
					String newphone = data.getStringExtra("EditMobileActivity");
					if (!TextUtils.isEmpty(newphone)) {
						mLL_Mobile.setRightText(newphone);
						mLoginUser.mobile = newphone;
					} else {
						showToast(getString(R.string.common_text_edit_fail, ""));
					}
				}
				break;
			case 11002:// 编辑名称
				if (data != null) {
					String nameText = data.getStringExtra("EXTRA_DATA_NAME");
					if (nameText != null) {
						mLL_Name.setRightText(nameText);
						mLoginUser.username = nameText;
					} else {
						showToast(getResourceString(R.string.common_text_edit_fail));
					}
				}
				break;
			case 11032:// 医院认证--答案可描述执业经历、学历信息和获取荣誉等内容
				// A non-null result hides the placeholder icon, which setDoctorInfoAsync reads as
				// the introduction being filled.
				if (data != null && resultCode == RESULT_OK) {
					String strData = data.getStringExtra("EXTRA_DATA_NAME");
					if (strData != null) {
						mIv_Introduction.setVisibility(View.GONE);
						mTv_Introduction.setTextColor(Color.parseColor("#b9b9b9"));
						mTv_Introduction.setText(strData);
					}

				}
				break;
			case 11049:// 医院认证--执业圈
				if (data != null && resultCode == RESULT_OK) {
					// The ids are updated even if the names are empty, but the tags and
					// placeholders change only when both names are present.
					mInt_HospitalID = data.getIntExtra("EXTRA_DATA_ID", -1);
					mStr_HospitalName = data.getStringExtra("EXTRA_DATA_NAME");
					mInt_HospitalDepartmentID = data.getIntExtra("EXTRA_DATA_DEPARTMENT_ID", -1);
					mStr_HospitalDepartmentName = data.getStringExtra("EXTRA_DATA_DEPARTMENT_NAME");
					// Hospital and department become two tags, because the joined string is split
					// on the comma again.
					if (!TextUtils.isEmpty(mStr_HospitalName) && !TextUtils.isEmpty(mStr_HospitalDepartmentName)) {
						mIv_Hospital.setVisibility(View.GONE);
						mTv_Hospital.setVisibility(View.GONE);
						String strHospital = mStr_HospitalName + "," + mStr_HospitalDepartmentName;
						mTFL_Hospital.setAdapter(new TagAdapter<String>(strHospital.split(",")) {

							@Override
							public View getView(FlowLayout parent, int position, String s) {
								TextView tvText = (TextView) mInflater.inflate(R.layout.item_person_info_tag_flow_layout_text,
										mTFL_Hospital, false);
								tvText.setText(s);
								return tvText;
							}
						});
					}
				}
				break;
			case 11051:// 医院认证--审核状态回传
				// When the audit-status screen reports RESULT_OK, this screen closes too.
				if (resultCode == RESULT_OK) {
					finish();
				}
				break;
			default:
				break;
		}

	}

	private void setMobile() {
		HashMap<String, Object> hashMaps = new HashMap<String, Object>();
		// Sends the current mobile number, or an empty string, under the key "EditMobileActivity",
		// which the 11001 branch reads back.
		hashMaps.put("EditMobileActivity",
				TextUtils.isEmpty(AppService.getInstance().getCurrentUser().mobile) ? ""
						: AppService.getInstance().getCurrentUser().mobile);
		IntentUtil.newIntent(this, EditMobileActivity.class, hashMaps, 11001, true);
	}

	private void setName(String str) {

		final DoctorNameDialog.Builder builder = new DoctorNameDialog.Builder(this);
		builder.setTitle("姓名");

		// An empty argument leaves the dialog's edit field untouched.
		if (str.length() > 0) {
			builder.setEditText(str);
		}
		builder.setPositiveButtonTextColor(Color.parseColor("#2acefa"));
		builder.setNegativeButtonTextColor(Color.WHITE);
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				if (TextUtils.isEmpty(builder.getEditText())) {
					showToast(getString(R.string.activity_edit_name_toast_signature_empty));
					return;
				}
				// Names must be 2 to 16 characters. Failing either check keeps the dialog open,
				// because dismiss is skipped.
				if (builder.getEditText().toString().length() < 2 || builder.getEditText().toString().length() > 16) {
					showToast(getString(R.string.activity_edit_name_toast_signature_length));
					return;
				}
				AppService.getInstance().updateUserNameAsync(builder.getEditText(), new IAsyncCallback<ApiResult>() {

					@Override
					public void onComplete(ApiResult result) {
						stopLoading();
						// resultCode 0 means success. Only then is the dialog closed and the name
						// row updated.
						if (result != null && result.resultCode == 0) {
							dialog.dismiss();
							mLL_Name.setRightText(builder.getEditText());
							showToast(getResourceString(R.string.common_text_commit_successfully));
						} else {
							showToast(getResourceString(R.string.common_text_commit_fail, result.resultMsg));
						}

					}

					@Override
					public void onError(ErrorInfo error) {
						stopLoading();
						showToast(getResourceString(R.string.common_text_commit_fail));
					}
				});
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void setSex() {
		List<String> lists = new ArrayList<String>();
		lists.add(getString(R.string.common_text_woman));
		lists.add(getString(R.string.common_text_man));
		showDialog(new SelectDialog.SelectDialogListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is woman and position 1 is man, matching the order of the list built
				// above and the SEX_ constants.
				switch (position) {
					case 0:
						mInt_Sex = SEX_WOMAN;
						mLL_Sex.setRightText(getResourceString(R.string.common_text_woman));
						break;
					case 1:
						mInt_Sex = SEX_MAN;
						mLL_Sex.setRightText(getResourceString(R.string.common_text_man));
						break;
					default:
						break;
				}

			}
		}, lists);
	}

	private void setAvatar() {
		DoctorAvatarDialog.Builder builder = new DoctorAvatarDialog.Builder(DoctorPersonalInfoSettingsActivity.this);
		builder.setTitle("上传头像要求规范");
		builder.setCloseDialogButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The confirm button opens a second chooser. Camera results arrive as request code 50 and
		// gallery results as 60, and both lead to cropping (code 70).
		builder.setSureButton("上传头像", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				List<String> lists = new ArrayList<String>();
				lists.add(getString(R.string.common_text_take_photos));
				lists.add(getString(R.string.common_text_choose_photos));
				showDialog(new SelectDialog.SelectDialogListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {
							case 0:
								// The camera URI is kept so that the code-50 result can crop the
								// captured file.
								mUri_TempUri = PhotoUtil.camera(DoctorPersonalInfoSettingsActivity.this);
								break;
							case 1:
								PhotoUtil.getIconFromPhoto(DoctorPersonalInfoSettingsActivity.this);
								break;
							default:
								break;
						}
					}
				}, lists);
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// If no camera URI exists yet, toString throws and the catch skips the key, so
			// onCreate later finds it null and leaves the URI unset.
			outState.putString(IMAGEFILEPATH, mUri_TempUri.toString() + "");
		} catch (Exception e) {

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Description: 获取认证信息
	 */
	private void getDoctorInfoAsync() {
		AppService.getInstance().getDoctorInfoAsync(-1L, new IAsyncCallback<ApiDataResult<List<DoctorInfo>>>() {

			@Override
			public void onComplete(ApiDataResult<List<DoctorInfo>> result) {
				// showLoading is called only in getDoctorTitleList, so whichever of the two
				// responses arrives first dismisses the indicator.
				stopLoading();
				if (result == null) {
					showToast(getResourceString(R.string.common_text_get_data_fail));
					return;
				}
				if (result != null && result.resultCode == 0 && result.data != null
						&& result.data.size() > 0) {
					// Only the first record in the returned list is used.
					mDoctorInfo = result.data.get(0);
					if (mDoctorInfo != null) {
						avatarFillPath = mDoctorInfo.avatar;
						mInt_HospitalID = mDoctorInfo.hospital_id;
						mInt_HospitalDepartmentID = mDoctorInfo.department_id;
						mInt_DoctorTitleID = mDoctorInfo.title_id;
						mStr_DoctorGoodAt = mDoctorInfo.good_at;
						// The date string is stored for the picker and for submission, while the
						// tags below use the separate started_work display text from the server.
						mStr_StartedWork = mDoctorInfo.started_work_date;
						auditPicture1Path = mDoctorInfo.audit_image1;
						auditPicture2Path = mDoctorInfo.audit_image2;
						// The server's comma-separated specialties seed mPersonDataList, skipping
						// empty pieces, so setGoodAt can pre-check matching system entries.
						if (mDoctorInfo.good_at != null) {
							String[] strl = mDoctorInfo.good_at.split(",");
							for (int i = 0; i < strl.length; i++) {
								if (!TextUtils.isEmpty(strl[i])) {
									DoctorGoodAt dGoodAt = new DoctorGoodAt();
									dGoodAt.name = strl[i];
									dGoodAt.system = false;
									dGoodAt.checked = true;
									mPersonDataList.add(dGoodAt);
								}
							}
						}
						// The loaded record is also stored in AppService for use outside this
						// screen.
						AppService.getInstance().setDoctorInfo(mDoctorInfo);
						mRIV_Avatar.setImage(TextUtils.isEmpty(mDoctorInfo.avatar) ? "" : mDoctorInfo.avatar,
								R.drawable.default_update_avatar);
						// A name that is empty or equal to the mobile number shows the prompt
						// text. setDoctorInfoAsync later rejects both cases.
						if (TextUtils.isEmpty(mDoctorInfo.name) || mDoctorInfo.name.equals(mDoctorInfo.mobile)) {
							mLL_Name.setRightText("请输入您的真实姓名");
						} else {
							mLL_Name.setRightText(mDoctorInfo.name);
						}
						mLL_Mobile.setRightText(TextUtils.isEmpty(mDoctorMobile) ? "" : mDoctorMobile);
						// A sex value of 0 shows 女, and any other value shows 男. The submit step
						// maps this text back to SEX_WOMAN or SEX_MAN.
						mLL_Sex.setRightText(mDoctorInfo.sex == 0 ? "女" : "男");
						// A non-zero status enables the name and sex rows.
						if (mDoctorInfo.status != 0) {
							mLL_Name.setEnabled(true);
							mLL_Sex.setEnabled(true);
						}
						// Each non-empty server field below hides its placeholder views, so a
						// fully loaded record already passes the completeness checks in
						// setDoctorInfoAsync.
						if (!TextUtils.isEmpty(mDoctorInfo.started_work)) {
							mIv_StartedWork.setVisibility(View.GONE);
							mTv_StartedWork.setVisibility(View.GONE);
							mTFL_StartedWork.setAdapter(new TagAdapter<String>(mDoctorInfo.started_work.split(",")) {
								@Override
								public View getView(FlowLayout parent, int position, String s) {
									TextView tvText = (TextView) mInflater.inflate(R.layout.item_person_info_tag_flow_layout_text,
											mTFL_StartedWork, false);
									tvText.setText(s + "临床工作经验");
									return tvText;
								}
							});
						}
						if (!TextUtils.isEmpty(mDoctorInfo.hospital_name)) {
							mIv_Hospital.setVisibility(View.GONE);
							mTv_Hospital.setVisibility(View.GONE);
							// With a hospital but no department name, the second tag reads "null".
							String strHospital = mDoctorInfo.hospital_name + "," + mDoctorInfo.department_name;
							mTFL_Hospital.setAdapter(new TagAdapter<String>(strHospital.split(",")) {
								@Override
								public View getView(FlowLayout parent, int position, String s) {
									TextView tvText = (TextView) mInflater.inflate(R.layout.item_person_info_tag_flow_layout_text,
											mTFL_Hospital, false);
									tvText.setText(s);
									return tvText;
								}
							});
						}
						// mRL_DoctorTitle,mIv_DoctorTitle,mTv_DoctorTitle,mTFL_DoctorTitle
						if (!TextUtils.isEmpty(mDoctorInfo.title)) {
							mIv_DoctorTitle.setVisibility(View.GONE);
							mTv_DoctorTitle.setVisibility(View.GONE);
							mTFL_DoctorTitle.setAdapter(new TagAdapter<String>(mDoctorInfo.title.split(",")) {
								@Override
								public View getView(FlowLayout parent, int position, String s) {
									TextView tvText = (TextView) mInflater.inflate(R.layout.item_person_info_tag_flow_layout_text,
											mTFL_DoctorTitle, false);
									tvText.setText(s);
									return tvText;
								}
							});
						}
						// mRL_GoodAt,mIv_GoodAt,mTv_GoodAt,mTFL_GoodAt
						if (!TextUtils.isEmpty(mDoctorInfo.good_at)) {
							mIv_GoodAt.setVisibility(View.GONE);
							mTv_GoodAt.setVisibility(View.GONE);
							mTFL_GoodAt.setAdapter(new TagAdapter<String>(mDoctorInfo.good_at.split(",")) {
								@Override
								public View getView(FlowLayout parent, int position, String s) {
									TextView tvText = (TextView) mInflater.inflate(R.layout.item_person_info_tag_flow_layout_text,
											mTFL_GoodAt, false);
									tvText.setText(s);
									return tvText;
								}
							});
						}
						// Uses the same grey text and hidden icon as the 11032 result, so a loaded
						// introduction counts as filled.
						if (!TextUtils.isEmpty(mDoctorInfo.introduction)) {
							mIv_Introduction.setVisibility(View.GONE);
							mTv_Introduction.setTextColor(Color.parseColor("#b9b9b9"));
							mTv_Introduction.setText(mDoctorInfo.introduction);
						}
					}
				} else {
					showToast(getResourceString(R.string.common_text_get_data_fail_values, result.resultMsg));
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				stopLoading();
				showToast(getResourceString(R.string.common_text_get_data_fail_values, error.error.getMessage()));
			}
		});
	}

	private void setDoctorInfoAsync() {
		// A newly uploaded avatar counts as set; the loaded one counts only when its URL contains
		// the doctor's id.
		if (mDoctorInfo == null || TextUtils.isEmpty(avatarFillPath) || (avatarFillPath.equals(mDoctorInfo.avatar)
				&& avatarFillPath.indexOf(mDoctorInfo.id + "") < 0)) {

			showToast("请添加头像");
			return;
		}
		// A name equal to the mobile number, or the prompt text, is treated as not yet entered.
		if (mLL_Name.getRightText().toString().equals(mLL_Mobile.getRightText())
				|| mLL_Name.getRightText().toString().equals("请输入您的真实姓名")) {
			showToast("请输入您的真实姓名");
			return;
		}
		// A visible hint view means that field was never set, either from the server or by its
		// picker.
		if (mTv_StartedWork.getVisibility() != View.GONE) {
			showToast("请选择您的临床经验");
			return;
		}
		if (mTv_Hospital.getVisibility() != View.GONE) {
			showToast("请选择您的执业医院");
			return;
		}
		if (mTv_DoctorTitle.getVisibility() != View.GONE) {
			showToast("请选择您的职称");
			return;
		}
		if (mTv_GoodAt.getVisibility() != View.GONE) {
			showToast("请选择您擅长的疾病");
			return;
		}
		if (mIv_Introduction.getVisibility() != View.GONE) {
			showToast("请填写您的详细介绍");
			return;
		}
		// The sex value is derived from the row's displayed text, and the introduction is taken
		// from the text view.
		AppService.getInstance().doctorAuditV2Async(mLL_Name.getRightText().toString(), avatarFillPath,
				mLL_Mobile.getRightText(), mLL_Sex.getRightText().equals("女") ? SEX_WOMAN : SEX_MAN, mInt_HospitalID,
				mInt_HospitalDepartmentID, mInt_DoctorTitleID, mTv_Introduction.getText().toString(), mStr_DoctorGoodAt,
				"", "", "", mStr_StartedWork, "", auditPicture1Path, auditPicture2Path,
				new IAsyncCallback<ApiDataResult<Integer>>() {

					@Override
					public void onComplete(ApiDataResult<Integer> result) {
						// Success requires resultCode 0 and a non-null audit status in data. Other
						// results produce no feedback.
						if (result != null && result.data != null && result.resultCode == 0) {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put(DOCTOR_STATE, result.data);
							IntentUtil.newIntent(DoctorPersonalInfoSettingsActivity.this, DoctorExamineActivity.class,
									hashMap);
							Log.e("%%%%%%%%%", result.data + "");

							// The returned audit status is written into the current user before
							// this screen closes, so the rest of the app sees the new state.
							LoginUser loginUser = AppService.getInstance().getCurrentUser();
							loginUser.doctor_audit_status = result.data;
							AppService.getInstance().setCurrentUser(loginUser);

							finish();
							showToast(getResourceString(R.string.common_text_commit_successfully));
						}
					}

					@Override
					public void onError(ErrorInfo error) {
						stopLoading();
					}
				});
	}

	public void getSystemDoctorGoodAtList() {
		AppService.getInstance().getDoctorGoodAtListAsync(new IAsyncCallback<ApiDataResult<List<DoctorGoodAt>>>() {

			@Override
			public void onComplete(ApiDataResult<List<DoctorGoodAt>> result) {
				// Entries with empty names are skipped. Each kept entry is copied into a fresh
				// object marked system and unchecked, so dialog ticks do not touch the server's
				// objects.
				if (result != null && result.resultCode == 0 && result.data != null) {
					for (int i = 0; i < result.data.size(); i++) {
						DoctorGoodAt dGoodAt = new DoctorGoodAt();
						if (!TextUtils.isEmpty(result.data.get(i).name)) {
							dGoodAt.id = result.data.get(i).id;
							dGoodAt.name = result.data.get(i).name;
							dGoodAt.checked = false;
							dGoodAt.system = true;
							mSystemDataList.add(dGoodAt);
						}

					}
				}

			}

			@Override
			public void onError(ErrorInfo error) {

			}
		});
	}

	public void getDoctorTitleList() {
		// The only showLoading call on this screen. The doctor-info callback may dismiss it
		// earlier.
		showLoading(this);
		AppService.getInstance().getDoctorTitleListAsync(new IAsyncCallback<ApiDataResult<List<CommonDataModel>>>() {

			@Override
			public void onComplete(ApiDataResult<List<CommonDataModel>> result) {
				stopLoading();
				// On failure, resultMsg is shown only when a result object exists; otherwise an
				// empty string is used.
				if (result == null || result.data == null || result.resultCode != 0) {
					showToast(getResources().getString(R.string.common_text_load_data_fail,
							result == null ? "" : result.resultMsg));
				} else {
					// The server list replaces the field, so title dialogs opened after this use
					// it directly, including its checked flags.
					mDoctorTitleDataList = result.data;
				}

			}

			@Override
			public void onError(ErrorInfo error) {
				stopLoading();
			}
		});
	}

}
