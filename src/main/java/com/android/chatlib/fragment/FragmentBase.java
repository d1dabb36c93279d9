/*
 * Adds short and long toast helpers on top of the common fragment base, each using the fragment's
 * current activity as the context.
 */
package com.android.chatlib.fragment;

import android.widget.Toast;

public class FragmentBase extends com.android.commonlib.view.fragment.FragmentBase {

    public void showToast(String str) {
        Toast.makeText(this.getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String str) {
        Toast.makeText(this.getActivity(), str, Toast.LENGTH_LONG).show();
    }
}
