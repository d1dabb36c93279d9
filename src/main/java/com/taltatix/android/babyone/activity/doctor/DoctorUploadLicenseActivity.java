/*
 * Shows a screen that has only a title bar, whose left button finishes the activity; onCreate
 * inflates the layout, finds the title bar, then wires it and sets its title, so bindView must run
 * first.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.os.Bundle;

import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;


public class DoctorUploadLicenseActivity extends ActivityBase implements IActivityBase {


    private TitleBarView mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the chatlib mTitleBar id, which bindView looks up.
        setContentView(R.layout.activity_recruitment);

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
        mTitleBar.setTitleText(getString(R.string.activity_edit_signature_title));





    }
}
