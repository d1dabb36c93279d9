/*
 * Shares one icon Typeface, loaded from an asset font the first time getTypeface finds none, or
 * supplied directly through init or setTypeface.
 */
package com.android.commonlib.helper;

import android.content.Context;
import android.graphics.Typeface;

public class FontCustomHelper {
    private static final String FONT_URL = "fonts/icomoon.ttf";

    private Typeface typeface;

    /**
     * The JVM initializes Holder on the first call here, so the one instance is built lazily.
     */
    public static FontCustomHelper getInstance() {
        return Holder.helper;
    }

    public void init(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), FONT_URL);
    }

    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            init(context);
        }
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    private static class Holder {
        private static FontCustomHelper helper = new FontCustomHelper();
    }
}
