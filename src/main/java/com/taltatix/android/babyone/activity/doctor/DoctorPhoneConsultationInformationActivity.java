/*
 * Shows a doctor's view of one consultation order. It reads the order's ids, amount and status
 * from the launching intent, swaps fragments in a frame layout as the two radio buttons change,
 * and shows a call button for some statuses. Fragments are cached by class-name tag in
 * mMapFragment, so each is added once and later only hidden and shown again; mCurrentFragment
 * tracks the visible one. Pressing the call button opens the calling screen, sends a local
 * broadcast and closes this page. onCreate reads the extras before initView because fragment
 * choice and button visibility depend on them.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.activity.MainActivity;
import com.taltatix.android.babyone.fragment.GuidingPatientsNavigationFragment;
import com.taltatix.android.babyone.fragment.doctor.DoctorEmptyFragment;
import com.taltatix.android.babyone.fragment.doctor.PhoneConsultationBabyFileFragment;
import com.taltatix.android.babyone.fragment.doctor.PhoneConsultationContentFragment;
import com.taltatix.android.babyone.fragment.doctor.PhoneConsultationInformationFragment;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 医生侧的预约咨询信息详情页
 */
public class DoctorPhoneConsultationInformationActivity extends ActivityDataListBase implements IActivityBase, View.OnClickListener {


    private TitleBarView mTitleBar;
    private RadioGroup radioGroup;
    private Button mBtn_Call;

    /**
     * Each of these defaults to -1 when the intent lacks the extra; a childId of -1 selects the
     * empty fragment, and a negative guidingpatientId selects the content fragment.
     */
    private long childId, orderId;
    private double orderMoney;
    private int mInt_Status;
    private long guidingpatientId;

    /**
     * Fragments keyed by tag; entries are never removed, so a tag keeps mapping to the first
     * instance added under it for the life of the activity.
     */
    private HashMap<String, Fragment> mMapFragment = new HashMap<String, Fragment>();
    private Fragment mCurrentFragment;
    /**
     * Static, so it holds the manager of the most recently created instance of this activity; it
     * is assigned in onCreate.
     */
    public static FragmentManager mFragmentManager;
    /**
     * Action of the local broadcast sent synchronously when the call button opens the calling
     * screen.
     */
    public static final String RECEIVER_ACTION_ONLINEINQUIRYFRAGMENT = "com.taltatix.android.babyone.fragment.receiver.action.Doctor.XGMessageReceiverAction_" + "RECEIVER_ACTION_ONLINEINQUIRYFRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_consultation_detailed);
        childId = getIntent().getLongExtra("childId", -1);
        orderId = getIntent().getLongExtra("orderId", -1);
        orderMoney = getIntent().getDoubleExtra("orderMoney", -1);
        guidingpatientId = getIntent().getLongExtra("guidingpatientId", -1);
        mInt_Status = getIntent().getIntExtra("order_status", -1);
        mFragmentManager = getSupportFragmentManager();
        // bindView must run before setListener and initView, which use the views it finds.
        bindView();
        setListener();
        initView();

    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        radioGroup = (RadioGroup) findViewById(R.id.activity_phone_consultation_radioGroup);
        mBtn_Call = (Button) findViewById(R.id.mBtn_Call);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        mBtn_Call.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.activity_phone_consultation_left_radioButton://咨询内容的页面
                        chooseShowFragment();
                        break;
                    case R.id.activity_phone_consultation_right_radioButton://咨询信息的页面
                        // A childId of -1 means the intent carried no child, so the empty fragment
                        // is shown instead of the information fragment.
                        if (childId == -1) {//目前为空数据页面
                            showFragment(DoctorEmptyFragment.newInstance(), DoctorEmptyFragment.class.getName());
                        } else {
                            showFragment(PhoneConsultationInformationFragment.newInstance(), PhoneConsultationInformationFragment.class.getName());
                        }
                        break;
                }

            }
        });
    }

    /**
     * Picks the fragment for the left tab. A guidingpatientId of 0 or more gives the baby file
     * fragment; the default of -1 gives the consultation content fragment.
     */
    private void chooseShowFragment() {
        if (guidingpatientId >= 0) {//指导门诊的咨询
            showFragment(PhoneConsultationBabyFileFragment.newInstance(), PhoneConsultationBabyFileFragment.class.getName());
        } else {//不是指导门诊的咨询
            showFragment(PhoneConsultationContentFragment.newInstance(), PhoneConsultationContentFragment.class.getName());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the fragment map held by GuidingPatientsNavigationFragment before this activity's
        // own teardown runs.
        GuidingPatientsNavigationFragment.newInstance().clearFragmentMap();
        super.onDestroy();
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_doctor_my_order_title));//预约咨询详情
        mBtn_Call.setText(getResourceString(R.string.activity_doctor_call_patient_button));
        // Only statuses 3, 5 and 7 get a visible call button. For any other status the button is
        // gone, and onClick has no branch for it either.
        if (mInt_Status == 3 || mInt_Status == 5 || mInt_Status == 7) {
            mBtn_Call.setVisibility(View.VISIBLE);
            //否则就隐藏
        } else {
            mBtn_Call.setVisibility(View.GONE);
        }
        // Shows the first fragment directly, because the radio group listener fires only when the
        // checked button changes.
        chooseShowFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 11042 is handled here. RESULT_OK passes the same result to this page's
        // caller and closes it; any other result code on 11042 is dropped without reaching super.
        switch (requestCode) {
            case 11042:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);//关闭页面
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtn_Call:
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // The calling screen receives the order id and the current status through
                // IntentUtil's map of extras.
                hashMap.put("ORDER_ID", orderId);
                hashMap.put("ORDER_STATE", mInt_Status);
                // Statuses 3 and 5 open the calling screen and close this page without setting a
                // result.
                if (mInt_Status == 3 || mInt_Status == 5) {
                    IntentUtil.newIntent(this, DoctorFreeCallingActivity.class, hashMap);
                    Intent intent = new Intent();
                    intent.setAction(RECEIVER_ACTION_ONLINEINQUIRYFRAGMENT);
                    BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
                    mBtn_Call.setEnabled(true);
                    finish();
                }
               // Status 7 does the same, but first sets RESULT_OK so that a screen which opened
               // this one for a result sees success.
               if(mInt_Status == 7){
                    IntentUtil.newIntent(this, DoctorFreeCallingActivity.class, hashMap);
                    Intent intent = new Intent();
                    setResult(RESULT_OK);
                    intent.setAction(RECEIVER_ACTION_ONLINEINQUIRYFRAGMENT);
                   BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
                   mBtn_Call.setEnabled(true);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Hides the visible fragment, calling onTabUnactive on it when it implements
     * MainActivity.ActiveTabChanged. It then adds or re-shows the fragment for the tag and records
     * it as current. It does nothing once the activity is finishing.
     */
    public void showFragment(Fragment fragment, String tag) {
        if (!isFinishing()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (mCurrentFragment != null) {
                fragmentTransaction.hide(mCurrentFragment);
                if (mCurrentFragment instanceof MainActivity.ActiveTabChanged) {
                    ((MainActivity.ActiveTabChanged) mCurrentFragment).onTabUnactive();
                }
            }
            // Arguments go only to a fragment not yet added. They carry childId, orderId and
            // orderMoney, but not the status or guidingpatientId.
            if (!fragment.isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putLong("childId", childId);
                bundle.putLong("orderId", orderId);
                bundle.putDouble("orderMoney", orderMoney);
                fragment.setArguments(bundle);
            }
            // For a tag already in the map, the transaction shows the instance stored under the
            // tag instead of the fragment that was passed in.
            if (mMapFragment.get(tag) == null) {
                fragmentTransaction.add(R.id.activity_phone_consultation_frameLayout, fragment, tag);
                mMapFragment.put(tag, fragment);
            } else {
                fragment = mMapFragment.get(tag);
                fragmentTransaction.show(fragment);
            }
            mCurrentFragment = fragment;
            // Every switch goes onto the back stack, so a Back press first pops the last switch.
            fragmentTransaction.addToBackStack(null);
            // commitAllowingStateLoss lets a switch go through even after the activity's state has
            // been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the last fragment switch when the back stack has one, but finish follows
        // unconditionally, so Back leaves this page.
        super.onBackPressed();
        finish();
    }

}
