/*
 * Converts dp to pixels with the screen density, rounding to the nearest pixel.
 */
package com.android.componentslib.view;

import android.content.Context;

/**
 * Unit conversion for the component views.
 */
public class DisplayMetricsUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px.
        return (int) (dp * density + 0.5f);
    }
}
