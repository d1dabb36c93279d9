/*
 * Declares three setup hooks that an activity implements: view binding, view initialization and
 * listener wiring.
 */
package com.android.commonlib.view.activity;

/**
 * Activity基类接口
 */
public interface IActivityBase {
    void bindView();

    void initView();

    void setListener();
}
