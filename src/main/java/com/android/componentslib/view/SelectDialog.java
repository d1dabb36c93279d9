/*
 * Holds the entries, title and listeners given to a constructor, and builds the whole view only in
 * onCreate, which the Dialog runs the first time it is shown. onCreate fills a ListView from the
 * name list through an ArrayAdapter and pins the window to the bottom edge at full width. It also
 * routes row clicks and the cancel button back to this class. Both handlers dismiss first and then
 * call the matching listener, if there is one. The shorter constructors pass null for whatever
 * they omit.
 */
package com.android.componentslib.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.List;

/**
 * A menu that slides up from the bottom of the screen: an optional title, one row per entry and a
 * cancel button. Picking a row or cancelling closes it.
 */
public class SelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** Told which entry was picked (position = index in the name list). */
    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /** Told when the cancel button is pressed. */
    public interface SelectDialogCancelListener {
        void onCancelClick(View v);
    }

    private Activity mActivity;
    private SelectDialogListener mListener;
    private SelectDialogCancelListener mCancelListener;
    /**
     * Must be non-null by the time the dialog is first shown; an empty list leaves only the title
     * and the cancel button.
     */
    private List<String> mNames;
    private String mTitle;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        this(activity, theme, listener, null, names, null);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names, String title) {
        this(activity, theme, listener, null, names, title);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener,
                        SelectDialogCancelListener cancelListener, List<String> names) {
        this(activity, theme, listener, cancelListener, names, null);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener,
                        SelectDialogCancelListener cancelListener, List<String> names, String title) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mCancelListener = cancelListener;
        mNames = names;
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.view_select_dialog, null);
        // Inflated with a null parent, so the layout params given here set its size in the window.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Full width at the bottom of the screen
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // setAttributes applies the changed width and height; without it, the edits made to params
        // would not reach the window.
        window.setAttributes(params);

        TextView tvTitle = (TextView) view.findViewById(R.id.mTv_Title);
        // An empty or null title hides the title view, which leaves the list at the top.
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        ListView lvItems = (ListView) view.findViewById(R.id.mLv_Items);
        // Each row inflates view_select_dialog_item, and the adapter writes the name into its
        // mTv_Name TextView, so a row's position equals its index in mNames.
        lvItems.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.view_select_dialog_item, R.id.mTv_Name, mNames));
        lvItems.setOnItemClickListener(this);

        Button btnCancel = (Button) view.findViewById(R.id.mBtn_Cancel);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // dismiss() runs first, so a listener that opens another dialog does so after this one has
        // started closing.
        dismiss();
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button has this class as its click listener, so every onClick here is a
        // cancel; closing with the back key does not pass through here and does not tell
        // mCancelListener.
        dismiss();
        if (mCancelListener != null) {
            mCancelListener.onCancelClick(v);
        }
    }
}
