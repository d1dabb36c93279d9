/*
 * Shows a screen whose content comes wholly from its layout. This code only binds the title bar,
 * makes its left button finish the activity and sets the title from a string resource, in the
 * bindView, setListener, initView order that onCreate calls.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;

import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class DoctorSelectTitleActivity extends ActivityBase implements IActivityBase {

    private TitleBarView mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_select_title);
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_doctor_mobile_title));
    }


}
