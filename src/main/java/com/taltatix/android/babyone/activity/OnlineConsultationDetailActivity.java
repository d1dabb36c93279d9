/*
 * Shows the detail screen for one online consultation order, built only from Intent extras: order
 * id, guiding-patient id, status code, price, date, baby name, mobile and a serialized doctor.
 * onCreate reads the extras into the public fields, then calls bindView, setListener and initView
 * in that order, and the click listeners later read the same fields. The status code picks the
 * status label and what the single action button does: cancel the order, fetch the doctor id and
 * open a chat, write a comment, or send the mind. A successful cancel, or a matching result from a
 * launched screen, finishes this screen with a result holding a new status and the order id.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.chatlib.helper.alibaichuan.IMCoreHelper;
import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.model.User;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.RoundImageView;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.QuickQuestionListInfoFragment;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.GetOnlineConsultationStatus;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 在线咨询详情
 */
public class OnlineConsultationDetailActivity extends ActivityBase implements IActivityBase {
	public static final String EXTRA_DATA_ORDER_ID = "EXTRA_DATA_ORDER_ID";
	public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";
	public static final String EXTRA_DATA_GUIDING_PATIENT_ID = "EXTRA_DATA_GUIDING_PATIENT_ID";
	public static final String EXTRA_DATA_STATUS = "EXTRA_DATA_STATUS";// 需要重新支付的问题的status为0

	public static final String EXTRA_DATA_PRICE = "EXTRA_DATA_PRICE";
	public static final String EXTRA_DATA_DATE = "EXTRA_DATA_DATE";
	public static final String EXTRA_DATA_BABY_NAME = "EXTRA_DATA_BABY_NAME";
	public static final String EXTRA_DATA_MOBILE = "EXTRA_DATA_MOBILE";

	private TitleBarView mTitleBar;
	private TextView mTv_Status;
	private RoundImageView mRIV_Client_Avatar;
	private RoundImageView mRIV_Doctor_Avatar;
	private LinearLayoutListItemView mLLV_Detail;
	private RelativeLayout mRL_Doctor;
	private TextView mTv_Hospital;
	private TextView mTv_Client_Name;
	private TextView mTv_Doctor_Name;
	private TextView mTv_Doctor_Name2;
	private ImageView mIv_Doctor_Arrow;
	private TextView mTv_Department;
	private TextView mTv_Price;
	private TextView mTv_Date;
	private TextView mTv_Baby_Name;
	private TextView mTv_Mobile;
	private Button mBtn_PaymentOrComment;

	public long mLong_Extra_OrderID;// 订单号
	public long mLong_Extra_GuidingPatientID;
	public int mInt_Extra_Status;
	public String mStr_Extra_Price;
	public String mStr_Extra_Date;
	public String mStr_Extra_Baby_Name;
	public String mStr_Extra_Mobile;
	public DoctorInfo mDoctorInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_quick_question_detail);

		// Missing ids default to -1L. The order id is passed as-is to the cancel and status
		// requests, so -1 would be sent if the caller left it out.
		mLong_Extra_OrderID = getIntent().getLongExtra(EXTRA_DATA_ORDER_ID, -1L);
		// Only a value above 0 counts as present. The detail-row click uses it to choose between
		// the guiding-patient screen and the consultation screen.
		mLong_Extra_GuidingPatientID = getIntent().getLongExtra(EXTRA_DATA_GUIDING_PATIENT_ID, -1L);
		// A missing status gives -1, which matches no branch in initView or in the button click
		// handler. The status text and button then keep whatever the layout defines.
		mInt_Extra_Status = getIntent().getIntExtra(EXTRA_DATA_STATUS, -1);

		mStr_Extra_Price = getIntent().getStringExtra(EXTRA_DATA_PRICE);
		mStr_Extra_Date = getIntent().getStringExtra(EXTRA_DATA_DATE);
		mStr_Extra_Baby_Name = getIntent().getStringExtra(EXTRA_DATA_BABY_NAME);
		mStr_Extra_Mobile = getIntent().getStringExtra(EXTRA_DATA_MOBILE);
		// The doctor may be null. Every use checks for null, and the display and row-click paths
		// also treat id -1L as "no doctor".
		mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR);
		// bindView must run first, because setListener and initView dereference the view fields it
		// fills.
		bindView();
		setListener();
		initView();
	}

	/**
	 * 绑定UI资源
	 */
	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mTv_Status = (TextView) findViewById(R.id.mTv_Status);
		mRIV_Client_Avatar = (RoundImageView) findViewById(R.id.mRIV_Client_Avatar);
		mRIV_Doctor_Avatar = (RoundImageView) findViewById(R.id.mRIV_Doctor_Avatar);
		mLLV_Detail = (LinearLayoutListItemView) findViewById(R.id.mLLV_Detail);
		mRL_Doctor = (RelativeLayout) findViewById(R.id.mRL_Doctor);
		mTv_Hospital = (TextView) findViewById(R.id.mTv_Hospital);
		mTv_Client_Name = (TextView) findViewById(R.id.mTv_Client_Name);
		mTv_Doctor_Name = (TextView) findViewById(R.id.mTv_Doctor_Name);
		mTv_Doctor_Name2 = (TextView) findViewById(R.id.mTv_Doctor_Name2);
		mIv_Doctor_Arrow = (ImageView) findViewById(R.id.mIv_Doctor_Arrow);
		mTv_Department = (TextView) findViewById(R.id.mTv_Department);
		mTv_Price = (TextView) findViewById(R.id.mTv_Price);
		mTv_Date = (TextView) findViewById(R.id.mTv_Date);
		mTv_Baby_Name = (TextView) findViewById(R.id.mTv_Baby_Name);
		mTv_Mobile = (TextView) findViewById(R.id.mTv_Mobile);
		mBtn_PaymentOrComment = (Button) findViewById(R.id.mBtn_PaymentOrComment);
	}

	/**
	 * 设置监听
	 */
	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);

		mRL_Doctor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Uses the same check as initView, so the doctor row opens the detail screen only
				// when the arrow was shown.
				if (mDoctorInfo != null && mDoctorInfo.id != -1L) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(EXTRA_DATA_DOCTOR, mDoctorInfo);
					IntentUtil.newIntent(OnlineConsultationDetailActivity.this, DoctorDetailInfoActivity.class, map);
				}
			}
		});

		mBtn_PaymentOrComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// 点击后取消订单
				if (TextUtils.equals(mBtn_PaymentOrComment.getText(), getResourceString(com.android.chatlib.R.string.common_text_cancel))) {
					// Cancelling is keyed on the button's current text, not on the status.
					// initView sets the cancel text for statuses 0, 3, 4 and 5, while the checks
					// below need 6, 8 or 9, so in practice a click triggers one action.
					cancelOrder();// 取消订单
				}
				// 进入会话
				if (mInt_Extra_Status == 6) {
					if (mDoctorInfo != null) {
						// Status 6 first asks the server for the consultation status, because the
						// chat target's uid comes from that response's doctor_id rather than from
						// mDoctorInfo.
						getOnlineConsultationStatus();
					}
				}
				// 评论
				if (mInt_Extra_Status == 8) {
					if (mDoctorInfo != null) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put(EXTRA_DATA_ORDER_ID, mLong_Extra_OrderID);
						hashMap.put("EXTRA_DATA_DOCTOR_INFO", mDoctorInfo);
						// Uses request code 11028. onActivityResult below has no case for it, so a
						// result with that code arriving here goes to the superclass.
						IntentUtil.newIntentForResult(QuickQuestionListInfoFragment.newInstance(), DoctorCommentsActivity.class, hashMap, 11028);
					}
				}
				// 赠送心意
				if (mInt_Extra_Status == 9) {
					if (mDoctorInfo != null) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put(EXTRA_DATA_ORDER_ID, mLong_Extra_OrderID);
						hashMap.put("EXTRA_DATA_DOCTOR_INFO", mDoctorInfo);
						// Uses request code 11027. When onActivityResult here sees RESULT_OK for
						// that code, it reports status 10 to the caller.
						IntentUtil.newIntentForResult(QuickQuestionListInfoFragment.newInstance(), DoctorSendTheMindActivity.class, hashMap, 11027);
					}
				}
			}
		});

		mLLV_Detail.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {

			@Override
			public void onLinearLayoutListItemClick(Object paramObject) {
				// Both branches pass only the order id. A guiding-patient id above 0 opens the
				// guiding-patient detail; anything else, including the -1 default, opens the
				// consultation detail.
				HashMap<String, Object> map = new HashMap<String, Object>();
				// 有导诊ID进入导诊详情, 否则进入咨询详情
				if (mLong_Extra_GuidingPatientID > 0L) {
					map.put(EXTRA_DATA_ORDER_ID, mLong_Extra_OrderID);
					IntentUtil.newIntent(OnlineConsultationDetailActivity.this, GuidingPatientDetailActivity.class, map);
				} else {
					map.put(EXTRA_DATA_ORDER_ID, mLong_Extra_OrderID);
					IntentUtil.newIntent(OnlineConsultationDetailActivity.this, ConsultationInfoDetailActivity.class, map);
				}
			}
		});
	}

	/**
	 * 给UI赋值或初始化资源
	 */
	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_quick_question_detail_title));

		// When there is no current user, the client avatar and name keep their layout values.
		LoginUser loginUser = AppService.getInstance().getCurrentUser();
		if (loginUser != null) {
			mRIV_Client_Avatar.setImage(loginUser.avatar);
			mTv_Client_Name.setText(loginUser.username);
		}

		// The avatar and arrow are hidden first and shown again only for a valid doctor. Hospital,
		// name and department text are left untouched when there is no doctor.
		mRIV_Doctor_Avatar.setVisibility(View.GONE);
		mIv_Doctor_Arrow.setVisibility(View.GONE);
		if (mDoctorInfo != null && mDoctorInfo.id != -1L) {
			mRIV_Doctor_Avatar.setVisibility(View.VISIBLE);
			mRIV_Doctor_Avatar.setImage(mDoctorInfo.avatar);
			// TextUtils.isEmpty is true for null as well as "", so a missing field shows as empty
			// text instead of "null".
			mTv_Hospital.setText(TextUtils.isEmpty(mDoctorInfo.hospital_name) ? "" : mDoctorInfo.hospital_name);
			mTv_Doctor_Name.setText(TextUtils.isEmpty(mDoctorInfo.name) ? "" : mDoctorInfo.name);
			mTv_Doctor_Name2.setText(TextUtils.isEmpty(mDoctorInfo.name) ? "" : mDoctorInfo.name);
			mTv_Department.setText(TextUtils.isEmpty(mDoctorInfo.department_name) ? "" : mDoctorInfo.department_name);
			mIv_Doctor_Arrow.setVisibility(View.VISIBLE);
        }
		// The string extras are null when the caller did not supply them, and this check turns
		// that into empty text.
		mTv_Price.setText(TextUtils.isEmpty(mStr_Extra_Price) ? "" : mStr_Extra_Price);
		mTv_Date.setText(TextUtils.isEmpty(mStr_Extra_Date) ? "" : mStr_Extra_Date);
		mTv_Baby_Name.setText(TextUtils.isEmpty(mStr_Extra_Baby_Name) ? "" : mStr_Extra_Baby_Name);
		mTv_Mobile.setText(TextUtils.isEmpty(mStr_Extra_Mobile) ? "" : mStr_Extra_Mobile);

		// 等待付款
		if (mInt_Extra_Status == 0) {
			// Each label is the common order-status prefix followed by the per-status string. For
			// example, status 0 shows the prefix plus the status_0 text, with the button reading
			// cancel.
			mTv_Status.setText(getResourceString(R.string.activity_quick_question_detail_order_status) + getResourceString(R.string.activity_online_question_list_status_0));
			mBtn_PaymentOrComment.setText(getResourceString(com.android.chatlib.R.string.common_text_cancel));
			mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
		}
		else if (mInt_Extra_Status == 1) {// 核对支付结果
			mTv_Status.setText(getResourceString(R.string.activity_quick_question_detail_order_status) + getResourceString(R.string.activity_online_question_list_status_1));
			mBtn_PaymentOrComment.setVisibility(View.GONE);
		}
		else if (mInt_Extra_Status == 2) {// 已经取消
			mTv_Status.setText(getResourceString(R.string.activity_quick_question_detail_order_status) + getResourceString(R.string.activity_online_question_list_status_2));
			mBtn_PaymentOrComment.setVisibility(View.GONE);
		}
		else if (mInt_Extra_Status == 3) {
			mTv_Status.setText(getResourceString(R.string.activity_quick_question_detail_order_status) + getResourceString(R.string.activity_online_question_list_status_3));
			mBtn_PaymentOrComment.setText(getResourceString(com.android.chatlib.R.string.common_text_cancel));
			mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
		}
		else if (mInt_Extra_Status == 4) {
			// Unlike every other branch, status 4 shows its status string without the order-status
			// prefix.
			mTv_Status.setText(getResourceString(R.string.activity_online_question_list_status_4));
			mBtn_PaymentOrComment.setText(getResourceString(com.android.chatlib.R.string.common_text_cancel));
			mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
		}
		else if (mInt_Extra_Status == 5) {
			mTv_Status.setText(getResourceString(R.string.activity_quick_question_detail_order_status) + getResourceString(R.string.activity_online_question_list_status_5));
			mBtn_PaymentOrComment.setText(getResourceString(com.android.chatlib.R.string.common_text_cancel));
			mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
		}
		else if (mInt_Extra_Status == 6) {
			mTv_Status.setText(getResourceString(R.string.activity_quick_question_detail_order_status) + getResourceString(R.string.activity_online_question_list_status_6));
			mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
			// For status 6 the button text asks to consult the doctor, and the click handler turns
			// it into the status request and chat launch.
			mBtn_PaymentOrComment.setText(getResourceString(R.string.activity_online_consultation_doctor));

		}
		else if (mInt_Extra_Status == 7) {
			mTv_Status.setText(getResourceString(R.string.activity_quick_question_detail_order_status) + getResourceString(R.string.activity_online_question_list_status_7));
			mBtn_PaymentOrComment.setVisibility(View.GONE);
		}
		else if (mInt_Extra_Status == 8) {// 评论
			mTv_Status.setText(getResourceString(R.string.activity_quick_question_detail_order_status) + getResourceString(R.string.activity_online_question_list_status_8));
			mBtn_PaymentOrComment.setText(getResourceString(R.string.activity_quick_question_detail_comment));
			mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
		}
		else if (mInt_Extra_Status == 9) {// 赠送心意
			mTv_Status.setText(getResourceString(R.string.activity_quick_question_detail_order_status) + getResourceString(R.string.activity_online_question_list_status_9));
			mBtn_PaymentOrComment.setText(getResourceString(R.string.activity_quick_question_detail_send_mind));
			mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
		} else if (mInt_Extra_Status == 10) {
			// Statuses outside 0 to 10 fall through every branch and leave the status text and
			// button as the layout sets them.
			mTv_Status.setText(getResourceString(R.string.activity_quick_question_detail_order_status) + getResourceString(R.string.activity_online_question_list_status_10));
			mBtn_PaymentOrComment.setVisibility(View.GONE);
		}
	}

	//////////////////////////////////////////////////////////
	// onActivityResult
	//////////////////////////////////////////////////////////
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each handled code reports a fixed new status together with the order id, then finishes:
		// 11019 gives 2, the same as a direct cancel; 11020 gives 9; 11027 gives 10. A result
		// other than RESULT_OK for these codes is ignored, and the screen stays open.
		switch (requestCode) {
		case 11019:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DATA_STATUS, 2);
				intent.putExtra(EXTRA_DATA_ORDER_ID, mLong_Extra_OrderID);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case 11020:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DATA_STATUS, 9);
				intent.putExtra(EXTRA_DATA_ORDER_ID, mLong_Extra_OrderID);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case 11027:// 赠送心意
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DATA_STATUS, 10);
				intent.putExtra(EXTRA_DATA_ORDER_ID, mLong_Extra_OrderID);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			// Any other request code, including 11028 from the comment screen, is handed to the
			// superclass unchanged.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	// ////////////////////////////////////////////////////////////
	// functions
	// ////////////////////////////////////////////////////////////

	/**
	 * 取消在线咨询订单
	 */
	private void cancelOrder() {
		// Server resultCode 0 means success. On success the screen reports status 2 with the order
		// id, which is the same payload as the 11019 case, so the caller can handle both alike.
		AppService.getInstance().cancelOnlineConsultationAsync(mLong_Extra_OrderID, new IAsyncCallback<ApiResult>() {

			@Override
			public void onComplete(ApiResult paramObject) {
				if (paramObject != null) {
					if (paramObject.resultCode == 0) {
						showToast(getResourceString(R.string.common_text_cancel_succssed));

						Intent intent = new Intent();
						intent.putExtra(EXTRA_DATA_STATUS, 2);
						intent.putExtra(EXTRA_DATA_ORDER_ID, mLong_Extra_OrderID);
						setResult(RESULT_OK, intent);
						finish();
					}
					else {
						// A nonzero resultCode is shown by filling the server's resultMsg into the
						// failure format string.
						showToast(getResourceString(R.string.common_text_cancel_fail_param, paramObject.resultMsg));
                    }
				}
				else {
					// A null result uses the same format string with no argument supplied.
					showToast(getResourceString(R.string.common_text_cancel_fail_param));
                }
			}

			@Override
			public void onError(IAsyncCallback.ErrorInfo paramException) {
				// Transport or parse failures show the message of the exception wrapped in the
				// ErrorInfo.
				showToast(getResourceString(R.string.common_text_cancel_fail_param, paramException.error.getMessage()));
			}
		});
	}

	private void getOnlineConsultationStatus() {
		// The order id is sent as its decimal string; for example, 12345L becomes "12345".
		AppService.getInstance().getOnlineConsultationStatusAsync(String.valueOf(mLong_Extra_OrderID), new IAsyncCallback<ApiDataResult<GetOnlineConsultationStatus>>() {

			@Override
			public void onComplete(ApiDataResult<GetOnlineConsultationStatus> paramOBJ) {
				if (paramOBJ != null) {
					if (paramOBJ.resultCode != 0) {
						// A nonzero resultCode shows the server message as-is. A null result shows
						// nothing and starts no chat.
						showToast(paramOBJ.resultMsg);
					}
					else {
						User receiverUser = new User();
						// The receiver gets only the doctor's uid from the response; its name and
						// avatar are set to empty strings. The chat helper is looked up by the
						// current user's uid as a string.
						receiverUser.uid = paramOBJ.data.doctor_id;
						receiverUser.username = "";// 名字
						receiverUser.avatar = "";// 头像
						IMCoreHelper.getInstance(
								String.valueOf(AppService.getInstance().getCurrentUser().uid))
								.startChattingActivity(OnlineConsultationDetailActivity.this, AppService.getInstance().getCurrentUser(), receiverUser);
					}
				}
			}

			@Override
			public void onError(IAsyncCallback.ErrorInfo paramException) {
				// Shows the raw exception message without a prefix, unlike the cancel failure
				// path.
				showToast(paramException.error.getMessage());
			}
		});
	}
}
