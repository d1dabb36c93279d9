/*
 * Draws a touch ripple over its children without taking any touch events itself.
 * dispatchTouchEvent notices each ACTION_DOWN and starts an animator. The animator drives the
 * shared fields mFraction and mRadius, and dispatchDraw paints the circle on top of the children
 * from those fields. A new touch cancels the running ripple and starts again from the new point.
 */
package com.android.componentslib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.android.componentslib.R;

/**
 * A container that draws a fading circle spreading from the point where it is touched.
 */
public class RippleView extends RelativeLayout {

    private static final int DURATION = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mX;
    private float mY;
    private float mRadius;
    private float mFraction;
    private ValueAnimator mAnimator;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startRipple(ev.getX(), ev.getY());
        }
        // The event is always passed on and super's result is returned, so children and click
        // handling behave as if no ripple existed.
        return super.dispatchTouchEvent(ev);
    }

    private void startRipple(float x, float y) {
        mX = x;
        mY = y;
        // Grow until the circle covers the farthest corner.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        if (mAnimator != null) {
            // Cancelling the old animator stops its updates before the new one starts writing the
            // same fields.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        final float radius = maxRadius;
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                // At the final value 1 the radius drops to 0, so the last frame draws nothing and
                // the circle disappears.
                mRadius = mFraction < 1f ? radius * mFraction : 0f;
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRadius > 0) {
            int color = getResources().getColor(R.color.comp_ripple);
            mPaint.setColor(color);
            // The alpha fades in a straight line: halfway through, a colour with alpha 200 is
            // drawn at 100.
            mPaint.setAlpha((int) (Color.alpha(color) * (1f - mFraction)));
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }
}
