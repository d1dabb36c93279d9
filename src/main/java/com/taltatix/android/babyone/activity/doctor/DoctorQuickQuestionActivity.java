/*
 * Sets up a screen with a title bar whose left button finishes the activity and whose right button
 * opens DoctorAddPatientBarCodeActivity. setListener and initView each set the right button's text
 * or click listener. initView runs last, so its text and listener are the ones applied last.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;
import android.view.View;

import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class DoctorQuickQuestionActivity extends ActivityBase implements IActivityBase {

    private TitleBarView mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_quick_question);
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        mTitleBar.setRightButtonText(getResourceString(R.string.common_text_filter));
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
        // This listener has an empty body; initView sets another listener on the same button
        // afterwards.
        mTitleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_edit_signature_title));
        mTitleBar.setRightButtonText("添加患者");
        mTitleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the barcode screen with no extras and without waiting for a result.
                IntentUtil.newIntent(DoctorQuickQuestionActivity.this, DoctorAddPatientBarCodeActivity.class);
            }
        });

    }


}
