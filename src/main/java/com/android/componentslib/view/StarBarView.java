/*
 * Draws a row of five stars as paths, and setStar chooses how many of them take the on colour.
 * onMeasure asks for five stars of a fixed dp size with fixed gaps, plus padding. onDraw then fits
 * the stars into whatever size was granted. It sizes them to the smaller of the free height and an
 * equal share of the free width, and centres them vertically.
 */
package com.android.componentslib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.android.componentslib.R;

/**
 * Rating bar of five stars; the first {@link #setStar(int)} stars are filled, the rest grey.
 */
public class StarBarView extends View {

    private static final int STAR_COUNT = 5;
    private static final int STAR_SIZE_DP = 14;
    private static final int STAR_SPACE_DP = 3;

    /**
     * Always 0 to 5 after setStar; the default of 0 draws every star in the off colour.
     */
    private int mStar;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();

    public StarBarView(Context context) {
        super(context);
    }

    public StarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置星级（小于 0 按 0，大于 5 按 5）
     */
    public void setStar(int star) {
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DisplayMetricsUtil.dip2px(getContext(), STAR_SIZE_DP);
        int space = DisplayMetricsUtil.dip2px(getContext(), STAR_SPACE_DP);
        // If dip2px gives 28 px for the star size and 6 px for the gap, the width is 5*28 + 4*6 =
        // 164 px plus the left and right padding.
        int width = STAR_COUNT * size + (STAR_COUNT - 1) * space + getPaddingLeft() + getPaddingRight();
        int height = size + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps this requested size within an AT_MOST limit, but takes the parent's
        // size under EXACTLY, which is why onDraw works out the star size again.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int space = DisplayMetricsUtil.dip2px(getContext(), STAR_SPACE_DP);
        // The cast to float keeps the width share fractional; a star side of 0 or less, as in a
        // view narrower than its padding and gaps, draws nothing.
        float size = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(),
                (getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * space) / (float) STAR_COUNT);
        if (size <= 0) {
            return;
        }
        // Centres the stars vertically when the free height is larger than the star size.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Stars start at the left padding and step by the size plus the gap; any extra width
            // stays empty on the right.
            float left = getPaddingLeft() + i * (size + space);
            mPaint.setColor(getResources().getColor(i < mStar ? R.color.comp_star_on : R.color.comp_star_off));
            drawStar(canvas, left + size / 2, top + size / 2, size / 2);
        }
    }

    // Five-pointed star: outer points on radius r, inner points on 0.4 r.
    private void drawStar(Canvas canvas, float cx, float cy, float r) {
        mPath.reset();
        for (int i = 0; i < 10; i++) {
            // Starting at PI/2 puts the first outer point straight up; each step of PI/5 (36
            // degrees) switches between outer and inner points, ten points in all.
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float radius = (i % 2 == 0) ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            // The sine is subtracted because canvas y grows downward.
            float y = cy - (float) (radius * Math.sin(angle));
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
