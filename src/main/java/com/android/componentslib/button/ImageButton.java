/*
 * Dims an image button to 60% opacity while it is pressed and restores full opacity otherwise,
 * reacting to every drawable-state change.
 */
package com.android.componentslib.button;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image button that dims while pressed, so plain icons give touch feedback without a selector.
 */
public class ImageButton extends android.widget.ImageButton {

    public ImageButton(Context context) {
        super(context);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.6f : 1f);
    }
}
