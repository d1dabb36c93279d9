/*
 * Shows a form for adding or editing one child's profile and sends it to the server through
 * AppService. onCreate copies the intent extras into the mStr_Extra_* fields, then binds the
 * views, wires the listeners and fills the form, in that order. Sex, blood type and birthday are
 * chosen in dialogs, and the three history rows each open MedicalHistoryActivity for a result.
 * onActivityResult writes the returned text back into the matching row. commitData reads every
 * value back from the views rather than from the extra fields, and calls the add or update API
 * depending on the operation type.
 */
package com.taltatix.android.babyone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.view.birthday.ChangeBirthdayDialog;
import com.android.componentslib.view.Dialog;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.LinearLayoutListItemViewEditText;
import com.android.componentslib.view.SelectDialog;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * @description 宝宝相关信息-增加（或更新）宝宝信息
 */
public class ChildInfoActivity extends ActivityBase implements IActivityBase {

	/* Activities data define */
	public static final String EXTRA_DATA_OPERATION_TYPE = "EXTRA_DATA_OPERATION_TYPE";
	/**
	 * Keys for the intent extras a caller uses to prefill the form. All are read once in onCreate,
	 * and in this class the values only set the initial view text.
	 */
	public static final String EXTRA_DATA_ID = "EXTRA_DATA_ID";
	public static final String EXTRA_DATA_CHILD_ID = "EXTRA_DATA_CHILD_ID";
	public static final String EXTRA_DATA_NAME = "EXTRA_DATA_NAME";
	public static final String EXTRA_DATA_SEX = "EXTRA_DATA_SEX";
	public static final String EXTRA_DATA_BIRTHDAY = "EXTRA_DATA_BIRTHDAY";
	public static final String EXTRA_DATA_WEIGHT = "EXTRA_DATA_WEIGHT";
	public static final String EXTRA_DATA_HEIGHT = "EXTRA_DATA_HEIGHT";
	public static final String EXTRA_DATA_BLOOD_TYPE = "EXTRA_DATA_BLOOD_TYPE";
	public static final String EXTRA_DATA_MEDICAL_HISTORY = "EXTRA_DATA_MEDICAL_HISTORY";
	public static final String EXTRA_DATA_ALLERGIC_HISTORY = "EXTRA_DATA_ALLERGIC_HISTORY";
	public static final String EXTRA_DATA_FAMILY_HISTORY = "EXTRA_DATA_FAMILY_HISTORY";

	/**
	 * Request codes that tell apart the three results coming back from the same
	 * MedicalHistoryActivity, so onActivityResult knows which row to update.
	 */
	public static final int EXTRA_CODE_MEDICAL_HISTORY = 101;
	public static final int EXTRA_CODE_ALLERGIC_HISTORY = 102;
	public static final int EXTRA_CODE_FAMILY_HISTORY = 103;

	/* UI object */
	private TitleBarView mTitleBar;
	private PullToRefreshScrollView mPScrollView;
	private LinearLayoutListItemViewEditText mLLVE_Name;
	private LinearLayoutListItemView mLLV_Sex;
	private LinearLayoutListItemView mLLV_Birthday;
	private LinearLayoutListItemViewEditText mLLVE_Weight;
	private LinearLayoutListItemViewEditText mLLVE_Height;
	private LinearLayoutListItemView mLLV_BloodType;
	private LinearLayoutListItemView mLLV_MedicalHistory;
	private LinearLayoutListItemView mLLV_AllergicHistory;
	private LinearLayoutListItemView mLLV_FamilyHistory;
	private Button mBtn_Save;

	/**
	 * Sex codes sent to the server. mInt_Sex holds the current choice and is set both in initView
	 * and in the sex dialog, so it always matches the text shown in mLLV_Sex.
	 */
	public static final int SEX_WOMAN = 0;
	public static final int SEX_MAN = 1;
	public int mInt_Sex = SEX_WOMAN;
	/**
	 * Operation type 0 means add; any other value means update, which changes the title and makes
	 * commitData call updateChildInfoAsync.
	 */
	public int mInt_OperationType = 0;

	/* Entity */
	private long mLng_Extra_ID;
	private String mStr_Extra_Name;
	private int mInt_Extra_Sex;
	private String mStr_Extra_Birthday;
	private String mStr_Extra_Weight;
	private String mStr_Extra_Height;
	private String mStr_Extra_Blood_Type;
	private String mStr_Extra_MedicalHistory;
	private String mStr_Extra_AllergicHistory;
	private String mStr_Extra_FamilyHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_info);

		// A missing operation type defaults to 0, so the screen opens in add mode.
		mInt_OperationType = getIntent().getIntExtra(EXTRA_DATA_OPERATION_TYPE, 0);
		// Defaults to -1 when no id is passed; the value is only sent by the update call in
		// commitData.
		mLng_Extra_ID = getIntent().getLongExtra(EXTRA_DATA_ID, -1);
		mStr_Extra_Name = getIntent().getStringExtra(EXTRA_DATA_NAME);
		// A missing sex extra gives 0, which initView shows as woman.
		mInt_Extra_Sex = getIntent().getIntExtra(EXTRA_DATA_SEX, 0);
		mStr_Extra_Birthday = getIntent().getStringExtra(EXTRA_DATA_BIRTHDAY);
		mStr_Extra_Weight = getIntent().getStringExtra(EXTRA_DATA_WEIGHT);
		mStr_Extra_Height = getIntent().getStringExtra(EXTRA_DATA_HEIGHT);
		mStr_Extra_Blood_Type = getIntent().getStringExtra(EXTRA_DATA_BLOOD_TYPE);
		mStr_Extra_MedicalHistory = getIntent().getStringExtra(EXTRA_DATA_MEDICAL_HISTORY);
		mStr_Extra_AllergicHistory = getIntent().getStringExtra(EXTRA_DATA_ALLERGIC_HISTORY);
		mStr_Extra_FamilyHistory = getIntent().getStringExtra(EXTRA_DATA_FAMILY_HISTORY);

		// Views must be bound before setListener and initView run, because both dereference the
		// view fields.
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView)findViewById(com.android.chatlib.R.id.mTitleBar);
		mPScrollView = (PullToRefreshScrollView)findViewById(R.id.mPScrollView);
		mLLVE_Name = (LinearLayoutListItemViewEditText)findViewById(R.id.mLLVE_Name);
		mLLV_Sex = (LinearLayoutListItemView)findViewById(R.id.mLLV_Sex);
		mLLV_Birthday = (LinearLayoutListItemView)findViewById(R.id.mLLV_Birthday);
		mLLVE_Weight = (LinearLayoutListItemViewEditText)findViewById(R.id.mLLVE_Weight);
		mLLVE_Height = (LinearLayoutListItemViewEditText)findViewById(R.id.mLLVE_Height);
		mLLV_BloodType = (LinearLayoutListItemView)findViewById(R.id.mLLV_BloodType);
		mLLV_MedicalHistory = (LinearLayoutListItemView)findViewById(R.id.mLLV_MedicalHistory);
		mLLV_AllergicHistory = (LinearLayoutListItemView)findViewById(R.id.mLLV_AllergicHistory);
		mLLV_FamilyHistory = (LinearLayoutListItemView)findViewById(R.id.mLLV_FamilyHistory);
		mBtn_Save = (Button)findViewById(R.id.mBtn_Save);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		// If the AppConfig back-status flag is set, leaving asks for confirmation; otherwise the
		// screen just closes. The system back key in onBackPressed follows the same logic.
		mTitleBar.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance().getBabyInfoBackStatus()) {
					Dialog.Builder builder = new Dialog.Builder(ChildInfoActivity.this);
					builder.setCancelable(true);
					builder.setTitle(getResourceString(R.string.activity_add_baby_info_dialog_title));
					builder.setMessage(getResourceString(R.string.activity_add_baby_info_dialog_content));
					builder.setNegativeButtonTextColor(ChildInfoActivity.this.getResources().getColor(R.color.gray39));
					builder.setPositiveButtonTextColor(ChildInfoActivity.this.getResources().getColor(R.color.blue2));
					builder.setNegativeButton(getResourceString(R.string.activity_add_baby_info_dialog_left_button), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Choosing the negative button clears the flag before finishing, so
							// later exits from this form skip the prompt until the flag is set
							// again.
							dialog.dismiss();
							AppConfig.getInstance().setBabyInfoBackStatus(false);
							ChildInfoActivity.this.finish();
						}
					});
					builder.setPositiveButton(getResourceString(R.string.activity_add_baby_info_dialog_right_button), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The positive button only closes the dialog and keeps the user on the
							// form.
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					ChildInfoActivity.this.finish();
				}
			}
		});

		// Pull-to-refresh is turned off, so the view acts as a plain scroll container for the
		// form.
		mPScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

		mLLV_Sex.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {

			@Override
			public void onLinearLayoutListItemClick(Object object) {
				setSex();
			}
		});

		mLLV_BloodType.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {

			@Override
			public void onLinearLayoutListItemClick(Object object) {
				setBloodType();
			}
		});

		mLLV_Birthday.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {

			@Override
			public void onLinearLayoutListItemClick(Object object) {
				setBirthday();
			}
		});

		mLLV_MedicalHistory.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {

			@Override
			public void onLinearLayoutListItemClick(Object object) {
				// EXTRA_DATA_TYPE tells MedicalHistoryActivity which history it is editing (0
				// medical, 1 allergic, 2 family), and EXTRA_DATA_CONTENT passes the current text
				// so it can be edited instead of typed again.
				HashMap<String, Object> datas = new HashMap<String, Object>();
				datas.put("EXTRA_DATA_TYPE", 0);
				datas.put("EXTRA_DATA_TITLE", getResourceString(R.string.activity_child_medical_history));
				datas.put("EXTRA_DATA_CONTENT", mLLV_MedicalHistory.getRightText().toString());
				IntentUtil.newIntentForResult(ChildInfoActivity.this, MedicalHistoryActivity.class, datas, EXTRA_CODE_MEDICAL_HISTORY);
			}
		});

		mLLV_AllergicHistory.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {

			@Override
			public void onLinearLayoutListItemClick(Object object) {
				HashMap<String, Object> datas = new HashMap<String, Object>();
				datas.put("EXTRA_DATA_TYPE", 1);
				datas.put("EXTRA_DATA_TITLE", getResourceString(R.string.activity_child_allergic_history));
				datas.put("EXTRA_DATA_CONTENT", mLLV_AllergicHistory.getRightText());
				IntentUtil.newIntentForResult(ChildInfoActivity.this, MedicalHistoryActivity.class, datas, EXTRA_CODE_ALLERGIC_HISTORY);
			}
		});

		mLLV_FamilyHistory.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {

			@Override
			public void onLinearLayoutListItemClick(Object object) {
				HashMap<String, Object> datas = new HashMap<String, Object>();
				datas.put("EXTRA_DATA_TYPE", 2);
				datas.put("EXTRA_DATA_TITLE", getResourceString(R.string.activity_child_family_history));
				datas.put("EXTRA_DATA_CONTENT", mLLV_FamilyHistory.getRightText());
				IntentUtil.newIntentForResult(ChildInfoActivity.this, MedicalHistoryActivity.class, datas, EXTRA_CODE_FAMILY_HISTORY);
			}
		});

		mBtn_Save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitData();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Same confirm-before-leaving flow as the title bar's left button: negative clears the
		// flag and finishes, positive dismisses, and an unset flag finishes right away.
		if (AppConfig.getInstance().getBabyInfoBackStatus()) {
			Dialog.Builder builder = new Dialog.Builder(this);
			builder.setCancelable(true);
			builder.setTitle(getResourceString(R.string.activity_add_baby_info_dialog_title));
			builder.setMessage(getResourceString(R.string.activity_add_baby_info_dialog_content));
			builder.setNegativeButtonTextColor(this.getResources().getColor(R.color.gray39));
			builder.setPositiveButtonTextColor(this.getResources().getColor(R.color.blue2));
			builder.setNegativeButton(getResourceString(R.string.activity_add_baby_info_dialog_left_button), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					AppConfig.getInstance().setBabyInfoBackStatus(false);
					ChildInfoActivity.this.finish();
				}
			});
			builder.setPositiveButton(getResourceString(R.string.activity_add_baby_info_dialog_right_button), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			finish();
		}
	}

	@Override
	public void initView() {
		// Swipe-back is turned off, so the back key and the title bar button are the only exits
		// that go through the confirmation check.
		setSwipeBackEnable(false);

		// With operation type 0, the title is "add" text followed by the screen title; with any
		// other value it is "update" text followed by the same title.
		if (mInt_OperationType == 0) {
			mTitleBar.setTitleText(getResourceString(R.string.common_text_add) + getResourceString(R.string.activity_child_info_title));
		} else {
			mTitleBar.setTitleText(getResourceString(R.string.common_text_update) + getResourceString(R.string.activity_child_info_title));
		}

		mLLVE_Weight.getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
		// Null or empty extras become "", so an add-mode form opens with blank fields.
		mLLVE_Name.setEditText(TextUtils.isEmpty(mStr_Extra_Name) ? "" : mStr_Extra_Name);

		// Only 0 maps to woman; any other value, e.g. 1 or 2, shows man and sets mInt_Sex to
		// SEX_MAN.
		if (mInt_Extra_Sex == 0) {
			mInt_Sex = SEX_WOMAN;
			mLLV_Sex.setRightText(getResourceString(R.string.common_text_woman));
		} else {
			mInt_Sex = SEX_MAN;
			mLLV_Sex.setRightText(getResourceString(R.string.common_text_man));
		}

		// The key listener accepts only the digits 0–9, so weight cannot contain a sign, decimal
		// point or space.
		mLLVE_Weight.getEditTextView().setKeyListener(new NumberKeyListener() {

			@Override
			protected char[] getAcceptedChars() {
				return new char[] {
						'1',
						'2',
						'3',
						'4',
						'5',
						'6',
						'7',
						'8',
						'9',
						'0'
				};
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}
		});
		// The length filter caps weight at three characters, so the largest value that can be
		// typed is 999.
		mLLVE_Weight.getEditTextView().setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});

		// Height gets the same digit-only listener and three-character cap as weight.
		mLLVE_Height.getEditTextView().setKeyListener(new NumberKeyListener() {

			@Override
			protected char[] getAcceptedChars() {
				return new char[] {
						'1',
						'2',
						'3',
						'4',
						'5',
						'6',
						'7',
						'8',
						'9',
						'0'
				};
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}
		});
		mLLVE_Height.getEditTextView().setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});

		mLLVE_Height.setEditText(TextUtils.isEmpty(mStr_Extra_Height) ? "" : mStr_Extra_Height);
		// The birthday comes in as ready-made text and is shown as is; setBirthday writes the same
		// year-month-day form.
		mLLV_Birthday.setRightText(TextUtils.isEmpty(mStr_Extra_Birthday) ? "" : mStr_Extra_Birthday);
		mLLVE_Weight.setEditText(TextUtils.isEmpty(mStr_Extra_Weight) ? "" : mStr_Extra_Weight);
		mLLVE_Height.setEditText(TextUtils.isEmpty(mStr_Extra_Height) ? "" : mStr_Extra_Height);
		mLLV_BloodType.setRightText(TextUtils.isEmpty(mStr_Extra_Blood_Type) ? "" : mStr_Extra_Blood_Type);
		mLLV_MedicalHistory.setRightText(TextUtils.isEmpty(mStr_Extra_MedicalHistory) ? "" : mStr_Extra_MedicalHistory);
		mLLV_AllergicHistory.setRightText(TextUtils.isEmpty(mStr_Extra_AllergicHistory) ? "" : mStr_Extra_AllergicHistory);
		mLLV_FamilyHistory.setRightText(TextUtils.isEmpty(mStr_Extra_FamilyHistory) ? "" : mStr_Extra_FamilyHistory);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each history result is applied only when the result is RESULT_OK and carries data. A
		// cancelled edit leaves the row as it was, and unknown request codes go to the base class.
		switch (requestCode) {
		case EXTRA_CODE_MEDICAL_HISTORY:
			if (data != null && resultCode == RESULT_OK) {
				Bundle bunde = data.getExtras();
				// The edited text is stored under the simple class name of MedicalHistoryActivity,
				// so that key must match what the activity puts in its result.
				mLLV_MedicalHistory.setRightText(bunde.getString(MedicalHistoryActivity.class.getSimpleName()));
			}
			break;
		case EXTRA_CODE_ALLERGIC_HISTORY:
			if (data != null && resultCode == RESULT_OK) {
				Bundle bunde = data.getExtras();
				mLLV_AllergicHistory.setRightText(bunde.getString(MedicalHistoryActivity.class.getSimpleName()));
			}
			break;
		case EXTRA_CODE_FAMILY_HISTORY:
			if (data != null && resultCode == RESULT_OK) {
				Bundle bunde = data.getExtras();
				mLLV_FamilyHistory.setRightText(bunde.getString(MedicalHistoryActivity.class.getSimpleName()));
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * 设置性别
	 */
	private void setSex() {

		// The list order fixes the positions handled below: 0 is woman and 1 is man.
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.common_text_woman));
		names.add(getString(R.string.common_text_man));

		showDialog(new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The field and the row text are updated together so that commitData sends the sex
				// that is shown.
				switch (position) {
				case 0:
					mInt_Sex = SEX_WOMAN;
					mLLV_Sex.setRightText(getResourceString(R.string.common_text_woman));
					break;
				case 1:
					mInt_Sex = SEX_MAN;
					mLLV_Sex.setRightText(getResourceString(R.string.common_text_man));
					break;
				}
			}
		}, names);
	}

	/**
	 * 设置血型
	 */
	private void setBloodType() {

		// Positions 0–4 in this list match the switch cases below. Any other position changes
		// nothing, so adding a blood type means adding both a list entry and a case.
		List<String> lists = new ArrayList<String>();
		lists.add(getString(R.string.common_text_blood_type_a));
		lists.add(getString(R.string.common_text_blood_type_b));
		lists.add(getString(R.string.common_text_blood_type_o));
		lists.add(getString(R.string.common_text_blood_type_ab));
		lists.add(getString(R.string.common_text_blood_type_rh));

		showDialog(new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the display text is kept; commitData later reads the blood type back from
				// mLLV_BloodType.
				switch (position) {
				case 0:
					mLLV_BloodType.setRightText(getResourceString(R.string.common_text_blood_type_a));
					break;
				case 1:
					mLLV_BloodType.setRightText(getResourceString(R.string.common_text_blood_type_b));
					break;
				case 2:
					mLLV_BloodType.setRightText(getResourceString(R.string.common_text_blood_type_o));
					break;
				case 3:
					mLLV_BloodType.setRightText(getResourceString(R.string.common_text_blood_type_ab));
					break;
				case 4:
					mLLV_BloodType.setRightText(getResourceString(R.string.common_text_blood_type_rh));
					break;
				}
			}
		}, lists);
	}

	/**
	 * 设置生日
	 */
	private void setBirthday() {
		// The picker always opens on today's date, even when a birthday is already shown.
		Calendar calendar = Calendar.getInstance();

		ChangeBirthdayDialog mChangeBirthDialog = new ChangeBirthdayDialog(this, -1);
		// One is added to the month because Calendar.MONTH counts from 0, so March is passed as 3.
		mChangeBirthDialog.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
		mChangeBirthDialog.show();
		// The listener joins the three strings with hyphens exactly as the dialog gives them. For
		// example, year "2015", month "3" and day "7" become "2015-3-7", with no zero padding
		// added here.
		mChangeBirthDialog.setBirthdayListener(new ChangeBirthdayDialog.OnBirthdayListener() {

			@Override
			public void onClick(String year, String month, String day) {
				mLLV_Birthday.setRightText(new StringBuilder(String.valueOf(year)).append("-").append(month).append("-").append(day).toString());
			}
		});
	}

	/**
	 * 提交
	 */
	private void commitData() {

		// Checks run in order and stop at the first failing field, showing one toast. Name, sex,
		// birthday and weight are required; height, blood type and the three histories may be
		// empty.
		if (TextUtils.isEmpty(mLLVE_Name.getEditContentText())) {
			showToast(getResourceString(R.string.activity_child_name_toast));
		} else if (TextUtils.isEmpty(mLLV_Sex.getRightText())) {
			showToast(getResourceString(R.string.activity_child_sex_toast));
		} else if (TextUtils.isEmpty(mLLV_Birthday.getRightText())) {
			showToast(getResourceString(R.string.activity_child_birthday_toast));
		} else if (TextUtils.isEmpty(mLLVE_Weight.getEditContentText())) {
			showToast(getResourceString(R.string.activity_child_weight_toast));
		} else {
			if (mInt_OperationType == 0) {
				// Add mode sends no id. The callback closes the screen with RESULT_OK only when
				// resultCode is 0.
				AppService.getInstance().addChildInfoAsync(mLLVE_Name.getEditContentText(),
						mInt_Sex,
						mLLV_Birthday.getRightText(),
						mLLVE_Weight.getEditContentText(),
						mLLVE_Height.getEditContentText(),
						mLLV_BloodType.getRightText(),
						mLLV_MedicalHistory.getRightText(),
						mLLV_AllergicHistory.getRightText(),
						mLLV_FamilyHistory.getRightText(), new IAsyncCallback<ApiResult>() {

							@Override
							public void onComplete(ApiResult result) {
								// A null result shows the plain failure text. A non-zero
								// resultCode uses the failure text formatted with the server's
								// resultMsg, and the form stays open either way.
								if (result != null) {
									if (result.resultCode == 0) {
										showToast(getResourceString(R.string.common_text_commit_successfully));
										setResult(RESULT_OK, null);
										finish();
									} else {
										showToast(getResourceString(R.string.common_text_commit_fail, result.resultMsg));
									}
								} else {
									showToast(getResourceString(R.string.common_text_commit_fail));
								}
							}

							@Override
							public void onError(IAsyncCallback.ErrorInfo error) {
								// On error, the message of the underlying error is appended to the
								// failure text after a colon.
								showToast(getResourceString(R.string.common_text_commit_fail) + ":" + error.error.getMessage());
							}
						});
			} else {
				// Update mode sends mLng_Extra_ID first, which is -1 when the caller gave no id.
				// The other values and the callback handling are the same as in add mode.
				AppService.getInstance().updateChildInfoAsync(mLng_Extra_ID,
						mLLVE_Name.getEditContentText(),
						mInt_Sex,
						mLLV_Birthday.getRightText(),
						mLLVE_Weight.getEditContentText(),
						mLLVE_Height.getEditContentText(),
						mLLV_BloodType.getRightText(),
						mLLV_MedicalHistory.getRightText(),
						mLLV_AllergicHistory.getRightText(),
						mLLV_FamilyHistory.getRightText(), new IAsyncCallback<ApiResult>() {

							@Override
							public void onComplete(ApiResult result) {
								if (result != null) {
									// As in add mode, only resultCode 0 counts as success, which
									// sets RESULT_OK so the caller can refresh, and then finishes.
									if (result.resultCode == 0) {
										showToast(getResourceString(R.string.common_text_commit_successfully));
										setResult(RESULT_OK, null);
										finish();
									} else {
										showToast(getResourceString(R.string.common_text_commit_fail, result.resultMsg));
									}
								} else {
									showToast(getResourceString(R.string.common_text_commit_fail));
								}
							}

							@Override
							public void onError(IAsyncCallback.ErrorInfo error) {
								// On error the form stays open with the failure toast, so the user
								// can try again.
								showToast(getResourceString(R.string.common_text_commit_fail) + ":" + error.error.getMessage());
							}
						});
			}
		}
	}
}
