/*
 * FragmentActivity base that wraps its content in a SwipeBackLayout, so the screen can be swiped
 * away. The layout is created in onCreate and attached in onPostCreate, after the subclass's
 * setContentView has filled the window. The swipe methods hand off to it. A destroyed flag backs
 * canUpdateUI.
 */
package com.android.commonlib.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.commonlib.view.swipebacklayout.SwipeBackActivityBase;
import com.android.commonlib.view.swipebacklayout.SwipeBackLayout;

/**
 * Activity基类: a FragmentActivity whose screen can be swiped away from the left edge, with
 * string lookups and a check that the UI may still be touched.
 */
public class ActivityBase extends FragmentActivity implements SwipeBackActivityBase {
    /**
     * Null before onCreate, so the swipe methods must not be called earlier.
     */
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Set in onDestroy because isFinishing alone does not cover every way the activity can be
     * destroyed.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only created here; it is attached in onPostCreate, once the content view exists to be
        // moved into it.
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so code running during the destroy already sees the activity
        // as gone.
        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }

    /**
     * False once the activity is finishing or destroyed: results that arrive later must not
     * touch its views.
     */
    public boolean canUpdateUI() {
        // Both must hold: the activity is not destroyed, and it has not started finishing.
        return !mDestroyed && !isFinishing();
    }

    public String getResourceString(int resId) {
        return getResources().getString(resId);
    }

    public String getResourceString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }
}
