/*
 * Builds a dialog that lists DoctorGoodAt entries and lets the user put custom entries at the top
 * of that list. The Builder gathers the title, button texts, colors, listeners and data list
 * through chained setters, and create() reads them once to inflate the layout, fill its views and
 * wire the add row to a nested input dialog. Each accepted entry is inserted at the front of the
 * held list, marked checked, and shown through a fresh adapter over that same list. Setters
 * therefore have to run before create().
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
import com.android.componentslib.view.DialogLite;
import com.android.componentslib.view.InputTextDialog;
import com.taltatix.android.babyone.adapter.doctor.DoctorGoodAtAdapter;
import com.taltatix.android.babyone.model.DoctorGoodAt;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every view and listener on it is attached by Builder.create().
 */
public class DoctorGoodAtDialog extends Dialog {

    public DoctorGoodAtDialog(Context context, int theme) {
        super(context, theme);
    }

    public DoctorGoodAtDialog(Context context) { super(context); }

    public static class Builder {
        private String mStr_Title;
        Context mContext;
        private String mStr_PositiveButtonText;
        private String mStr_NegativeButtonText;
        /**
         * -1 means the color was never set, so create() keeps the layout's own color. Opaque white
         * is also -1 as an int, so that color cannot be applied through these setters.
         */
        private int mInt_PositiveButtonTextColor = -1;
        private int mInt_NegativeButtonTextColor = -1;
        private View mContentView;
        /**
         * Starts as an empty list so create() works without setDataList; custom entries from the
         * add row are inserted into whichever list is held here.
         */
        List<DoctorGoodAt> mDataList = new ArrayList<>();
        private RelativeLayout mRL_Add;
        private TextView mTv_Title;
        ListView mLv_DataList;
        private Button mBtn_PositiveButton;
        private Button mBtn_NegativeButton;
        DialogInterface.OnClickListener mPositiveButtonClickListener;
        DialogInterface.OnClickListener mNegativeButtonClickListener;

        DoctorGoodAtAdapter mAdapter;

        public Builder(Context context) { mContext = context; }

        /**
         * Keeps the caller's list object rather than a copy, so entries added from the add row
         * also appear in the caller's list.
         */
        public Builder setDataList(List<DoctorGoodAt> dataList) {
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
         * Each call inflates a new layout and rebinds the Builder's view and adapter fields to it,
         * so the add-row handler always works on the views of the latest dialog.
         */
        public DoctorGoodAtDialog create() {
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            final DoctorGoodAtDialog dialog = new DoctorGoodAtDialog(mContext, R.style.Dialog);
            View layout = inflater.inflate(com.taltatix.babyone.R.layout.view_doctor_good_at_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mRL_Add = (RelativeLayout) layout.findViewById(com.taltatix.babyone.R.id.mRL_Add);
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

            // TextUtils.isEmpty is true for both null and "", so a title that was never set hides
            // the title view.
            if (!TextUtils.isEmpty(mStr_Title)) {
                mTv_Title.setText(mStr_Title);
                mTv_Title.setVisibility(View.VISIBLE);
            } else
                mTv_Title.setVisibility(View.GONE);

            // The adapter reads mDataList directly; the add-row flow below inserts into this same
            // list object.
            mAdapter = new DoctorGoodAtAdapter(mContext ,mDataList);
            mLv_DataList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            // A button with no text is hidden. A button with text but no listener stays visible
            // and does nothing when clicked. The listener gets the dialog and BUTTON_POSITIVE, and
            // nothing here dismisses the dialog, so the listener must do that if needed.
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

            // The add row opens one of two dialogs, chosen by the adapter's selected count. With
            // five selected, the input dialog opens. With six or more, a notice with a single
            // dismiss button opens instead and nothing is added.
            mRL_Add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapter.getSelectedCount() >= 6) {
                        final DialogLite.Builder builder = new DialogLite.Builder(mContext);
                        builder.setMessage("最多可创建6个自定义标签");
                        builder.setPositiveButtonTextColor(mContext.getResources().getColor(com.taltatix.babyone.R
                                .color.blue2));
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        final InputTextDialog.Builder builder = new InputTextDialog.Builder
                                (mContext);
                        builder.setContentHint("自定义标签不能超过6个字");
                        builder.setTitle("自定义疾病标签");
                        // Entered text is capped at six characters.
                        builder.setMaxLength(6);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The input dialog closes before the text is checked, so
                                // submitting empty text just closes it with no feedback.
                                dialogInterface.dismiss();
                                // No tag is added when the entered text is empty.
                                if (TextUtils.isEmpty(builder.getContent())) {
                                    return;
                                }
                                DoctorGoodAt dGoodAt = new DoctorGoodAt();
                                dGoodAt.name = builder.getContent();
                                dGoodAt.checked = true;
                                // Index 0 puts the new entry first and already checked. A new
                                // adapter then replaces mAdapter, so the next click on the add row
                                // counts selections through the adapter that holds this entry.
                                mDataList.add(0, dGoodAt);
                                mAdapter = new DoctorGoodAtAdapter(mContext, mDataList);
                                mLv_DataList.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            });

            // Sets the layout as the dialog's content, replacing the view attached earlier by
            // addContentView.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
