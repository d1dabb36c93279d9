/*
 * Lets a doctor turn three consultation services on or off with three checkboxes: phone,
 * image-and-text, and free image-and-text. onCreate binds the views, attaches the listeners, then
 * sets each box from the doctor info cached in AppService, where any nonzero flag shows as
 * checked. Checking a box submits status 1 at once. Unchecking shows a confirmation dialog that
 * either submits 0 or re-checks the box. Each submission runs asynchronously; on success it
 * refreshes the cached doctor info and shows a toast built from that service's string plus an open
 * or close word.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.Dialog;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

// 医生服务状况设置
public class DoctorServiceSettingsActivity extends ActivityBase implements IActivityBase {
    /**
     * Title bar whose left button closes the screen; its view id comes from the chatlib resource
     * package, not this app's R.
     */
    private TitleBarView mTitleBar;
    /**
     * One checkbox per service, in layout order: mTBtn_Switch is phone, mTBtn_Switch1 is
     * image-and-text, mTBtn_Switch2 is free image-and-text.
     */
    private CheckBox phoneConsultationCheckBox, pictureConsultationCheckBox, freeConsultationCheckBox;
    /**
     * Last value sent or about to be sent per service, 1 for on and 0 for off; the dialog's
     * confirm button reads it later, so it must be set before the dialog is shown.
     */
    private int intPhoneStatus = 0, intPictureStatus = 0, intFreeStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                R.layout.activity_doctor_service_settings);

        // Order matters: setListener and initView both dereference the views that bindView looks
        // up, so bindView must run first.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView() {
        mTitleBar =
                (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        phoneConsultationCheckBox =
                (CheckBox) findViewById(R.id.mTBtn_Switch);
        pictureConsultationCheckBox =
                (CheckBox) findViewById(R.id.mTBtn_Switch1);
        freeConsultationCheckBox =
                (CheckBox) findViewById(R.id.mTBtn_Switch2);
    }

    @Override
    public void setListener() {
        // Makes the title bar's left button finish this activity.
        mTitleBar.setLeftButtonAsFinish(this);

        phoneConsultationCheckBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click listener runs after the checkbox has already toggled, so
                        // isChecked() gives the new state the user wants: checked gives 1,
                        // unchecked gives 0.
                        intPhoneStatus =
                                phoneConsultationCheckBox.isChecked() ? 1 : 0;
                        // Turning a service on needs no confirmation; only turning it off goes
                        // through the dialog.
                        if (
                                phoneConsultationCheckBox.isChecked()) {
                            switchPhoneSetting(intPhoneStatus, getResourceString(R.string.common_text_open));
                        } else {
                            // Confirmation dialog for switching phone consultation off; the box is
                            // already unchecked while it shows.
                            Dialog.Builder builder =
                                    new Dialog.Builder(DoctorServiceSettingsActivity.this);
                            builder.setTitle(getResources().getString(R.string.common_text_reminder));
                            builder.setMessage(getResources().getString(R.string.common_text_close_phone));
                            builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue13));
                            builder.setNegativeButtonTextColor(getResources().getColor(R.color.gray39));
                            builder.setPositiveButton(getResources().getString(R.string.common_text_sure_close), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // intPhoneStatus is 0 here, because it was set from the
                                    // unchecked box before the dialog opened.
                                    switchPhoneSetting(intPhoneStatus, getResourceString(R.string.common_text_close));
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.common_text_think_more), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling puts the box back to checked. setChecked does not
                                    // fire the OnClickListener, so no request is sent and
                                    // intPhoneStatus stays 0 until the next click.
                                    phoneConsultationCheckBox.setChecked(true);
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
        pictureConsultationCheckBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the phone box: the new checked state maps to 1 or 0 and
                        // drives switchPictureSetting.
                        intPictureStatus =
                                pictureConsultationCheckBox.isChecked() ? 1 : 0;
                        if (
                                pictureConsultationCheckBox.isChecked()) {
                            switchPictureSetting(intPictureStatus, getResourceString(R.string.common_text_open));
                        } else {
                            Dialog.Builder builder =
                                    new Dialog.Builder(DoctorServiceSettingsActivity.this);
                            builder.setTitle(getResources().getString(R.string.common_text_reminder));
                            builder.setMessage(getResources().getString(R.string.common_text_close_picture));
                            builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue13));
                            builder.setNegativeButtonTextColor(getResources().getColor(R.color.gray39));
                            builder.setPositiveButton(getResources().getString(R.string.common_text_sure_close), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Submits 0 (set before the dialog opened) along with the
                                    // close word used in the result toast.
                                    switchPictureSetting(intPictureStatus, getResourceString(R.string.common_text_close));
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.common_text_think_more), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Re-checks the box without a server call, because
                                    // programmatic setChecked does not trigger the click listener.
                                    pictureConsultationCheckBox.setChecked(true);
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
        freeConsultationCheckBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the other two boxes, for free image-and-text consultation,
                        // through switchFreeSetting.
                        intFreeStatus =
                                freeConsultationCheckBox.isChecked() ? 1 : 0;
                        if (freeConsultationCheckBox.isChecked()) {
                            switchFreeSetting(intFreeStatus, getResourceString(R.string.common_text_open));
                        } else {
                            Dialog.Builder builder =
                                    new Dialog.Builder(DoctorServiceSettingsActivity.this);
                            builder.setTitle(getResources().getString(R.string.common_text_reminder));
                            builder.setMessage(getResources().getString(R.string.common_text_close_free));
                            builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue13));
                            builder.setNegativeButtonTextColor(getResources().getColor(R.color.gray39));
                            builder.setPositiveButton(getResources().getString(R.string.common_text_sure_close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switchFreeSetting(intFreeStatus, getResourceString(R.string.common_text_close));
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.common_text_think_more), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling restores the checked state; only the confirm
                                    // button sends the off request.
                                    freeConsultationCheckBox.setChecked(true);
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
    }

    @Override
    public void initView() {
        mTitleBar.setTitleText(
                getString(R.string.activity_doctor_service_settings_title));
        // Any nonzero phone flag counts as enabled. These setChecked calls fire no click listener,
        // so filling the screen sends no requests.
        if (AppService.getInstance().getDoctorInfo().phone == 0) {
            phoneConsultationCheckBox.setChecked(false);
        } else {
            phoneConsultationCheckBox.setChecked(true);
        }
        if (AppService.getInstance().getDoctorInfo().image_and_text == 0) {
            pictureConsultationCheckBox.setChecked(false);
        } else {
            pictureConsultationCheckBox.setChecked(true);
        }
        if (AppService.getInstance().getDoctorInfo().image_and_text_free == 0) {
            freeConsultationCheckBox.setChecked(false);
        } else {
            freeConsultationCheckBox.setChecked(true);
        }
    }

    // 开通或关闭 电话咨询服务
    private void switchPhoneSetting(int intStatus, final String statusText) {
        // Sends the phone status asynchronously. The callback separates three outcomes: no result,
        // a server-side rejection, and success.
        AppService.getInstance().setPhoneAsync(intStatus, new IAsyncCallback<ApiResult>() {
            @Override
            public void onComplete(ApiResult result) {
                // A null result counts as a failed commit; the format argument is an empty string,
                // so the generic failure text appears without a detail.
                if (result == null) {
                    showToast(getResourceString(R.string.common_text_commit_fail, ""));
                    return;
                }
                // Any nonzero resultCode is a rejection, and the server's resultMsg is shown as
                // is.
                if (result.resultCode != 0) {
                    showToast(result.resultMsg);
                    return;
                }
                // 更新医生本地信息
                AppService.getInstance().refreshCurrentDoctorInfo();
                // The toast text fills the open or close word passed in by the caller into the
                // phone-service format string.
                String toastStr = getResourceString(R.string.common_text_phone_service_setting, statusText);
                showToast(toastStr);
            }

            @Override
            public void onError(IAsyncCallback.ErrorInfo error) {
                // Transport or other async errors show the same generic failure toast as a null
                // result.
                showToast(getResourceString(R.string.common_text_commit_fail, ""));
            }
        });
    }

    // 开通或关闭 图文咨询服务
    private void switchPictureSetting(int intStatus, final String statusText) {
        // Same outcome handling as switchPhoneSetting, against the image-and-text endpoint.
        AppService.getInstance().setImageAndTextAsync(intStatus, new IAsyncCallback<ApiResult>() {
            @Override
            public void onComplete(ApiResult result) {
                if (result == null) {
                    showToast(getResourceString(R.string.common_text_commit_fail, ""));
                    return;
                }
                if (result.resultCode != 0) {
                    showToast(result.resultMsg);
                    return;
                }
                // 更新医生本地信息
                AppService.getInstance().refreshCurrentDoctorInfo();
                // Success toast for image-and-text, with statusText filled into its own format
                // string.
                String toastStr = getResourceString(R.string.common_text_picture_service_setting, statusText);
                showToast(toastStr);
            }

            @Override
            public void onError(IAsyncCallback.ErrorInfo error) {
                // Async error: generic failure toast with an empty detail.
                showToast(getResourceString(R.string.common_text_commit_fail, ""));
            }
        });
    }

    // 开通或关闭 免费咨询服务
    private void switchFreeSetting(int intStatus, final String statusText) {
        // Same outcome handling as the other two switches, against the free image-and-text
        // endpoint.
        AppService.getInstance().setImageAndTextFreeAsync(intStatus, new IAsyncCallback<ApiResult>() {
            @Override
            public void onComplete(ApiResult result) {
                if (result == null) {
                    showToast(getResourceString(R.string.common_text_commit_fail, ""));
                    return;
                }
                if (result.resultCode != 0) {
                    showToast(result.resultMsg);
                    return;
                }
                // 更新医生本地信息
                AppService.getInstance().refreshCurrentDoctorInfo();
                // Success toast for free consultation, built from its own format string and the
                // open or close word.
                String toastStr = getResourceString(R.string.common_text_free_service_setting, statusText);
                showToast(toastStr);
            }

            @Override
            public void onError(IAsyncCallback.ErrorInfo error) {
                // Async error: generic failure toast.
                showToast(getResourceString(R.string.common_text_commit_fail, ""));
            }
        });
    }
}
