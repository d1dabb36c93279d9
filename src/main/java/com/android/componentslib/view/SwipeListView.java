/*
 * Moves a row by scrolling the row view's own content with scrollTo, so the row's right-hand part
 * must be laid out to the right of its visible width. trackSwipe is shared by
 * onInterceptTouchEvent and onTouchEvent. It keeps the gesture state in fields: the down position,
 * the row under the finger and that row's starting scroll. Once a move is mostly horizontal and
 * past the touch slop, the list claims the events, cancels its own handling and slides the row. On
 * release the row snaps open or shut.
 */
package com.android.componentslib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.android.componentslib.R;

/**
 * A ListView whose rows slide left under a horizontal swipe to show a right-hand part (for example
 * a delete button) laid out past the row's right edge. Only one row stays open at a time.
 * The width of the right-hand part comes from the attribute swipe_right_width (default 80dp).
 */
public class SwipeListView extends ListView {

    private int mRightWidth;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Lets a drag start from a row that is already open: dragging right from fully open lowers the
     * scroll from mRightWidth.
     */
    private int mDownScrollX;
    private boolean mSwiping;
    private View mTouchedRow;
    /**
     * The only row left scrolled open; null when every row is closed.
     */
    private View mOpenRow;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        mRightWidth = a.getDimensionPixelSize(R.styleable.SwipeListView_swipe_right_width,
                DisplayMetricsUtil.dip2px(context, 80));
        a.recycle();
        // The slop is the distance a finger may move before the movement counts as a drag, scaled
        // for the screen.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 收起已打开的行
     */
    public void hiddenRight() {
        if (mOpenRow != null) {
            // scrollTo(0, 0) moves the content back so that the right-hand part is out of view
            // again.
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here takes the rest of the gesture from the children, so later events
        // arrive at onTouchEvent, which runs trackSwipe again.
        if (trackSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (trackSwipe(ev)) {
            return true;
        }
        // Events the swipe does not claim fall through to the normal ListView scrolling and
        // clicks.
        return super.onTouchEvent(ev);
    }

    // Returns true while a horizontal swipe of a row is in progress (the list then takes the events).
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                // pointToPosition gives an adapter position, but getChildAt counts only the
                // visible children, so the first visible position is subtracted: touching position
                // 12 with position 10 first on screen gives child 2.
                mTouchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                // Touching any other row, or empty space, closes the open row at once, before any
                // swipe starts.
                if (mOpenRow != null && mOpenRow != mTouchedRow) {
                    hiddenRight();
                }
                mDownScrollX = mTouchedRow == null ? 0 : mTouchedRow.getScrollX();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTouchedRow == null) {
                    return false;
                }
                float dx = mDownX - ev.getX();
                // With a slop of 16 px, moving 20 px left and 5 px down starts a swipe; moving 20
                // px left and 30 px down does not, which leaves the gesture to vertical scrolling.
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // Stop the list's own press, long-press and scroll handling for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // super is called directly, so this cancel copy does not go back through
                    // trackSwipe.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // dx is positive when the finger moves left, and the scroll is clamped to
                    // 0..mRightWidth; a start of 0, a dx of 120 and a width of 80 give 80.
                    int scrollX = (int) Math.max(0, Math.min(mRightWidth, mDownScrollX + dx));
                    mTouchedRow.scrollTo(scrollX, 0);
                }
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    return false;
                }
                mSwiping = false;
                // Snap open past half the width, otherwise closed.
                if (mTouchedRow.getScrollX() > mRightWidth / 2) {
                    mTouchedRow.scrollTo(mRightWidth, 0);
                    mOpenRow = mTouchedRow;
                } else {
                    mTouchedRow.scrollTo(0, 0);
                    if (mOpenRow == mTouchedRow) {
                        mOpenRow = null;
                    }
                }
                // Consuming the release keeps the ListView from treating the end of a swipe as a
                // click.
                return true;
        }
        return false;
    }
}
