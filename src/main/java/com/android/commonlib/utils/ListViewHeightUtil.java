/*
 * Sets a ListView's layout height to the total of its rows, so the list can sit fully expanded
 * inside a scrolling parent. Each entry point gets a row total, either from a fixed row height or
 * by measuring adapter views in measureItems. setHeight then adds padding and dividers and writes
 * the layout params. The height is fixed, so the call has to be repeated whenever the rows change,
 * including when an ExpandableListView group opens or closes.
 */
package com.android.commonlib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 固定 ListView 的高度，用于把列表放在 ScrollView 里时完整显示所有行。
 */
public class ListViewHeightUtil {

    /**
     * 每行按 itemHeight 像素计算：高度 = 行数 × itemHeight + 分隔线 + 上下内边距。
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int itemHeight) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // E.g. 5 rows of 100 px, 10 px top and bottom padding and a 2 px divider: 500 + 20 + 2 × 4
        // = 528.
        setHeight(listView, count * itemHeight, count);
    }

    /**
     * 按实际测量的行高计算，包括已展开分组的子项（ExpandableListView 的适配器只含可见的行）。
     */
    public static void setListViewHeightBasedOnChildren(ExpandableListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        setHeight(listView, measureItems(listView, adapter, count), count);
    }

    /**
     * 只按前 amount 行（实际测量）计算高度，多出的行在列表内滚动。
     */
    public static void setListViewHeightBasedOnChildrenAmount(ListView listView, int amount) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // With fewer rows than amount, all rows are used. An amount of 0 or less measures nothing
        // and leaves only the padding.
        int count = Math.min(amount, adapter.getCount());
        setHeight(listView, measureItems(listView, adapter, count), count);
    }

    private static int measureItems(ListView listView, ListAdapter adapter, int count) {
        // Rows are measured at the list's current width so that wrapped text gets its real height.
        // Before the first layout the width is 0, and rows are measured as wide as they want.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED height lets each row report its full natural height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int total = 0;
        for (int i = 0; i < count; i++) {
            // A new row view is made for every position with no convertView, so the cost grows
            // with count.
            View item = adapter.getView(i, null, listView);
            if (item == null) {
                continue;
            }
            item.measure(widthSpec, heightSpec);
            total += item.getMeasuredHeight();
        }
        return total;
    }

    private static void setHeight(ListView listView, int itemsHeight, int count) {
        int height = itemsHeight + listView.getPaddingTop() + listView.getPaddingBottom();
        // n rows have n − 1 dividers between them; 0 or 1 rows have none.
        if (count > 1) {
            height += listView.getDividerHeight() * (count - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // When the list has no params yet, its width is set to MATCH_PARENT.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        // setLayoutParams requests a new layout, so the new height takes effect.
        listView.setLayoutParams(params);
    }
}
