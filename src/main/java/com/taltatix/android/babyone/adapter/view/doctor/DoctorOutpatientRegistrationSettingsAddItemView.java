/*
 * Renders the add cell of the outpatient registration settings grid and lets the doctor fill one
 * time slot for a day. bind keeps the DoctorOutpatientRegistrationData entry and sets a click
 * handler that opens DoctorOutpatientRegistrationSettingsDialog. The OK button reads the typed
 * address and number and writes them into the morning, afternoon or night fields chosen by
 * time_type. It then marks the entry as set, refreshes the adapter and posts all three periods for
 * the entry's date through AppService. The cancel button only dismisses the dialog. The entry
 * object is changed in place and is not copied.
 */
package com.taltatix.android.babyone.adapter.view.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonviewlib.adapter.IAdapterView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorOutpatientRegistrationData;
import com.taltatix.android.babyone.view.DoctorOutpatientRegistrationSettingsDialog;
import com.taltatix.babyone.R;

public class DoctorOutpatientRegistrationSettingsAddItemView extends RelativeLayout implements IAdapterView<DoctorOutpatientRegistrationData> {
    private Context mContext;
    /**
     * Kept so the OK handler can call notifyDataSetChanged after changing the entry.
     */
    private BaseAdapter mAdapter;

    private DoctorOutpatientRegistrationData mDataModel;
    private RelativeLayout mRL_Item;

    public DoctorOutpatientRegistrationSettingsAddItemView(Context context, BaseAdapter adapter) {
        super(context);
        mContext = context;
        mAdapter = adapter;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_doctor_outpatient_registration_settings_gridview_item_add, this);
        mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);
    }

    @Override
    public void bind(int position, final DoctorOutpatientRegistrationData... data) {
        if (data.length > 0) {
            // Only the first entry is kept; the OK handler below reads and writes this object when
            // it runs.
            mDataModel = data[0];

            mRL_Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Final so the OK listener can read the typed address and number back from the
                    // builder.
                    final DoctorOutpatientRegistrationSettingsDialog.Builder builder = new DoctorOutpatientRegistrationSettingsDialog.Builder(mContext);
                    builder.setOKButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            String strAddress = builder.getAddress();
                            // An empty, null, non-numeric or out-of-int-range value fails
                            // Integer.valueOf and leaves 0; e.g. "12" gives 12, "abc" gives 0.
                            int intNumber = 0;
                            try {
                                intNumber = Integer.valueOf(builder.getNumber());
                            } catch (Exception e) {}

                            // type 2: slot has been set
                            mDataModel.type = 2;
                            // notifyDataSetChanged only schedules the list to rebind after this
                            // handler returns, so the slot fields assigned just below are in place
                            // by then.
                            mAdapter.notifyDataSetChanged();
                            // time_type: 1 morning, 2 afternoon, 3 night
                            switch (mDataModel.time_type) {
                                case 1:
                                    mDataModel.morning_number = intNumber;
                                    mDataModel.morning_address = strAddress;
                                    break;
                                case 2:
                                    mDataModel.afternoon_number = intNumber;
                                    mDataModel.afternoon_address = strAddress;
                                    break;
                                case 3:
                                    mDataModel.night_number = intNumber;
                                    mDataModel.night_address = strAddress;
                                    break;
                                // Any other time_type changes no slot, yet type is already 2 and
                                // the request below still goes out with the current values.
                                default:
                                    break;
                            }
                            // All three periods are sent together, so the request also resends the
                            // untouched periods' current values. A rejected or failed request is
                            // told in a toast; the local change is not rolled back.
                            AppService.getInstance().doctorOutpatientRegistrationAsync(mDataModel.date,
                                    mDataModel.morning_number,
                                    mDataModel.morning_address,
                                    mDataModel.afternoon_number,
                                    mDataModel.afternoon_address,
                                    mDataModel.night_number,
                                    mDataModel.night_address,
                                    new IAsyncCallback<ApiResult>() {
                                        @Override
                                        public void onComplete(ApiResult result) {
                                            // A null result or a nonzero resultCode counts as
                                            // failure; success shows nothing.
                                            if (result == null || result.resultCode != 0) {
                                                Toast.makeText(mContext, mContext.getResources().getString(R.string.common_text_commit_fail), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(IAsyncCallback.ErrorInfo error) {
                                            // A transport or service error gets the same failure
                                            // toast as a rejected result.
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.common_text_commit_fail), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    });
                    builder.setCancelButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Both listeners are set on the builder before create, so the shown dialog
                    // carries the OK and cancel handlers.
                    builder.create().show();
                }
            });
        }
    }
}
