/*
 * A componentslib title bar whose two constructors both set the background to the app's titlebar
 * colour right after the base constructor runs.
 */
package com.taltatix.android.babyone.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taltatix.babyone.R;

public class TitleBarView extends com.android.componentslib.view.TitleBarView{

    public TitleBarView(Context context) {
        super(context);
        setTitleBackgroundColor(getResources().getColor(R.color.titlebar));
    }

    public TitleBarView(Context context, AttributeSet attrs){
        super(context, attrs);
        setTitleBackgroundColor(getResources().getColor(R.color.titlebar));
    }
}
