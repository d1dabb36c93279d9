/*
 * A FrameLayout that takes over an activity's content view and lets it be dragged right from the
 * left edge with ViewDragHelper. Touches are intercepted only while enabled. The drag callback
 * limits movement to the horizontal, between 0 and the width. On release, the content either
 * slides back to 0 or slides out to the full width. When it reaches the full width, the activity
 * is finished with no exit animation. computeScroll keeps the settling animation running frame by
 * frame.
 */
package com.android.commonlib.view.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; a drag from the left edge slides the content to the right, and a
 * release past a third of the width (or a fling) slides it out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * A release past this share of the width finishes the activity.
     */
    private static final float FINISH_FRACTION = 1 / 3f;

    /**
     * Created once per layout with the DragCallback below, which decides which view moves and how
     * far.
     */
    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;

    public SwipeBackLayout(Context context) {
        super(context);
        // Only drags that begin at the left edge are tracked.
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the activity's content into this layout, which takes its place in the window.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // The decor's first child is the window content set by setContentView. It must be removed
        // before it can be added here, since a view has only one parent.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        mContentView = content;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void scrollToFinishActivity() {
        // Before attachToActivity there is nothing to slide, so the activity is finished at once.
        if (mContentView == null) {
            mActivity.finish();
            return;
        }
        // The settle only starts here; invalidate makes computeScroll run and keep it moving.
        mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled, every touch goes to the children as usual.
        return mEnable && mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout while the helper
        // tracks it.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the view one step; posting the next frame repeats this until the
        // settle ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view can be captured, and only when the touch began at the left
            // edge.
            return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper start a horizontal drag even over clickable
            // children.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and the width: on a 1080px layout, left -20 becomes 0
            // and left 1200 becomes 1080.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            // On a 900px layout the threshold is 300: a release at 350, or any rightward fling,
            // slides out to 900. A release at 200 with no fling slides back to 0.
            int left = child.getLeft() > getWidth() * FINISH_FRACTION || xvel > 0 ? getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
            // The isFinishing check keeps later position updates from finishing the activity
            // twice.
            if (left >= getWidth() && !mActivity.isFinishing()) {
                mActivity.finish();
                // The content has already slid off screen, so the usual close animation is turned
                // off.
                mActivity.overridePendingTransition(0, 0);
            }
        }
    }
}
