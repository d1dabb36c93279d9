/*
 * Builds a dialog that shows a titled list of CommonDataModel entries through
 * CommonSingleSelectedAdapter, with optional positive and negative buttons. The Builder collects
 * the title, button texts, colors, listeners and list through chained setters, and create()
 * inflates the layout, applies each stored value to its view and returns the finished dialog. No
 * callback here changes the list after creation, so the entries shown are the ones held when
 * create() runs.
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

/**
 * Holds no state of its own; Builder.create() attaches the layout and every listener.
 */
public class DoctorHospitalDialog extends Dialog {

    public DoctorHospitalDialog(Context context, int theme) {
        super(context, theme);
    }

    public DoctorHospitalDialog(Context context) { super(context); }

    public static class Builder {
        private String mStr_Title;
        private Context mContext;
        private String mStr_PositiveButtonText;
        private String mStr_NegativeButtonText;
        /**
         * -1 means the color was never set, so create() leaves the layout's color as it is.
         * Because opaque white is also -1 as an int, that color cannot be chosen here.
         */
        private int mInt_PositiveButtonTextColor = -1;
        private int mInt_NegativeButtonTextColor = -1;
        private View mContentView;
        /**
         * Stays an empty list unless setDataList is called, so the dialog can be built with no
         * entries.
         */
        private List<CommonDataModel> mDataList = new ArrayList<>();
        private RelativeLayout mRL_Add;
        private TextView mTv_Title;
        private ListView mLv_DataList;
        private Button mBtn_PositiveButton;
        private Button mBtn_NegativeButton;
        DialogInterface.OnClickListener mPositiveButtonClickListener;
        DialogInterface.OnClickListener mNegativeButtonClickListener;
        private CommonSingleSelectedAdapter mAdapter;

        public Builder(Context context) { mContext = context; }

        /**
         * Stores the caller's list itself, not a copy, so the adapter reads that same list object.
         */
        public Builder setDataList(List<CommonDataModel> dataList) {
            mDataList = dataList;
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

        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setPositiveButton(int buttonText, DialogInterface.OnClickListener listener) {
            mStr_PositiveButtonText = (String) mContext.getText(buttonText);
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String buttonText, DialogInterface.OnClickListener listener) {
            mStr_PositiveButtonText = buttonText;
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int buttonText, DialogInterface.OnClickListener listener) {
            mStr_NegativeButtonText = (String) mContext.getText(buttonText);
            mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String buttonText, DialogInterface.OnClickListener listener) {
            mStr_NegativeButtonText = buttonText;
            mNegativeButtonClickListener = listener;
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
         * Reads every setter's value once, so setters called after this return have no effect on
         * the returned dialog. Each call inflates a new layout and rebinds the view fields.
         */
        public DoctorHospitalDialog create() {
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            final DoctorHospitalDialog dialog = new DoctorHospitalDialog(mContext, R
                    .style.Dialog);
            View layout = inflater.inflate(com.taltatix.babyone.R.layout.view_doctor_title_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mTv_Title = (TextView) layout.findViewById(R.id.mTv_Title);
            mLv_DataList = (ListView) layout.findViewById(com.taltatix.babyone.R.id.mLv_DataList);
            mBtn_PositiveButton = (Button) layout.findViewById(R.id.mBtn_PositiveButton);
            mBtn_NegativeButton = (Button) layout.findViewById(R.id.mBtn_NegativeButton);

            // Only colors changed from the -1 default are applied.
            if (mInt_PositiveButtonTextColor != -1) {
                mBtn_PositiveButton.setTextColor(mInt_PositiveButtonTextColor);
            }
            if (mInt_NegativeButtonTextColor != -1) {
                mBtn_NegativeButton.setTextColor(mInt_NegativeButtonTextColor);
            }

            // TextUtils.isEmpty treats null and "" alike, so an unset title hides the title view.
            if (!TextUtils.isEmpty(mStr_Title)) {
                mTv_Title.setText(mStr_Title);
                mTv_Title.setVisibility(View.VISIBLE);
            } else
                mTv_Title.setVisibility(View.GONE);

            // The adapter wraps mDataList directly, so changes made by the adapter to those
            // entries are made on the caller's objects.
            mAdapter = new CommonSingleSelectedAdapter(mContext, mDataList);
            mLv_DataList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            // No text hides the button. Text without a listener leaves a visible button that does
            // nothing. The listener receives the dialog and BUTTON_POSITIVE and has to dismiss the
            // dialog itself.
            if (!TextUtils.isEmpty(mStr_PositiveButtonText)) {
                mBtn_PositiveButton.setText(mStr_PositiveButtonText);
                if (mPositiveButtonClickListener != null) {
                    mBtn_PositiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mPositiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                mBtn_PositiveButton.setVisibility(View.GONE);
            }
            // Follows the same rules as the positive button, passing BUTTON_NEGATIVE.
            if (!TextUtils.isEmpty(mStr_NegativeButtonText)) {
                mBtn_NegativeButton.setText(mStr_NegativeButtonText);
                if (mNegativeButtonClickListener != null) {
                    mBtn_NegativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mNegativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                mBtn_NegativeButton.setVisibility(View.GONE);
            }

            // Makes the layout the dialog's content, replacing the view added earlier with
            // addContentView.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
