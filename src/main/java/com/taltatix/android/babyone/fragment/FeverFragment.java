/*
 * Collects a fever questionnaire from four seek bars, one text field and six pairs of radio
 * buttons, and broadcasts the whole form whenever it changes. onCreateView inflates the layout,
 * then runs bindView, setListener and initView in that order, because the last two use the views
 * that bindView looks up. onProgressChanged only rewrites labels. A finished drag, a toggled radio
 * button or any edit of the days field calls sendDataChangeNotice. That method asks
 * checkDataChange whether any control has left its starting value, then sends that flag with
 * getData's question-to-answer map as a local broadcast.
 */
package com.taltatix.android.babyone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.taltatix.babyone.R;

import java.util.LinkedHashMap;

/**
 * 描述：发烧
 */
public class FeverFragment extends FragmentBase implements IFragmentBase, IFragmentBase_GuidingPatients, android.widget.CompoundButton.OnCheckedChangeListener,View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * One instance shared by every newInstance caller; this class never clears it once it is
	 * created.
	 */
	private static FeverFragment mFragment = null;
	
	/**
	 * Temperature bar in tenths of a degree; its label shows the converted value, from 36.0 to
	 * 41.0.
	 */
	private SeekBar mSBR_Temperature=null;
	private TextView mTv_Temperature=null;
	
	/**
	 * The days bar writes its value into this editable field, and typing into the field does not
	 * move the bar.
	 */
	private SeekBar mSBR_Fever_Days= null;
	private EditText mEdt_Fever_Days = null;

	private RadioButton mRBtn_AntipyreticCan=null;
	private RadioButton mRBtn_AntipyreticCannot=null;
	
	private RadioButton mRBtn_PeakTemperatureLow=null;
	private RadioButton mRBtn_PeakTemperatureHigh=null;
	
	private SeekBar mSBR_PeakTemperature= null;
	private TextView mTv_PeakTemperature=null;
	
	private SeekBar mSBR_PeakTemperatureInterval= null;
	private TextView mTv_PeakTemperatureInterval=null;
	
	private RadioButton mRBtn_FeverIntervalExtend=null;
	private RadioButton mRBtn_FeverIntervalShorten=null;
	
	private RadioButton mRBtn_FeverChillsYes=null;
	private RadioButton mRBtn_FeverChillsNo=null;
	
	private RadioButton mRBtn_ConvulsionsYes=null;
	private RadioButton mRBtn_ConvulsionsNo=null;
	
	private RadioButton mRBtn_RashYes=null;
	private RadioButton mRBtn_RashNo=null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers share its view fields.
	 */
	public static FeverFragment newInstance() {
		if (mFragment == null)
			mFragment = new FeverFragment();
		return mFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_guiding_patients_temperature, null);
		Log.e(FeverFragment.class.getName(), "onCreateView");
		// bindView must run first because setListener and initView call methods on the fields it
		// fills. initView runs after the listeners are attached, so its setText on the days field
		// already fires the watcher and sends one broadcast during creation.
		this.bindView(v);
		this.setListener();
		this.initView();
		return v;
	}

	@Override
	public void onDestroyView() {
		Log.e(FeverFragment.class.getName(), "onDestroyView");
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		Log.e(FeverFragment.class.getName(), "onDestory");
		super.onDestroy();

	}
	/**
	 * Every id must exist in the inflated layout, since setListener calls methods on each field
	 * without a null check.
	 */
	@Override
	public void bindView(View v) {
		//FeverFragment_Temperature
		mSBR_Temperature=(SeekBar)v.findViewById(R.id.mSBR_Temperature);
		mTv_Temperature=(TextView)v.findViewById(R.id.mTv_Temperature);
		//FeverFragment_Fever_Days
		mSBR_Fever_Days= (SeekBar)v.findViewById(R.id.mSBR_Fever_Days);
		mEdt_Fever_Days=(EditText)v.findViewById(R.id.mEdt_Fever_Days);
		//FeverFragment_AntipyreticCan
		mRBtn_AntipyreticCan=(RadioButton)v.findViewById(R.id.mRBtn_AntipyreticCan);
		mRBtn_AntipyreticCannot=(RadioButton)v.findViewById(R.id.mRBtn_AntipyreticCannot);
		//FeverFragment_Peak_Temperature
		mRBtn_PeakTemperatureLow=(RadioButton)v.findViewById(R.id.mRBtn_PeakTemperatureLow);
		mRBtn_PeakTemperatureHigh=(RadioButton)v.findViewById(R.id.mRBtn_PeakTemperatureHigh);
		
		mSBR_PeakTemperature=(SeekBar)v.findViewById(R.id.mSBR_PeakTemperature);
		mTv_PeakTemperature=(TextView)v.findViewById(R.id.mTv_PeakTemperature);
		//FeverFragment_Peak_Temperature_Interval
		mSBR_PeakTemperatureInterval=(SeekBar)v.findViewById(R.id.mSBR_PeakTemperatureInterval);
		mTv_PeakTemperatureInterval=(TextView)v.findViewById(R.id.mTv_PeakTemperatureInterval);
		//FeverFragment_Fever_Interval
		mRBtn_FeverIntervalExtend=(RadioButton)v.findViewById(R.id.mRBtn_FeverIntervalExtend);
		mRBtn_FeverIntervalShorten=(RadioButton)v.findViewById(R.id.mRBtn_FeverIntervalShorten);
		//FeverFragment_Fever_Chills
		mRBtn_FeverChillsYes=(RadioButton)v.findViewById(R.id.mRBtn_FeverChillsYes);
		mRBtn_FeverChillsNo=(RadioButton)v.findViewById(R.id.mRBtn_FeverChillsNo);
		//FeverFragment_Convulsions
		mRBtn_ConvulsionsYes=(RadioButton)v.findViewById(R.id.mRBtn_ConvulsionsYes);
		mRBtn_ConvulsionsNo=(RadioButton)v.findViewById(R.id.mRBtn_ConvulsionsNo);
		//FeverFragment_Rash
		mRBtn_RashYes=(RadioButton)v.findViewById(R.id.mRBtn_RashYes);
		mRBtn_RashNo=(RadioButton)v.findViewById(R.id.mRBtn_RashNo);
	}

	@Override
	public void setListener() {
		// This fragment handles every seek bar and radio button itself and tells them apart by
		// view id; the days field gets its own watcher.
		mSBR_Temperature.setOnSeekBarChangeListener(this);
		mSBR_Fever_Days.setOnSeekBarChangeListener(this);
		mSBR_PeakTemperature.setOnSeekBarChangeListener(this);
		mSBR_PeakTemperatureInterval.setOnSeekBarChangeListener(this);
		mEdt_Fever_Days.addTextChangedListener(new EditChangedListener());
		mRBtn_AntipyreticCan.setOnCheckedChangeListener(this);
		mRBtn_AntipyreticCannot.setOnCheckedChangeListener(this);
		mRBtn_PeakTemperatureLow.setOnCheckedChangeListener(this);
		mRBtn_PeakTemperatureHigh.setOnCheckedChangeListener(this);
		mRBtn_FeverIntervalExtend.setOnCheckedChangeListener(this);
		mRBtn_FeverIntervalShorten.setOnCheckedChangeListener(this);
		
		mRBtn_FeverChillsYes.setOnCheckedChangeListener(this);
		mRBtn_FeverChillsNo.setOnCheckedChangeListener(this);
		
		
		mRBtn_ConvulsionsYes.setOnCheckedChangeListener(this);
		mRBtn_ConvulsionsNo.setOnCheckedChangeListener(this);
		
		mRBtn_RashYes.setOnCheckedChangeListener(this);
		mRBtn_RashNo.setOnCheckedChangeListener(this);
	}

	
	@Override
	public void initView() {
		// These maxima fix the ranges used in onProgressChanged: the temperature bars map 0..50 to
		// 36.0..41.0, days map 0..13 to 1..14, and the interval maps 0..23 to 1..24 hours.
		mSBR_Temperature.setMax(50);
		mSBR_Fever_Days.setMax(13);
		mSBR_PeakTemperature.setMax(50);
		mSBR_PeakTemperatureInterval.setMax(23);
		
		// Labels start at the values that progress 0 maps to, which are the defaults
		// checkDataChange compares against.
		mTv_Temperature.setText(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_highest_value, String.format("%.1f", 36.0f)));
		mEdt_Fever_Days.setText(String.valueOf(1));
		mTv_PeakTemperature.setText(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_highest_value, String.format("%.1f", 36.0f)));
		mTv_PeakTemperatureInterval.setText(this.getResourceString(R.string.common_text_hour_value, String.valueOf(1)));
	}
	@Override
	public void onClick(View v) {

	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		  // Only labels change here; onStopTrackingTouch sends the broadcast. Example: temperature
		  // progress 15 gives (15 + 360) * 0.1 = 37.5, and %.1f rounds away any floating-point
		  // remainder.
		  switch (seekBar.getId()) {
	          case R.id.mSBR_Temperature:
	        	  mTv_Temperature.setText(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_highest_value, String.format("%.1f", (float) ((progress + 360) * 0.1))));
	        	  break;
	          case R.id.mSBR_Fever_Days:
	        	  // Writing the days field fires its watcher, so the days bar broadcasts on every
	        	  // step as well as when the drag stops.
	        	  mEdt_Fever_Days.setText(String.valueOf(progress+1));
	        	  break;
	          case R.id.mSBR_PeakTemperature:
	        	  mTv_PeakTemperature.setText(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_highest_value, String.format("%.1f", (float) ((progress + 360) * 0.1))));
	        	  break;
	          case R.id.mSBR_PeakTemperatureInterval:
	        	  mTv_PeakTemperatureInterval.setText(this.getResourceString(R.string.common_text_hour_value, String.valueOf((progress + 1))));
	        	  break;
	          default:
	            break;
	        }
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Runs once per drag, after the label already shows the final value.
		sendDataChangeNotice();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    // Runs regardless of isChecked, so a button that loses its check also triggers a send; one
	    // toggle within a pair can therefore send twice.
	    sendDataChangeNotice();
	}
	
	/**
	 * An inner, non-static class, so it can call the enclosing fragment's sendDataChangeNotice.
	 * Only afterTextChanged acts, and it runs for typed edits and for setText from initView and
	 * the days bar alike.
	 */
	public class EditChangedListener implements TextWatcher{  
        
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
              
        }  
  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
              
        }  
  
        @Override  
        public void afterTextChanged(Editable s) {  
        	sendDataChangeNotice();
        }  
          
    }
	
	@Override
	public boolean checkDataChange() {
		
		// True when any control differs from its start state: all bars at 0, days text exactly
		// "1", and Can, Low, Shorten and the three No buttons checked. Example: typing 2 with the
		// bar at 0 returns true, and typing 1 back returns false; "01" counts as changed.
		if(mSBR_Temperature.getProgress()!=0||mSBR_Fever_Days.getProgress()!=0||
		   mSBR_PeakTemperature.getProgress()!=0||mSBR_PeakTemperatureInterval.getProgress()!=0||
		   !mEdt_Fever_Days.getText().toString().equals("1")||
		   !mRBtn_AntipyreticCan.isChecked()||
		   !mRBtn_PeakTemperatureLow.isChecked()||
		   !mRBtn_FeverIntervalShorten.isChecked()||
		   !mRBtn_FeverChillsNo.isChecked()||
		   !mRBtn_ConvulsionsNo.isChecked()||
		   !mRBtn_RashNo.isChecked()
		 ){
			return true;
		}
		return false;
	}
	@Override
	public void sendDataChangeNotice() {
		// Computed here, and getData calls checkDataChange again for its own Label_Fever entry.
		boolean bolStatus=this.checkDataChange();
		// The same mSerializableMap field is refilled on each call and then put into the intent.
		mSerializableMap.setMap(this.getData());
		Intent intent = new Intent();
		intent.putExtra("DATA_CHANGE_STATUS", bolStatus);
		// Fixed at 0 for this fragment.
		intent.putExtra("FragmentIndex", 0);
		intent.putExtra("FragmentDataMap", mSerializableMap);
		intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.FragmentBase_GuidingPatients");
		BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
	}
	@Override
	public LinkedHashMap<String, Object> getData() {
		// LinkedHashMap keeps insertion order, so entries come out in the order of the form.
		LinkedHashMap<String, Object> mapOut=new LinkedHashMap<String, Object>();
		//FeverFragment_Fever
		mapOut.put("Label_Fever",this.checkDataChange()?1:0);
		mapOut.put(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_highest),mTv_Temperature.getText().toString());
		// The days text is copied as typed, with a fixed unit suffix appended; it is not checked
		// to be numeric.
		mapOut.put(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_fever_days),mEdt_Fever_Days.getText().toString()+"天");
		// Each pair is read from one button only. For example, when neither antipyretic button is
		// checked, the answer is still the second word.
		mapOut.put(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_antipyretic),mRBtn_AntipyreticCan.isChecked()?"能":"不能");
		mapOut.put(this.getResourceString(R.string.attivity_quick_question_guiding_patients_temperature_peaktemperature),mRBtn_PeakTemperatureLow.isChecked()?"低":"高");
		mapOut.put(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_peaktemperaturereduce),mTv_PeakTemperature.getText().toString());
		mapOut.put(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_peaktemperatureinterval),mTv_PeakTemperatureInterval.getText().toString());
		mapOut.put(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_feverinterval),mRBtn_FeverIntervalExtend.isChecked()?"延长":"缩短");
		mapOut.put(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_feverchills),mRBtn_FeverChillsYes.isChecked()?"是":"否");
		mapOut.put(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_convulsions),mRBtn_ConvulsionsYes.isChecked()?"是":"否");
		mapOut.put(this.getResourceString(R.string.activity_quick_question_guiding_patients_temperature_rash),mRBtn_RashYes.isChecked()?"是":"否");
		return mapOut;
	}
}
