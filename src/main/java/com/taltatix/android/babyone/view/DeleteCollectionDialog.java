/*
 * Shows a two-button confirmation dialog: cancel only closes it, and confirm calls an optional
 * SureOnClickListener and then closes it. onCreate sets the layout, finds both buttons and makes
 * the dialog their click handler, so nothing is wired until the dialog is created. The nested
 * Builder collects a title, a message and two button labels and writes them into a created
 * dialog's views.
 */
package com.taltatix.android.babyone.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.chatlib.R;

public class DeleteCollectionDialog  extends Dialog implements View.OnClickListener {

    private TextView cancelTextView;
    private TextView sureTextView;
    private SureOnClickListener sureOnClickListener;
    private int id;

    public DeleteCollectionDialog(Context context) {
        super(context);
    }

    /**
     * The theme argument is not used; this constructor always applies R.style.Dialog.
     */
    public DeleteCollectionDialog(Context context, int theme) {
        super(context, R.style.Dialog);
    }

    public void setSureOnClickListener(SureOnClickListener sureOnClickListener) {
        this.sureOnClickListener = sureOnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before bindView, because findViewById searches the content
        // view, and setListener needs both views that bindView found.
        setContentView(com.taltatix.babyone.R.layout.dialog_delete_collection);
        bindView();
        setListener();
    }

    private void setListener() {
        cancelTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
    }

    private void bindView() {
        cancelTextView = (TextView) findViewById(com.taltatix.babyone.R.id.dialog_cancel_textView);
        sureTextView = (TextView) findViewById(com.taltatix.babyone.R.id.dialog_sure_textView);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        if (v.getId() == com.taltatix.babyone.R.id.dialog_cancel_textView) {
            dismiss();
        } else if (v.getId() == com.taltatix.babyone.R.id.dialog_sure_textView) {
            // The listener runs before dismiss, while the dialog is still showing; with no
            // listener, confirm just closes the dialog.
            if (sureOnClickListener != null) {
                sureOnClickListener.onClick(v);
            }
            dismiss();
        }
    }

    public interface SureOnClickListener {
        void onClick(View view);
    }
    public static class Builder{
        private Context context;
        private String title;
        private String message;
        private String leftButton;
        private String rightButton;

        public Builder(Context c){
            this.context = c;
        }
        public Builder setTitle(String s){
            this.title = s;
            return this;
        }
        public Builder setMessage(String s){
            this.message = s;
            return this;
        }
        public Builder setLeftButtonString(String s){
            this.leftButton = s;
            return this;
        }
        public Builder setRightButtonString(String s){
            this.rightButton = s;
            return this;
        }

        /**
         * Uses the one-argument constructor, so the default dialog theme applies, and returns the
         * dialog without showing it. Labels never set stay null, and TextView shows null as empty
         * text. The Builder has no setter for the confirm listener, so it has to be set on the
         * returned dialog.
         */
        public DeleteCollectionDialog onCreat(){
            DeleteCollectionDialog dialog = new DeleteCollectionDialog(context);
            // create() runs onCreate, which sets the layout, so the texts go on the dialog's own views.
            dialog.create();
            View delete_view = dialog.getWindow().getDecorView();
            TextView titleTextView = (TextView) delete_view.findViewById(com.taltatix.babyone.R.id.delete_first_line_content_textView);
            titleTextView.setText(title);
            TextView textView = (TextView) delete_view.findViewById(com.taltatix.babyone.R.id.delete_second_line_content_textView);
            textView.setText(message);
            TextView cancelTextView = (TextView) delete_view.findViewById(com.taltatix.babyone.R.id.dialog_cancel_textView);
            cancelTextView.setText(leftButton);
            TextView surelTextView = (TextView) delete_view.findViewById(com.taltatix.babyone.R.id.dialog_sure_textView);
            surelTextView.setText(rightButton);
            return dialog;
        }

    }
}
