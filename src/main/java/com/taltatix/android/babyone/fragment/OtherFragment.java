/*
 * Collects the "other" symptom page of the guided consultation: free-text symptom, a 1 to 30 day
 * duration bar, and a question. Any text edit or bar release calls sendDataChangeNotice. That
 * method computes the changed flag, stores getData in the shared mSerializableMap and sends a
 * local broadcast tagged with page index 5. The interface field mSerializableMap is static, so all
 * guiding pages write into one map.
 */
package com.taltatix.android.babyone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.taltatix.babyone.R;

import java.util.LinkedHashMap;

/**
 * 急速引导 - 其他
 */
public class OtherFragment extends FragmentBase implements IFragmentBase, IFragmentBase_GuidingPatients, SeekBar.OnSeekBarChangeListener {

	private EditText mEdt_Other;            //其他症状
	private SeekBar mSBR_OtherDays;         //持续天数
	private TextView mTv_OtherDays;
	private EditText mEdt_OtherQuestion;    //想咨询的问题

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guiding_patients_other, null);
		bindView(view);
		setListener();
		initView();
		return view;
	}

	@Override
	public void bindView(View view) {
		mEdt_Other = (EditText) view.findViewById(R.id.mEdt_Other);
		mSBR_OtherDays = (SeekBar) view.findViewById(R.id.mSBR_OtherDays);
		mTv_OtherDays = (TextView) view.findViewById(R.id.mTv_OtherDays);
		mEdt_OtherQuestion = (EditText) view.findViewById(R.id.mEdt_OtherQuestion);
	}

	@Override
	public void setListener() {
		mSBR_OtherDays.setOnSeekBarChangeListener(this);
		mEdt_Other.addTextChangedListener(new EditChangedListener());
		mEdt_OtherQuestion.addTextChangedListener(new EditChangedListener());
	}

	@Override
	public void initView() {
		// 1~30天
		mSBR_OtherDays.setMax(29);
		mTv_OtherDays.setText(getResourceString(R.string.common_text_days_value, String.valueOf(1)));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the label changes while dragging. The notice is sent once, on release.
		mTv_OtherDays.setText(getResourceString(R.string.common_text_days_value, String.valueOf(progress + 1)));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		sendDataChangeNotice();
	}

	public class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Sent after every text change, so each keystroke produces a broadcast.
			sendDataChangeNotice();
		}
	}

	@Override
	public boolean checkDataChange() {
		// Any non-empty text counts as a change, whitespace included. Progress 0 (1 day) is the
		// start value, so any other day counts.
		return !mEdt_Other.getText().toString().equals("") ||
				!mEdt_OtherQuestion.getText().toString().equals("") ||
				mSBR_OtherDays.getProgress() != 0;
	}

	@Override
	public void sendDataChangeNotice() {
		boolean bolStatus = checkDataChange();
		// The shared map is overwritten with this page's data, replacing whatever the previous
		// page put there.
		mSerializableMap.setMap(getData());
		Intent intent = new Intent();
		intent.putExtra("DATA_CHANGE_STATUS", bolStatus);
		// 5 identifies this page to the receiver of the broadcast.
		intent.putExtra("FragmentIndex", 5);
		intent.putExtra("FragmentDataMap", mSerializableMap);
		intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.FragmentBase_GuidingPatients");
		BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
	}

	@Override
	public LinkedHashMap<String, Object> getData() {
		// A LinkedHashMap keeps insertion order: the flag first, then symptom, days and question.
		LinkedHashMap<String, Object> mapOut = new LinkedHashMap<String, Object>();
		// 1 when checkDataChange is true, else 0. The other keys come from string resources, and
		// the days value is the label text, not the number.
		mapOut.put("Label_Other", checkDataChange() ? 1 : 0);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_other), mEdt_Other.getText().toString());
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_otherdays), mTv_OtherDays.getText().toString());
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_otherquestion), mEdt_OtherQuestion.getText().toString());
		return mapOut;
	}
}
