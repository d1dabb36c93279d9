/*
 * Builds a dialog that shows an optional title, a single-choice list of CommonDataModel items and
 * up to two buttons. Builder setters only record values, and no view is touched until create().
 * create() inflates view_doctor_title_dialog, applies colours, title and button texts, binds the
 * list through CommonSingleSelectedAdapter and wires button clicks to the recorded DialogInterface
 * listeners. The outer class only supplies constructors, so all configuration goes through
 * Builder.
 */
package com.taltatix.android.babyone.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.chatlib.R;
import com.taltatix.android.babyone.adapter.doctor.CommonSingleSelectedAdapter;
import com.taltatix.android.babyone.model.CommonDataModel;

import java.util.ArrayList;
import java.util.List;

public class DoctorTitleDialog extends Dialog {

    public DoctorTitleDialog(Context context) {
        super(context);
    }

    /**
     * create() uses this constructor with chatlib's R.style.Dialog.
     */
    public DoctorTitleDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context mContext;
        private String mStr_Title;
        private RelativeLayout mRL_Add;
        private View mContentView;
        private String mStr_PositiveButtonText;
        private String mStr_NegativeButtonText;
        private Button mBtn_PositiveButton;
        private Button mBtn_NegativeButton;
        /**
         * -1 marks "no colour given", which leaves the layout's own text colour in place; opaque
         * white is also -1 as an int, so passing it has the same effect.
         */
        private int mInt_PositiveButtonTextColor = -1;
        private int mInt_NegativeButtonTextColor = -1;
        private ListView mLv_DataList;
        private TextView mTv_Title;
        private CommonSingleSelectedAdapter mAdapter;
        
        /**
         * Starts as an empty list, so create() still binds an adapter when setDataList is never
         * called.
         */
        private List<CommonDataModel> mDataList = new ArrayList<CommonDataModel>();

        /**
         * Held until create() wraps them in view click listeners; each receives the created dialog
         * and the matching BUTTON_ constant.
         */
        DialogInterface.OnClickListener mPositiveButtonClickListener,
                mNegativeButtonClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Keeps the caller's list object itself, and create() hands that same object to the
         * adapter, so later edits to it show up after the adapter is notified.
         */
        public Builder setDataList(List<CommonDataModel> dataList){
            this.mDataList = dataList;
            return this;
        }
        
        public Builder setTitle(int title) {
            mStr_Title = (String) mContext.getText(title);
            return this;
        }

        public Builder setTitle(String title) {

            mStr_Title = title;
            return this;
        }

        /**
         * Set the Dialog content view
         * 
         * @param v
         * @return
         */

        public Builder setContentView(View v) {
            mContentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         * 
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            mStr_PositiveButtonText = (String) mContext
                    .getText(positiveButtonText);
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            mStr_PositiveButtonText = positiveButtonText;
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         * 
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            mStr_NegativeButtonText = (String) mContext
                    .getText(negativeButtonText);
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            mStr_NegativeButtonText = negativeButtonText;
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButtonTextColor(int color) {
            mInt_PositiveButtonTextColor = color;
            return this;
        }

        public Builder setNegativeButtonTextColor(int color) {
            mInt_NegativeButtonTextColor = color;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public DoctorTitleDialog create() {
            // Each call builds a new dialog and overwrites the view fields, so after several calls
            // those fields refer to the newest dialog's views.
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DoctorTitleDialog dialog = new DoctorTitleDialog(mContext, R.style.Dialog);
            View layout = inflater.inflate(
                    com.taltatix.babyone.R.layout.view_doctor_title_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            
            // The title and button ids come from chatlib's R and the list id from the app's R. All
            // of them must exist in view_doctor_title_dialog, or findViewById returns null and the
            // calls below throw.
            mTv_Title = (TextView) layout.findViewById(R.id.mTv_Title);
            mLv_DataList = (ListView) layout.findViewById(com.taltatix.babyone.R.id.mLv_DataList);
            
            mBtn_PositiveButton = (Button) layout
                    .findViewById(R.id.mBtn_PositiveButton);
            mBtn_NegativeButton = (Button) layout
                    .findViewById(R.id.mBtn_NegativeButton);
            // Colours apply before any text is set, so they hold even when a button is later
            // hidden.
            if (mInt_PositiveButtonTextColor != -1) {
                mBtn_PositiveButton.setTextColor(mInt_PositiveButtonTextColor);
            }
            
            if (mInt_NegativeButtonTextColor != -1) {
                mBtn_NegativeButton.setTextColor(mInt_NegativeButtonTextColor);
            }
            
            // Title
            if (!TextUtils.isEmpty(mStr_Title)) {
                mTv_Title.setText(mStr_Title);
                mTv_Title.setVisibility(View.VISIBLE);
            } else {
                mTv_Title.setVisibility(View.GONE);
            }
            
            // The adapter receives mDataList as it stands at this moment; calling setDataList
            // after create() has no effect on this dialog.
            mAdapter = new CommonSingleSelectedAdapter(mContext, mDataList);
            mLv_DataList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            
            // PositiveButton
            if (!TextUtils.isEmpty(mStr_PositiveButtonText)) {
                mBtn_PositiveButton.setText(mStr_PositiveButtonText);
                // Without a listener the button is still shown with its text, but clicking it does
                // nothing.
                if (mPositiveButtonClickListener != null) {
                    mBtn_PositiveButton
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The click does not dismiss the dialog; the listener gets the
                                    // dialog and must call dismiss itself if it wants the dialog
                                    // closed.
                                    mPositiveButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // Empty or null text hides the button completely, and any listener given with it
                // is never attached.
                mBtn_PositiveButton.setVisibility(View.GONE);
            }

            // NegativeButton
            if (!TextUtils.isEmpty(mStr_NegativeButtonText)) {
                mBtn_NegativeButton.setText(mStr_NegativeButtonText);
                if (mNegativeButtonClickListener != null) {
                    mBtn_NegativeButton
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    mNegativeButtonClickListener
                                            .onClick(
                                                    dialog,
                                                    DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // The same rule holds for the negative button: no text means GONE, whatever
                // listener was passed.
                mBtn_NegativeButton.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }


    }

}
