/*
 * Declares the same three parameterless setup hooks for fragment activities as the plain activity
 * interface.
 */
package com.android.commonlib.view.fragmentactivity;

/**
 * FragmentActivity接口基类
 */
public interface IFragmentActivityBase {
    void bindView();

    void initView();

    void setListener();
}
