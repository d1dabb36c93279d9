/*
 * Collects a star rating and a written review of a doctor for an order, sends them through
 * AppService, and reports an order status back to the caller through setResult. onCreate reads the
 * order id, the doctor id and an optional serialized DoctorInfo from the launching Intent, then
 * calls bindView, setListener and initView in that order. The star checkboxes keep mInt_Star up to
 * date, and createComments sends that value with the typed text. After a successful submit, a
 * dialog either finishes with status 9 or opens DoctorSendTheMindActivity under request code
 * 11027, whose OK result finishes this screen with status 10. Leaving by back or by the title-bar
 * left button returns status 8.
 */
package com.taltatix.android.babyone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.Dialog;
import com.android.componentslib.view.RoundImageView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

public class DoctorCommentsActivity extends ActivityBase implements IActivityBase, View.OnClickListener {
    /**
     * The key strings match the constants in DoctorSendTheMindActivity, so the extras map built
     * after a successful submit is read there under the same names. The order-id and status keys
     * are also used on the result Intent sent back to the caller.
     */
    public static final String EXTRA_DATA_ORDER_ID = "EXTRA_DATA_ORDER_ID";
    public static final String EXTRA_DATA_DOCTOR_INFO = "EXTRA_DATA_DOCTOR_INFO";
    public static final String EXTRA_DATA_DOCTOR_ID = "EXTRA_DATA_DOCTOR_ID";
    public static final String EXTRA_DATA_ORDER_STATUS = "EXTRA_DATA_ORDER_STATUS";

    //用户信息
    private LoginUser mLoginUser;

    private TitleBarView mTitleBar;
    private LinearLayout mLL_Doctor_Info;
    private RoundImageView mRIV_Avatar;
    private TextView mTv_Name;
    private TextView mTv_Department;
    private TextView mTv_Title;
    private CheckBox mChk_Star1;
    private CheckBox mChk_Star2;
    private CheckBox mChk_Star3;
    private CheckBox mChk_Star4;
    private CheckBox mChk_Star5;
    private EditText mEdt_Content;
    private Button mBtn_Commit;

    private String mStr_Content = "";
    /**
     * Defaults to 5, so a submit without touching any star sends 5. onClick keeps it between 0 and
     * 5.
     */
    private int mInt_Star = 5;

    //订单ID
    private long mLng_Extra_Order_ID;
    //医生对象
    private DoctorInfo mDoctorInfo;
    //评论ID
    private long mLnt_Comments_ID;
    //医生ID
    private long mDoctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_comments);
        // -1 marks an absent id, and getDoctorInfo compares against that value.
        mLng_Extra_Order_ID = getIntent().getLongExtra(EXTRA_DATA_ORDER_ID, -1);
        // Null when the caller passed no DoctorInfo, in which case initView fetches the doctor by
        // id instead.
        mDoctorInfo = (DoctorInfo)getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR_INFO);
        mLoginUser = AppService.getInstance().getCurrentUser();
        mDoctorId = getIntent().getLongExtra(EXTRA_DATA_DOCTOR_ID, -1);

        // The order matters: setListener and initView use the view fields that bindView assigns.
        this.bindView();
        this.setListener();
        this.initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView)findViewById(R.id.mTitleBar);
        mLL_Doctor_Info = (LinearLayout) findViewById(R.id.mLL_Doctor_Info);
        mRIV_Avatar = (RoundImageView) findViewById(R.id.mRIV_Avatar);
        mTv_Name = (TextView) findViewById(R.id.mTv_Name);
        mTv_Department = (TextView) findViewById(R.id.mTv_Department);
        mTv_Title = (TextView) findViewById(R.id.mTv_Title);
        mChk_Star1 = (CheckBox) findViewById(R.id.mChk_Star1);
        mChk_Star2 = (CheckBox) findViewById(R.id.mChk_Star2);
        mChk_Star3 = (CheckBox) findViewById(R.id.mChk_Star3);
        mChk_Star4 = (CheckBox) findViewById(R.id.mChk_Star4);
        mChk_Star5 = (CheckBox) findViewById(R.id.mChk_Star5);
        mEdt_Content = (EditText) findViewById(R.id.mEdt_Content);
        mBtn_Commit = (Button) findViewById(R.id.mBtn_Commit);
    }

    @Override
    public void setListener() {
        // Returns status 8 with the order id, exactly as onBackPressed does, so both ways out
        // report the same result.
        mTitleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent();
                newIntent.putExtra(EXTRA_DATA_ORDER_STATUS, 8);
                newIntent.putExtra(EXTRA_DATA_ORDER_ID, mLng_Extra_Order_ID);
                setResult(RESULT_OK, newIntent);
                finish();
            }
        });

        mBtn_Commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createComments();
            }
        });

        mChk_Star1.setOnClickListener(this);
        mChk_Star2.setOnClickListener(this);
        mChk_Star3.setOnClickListener(this);
        mChk_Star4.setOnClickListener(this);
        mChk_Star5.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent newIntent = new Intent();
        newIntent.putExtra(EXTRA_DATA_ORDER_STATUS, 8);
        newIntent.putExtra(EXTRA_DATA_ORDER_ID, mLng_Extra_Order_ID);
        setResult(RESULT_OK, newIntent);
        finish();
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(this.getString(R.string.activity_doctor_comments_title));
        // A passed DoctorInfo fills the header at once, while otherwise the header stays empty
        // until the async fetch completes.
        if (mDoctorInfo != null) {
            mRIV_Avatar.setImage(mDoctorInfo.avatar);
            mTv_Name.setText(mDoctorInfo.name);
            mTv_Department.setText(mDoctorInfo.department_name);
            mTv_Title.setText(mDoctorInfo.hospital_name);
        } else {
            getDoctorInfo();
        }
    }

    private void getDoctorInfo() {
        // Without a doctor id, no request is made and the header stays blank.
        if (mDoctorId != -1) {
            AppService.getInstance().getDoctorInfoAsync(mDoctorId, new IAsyncCallback<ApiDataResult<List<DoctorInfo>>>() {
                @Override
                public void onComplete(ApiDataResult<List<DoctorInfo>> result) {

                    // Only a non-null result with data and result code 0 updates the views. An
                    // empty list returns without changing anything.
                    if (result != null && result.data != null && result.resultCode == 0) {
                        if (result.data.size() == 0) {
                            return;
                        }
                        // Only the first doctor in the returned list is shown.
                        DoctorInfo mInfo = result.data.get(0);

                        mRIV_Avatar.setImage(mInfo.avatar);
                        mTv_Name.setText(mInfo.name);
                        mTv_Department.setText(mInfo.department_name);
                        mTv_Title.setText(mInfo.title);
                    }
                }

                @Override
                public void onError(ErrorInfo error) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        boolean isChecked = true;

        switch (v.getId()) {
            case R.id.mChk_Star1:
                isChecked = mChk_Star1.isChecked();
                if (isChecked) {
                    mChk_Star1.setChecked(isChecked);
                    mInt_Star = 1;
                } else {
                    // After star 1 is unchecked, it is re-checked with a rating of 1 if star 2 was
                    // checked. Otherwise it stays unchecked and the rating drops to 0.
                    if (mChk_Star2.isChecked()) {
                        mChk_Star1.setChecked(true);
                        mInt_Star = 1;
                    } else {
                        mChk_Star1.setChecked(isChecked);
                        mInt_Star = 0;
                    }
                    // isChecked is false on this branch, so stars 2 to 5 are cleared in both cases
                    // above.
                    mChk_Star2.setChecked(isChecked);
                    mChk_Star3.setChecked(isChecked);
                    mChk_Star4.setChecked(isChecked);
                    mChk_Star5.setChecked(isChecked);
                }
                break;
            case R.id.mChk_Star2:
                isChecked = mChk_Star2.isChecked();
                if (isChecked) {
                    mChk_Star1.setChecked(isChecked);
                    mChk_Star2.setChecked(isChecked);
                    mInt_Star = 2;
                } else {
                    mChk_Star2.setChecked(true);
                    mChk_Star3.setChecked(isChecked);
                    mChk_Star4.setChecked(isChecked);
                    mChk_Star5.setChecked(isChecked);
                    mInt_Star = 2;
                }
                break;
            case R.id.mChk_Star3:
                isChecked = mChk_Star3.isChecked();
                if (isChecked) {
                    mChk_Star1.setChecked(isChecked);
                    mChk_Star2.setChecked(isChecked);
                    mChk_Star3.setChecked(isChecked);
                    mInt_Star = 3;
                } else {
                    mChk_Star3.setChecked(true);
                    mChk_Star4.setChecked(isChecked);
                    mChk_Star5.setChecked(isChecked);
                    mInt_Star = 3;
                }
                break;
            case R.id.mChk_Star4:
                isChecked = mChk_Star4.isChecked();
                if (isChecked) {
                    mChk_Star1.setChecked(isChecked);
                    mChk_Star2.setChecked(isChecked);
                    mChk_Star3.setChecked(isChecked);
                    mChk_Star4.setChecked(isChecked);
                    mInt_Star = 4;
                } else {
                    mChk_Star4.setChecked(true);
                    mChk_Star5.setChecked(isChecked);
                    mInt_Star = 4;
                }
                break;
            case R.id.mChk_Star5:
                isChecked = mChk_Star5.isChecked();
                if (isChecked) {
                    mChk_Star1.setChecked(isChecked);
                    mChk_Star2.setChecked(isChecked);
                    mChk_Star3.setChecked(isChecked);
                    mChk_Star4.setChecked(isChecked);
                    mInt_Star = 5;
                } else {
                    mChk_Star5.setChecked(isChecked);
                    // Unchecking star 5 leaves stars 1 to 4 as they are and sets the rating to 4.
                    mInt_Star = 4;
                }
                break;
        }

    }

    /**
     * Both request codes finish with status 10 and the order id when the child returns OK. Request
     * code 11027 is the one used to open DoctorSendTheMindActivity after a submit. Any other
     * result, or a cancel, leaves this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Intent newIntent = null;

        switch (requestCode) {
            case 11019:
                if (resultCode == RESULT_OK) {
                    newIntent = new Intent();
                    newIntent.putExtra(EXTRA_DATA_ORDER_STATUS, 10);
                    newIntent.putExtra(EXTRA_DATA_ORDER_ID, mLng_Extra_Order_ID);
                    setResult(RESULT_OK, newIntent);
                    finish();
                }
                break;
            case 11027:
                if (resultCode == RESULT_OK) {
                    newIntent = new Intent();
                    newIntent.putExtra(EXTRA_DATA_ORDER_STATUS, 10);
                    newIntent.putExtra(EXTRA_DATA_ORDER_ID, mLng_Extra_Order_ID);
                    setResult(RESULT_OK, newIntent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void createComments() {
        // The text is read when Commit is pressed, and it may be an empty string.
        mStr_Content = mEdt_Content.getText().toString();
        AppService.getInstance().createCommentsAsync(mLng_Extra_Order_ID, mDoctorId, mStr_Content, mInt_Star, new IAsyncCallback<ApiResult>() {
            @Override
            public void onComplete(ApiResult result) {

                // A null result shows the failure toast with an empty message. A non-zero result
                // code shows it with the server's resultMsg.
                if (result != null) {
                    if (result.resultCode == 0) {
                        Dialog.Builder builder = new Dialog.Builder(DoctorCommentsActivity.this);
                        builder.setMessage(DoctorCommentsActivity.this.getResourceString(R.string.activity_doctor_comments_succssed));
                        builder.setNegativeButtonTextColor(getResources().getColor(R.color.blue2));
                        builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue2));
                        // Cancel dismisses the dialog and finishes with status 9.
                        builder.setNegativeButton(DoctorCommentsActivity.this.getResourceString(R.string.common_text_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent newIntent = new Intent();
                                newIntent.putExtra(EXTRA_DATA_ORDER_STATUS, 9);
                                newIntent.putExtra(EXTRA_DATA_ORDER_ID, mLng_Extra_Order_ID);
                                setResult(RESULT_OK, newIntent);
                                finish();
                            }
                        });
                        // OK opens DoctorSendTheMindActivity with the order id and DoctorInfo
                        // (which may be null) under request code 11027. This screen stays open
                        // until onActivityResult handles the returned result.
                        builder.setPositiveButton(DoctorCommentsActivity.this.getResourceString(R.string.common_text_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
                                        mHashMap.put(EXTRA_DATA_ORDER_ID, mLng_Extra_Order_ID);
                                        mHashMap.put(EXTRA_DATA_DOCTOR_INFO, mDoctorInfo);
                                        IntentUtil.newIntentForResult(DoctorCommentsActivity.this, DoctorSendTheMindActivity.class, mHashMap,
                                                11027);

                                    }
                                });
                        builder.create().show();

                    } else {
                        showToast(getResourceString(R.string.activity_doctor_comments_fail, result.resultMsg));
                    }
                } else {
                    showToast(getResourceString(R.string.activity_doctor_comments_fail, ""));
                }
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }
}
