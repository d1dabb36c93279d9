/*
 * Collects a cough questionnaire: a seek bar for the number of days, four radio groups whose
 * chosen option text is kept as a string, and a set of yes/no button pairs. After inflation,
 * bindView, setListener and initView run in that order, so listeners attach to freshly bound
 * widgets and the four option strings start as each group's first option. Each seek-bar release,
 * group change or yes/no toggle calls sendDataChangeNotice. That method compares the controls with
 * their default state in checkDataChange, packs the answers through getData into an ordered map,
 * and broadcasts it locally with fragment index 1.
 */
package com.taltatix.android.babyone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.taltatix.babyone.R;

import java.util.LinkedHashMap;

/**
 * 咳嗽
 */
public class CoughFragment extends FragmentBase implements IFragmentBase,IFragmentBase_GuidingPatients,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Singleton
	 */
	private static CoughFragment mFragment = null;
	/**
	 * Returns one shared instance held in a static field: the first call creates it and later
	 * calls return the same object. Because of this, view fields are reassigned each time
	 * onCreateView runs on that same instance.
	 */
	public static CoughFragment newInstance() {
		if (mFragment == null) {
			mFragment = new CoughFragment();
		}
		return mFragment;
	}

	// RadioButton
	private RadioButton mRBtn_CoughTimeInterval01;
	private RadioButton mRBtn_CoughTimeInterval02;
	private RadioButton mRBtn_CoughTimeInterval03;
	private RadioButton mRBtn_CoughTimeInterval04;
	private RadioButton mRBtn_CoughFeature01;
	private RadioButton mRBtn_CoughFeature02;
	private RadioButton mRBtn_CoughFeature03;
	private RadioButton mRBtn_CoughFeature04;
	private RadioButton mRBtn_CoughAggravatedNight01;
	private RadioButton mRBtn_CoughAggravatedNight02;
	private RadioButton mRBtn_CoughAggravatedNight03;
	private RadioButton mRBtn_CauseCoughYes;
	private RadioButton mRBtn_CauseCoughNo;
	private RadioButton mRBtn_SputumYes;
	private RadioButton mRBtn_SputumNo;
	private RadioButton mRBtn_SputumState01;
	private RadioButton mRBtn_SputumState02;
	private RadioButton mRBtn_SputumState03;
	private RadioButton mRBtn_CoughVomitYes;
	private RadioButton mRBtn_CoughVomitNo;
	private RadioButton mRBtn_ParentAllergyYes;
	private RadioButton mRBtn_ParentAllergyNo;
	private RadioButton mRBtn_BabyEczemaYes;
	private RadioButton mRBtn_BabyEczemaNo;
	private RadioButton mRBtn_BabyAllergyYes;
	private RadioButton mRBtn_BabyAllergyNo;
	private RadioButton mRBtn_RecurrentCoughYes;
	private RadioButton mRBtn_RecurrentCoughNo;
	private RadioButton mRBtn_SnoreYes;
	private RadioButton mRBtn_SnoreNo;
	private RadioButton mRBtn_RunnyNoseYes;
	private RadioButton mRBtn_RunnyNoseNo;
	private RadioButton mRBtn_SpitYes;
	private RadioButton mRBtn_SpitNo;
	private RadioButton mRBtn_ChokingMilkYes;
	private RadioButton mRBtn_ChokingMilkNo;
	// RadioGroup
	private RadioGroup mRG_CoughTimeInterval;
	private RadioGroup mRG_CoughFeature;
	private RadioGroup mRG_CouthAggravated;
	private RadioGroup mRG_SputumState;

	/**
	 * Scratch reference used only inside the radio-group listener to read the checked button's
	 * text.
	 */
	private RadioButton mRadioButton;
	private String mStr_RadioButton;
	/**
	 * These four hold the text of the checked option in their matching radio group. initView seeds
	 * them and the group listener updates them. getData reports them as they are, without
	 * re-reading the groups.
	 */
	private String mStr_CoughTimeInterval;
	private String mStr_CouthAggravated;
	private String mStr_CoughFeature;
	private String mStr_SputumState;

	// XML
	private SeekBar mSBR_Cough;
	private TextView mTv_Cough;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent. The three calls below must keep this order:
		// setListener and initView dereference fields that only bindView assigns.
		View view = inflater.inflate(R.layout.fragment_guiding_patients_cough, null);
		Log.e(CoughFragment.class.getName(), "onCreateView");
		bindView(view);
		setListener();
		initView();
		return view;
	}

	@Override
	public void onDestroyView() {
		Log.e(CoughFragment.class.getName(), "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.e(CoughFragment.class.getName(), "onDestory");
		super.onDestroy();
	}
	@Override
	public void bindView(View view) {
		mSBR_Cough = (SeekBar) view.findViewById(R.id.mSBR_Cough);
		mTv_Cough = (TextView) view.findViewById(R.id.mTv_Cough);
		mRG_CoughTimeInterval = (RadioGroup) view.findViewById(R.id.mRG_CoughTimeInterval);
		mRBtn_CoughTimeInterval01 = (RadioButton) view.findViewById(R.id.mRBtn_CoughTimeInterval01);
		mRBtn_CoughTimeInterval02 = (RadioButton) view.findViewById(R.id.mRBtn_CoughTimeInterval02);
		mRBtn_CoughTimeInterval03 = (RadioButton) view.findViewById(R.id.mRBtn_CoughTimeInterval03);
		mRBtn_CoughTimeInterval04 = (RadioButton) view.findViewById(R.id.mRBtn_CoughTimeInterval04);
		mRG_CouthAggravated = (RadioGroup) view.findViewById(R.id.mRG_CouthAggravated);
		mRBtn_CoughAggravatedNight01 = (RadioButton) view.findViewById(R.id.mRBtn_CoughAggravatedNight01);
		mRBtn_CoughAggravatedNight02 = (RadioButton) view.findViewById(R.id.mRBtn_CoughAggravatedNight02);
		mRBtn_CoughAggravatedNight03 = (RadioButton) view.findViewById(R.id.mRBtn_CoughAggravatedNight03);
		mRBtn_CauseCoughYes = (RadioButton) view.findViewById(R.id.mRBtn_CauseCoughYes);
		mRBtn_CauseCoughNo = (RadioButton) view.findViewById(R.id.mRBtn_CauseCoughNo);
		mRG_CoughFeature = (RadioGroup) view.findViewById(R.id.mRG_CoughFeature);
		mRBtn_CoughFeature01 = (RadioButton) view.findViewById(R.id.mRBtn_CoughFeature01);
		mRBtn_CoughFeature02 = (RadioButton) view.findViewById(R.id.mRBtn_CoughFeature02);
		mRBtn_CoughFeature03 = (RadioButton) view.findViewById(R.id.mRBtn_CoughFeature03);
		mRBtn_CoughFeature04 = (RadioButton) view.findViewById(R.id.mRBtn_CoughFeature04);
		mRBtn_SputumYes = (RadioButton) view.findViewById(R.id.mRBtn_SputumYes);
		mRBtn_SputumNo = (RadioButton) view.findViewById(R.id.mRBtn_SputumNo);
		mRG_SputumState = (RadioGroup) view.findViewById(R.id.mRG_SputumState);
		mRBtn_SputumState01 = (RadioButton) view.findViewById(R.id.mRBtn_SputumState01);
		mRBtn_SputumState02 = (RadioButton) view.findViewById(R.id.mRBtn_SputumState02);
		mRBtn_SputumState03 = (RadioButton) view.findViewById(R.id.mRBtn_SputumState03);
		mRBtn_CoughVomitYes = (RadioButton) view.findViewById(R.id.mRBtn_CoughVomitYes);
		mRBtn_CoughVomitNo = (RadioButton) view.findViewById(R.id.mRBtn_CoughVomitNo);
		mRBtn_ParentAllergyYes = (RadioButton) view.findViewById(R.id.mRBtn_ParentAllergyYes);
		mRBtn_ParentAllergyNo = (RadioButton) view.findViewById(R.id.mRBtn_ParentAllergyNo);
		mRBtn_BabyEczemaYes = (RadioButton) view.findViewById(R.id.mRBtn_BabyEczemaYes);
		mRBtn_BabyEczemaNo = (RadioButton) view.findViewById(R.id.mRBtn_BabyEczemaNo);
		mRBtn_BabyAllergyYes = (RadioButton) view.findViewById(R.id.mRBtn_BabyAllergyYes);
		mRBtn_BabyAllergyNo = (RadioButton) view.findViewById(R.id.mRBtn_BabyAllergyNo);
		mRBtn_RecurrentCoughYes = (RadioButton) view.findViewById(R.id.mRBtn_RecurrentCoughYes);
		mRBtn_RecurrentCoughNo = (RadioButton) view.findViewById(R.id.mRBtn_RecurrentCoughNo);
		mRBtn_SnoreYes = (RadioButton) view.findViewById(R.id.mRBtn_SnoreYes);
		mRBtn_SnoreNo = (RadioButton) view.findViewById(R.id.mRBtn_SnoreNo);
		mRBtn_RunnyNoseYes = (RadioButton) view.findViewById(R.id.mRBtn_RunnyNoseYes);
		mRBtn_RunnyNoseNo = (RadioButton) view.findViewById(R.id.mRBtn_RunnyNoseNo);
		mRBtn_SpitYes = (RadioButton) view.findViewById(R.id.mRBtn_SpitYes);
		mRBtn_SpitNo = (RadioButton) view.findViewById(R.id.mRBtn_SpitNo);
		mRBtn_ChokingMilkYes = (RadioButton) view.findViewById(R.id.mRBtn_ChokingMilkYes);
		mRBtn_ChokingMilkNo = (RadioButton) view.findViewById(R.id.mRBtn_ChokingMilkNo);
	}

	@Override
	public void setListener() {
		// Seek-bar changes and yes/no toggles go to this fragment's own callbacks. The four
		// multi-option groups share mRadioGroupCheckedChangeListener so their chosen text can be
		// captured.
		mSBR_Cough.setOnSeekBarChangeListener(this);
		mRG_CoughTimeInterval.setOnCheckedChangeListener(mRadioGroupCheckedChangeListener);
		mRG_CouthAggravated.setOnCheckedChangeListener(mRadioGroupCheckedChangeListener);
		mRBtn_CauseCoughYes.setOnCheckedChangeListener(this);
		mRBtn_CauseCoughNo.setOnCheckedChangeListener(this);
		mRG_CoughFeature.setOnCheckedChangeListener(mRadioGroupCheckedChangeListener);
		mRBtn_SputumYes.setOnCheckedChangeListener(this);
		mRBtn_SputumNo.setOnCheckedChangeListener(this);
		mRG_SputumState.setOnCheckedChangeListener(mRadioGroupCheckedChangeListener);
		mRBtn_CoughVomitYes.setOnCheckedChangeListener(this);
		mRBtn_CoughVomitNo.setOnCheckedChangeListener(this);
		mRBtn_ParentAllergyYes.setOnCheckedChangeListener(this);
		mRBtn_ParentAllergyNo.setOnCheckedChangeListener(this);
		mRBtn_BabyEczemaYes.setOnCheckedChangeListener(this);
		mRBtn_BabyEczemaNo.setOnCheckedChangeListener(this);
		mRBtn_BabyAllergyYes.setOnCheckedChangeListener(this);
		mRBtn_BabyAllergyNo.setOnCheckedChangeListener(this);
		mRBtn_RecurrentCoughYes.setOnCheckedChangeListener(this);
		mRBtn_RecurrentCoughNo.setOnCheckedChangeListener(this);
		mRBtn_SnoreYes.setOnCheckedChangeListener(this);
		mRBtn_SnoreNo.setOnCheckedChangeListener(this);
		mRBtn_RunnyNoseYes.setOnCheckedChangeListener(this);
		mRBtn_RunnyNoseNo.setOnCheckedChangeListener(this);
		mRBtn_SpitYes.setOnCheckedChangeListener(this);
		mRBtn_SpitNo.setOnCheckedChangeListener(this);
		mRBtn_ChokingMilkYes.setOnCheckedChangeListener(this);
		mRBtn_ChokingMilkNo.setOnCheckedChangeListener(this);
	}

	@Override
	public void initView() {
		// A max of 13 gives progress 0..13, which onProgressChanged shows as 1..14 days; for
		// example, progress 4 displays 5.
		mSBR_Cough.setMax(13);
		// Seeds each string with the first option's text. This matches checkDataChange, which
		// treats the first option of each group as the untouched state.
		mStr_CoughTimeInterval = mRBtn_CoughTimeInterval01.getText().toString();
		mStr_CouthAggravated = mRBtn_CoughAggravatedNight01.getText().toString();
		mStr_CoughFeature = mRBtn_CoughFeature01.getText().toString();
		mStr_SputumState = mRBtn_SputumState01.getText().toString();
	}

	/**
	 * Matches the firing group by id and stores the checked button's text in that group's string.
	 * The button is looked up through the activity's view tree, not this fragment's view. The
	 * getActivity() guard skips both the lookup and the broadcast while the fragment is detached.
	 */
	private RadioGroup.OnCheckedChangeListener mRadioGroupCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (getActivity() != null) {
				if (group.getId() == mRG_CoughTimeInterval.getId()) {
					mRadioButton = (RadioButton) getActivity().findViewById(checkedId);
					mStr_CoughTimeInterval = mRadioButton.getText().toString();
				}
				if (group.getId() == mRG_CouthAggravated.getId()) {
					mRadioButton = (RadioButton) getActivity().findViewById(checkedId);
					mStr_CouthAggravated = mRadioButton.getText().toString();
				}
				if (group.getId() == mRG_CoughFeature.getId()) {
					mRadioButton = (RadioButton) getActivity().findViewById(checkedId);
					mStr_CoughFeature = mRadioButton.getText().toString();
				}
				if (group.getId() == mRG_SputumState.getId()) {
					mRadioButton = (RadioButton) getActivity().findViewById(checkedId);
					mStr_SputumState = mRadioButton.getText().toString();
				}
				// Sent once per group change, after whichever string matched has been updated, so
				// getData sees the new text.
				sendDataChangeNotice();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only this callback rewrites mTv_Cough, and getData reports that label text as the day
		// count. Until the bar first moves, the label keeps whatever text the layout gave it.
		mTv_Cough.setText(getResourceString(R.string.common_text_days_value, String.valueOf(progress + 1)));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Broadcasting only when the drag ends, and not in onProgressChanged, avoids one notice
		// per intermediate step.
		sendDataChangeNotice();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Shared by every yes/no button, and isChecked is ignored. A button losing its check also
		// triggers a notice, not only the one gaining it.
		sendDataChangeNotice();
	}

	@Override
	public boolean checkDataChange() {
		// Returns true as soon as any control differs from its default. The defaults are progress
		// 0, the first option in each of the four groups, and No in every yes/no pair. For
		// example, sliding the bar to progress 2 with everything else untouched gives true.
		// Checking a Yes button unchecks its No only if the pair shares a group; otherwise the No
		// stays checked and this test still sees the default.
		if (mSBR_Cough.getProgress() != 0 || !mRBtn_CoughTimeInterval01.isChecked() || !mRBtn_CoughAggravatedNight01.isChecked() || !mRBtn_CauseCoughNo.isChecked()
				|| !mRBtn_CoughFeature01.isChecked() || !mRBtn_SputumNo.isChecked() || !mRBtn_SputumState01.isChecked() || !mRBtn_CoughVomitNo.isChecked()
				|| !mRBtn_ParentAllergyNo.isChecked() || !mRBtn_BabyEczemaNo.isChecked() || !mRBtn_BabyAllergyNo.isChecked() || !mRBtn_RecurrentCoughNo.isChecked()
				|| !mRBtn_SnoreNo.isChecked() || !mRBtn_RunnyNoseNo.isChecked() || !mRBtn_SpitNo.isChecked() || !mRBtn_ChokingMilkNo.isChecked()){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void sendDataChangeNotice() {
		// The status is computed before the map is built. getData calls checkDataChange again for
		// its Label_Cough entry, so both values reflect the same control state.
		boolean bolStatus = checkDataChange();
		// The inherited mSerializableMap is refilled on every notice, so the broadcast carries
		// only the latest answers.
		mSerializableMap.setMap(getData());
		Intent intent = new Intent();
		intent.putExtra("DATA_CHANGE_STATUS", bolStatus);
		// Index 1 identifies this fragment to the receiver of the shared guiding-patients action,
		// alongside the change flag and the answer map.
		intent.putExtra("FragmentIndex", 1);
		intent.putExtra("FragmentDataMap", mSerializableMap);
		intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.FragmentBase_GuidingPatients");
		// Dispatched through BroadcastUtil's local broadcast instance with sendBroadcastSync, not
		// sent system-wide.
		BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
	}

	@Override
	public LinkedHashMap<String, Object> getData() {
		// A LinkedHashMap keeps insertion order, so the receiver sees Label_Cough first and the
		// answers in the order they are put below.
		LinkedHashMap<String, Object> mapOut = new LinkedHashMap<String, Object>();
		// value_02 is reported when a pair's Yes button is checked; otherwise value_03 is
		// reported. A pair with neither button checked therefore also reads as value_03.
		String value_02 =  "是";
		String value_03 = "否";
		// A numeric flag, 1 when any control differs from its default and 0 otherwise, stored
		// under a fixed key.
		mapOut.put("Label_Cough", checkDataChange() ? 1 : 0);
		// Keys for the answers come from string resources, so the map's keys follow the app's
		// current locale while the yes/no values are fixed strings.
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_coughdays), mTv_Cough.getText().toString());
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_coughtimeinterval), mStr_CoughTimeInterval);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_coughaggravated), mStr_CouthAggravated);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_causecough), mRBtn_CauseCoughYes.isChecked() ? value_02 : value_03);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_coughfeature), mStr_CoughFeature);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_sputum), mRBtn_SputumYes.isChecked() ? value_02 : value_03);
		// The sputum-state text is reported even when the sputum answer is No, because nothing
		// here ties the two together.
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_sputumstate), mStr_SputumState);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_coughvomit), mRBtn_CoughVomitYes.isChecked() ? value_02 : value_03);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_parentallergy), mRBtn_ParentAllergyYes.isChecked() ? value_02 : value_03);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_babyeczema), mRBtn_BabyEczemaYes.isChecked() ? value_02 : value_03);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_babyallergy), mRBtn_BabyAllergyYes.isChecked() ? value_02 : value_03);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_recurrentcough), mRBtn_RecurrentCoughYes.isChecked() ? value_02 : value_03);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_snore), mRBtn_SnoreYes.isChecked() ? value_02 : value_03);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_runnynose), mRBtn_RunnyNoseYes.isChecked() ? value_02 : value_03);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_spit), mRBtn_SpitYes.isChecked() ? value_02 : value_03);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_chokingmilk), mRBtn_ChokingMilkYes.isChecked() ? value_02 : value_03);
		return mapOut;
	}
}
