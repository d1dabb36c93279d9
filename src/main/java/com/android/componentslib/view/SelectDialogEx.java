/*
 * Builds the same bottom-anchored list layout as SelectDialog, but from a list of
 * SelectDialogExData. onCreate copies each entry's name into a parallel string list for the
 * adapter, and a row click maps the position back into the original list. The title is always
 * hidden. The cancel button only closes the dialog.
 */
package com.android.componentslib.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.componentslib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom menu of {@link SelectDialog} over {@link SelectDialogExData} entries: each row shows
 * the entry's name, and the picked entry (with its id) is handed to the listener.
 */
public class SelectDialogEx extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** Told which entry was picked. */
    public interface SelectDialogExListener {
        void onItemClick(SelectDialogExData data);
    }

    private Activity mActivity;
    private SelectDialogExListener mListener;
    /**
     * Read in onCreate and again on every row click, so it must not change size or order while the
     * dialog is shown; positions index straight into it.
     */
    private List<SelectDialogExData> mDataList;

    public SelectDialogEx(Activity activity, int theme, SelectDialogExListener listener, List<SelectDialogExData> dataList) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mDataList = dataList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the layout params passed to setContentView decide its
        // size.
        View view = getLayoutInflater().inflate(R.layout.view_select_dialog, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The window is pinned to the bottom and stretched to full width by writing the changed
        // attributes back.
        window.setAttributes(params);

        ((TextView) view.findViewById(R.id.mTv_Title)).setVisibility(View.GONE);

        // The names are copied once; for entries a, b and c the rows show a.name, b.name and
        // c.name, and row 1 maps back to b.
        List<String> names = new ArrayList<String>();
        for (SelectDialogExData data : mDataList) {
            names.add(data.name);
        }
        ListView lvItems = (ListView) view.findViewById(R.id.mLv_Items);
        lvItems.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.view_select_dialog_item, R.id.mTv_Name, names));
        lvItems.setOnItemClickListener(this);

        ((Button) view.findViewById(R.id.mBtn_Cancel)).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (mListener != null) {
            // The adapter position equals the index in mDataList because the names were built in
            // the same order.
            mListener.onItemClick(mDataList.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        // There is no cancel callback here; the cancel button and the back key both just close the
        // dialog.
        dismiss();
    }
}
