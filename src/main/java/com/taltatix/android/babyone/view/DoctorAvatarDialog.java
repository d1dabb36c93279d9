/*
 * Builds a dialog with a title, a confirm button and a close icon, hiding the title and the button
 * when their text is empty. The Builder stores the title, the button text, an optional colour and
 * two listeners. create() inflates the layout, applies these values and wires the listeners.
 * Neither control dismisses the dialog on its own, so the listeners must do that.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chatlib.R;

public class DoctorAvatarDialog extends Dialog {
    public DoctorAvatarDialog(Context context) {
        super(context);
    }

    public DoctorAvatarDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context mContext;
        private String mStr_Title;
        DialogInterface.OnClickListener mSureButtonClickListener;
        DialogInterface.OnClickListener mCloseButtonClickListener;
        /**
         * -1 means no colour was set, so create() keeps the layout's own button text colour.
         */
        private int sureButtonTextColor = -1;
        private TextView mTv_Title;
        private ImageView closeDialogImageView;
        private Button sureButton;
        private String sureString;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Context.getText returns a CharSequence, which is cast to String here.
         */
        public Builder setTitle(int title) {
            this.mStr_Title = ((String) this.mContext.getText(title));
            return this;
        }

        public Builder setTitle(String title) {
            this.mStr_Title = title;
            return this;
        }

        public Builder setSureButton(int buttonText, DialogInterface.OnClickListener clickListener) {
            this.sureString = ((String) this.mContext.getText(buttonText));
            this.mSureButtonClickListener = clickListener;
            return this;
        }

        public Builder setSureButton(String text, DialogInterface.OnClickListener clickListener) {
            this.sureString = text;
            this.mSureButtonClickListener = clickListener;
            return this;
        }

        public Builder setCloseDialogButton(DialogInterface.OnClickListener clickListener) {
            this.mCloseButtonClickListener = clickListener;
            return this;
        }


        /**
         * The colour goes to the confirm button (sureButton) in create().
         */
        public Builder setNegativeButtonTextColor(int color) {
            this.sureButtonTextColor = color;
            return this;
        }

        /**
         * Returns the dialog without showing it. The view fields are rebound to the new layout on
         * each call.
         */
        public DoctorAvatarDialog create() {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DoctorAvatarDialog dialog = new DoctorAvatarDialog(this.mContext, R.style.Dialog);
            View layout = inflater.inflate(com.taltatix.babyone.R.layout.dialog_doctor_example_avatar, null);
            // setContentView at the end sets this same layout again, leaving it as the dialog's
            // only content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(-1, -2));
            this.mTv_Title = ((TextView) layout.findViewById(R.id.mTv_Title));
            this.closeDialogImageView = ((ImageView) layout.findViewById(com.taltatix.babyone.R.id.close_current_dialog_imageView));
            this.sureButton = ((Button) layout.findViewById(com.taltatix.babyone.R.id.upload_avatar_button));
            if (this.sureButtonTextColor != -1) {
                this.sureButton.setTextColor(this.sureButtonTextColor);
            }
            // A null or empty title hides the title view (8 is GONE, 0 is VISIBLE), so
            // setTitle("") gives a dialog with no title row.
            if (!TextUtils.isEmpty(this.mStr_Title)) {
                this.mTv_Title.setText(this.mStr_Title);
                this.mTv_Title.setVisibility(0);
            } else {
                this.mTv_Title.setVisibility(8);
            }
            // With no button text the button is hidden and its listener is never attached, even if
            // one was passed to setSureButton.
            if (!TextUtils.isEmpty(this.sureString)) {
                this.sureButton.setText(this.sureString);

                if (this.mSureButtonClickListener != null) {
                    this.sureButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // -2 equals DialogInterface.BUTTON_NEGATIVE, the same value the close
                            // listener receives.
                            Builder.this.mSureButtonClickListener.onClick(dialog, -2);
                        }
                    });
                }
            } else {
                this.sureButton.setVisibility(8);

            }


            // The close icon is wired whether or not the confirm button is shown.
            if (this.mCloseButtonClickListener != null) {
                this.closeDialogImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Builder.this.mCloseButtonClickListener.onClick(dialog, -2);
                    }
                });
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
