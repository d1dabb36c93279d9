/*
 * Draws adapter rows around a current index and turns them by drag or fling. mCurrentItem and
 * mScrollOffset together hold the position, and scrollBy changes both, stepping the index each
 * time the offset passes half a row. Drags call scrollBy directly. On release, a Scroller fling
 * read frame by frame in computeScroll feeds scrollBy deltas, and a short second Scroller run then
 * brings the offset back to zero. The adapter builds each row view once per index; the wheel
 * measures and draws these views itself and never attaches them.
 */
package com.android.componentslib.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.android.componentslib.adapter.wheelview.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows a few rows of a WheelViewAdapter, the middle one being the current
 * item. Drag or fling to turn it; it always comes to rest on a row.
 */
public class WheelView extends View {

    /** Rows shown; odd, so the current row sits in the middle. */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Milliseconds the snap to the nearest row takes.
     */
    private static final int SNAP_DURATION = 200;

    private WheelViewAdapter mAdapter;

    private int mCurrentItem = 0;

    /** Pixels the rows are moved down from their resting place. */
    private int mScrollOffset = 0;

    /**
     * Cached row height; 0 means not yet measured, and setViewAdapter resets it.
     */
    private int mItemHeight = 0;

    /**
     * 40 dp in pixels; at density 2 this is 80 px. No row is shorter.
     */
    private final int mMinItemHeight;

    /**
     * Row views by index, kept until the adapter changes, so the cache grows with the rows
     * visited.
     */
    private final SparseArray<View> mItemViews = new SparseArray<View>();

    /** Adapters may want a parent for their layout params; it is never attached. */
    private final FrameLayout mItemsParent;

    private final Paint mLinePaint = new Paint();

    private final Scroller mScroller;

    /**
     * Scroller positions are absolute from 0; keeping the last one read lets computeScroll hand
     * scrollBy a difference.
     */
    private int mLastScrollerY;

    /**
     * True while the Scroller runs the snap rather than a fling, so the end check in computeScroll
     * does not cut the snap short.
     */
    private boolean mSnapping = false;

    private VelocityTracker mVelocityTracker;

    private float mLastY;

    /**
     * Holds back the snap while a finger is down.
     */
    private boolean mTouching = false;

    /**
     * Each listener is called in order on every index change, including every step of a drag or
     * fling.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mMinItemHeight = (int) (40 * density);
        mItemsParent = new FrameLayout(context);
        mScroller = new Scroller(context);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(Math.max(1f, density));
    }

    public interface OnWheelChangedListener {
        /**
         * The current item changed from oldValue to newValue (indexes).
         */
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mItemViews.clear();
        mItemHeight = 0;
        int count = getItemsCount();
        // With an empty adapter count - 1 is -1, and setCurrentItem clamps that to 0.
        if (mCurrentItem > count - 1) {
            setCurrentItem(count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // Example: 9 with 5 items becomes 4. Any running fling or snap stops, and the row is
        // centred exactly.
        index = Math.max(0, Math.min(index, count - 1));
        mScroller.forceFinished(true);
        mScrollOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter != null ? mAdapter.getItemsCount() : 0;
    }

    private void changeCurrentItem(int index) {
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private View getItemView(int index) {
        View view = mItemViews.get(index);
        if (view == null) {
            // No view is offered for reuse; mItemsParent only gives the adapter a parent to
            // inflate against.
            view = mAdapter.getItem(index, null, mItemsParent);
            mItemViews.put(index, view);
        }
        return view;
    }

    private int getItemHeight() {
        if (mItemHeight == 0 && getItemsCount() > 0) {
            View first = getItemView(0);
            // Only the first row is measured, unconstrained, and every row is then drawn at that
            // height.
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = Math.max(mMinItemHeight, first.getMeasuredHeight());
        }
        return mItemHeight > 0 ? mItemHeight : mMinItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Five rows tall unless the spec says otherwise; with 80 px rows that is 400 px.
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        int width = getWidth();
        int centerTop = (getHeight() - itemHeight) / 2;
        // For five visible rows this is 3: one extra row on each side, so rows partly scrolled in
        // are drawn too.
        int half = VISIBLE_ITEMS / 2 + 1;

        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            // A positive offset shifts every row down.
            int top = centerTop + (i - mCurrentItem) * itemHeight + mScrollOffset;
            View view = getItemView(i);
            // With no parent to lay them out, views are measured and laid out here every frame at
            // the wheel's width and the shared row height.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);

            // Rows fade with their distance from the middle.
            float distance = Math.abs(top - centerTop) / (float) (itemHeight * half);
            // Example with no offset: one row away gives distance 1/3 and alpha 170; three rows
            // away floors at 0.2, alpha 51.
            int alpha = (int) (255 * Math.max(0.2f, 1f - distance));
            canvas.save();
            canvas.translate(0, top);
            // The layer fades the whole row; the two restores undo the layer, then the translate.
            canvas.saveLayerAlpha(0, 0, width, itemHeight, alpha);
            view.draw(canvas);
            canvas.restore();
            canvas.restore();
        }

        // Lines above and below the current row.
        canvas.drawLine(0, centerTop, width, centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Returning false passes the gesture on when the wheel is disabled or empty.
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mTouching = true;
                mLastY = event.getY();
                // Stops scrolling parents from taking over the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                // Truncated to whole pixels; mLastY moves only when a pixel was used, so slow
                // sub-pixel motion adds up instead of being lost.
                int delta = (int) (event.getY() - mLastY);
                if (delta != 0) {
                    mLastY = event.getY();
                    scrollBy(delta);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTouching = false;

                mSnapping = false;
                mLastScrollerY = 0;
                // Starts from 0 each time with bounds too wide to stop it; computeScroll handles
                // the wheel's ends. At zero velocity the fling ends at once and the snap follows.
                mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                break;
            }
        }
        return true;
    }

    /**
     * Moves the rows by delta pixels, stepping the current item each time a row passes the middle.
     */
    private void scrollBy(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        int offset = mScrollOffset + delta;
        int current = mCurrentItem;

        // Example, 120 px rows: offset 0, delta 200, current 5 steps to 4 with 80, then to 3 with
        // -40.
        while (offset > itemHeight / 2 && current > 0) {
            current--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2 && current < count - 1) {
            current++;
            offset += itemHeight;
        }
        // At either end the wheel gives no more than half a row.
        mScrollOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
        changeCurrentItem(current);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            int delta = y - mLastScrollerY;
            mLastScrollerY = y;
            if (delta != 0) {
                scrollBy(delta);
            }
            // A fling that hits an end stops there.
            int edge = getItemHeight() / 2;
            // scrollBy pins the offset at half a row at either end, so equality means the fling
            // has hit an end.
            if (!mSnapping && ((mCurrentItem == 0 && mScrollOffset == edge)
                    || (mCurrentItem == getItemsCount() - 1 && mScrollOffset == -edge))) {
                mScroller.forceFinished(true);
            }
            invalidate();
        } else if (mScrollOffset != 0 && !mTouching) {
            // Come to rest on the nearest row.
            mSnapping = true;
            mLastScrollerY = 0;
            // Scrolls by -mScrollOffset to bring the offset to 0, feeding scrollBy the same deltas
            // as a drag.
            mScroller.startScroll(0, 0, 0, -mScrollOffset, SNAP_DURATION);
            invalidate();
        } else {
            // Nothing is moving and the offset is already 0.
            mSnapping = false;
        }
    }
}
