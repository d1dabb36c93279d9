/*
 * Renders one quick-consultation order as a list row and handles taps from it. The caller passes
 * the item to bind. bind fills in the order number, child name, symptom, price and time, and loads
 * the doctor's avatar. It then switches on the order status to style the action button, to choose
 * between showing price and symptom or the doctor's hospital, name, department and title, and to
 * attach the button's action. A tap on the row opens the consultation detail screen. Every
 * listener reads mDataModel when tapped, so a tap acts on whichever item was bound last.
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
import com.taltatix.android.babyone.activity.DoctorCommentsActivity;
import com.taltatix.android.babyone.activity.DoctorSendTheMindActivity;
import com.taltatix.android.babyone.activity.OnlineConsultationDetailActivity;
import com.taltatix.android.babyone.activity.PaymentActivity;
import com.taltatix.android.babyone.fragment.QuickQuestionListInfoFragment;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.QuickConsultationListInfo;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 快速咨询
 */
public class QuickConsultationItemView extends RelativeLayout implements IAdapterView<QuickConsultationListInfo> {

    /**
     * Same Context the constructor received. It is used for the Glide load and for the
     * detail-screen launch.
     */
    private Context mContext;

    /**
     * Container for the whole row. Its click opens the detail screen for every status.
     */
    private RelativeLayout mRL_Item;
    private ImageView mIv_Icon;
    private TextView mTv_OrderNo;//订单号
    private TextView mTv_Name;//姓名
    private TextView mTv_Symptom;//症状
    private TextView mTv_Price;//价格
    private TextView mTv_Date;//时间

    /**
     * These four views form the doctor block. It is made visible only for statuses 5 to 10, and
     * for 11 when doctor_name is set. Statuses 1 to 4 set it to GONE.
     */
    private TextView mTv_Hospital;
    private TextView mTv_Doctor;
    private TextView mTv_Doctor_Department;
    private TextView mTv_Doctor_Title;

    /**
     * Its text, colours and click action are all set per status in bind. Payment is launched only
     * for statuses 0 and 4, while 8 and 9 open doctor screens.
     */
    private Button mBtn_Payment;//状态

    /**
     * Item from the latest bind. Click listeners read this field at tap time rather than a value
     * captured at bind time, so a reused row always acts on its newest item.
     */
    private QuickConsultationListInfo mDataModel;

    /**
     * Only a Context constructor exists, so this row is built in code. Inflating it from XML would
     * need a constructor that also takes an AttributeSet.
     */
    public QuickConsultationItemView(Context context) {
        super(context);

        mContext = context;

        // init runs here so every view field is set before the first bind.
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's children directly under this
        // RelativeLayout, which is what lets findViewById below find them.
        View.inflate(getContext(), R.layout.view_quick_consultation_list_item, this);

        // Ids come from two R classes, chatlib and the app. Each one must exist in
        // view_quick_consultation_list_item, or its field stays null and bind fails when it uses
        // it.
        mRL_Item  = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item);
        mIv_Icon  = (ImageView) findViewById(com.android.chatlib.R.id.mIv_Icon);
        mTv_OrderNo = (TextView) findViewById(R.id.mTv_OrderNo);
        mTv_Name = (TextView) findViewById(com.android.chatlib.R.id.mTv_Name);
        mTv_Symptom = (TextView) findViewById(R.id.mTv_Symptom);
        mTv_Price = (TextView) findViewById(R.id.mTv_Price);
        mTv_Date = (TextView) findViewById(R.id.mTv_Date);
        mTv_Hospital = (TextView) findViewById(R.id.mTv_Hospital);
        mTv_Doctor = (TextView) findViewById(R.id.mTv_Doctor);
        mTv_Doctor_Department = (TextView) findViewById(R.id.mTv_Doctor_Department);
        mTv_Doctor_Title = (TextView) findViewById(R.id.mTv_Doctor_Title);
        mBtn_Payment = (Button) findViewById(R.id.mBtn_Payment);

    }

    /**
     * Binds only the first element of t. With no arguments nothing is changed, and any elements
     * after the first are ignored.
     */
    @Override
    public void bind(int position, QuickConsultationListInfo... t) {
        if (t.length > 0) {
            mDataModel = t[0];

            // order_id is turned into text with String.valueOf and placed into the order-number
            // string resource.
            mTv_OrderNo.setText(getResources().getString(R.string.activity_quick_question_list_order_no, String.valueOf(mDataModel.order_id)));
            mTv_Name.setText(mDataModel.child_name);
            mTv_Symptom.setText(mDataModel.symptom);

            // order_money is formatted to two decimals, so 9.9 gives "9.90". That is filled into
            // the yuan string, then "/" and the hour string filled with 24 are appended.
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            mTv_Price.setText(getResources().getString(R.string.common_text_yuan_value, String.format("%1$.2f", mDataModel.order_money)) + "/" + getResources().getString(R.string.common_text_hour_value,24));
            // The same conversion produces EXTRA_DATA_DATE below, so the list row and the detail
            // screen show the same time text.
            mTv_Date.setText(DateTimeUtil.getDateTimeToString(mDataModel.order_time));
            // The avatar is cropped to a circle. icon_wait_doctor shows while it loads and stays
            // if the load fails.
            Glide.with(mContext).load(mDataModel.doctor_avatar).transform(new CircleTransform(mContext)).error(R.drawable.icon_wait_doctor).placeholder(R.drawable.icon_wait_doctor).into(mIv_Icon);

            if (null != mDataModel) {
                // Status selects the button style, label and action, and which text block is
                // shown. Blue buttons are used for 0, 4, 8 and 9, and gray for the rest. A status
                // outside 0 to 11 matches no case, so the button and views keep whatever an
                // earlier bind set.
                switch (mDataModel.status) {
                    // Status 0: blue button whose tap starts payment. The doctor block's
                    // visibility is not touched here.
                    case 0:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(R.color.blue));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_0));
                        // The price line is set visible again because a reused row may have hidden
                        // it under status 5 or later.
                        mTv_Price.setVisibility(View.VISIBLE);

                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The extras carry the order id, order type 2 and the amount to
                                // pay. Status 4 sends the same three extras to the same activity.
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);//订单id
                                map.put("EXTRA_DATA_ORDER_TYPE", 2);
                                map.put("EXTRA_DATA_PAYMENT_MONEY", mDataModel.order_money);//支付金额
                                // The launch goes through a fragment from
                                // QuickQuestionListInfoFragment.newInstance() with request code
                                // 11019, not through mContext.
                                IntentUtil.newIntentForResult(QuickQuestionListInfoFragment.newInstance(), PaymentActivity.class, map, 11019);
                            }
                        });
                        break;
                    // Statuses 1 and 2 keep the price visible and hide the doctor block, and they
                    // differ only in the label text. Neither sets a button listener.
                    case 1:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_1));
                        mTv_Price.setVisibility(View.VISIBLE);
                        mTv_Hospital.setVisibility(View.GONE);
                        mTv_Doctor.setVisibility(View.GONE);
                        mTv_Doctor_Department.setVisibility(View.GONE);
                        mTv_Doctor_Title.setVisibility(View.GONE);
                        
                        break;
                    case 2:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_2));
                        mTv_Price.setVisibility(View.VISIBLE);
                        mTv_Hospital.setVisibility(View.GONE);
                        mTv_Doctor.setVisibility(View.GONE);
                        mTv_Doctor_Department.setVisibility(View.GONE);
                        mTv_Doctor_Title.setVisibility(View.GONE);
                        
                        break;
                    // Status 3 looks like 1 and 2, but it also sets a listener that does nothing.
                    case 3:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_3));
                        mTv_Price.setVisibility(View.VISIBLE);
                        mTv_Hospital.setVisibility(View.GONE);
                        mTv_Doctor.setVisibility(View.GONE);
                        mTv_Doctor_Department.setVisibility(View.GONE);
                        mTv_Doctor_Title.setVisibility(View.GONE);

                        // Setting an empty listener replaces any action the button kept from an
                        // earlier bind, so tapping it does nothing.
                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;
                    // Status 4: blue button with the same payment launch as status 0, but the
                    // doctor block is hidden as in statuses 1 to 3.
                    case 4:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(R.color.blue));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_4));
                        mTv_Price.setVisibility(View.VISIBLE);
                        mTv_Hospital.setVisibility(View.GONE);
                        mTv_Doctor.setVisibility(View.GONE);
                        mTv_Doctor_Department.setVisibility(View.GONE);
                        mTv_Doctor_Title.setVisibility(View.GONE);

                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);//订单id
                                map.put("EXTRA_DATA_ORDER_TYPE", 2);
                                map.put("EXTRA_DATA_PAYMENT_MONEY", mDataModel.order_money);//支付金额
                                IntentUtil.newIntentForResult(QuickQuestionListInfoFragment.newInstance(), PaymentActivity.class, map,11019);
                            }
                        });
                        break;

                    // Statuses 5 to 7 replace price and symptom with the doctor block and differ
                    // only in the label. Their button is given an empty listener.
                    case 5:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_5));
                        mTv_Price.setVisibility(View.GONE);
                        mTv_Symptom.setVisibility(View.GONE);
                        mTv_Hospital.setVisibility(View.VISIBLE);
                        mTv_Doctor.setVisibility(View.VISIBLE);
                        mTv_Doctor_Department.setVisibility(View.VISIBLE);
                        mTv_Doctor_Title.setVisibility(View.VISIBLE);
                        // Doctor text comes straight from the item. A null field shows as empty
                        // text because TextView treats null as "".
                        mTv_Hospital.setText(mDataModel.doctor_hospital_name);
                        mTv_Doctor.setText(mDataModel.doctor_name);
                        mTv_Doctor_Department.setText(mDataModel.doctor_department);
                        mTv_Doctor_Title.setText(mDataModel.doctor_title);

                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;
                    case 6:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_6));
                        mTv_Price.setVisibility(View.GONE);
                        mTv_Symptom.setVisibility(View.GONE);
                        mTv_Hospital.setVisibility(View.VISIBLE);
                        mTv_Doctor.setVisibility(View.VISIBLE);
                        mTv_Doctor_Department.setVisibility(View.VISIBLE);
                        mTv_Doctor_Title.setVisibility(View.VISIBLE);
                        mTv_Hospital.setText(mDataModel.doctor_hospital_name);
                        mTv_Doctor.setText(mDataModel.doctor_name);
                        mTv_Doctor_Department.setText(mDataModel.doctor_department);
                        mTv_Doctor_Title.setText(mDataModel.doctor_title);

                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;
                    case 7:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_7));
                        mTv_Price.setVisibility(View.GONE);
                        mTv_Symptom.setVisibility(View.GONE);
                        mTv_Hospital.setVisibility(View.VISIBLE);
                        mTv_Doctor.setVisibility(View.VISIBLE);
                        mTv_Doctor_Department.setVisibility(View.VISIBLE);
                        mTv_Doctor_Title.setVisibility(View.VISIBLE);
                        mTv_Hospital.setText(mDataModel.doctor_hospital_name);
                        mTv_Doctor.setText(mDataModel.doctor_name);
                        mTv_Doctor_Department.setText(mDataModel.doctor_department);
                        mTv_Doctor_Title.setText(mDataModel.doctor_title);

                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;
                    // Status 8: shows the doctor block, and the blue button opens
                    // DoctorCommentsActivity with request code 11028.
                    case 8:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(R.color.blue));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_8));
                        mTv_Price.setVisibility(View.GONE);
                        mTv_Symptom.setVisibility(View.GONE);
                        mTv_Hospital.setVisibility(View.VISIBLE);
                        mTv_Doctor.setVisibility(View.VISIBLE);
                        mTv_Doctor_Department.setVisibility(View.VISIBLE);
                        mTv_Doctor_Title.setVisibility(View.VISIBLE);
                        mTv_Hospital.setText(mDataModel.doctor_hospital_name);
                        mTv_Doctor.setText(mDataModel.doctor_name);
                        mTv_Doctor_Department.setText(mDataModel.doctor_department);
                        mTv_Doctor_Title.setText(mDataModel.doctor_title);

                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copies only id, avatar, name, department, title and hospital
                                // into the DoctorInfo sent to the comments screen.
                                DoctorInfo doctorInfo = new DoctorInfo();
                                doctorInfo.id = mDataModel.doctor_id;
                                doctorInfo.avatar = mDataModel.doctor_avatar;
                                doctorInfo.name = mDataModel.doctor_name;
                                doctorInfo.department_name = mDataModel.doctor_department;
                                doctorInfo.title = mDataModel.doctor_title;
                                doctorInfo.hospital_name = mDataModel.doctor_hospital_name;

                                // The order id travels next to the DoctorInfo, so the opened
                                // screen gets both the order and the doctor.
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("EXTRA_DATA_ORDER_ID",mDataModel.order_id);
                                map.put("EXTRA_DATA_DOCTOR_INFO",doctorInfo);

                                IntentUtil.newIntentForResult(QuickQuestionListInfoFragment.newInstance(),DoctorCommentsActivity.class,map,11028);
                            }
                        });
                        break;
                    // Status 9: the same display as 8, but the button opens
                    // DoctorSendTheMindActivity with request code 11027.
                    case 9:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_blue_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(R.color.blue));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_9));
                        mTv_Price.setVisibility(View.GONE);
                        mTv_Symptom.setVisibility(View.GONE);
                        mTv_Hospital.setVisibility(View.VISIBLE);
                        mTv_Doctor.setVisibility(View.VISIBLE);
                        mTv_Doctor_Department.setVisibility(View.VISIBLE);
                        mTv_Doctor_Title.setVisibility(View.VISIBLE);
                        mTv_Hospital.setText(mDataModel.doctor_hospital_name);
                        mTv_Doctor.setText(mDataModel.doctor_name);
                        mTv_Doctor_Department.setText(mDataModel.doctor_department);
                        mTv_Doctor_Title.setText(mDataModel.doctor_title);

                        mBtn_Payment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This DoctorInfo carries only id, avatar and name, fewer fields
                                // than status 8 sends.
                                DoctorInfo doctorInfo = new DoctorInfo();
                                doctorInfo.id = mDataModel.doctor_id;
                                doctorInfo.avatar = mDataModel.doctor_avatar;
                                doctorInfo.name = mDataModel.doctor_name;

                                HashMap<String, Object> map = new HashMap<>();
                                map.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);
                                map.put("EXTRA_DATA_DOCTOR_INFO", doctorInfo);
                                IntentUtil.newIntentForResult(QuickQuestionListInfoFragment.newInstance(),DoctorSendTheMindActivity.class,map,11027);
                            }
                        });
                        break;
                    // Status 10: doctor block with a gray label. No listener is set in this case.
                    case 10:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_10));
                        mTv_Price.setVisibility(View.GONE);
                        mTv_Symptom.setVisibility(View.GONE);
                        mTv_Hospital.setVisibility(View.VISIBLE);
                        mTv_Doctor.setVisibility(View.VISIBLE);
                        mTv_Doctor_Department.setVisibility(View.VISIBLE);
                        mTv_Doctor_Title.setVisibility(View.VISIBLE);
                        mTv_Hospital.setText(mDataModel.doctor_hospital_name);
                        mTv_Doctor.setText(mDataModel.doctor_name);
                        mTv_Doctor_Department.setText(mDataModel.doctor_department);
                        mTv_Doctor_Title.setText(mDataModel.doctor_title);

                        break;
                    // Status 11: gray label. The layout depends on whether a doctor name is
                    // present.
                    case 11:
                        mBtn_Payment.setBackgroundResource(R.drawable.selector_button_common_gray_stroke_corners5);
                        mBtn_Payment.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray));
                        mBtn_Payment.setText(getResources().getString(R.string.activity_online_question_list_status_11));
                        // TextUtils.isEmpty is true for both null and "". An item with no
                        // doctor_name therefore shows price and symptom, while one with a name
                        // shows the doctor block in their place.
                        if(TextUtils.isEmpty(mDataModel.doctor_name)){
                            mTv_Price.setVisibility(View.VISIBLE);
                            mTv_Symptom.setVisibility(View.VISIBLE);
                        }else{
                            mTv_Price.setVisibility(View.GONE);
                            mTv_Symptom.setVisibility(View.GONE);
                            mTv_Hospital.setVisibility(View.VISIBLE);
                            mTv_Doctor.setVisibility(View.VISIBLE);
                            mTv_Doctor_Department.setVisibility(View.VISIBLE);
                            mTv_Doctor_Title.setVisibility(View.VISIBLE);
                            mTv_Hospital.setText(mDataModel.doctor_hospital_name);
                            mTv_Doctor.setText(mDataModel.doctor_name);
                            mTv_Doctor_Department.setText(mDataModel.doctor_department);
                            mTv_Doctor_Title.setText(mDataModel.doctor_title);
                        }

                        break;
                }
            }
            // Set on every bind that has an item. It opens the detail screen regardless of status.
            mRL_Item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the full doctor profile, including mobile, introduction, education
                    // and research, none of which the button actions send.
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

                    // Extras go by string key. Status goes as the raw number, so the detail screen
                    // can branch on the same values as the switch above.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("EXTRA_DATA_ORDER_ID", mDataModel.order_id);
                    map.put("EXTRA_DATA_GUIDING_PATIENT_ID", mDataModel.guidingpatient_id);
                    map.put("EXTRA_DATA_STATUS", mDataModel.status);
                    // Price is sent as a two-decimal string rather than the number, so 30 becomes
                    // "30.00".
                    map.put("EXTRA_DATA_PRICE", String.format("%1$.2f", mDataModel.order_money));
                    map.put("EXTRA_DATA_DATE", DateTimeUtil.getDateTimeToString(mDataModel.order_time));
                    // A null or empty child name or user mobile is sent as "", so these two extras
                    // are never null.
                    map.put("EXTRA_DATA_BABY_NAME", TextUtils.isEmpty(mDataModel.child_name) ? "" : mDataModel.child_name);
                    map.put("EXTRA_DATA_MOBILE", TextUtils.isEmpty(mDataModel.user_mobile) ? "" : mDataModel.user_mobile);
                    map.put("EXTRA_DATA_DOCTOR", doctorInfo);

                    // Started from mContext with no request code, unlike the button actions, which
                    // go through the fragment with one.
                    IntentUtil.newIntent(mContext, OnlineConsultationDetailActivity.class, map);
                }
            });
        }
    }

}
