/*
 * Base chat screen that records its lifecycle state, reports resume and pause to the analytics
 * agent, and keeps StateManager's background flag in step with how many screens are started. A
 * static count rises in onStart and falls in onStop, and when it reaches zero the app is marked as
 * in the background. onCreate and onStart mark it as in the foreground again. Finishing or
 * pressing back plays a slide-right exit animation, and toast helpers show short or long messages.
 */
package com.android.chatlib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.chatlib.R;
import com.android.chatlib.StateManager;
import com.umeng.analytics.MobclickAgent;

public class ActivityBase extends com.android.commonlib.view.activity.ActivityBase {
    /**
     * Set to this in onCreate, so it is null before that; subclasses use it as the Context for
     * intents and activity starts.
     */
    public Activity mActivity;
    public StateManager.ActivityState mActivityState;
    private Intent mIntent;

    private Dialog mDialog;

    /**
     * Shared by every instance of every subclass. Example: A starts (1), B starts (2), A stops (1)
     * and the flag stays false; B stops (0) and the flag becomes true.
     */
    private static int sStartedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        
        StateManager.setBackground(false);

    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mActivityState = StateManager.ActivityState.RESUME;
    };

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mActivityState = StateManager.ActivityState.PAUSE;
    }

    @Override
    protected void onStart() {
        super.onStart();
        sStartedCount++;
        StateManager.setBackground(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sStartedCount--;
        if (sStartedCount == 0) {
            StateManager.setBackground(true);
        }
        mActivityState = StateManager.ActivityState.STOP;
    }
    
    @Override
	protected void onDestroy() {
    	// This is set before super.onDestroy from the count of started screens, so the flag stays
    	// false while another screen is still visible.
    	StateManager.setBackground(sStartedCount == 0);
    	
    	mActivityState = StateManager.ActivityState.DESTROY;
		super.onDestroy();
	}

    @Override
    public void finish() {
        super.finish();
        
        // Must run after super.finish; 0 means the incoming screen gets no animation while this
        // one slides out to the right.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

}
