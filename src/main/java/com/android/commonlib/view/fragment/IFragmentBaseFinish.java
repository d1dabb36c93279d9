/*
 * Declares one callback for finishing the host activity, taking a boxed Boolean flag for whether
 * to animate.
 */
package com.android.commonlib.view.fragment;

/**
 * Fragment实现MainActivity的方法的接口
 */
public interface IFragmentBaseFinish {
    void finishActivity(Boolean anim);
}
