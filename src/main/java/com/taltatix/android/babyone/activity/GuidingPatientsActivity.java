/*
 * Hosts a screen with two tabs that swap a guiding-navigation fragment and a quick-question
 * fragment in one container, passing each the order type and doctor taken from the launching
 * Intent. onCreate reads the extras, then calls bindView, setListener and initView in that order,
 * and initView shows the first fragment. Leaving through the back key or the title bar's left
 * button checks the static media selection in MediaStoreConstants, asks for confirmation when
 * anything is selected, and clears that selection before finishing. A RESULT_OK from a child
 * screen with request code 11024, 11025 or 11037 ends this screen with RESULT_OK as well.
 */
package com.taltatix.android.babyone.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.commonlib.view.fragmentactivity.IFragmentActivityBase;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.componentslib.view.Dialog;
import com.android.componentslib.view.TitleBarView;
import com.taltatix.android.babyone.fragment.DermatitisFragment;
import com.taltatix.android.babyone.fragment.GuidingPatientsNavigationFragment;
import com.taltatix.android.babyone.fragment.QuickQuestionFragment;
import com.taltatix.android.babyone.fragmentactivity.FragmentActivityBase;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 前置引导
 *
 */
public class GuidingPatientsActivity extends FragmentActivityBase implements IFragmentActivityBase, View.OnClickListener {
    // ----------------------------------------------------------------------
    // CONS
    // ----------------------------------------------------------------------
    public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";

    /**
     * Key for the int order type; the value 1 selects the quick-question title in initView.
     */
    public static final String EXTRA_DATA_ORDER_TYPE = "EXTRA_DATA_ORDER_TYPE";//类型

    // ----------------------------------------------------------------------
    // MEMVAR
    // ----------------------------------------------------------------------
    private int mInt_OrderType;
    /**
     * Doctor read from the Intent; it may be null, which initView uses to pick between two titles,
     * and it is put unchanged into each fragment's arguments.
     */
    private DoctorInfo mDoctorInfo;

    /**
     * Tag-to-fragment map filled only by showFragment, so each tag is added to the container once
     * and shown on later calls; onDestroy clears it and sets it to null.
     */
    private HashMap<String, Fragment> mMapFragment = new HashMap<String, Fragment>();
    private FragmentManager mFragmentManager;
    private Fragment mFragment_Guidings;// 前期指引
    private Fragment mFragment_QuickQuestion;// 快问快答

    /**
     * Fragment last shown through showFragment, hidden at the start of the next showFragment call;
     * the two tab methods do not update it.
     */
    private Fragment mCurrentFragment;

    // ----------------------------------------------------------------------
    // WIDGET
    // ----------------------------------------------------------------------
    private TitleBarView mTitleBar;// 标题
    private FrameLayout mFL_FragmentContainer;// Fragment容器
    private RelativeLayout mRL_GuidingPatients;//前期指引
    private RelativeLayout mRL_QuickQuestion;//快问快答

    private String TAG = getClass().getSimpleName().toString();

    // ----------------------------------------------------------------------
    // ACT EVENT
    // ----------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guiding_patients);
        Log.e(GuidingPatientsActivity.class.getName(), "onCreate");
        // Without the extra the order type falls back to 1.
        mInt_OrderType = getIntent().getIntExtra(EXTRA_DATA_ORDER_TYPE, 1);
        mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR);
        mFragmentManager = getSupportFragmentManager();
        mFragment_Guidings = new GuidingPatientsNavigationFragment();
        mFragment_QuickQuestion = new QuickQuestionFragment();
        // bindView must run first, because setListener and initView use the view fields it assigns
        // and would otherwise dereference null.
        bindView();
        setListener();
        initView();

    }

    @Override
    public void onDestroy() {
        Log.e(GuidingPatientsActivity.class.getName(), "onDestroy");
        // Calls clearFragmentMap on whatever newInstance returns before this activity's own map is
        // released.
        GuidingPatientsNavigationFragment.newInstance().clearFragmentMap();
        mCurrentFragment = null;
        mMapFragment.clear();
        // From here the map is null, so showFragment must not be called once onDestroy has run.
        mMapFragment = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void bindView() {
        // The title bar id comes from the chat library's R class, so the layout has to use that
        // id.
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        mFL_FragmentContainer = (FrameLayout) findViewById(R.id.mFL_FragmentContainer);
        mRL_GuidingPatients = (RelativeLayout) findViewById(R.id.mRL_GuidingPatients);
        mRL_QuickQuestion = (RelativeLayout) findViewById(R.id.mRL_QuickQuestion);
    }

    @Override
    public void finish() {
        Log.e(GuidingPatientsActivity.class.getName(), "finish");
        // No enter animation and a slide-right exit apply to every finish path, including the
        // dialog's OK button and the result handling.
        overridePendingTransition(0, R.anim.base_slide_right_out);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // && binds tighter than ||, so the dialog appears when the image list is non-null and
        // non-empty, or whenever a video item is set regardless of the list.
        if ((MediaStoreConstants.SelectedImageList != null && MediaStoreConstants.SelectedImageList.size() > 0 || MediaStoreConstants.SelectedVideoItem != null)) {
            // raise dialog
            Dialog.Builder builder = new Dialog.Builder(this);
            builder.setMessage(getResourceString(R.string.alert_application_logout));
            builder.setNegativeButtonTextColor(getResources().getColor(R.color.blue2));
            builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue2));
            builder.setNegativeButton(getResourceString(com.android.chatlib.R.string.common_text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getResourceString(com.android.chatlib.R.string.common_text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Both static selection stores are reset before finishing so their contents do
                    // not carry over to the next screen that reads them.
                    MediaStoreConstants.resetMediaConstntsSelectItemAndList();
                    MediaStoreConstants.resetMediaConstntsTempItemAndList();
                    finish();
                }
            });
            builder.create().show();
        } else {
            MediaStoreConstants.resetMediaConstntsSelectItemAndList();
            MediaStoreConstants.resetMediaConstntsTempItemAndList();
            GuidingPatientsActivity.this.finish();
        }

    }

    @Override
    public void setListener() {
        // After being set to finish the activity, the left button gets a listener that applies the
        // same media check, dialog and reset as onBackPressed.
        mTitleBar.setLeftButtonAsFinish(GuidingPatientsActivity.this);
        mTitleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((MediaStoreConstants.SelectedImageList != null && MediaStoreConstants.SelectedImageList.size() > 0 || MediaStoreConstants.SelectedVideoItem != null)) {
                    // raise dialog
                    Dialog.Builder builder = new Dialog.Builder(GuidingPatientsActivity.this);
                    builder.setMessage(getResourceString(R.string.alert_application_logout));
                    builder.setNegativeButtonTextColor(getResources().getColor(R.color.blue2));
                    builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue2));
                    builder.setNegativeButton(getResourceString(com.android.chatlib.R.string.common_text_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(getResourceString(com.android.chatlib.R.string.common_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MediaStoreConstants.resetMediaConstntsSelectItemAndList();
                            MediaStoreConstants.resetMediaConstntsTempItemAndList();
                            finish();
                        }
                    });
                    builder.create().show();
                } else {
                    MediaStoreConstants.resetMediaConstntsSelectItemAndList();
                    MediaStoreConstants.resetMediaConstntsTempItemAndList();
                    GuidingPatientsActivity.this.finish();
                }
            }
        });
        // Both tabs share this activity's onClick, which tells them apart by view id.
        mRL_GuidingPatients.setOnClickListener(this);
        mRL_QuickQuestion.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The guiding fragment is shown on entry without changing tab backgrounds; only onClick
        // changes the highlight colours.
        showFragment_Guidings();

        mTitleBar.showLeftContainer();

        // Order type 1 gives the quick-question title; any other value gives the free-consultation
        // title when no doctor was passed and the online-consultation title when one was, e.g.
        // type 2 with a DoctorInfo shows the online title.
        if (mInt_OrderType == 1) {
            mTitleBar.setTitleText(getResourceString(R.string.activity_quick_question_title));
        } else {
            if (mDoctorInfo == null) {
                mTitleBar.setTitleText(getResourceString(R.string.activity_my_free_consultation_title));
            } else {
                mTitleBar.setTitleText(getResourceString(R.string.activity_online_consultation_title));
            }
        }
        // With swipe-back off, the back key and the title button are the exits, and both go
        // through the media check.
        setSwipeBackEnable(false);
    }

    @Override
    public void onClick(View v) {
        // Both tabs are set to gray31 first so only the tapped one ends up blue4; an unknown id
        // leaves both gray and switches nothing.
        mRL_GuidingPatients.setBackgroundColor(getResources().getColor(R.color.gray31));
        mRL_QuickQuestion.setBackgroundColor(getResources().getColor(R.color.gray31));

        switch (v.getId()) {
            case R.id.mRL_GuidingPatients:
                mRL_GuidingPatients.setBackgroundColor(getResources().getColor(R.color.blue4));
                showFragment_Guidings();
                break;
            case R.id.mRL_QuickQuestion:
                mRL_QuickQuestion.setBackgroundColor(getResources().getColor(R.color.blue4));
                showFragment_QuickQuestion();
                break;
        }
    }

    // ----------------------------------------------------------------------
    // CUSTOM METHOD
    // ----------------------------------------------------------------------
    private void showFragment_Guidings() {
        // A new fragment is built on every call, so nothing from the previous instance is kept; it
        // gets the order type and doctor as arguments.
        mFragment_Guidings = new GuidingPatientsNavigationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DATA_ORDER_TYPE, mInt_OrderType);
        bundle.putSerializable(EXTRA_DATA_DOCTOR, mDoctorInfo);
        mFragment_Guidings.setArguments(bundle);
        // replace removes whatever is in the container, and addToBackStack(null) records each
        // switch as an untagged back-stack entry.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.mFL_FragmentContainer, mFragment_Guidings);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showFragment_QuickQuestion() {
        // Same steps as showFragment_Guidings, with a fresh QuickQuestionFragment.
        mFragment_QuickQuestion = new QuickQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DATA_ORDER_TYPE, mInt_OrderType);
        bundle.putSerializable(EXTRA_DATA_DOCTOR, mDoctorInfo);
        mFragment_QuickQuestion.setArguments(bundle);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.mFL_FragmentContainer, mFragment_QuickQuestion);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Switches fragments by hiding the current one and adding or showing the given one, keyed by
     * tag, instead of replacing; it does nothing once the activity is finishing.
     */
    public void showFragment(Fragment fragment, String tag) {
        if (!isFinishing()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (mCurrentFragment != null) {
                fragmentTransaction.hide(mCurrentFragment);
            }
            // Arguments are set only under the same condition as the add below, so a fragment
            // already added or recorded keeps the arguments it first received.
            if (!fragment.isAdded() && mMapFragment.get(tag) == null) {
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_DATA_ORDER_TYPE, mInt_OrderType);
                bundle.putSerializable(EXTRA_DATA_DOCTOR, mDoctorInfo);
                fragment.setArguments(bundle);
            }

            // The first call for a tag adds and records the fragment; later calls with that tag
            // only show the fragment passed in.
            if (!fragment.isAdded() && mMapFragment.get(tag) == null) {
                fragmentTransaction.add(R.id.mFL_FragmentContainer, fragment, tag);
                mMapFragment.put(tag, fragment);
            } else {
                fragmentTransaction.show(fragment);
            }
            // Stored so the next call can hide it.
            mCurrentFragment = fragment;
            fragmentTransaction.commit();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each handled request code finishes this screen only when the child returned RESULT_OK;
        // any other result leaves it open.
        switch (requestCode) {
            case 11024:
                if (resultCode == Activity.RESULT_OK) {
                    // Calls finishActivity(true) on what QuickQuestionFragment.newInstance
                    // returns, then hands RESULT_OK to this activity's caller before finishing.
                    QuickQuestionFragment.newInstance().finishActivity(true);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case 11025:
                if (resultCode == Activity.RESULT_OK) {
                    // Same steps as 11024, but through DermatitisFragment.
                    DermatitisFragment.newInstance().finishActivity(true);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case 11037:
                if (resultCode == Activity.RESULT_OK) {
                    QuickQuestionFragment.newInstance().finishActivity(true);
                    setResult(Activity.RESULT_OK);
                    finish();
                    }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
