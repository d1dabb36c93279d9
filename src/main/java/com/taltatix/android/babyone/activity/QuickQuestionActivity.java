/*
 * Collects a quick question from the user: up to eight symptom label checkboxes, free text capped
 * at 500 characters with a live remaining-count, and an image grid filled from camera or picker
 * results. On commit, the checked labels are joined into one string, at least one label is
 * required, and the labels, text, a type of 1 and the doctor (if one was passed in) go to
 * QuickQuestionCreateOrderActivity through IntentUtil. The title bar's left button and the system
 * back button share one exit rule: if the shared MediaStoreConstants selection holds images or a
 * video, a confirmation dialog appears first, and every exit clears the shared selected and temp
 * media lists. onCreate runs bindView, setListener and initView in that order, because the later
 * two use the views that bindView looks up.
 */
package com.taltatix.android.babyone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.ImageBrowseViewAdapter;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;
import com.android.componentslib.gridview.NoScrollingGridView;
import com.android.componentslib.view.Dialog;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.taltatix.android.babyone.helper.MultiFileUploadHelper;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class QuickQuestionActivity extends ActivityBase implements IActivityBase {
    /**
     * Request codes handled in onActivityResult, together with the literal codes 50 and 11019; an
     * image or camera result carrying data replaces the whole grid list.
     */
    public static final int EXTRA_CODE_CAMERA = 105;
    public static final int EXTRA_CODE_IMAGE = 104;
    /**
     * Bundle key under which mStr_ImageFilePath is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    public static final String IMAGE_FILE_PATH = "IMAGE_FILE_PATH";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String RESULT_DATA = "RESULT_DATA";
    public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";
    public static final String EXTRA_DATA_OUTPATIENT_REGISTRATION_PRICE = "EXTRA_DATA_OUTPATIENT_REGISTRATION_PRICE";
    private String TAG = this.getClass().getSimpleName().toString();
    private String mStr_ImageFilePath;
    private final int mInt_WidthOffset = 28;
    private TitleBarView mTitleBar;
    private EditText mEdt_Content;
    private ImageBrowseViewAdapter mAdapter;
    private NoScrollingGridView mGridView;
    /**
     * Backs the image grid adapter. When a picker result arrives, this reference is replaced by
     * the returned list, which is why the adapter is rebuilt rather than just notified.
     */
    private ArrayList<String> mDataList = new ArrayList<String>();
    private Button mBtn_Commit;
    private CheckBox mChk_Label01;
    private CheckBox mChk_Label02;
    private CheckBox mChk_Label03;
    private CheckBox mChk_Label04;
    private CheckBox mChk_Label05;
    private CheckBox mChk_Label06;
    private CheckBox mChk_Label07;
    private CheckBox mChk_Label08;
    /**
     * Rebuilt from scratch by getCheckBoxData on every commit click. An empty string means no
     * label is checked.
     */
    private String mStr_Label;
    private long mLng_Extra_Data_ID;
    private DoctorInfo mDoctorInfo;
    private boolean mBol_IsCancelCommit = false;
    private LinearLayoutListItemView mView_ChildInfo;
    private MultiFileUploadHelper mMultiFileUpLoadAsync = new MultiFileUploadHelper();
    /**
     * Stays -1.00 when the launching intent carries no price extra, because that value is also the
     * default passed to getDoubleExtra.
     */
    private Double mDbl_Outpatient_Registration_Price = -1.00;//挂号费用
    private TextView mTv_Length;

    //输入框最大字数
    private int mInt_ContentMaxLength = 500;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_question);

        // The doctor may be absent. In that case the commit map simply leaves out the
        // EXTRA_DATA_DOCTOR key.
        mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR);
        mDbl_Outpatient_Registration_Price = getIntent().getDoubleExtra(EXTRA_DATA_OUTPATIENT_REGISTRATION_PRICE, -1.00);

        // On recreation after a process or config kill, the pending image path is restored from
        // the bundle written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mStr_ImageFilePath = savedInstanceState.getString(IMAGE_FILE_PATH);
        }
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(R.id.mTitleBar);
        mChk_Label01 = (CheckBox)findViewById(R.id.mChk_Label01);
        mChk_Label02 = (CheckBox)findViewById(R.id.mChk_Label02);
        mChk_Label03 = (CheckBox)findViewById(R.id.mChk_Label03);
        mChk_Label04 = (CheckBox)findViewById(R.id.mChk_Label04);
        mChk_Label05 = (CheckBox)findViewById(R.id.mChk_Label05);
        mChk_Label06 = (CheckBox)findViewById(R.id.mChk_Label06);
        mChk_Label07 = (CheckBox)findViewById(R.id.mChk_Label07);
        mChk_Label08 = (CheckBox)findViewById(R.id.mChk_Label08);
        mTv_Length = (TextView) findViewById(R.id.mTv_Length);
        mBtn_Commit = (Button)findViewById(R.id.mBtn_Commit);
        mEdt_Content = (EditText)findViewById(R.id.mEdt_Content);
        mGridView = (NoScrollingGridView)findViewById(R.id.mGridView);
        // The adapter is handed the field's current list instance; later list replacements need a
        // new adapter for the grid to see them.
        mAdapter = new ImageBrowseViewAdapter(QuickQuestionActivity.this,
                mDataList,
                true,false);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        mBtn_Commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels are recomputed at click time, so the request reflects the current
                // checkbox states. For example, if only the first and third boxes are checked,
                // with texts "A" and "C", mStr_Label becomes "A,C,".
                getCheckBoxData();
                if(TextUtils.isEmpty(mStr_Label)){
                    showToast(getResourceString(R.string.activity_quick_question_label_toast));
                }else{
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("EXTRA_DATA_TYPE",
                            1);
                    map.put("EXTRA_DATA_LABEL_DATA",
                            mStr_Label);
                    map.put("EXTRA_DATA_SYMPTOM_DATA",
                            mEdt_Content.getText().toString());
                    if(mDoctorInfo != null){
                        map.put("EXTRA_DATA_DOCTOR",
                                mDoctorInfo);
                    }

                    // Opens the order screen for a result under request code 11024, passing the
                    // map entries as intent extras.
                    IntentUtil.newIntentForResult(QuickQuestionActivity.this,
                            QuickQuestionCreateOrderActivity.class,
                            map,
                            11024);
                }
            }
        });

        // Keeps the remaining-character counter current and enforces mInt_ContentMaxLength by
        // trimming input.
        mEdt_Content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//变化后的文本
            private int intSelectionStart;
            private int intSelectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Holds the full text after each change; afterTextChanged reads its length to
                // decide whether to trim.
                temp = s;
                System.out.println("s=" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 480 characters gives 500 - 480 = 20, so the counter reads "20/500".
                int intNumber = mInt_ContentMaxLength - s.length();
                mTv_Length.setText(intNumber + "/" + mInt_ContentMaxLength);
                intSelectionStart = mEdt_Content.getSelectionStart();
                intSelectionEnd = mEdt_Content.getSelectionEnd();
                // When the text is over the limit, the span from one before the cursor start to
                // the cursor end is deleted and the text is set again. setText fires this watcher
                // once more, but by then the length is within the limit, so the trim does not
                // repeat.
                if (temp.length() > mInt_ContentMaxLength) {
                    s.delete(intSelectionStart - 1, intSelectionEnd);
                    int tempSelection = intSelectionStart;
                    mEdt_Content.setText(s);
                    mEdt_Content.setSelection(tempSelection);
                }
            }
        });


        mTitleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection state lives in static fields of MediaStoreConstants that other
                // screens share. This check decides whether leaving would silently discard picked
                // media.
                if ((MediaStoreConstants.SelectedImageList != null && MediaStoreConstants.SelectedImageList
                        .size() > 0)
                        || MediaStoreConstants.SelectedVideoItem != null) {
                    // 若有选中，弹出对话框提醒
                    Dialog.Builder builder = new Dialog.Builder(QuickQuestionActivity.this);
                    builder.setMessage(getResourceString(R.string.alert_application_logout));
                    builder.setNegativeButtonTextColor(getResources().getColor(
                            R.color.blue2));
                    builder.setPositiveButtonTextColor(getResources().getColor(
                            R.color.blue2));
                    builder.setNegativeButton(getResourceString(R.string.common_text_cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setPositiveButton(getResourceString(R.string.common_text_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // 清空选中和临时的列表，并关闭页面
                                    MediaStoreConstants.resetMediaConstntsSelectItemAndList();
                                    MediaStoreConstants.resetMediaConstntsTempItemAndList();
                                    finish();
                                }
                            });
                    builder.create().show();
                } else {
                    // With nothing selected, the shared lists are still reset before closing,
                    // matching the confirmed path.
                    MediaStoreConstants.resetMediaConstntsSelectItemAndList();
                    MediaStoreConstants.resetMediaConstntsTempItemAndList();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is appended to an empty string before it is stored, so the bundle holds a
        // String even when the field is null.
        outState.putString(IMAGE_FILE_PATH, mStr_ImageFilePath + "");
    }

    /**
     * onConfigurationChanged:监听横竖屏切换的.
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * onRestoreInstanceState:提取保留的状态参数.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * @Description 根据每一个CheckBox的状态拼接选中的标签
     */
    private void getCheckBoxData(){
        // The string starts empty on each call, so labels from an earlier click never carry over;
        // each checked box appends its text followed by a comma, in box order 01 to 08.
        mStr_Label = "";
        if(mChk_Label01.isChecked()){
            mStr_Label += mChk_Label01.getText().toString() + ",";
        }else{
            mStr_Label.replace(mChk_Label01.getText(), "");
        }
        if(mChk_Label02.isChecked()){
            mStr_Label += mChk_Label02.getText().toString() + ",";
        }else{
            mStr_Label.replace(mChk_Label02.getText(), "");
        }
        if(mChk_Label03.isChecked()){
            mStr_Label += mChk_Label03.getText().toString() + ",";
        }else{
            mStr_Label.replace(mChk_Label03.getText(), "");
        }
        if(mChk_Label04.isChecked()){
            mStr_Label += mChk_Label04.getText().toString() + ",";
        }else{
            mStr_Label.replace(mChk_Label04.getText(), "");
        }
        if(mChk_Label05.isChecked()){
            mStr_Label += mChk_Label05.getText().toString() + ",";
        }else{
            mStr_Label.replace(mChk_Label05.getText(), "");
        }
        if(mChk_Label06.isChecked()){
            mStr_Label += mChk_Label06.getText().toString() + ",";
        }else{
            mStr_Label.replace(mChk_Label06.getText(), "");
        }
        if(mChk_Label07.isChecked()){
            mStr_Label += mChk_Label07.getText().toString() + ",";
        }else{
            mStr_Label.replace(mChk_Label07.getText(), "");
        }
        if(mChk_Label08.isChecked()){
            mStr_Label += mChk_Label08.getText().toString() + ",";
        }else{
            mStr_Label.replace(mChk_Label08.getText(), "");
        }
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_quick_question_title));
        mBtn_Commit.requestFocus();
        // Swipe-back is turned off for this screen.
        setSwipeBackEnable(false);
    }

    /**
     * onBackPressed:有选中的媒体时提示是否退出.
     */
    @Override
    public void onBackPressed() {
        // Applies the same confirmation and reset rule as the title bar's left button, so both
        // exit routes behave the same.
        if ((MediaStoreConstants.SelectedImageList != null && MediaStoreConstants.SelectedImageList
                .size() > 0)
                || MediaStoreConstants.SelectedVideoItem != null) {
            // 若有选中，弹出对话框提醒
            Dialog.Builder builder = new Dialog.Builder(QuickQuestionActivity.this);
            builder.setMessage(getResourceString(R.string.alert_application_logout));
            builder.setNegativeButtonTextColor(getResources().getColor(
                    R.color.blue2));
            builder.setPositiveButtonTextColor(getResources().getColor(
                    R.color.blue2));
            builder.setNegativeButton(getResourceString(R.string.common_text_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(getResourceString(R.string.common_text_ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 清空选中和临时的列表，并关闭页面
                            MediaStoreConstants.resetMediaConstntsSelectItemAndList();
                            MediaStoreConstants.resetMediaConstntsTempItemAndList();
                            finish();
                        }
                    });
            builder.create().show();
        } else {
            MediaStoreConstants.resetMediaConstntsSelectItemAndList();
            MediaStoreConstants.resetMediaConstntsTempItemAndList();
            finish();
        }
    }

    /**
     * 处理返回结果.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 50:
                // A result code of 0 (RESULT_CANCELED) is ignored. Otherwise the photo at
                // URI_CameraPhoto is wrapped in a MediaModel and added to the shared selected and
                // temp lists and to mDataList. updateMedia is then called with the URI string.
                if (!(resultCode == 0) && MediaStoreConstants.URI_CameraPhoto != null) {
                    File file = new File(MediaStoreConstants.URI_CameraPhoto.toString());
                    MediaModel mediaModel = new MediaModel(file.getName(), file.getPath()
                            .substring(5), file.length(), "", true, false);
                    MediaStoreConstants.SelectedImageList.add(mediaModel);
                    MediaStoreConstants.TempImageList.add(mediaModel);

                    mDataList.add(mediaModel.url);
                    MediaStoreConstants.updateMedia(this,
                            MediaStoreConstants.URI_CameraPhoto.toString());
                    // A fresh adapter is set on the grid so it shows the list with the new photo
                    // appended.
                    mAdapter = new ImageBrowseViewAdapter(QuickQuestionActivity.this,
                            mDataList,
                            true,false);
                    mGridView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case EXTRA_CODE_IMAGE:
            case EXTRA_CODE_CAMERA:
                if (data != null && resultCode == RESULT_OK) {
                    // Replaces mDataList with the picker's "RESULT_IMAGES" list instead of
                    // merging, so the grid shows exactly the returned selection.
                    mDataList = data.getExtras().getStringArrayList("RESULT_IMAGES");
                    mAdapter = new ImageBrowseViewAdapter(QuickQuestionActivity.this, mDataList,
                            true,false);
                    mGridView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 11019:
                // When the screen started under 11019 reports OK, this screen reports OK to its
                // own caller and closes.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                // Any other request code is passed to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
