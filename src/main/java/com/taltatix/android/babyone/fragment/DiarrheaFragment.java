/*
 * Turns a diarrhea questionnaire (two seek bars, four radio groups, several standalone radio
 * buttons and six colour check boxes) into a labelled answer map and broadcasts it locally
 * whenever an answer changes. onCreateView must run bindView, setListener and initView in that
 * order, because the later two use the view fields that bindView fills. The String fields hold the
 * text of the current choices: initView seeds them, the radio-group listener updates them, and
 * getCheckBoxData rebuilds the colour text. Each broadcast carries index 3, the map from getData,
 * and a flag from checkDataChange saying whether any control differs from its starting state.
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
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.taltatix.babyone.R;

import java.util.LinkedHashMap;

/**
 * The fragment is its own listener for seek bars, compound buttons and clicks, while the radio
 * groups report through a separate anonymous listener field.
 */
public class DiarrheaFragment extends FragmentBase implements IFragmentBase,IFragmentBase_GuidingPatients,CompoundButton.OnCheckedChangeListener,View.OnClickListener,SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Holds the single instance that newInstance hands out; once created it is reused for every
	 * later call.
	 */
	private static DiarrheaFragment mFragment = null;
	
	//提示导诊：胃肠反应
	private SeekBar mSBR_Diarrhea;
	private TextView mTv_Diarrhea;
	private SeekBar mSBR_DiarrheaTimes;
	private TextView mTv_DiarrheaTimes;
	private RadioGroup mRG_ShitState;
	private RadioButton mRBtn_ShitState01;
	private RadioButton mRBtn_ShitState02;
	private RadioButton mRBtn_ShitState03;
	private RadioButton mRBtn_ShitState04;
	private CheckBox mChk_ShitColor01;
	private CheckBox mChk_ShitColor02;
	private CheckBox mChk_ShitColor03;
	private CheckBox mChk_ShitColor04;
	private CheckBox mChk_ShitColor05;
	private CheckBox mChk_ShitColor06;
	private RadioGroup mRG_ShitOdor;
	private RadioButton mRBtn_ShitOdor01;
	private RadioButton mRBtn_ShitOdor02;
	private RadioButton mRBtn_ShitOdor03;
	private RadioGroup mRG_Bellyache;
	private RadioButton mRBtn_BellyacheNull;
	private RadioButton mRBtn_BellyacheYes;
	private RadioButton mRBtn_BellyacheNo;
	private RadioButton mRBtn_BellyacheSolution01;
	private RadioButton mRBtn_BellyacheSolution02;
	private RadioGroup mRG_Urine;
	private RadioButton mRBtn_Urine01;
	private RadioButton mRBtn_Urine02;
	private RadioButton mRBtn_Urine03;
	private RadioButton mRBtn_Cry01;
	private RadioButton mRBtn_Cry02;
	
	//变量设置
	private String mStr_ShitState;
	/**
	 * Stays null until getData first calls getCheckBoxData, because neither initView nor any
	 * listener sets it.
	 */
	private String mStr_ShitColor;
	private String mStr_ShitOdor;
	private String mStr_Bellyache;
	private String mStr_Urine;
	
	/**
	 * Scratch reference reused by the radio-group listener; it only holds whichever button was
	 * looked up last.
	 */
	private RadioButton mRadioButton;
	
	/**
	 * Creates the fragment lazily on the first call, and every later call returns that same
	 * object.
	 */
	public static DiarrheaFragment newInstance() {
		if(mFragment == null) {
			mFragment = new DiarrheaFragment();
		}
		return mFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so its root is not attached to the container
		// here.
		View view = inflater.inflate(R.layout.fragment_guiding_patients_diarrhea, null);
		// Must come first, since setListener and initView dereference the fields assigned here.
		bindView(view);
		setListener();
		initView();
		return view;
	}

	@Override
	public void bindView(View view) {
		mSBR_Diarrhea = (SeekBar)view.findViewById(R.id.mSBR_Diarrhea);
		mTv_Diarrhea = (TextView)view.findViewById(R.id.mTv_Diarrhea);
		mSBR_DiarrheaTimes = (SeekBar)view.findViewById(R.id.mSBR_DiarrheaTimes);
		mTv_DiarrheaTimes = (TextView)view.findViewById(R.id.mTv_DiarrheaTimes);
		mRG_ShitState = (RadioGroup)view.findViewById(R.id.mRG_ShitState);
		mRBtn_ShitState01 = (RadioButton)view.findViewById(R.id.mRBtn_ShitState01);
		mRBtn_ShitState02 = (RadioButton)view.findViewById(R.id.mRBtn_ShitState02);
		mRBtn_ShitState03 = (RadioButton)view.findViewById(R.id.mRBtn_ShitState03);
		mRBtn_ShitState04 = (RadioButton)view.findViewById(R.id.mRBtn_ShitState04);
		mChk_ShitColor01 = (CheckBox)view.findViewById(R.id.mChk_ShitColor01);
		mChk_ShitColor02 = (CheckBox)view.findViewById(R.id.mChk_ShitColor02);
		mChk_ShitColor03 = (CheckBox)view.findViewById(R.id.mChk_ShitColor03);
		mChk_ShitColor04 = (CheckBox)view.findViewById(R.id.mChk_ShitColor04);
		mChk_ShitColor05 = (CheckBox)view.findViewById(R.id.mChk_ShitColor05);
		mChk_ShitColor06 = (CheckBox)view.findViewById(R.id.mChk_ShitColor06);
		mRG_ShitOdor = (RadioGroup)view.findViewById(R.id.mRG_ShitOdor);
		mRBtn_ShitOdor01 = (RadioButton)view.findViewById(R.id.mRBtn_ShitOdor01);
		mRBtn_ShitOdor02 = (RadioButton)view.findViewById(R.id.mRBtn_ShitOdor02);
		mRBtn_ShitOdor03 = (RadioButton)view.findViewById(R.id.mRBtn_ShitOdor03);
		mRG_Bellyache = (RadioGroup)view.findViewById(R.id.mRG_Bellyache);
		mRBtn_BellyacheNull = (RadioButton)view.findViewById(R.id.mRBtn_BellyacheNull);
		mRBtn_BellyacheYes = (RadioButton)view.findViewById(R.id.mRBtn_BellyacheYes);
		mRBtn_BellyacheNo = (RadioButton)view.findViewById(R.id.mRBtn_BellyacheNo);
		mRBtn_BellyacheSolution01 = (RadioButton)view.findViewById(R.id.mRBtn_BellyacheSolution01);
		mRBtn_BellyacheSolution02 = (RadioButton)view.findViewById(R.id.mRBtn_BellyacheSolution02);
		mRG_Urine = (RadioGroup)view.findViewById(R.id.mRG_Urine);
		mRBtn_Urine01 = (RadioButton)view.findViewById(R.id.mRBtn_Urine01);
		mRBtn_Urine02 = (RadioButton)view.findViewById(R.id.mRBtn_Urine02);
		mRBtn_Urine03 = (RadioButton)view.findViewById(R.id.mRBtn_Urine03);
		mRBtn_Cry01 = (RadioButton)view.findViewById(R.id.mRBtn_Cry01);
		mRBtn_Cry02 = (RadioButton)view.findViewById(R.id.mRBtn_Cry02);
	}
	
	@Override
	public void setListener() {
		mSBR_Diarrhea.setOnSeekBarChangeListener(this);
		mSBR_DiarrheaTimes.setOnSeekBarChangeListener(this);
		mRG_ShitState.setOnCheckedChangeListener(mRadioGroupCheckedChangeListener);
		mChk_ShitColor01.setOnCheckedChangeListener(this);
		mChk_ShitColor02.setOnCheckedChangeListener(this);
		mChk_ShitColor03.setOnCheckedChangeListener(this);
		mChk_ShitColor04.setOnCheckedChangeListener(this);
		mChk_ShitColor05.setOnCheckedChangeListener(this);
		mChk_ShitColor06.setOnCheckedChangeListener(this);
		mRG_ShitOdor.setOnCheckedChangeListener(mRadioGroupCheckedChangeListener);
		mRG_Bellyache.setOnCheckedChangeListener(mRadioGroupCheckedChangeListener);
		mRBtn_BellyacheNull.setOnCheckedChangeListener(this);
		mRBtn_BellyacheYes.setOnCheckedChangeListener(this);
		mRBtn_BellyacheNo.setOnCheckedChangeListener(this);
		mRBtn_BellyacheSolution01.setOnCheckedChangeListener(this);
		mRBtn_BellyacheSolution02.setOnCheckedChangeListener(this);
		mRG_Urine.setOnCheckedChangeListener(mRadioGroupCheckedChangeListener);
		mRBtn_Cry01.setOnCheckedChangeListener(this);
		mRBtn_Cry02.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void initView() {
		// A max of 30 gives positions 0 to 30, and onProgressChanged shows progress+1, so the days
		// label runs from 1 to 31.
		mSBR_Diarrhea.setMax(30);
		mSBR_DiarrheaTimes.setMax(20);
		// Default texts come from the first button of each set, so getData has values before any
		// group fires; these are the same buttons checkDataChange treats as unchanged.
		mStr_ShitState = mRBtn_ShitState01.getText().toString();
		mStr_ShitOdor = mRBtn_ShitOdor01.getText().toString();
		mStr_Urine = mRBtn_Urine01.getText().toString();
		mStr_Bellyache = mRBtn_BellyacheNull.getText().toString();
	}

	@Override
	public void onClick(View v) {}
	
	/**
	 * 进度条状态改变触发事件
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(seekBar.getId() == R.id.mSBR_Diarrhea) {
			// The display is shifted by one, so progress 0 reads as 1 day and progress 30 reads as
			// 31.
			mTv_Diarrhea.setText(getResourceString(R.string.common_text_days_value,String.valueOf(progress+1)));
		}
		if(seekBar.getId() == R.id.mSBR_DiarrheaTimes) {
			// Buckets the 0 to 20 range: 0 to 4 keep this default, 5 to 9 become "5~10", 10 to 14
			// become "10~15", and 15 to 20 take the last literal. For example, progress 3 matches
			// no branch and stays "1~5", while progress 12 gives "10~15".
			String strTimes = "1~5";
			if(progress == 0) 
				strTimes = "1~5";
			else if(progress >= 5 && progress < 10)
				strTimes = "5~10";
			else if(progress >= 10 && progress < 15) 
				strTimes = "10~15";
			else if(progress >= 15) 
				strTimes = "大于15";
			mTv_DiarrheaTimes.setText(getResourceString(R.string.common_text_times_value,strTimes));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only the end of a drag broadcasts, so moving the thumb just refreshes the labels and
		// sends one notice when the user lets go.
		sendDataChangeNotice();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Shared by the colour boxes and the individually registered bellyache, solution and cry
		// buttons, so toggling any of them rebroadcasts the whole map.
		sendDataChangeNotice();
	}
	
	/**
	 * This is built as a field initializer, before bindView runs, but it reads the group fields
	 * only when called, which happens after setListener attaches it.
	 */
	private RadioGroup.OnCheckedChangeListener mRadioGroupCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// When the fragment is not attached to an activity, both the text update and the
			// broadcast are skipped.
			if(getActivity() != null) {
				if(group.getId() == mRG_ShitState.getId()) {
					// The checked button is looked up through the activity's view hierarchy rather
					// than the group, so its id must be found there.
					mRadioButton = (RadioButton)getActivity().findViewById(checkedId);
					mStr_ShitState = mRadioButton.getText().toString();
				}
				if(group.getId() == mRG_ShitOdor.getId()) {
					mRadioButton = (RadioButton)getActivity().findViewById(checkedId);
					mStr_ShitOdor = mRadioButton.getText().toString();
				}
				if(group.getId() == mRG_Urine.getId()) {
					mRadioButton = (RadioButton)getActivity().findViewById(checkedId);
					mStr_Urine = mRadioButton.getText().toString();
				}
				if(group.getId() == mRG_Bellyache.getId()) {
					mRadioButton = (RadioButton)getActivity().findViewById(checkedId);
					mStr_Bellyache = mRadioButton.getText().toString();
				}
				// The broadcast comes after the field update, so getData reads the new selection
				// text.
				sendDataChangeNotice();
			}
		}
	};
	
	@Override
	public boolean checkDataChange() {
		// Returns true as soon as any control leaves its starting state: both seek bars at 0, the
		// first button of each set checked, and all colour boxes unchecked. For example, checking
		// only the third colour box, or moving either seek bar off 0, makes it true.
		return mSBR_Diarrhea.getProgress() != 0 ||
			   mSBR_DiarrheaTimes.getProgress() != 0 ||
			   mRBtn_ShitState01.isChecked() != true ||
			   mRBtn_ShitOdor01.isChecked() != true ||
			   mRBtn_BellyacheNull.isChecked() != true ||
			   mRBtn_BellyacheSolution01.isChecked() != true ||
			   mRBtn_Urine01.isChecked() != true ||
			   mRBtn_Cry01.isChecked() != true ||
			   mChk_ShitColor01.isChecked() != false ||
			   mChk_ShitColor02.isChecked() != false ||
			   mChk_ShitColor03.isChecked() != false ||
			   mChk_ShitColor04.isChecked() != false ||
			   mChk_ShitColor05.isChecked() != false ||
			   mChk_ShitColor06.isChecked() != false;
	}
	
	@Override
	public void sendDataChangeNotice() {
		// The flag is computed here for the extra, and getData computes it again for its own map
		// entry.
		boolean bolStatus = checkDataChange();
		// The map is placed in the inherited serializable holder so it can travel as an Intent
		// extra.
		mSerializableMap.setMap(getData());
		Intent intent = new Intent();
		intent.putExtra("DATA_CHANGE_STATUS", bolStatus);
		// Index 3 identifies this fragment to the receiver of the action below.
		intent.putExtra("FragmentIndex", 3);
		intent.putExtra("FragmentDataMap", mSerializableMap);
		intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.FragmentBase_GuidingPatients");
		//发送本地广播通知数据改变
		BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
	}
	
	@Override
	public LinkedHashMap<String, Object> getData() {
		// Must run before the map is built so the colour entry reflects the current boxes.
		getCheckBoxData();
		
        // LinkedHashMap keeps insertion order, so receivers see the entries in the order they are
        // put below.
        LinkedHashMap<String, Object> mapOut = new LinkedHashMap<String, Object>();
        
        // Stores the change flag as 1 or 0 under a fixed key, unlike the other keys, which come
        // from resources.
        mapOut.put("Label_Diarrhea", checkDataChange()?1:0);
        // The days and times answers are taken from the label text, which only onProgressChanged
        // updates.
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_diarrheadays), mTv_Diarrhea.getText().toString());
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_diarrheatimeinterva), mTv_DiarrheaTimes.getText().toString());
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_shitstate), mStr_ShitState);
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_shitcolor), mStr_ShitColor);
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_shitodor), mStr_ShitOdor);
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_bellyache), mStr_Bellyache);
        // The solution and cry answers come straight from whether the first button is checked; any
        // other state maps to the second literal.
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_bellyachesolution), (mRBtn_BellyacheSolution01.isChecked()?"喜欢揉肚子":"拒绝揉肚子"));
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_urine), mStr_Urine);
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_cry), (mRBtn_Cry01.isChecked()?"正常":"略少"));
        
        return mapOut;
	}
	
	/**
	 * 获取排便颜色CheckBox数据
	 */
	private void getCheckBoxData() {
		//排便颜色
		mStr_ShitColor = "";
		// Each checked box adds its text plus a comma, in box order 01 to 06. For example, with
		// boxes 02 and 05 checked the string becomes "text02,text05," before the trailing comma is
		// removed.
		if(mChk_ShitColor01.isChecked()) {
			mStr_ShitColor += mChk_ShitColor01.getText().toString()+",";
		} else {
			mStr_ShitColor.replace(mChk_ShitColor01.getText(), "");
		}
		if(mChk_ShitColor02.isChecked()) {
			mStr_ShitColor += mChk_ShitColor02.getText().toString()+",";
		} else {
			mStr_ShitColor.replace(mChk_ShitColor02.getText()+",", "");
		}
		if(mChk_ShitColor03.isChecked()) {
			mStr_ShitColor += mChk_ShitColor03.getText().toString()+",";
		} else {
			mStr_ShitColor.replace(mChk_ShitColor03.getText()+",", "");
		}
		if(mChk_ShitColor04.isChecked()) {
			mStr_ShitColor += mChk_ShitColor04.getText().toString()+",";
		} else {
			mStr_ShitColor.replace(mChk_ShitColor04.getText()+",", "");
		}
		if(mChk_ShitColor05.isChecked()) {
			mStr_ShitColor += mChk_ShitColor05.getText().toString()+",";
		} else {
			mStr_ShitColor.replace(mChk_ShitColor05.getText()+",", "");
		}
		if(mChk_ShitColor06.isChecked()) {
			mStr_ShitColor += mChk_ShitColor06.getText().toString()+",";
		} else {
			mStr_ShitColor.replace(mChk_ShitColor06.getText()+",", "");
		}
		// The length check keeps an empty result empty when no box is checked, and otherwise only
		// the final comma is removed.
		if(mStr_ShitColor.length() > 0) {
			mStr_ShitColor = mStr_ShitColor.substring(0, mStr_ShitColor.length()-1);
		}
	}

}
