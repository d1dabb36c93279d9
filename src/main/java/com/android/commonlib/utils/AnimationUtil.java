/*
 * Rotation helper for image views. startRotateAnimation turns the view about its centre in 300 ms
 * and keeps the end angle, so a later call with the angles swapped turns it back.
 */
package com.android.commonlib.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 动画工具类。
 */
public class AnimationUtil {
    private static final long ROTATE_DURATION = 300;

    /**
     * 绕图片中心从 fromDegrees 转到 toDegrees，结束后停在 toDegrees（如下拉箭头的展开/收起）。
     */
    public static void startRotateAnimation(ImageView imageView, int fromDegrees, int toDegrees) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ROTATE_DURATION);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }
}
