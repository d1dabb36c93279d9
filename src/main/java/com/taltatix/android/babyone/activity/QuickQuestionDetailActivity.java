/*
 * Shows the detail screen for one quick-question order and routes the user to payment, chat,
 * review or detail screens depending on the order state. onCreate reads order and doctor values
 * from the Intent extras into fields, using -1 as the "not supplied" marker. When an order id is
 * given, it fetches the order from AppService and may replace those fields with the server's
 * values. updateUI turns the shared fields into labels, icons and button visibility, first from
 * the Intent values and again when the order fetch completes. The click listeners read the same
 * fields at click time, and onActivityResult passes a new order state back to the caller and
 * closes the screen after a successful payment or review.
 */
package com.taltatix.android.babyone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.chatlib.helper.alibaichuan.IMCoreHelper;
import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.model.User;
import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.SchemeParserManager;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.GetOnlineConsultationStatus;
import com.taltatix.android.babyone.model.OrderListInfo;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

/**
 * Activity whose extraData* fields are the single source of truth for rendering and navigation;
 * they are written in onCreate and may be rewritten by the getOrderInfo callback, so every reader
 * must tolerate the -1 "missing" value.
 */
public class QuickQuestionDetailActivity extends ActivityBase implements IActivityBase{

    /**
     * 基本信息相关变量
     */
    private long extraDataOrderId;
    /**
     * Order state code; updateUI and the action button both branch on this value, and -1 means it
     * was not passed in the Intent.
     */
    private int extraDataOrderState;
    /**
     * Order amount; -1 means it was not passed in, and together with state, time and
     * guiding-patient id it decides whether getOrderInfo overwrites the fields.
     */
    private double extraDataOrderPrice;
    /**
     * Doctor id; -1 hides the doctor row in updateUI and is still embedded as-is in the doctor
     * scheme on click.
     */
    private long extraDataDoctorId;
    private String extraDataDoctorName;
    /**
     * Order timestamp passed to DateTimeUtil for both the date and time labels.
     */
    private long extraDataOrderTime;
    /**
     * Pay type: 1 and 2 select the two rendering branches in updateUI, and any other value leaves
     * the status views untouched.
     */
    private int extraDataPayType;
    /**
     * A value other than -1 makes the detail row open GuidingPatientDetailActivity instead of
     * ConsultationInfoDetailActivity.
     */
    private long extraDataGuidingPatientId;

    /**
     * 医生信息
     */
    public DoctorInfo mDoctorInfo;

    /**
     * View references below stay null until bindView runs, so nothing may touch them before that.
     */
    private TitleBarView mTitleBar;
    private ImageView orderStateImageView; // 订单状态图标
    private TextView mTv_Status; // 订单状态
    private TextView orderPromptTextView;
    private TextView orderTimeTextView;
    private TextView consultationTypeTextView;
    private TextView orderNumberTextView;
    private LinearLayout mLLV_Detail;
    private LinearLayout mLL_Doctor;
    private TextView mTv_Doctor_Name;
    private TextView mTv_Price;
    private TextView mTv_Date;
    private Button mBtn_PaymentOrComment;
    /**
     * Shown only for pay type 2 in states 3 and 5; updateUI never hides it again once shown.
     */
    private View promptView;
    /**
     * Hidden alongside promptView in the same two states and never made visible again by updateUI.
     */
    private View flagView;

    /**
     * Intent extra keys; EXTRA_DATA_ORDER_ID and EXTRA_DATA_STATUS are also the keys of the result
     * Intent sent back to the caller.
     */
    public static final String EXTRA_DATA_ORDER_ID = "EXTRA_DATA_ORDER_ID";
    public static final String EXTRA_DATA_STATUS = "EXTRA_DATA_STATUS";
    public static final String EXTRA_DATA_PRICE = "EXTRA_DATA_PRICE";
    public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";
    public static final String EXTRA_DATA_DOCTOR_ID = "EXTRA_DATA_DOCTOR_ID";
    public static final String EXTRA_DATA_DOCTOR_NAME = "EXTRA_DATA_DOCTOR_NAME";
    public static final String EXTRA_DATA_MOBILE = "EXTRA_DATA_MOBILE";
    public static final String EXTRA_DATA_DATE = "EXTRA_DATA_DATE";
    public static final String EXTRA_DATA_PAY_TYPE = "EXTRA_DATA_PAY_TYPE";
    public static final String EXTRA_DATA_BABY_NAME = "EXTRA_DATA_BABY_NAME";
    public static final String EXTRA_DATA_GUIDING_PATIENT_ID = "EXTRA_DATA_GUIDING_PATIENT_ID";
    /**
     * First element of the order list returned by getOrderInfoAsync; it stays null if the fetch
     * fails or returns nothing.
     */
    private OrderListInfo orderInfo;

    /**
     * Setup order matters: extras are read first, the async fetches are started, and then the
     * views are bound before the listeners and the first render use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_question_detail);

        // getSerializableExtra returns null when the extra is absent, so mDoctorInfo can stay null
        // until getDoctorInfo succeeds.
        mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR);
        // Every numeric extra defaults to -1, which the rest of the class treats as "not
        // supplied".
        extraDataOrderId = getIntent().getLongExtra(EXTRA_DATA_ORDER_ID, -1);
        extraDataOrderState = getIntent().getIntExtra(EXTRA_DATA_STATUS, -1);
        extraDataOrderPrice = getIntent().getDoubleExtra(EXTRA_DATA_PRICE, -1);
        extraDataDoctorId = getIntent().getLongExtra(EXTRA_DATA_DOCTOR_ID, -1);
        // A missing or empty name is normalised to "", so the later equals check and setText never
        // see null.
        extraDataDoctorName = TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_DATA_DOCTOR_NAME)) ? "" : getIntent().getStringExtra(EXTRA_DATA_DOCTOR_NAME);
        extraDataOrderTime = getIntent().getLongExtra(EXTRA_DATA_DATE, -1);
        extraDataPayType = getIntent().getIntExtra(EXTRA_DATA_PAY_TYPE, -1);
        extraDataGuidingPatientId = getIntent().getLongExtra(EXTRA_DATA_GUIDING_PATIENT_ID, -1);

        // Without an order id there is nothing to fetch, and the screen renders purely from the
        // Intent values.
        if (extraDataOrderId != -1){
            getOrderInfo(extraDataOrderId);
        }


        // The fetch runs when either doctor id or name was supplied, but getDoctorInfo always
        // queries with extraDataDoctorId as it stands.
        if (extraDataDoctorId != -1 || !extraDataDoctorName.equals("")){
            getDoctorInfo();
        }

        // Must precede setListener and initView, which dereference the bound views.
        bindView();
        setListener();
        initView();
    }

    /**
     * Looks up every view once and caches it in the fields that updateUI and the listeners share.
     */
    public void bindView() {

        // The title bar id comes from the chat library's R class, not this app's R.
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        orderStateImageView = (ImageView) findViewById(R.id.activity_consultation_information_order_state_imageView);
        mTv_Status = (TextView) findViewById(R.id.mTv_Status);
        orderPromptTextView = (TextView) findViewById(R.id.activity_consultation_information_order_prompt_textView);
        orderTimeTextView = (TextView)findViewById(R.id.activity_consultation_information_order_time_textView);
        consultationTypeTextView = (TextView) findViewById(R.id.activity_consultation_information_consultation_way_textView);
        orderNumberTextView = (TextView) findViewById(R.id.activity_consultation_information_order_number_textView);
        mLLV_Detail = (LinearLayout) findViewById(R.id.mLLV_Detail);
        mLL_Doctor = (LinearLayout) findViewById(R.id.mLL_Doctor);
        mTv_Doctor_Name = (TextView) findViewById(R.id.mTv_Doctor_Name);
        mTv_Price = (TextView) findViewById(R.id.mTv_Price);
        mTv_Date = (TextView) findViewById(R.id.mTv_Date);
        mBtn_PaymentOrComment = (Button) findViewById(R.id.mBtn_PaymentOrComment);

        promptView = findViewById(R.id.activity_consultation_information_prompt_layout);
        flagView = findViewById(R.id.activity_consultation_information_flag_view);
    }

    /**
     * Attaches the click handlers; each handler reads the fields when the click happens, so values
     * updated by getOrderInfo take effect without re-registering.
     */
    public void setListener() {
        // The left title-bar button closes this activity.
        mTitleBar.setLeftButtonAsFinish(this);

        mLL_Doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the doctor-page scheme from the current doctor id and hands it to
                // SchemeParserManager for navigation.
                SchemeParserManager.showScheme(QuickQuestionDetailActivity.this,"babyone://page/special-doctor?doctor_id=" + extraDataDoctorId,null);
            }
        });

        mBtn_PaymentOrComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three checks test disjoint state sets, so at most one action runs per click.
                // States 0 and 4 open payment with request code 11019, which onActivityResult
                // handles.
                if (extraDataOrderState == 0 || extraDataOrderState == 4){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(EXTRA_DATA_ORDER_ID, extraDataOrderId);
                    map.put("EXTRA_DATA_ORDER_TYPE", extraDataPayType);
                    map.put("EXTRA_DATA_PAYMENT_MONEY", extraDataOrderPrice);
                    map.put("EXTRA_DATA_ORDER_STATUS", extraDataOrderState);
                    IntentUtil.newIntentForResult(QuickQuestionDetailActivity.this, PaymentActivity.class, map, 11019);
                }
                // States 6 and 7 look up the consultation first, because the chat peer's id comes
                // from that response.
                if (extraDataOrderState == 6 || extraDataOrderState == 7){
                    // 在线咨询--去单聊
                    getOnlineConsultationStatus();
                }
                // State 8 opens the review screen with request code 11028 and passes whatever
                // mDoctorInfo holds at click time, which is null if no doctor extra arrived and
                // the fetch has not finished.
                if (extraDataOrderState == 8){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(EXTRA_DATA_ORDER_ID, extraDataOrderId);
                    map.put("EXTRA_DATA_DOCTOR_INFO", mDoctorInfo);
                    IntentUtil.newIntentForResult(QuickQuestionDetailActivity.this, DoctorCommentsActivity.class, map, 11028);
                }
            }
        });

        // Opens the read-only detail screen for the order; neither branch waits for a result.
        mLLV_Detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Guiding-patient orders use a different detail screen and also pass
                // EXTRA_DATA_TYPE 2; other orders pass only the order id.
                if (extraDataGuidingPatientId != -1){
                    map.put(EXTRA_DATA_ORDER_ID, extraDataOrderId);
                    map.put("EXTRA_DATA_TYPE", 2);
                    IntentUtil.newIntent(QuickQuestionDetailActivity.this, GuidingPatientDetailActivity.class, map);
                }else {
                    map.put(EXTRA_DATA_ORDER_ID, extraDataOrderId);
                    IntentUtil.newIntent(QuickQuestionDetailActivity.this, ConsultationInfoDetailActivity.class, map);
                }

            }
        });
    }

    /**
     * Sets the title and performs the first render from the Intent values. getOrderInfo may render
     * again later.
     */
    public void initView() {
        mTitleBar.setTitleText(getString(R.string.activity_quick_question_detail_title));
        updateUI();
    }

    /**
     * Only successful payment or review results change the screen: they report a new state to the
     * caller and finish. A cancelled sub-screen leaves this one open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A successful payment is reported upstream as state 2 with the same order id.
            case 11019:
                if (resultCode == Activity.RESULT_OK){
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_DATA_STATUS, 2);
                    intent.putExtra(EXTRA_DATA_ORDER_ID, extraDataOrderId);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
                break;
            // A submitted review is reported upstream as state 9 with the same order id.
            case 11028:
                if (resultCode == Activity.RESULT_OK){
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_DATA_STATUS, 9);
                    intent.putExtra(EXTRA_DATA_ORDER_ID, extraDataOrderId);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
                break;
            // Request codes not started here are passed to the base class.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Fetches the order and, if the caller left any key value unset, replaces the fields with the
     * server's values before rendering again.
     */
    private void getOrderInfo(long order_id){
        AppService.getInstance().getOrderInfoAsync(order_id, new IAsyncCallback<ApiDataResult<List<OrderListInfo>>>() {
            @Override
            public void onComplete(ApiDataResult<List<OrderListInfo>> result) {
                // An empty or missing list stops processing, so nothing changes and no second
                // render happens.
                if (result != null && (result.data != null && result.data.size() > 0)){
                    if (result != null && result.data != null){
                        // A non-zero result code is treated as failure and likewise ignored.
                        if (result.resultCode == 0){
                            orderInfo = result.data.get(0);
                            // One missing value replaces all seven fields, including ones the
                            // caller did supply. For example, if state and price came in the
                            // Intent but time is -1, state and price are also overwritten from
                            // orderInfo. When all four are set, the Intent values win and only
                            // orderInfo is stored.
                            if (extraDataOrderState == -1 || extraDataOrderPrice == -1 || extraDataOrderTime == -1 || extraDataGuidingPatientId == -1 ){
                                extraDataDoctorId = orderInfo.doctor_id;
                                extraDataDoctorName = orderInfo.doctor_name;
                                extraDataOrderState = orderInfo.status;
                                extraDataOrderPrice = orderInfo.order_money;
                                extraDataOrderTime = orderInfo.order_time;
                                extraDataGuidingPatientId = orderInfo.guidingpatient_id;
                                extraDataPayType = orderInfo.type;
                                // Refetches the doctor with the server's doctor id so that
                                // mDoctorInfo matches the overwritten fields.
                                if (extraDataDoctorId != -1){
                                    getDoctorInfo();
                                }
                            }
                            // Rerenders whenever a valid order arrived, even when no field
                            // changed.
                            updateUI();
                        }
                    }
                }
            }

            // Fetch errors are swallowed, and the screen keeps showing the Intent values.
            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }

    /**
     * The lint suppression covers View.setBackground, which is not available on the oldest API
     * levels.
     */
    @SuppressLint("NewApi")
    private void updateUI() {
        // The doctor row is hidden only here. Pay type 2 states 6 and 7 force it visible again
        // further down.
        if (extraDataDoctorId == -1){
            mLL_Doctor.setVisibility(View.GONE);
        } else {
            mLL_Doctor.setVisibility(View.VISIBLE);
            mTv_Doctor_Name.setText(extraDataDoctorName);
        }

        // The price is formatted with String.valueOf(double), so an amount of 25 appears as
        // "25.0".
        mTv_Price.setText(getResourceString(R.string.activity_quick_question_detail_send_mind_money, String.valueOf(extraDataOrderPrice)));
        // Keeps the first ten characters of the formatted date. substring needs the string to have
        // at least ten characters.
        mTv_Date.setText(new StringBuffer(DateTimeUtil.getDateToString(extraDataOrderTime)).substring(0, 10));
        // Drops the first eleven characters of the formatted date-time and keeps the rest. For
        // example, a 16-character string leaves its last 5 characters.
        orderTimeTextView.setText(new StringBuffer(DateTimeUtil.getDateTimeToString(extraDataOrderTime)).substring(11, DateTimeUtil.getDateTimeToString(extraDataOrderTime).length()));
        // Pay type 1 uses the phone label. States 0 and 4, 9 and 10, and 2 and 11 render the same.
        // Any state not listed, such as 1, skips the switch and leaves the views as they were.
        if (extraDataPayType == 1){
            consultationTypeTextView.setText(getResourceString(R.string.activity_consultation_information_phone));
            switch (extraDataOrderState) {
                case 0:
                    mTv_Status.setText(getResourceString(R.string.activity_my_order_list_status_0));
                    // Pay states show the pay button. The 30 passed to the description is a format
                    // argument for that string resource.
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_pay_money));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_pay_description, 30));
                    mBtn_PaymentOrComment.setText(getResourceString(R.string.activity_consultation_information_pay));
                    mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTv_Status.setText(getResourceString(R.string.activity_quick_question_list_status_2));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_cancel_order));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_cancel_description, 30));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;
                case 3:
                    mTv_Status.setText(getResourceString(R.string.activity_my_order_list_status_5));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_waiting));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_waiting_description));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;
                case 4:
                    mTv_Status.setText(getResourceString(R.string.activity_my_order_list_status_0));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_pay_money));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_pay_description, 30));
                    mBtn_PaymentOrComment.setText(getResourceString(R.string.activity_consultation_information_pay));
                    mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    mTv_Status.setText(getResourceString(R.string.activity_my_order_list_status_5));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_waiting));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_waiting_description));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;
                // In this branch, states 6 and 7 keep the button hidden, so the chat action in
                // setListener is not offered for pay type 1.
                case 6:
                    mTv_Status.setText(getResourceString(R.string.activity_my_order_list_status_6));

                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_calling));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_calling_description));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;
                case 7:
                    mTv_Status.setText(getResourceString(R.string.activity_quick_question_list_status_7));

                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_fail_call));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_fail_calling_description));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;
                case 8:
                    mTv_Status.setText(getResourceString(R.string.activity_my_order_list_status_8));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_writing));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_writing_description));
                    mBtn_PaymentOrComment.setText(getResourceString(R.string.activity_consultation_information_evaluate));
                    mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    mTv_Status.setText(getResourceString(R.string.activity_quick_question_list_status_10));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_finish_description));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_complete_order));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;
                case 10:
                    mTv_Status.setText(getResourceString(R.string.activity_quick_question_list_status_10));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_finish_description));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_complete_order));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;
                case 11:
                    mTv_Status.setText(getResourceString(R.string.activity_quick_question_list_status_2));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_cancel_description, 30));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_cancel_order));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;

            }
        } else if (extraDataPayType == 2){
            consultationTypeTextView.setText(getResourceString(R.string.activity_consultation_information_picture));
            switch (extraDataOrderState) {
                case 0:
                    mTv_Status.setText(getResourceString(R.string.activity_my_order_list_status_0));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_pay_money));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_pay_description, 30));
                    mBtn_PaymentOrComment.setText(getResourceString(R.string.activity_consultation_information_pay));
                    mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTv_Status.setText(getResourceString(R.string.activity_quick_question_list_status_2));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_cancel_description, 30));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_cancel_order));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;
                case 3:
                    mTv_Status.setText(getResourceString(R.string.activity_my_order_list_status_5));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_waiting));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_waiting_description));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    // Only states 3 and 5 of this branch switch the prompt layout on and the flag
                    // view off.
                    promptView.setVisibility(View.VISIBLE);
                    flagView.setVisibility(View.GONE);
                    break;
                case 4:
                    mTv_Status.setText(getResourceString(R.string.activity_my_order_list_status_0));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_pay_money));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_pay_description, 30));
                    mBtn_PaymentOrComment.setText(getResourceString(R.string.activity_consultation_information_pay));
                    mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    mTv_Status.setText(getResourceString(R.string.activity_my_order_list_status_5));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_waiting));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_waiting_description));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    promptView.setVisibility(View.VISIBLE);
                    flagView.setVisibility(View.GONE);
                    break;
                // States 6 and 7 fall through to one rendering. It forces the doctor row visible
                // even when a -1 doctor id hid it above, and offers the online-consultation button
                // that starts the chat path.
                case 6:
                case 7:
                    mTv_Status.setText(getResourceString(R.string.activity_online_question_list_status_6));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_yhf));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_answer_description));
                    mLL_Doctor.setVisibility(View.VISIBLE);
                    mBtn_PaymentOrComment.setText(getResourceString(R.string.activity_message_center_online_consultation_title));
                    mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
                    break;
                // Unlike pay type 1, this case leaves the prompt text unchanged from its previous
                // value.
                case 8:
                    mTv_Status.setText(getResourceString(R.string.activity_my_order_list_status_8));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_writing));
                    mBtn_PaymentOrComment.setText(getResourceString(R.string.activity_consultation_information_evaluate));
                    mBtn_PaymentOrComment.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    mTv_Status.setText(getResourceString(R.string.activity_quick_question_list_status_10));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_finish_description));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_complete_order));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;
                case 10:
                    mTv_Status.setText(getResourceString(R.string.activity_quick_question_list_status_10));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_finish_description));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_complete_order));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;
                case 11:
                    mTv_Status.setText(getResourceString(R.string.activity_quick_question_list_status_2));
                    orderPromptTextView.setText(getResourceString(R.string.activity_consultation_information_cancel_description, 30));
                    orderStateImageView.setBackground(getResources().getDrawable(R.drawable.icn_cancel_order));
                    mBtn_PaymentOrComment.setVisibility(View.GONE);
                    break;

            }
        }
        // The raw order id is shown as the order number, so it shows -1 when no id was supplied.
        orderNumberTextView.setText(String.valueOf(extraDataOrderId));
    }

    /**
     * 取消订单操作
     */
    private void cancelOrder() {
        // Cancels the current order. On success it reports state 2 to the caller, the same state a
        // successful payment reports, and finishes. Otherwise it stays open and shows a toast.
        AppService.getInstance().cancelQuickQuestionAsync(extraDataOrderId, new IAsyncCallback<ApiResult>() {
            @Override
            public void onComplete(ApiResult result) {
                if (result != null){
                    // A non-zero result code shows the server's message inside the failure text.
                    if (result.resultCode == 0){
                        showToast(getResourceString(R.string.common_text_cancel_succssed));
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_DATA_STATUS, 2);
                        intent.putExtra(EXTRA_DATA_ORDER_ID, extraDataOrderId);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    } else {
                        showToast(getResourceString(R.string.common_text_cancel_fail_param,  result.resultMsg));
                    }
                } else {
                    // A null result shows the failure format string without an argument.
                    showToast(getResourceString(R.string.common_text_cancel_fail_param));
                }

            }

            @Override
            public void onError(ErrorInfo error) {
                // Transport errors show the message of the wrapped exception.
                showToast(getResourceString(R.string.common_text_cancel_fail_param, error.error.getMessage()));
            }
        });
    }

    /**
     * 获取医生信息
     */
    private void getDoctorInfo() {
        // Queries with the doctor id held at call time and stores only the first DoctorInfo. It
        // does not rerender, because updateUI reads the name from extraDataDoctorName, not from
        // mDoctorInfo.
        AppService.getInstance().getDoctorInfoAsync(extraDataDoctorId, new IAsyncCallback<ApiDataResult<List<DoctorInfo>>>() {
            @Override
            public void onComplete(ApiDataResult<List<DoctorInfo>> result) {
                if (result != null && result.data != null){
                    // An empty list or a non-zero code leaves any earlier mDoctorInfo in place.
                    if (result.resultCode == 0 && result.data.size() > 0){
                        mDoctorInfo = result.data.get(0);
                    }
                }
            }

            // Errors are ignored, so mDoctorInfo may remain null for the review screen.
            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }

    /**
     * 获取在线咨询的状态
     */
    private void getOnlineConsultationStatus() {

        // Sends the order id as a String to ask for the consultation's current status before
        // opening chat.
        AppService.getInstance().getOnlineConsultationStatusAsync(String.valueOf(extraDataOrderId),
                new IAsyncCallback<ApiDataResult<GetOnlineConsultationStatus>>() {
                    @Override
                    public void onComplete(ApiDataResult<GetOnlineConsultationStatus> result) {
                        if (result != null) {
                            // A non-zero code shows the server's message and does not open chat.
                            if (result.resultCode != 0) {
                                showToast(result.resultMsg);
                            } else {
                                // Builds the chat peer from the doctor id returned with the
                                // status. Name and avatar are left empty.
                                User user = new User();

                                user.uid = result.data.doctor_id;
                                user.username = "";
                                user.avatar = "";

                                // Gets the IM helper keyed by the logged-in user's uid as a
                                // String, then opens a one-to-one chat between that user and the
                                // doctor.
                                IMCoreHelper.getInstance(String.valueOf(
                                        AppService.getInstance().getCurrentUser().uid)).
                                        startChattingActivity(QuickQuestionDetailActivity.this,
                                                AppService.getInstance().getCurrentUser(),
                                                user);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                        // Network or call failures are shown as a toast with the exception
                        // message.
                        showToast(error.error.getMessage());
                    }
                });
    }

}
