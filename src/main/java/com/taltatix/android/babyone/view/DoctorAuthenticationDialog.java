/*
 * Builds a dialog with a title, a confirm button and a close icon from an inflated layout. The
 * Builder stores the title, the button text, an optional text colour and two listeners. create()
 * inflates the layout, applies these values and wires each listener that was set. Neither control
 * dismisses the dialog on its own, so the listeners must do that.
 */
package com.taltatix.android.babyone.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chatlib.R;

public class DoctorAuthenticationDialog extends Dialog {
    public DoctorAuthenticationDialog(Context context) {
        super(context);
    }

    public DoctorAuthenticationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context mContext;
        private String mStr_Title;
        /**
         * These have package access, and the anonymous listeners in create() reach them through
         * Builder.this.
         */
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
         * Returns the dialog without showing it. The view fields hold the views from the latest
         * create(), so a second call rebinds them to a new layout.
         */
        public DoctorAuthenticationDialog create() {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DoctorAuthenticationDialog dialog = new DoctorAuthenticationDialog(this.mContext, R.style.Dialog);
            View layout = inflater.inflate(com.taltatix.babyone.R.layout.dialog_doctor_example_authentication, null);
            // setContentView at the end sets this same layout again, leaving it as the dialog's
            // only content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(-1, -2));
            this.mTv_Title = ((TextView) layout.findViewById(R.id.mTv_Title));
            this.closeDialogImageView = ((ImageView) layout.findViewById(com.taltatix.babyone.R.id.close_current_dialog_imageView));
            this.sureButton = ((Button) layout.findViewById(com.taltatix.babyone.R.id.upload_avatar_button));
            if (this.sureButtonTextColor != -1) {
                this.sureButton.setTextColor(this.sureButtonTextColor);
            }

            // The title view is shown even if no title was set, and a null title appears as empty
            // text.
            this.mTv_Title.setText(this.mStr_Title);
            this.mTv_Title.setVisibility(0);
            this.sureButton.setText(this.sureString);
            if (this.mSureButtonClickListener != null) {
                this.sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -2 equals DialogInterface.BUTTON_NEGATIVE, and both listeners receive
                        // it, so this argument does not tell them apart.
                        Builder.this.mSureButtonClickListener.onClick(dialog, -2);
                    }
                });
            }
            // With no close listener, tapping the icon does nothing.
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
