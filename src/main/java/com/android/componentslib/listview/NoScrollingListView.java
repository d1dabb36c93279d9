/*
 * A ListView that measures to the full height of its rows so an enclosing ScrollView does the
 * scrolling.
 */
package com.android.componentslib.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollingListView extends ListView {

	public NoScrollingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** 
     * 重写该方法，达到使ListView适应ScrollView的效果 
     */  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightmeasureSpec) { 
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec can hold, since its top two
        // bits store the mode; AT_MOST with it lets the list grow to fit every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
}
