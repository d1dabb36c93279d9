package com.taltatix.android.babyone.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.UnitUtil;
import com.taltatix.android.babyone.activity.doctor.DoctorPersonalInfoSettingsActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.babyone.R;

/**
 * Builds a centred popup for editing the doctor's name and submits the new name through
 * AppService. The host activity must be a DoctorPersonalInfoSettingsActivity, because the
 * callbacks cast mActivity to that type.
 */
public class PopupWindowView {
    private Activity mActivity;
    private PopupWindow mPopupWindow;

    // popup window for Doctor Name
    public void showDoctorNamePopupWindow(View view, String nickName) {
        // A new popup is built only when none is showing, so a second call while the dialog is
        // open does nothing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity)
                    .inflate(R.layout.popup_window_doctor_info_name, null);
            final EditText mLLE_Name = (EditText) linearLayout.findViewById(R.id.mLLE_Name);
            Button mBtn_Cancel = (Button) linearLayout.findViewById(R.id.popup_window_cancel_button);
            Button mBtn_Sure = (Button) linearLayout.findViewById(R.id.popup_window_sure_button);
            // The FILL_PARENT size given here is replaced right away by the explicit width and
            // height set below.
            mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // The width is the display width minus a 40dp margin, 20dp on each side. On a 1080px
            // screen at density 3.0 this gives 1080 - 120 = 960px.
            mPopupWindow.setWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth()
                    - UnitUtil.dip2px(40));
            mPopupWindow.setHeight(UnitUtil.dip2px(187));
            // A background drawable has to be set, or an outside touch will not dismiss the popup
            // even with outside touch enabled.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            // The popup must be focusable so the EditText can take keyboard input.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(linearLayout);
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            mPopupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
            mBtn_Sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    // This sets the hint only after the dialog has closed, so it is never seen.
                    // The request sends whatever text was typed, which may be empty.
                    mLLE_Name.setHint(nickName);
                    AppService.getInstance().updateUserNameAsync(mLLE_Name.getText().toString(),
                            new IAsyncCallback<ApiResult>() {

                                @Override
                                public void onError(IAsyncCallback.ErrorInfo error) {
                                    ((DoctorPersonalInfoSettingsActivity) mActivity).stopLoading();
                                    ((DoctorPersonalInfoSettingsActivity) mActivity)
                                            .showToast(((DoctorPersonalInfoSettingsActivity) mActivity)
                                                    .getResourceString(R.string.common_text_commit_fail));

                                }

                                @Override
                                public void onComplete(ApiResult result) {
                                    ((DoctorPersonalInfoSettingsActivity) mActivity).stopLoading();
                                    // A resultCode of 0 is taken as success. A null result and a
                                    // nonzero code each show the failure toast, and only the
                                    // nonzero case includes resultMsg.
                                    if (result != null && result.resultCode == 0) {
                                        Intent intent = new Intent();
                                        // The extra holds the EditText's Editable object, not a
                                        // String.
                                        intent.putExtra("userName", mLLE_Name.getText());
                                        intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.DoctorDataReceiver");
                                        // The broadcast is sent synchronously, so registered
                                        // receivers run before the success toast appears.
                                        BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(
                                                intent);
                                        ((DoctorPersonalInfoSettingsActivity) mActivity)
                                                .showToast(((DoctorPersonalInfoSettingsActivity) mActivity)
                                                        .getResourceString(R.string.common_text_commit_successfully));
                                    } else if (result == null) {
                                        ((DoctorPersonalInfoSettingsActivity) mActivity)
                                                .showToast(((DoctorPersonalInfoSettingsActivity) mActivity)
                                                        .getResourceString(R.string.common_text_commit_fail));
                                    } else {
                                        ((DoctorPersonalInfoSettingsActivity) mActivity)
                                                .showToast(((DoctorPersonalInfoSettingsActivity) mActivity)
                                                        .getResourceString(
                                                                R.string.common_text_commit_fail,
                                                                result.resultMsg));
                                    }
                                }
                            });
                }
            });
            mBtn_Cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }
    }
}
