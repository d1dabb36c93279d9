/*
 * Collects the rash section of a guided patient form: where the rash is, how many days it has
 * lasted (seek bar), a symptom choice, a state choice, medicine taken, and attached photos. Each
 * user edit (a text change, a radio change, releasing the seek bar, or a returned image) ends in
 * sendDataChangeNotice. That method works out whether anything differs from the starting state,
 * copies getData into the shared serializable map and sends a local broadcast tagged with fragment
 * index 4. onCreateView runs bindView, setListener and initView in that order. The image list is
 * filled by onActivityResult and emptied on destroy or on a back finish.
 */
package com.taltatix.android.babyone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.android.commonlib.view.fragment.IFragmentBaseFinish;
import com.android.commonviewlib.adapter.ImageBrowseViewAdapter;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;
import com.android.componentslib.gridview.NoScrollingGridView;
import com.taltatix.android.babyone.helper.MultiFileUploadHelper;
import com.taltatix.babyone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 急速引导 - 出疹
 */
public class DermatitisFragment extends FragmentBase implements IFragmentBase, IFragmentBase_GuidingPatients, IFragmentBaseFinish, CompoundButton.OnCheckedChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    public static final String RESULT_DATA = "RESULT_DATA";
    /**
     * Request codes checked in onActivityResult; the image and camera codes share one branch,
     * which replaces the whole image list.
     */
    public static final int EXTRA_CODE_CHILD = 0x00000065;
    public static final int EXTRA_CODE_IMAGE = 0x00000068;
    public static final int EXTRA_CODE_CAMERA = 0x00000069;

    /**
     * Held statically, so after the first newInstance call every caller gets this same object and
     * its field values.
     */
    private static DermatitisFragment mFragment = null;
    private ImageBrowseViewAdapter mAdapter;

    private EditText mEdt_Dermatitis;
    private EditText mEdt_DermatitisMedicine;
    private RadioButton mRBtn_DermatitisSymptom01, mRBtn_DermatitisSymptom02, mRBtn_DermatitisSymptom03, mRBtn_DermatitisSymptom04;
    private RadioButton mRBtn_Dermatitis_01, mRBtn_Dermatitis_02, mRBtn_Dermatitis_03;
    private SeekBar mSBR_Dermatitis;
    private RadioGroup mRG_DermatitisSymptom, mRG_Dermatitis;
    private TextView mTv_DermatitisDays;
    private String mStr_DermatitisSymptom, mStr_Dermatitis;
    private GridView mGridView;

    /**
     * Passed to every ImageBrowseViewAdapter built here.
     */
    private final int mInt_WidthOffset = 68;
    /**
     * Image paths. This same list object is given to the adapter and stored in the getData map,
     * until a picker result swaps in a new list.
     */
    private ArrayList<String> mDataList = new ArrayList<String>();
    private boolean mBol_IsCancelCommit = false;

    private MultiFileUploadHelper mMultiFileUpLoadAsync = new MultiFileUploadHelper();
    /**
     * Last radio button looked up by either group's listener; both groups share it.
     */
    private RadioButton mRadioButton;

    /**
     * 获取本类Fragment对象方法
     *
     * @return 出疹Fragment
     */
    public static DermatitisFragment newInstance()
    {
        // Created only on the first call; later calls return the stored instance.
        if (mFragment == null)
        {
            mFragment = new DermatitisFragment();
        }
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_guiding_patients_dermatitis, null);
        // Views must be found before listeners and default values are set, because the next two
        // calls use these fields.
        bindView(view);
        setListener();
        initView();
        return view;
    }

    @Override
    public void bindView(View view)
    {
        mEdt_Dermatitis = (EditText) view.findViewById(R.id.mEdt_Dermatitis);
        mSBR_Dermatitis = (SeekBar) view.findViewById(R.id.mSBR_Dermatitis);
        mTv_DermatitisDays = (TextView) view.findViewById(R.id.mTv_DermatitisDays);

        mRG_DermatitisSymptom = (RadioGroup) view.findViewById(R.id.mRG_DermatitisSymptom);
        mRBtn_DermatitisSymptom01 = (RadioButton) view.findViewById(R.id.mRBtn_DermatitisSymptom01);
        mRBtn_DermatitisSymptom02 = (RadioButton) view.findViewById(R.id.mRBtn_DermatitisSymptom02);
        mRBtn_DermatitisSymptom03 = (RadioButton) view.findViewById(R.id.mRBtn_DermatitisSymptom03);
        mRBtn_DermatitisSymptom04 = (RadioButton) view.findViewById(R.id.mRBtn_DermatitisSymptom04);

        mEdt_DermatitisMedicine = (EditText) view.findViewById(R.id.mEdt_DermatitisMedicine);

        mRG_Dermatitis = (RadioGroup) view.findViewById(R.id.mRG_Dermatitis);
        mRBtn_Dermatitis_01 = (RadioButton) view.findViewById(R.id.mRBtn_Dermatitis_01);
        mRBtn_Dermatitis_02 = (RadioButton) view.findViewById(R.id.mRBtn_Dermatitis_02);
        mRBtn_Dermatitis_03 = (RadioButton) view.findViewById(R.id.mRBtn_Dermatitis_03);
        mGridView = (NoScrollingGridView) view.findViewById(com.android.chatlib.R.id.mGridView);
        // Without an activity no adapter is set here; the grid gets one only when an image result
        // later rebuilds it.
        if (getActivity() != null)
        {
            mAdapter = new ImageBrowseViewAdapter(getActivity(), this, mDataList, true, false, mInt_WidthOffset);
            mGridView.setAdapter(mAdapter);
        }
    }

    @Override
    public void setListener()
    {
        // Slider, both text boxes and both radio groups all lead to sendDataChangeNotice.
        mSBR_Dermatitis.setOnSeekBarChangeListener(this);
        mEdt_Dermatitis.addTextChangedListener(new EditChangedListener());
        mEdt_DermatitisMedicine.addTextChangedListener(new EditChangedListener());
        mRG_DermatitisSymptom.setOnCheckedChangeListener(mRadioGroupCheckedChangeListener);
        mRG_Dermatitis.setOnCheckedChangeListener(mRadioGroupCheckedChangeListener);
    }

    @Override
    public void initView()
    {
        // Progress runs from 0 to 30, and the label shows progress + 1, so the days shown run from
        // 1 to 31.
        mSBR_Dermatitis.setMax(30);
        // Defaults are the labels of each group's first button; checkDataChange treats that first
        // button being checked as no change.
        mStr_DermatitisSymptom = mRBtn_DermatitisSymptom01.getText().toString();
        mStr_Dermatitis = mRBtn_Dermatitis_01.getText().toString();
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Example: progress 0 gives "1" in the days string and progress 30 gives "31".
        mTv_DermatitisDays.setText(getResourceString(R.string.common_text_days_value, String.valueOf(progress + 1)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // The notice is sent once when the slider is released, not on every progress step.
        sendDataChangeNotice();
    }

    @Override
    public void onDestroy()
    {
        mDataList.clear();
        super.onDestroy();
    }

    @Override
    public boolean checkDataChange()
    {
        // Reports a change when anything differs from the state set in initView: either text box
        // non-empty, slider moved off 0, or a radio group moved off its first button. Any image
        // in the list also counts as a change; the adapter's "AddButton" entry is not an image.
        return !mEdt_Dermatitis.getText().toString().equals("") ||
                !mEdt_DermatitisMedicine.getText().toString().equals("") ||
                mSBR_Dermatitis.getProgress() != 0 ||
                !mRBtn_DermatitisSymptom01.isChecked() ||
                !mRBtn_Dermatitis_01.isChecked() || (mDataList != null && mDataList.size() > (mDataList.contains("AddButton") ? 1 : 0));
    }

    @Override
    public void sendDataChangeNotice()
    {
        // Computed first for the broadcast flag; getData calls checkDataChange again for its own
        // label entry.
        boolean bolStatus = checkDataChange();
        mSerializableMap.setMap(getData());
        Intent intent = new Intent();
        intent.putExtra("DATA_CHANGE_STATUS", bolStatus);
        // Fixed index 4 tells the receiver which section of the guide this data belongs to.
        intent.putExtra("FragmentIndex", 4);
        intent.putExtra("FragmentDataMap", mSerializableMap);
        intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.FragmentBase_GuidingPatients");
        BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {

    }

    private RadioGroup.OnCheckedChangeListener mRadioGroupCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // The group is told apart by id. The checked button is then looked up in the
            // activity's view tree by checkedId, and its label becomes the stored answer.
            if (group.getId() == mRG_DermatitisSymptom.getId())
            {
                mRadioButton = (RadioButton) getActivity().findViewById(checkedId);
                mStr_DermatitisSymptom = mRadioButton.getText().toString();
            }
            if (group.getId() == mRG_Dermatitis.getId())
            {
                if (getActivity() == null)
                {
                    return;
                }
                // Same lookup as the symptom group, but it returns early when the fragment has no
                // activity.
                mRadioButton = (RadioButton) getActivity().findViewById(checkedId);
                mStr_Dermatitis = mRadioButton.getText().toString();
            }
            // Sent after either group changes, so the receiver always gets both current answers.
            sendDataChangeNotice();
        }
    };

    public class EditChangedListener implements TextWatcher
    {
        public EditChangedListener()
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Runs after every edit to either text box, so each keystroke sends a broadcast.
            sendDataChangeNotice();
        }
    }

    @SuppressWarnings("unused")
    private void getCheckBoxData()
    {

    }

    @Override
    public LinkedHashMap<String, Object> getData()
    {
        LinkedHashMap<String, Object> mapOut = new LinkedHashMap<String, Object>();
        // 1 if checkDataChange finds any change, else 0. The other keys are localized resource
        // strings, so they change with the app language.
        mapOut.put("Label_Dermatitis", checkDataChange() ? 1 : 0);
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_dermatitisposition), mEdt_Dermatitis.getText().toString());
        // Stores the displayed days text, not the raw slider progress.
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_dermatitisdays), mTv_DermatitisDays.getText().toString());
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_dermatitissymptom), mStr_DermatitisSymptom);
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_dermatitismedicine), mEdt_DermatitisMedicine.getText().toString());
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_dermatitisstate), mStr_Dermatitis);
        // The list object itself goes into the map, not a copy.
        mapOut.put(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_upload_image), mDataList);
        return mapOut;
    }

    /**
     * 接收到Activity回传的值
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("Fragment onActivity");
        switch (requestCode)
        {
            // Camera result: any result code other than 0 (RESULT_CANCELED) is taken as a photo.
            // The photo path comes from the static URI_CameraPhoto.
            case 0x00000032: // 拍照
                if (resultCode != 0)
                {
                    if (MediaStoreConstants.URI_CameraPhoto != null)
                    {
                        if (getActivity() != null)
                        {
                            File file = new File(MediaStoreConstants.URI_CameraPhoto.toString());
                            // Drops the first five characters of the path to form the model's url;
                            // a path shorter than five characters would make substring throw.
                            MediaModel model = new MediaModel(file.getName(), file.getPath().substring(5), file.length(), "", true, false);
                            if (mDataList == null)
                            {
                                mDataList = new ArrayList<String>();
                            }
                            // Duplicate check: a url already in the list is not added again. The
                            // loop still scans the whole list.
                            boolean bolExisis = false;
                            for (int i = 0; i < mDataList.size(); i++)
                            {
                                if (model.url.equals(mDataList.get(i)))
                                {
                                    bolExisis = true;
                                }
                            }
                            if (!bolExisis)
                            {
                                // A new photo is added to both static selection lists and to the
                                // local list, so the shared media state and this fragment stay in
                                // step.
                                MediaStoreConstants.SelectedImageList.add(model);
                                MediaStoreConstants.TempImageList.add(model);
                                mDataList.add(model.url);
                                MediaStoreConstants.updateMedia(getActivity(), MediaStoreConstants.URI_CameraPhoto.toString());
                                sendDataChangeNotice();
                                // The adapter is built again around the current list instead of
                                // being updated in place.
                                mAdapter = new ImageBrowseViewAdapter(getActivity(), this, mDataList, true, false, mInt_WidthOffset);
                                mGridView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            case EXTRA_CODE_IMAGE:
            case EXTRA_CODE_CAMERA:
                if (data != null && resultCode == Activity.RESULT_OK)
                {
                    // Picker results replace the list as a whole with the returned RESULT_IMAGES,
                    // so earlier entries not in that list are dropped.
                    mDataList = data.getExtras().getStringArrayList("RESULT_IMAGES");
                    sendDataChangeNotice();
                    if (getActivity() != null)
                    {
                        mAdapter = new ImageBrowseViewAdapter(getActivity(), this, mDataList, true, false, mInt_WidthOffset);
                        mGridView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // There is no break here, so this case falls through to default and
            // super.onActivityResult runs a second time for this request code.
            case 0x00002b11:
                if (resultCode == Activity.RESULT_OK)
                {
                    MediaStoreConstants.resetMediaConstntsSelectItemAndList();
                    MediaStoreConstants.resetMediaConstntsTempItemAndList();
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void finishActivity(Boolean isBack)
    {
        // Only a back finish clears the image list; any other finish leaves it in place.
        if (isBack)
        {
            mDataList.clear();
        }
    }
}
