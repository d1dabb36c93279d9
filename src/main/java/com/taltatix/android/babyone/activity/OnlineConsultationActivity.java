/*
 * Screen for submitting an online consultation: the user enters required text, can link a child
 * chosen on another screen, attaches photos, and, when a doctor arrives in the intent, sees that
 * doctor's price after a server-supplied discount. onCreate reads the doctor, then runs bindView,
 * setListener and initView in that order, and initView starts the discount request only when a
 * doctor is present. Selected images and video live in static lists in MediaStoreConstants that
 * persist beyond this screen, so leaving on the back-key path and a successful submit both reset
 * them. commitData uploads every attachment first and, only if all succeed and nothing cancelled,
 * sends the consultation with the upload results.
 */
package com.taltatix.android.babyone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.IAsyncComplete;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.MultiFileUpLoadAsyncResult;
import com.android.commonviewlib.UploadAttachResult;
import com.android.commonviewlib.adapter.ImageBrowseViewAdapter;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;
import com.android.commonviewlib.model.media.MediaModelAsyncData;
import com.android.componentslib.gridview.NoScrollingGridView;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.Loading;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.helper.MultiFileUploadHelper;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.io.File;
import java.util.ArrayList;

public class OnlineConsultationActivity extends ActivityBase implements IActivityBase {
    private TitleBarView mTitleBar;

    private RelativeLayout mRL_Child; /* 关联宝宝 */
    private LinearLayoutListItemView mView_ChildInfo;
    private TextView mTv_Name; /* 姓名 */
    private ImageView mIv_Sex; /* 性别 */
    private TextView mTv_Age; /* 年龄 */

    private EditText mEdt_Content; /* 内容 */
    private TextView mTv_Discount; /* 折扣 */
    private TextView mTv_Money; /* 价格 */

    private NoScrollingGridView mGridView; /* 显示图片的gridview */
    private ImageBrowseViewAdapter mAdapter; /* 显示图片的adapter */

    private LinearLayout mLL_Price;
    private Button mBtn_Commit; /* 提交 */

    /**
     * Log tag taken from the runtime class's simple name, used by every Log call in this screen.
     */
    private String TAG = getClass().getSimpleName().toString();
    /**
     * Width offset handed to every ImageBrowseViewAdapter built here, so each rebuilt grid keeps
     * the same layout.
     */
    private final int mInt_WidthOffset = 28;
    /**
     * Stays 0 until a child is returned under EXTRA_CODE_CHILD; commitData sends whatever value it
     * holds, 0 included.
     */
    private long mLng_ChildID = 0l; /* 宝宝ID */
    private DoctorInfo mDoctorInfo;
    /**
     * Percentage applied to the doctor's price; 100 means no discount and is also the value kept
     * when the discount request fails.
     */
    private int mInt_Discount = 100; /* 折扣率 */
    /**
     * Both prices stay 0.00 unless the discount request succeeds while a doctor is set, and they
     * are sent unchanged in the consultation request.
     */
    private double mDbl_DoctorQuickQuestionPrice = 0.00;/* 医生定价 */
    private double mDbl_DoctorQuickQuestionMoney = 0.00; /* 折扣价格 */

    public static final String RESULT_DATA = "RESULT_DATA";
    public static final int EXTRA_CODE_CHILD = 101; /* 选择宝宝列表回调用 */
    public static final int EXTRA_CODE_IMAGE = 104; /* 文件浏览回调用 */
    public static final int EXTRA_CODE_CAMERA = 105; /* 文件浏览回调用 */
    public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";
    private long mLng_Extra_Data_ID;
    private int mInt_Free_Service; /* 免费服务 */
    /**
     * Paths shown in the image grid; the camera result appends to it, while the image and
     * camera-browse results replace it with a new list.
     */
    private ArrayList<String> mDataList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_consultation);

        // Null when the extra is absent, which hides the price row and makes commitData send
        // doctor id -1.
        mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR);
        
        // Views must be found before listeners attach to them and before initView writes to them,
        // so this order cannot change.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        mRL_Child = (RelativeLayout) findViewById(R.id.mRL_Child);
        mTv_Name = (TextView) findViewById(com.android.chatlib.R.id.mTv_Name);
        mIv_Sex = (ImageView) findViewById(R.id.mIv_Sex);
        mTv_Age = (TextView) findViewById(R.id.mTv_Age);
        mTv_Discount = (TextView) findViewById(R.id.mTv_Discount);
        mTv_Money = (TextView) findViewById(R.id.mTv_Money);
        mLL_Price = (LinearLayout) findViewById(R.id.mLL_Price);
        mBtn_Commit = (Button) findViewById(R.id.mBtn_Commit);
        mEdt_Content = (EditText) findViewById(com.android.chatlib.R.id.mEdt_Content);
        mGridView = (NoScrollingGridView) findViewById(com.android.chatlib.R.id.mGridView);

        // The adapter holds the current mDataList; whenever that list changes or is replaced, a
        // new adapter is built and set on the grid.
        mAdapter = new ImageBrowseViewAdapter(this, mDataList, true, false, mInt_WidthOffset);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);

        mRL_Child.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the child list for a result, which returns to onActivityResult under
                // EXTRA_CODE_CHILD.
                IntentUtil.newIntentForResult(OnlineConsultationActivity.this, MyChildInfoActivity.class,
                        EXTRA_CODE_CHILD);
            }
        });

        mBtn_Commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commitData();
            }

        });

    }

    @Override
    public void initView() {
        /* title */
        mTitleBar.setTitleText(getString(R.string.activity_free_consultation_title));

        // Gives initial focus to the commit button instead of the content field.
        mBtn_Commit.requestFocus();

        /* 医生信息 */
        if (mDoctorInfo != null) {
            // Fills discount and price asynchronously; a commit made before it returns sends
            // prices of 0.00.
            getDoctorFurtherConsultation();/* 获取当前医生折扣 */

            mLL_Price.setVisibility(View.VISIBLE);
        } else {
            mLL_Price.setVisibility(View.GONE);
        }

        setSwipeBackEnable(false);

    }

    @Override
    public void onBackPressed() {
        // Confirms before closing when any image or a video is selected or text has been typed;
        // the selections are static, so both closing paths clear them before finishing.
        if ((MediaStoreConstants.SelectedImageList != null && MediaStoreConstants.SelectedImageList.size() > 0)
                || MediaStoreConstants.SelectedVideoItem != null || !TextUtils.isEmpty(mEdt_Content.getText().toString())) {
            new AlertDialog.Builder(this).setMessage(R.string.alert_create_topic_close)
                    .setPositiveButton(com.android.chatlib.R.string.common_text_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            MediaStoreConstants.resetMediaConstntsSelectItemAndList();
                            finish();

                        }
                    }).setNegativeButton(com.android.chatlib.R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // 点击“返回”或者“取消”后什么也不要做
                        }

                    }).create().show();
        } else {
            // Cleared even when nothing is selected so that the static media state starts empty on
            // the next screen that uses it.
            MediaStoreConstants.resetMediaConstntsSelectItemAndList();
            finish();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shared by the cases below, each of which reads the result extras into it.
        Bundle bunde = null;
        switch (requestCode) {
            case 50: // 拍照返回
                if (resultCode != RESULT_CANCELED) {
                    if (MediaStoreConstants.URI_CameraPhoto != null) {
                        File file = new File(MediaStoreConstants.URI_CameraPhoto.toString());

                        /* 数据增加 */
                        MediaModel mediaModel = new MediaModel(file.getName(), file.getPath().substring(5),
                                file.length(), "", true, false);
                        // The photo goes into SelectedImageList, which commitData uploads, into
                        // TempImageList, and as a path into mDataList for display.
                        MediaStoreConstants.SelectedImageList.add(mediaModel);
                        MediaStoreConstants.TempImageList.add(mediaModel);
                        mDataList.add(mediaModel.url);

                        MediaStoreConstants.updateMedia(this, MediaStoreConstants.URI_CameraPhoto.toString());

                        /* 更新图片 */
                        mAdapter = new ImageBrowseViewAdapter(this, mDataList, true, false, mInt_WidthOffset);
                        // A fresh adapter over the enlarged list replaces the old one so the new
                        // photo shows in the grid.
                        mGridView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case EXTRA_CODE_CHILD:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        bunde = data.getExtras();

                        // Missing keys fall back to Bundle defaults: id 0, null name and age, and
                        // sex 0, which shows the woman icon.
                        mLng_ChildID = bunde.getLong("RESULT_DATA_ID");
                        mTv_Name.setText(bunde.getString("RESULT_DATA_NAME"));

                        // sex==0为女，非女一定为男。
                        int sex = bunde.getInt("RESULT_DATA_SEX");
                        if (sex == 0) {
                            mIv_Sex.setImageResource(R.drawable.ic_sex_woman);
                        } else {
                            mIv_Sex.setImageResource(R.drawable.ic_sex_man);
                        }

                        // 年龄
                        mTv_Age.setText(bunde.getString("RESULT_DATA_AGE"));
                    }
                }
                break;
            case EXTRA_CODE_IMAGE:
            case EXTRA_CODE_CAMERA:
                if (data != null && resultCode == RESULT_OK) {

                    bunde = data.getExtras();

                    // Only the displayed list is replaced here; commitData uploads from
                    // MediaStoreConstants.SelectedImageList, not from mDataList.
                    mDataList = bunde.getStringArrayList("RESULT_IMAGES");

                    mAdapter = new ImageBrowseViewAdapter(this, mDataList, true, false, mInt_WidthOffset);
                    mGridView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                // Request codes not handled above go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * 获取获取当前医生折扣
     */
    private void getDoctorFurtherConsultation() {
        AppService.getInstance().getDoctorFurtherConsultationAsync(-1l, 0,
                new IAsyncCallback<ApiDataResult<Integer>>() {

                    @Override
                    public void onComplete(ApiDataResult<Integer> result) {
                        // Discount text and prices change only for a non-null result with non-null
                        // data and resultCode 0; any other reply leaves the defaults.
                        if (result != null) {
                            if (result.data != null && result.resultCode == 0) {
                                // A value of 100 shows the no-discount text; any other value is
                                // formatted into the discount text.
                                if (result.data == 100) {
                                    mTv_Discount.setText(getResourceString(R.string.activity_quick_question_guiding_patient02_non_discount));
                                } else {
                                    mTv_Discount.setText(getResourceString(R.string.activity_quick_question_guiding_patient02_discount_value,
                                            result.data));
                                }

                                mInt_Discount = result.data;

                                if (mDoctorInfo != null) {
                                    mDbl_DoctorQuickQuestionPrice = mDoctorInfo.image_and_text_first;
                                    // Example: image_and_text_first 50.0 and discount 80 give 50.0
                                    // * 80 * 0.01 = 40.0 as the amount shown and sent.
                                    mDbl_DoctorQuickQuestionMoney = mDoctorInfo.image_and_text_first * mInt_Discount
                                            * 0.01;

                                    mTv_Money.setText(getResourceString(R.string.common_text_yuan_value,
                                            mDbl_DoctorQuickQuestionMoney));
                                }

                            }

                        }

                    }

                    // Errors are ignored, leaving the discount at 100 and both prices at 0.00.
                    @Override
                    public void onError(IAsyncCallback.ErrorInfo error) {

                    }

                });
    }

    /**
     * 是否取消commit
     */
    private boolean mBol_IsCancelCommit = false;
    /**
     * One helper is kept per screen so the loading dialog's back handler can cancel the upload
     * that commitData started.
     */
    private MultiFileUploadHelper mMultiFileUpLoadAsync = new MultiFileUploadHelper();

    /**
     * 提交数据
     */
    private void commitData() {
        // Cleared on each attempt so that a cancel or upload exception from an earlier attempt
        // does not block this one.
        mBol_IsCancelCommit = false;

        // Content is required; an empty field only shows a toast and returns before any loading or
        // upload starts.
        if (TextUtils.isEmpty(mEdt_Content.getText().toString())) {
            showToast(getResourceString(R.string.activity_free_consultation_content_toast));
            return;
        }

        /* 提交数据 */
        showLoading(this, getString(R.string.common_text_upload_attach), new Loading.OnReturnListenter() {

            @Override
            public void back() {
                // Sets the flag before cancelling so that, if the upload callback still runs, it
                // skips the consultation request.
                mBol_IsCancelCommit = true;
                mMultiFileUpLoadAsync.cancelUpload();
                Log.d(TAG, "1.取消 createTopicAsync!");
            }
        });

        // 待上传的附件列表
        ArrayList<MediaModelAsyncData> mAsyncDataList = new ArrayList<MediaModelAsyncData>();

        // 添加图片的文件地址
        for (int i = 0; i < MediaStoreConstants.SelectedImageList.size(); i++) {
            // Each selected image becomes an upload record marked not yet uploaded, keeping the
            // order of SelectedImageList.
            MediaModelAsyncData data = new MediaModelAsyncData();
            MediaModel mediaModel = new MediaModel();
            mediaModel = MediaStoreConstants.SelectedImageList.get(i);
            data.fileLength = mediaModel.fileLength;
            data.fileName = mediaModel.fileName;
            data.fileSize = mediaModel.fileSize;
            data.url = mediaModel.url;
            data.isUpLoadSuccessfully = false;
            mAsyncDataList.add(data);
        }

        // 添加视频的文件地址
        if (MediaStoreConstants.SelectedVideoItem != null) {
            // At most one video, added after all images and marked isVideo.
            MediaModelAsyncData data = new MediaModelAsyncData();

            data.fileLength = MediaStoreConstants.SelectedVideoItem.fileLength;
            data.fileName = MediaStoreConstants.SelectedVideoItem.fileName;
            data.fileSize = MediaStoreConstants.SelectedVideoItem.fileSize;
            data.url = MediaStoreConstants.SelectedVideoItem.url;
            data.isVideo = true;
            data.isUpLoadSuccessfully = false;
            mAsyncDataList.add(data);
        }

        /* 数据超过MAX_MEDIA_LIMIT个时进行裁剪 */
        int mSize = 0;
        // Trims from the end so the first MAX_MEDIA_LIMIT records stay; with a limit of 9 and 11
        // records, indices 10 and 9 are removed, so a video, being last, is dropped first.
        if (mAsyncDataList != null && mAsyncDataList.size() > MediaStoreConstants.MAX_MEDIA_LIMIT) {
            mSize = mAsyncDataList.size() - 1;
            for (int i = mSize; i >= MediaStoreConstants.MAX_MEDIA_LIMIT; i--) {
                mAsyncDataList.remove(i);
            }
        }

        // The trimmed list is the one the completion callback compares against, so trimmed items
        // never count as failures.
        mMultiFileUpLoadAsync.multiFileUpLoadAsync(this, mAsyncDataList,
                new IAsyncComplete<MultiFileUpLoadAsyncResult>() {

                    @Override
                    public void onComplete(MultiFileUpLoadAsyncResult result) {
                        ArrayList<UploadAttachResult> uploadAttachResultList = null;
                        uploadAttachResultList = new ArrayList<UploadAttachResult>();
                        // Only entries flagged successful and carrying both an upload result and
                        // its data are collected.
                        if (result != null && result.dataList != null && result.dataList.size() > 0) {
                            for (int i = 0; i < result.dataList.size(); i++) {
                                if (result.dataList.get(i).upLoadResult != null
                                        && result.dataList.get(i).upLoadResult.data != null
                                        && result.dataList.get(i).isUpLoadSuccessfully) {
                                    uploadAttachResultList.add(result.dataList.get(i).upLoadResult.data);
                                }
                            }
                        }

                        // Attachments are all-or-nothing: with 3 records and 2 successes the
                        // submit stops with a failure toast and no request is sent.
                        if (mAsyncDataList.size() != uploadAttachResultList.size()) {
                            showToast(getString(R.string.common_text_upload_attach_fail));
                            Log.e(TAG, getString(R.string.common_text_upload_attach_fail) + ":附件数量:"
                                    + mAsyncDataList.size() + ",成功上传数量:" + uploadAttachResultList.size());
                            stopLoading();
                            return;
                        }

                        if (uploadAttachResultList != null) {
                            // A cancel or upload exception stops the consultation request here,
                            // after uploading has finished.
                            if (mBol_IsCancelCommit) {
                                Log.d(TAG, "2.取消执行createTopicAsync!");
                            } else {
                                Log.d(TAG, "3.正常执行createTopicAsync!");
                                // -1 stands for no doctor when none was passed in the intent.
                                long lngDoctor_ID = -1l;
                                if (mDoctorInfo != null)
                                    lngDoctor_ID = mDoctorInfo.id;

                                // Sends doctor id, child id, list price, discounted price,
                                // free-service value, an empty string, the content text and the
                                // uploaded attachment results.
                                AppService.getInstance().onlineConsultationAsync(
                                        lngDoctor_ID,
                                        mLng_ChildID,
                                        mDbl_DoctorQuickQuestionPrice,
                                        mDbl_DoctorQuickQuestionMoney,
                                        mInt_Free_Service, "", mEdt_Content.getText().toString(),
                                        uploadAttachResultList, new IAsyncCallback<ApiDataResult<Long>>() {

                                            @Override
                                            public void onComplete(ApiDataResult<Long> result) {
                                                // On resultCode 0 the static selections are cleared
                                                // and the screen closes; any other code keeps the
                                                // screen and its input so the user can retry.
                                                if (result.resultCode == 0) {

                                                    Log.d(TAG, "createTopicAsync 成功!" + result.resultMsg);

                                                    stopLoading();
                                                    /* 重置 */
                                                    MediaStoreConstants.resetMediaConstntsSelectItemAndList();

                                                    showToast(getString(R.string.common_text_commit_successfully));
                                                    finish();
                                                } else {
                                                    // The server's resultMsg is formatted into the
                                                    // failure toast.
                                                    showToast(getString(R.string.common_text_commit_fail,
                                                            result.resultMsg));
                                                }
                                                stopLoading();
                                            }

                                            @Override
                                            public void onError(IAsyncCallback.ErrorInfo error) {
                                                // Request errors are only logged and the loading
                                                // indicator stopped; the entered data stays on
                                                // screen.
                                                Log.d(TAG, "createTopicAsync 错误:" + error.error.getMessage());
                                                stopLoading();
                                            }
                                        });
                            }
                        }
                    }

                }, new MultiFileUploadHelper.ExceptionListener() {

                    @Override
                    public void lowMemoryException() {
                        // Each upload exception sets the cancel flag, so the consultation request
                        // is skipped if the completion callback runs afterwards.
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
                });

    }

}
