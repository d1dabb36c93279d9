/*
 * Collects two qualification photos for a doctor's authentication and submits them with the
 * profile fields that arrive as intent extras. onCreate reads the extras and then finds the views,
 * fills them and wires the listeners. A tap on a photo slot records the slot in mInt_Type, and
 * getImage starts the camera or the gallery. onActivityResult stores the local path in that slot
 * and shows a preview. A commit either sends the stored image URLs again or uploads the two new
 * files through MultiFileUploadHelper, then passes the resulting URLs to uploadDoctorInfo, which
 * calls doctorAuditV2Async and returns the new audit state to the caller through setResult.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.IAsyncComplete;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.PhotoUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.MultiFileUpLoadAsyncResult;
import com.android.commonviewlib.UploadAttachResult;
import com.android.commonviewlib.model.media.MediaModelAsyncData;
import com.android.componentslib.view.Loading;
import com.android.componentslib.view.SelectDialog;
import com.bumptech.glide.Glide;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.helper.MultiFileUploadHelper;
import com.taltatix.android.babyone.view.DoctorAuthenticationDialog;
import com.taltatix.android.babyone.view.ShowExampleInformationDialog;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述 : 医生认证信息更新页面
 */
public class DoctorUpdateAuthenticationInformationActivity extends ActivityBase implements IActivityBase, View.OnClickListener {
    /**
     * Keys under which the caller supplies the profile values; DOCTOR_AUDIT_STATE is also the key
     * for the audit state that uploadDoctorInfo puts in the result intent.
     */
    public static final String DOCTOR_AUDIT_STATE = "DOCTOR_AUDIT_STATE";
    public static final String DOCTOR_AVATAR = "DOCTOR_AVATAR";
    public static final String DOCTOR_NAME = "DOCTOR_NAME";
    public static final String DOCTOR_MOBILE = "DOCTOR_MOBILE";
    public static final String DOCTOR_INTRODUCTION = "DOCTOR_INTRODUCTION";
    public static final String DOCTOR_GOOD_AT = "DOCTOR_GOOD_AT";
    public static final String DOCTOR_START_WORK = "DOCTOR_START_WORK";
    public static final String DOCTOR_SEX = "DOCTOR_SEX";
    public static final String DOCTOR_HOSPITAL_ID = "DOCTOR_HOSPITAL_ID";
    public static final String DOCTOR_HOSPITAL_DEPARTMENT_ID = "DOCTOR_HOSPITAL_DEPARTMENT_ID";
    public static final String DOCTOR_TITLE_ID = "DOCTOR_TITLE_ID";
    /**
     * Keys for the stored audit image URLs; initView and commitData call indexOf on both values,
     * so the caller must supply both extras.
     */
    public static final String DOCTOR_AUDIT_IMAGE1 = "DOCTOR_AUDIT_IMAGE1";
    public static final String DOCTOR_AUDIT_IMAGE2 = "DOCTOR_AUDIT_IMAGE2";
    private String TAG = this.getClass().getSimpleName().toString();
    private TitleBarView mTitleBar;
    private TextView flag1TextView, flag2TextView;
    private ImageView flag1ImageView, flag2ImageView;
    private Button commitButton;
    /**
     * fromActivity comes from the "fromActivity" extra, and uploadDoctorInfo compares it with
     * "DoctorExamineActivity" to decide whether to open that screen after a commit.
     */
    private String doctorAvatar, doctorName, doctorMobile, doctorIntroduction, doctorGoodAt, doctorStartWork, fromActivity;
    private String auditImage01, auditImage02;
    /**
     * Each int extra falls back to -1 when absent and is passed unchanged to doctorAuditV2Async.
     */
    private int doctorAuditState, doctorSex, doctorHospitalDepartmentId, doctorTitleId;
    /**
     * Stored as a long because it is read with getLongExtra, which defaults to -1 here.
     */
    private long doctorHospitalId;
    // 用于 存储从照相或者相册获取 的图片路径
    private String mStr_Attachment01;
    /**
     * Local path for the second slot; onActivityResult writes it only when mInt_Type is not 0.
     */
    private String mStr_Attachment02;
    //用于从照相或系统相册获取图片
    private Uri mUri_TempUri;
    /**
     * Slot selector: 0 means the first photo and any other value the second; it is set before
     * getImage and read later when onActivityResult runs.
     */
    private int mInt_Type;
    //用于取消多图上传
    private boolean mBol_IsCancelCommit = false;
    //多图上传的 异步操作 类
    private MultiFileUploadHelper mMultiFileUpLoadAsync = new MultiFileUploadHelper();
    /**
     * Both views act as tappable upload slots; the second starts hidden and appears once a first
     * photo is picked or when both stored images belong to the current user.
     */
    private ImageView firstAuthenticationImageView, secondAuthenticationImageView;
    //用于判断 第一个资质上传框 当前显示的是 添加资质图片 还是 已存在的 资质图片
    private boolean imageLoader = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_doctor_personal_info_settings_authentication);
        //初始化参数
        doctorAuditState = getIntent().getIntExtra(DOCTOR_AUDIT_STATE, -1);
        doctorAvatar = getIntent().getStringExtra(DOCTOR_AVATAR);
        doctorName = getIntent().getStringExtra(DOCTOR_NAME);
        doctorMobile = getIntent().getStringExtra(DOCTOR_MOBILE);
        doctorIntroduction = getIntent().getStringExtra(DOCTOR_INTRODUCTION);
        doctorGoodAt = getIntent().getStringExtra(DOCTOR_GOOD_AT);
        doctorStartWork = getIntent().getStringExtra(DOCTOR_START_WORK);
        doctorSex = getIntent().getIntExtra(DOCTOR_SEX, -1);
        doctorHospitalId = getIntent().getLongExtra(DOCTOR_HOSPITAL_ID, -1);
        doctorHospitalDepartmentId = getIntent().getIntExtra(DOCTOR_HOSPITAL_DEPARTMENT_ID, -1);
        doctorTitleId = getIntent().getIntExtra(DOCTOR_TITLE_ID, -1);
        auditImage01 = getIntent().getStringExtra(DOCTOR_AUDIT_IMAGE1);
        auditImage02 = getIntent().getStringExtra(DOCTOR_AUDIT_IMAGE2);
        Log.e("auditImage01", auditImage01);
        Log.e("auditImage02", auditImage02);
        fromActivity = getIntent().getStringExtra("fromActivity");
        // bindView must run first, because initView and setListener dereference the views that it
        // finds.
        this.bindView();
        this.initView();
        this.setListener();

    }

    /**
     * 初始化控件
     */
    @Override
    public void bindView() {
        // The title bar id comes from the chatlib resources, not the app's R, so the layout must
        // include a view with that id.
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        flag1TextView = (TextView) findViewById(R.id.activity_person_info_flag1_textView);
        flag2TextView = (TextView) findViewById(R.id.activity_person_info_flag2_textView);
        flag1ImageView = (ImageView) findViewById(R.id.activity_person_info_flag1_imageView);
        flag2ImageView = (ImageView) findViewById(R.id.activity_person_info_flag2_imageView);
        firstAuthenticationImageView = (ImageView) findViewById(R.id.activity_doctor_person_info_authentication_first_imageView);
        secondAuthenticationImageView = (ImageView) findViewById(R.id.activity_doctor_person_info_authentication_second_imageView);
        commitButton = (Button) findViewById(R.id.mBtn_Commit);
    }

    /**
     * 设置点击监听
     */
    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        firstAuthenticationImageView.setOnClickListener(this);
        secondAuthenticationImageView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_personal_info_settings_title));
        // Greys the step-one marker and highlights step two, so the screen reads as the second
        // step of the settings flow.
        setFlagState();
        secondAuthenticationImageView.setVisibility(View.GONE);
        //如果当前显示的资质图片是 以前已存在的照片 则显示
        if (auditImage01.indexOf(String.valueOf(AppService.getInstance().getCurrentUser().uid)) >= 0 &&
                auditImage02.indexOf(String.valueOf(AppService.getInstance().getCurrentUser().uid)) >= 0) {
            // The test is a substring match on the decimal uid; for example, with uid 42 any URL
            // containing "42" passes, and both URLs must pass before the previews load.
            imageLoader = true;
            firstAuthenticationImageView.setVisibility(View.VISIBLE);
            secondAuthenticationImageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(auditImage01).placeholder(R.drawable.upload_authentication_icon).error
                    (R.drawable.upload_authentication_icon).into(firstAuthenticationImageView);
            Glide.with(this).load(auditImage02).placeholder(R.drawable.upload_authentication_icon).error
                    (R.drawable.upload_authentication_icon).into(secondAuthenticationImageView);
        } else {
            secondAuthenticationImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置界面 flag_state 效果
     */
    @SuppressLint("NewApi")
    private void setFlagState() {
        // Step one is grey and step two is blue; the NewApi suppression covers setBackground,
        // which needs API 16.
        flag1TextView.setTextColor(Color.parseColor("#bababa"));
        flag2TextView.setTextColor(Color.parseColor("#2bcffb"));
        flag1ImageView.setBackground(getResources().getDrawable(R.drawable.person_info_not_editing));
        flag2ImageView.setBackground(getResources().getDrawable(R.drawable.person_info_on_editing));
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 提交信息
            case R.id.mBtn_Commit:
                // The button is disabled before committing to block double submits; uploadDoctorInfo
                // and the missing-photo branch of commitData enable it again.
                commitButton.setEnabled(false);
                commitData();
                break;
            // 上传第一个医生资质图片
            case R.id.activity_doctor_person_info_authentication_first_imageView:
                // The guideline dialog's sure button sets mInt_Type to 0 and calls getImage
                // itself, so both routes end in the same picker.
                if (!imageLoader){
                    showDoctorAuthenticationDialog();
                    break;
                }
                mInt_Type = 0;
                getImage();
                break;
            //上传第二个医生资质图片
            case R.id.activity_doctor_person_info_authentication_second_imageView:
                // The second slot can be tapped only after it has been made visible in initView or
                // onActivityResult.
                mInt_Type = 1;
                getImage();
                break;
            //点击查看示例
            case R.id.activity_update_authentication_information_imageView:
                //显示 示例dialog
                ShowExampleInformationDialog dialog = new ShowExampleInformationDialog(this);
                // requestWindowFeature has to be called before show, or the window feature cannot
                // be changed.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                // 设置宽度
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                // The size is applied after show; on a 1080x1920 display, for example, the dialog
                // becomes 864 wide and 1536 high.
                WindowManager m = this.getWindowManager();
                Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
                p.height = (int) (d.getHeight() * 0.8); //高度设置为屏幕的0.8
                p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8
                dialogWindow.setAttributes(p);
                break;
            default:
                break;
        }
    }


    /**
     * 选择资质图片
     */
    private void getImage() {
        // The order of the entries fixes the positions: 0 is the camera and 1 is the gallery in
        // onItemClick.
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.common_text_take_photos));
        names.add(getString(R.string.common_text_choose_photos));
        showDialog(new SelectDialog.SelectDialogListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The path and preview are set only when request code 50 returns with a
                        // photo.
                        mUri_TempUri = PhotoUtil.camera(DoctorUpdateAuthenticationInformationActivity.this);
                        break;
                    case 1:
                        // The chosen image comes back under request code 60, with its Uri in the
                        // result intent.
                        PhotoUtil.getIconFromPhoto(DoctorUpdateAuthenticationInformationActivity.this);
                        break;
                    default:
                        break;
                }
            }
        }, names);
    }

    /**
     * 从相册 或者 照相 响应 结果
     *
     * @param requestCode 请求码
     * @param resultCode  响应码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 相机
            case 50:
                // 用户取消拍照时不处理
                if (resultCode != 0 && mUri_TempUri != null) {
                    // The camera writes to mUri_TempUri, so the returned intent is not read; the
                    // preview loads from that Uri.
                    if (mInt_Type == 0) {
                        mStr_Attachment01 = PhotoUtil.getImageUrlFromActivityResult(this, mUri_TempUri);
                        Glide.with(this).load(mUri_TempUri).placeholder(R.drawable.upload_authentication_icon).error
                                (R.drawable.upload_authentication_icon).into(firstAuthenticationImageView);
                        // Choosing a first photo reveals the second slot and sets imageLoader, so
                        // later taps on the first slot open the picker directly.
                        secondAuthenticationImageView.setVisibility(View.VISIBLE);
                        imageLoader = true;
                    } else {
                        mStr_Attachment02 = PhotoUtil.getImageUrlFromActivityResult(this, mUri_TempUri);
                        Glide.with(this).load(mUri_TempUri).placeholder(R.drawable.upload_authentication_icon).error
                                (R.drawable.upload_authentication_icon).into(secondAuthenticationImageView);
                    }
                }
                break;
            // 从相册选择
            case 60:
                // A missing intent or Uri means nothing was chosen, and the slots are left as they
                // were.
                if (data != null && data.getData() != null) {
                    if (mInt_Type == 0) {
                        mUri_TempUri = data.getData();
                        mStr_Attachment01 = PhotoUtil.getImageUrlFromActivityResult(this, mUri_TempUri);
                        Glide.with(this).load(mUri_TempUri.toString()).placeholder(R.drawable.upload_authentication_icon).error
                                (R.drawable.upload_authentication_icon).into(firstAuthenticationImageView);
                        secondAuthenticationImageView.setVisibility(View.VISIBLE);
                        imageLoader = true;
                    } else {
                        mUri_TempUri = data.getData();
                        mStr_Attachment02 = PhotoUtil.getImageUrlFromActivityResult(this, mUri_TempUri);
                        Glide.with(this).load(mUri_TempUri.toString()).placeholder(R.drawable.upload_authentication_icon).error
                                (R.drawable.upload_authentication_icon).into(secondAuthenticationImageView);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void commitData() {
        //设置 取消 多图上传操作为 否
        mBol_IsCancelCommit = false;
        // Unlike initView this test uses OR: if either stored path contains the uid and two new
        // photos have not both been picked, the stored pair is sent again.
        if ((TextUtils.isEmpty(mStr_Attachment01) || TextUtils.isEmpty(mStr_Attachment02)) &&
                (auditImage01.indexOf(String.valueOf(AppService.getInstance().getCurrentUser().uid)) >= 0 ||
                auditImage02.indexOf(String.valueOf(AppService.getInstance().getCurrentUser().uid)) >= 0)) {
            // On this path no upload and no loading dialog take place; the stored URLs go straight
            // to the audit request.
            uploadDoctorInfo(auditImage01, auditImage02);
        } else {
            // New photos are uploaded only when both slots hold a path; with one or none the
            // commit-fail toast shows.
            if (!TextUtils.isEmpty(mStr_Attachment01) && !TextUtils.isEmpty(mStr_Attachment02)) {
                // The loading dialog's back action sets the cancel flag and stops any upload
                // already running.
                showLoading(this, getString(R.string.common_text_upload_attach), new Loading.OnReturnListenter() {
                    @Override
                    public void back() {
                        //设置取消这次 多图上传操作
                        mBol_IsCancelCommit = true;
                        //若点击了 取消提交数据操作，当 已经在执行多图上传的异步操作时，则停止该异步操作
                        mMultiFileUpLoadAsync.cancelUpload();
                        Log.d(TAG, "1.取消 createTopicAsync!");
                    }
                });
                //异步 上传图片 操作
                //为了使用 异步操作，将 要上传的文件装载进 集合中
                final ArrayList<MediaModelAsyncData> mAsyncDataList = new ArrayList<MediaModelAsyncData>();

                //第一张图片
                File firstFile = new File(mStr_Attachment01);
                //创建 MediaModelAsyncData 对象
                MediaModelAsyncData firstAsyncData = new MediaModelAsyncData();
                firstAsyncData.fileName = firstFile.getName();
                // File.length returns 0 for a path that does not exist, so a missing file is sent
                // with size 0.
                firstAsyncData.fileSize = firstFile.length();
                firstAsyncData.url = firstFile.getAbsolutePath();
                //给isUpLoadSuccessfully 赋一个初始值 false
                firstAsyncData.isUpLoadSuccessfully = false;
                //放入 集合中
                mAsyncDataList.add(firstAsyncData);
                //第二张图片
                File secondFile = new File(mStr_Attachment02);
                //创建 MediaModelAsyncData 对象
                MediaModelAsyncData secondAsyncData = new MediaModelAsyncData();
                secondAsyncData.fileName = secondFile.getName();
                secondAsyncData.fileSize = secondFile.length();
                secondAsyncData.url = secondFile.getAbsolutePath();
                //给isUpLoadSuccessfully 赋一个初始值 false
                secondAsyncData.isUpLoadSuccessfully = false;
                //放入 集合中
                mAsyncDataList.add(secondAsyncData);

                //异步 多图上传
                mMultiFileUpLoadAsync.multiFileUpLoadAsync
                        ( this, mAsyncDataList, new IAsyncComplete<MultiFileUpLoadAsyncResult>() {
                                    @Override
                                    public void onComplete(MultiFileUpLoadAsyncResult result) {
                                        //收集成功 上传的 url
                                        ArrayList<UploadAttachResult> uploadAttachResultList = new ArrayList<>();
                                        // Only entries with a non-null upload result, non-null
                                        // data and the success flag set are counted.
                                        if (result != null && result.dataList != null && result.dataList.size() > 0) {
                                            for (int i = 0; i < result.dataList.size(); i++) {
                                                if (result.dataList.get(i).upLoadResult != null &&
                                                        result.dataList.get(i).upLoadResult.data != null &&
                                                        result.dataList.get(i).isUpLoadSuccessfully) {
                                                    uploadAttachResultList.add(result.dataList.get(i).upLoadResult.data);
                                                }
                                            }
                                        }
                                        // For example, if one of the two files succeeds, 1 does
                                        // not equal 2, so the failure toast shows, loading stops
                                        // and the button is enabled again.
                                        if (mAsyncDataList.size() != uploadAttachResultList.size()) {
                                            showToast(getString(R.string.common_text_upload_attach_fail));
                                            stopLoading();
                                            commitButton.setEnabled(true);
                                        } else {
                                            //上传数据
                                            if (uploadAttachResultList != null && uploadAttachResultList.size() == 2) {
                                                uploadDoctorInfo(uploadAttachResultList.get(0).url, uploadAttachResultList.get(1).url);
                                            }
                                        }
                                    }
                                }

                                , new MultiFileUploadHelper.ExceptionListener() {
                            // Each exception callback only sets the cancel flag; it neither closes
                            // the loading dialog nor enables the button.
                            @Override
                            public void lowMemoryException() {
                                mBol_IsCancelCommit = true;
                            }

                            @Override
                            public void iOException() {
                                mBol_IsCancelCommit = true;
                            }

                            @Override
                            public void fileNotFoundException() {
                                mBol_IsCancelCommit = true;
                            }
                        }
                        );
            } else {
                commitButton.setEnabled(true);
                showToast(getResourceString(R.string.activity_update_authentication_information_toast_commit_fail));
            }
        }
    }

    /**
     * 描述：提交医生信息
     */
    private void uploadDoctorInfo(String image01, String image02) {
        // The arguments are positional: the empty strings fill the parameters this screen does not
        // collect, so their order must match doctorAuditV2Async.
        AppService.getInstance().doctorAuditV2Async(doctorName, doctorAvatar, doctorMobile,
                doctorSex, doctorHospitalId, doctorHospitalDepartmentId, doctorTitleId,
                doctorIntroduction, doctorGoodAt, "", "", "",
                doctorStartWork, "", image01, image02,
                new IAsyncCallback<ApiDataResult<Integer>>() {

                    @Override
                    public void onComplete(ApiDataResult<Integer> result) {
                        // A null or non-zero result closes the loading dialog, enables the commit
                        // button and returns.
                        if (result == null || result.data == null || result.resultCode != 0) {
                            stopLoading();
                            commitButton.setEnabled(true);
                            return;
                        }
                        commitButton.setEnabled(true);
                        // Both branches return the new audit state under DOCTOR_AUDIT_STATE and
                        // finish; the else branch also opens DoctorExamineActivity with the state
                        // under "doctorState".
                        if (fromActivity.equals("DoctorExamineActivity")) {
                            Intent intent = new Intent();
                            intent.putExtra(DOCTOR_AUDIT_STATE, result.data);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra(DOCTOR_AUDIT_STATE, result.data);
                            setResult(RESULT_OK, intent);
                            finish();
                            // 启动医生审核Activity
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("doctorState", result.data);
                            IntentUtil.newIntent(DoctorUpdateAuthenticationInformationActivity.this, DoctorExamineActivity.class, hashMap);
                        }
                        // The toast is shown after finish has been called, from the same callback.
                        showToast(getResourceString(R.string.common_text_commit_successfully));
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // 停止异步
                        stopLoading();
                        commitButton.setEnabled(true);
                    }
                }
        );
    }

    /**
     * Shown when the first slot is tapped while imageLoader is false; the close button only
     * dismisses it, and the sure button dismisses it and opens the picker for slot 0.
     */
    private void showDoctorAuthenticationDialog() {
        DoctorAuthenticationDialog.Builder builder = new DoctorAuthenticationDialog.Builder(this);
        builder.setTitle("上传医生资质认证规范");
        builder.setCloseDialogButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setSureButton("上传资质认证图片", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mInt_Type = 0;
                getImage();
            }
        });
        builder.create().show();
    }
}
