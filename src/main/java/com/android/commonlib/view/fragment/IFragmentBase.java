/*
 * Declares the fragment version of the setup hooks, where bindView is handed a View instead of
 * taking no argument.
 */
package com.android.commonlib.view.fragment;

import android.view.View;

/**
 * Fragment基类接口类
 */
public interface IFragmentBase {
    void bindView(View view);

    void initView();

    void setListener();


}
