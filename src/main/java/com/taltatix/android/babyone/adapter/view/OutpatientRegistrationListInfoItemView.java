/*
 * Shows one outpatient registration order as a row in an adapter-driven list. The constructor
 * inflates the row layout and caches its views, and bind fills them from the first model. It loads
 * the doctor avatar as a circle, shows price, doctor details, appointment slot and order time, and
 * styles the action button by the order's status code. A payment click passes the order id, type
 * and amount to IntentUtil with PaymentActivity. A row click packs doctor and order details into a
 * map and opens OutpatientRegistrationDetailActivity. Both listeners read the mDataModel field
 * when clicked, so they act on whichever model this view was last bound to.
 */
package com.taltatix.android.babyone.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.image.transform.CircleTransform;
import com.android.commonviewlib.adapter.IAdapterView;
import com.bumptech.glide.Glide;
import com.taltatix.android.babyone.activity.OutpatientRegistrationDetailActivity;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.OutpatientRegistrationListInfoFragment;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.OutpatientRegistrationListInfo;
import com.taltatix.babyone.R;

import java.util.HashMap;

public class OutpatientRegistrationListInfoItemView extends RelativeLayout implements IAdapterView<OutpatientRegistrationListInfo> {

    private RelativeLayout mRL_Item;
    private ImageView mIv_Icon;
    private TextView mTv_Price;
    private TextView mTv_Doctor;
    private TextView mTv_Doctor_Department;
    private TextView mTv_Doctor_Title;
    private TextView mTv_OutpatientRegistrationDate;
    private TextView mTv_Date;
    private Button mBtn_Payment;

    /**
     * This holds the model from the most recent bind. The anonymous listeners reach it through the
     * enclosing instance at click time, not at bind time. Rebinding a recycled view therefore
     * retargets listeners that were attached earlier.
     */
    private OutpatientRegistrationListInfo mDataModel;
    /**
     * This is the context given to the constructor. Glide uses it for the avatar load, and the row
     * click passes it to IntentUtil.newIntent.
     */
    private Context mContext;

    public OutpatientRegistrationListInfoItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_outpatient_registration_list_item, this);
        // These two IDs come from the chatlib R class. A missing match leaves the field null, and
        // bind then throws when it uses it.
        mRL_Item = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);
        mIv_Icon = (ImageView) findViewById(com.android.chatlib.R.id.mIv_Icon);
        mTv_Price = (TextView) findViewById(R.id.mTv_Price);
        mTv_Doctor = (TextView) findViewById(R.id.mTv_Doctor);
        mTv_Doctor_Department = (TextView) findViewById(R.id.mTv_Doctor_Department);
        mTv_Doctor_Title = (TextView) findViewById(R.id.mTv_Doctor_Title);
        mTv_Doctor_Title = (TextView) findViewById(R.id.mTv_Doctor_Title);
        mTv_OutpatientRegistrationDate = (TextView) findViewById(R.id.mTv_OutpatientRegistrationDate);
        mTv_Date = (TextView) findViewById(R.id.mTv_Date);
        mBtn_Payment = (Button) findViewById(R.id.mBtn_Payment);
    }

    @Override
    public void bind(int position, OutpatientRegistrationListInfo... models) {
        // Only models[0] is used. An empty array or a null first model leaves every view, label
        // and listener exactly as an earlier bind set it.
        if (models.length > 0) {
            mDataModel = models[0];
            if (mDataModel != null) {
                // The avatar is cropped to a circle. icon_wait_doctor is shown while loading and
                // also if the load fails.
                Glide.with(mContext)
                        .load(mDataModel.doctor_avatar)
                        .transform(new CircleTransform(mContext))
                        .error(R.drawable.icon_wait_doctor)
                        .placeholder(R.drawable.icon_wait_doctor)
                        .into(mIv_Icon);
                // The order money is formatted to two decimals, so 30.0 becomes "30.00" before it
                // goes into the times-value string resource. %f rejects integer values, so
                // order_money must be floating-point or BigDecimal.
                mTv_Price.setText(getResources().getString(R.string.common_text_times_value, String.format("%1$.2f", mDataModel.order_money)));
                mTv_Doctor.setText(mDataModel.doctor_name);
                mTv_Doctor_Department.setText(mDataModel.doctor_department);
                mTv_Doctor_Title.setText(mDataModel.doctor_title);
                // These fields are joined with single spaces, so date "D", week "W" and time "T"
                // give "D W T". A null field is printed as the text "null".
                mTv_OutpatientRegistrationDate.setText(mDataModel.date + " " + mDataModel.week + " " + mDataModel.time);
                mTv_Date.setText(DateTimeUtil.getDateTimeToString(mDataModel.order_time));
                // Each case sets the background, text colour, label and click listener together,
                // so a recycled button never mixes the styles of two statuses. There is no default
                // case. A status outside 0 to 8 keeps the button's look and listener from the
                // previous bind, including the payment action of an earlier status-0 row.
                switch (mDataModel.status) {
                    // Statuses 0, 6 and 8 use the blue stroke style and the others use the gray
                    // one. Only the status 0 listener starts another screen.
                    case 0:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners);
                        mBtn_Payment.setTextColor(getResources().getColor(R.color.blue));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_outpatient_registration_status_0));
                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The map holds the order id, a fixed order type of 4 and the raw
                                // order_money. It is handed to IntentUtil with PaymentActivity and
                                // the number 11019. The first argument is whatever
                                // OutpatientRegistrationListInfoFragment.newInstance() returns at
                                // click time.
                                HashMap<String, Object> datas = new HashMap<>();
                                datas.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);
                                datas.put("EXTRA_DATA_ORDER_TYPE", 4);
                                datas.put("EXTRA_DATA_PAYMENT_MONEY", mDataModel.order_money);
                                IntentUtil.newIntentForResult(OutpatientRegistrationListInfoFragment.newInstance(), PaymentActivity.class, datas, 11019);
                            }
                        });
                        break;
                    case 1:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_outpatient_registration_status_1));
                        // Attaching a listener here, even one that does nothing, replaces any
                        // payment listener left on this recycled button by a status-0 binding.
                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;
                    case 2:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_outpatient_registration_status_2));
                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;
                    case 3:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_outpatient_registration_status_3));
                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;
                    case 4:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_outpatient_registration_status_4));
                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;
                    case 5:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_outpatient_registration_status_5));
                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;
                    case 6:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners);
                        mBtn_Payment.setTextColor(getResources().getColor(R.color.blue));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_outpatient_registration_status_6));
                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;
                    case 7:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_outpatient_registration_status_7));
                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;
                    case 8:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners);
                        mBtn_Payment.setTextColor(getResources().getColor(R.color.blue));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_outpatient_registration_status_8));
                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;
                }
                // The row listener is attached only inside the null check, so a null model leaves
                // the earlier listener in place.
                mRL_Item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> datas = new HashMap<>();
                        // This builds a DoctorInfo from the order's doctor fields. The name
                        // mapping is not one-to-one: doctor_department goes into department_name
                        // and doctor_hospital_name goes into hospital_name.
                        DoctorInfo doctorInfo = new DoctorInfo();
                        doctorInfo.id = mDataModel.doctor_id;
                        doctorInfo.name = mDataModel.doctor_name;
                        doctorInfo.avatar = mDataModel.doctor_avatar;
                        doctorInfo.title = mDataModel.doctor_title;
                        doctorInfo.mobile = mDataModel.doctor_mobile;
                        doctorInfo.hospital_name = mDataModel.doctor_hospital_name;
                        doctorInfo.department_name = mDataModel.doctor_department;
                        doctorInfo.introduction = mDataModel.doctor_introduction;
                        doctorInfo.education = mDataModel.doctor_education;
                        doctorInfo.research = mDataModel.doctor_research;

                        datas.put("EXTRA_DATA_STATUS", mDataModel.status);
                        datas.put("EXTRA_DATA_ORDERID", mDataModel.order_id);
                        // The client name is read from AppService's current user when the row is
                        // clicked, not when it is bound.
                        datas.put("EXTRA_DATA_CLIENT_NAME", AppService.getInstance().getCurrentUser().username);
                        // The price is sent here as the formatted two-decimal string, while the
                        // payment click sends the raw order_money.
                        datas.put("EXTRA_DATA_PRICE", String.format("%1$.2f", mDataModel.order_money));
                        // These four extras swap null or empty values for "", so the receiver
                        // always gets a String. Status, order id and doctor_record are passed
                        // through as they are.
                        datas.put("EXTRA_DATA_DATE", TextUtils.isEmpty(mDataModel.date) ? "" : mDataModel.date);
                        datas.put("EXTRA_DATA_CHILD_NAME", TextUtils.isEmpty(mDataModel.child_name) ? "" : mDataModel.child_name);
                        datas.put("EXTRA_DATA_MOBILE", TextUtils.isEmpty(mDataModel.user_mobile) ? "" : mDataModel.user_mobile);
                        datas.put("EXTRA_DATA_SYMPTOM", TextUtils.isEmpty(mDataModel.symptom) ? "" : mDataModel.symptom);
                        datas.put("EXTRA_DATA_DOCTOR_RECORD", mDataModel.doctor_record);
                        datas.put("EXTRA_DATA_DOCTOR", doctorInfo);
                        // The detail screen is opened with the constructor context and the map of
                        // extras.
                        IntentUtil.newIntent(mContext, OutpatientRegistrationDetailActivity.class, datas);
                    }
                });
            }
        }
    }
}
