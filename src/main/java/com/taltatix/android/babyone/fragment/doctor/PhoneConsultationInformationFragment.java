/*
 * Shows a child's profile on the doctor's order screens. The childId argument drives one
 * doctorGetChild request, and the first record of the answer fills ten text fields. onCreateView
 * binds the views before initView starts the request, so the fields exist when the callback writes
 * them. A failed server answer shows a toast with the server's message, while a transport error
 * only stops the loading state. textOf turns empty values into the shared not-filled-in text.
 */
package com.taltatix.android.babyone.fragment.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.FragmentBase;
import com.taltatix.android.babyone.model.PhoneConsultationInformationData;
import com.taltatix.babyone.R;

import java.util.List;

/**
 * 宝宝信息Fragment
 * 
 * The info tab of the doctor's order screens (DoctorPhoneConsultationInformationActivity,
 * DoctorOnlineQuestionInformationActivity) when the order names a child: the child's file
 * (name, sex, age, birthday, height, weight, blood type, histories) as doctorGetChild gives it.
 * The host sets the arguments childId, orderId and orderMoney before adding it.
 */
public class PhoneConsultationInformationFragment extends FragmentBase implements
		IFragmentBase, View.OnClickListener {
	/**
	 * The instance newInstance made last; each call makes a fresh one.
	 */
	private static PhoneConsultationInformationFragment mInstance;

	/**
	 * Bound in bindView; all but mTv_Sex are filled through textOf.
	 */
	private TextView mTv_Name, mTv_Sex, mTv_Age, mTv_Birthday, mTv_Height, mTv_Weight,
			mTv_BloodType, mTv_MedicalHistory, mTv_AllergicHistory, mTv_FamilyHistory;

	/**
	 * initialization
	 * 
	 * @return PhoneConsultationInformationFragment instance
	 */
	public static PhoneConsultationInformationFragment newInstance() {
		mInstance = new PhoneConsultationInformationFragment();

		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params on the layout's root are not resolved
		// against container.
		View view = inflater.inflate(
				R.layout.fragment_phone_consultation_information, null);
		bindView(view);
		setListener();
		initView();
		return view;
	}

	@Override
	public void bindView(View view) {
		// The name view's id comes from the chat library's resources; the inflated layout has to
		// carry that id or mTv_Name stays null.
		mTv_Name = (TextView) view.findViewById(com.android.chatlib.R.id.mTv_Name);
		mTv_Sex = (TextView) view.findViewById(R.id.mTv_Sex);
		mTv_Age = (TextView) view.findViewById(R.id.mTv_Age);
		mTv_Birthday = (TextView) view.findViewById(R.id.mTv_Birthday);
		mTv_Height = (TextView) view.findViewById(R.id.mTv_Height);
		mTv_Weight = (TextView) view.findViewById(R.id.mTv_Weight);
		mTv_BloodType = (TextView) view.findViewById(R.id.mTv_BloodType);
		mTv_MedicalHistory = (TextView) view.findViewById(R.id.mTv_MedicalHistory);
		mTv_AllergicHistory = (TextView) view.findViewById(R.id.mTv_AllergicHistory);
		mTv_FamilyHistory = (TextView) view.findViewById(R.id.mTv_FamilyHistory);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initView() {
		// A missing childId defaults to -1, so no request is made.
		requestNet(getArguments().getLong("childId", -1));
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取宝宝信息
	 */
	private void requestNet(long childId) {
		// -1 marks an order without a child; the host shows DoctorEmptyFragment then.
		if (childId == -1) {
			return;
		}

		AppService.getInstance().doctorGetChildAsync(childId,
				new IAsyncCallback<ApiDataResult<List<PhoneConsultationInformationData>>>() {

					@Override
					public void onComplete(ApiDataResult<List<PhoneConsultationInformationData>> result) {
						// Stopped first so the loading state ends on every answer.
						stopLoading();
						if (result == null || result.data == null || result.resultCode != 0) {
							// The toast appears only for a non-null result with a nonzero
							// resultCode; a null result, or null data with code 0, returns
							// silently.
							if (result != null && result.resultCode != 0) {
								showToast(result.resultMsg);
							}
							return;
						}
						// An empty list or a detached fragment leaves the views untouched; only
						// index 0 is read, even when more records come.
						if (result.data.size() == 0 || getActivity() == null) {
							return;
						}
						PhoneConsultationInformationData data = result.data.get(0);
						mTv_Name.setText(textOf(data.name));
						// 0 girl, 1 boy, as the children archive stores it.
						mTv_Sex.setText(getResourceString(data.sex == 1 ? R.string.common_text_man
								: R.string.common_text_woman));
						// Age, height and weight arrive as strings, so any non-empty value is
						// shown exactly as sent.
						mTv_Age.setText(textOf(data.age));
						mTv_Birthday.setText(textOf(data.birthday));
						mTv_Height.setText(textOf(data.height));
						mTv_Weight.setText(textOf(data.weight));
						mTv_BloodType.setText(textOf(data.blood_type));
						mTv_MedicalHistory.setText(textOf(data.medical_history));
						mTv_AllergicHistory.setText(textOf(data.allergic_history));
						mTv_FamilyHistory.setText(textOf(data.family_history));
					}

					@Override
					public void onError(IAsyncCallback.ErrorInfo error) {
						// Transport errors end the loading state without a toast.
						stopLoading();
					}
				});
	}

	/**
	 * An empty field shows as "not filled in".
	 */
	private String textOf(String value) {
		// Null and zero-length values both count as empty.
		return TextUtils.isEmpty(value) ? getResourceString(R.string.fragment_phone_consultation_not_write) : value;
	}
}
