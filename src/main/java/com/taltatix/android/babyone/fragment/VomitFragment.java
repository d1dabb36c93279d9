/*
 * Collects a set of vomiting-related answers from two seek bars, four radio buttons and fourteen
 * check boxes, and reports every change to a local broadcast receiver. onCreateView binds the
 * views, attaches this class as their listener, then sets the seek-bar ranges. Each check change,
 * or the end of a seek-bar drag, calls sendDataChangeNotice. That call works out whether any
 * control differs from its default, rebuilds the answer map through getData, stores it in the
 * inherited mSerializableMap and broadcasts it tagged with fragment index 2.
 */
package com.taltatix.android.babyone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.taltatix.babyone.R;

import java.util.LinkedHashMap;

public class VomitFragment extends FragmentBase implements IFragmentBase, IFragmentBase_GuidingPatients,CompoundButton.OnCheckedChangeListener ,View.OnClickListener,SeekBar.OnSeekBarChangeListener{

    /**
     * One instance is shared for the whole process, so its view fields always point at the views
     * from the most recent onCreateView.
     */
    private static VomitFragment mFragment=null;
    
    private CheckBox mChk_Vomit01,mChk_Vomit02,mChk_Vomit03,mChk_Vomit04,mChk_Vomit05,
    	mChk_VomitSymptom01,mChk_VomitSymptom02,mChk_VomitSymptom03,mChk_VomitSymptom04,
    	mChk_VomitMedicalHistory01,mChk_VomitMedicalHistory02,mChk_VomitMedicalHistory03,
    	mChk_VomitMedicalHistory04,mChk_VomitMedicalHistory05;
	
    private RadioButton mRBtn_VomitAppetiteYes,mRBtn_VomitAppetiteNo,mRBtn_VomitUspresents01,
    	mRBtn_VomitUspresents02;
	
	private SeekBar mSBR_Vomit,mSBR_VomitTimes;
	private TextView mTv_Vomit,mTv_VomitTimes;
	/**
	 * Rebuilt by getCheckBoxData on every getData call as the comma-joined labels of the checked
	 * boxes in each group, or an empty string when none are checked.
	 */
	private String mStr_Vomit,mStr_VomitSymptom,mStr_VomitMedicalHistory;
    
	/**
	 * 向单例工厂申请创建呕吐对象 
	 */
	public static VomitFragment newInstance(){
		// Created lazily on first call; every later call returns the same object instead of a
		// fresh fragment.
		if(mFragment == null)
			mFragment = new VomitFragment();			
		return mFragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.fragment_guiding_patients_vomit, null);
		// Order matters: setListener and initView dereference the fields that bindView assigns, so
		// running either first would throw a NullPointerException.
		bindView(view);
		setListener();
		initView();
		return view;
	}

	@Override
	public void bindView(View view) {
		mSBR_Vomit = (SeekBar) view.findViewById(R.id.mSBR_Vomit);
		mTv_Vomit = (TextView) view.findViewById(R.id.mTv_Vomit);
		mSBR_VomitTimes = (SeekBar) view.findViewById(R.id.mSBR_VomitTimes);
		mTv_VomitTimes = (TextView) view.findViewById(R.id.mTv_VomitTimes);
		mRBtn_VomitAppetiteYes = (RadioButton) view.findViewById(R.id.mRBtn_VomitAppetiteYes);
		mRBtn_VomitAppetiteNo = (RadioButton) view.findViewById(R.id.mRBtn_VomitAppetiteNo);
		mRBtn_VomitUspresents01 = (RadioButton) view.findViewById(R.id.mRBtn_VomitUspresents01);
		mRBtn_VomitUspresents02 = (RadioButton) view.findViewById(R.id.mRBtn_VomitUspresents02);
		mChk_Vomit01 = (CheckBox) view.findViewById(R.id.mChk_Vomit01);
		mChk_Vomit02 = (CheckBox) view.findViewById(R.id.mChk_Vomit02);
		mChk_Vomit03 = (CheckBox) view.findViewById(R.id.mChk_Vomit03);
		mChk_Vomit04 = (CheckBox) view.findViewById(R.id.mChk_Vomit04);
		mChk_Vomit05 = (CheckBox) view.findViewById(R.id.mChk_Vomit05);
		mChk_VomitSymptom01 = (CheckBox) view.findViewById(R.id.mChk_VomitSymptom01);
		mChk_VomitSymptom02 = (CheckBox) view.findViewById(R.id.mChk_VomitSymptom02);
		mChk_VomitSymptom03 = (CheckBox) view.findViewById(R.id.mChk_VomitSymptom03);
		mChk_VomitSymptom04 = (CheckBox) view.findViewById(R.id.mChk_VomitSymptom04);
		mChk_VomitMedicalHistory01 = (CheckBox) view.findViewById(R.id.mChk_VomitMedicalHistory01);
		mChk_VomitMedicalHistory02 = (CheckBox) view.findViewById(R.id.mChk_VomitMedicalHistory02);
		mChk_VomitMedicalHistory03 = (CheckBox) view.findViewById(R.id.mChk_VomitMedicalHistory03);
		mChk_VomitMedicalHistory04 = (CheckBox) view.findViewById(R.id.mChk_VomitMedicalHistory04);
		mChk_VomitMedicalHistory05 = (CheckBox) view.findViewById(R.id.mChk_VomitMedicalHistory05);
	}

	@Override
	public void setListener() {
		mSBR_Vomit.setOnSeekBarChangeListener(this);
		mSBR_VomitTimes.setOnSeekBarChangeListener(this);
		mRBtn_VomitAppetiteYes.setOnCheckedChangeListener(this);
		mRBtn_VomitAppetiteNo.setOnCheckedChangeListener(this);
		mRBtn_VomitUspresents01.setOnCheckedChangeListener(this);
		mRBtn_VomitUspresents02.setOnCheckedChangeListener(this);
		mChk_Vomit01.setOnCheckedChangeListener(this);
		mChk_Vomit02.setOnCheckedChangeListener(this);
		mChk_Vomit03.setOnCheckedChangeListener(this);
		mChk_Vomit04.setOnCheckedChangeListener(this);
		mChk_Vomit05.setOnCheckedChangeListener(this);
		mChk_VomitSymptom01.setOnCheckedChangeListener(this);
		mChk_VomitSymptom02.setOnCheckedChangeListener(this);
		mChk_VomitSymptom03.setOnCheckedChangeListener(this);
		mChk_VomitSymptom04.setOnCheckedChangeListener(this);
		mChk_VomitMedicalHistory01.setOnCheckedChangeListener(this);
		mChk_VomitMedicalHistory02.setOnCheckedChangeListener(this);
		mChk_VomitMedicalHistory03.setOnCheckedChangeListener(this);
		mChk_VomitMedicalHistory04.setOnCheckedChangeListener(this);
		mChk_VomitMedicalHistory05.setOnCheckedChangeListener(this);
	}

	@Override
	public void initView() {
		// Progress runs from 0 to 13 and is shown as 1 to 14 days, because onProgressChanged adds
		// one; the second bar runs from 0 to 14 and is shown as 1 to 15 times.
		mSBR_Vomit.setMax(13);
		mSBR_VomitTimes.setMax(14);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(seekBar.getId()==R.id.mSBR_Vomit){
			// For example, progress 0 puts "1" into the days format string and progress 13 puts
			// "14"; the label updates live on every step, even when the change comes from code.
			mTv_Vomit.setText(getResourceString(R.string.common_text_days_value, String.valueOf(progress+1)));
		}
		if(seekBar.getId()==R.id.mSBR_VomitTimes){
			mTv_VomitTimes.setText(getResourceString(R.string.common_text_times_value, String.valueOf(progress+1)));
		}
		 
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The notice goes out once per drag, when the finger lifts, rather than on each progress
		// step.
		sendDataChangeNotice();
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every radio button and check box shares this handler, so any toggle, including one made
		// from code, rebuilds and broadcasts the whole data map.
		sendDataChangeNotice();
	}
	/**
	 * 检测数据是否有改变
	 */
	@Override
	public boolean checkDataChange(){
		// True as soon as any control leaves its assumed default: both bars at 0, the first
		// appetite and first vomitus-presentation buttons checked, and every check box clear. For
		// example, checking only mChk_Vomit03 makes this true, and clearing it again makes it
		// false.
		return mSBR_Vomit.getProgress() != 0
			||mSBR_VomitTimes.getProgress() != 0
			|| !mRBtn_VomitAppetiteYes.isChecked()
			|| !mRBtn_VomitUspresents01.isChecked()
			|| mChk_Vomit01.isChecked()
			|| mChk_Vomit02.isChecked()
			|| mChk_Vomit03.isChecked()
			|| mChk_Vomit04.isChecked()
			|| mChk_Vomit05.isChecked()
			|| mChk_VomitSymptom01.isChecked()
			|| mChk_VomitSymptom02.isChecked()
			|| mChk_VomitSymptom03.isChecked()
			|| mChk_VomitSymptom04.isChecked()
			|| mChk_VomitMedicalHistory01.isChecked()
			|| mChk_VomitMedicalHistory02.isChecked()
			|| mChk_VomitMedicalHistory03.isChecked()
			|| mChk_VomitMedicalHistory04.isChecked()
			 || mChk_VomitMedicalHistory05.isChecked();
	}
	
	@Override
	public void sendDataChangeNotice(){
		// The status is taken before the map is rebuilt; getData calls checkDataChange again for
		// its own flag, so both reflect the same view state.
		boolean bolStatus = checkDataChange();
		mSerializableMap.setMap(getData());
		Intent intent = new Intent();
		intent.putExtra("DATA_CHANGE_STATUS", bolStatus);
		// The receiver uses index 2 to tell this fragment's data apart from other fragments that
		// send the same action.
		intent.putExtra("FragmentIndex", 2);
		intent.putExtra("FragmentDataMap", mSerializableMap);
		intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.FragmentBase_GuidingPatients");
		BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
	}
	
	@Override
	public LinkedHashMap<String, Object> getData(){
		// Must run first so that the three mStr fields match the current check boxes before they
		// go into the map.
		getCheckBoxData();
		// A LinkedHashMap keeps entries in the order they are put, so readers of the map see the
		// flag first and then the answers in on-screen order.
		LinkedHashMap<String, Object> mapOut = new LinkedHashMap<String, Object>();
		// The flag is 1 when any control differs from its default and 0 otherwise, matching the
		// status sent in the broadcast.
		mapOut.put("Label_Vomit", checkDataChange() ? 1 : 0);
		// Values are the texts currently displayed, so until a bar has moved they hold whatever
		// text the layout gives the label.
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_vomitday),mTv_Vomit.getText().toString());
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_vomitdaytimes),mTv_VomitTimes.getText().toString());
		// Only the first button is tested, so any state where it is unchecked, including neither
		// button being checked, yields the second fixed label.
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_appetite),mRBtn_VomitAppetiteYes.isChecked()?"正常":"不正常");
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_vomituspresents),mRBtn_VomitUspresents01.isChecked()?"喷射性":"非喷射性");
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_vomitus),mStr_Vomit);
		mapOut.put(getResourceString(R.string.aactivity_quick_question_guiding_patients_temperature_vomitsymptom),mStr_VomitSymptom);
		mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_vomitusmedicalhistory),mStr_VomitMedicalHistory);
		return mapOut;
	}
	/**
	 * 得到所有checkbox的对象值
	 */
	private void getCheckBoxData(){
		// Reset on every call so labels from an earlier call do not pile up; each checked box then
		// appends its label plus a trailing comma.
		mStr_Vomit="";
		if(mChk_Vomit01.isChecked()){
			mStr_Vomit+=mChk_Vomit01.getText().toString()+",";
		}else{
			mStr_Vomit.replace(mChk_Vomit01.getText(), "");
		}
		if(mChk_Vomit02.isChecked()){
			mStr_Vomit+=mChk_Vomit02.getText().toString()+",";
		}else{
			mStr_Vomit.replace(mChk_Vomit02.getText()+",","");
		}
		if(mChk_Vomit03.isChecked()){
			mStr_Vomit+=mChk_Vomit03.getText().toString()+",";
		}else{
			mStr_Vomit.replace(mChk_Vomit03.getText()+",","");
		}
		if(mChk_Vomit04.isChecked()){
			mStr_Vomit+=mChk_Vomit04.getText().toString()+",";
		}else{
			mStr_Vomit.replace(mChk_Vomit04.getText()+",","");
		}
		if(mChk_Vomit05.isChecked()){
			mStr_Vomit+=mChk_Vomit05.getText().toString()+",";
		}else{
			mStr_Vomit.replace(mChk_Vomit05.getText()+",","");
		}
		// For example, with boxes 01 and 03 checked and labels A and C, the string is "A,C," and
		// trimming the last character gives "A,C". The length guard skips trimming on an empty
		// string, where substring(0, -1) would throw.
		if (mStr_Vomit.length() > 0) {
			mStr_Vomit = mStr_Vomit.substring(0, mStr_Vomit.length() - 1);
		}
		
		// Same scheme as above for the four symptom boxes, starting again from an empty string.
		mStr_VomitSymptom="";
		if(mChk_VomitSymptom01.isChecked()){
			mStr_VomitSymptom+=mChk_VomitSymptom01.getText().toString()+",";
		}else{
			mStr_VomitSymptom.replace(mChk_VomitSymptom01.getText(), "");
		}
		if(mChk_VomitSymptom02.isChecked()){
			mStr_VomitSymptom+=mChk_VomitSymptom02.getText().toString()+",";
		}else{
			mStr_VomitSymptom.replace(mChk_VomitSymptom02.getText()+",","");
		}
		if(mChk_VomitSymptom03.isChecked()){
			mStr_VomitSymptom+=mChk_VomitSymptom03.getText().toString()+",";
		}else{
			mStr_VomitSymptom.replace(mChk_VomitSymptom03.getText()+",","");
		}
		if(mChk_VomitSymptom04.isChecked()){
			mStr_VomitSymptom+=mChk_VomitSymptom04.getText().toString()+",";
		}else{
			mStr_VomitSymptom.replace(mChk_VomitSymptom04.getText()+",","");
		}
		// Drops the trailing comma left by the last checked symptom; an empty result stays empty.
		if (mStr_VomitSymptom.length() > 0) {
			mStr_VomitSymptom = mStr_VomitSymptom.substring(0, mStr_VomitSymptom.length() - 1);
		}
		
		// Same scheme again for the five medical-history boxes.
		mStr_VomitMedicalHistory="";
		if(mChk_VomitMedicalHistory01.isChecked()){
			mStr_VomitMedicalHistory+=mChk_VomitMedicalHistory01.getText().toString()+",";
		}else{
			mStr_VomitMedicalHistory.replace(mChk_VomitMedicalHistory01.getText(), "");
		}
		if(mChk_VomitMedicalHistory02.isChecked()){
			mStr_VomitMedicalHistory+=mChk_VomitMedicalHistory02.getText().toString()+",";
		}else{
			mStr_VomitMedicalHistory.replace(mChk_VomitMedicalHistory02.getText()+",","");
		}
		if(mChk_VomitMedicalHistory03.isChecked()){
			mStr_VomitMedicalHistory+=mChk_VomitMedicalHistory03.getText().toString()+",";
		}else{
			mStr_VomitMedicalHistory.replace(mChk_VomitMedicalHistory03.getText()+",","");
		}
		if(mChk_VomitMedicalHistory04.isChecked()){
			mStr_VomitMedicalHistory+=mChk_VomitMedicalHistory04.getText().toString()+",";
		}else{
			mStr_VomitMedicalHistory.replace(mChk_VomitMedicalHistory04.getText()+",","");
		}
		if(mChk_VomitMedicalHistory05.isChecked()){
			mStr_VomitMedicalHistory+=mChk_VomitMedicalHistory05.getText().toString()+",";
		}else{
			mStr_VomitMedicalHistory.replace(mChk_VomitMedicalHistory05.getText()+",","");
		}
		// Drops the final trailing comma, leaving for example "A,B" when the first two history
		// boxes are checked.
		if (mStr_VomitMedicalHistory.length() > 0) {
			mStr_VomitMedicalHistory = mStr_VomitMedicalHistory.substring(0, mStr_VomitMedicalHistory.length() - 1);
		}
	}
	


}
