/*
 * Shows the static recruitment layout, whose title comes from the activity_edit_signature_title
 * string resource and whose left title button closes the screen.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;

import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class RecruitmentActivity extends ActivityBase implements IActivityBase {
    private TitleBarView mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment);
        // The views must be bound before setListener and initView run, because both use mTitleBar.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar = (TitleBarView) findViewById(R.id.mTitleBar);
    }

    @Override
    public void setListener() {
        mTitleBar.setLeftButtonAsFinish(this);
    }

    @Override
    public void initView() {
        // The title text is the string resource named for the edit-signature screen.
        mTitleBar.setTitleText(getString(R.string.activity_edit_signature_title));

    }

}
