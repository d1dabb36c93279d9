/*
 * Shows a cancellable comment-entry dialog and hands its text field back to the caller.
 * showLoading inflates the input layout, optionally shows a reply label with the user's name,
 * shows the dialog, and wires the send button and the background tap. It then requests the soft
 * keyboard 500 ms later from a Timer thread. The fields hold the views of the latest call, so each
 * call replaces them.
 */
package com.taltatix.android.babyone.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.commonlib.Resource;
import com.android.commonlib.model.User;
import com.taltatix.babyone.R;

import java.util.Timer;
import java.util.TimerTask;

public class CommentInputDialog {

    private EditText mEdt_InputMessage;
    private TextView mTv_InputText;
    private Button mBtn_SendMessage;
    private Dialog mDialog;


    /**
     * Gets the send button and the text field itself, not a string, so the caller reads the typed
     * text from the field.
     */
    public interface SendClickListenter {
        void onClick(View view,EditText editText);
    }


    /**
     * isReply is unboxed, so a null Boolean throws here; mUser is read only when isReply is true.
     */
    public EditText showLoading(Boolean isReply,Context mContext, User mUser, final SendClickListenter clickListener) {
        View enter_content_view = LayoutInflater.from(mContext).inflate(R.layout.view_input_dialog, null);
        mTv_InputText = (TextView) enter_content_view.findViewById(R.id.mTv_InputText);
        mEdt_InputMessage = (EditText) enter_content_view.findViewById(R.id.mEdt_InputMessage);
        mBtn_SendMessage = (Button) enter_content_view.findViewById(R.id.mBtn_SendMessage);
        if(isReply){
            // The label is the shared reply string with the user's name appended directly after
            // it.
            mTv_InputText.setText(Resource.getResourceString(R.string.common_text_reply)+mUser.username);
            mTv_InputText.setVisibility(View.VISIBLE);
        }else{
            mTv_InputText.setVisibility(View.GONE);
        }

        mDialog = new Dialog(mContext, com.android.chatlib.R.style.loadingstyle);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setContentView(enter_content_view);
        mDialog.show();
        mBtn_SendMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Empty input keeps the dialog open, but the listener below is called in both
                // cases, so it has to handle empty text itself.
                if (!TextUtils.isEmpty(mEdt_InputMessage.getText())) {
                    mDialog.dismiss();
                }
                clickListener.onClick(view,mEdt_InputMessage);

            }
        });
        // Taps on the inflated root that no child view consumes close the dialog.
        enter_content_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        //动态显示键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs once, on the Timer's background thread, 500 ms after scheduling, when the
                // dialog has already been shown.
                InputMethodManager inputManager =
                        (InputMethodManager) mEdt_InputMessage.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEdt_InputMessage, 0);
            }
        }, 500);

        // This is the same field passed to the send listener, and it can still be read after the
        // dialog is dismissed.
        return mEdt_InputMessage;
    }

}
