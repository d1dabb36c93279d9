/*
 * Fragment base with short getters for resource strings, with or without format arguments.
 */
package com.android.commonlib.view.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public class FragmentBase extends Fragment {

    public String getResourceString(int resId) {
        return getResources().getString(resId);
    }

    public String getResourceString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }
}
