package com.android.commonlib.view.fragmentactivity;

import com.android.commonlib.view.activity.ActivityBase;

/**
 * FragmentActivity基类: the same FragmentActivity base as ActivityBase, for screens made of
 * fragments.
 */
public class FragmentActivityBase extends ActivityBase {
}
