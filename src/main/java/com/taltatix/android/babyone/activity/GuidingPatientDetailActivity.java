/*
 * Shows a read-only summary of a child's symptom answers in six sections (fever, cough, vomiting,
 * diarrhea, eczema, other), plus a grid of attached images. The answers arrive in one of two ways.
 * If the intent carries no order ID, they come as a serialized object in the intent; otherwise an
 * asynchronous AppService lookup by order ID stores the first returned record and redraws the
 * screen. onCreate reads the extras, then calls bindView, setListener and initView in that order,
 * because initView writes into views that bindView looks up. initView clears every text field
 * before refilling it, so it can run again without leaving stale text. With local data, a Next
 * button passes the answers to the order-creation screen, and a successful result there closes
 * this screen with RESULT_OK too.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.ImageBrowseViewAdapter;
import com.android.componentslib.gridview.NoScrollingGridView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.GuidingPatients;
import com.taltatix.android.babyone.model.QuickQuestionGuidingPatientData;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Implements the IActivityBase hooks bindView, setListener and initView, which onCreate calls in
 * that fixed order.
 */
public class GuidingPatientDetailActivity extends ActivityBase implements IActivityBase
{
    /**
     * Long extra for the server order ID. When it is missing or -1, the answers are treated as
     * local data read from EXTRA_DATA_GRIDING_PATIENT_ID, and the Next button is shown.
     */
    public final static String EXTRA_DATA_ORDER_ID = "EXTRA_DATA_ORDER_ID";
    /**
     * onCreate reads this key in two ways: as a serialized QuickQuestionGuidingPatientData when no
     * order ID was given, and always as a long into mLng_GuidingPatientId.
     */
    public final static String EXTRA_DATA_GRIDING_PATIENT_ID = "EXTRA_DATA_GRIDING_PATIENT_ID";
    /**
     * The string value differs from the constant's name, so callers must pass the constant rather
     * than a matching literal. It is read with a default of 1.
     */
    public final static String EXTRA_DATA_ORDER_TYPE = "EXTRA_DATA_TYPE";
    /**
     * Optional DoctorInfo. For order types other than 1 and 2 it decides the title, and when
     * present it is forwarded to the order-creation screen.
     */
    public final static String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";
    /**
     * Passed unchanged to ImageBrowseViewAdapter each time initView builds the attachment grid.
     */
    private final int mInt_WidthOffset = 28;

    private GridView mGridView;

    private TitleBarView mTitleBar;

    private Button mBtn_Next;

    private LinearLayout mLL_Fever; // 发烧
    private LinearLayout mLL_Couth; // 咳嗽
    private LinearLayout mLL_Vomit; // 呕吐
    private LinearLayout mLL_Diarrhea; // 腹泻
    private LinearLayout mLL_Dermatitis; // 湿疹
    private LinearLayout mLL_Other; // 其他

    private TextView mTv_Temperature; // 体温
    private TextView mTv_FeverDays; // 发烧天数
    private TextView mTv_TemperatureAntipyretic; // 发烧时用的退烧药
    private TextView mTv_PeakTemperature; // 最高体温
    private TextView mTv_PeakTemperatureReduce;
    private TextView mTv_PeakTemperatureInterval; // 相隔多长时间
    private TextView mTv_TemperatureFeverInterval; // 发烧的时候还有什么征兆
    private TextView mTv_TemperatureFeverChills; // 退烧时的症状
    private TextView mTv_TemperatureConvulsions; // 发烧时是否有抽搐
    private TextView mTv_TemperatureRash; // 发烧后是否出疹子了

    // 咳嗽
    private TextView mTv_CoughDays;
    private TextView mTv_CoughTimeInterval;
    private TextView mTv_CoughAggravated;
    private TextView mTv_CauseCough;
    private TextView mTv_CoughFeature;
    private TextView mTv_Sputum;
    private TextView mTv_SputumState;
    private TextView mTv_CoughVomit;
    private TextView mTv_ParentAllergy;
    private TextView mTv_BabyEczema;
    private TextView mTv_BabyAllergy;

    private TextView mTv_RecurrentCough;
    private TextView mTv_Snore;
    private TextView mTv_RunnyNose;
    private TextView mTv_Spit;
    private TextView mTv_ChokingMilk;

    // 呕吐
    private TextView mTv_VomitDay;
    private TextView mTv_VomitDayTimes;
    private TextView mTv_Appetite;
    private TextView mTv_VomitUspresents;
    private TextView mTv_Vomitus;
    private TextView mTv_VomitSymptom;
    private TextView mTv_VomitusMedicalHistory;

    // 腹泻
    private TextView mTv_DiarrheaDays;
    private TextView mTv_DiarrheaTimeInterva;
    private TextView mTv_ShitState;
    private TextView mTv_ShitColor;
    private TextView mTv_ShitOdor;
    private TextView mTv_Bellyache;
    private TextView mTv_BellyacheSolution;
    private TextView mTv_Urine;
    private TextView mTv_Cry;

    // 湿疹
    private TextView mTv_DermatitisPosition;
    private TextView mTv_DermatitisDays;
    private TextView mTv_DermatitisSymptom;
    private TextView mTv_DermatitisMedicine;
    private TextView mTv_DermatitisState;

    // 其他
    private TextView mTv_Other;
    private TextView mTv_OtherDays;
    private TextView mTv_OtherQuestion;

    private ArrayList<String> mDataList = new ArrayList<>();
    private boolean mBol_IsCancelCommit = false;
    private ImageBrowseViewAdapter mAdapter;
    /**
     * The answers on display. It is null until the intent or getData's callback supplies it, and
     * initView fills the sections only when it is non-null.
     */
    private QuickQuestionGuidingPatientData mGuidingPatientData;

    private LinkedHashMap<String, Object> mLinkedHashMap = new LinkedHashMap<String, Object>();
    /**
     * Holds -1 when no order ID was passed. initView checks it again to decide whether the Next
     * button is visible.
     */
    private long mLng_OrderID;
    private int mInt_OrderType; // 订单类型
    private DoctorInfo mDoctorInfo;
    private long mLng_GuidingPatientId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guiding_patient_detail);

        // A missing extra yields -1, so "no order" and an explicit -1 are handled the same way.
        mLng_OrderID = getIntent().getLongExtra(EXTRA_DATA_ORDER_ID, -1);
        if (mLng_OrderID == -1)
        {
            // The cast expects a QuickQuestionGuidingPatientData under this key. If no extra is
            // present, the data stays null and the screen shows empty fields.
            mGuidingPatientData = (QuickQuestionGuidingPatientData) getIntent()
                .getSerializableExtra(EXTRA_DATA_GRIDING_PATIENT_ID);
        }
        else
        {
            // The fetch is asynchronous and its callback calls initView itself. The initView at
            // the end of onCreate may therefore run with null data and show only cleared fields
            // until the result arrives.
            getData();
        }

        // The default of 1 means a caller that omits the type gets the quick-question title in
        // initView.
        mInt_OrderType = getIntent().getIntExtra(EXTRA_DATA_ORDER_TYPE, 1);
        mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR);

        mLng_GuidingPatientId = getIntent().getLongExtra(EXTRA_DATA_GRIDING_PATIENT_ID, -1);

        // bindView must run before initView, because initView and resetTextView dereference every
        // view field it assigns.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView()
    {
        // The title bar, grid and Next button ids come from the chat library's R class, so this
        // layout must contain views with those ids.
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);

        // 发烧
        mLL_Fever = (LinearLayout) findViewById(R.id.mLL_Fever);
        mTv_Temperature = (TextView) findViewById(R.id.mTv_Temperature);
        mTv_FeverDays = (TextView) findViewById(R.id.mTv_FeverDays);
        mTv_TemperatureAntipyretic = (TextView) findViewById(R.id.mTv_TemperatureAntipyretic);
        mTv_PeakTemperature = (TextView) findViewById(R.id.mTv_PeakTemperature);
        mTv_PeakTemperatureReduce = (TextView) findViewById(R.id.mTv_PeakTemperatureReduce);
        mTv_PeakTemperatureInterval = (TextView) findViewById(R.id.mTv_PeakTemperatureInterval);
        mTv_TemperatureFeverInterval = (TextView) findViewById(R.id.mTv_TemperatureFeverInterval);
        mTv_TemperatureFeverChills = (TextView) findViewById(R.id.mTv_TemperatureFeverChills);
        mTv_TemperatureConvulsions = (TextView) findViewById(R.id.mTv_TemperatureConvulsions);
        mTv_TemperatureRash = (TextView) findViewById(R.id.mTv_TemperatureRash);

        // 咳嗽
        mLL_Couth = (LinearLayout) findViewById(R.id.mLL_Cough);

        mTv_CoughDays = (TextView) findViewById(R.id.mTv_CoughDays);
        mTv_CoughTimeInterval = (TextView) findViewById(R.id.mTv_CoughTimeInterval);
        mTv_CoughAggravated = (TextView) findViewById(R.id.mTv_CoughAggravated);
        mTv_CauseCough = (TextView) findViewById(R.id.mTv_CauseCough);
        mTv_CoughFeature = (TextView) findViewById(R.id.mTv_CoughFeature);
        mTv_Sputum = (TextView) findViewById(R.id.mTv_Sputum);
        mTv_SputumState = (TextView) findViewById(R.id.mTv_SputumState);
        mTv_CoughVomit = (TextView) findViewById(R.id.mTv_CoughVomit);
        mTv_ParentAllergy = (TextView) findViewById(R.id.mTv_ParentAllergy);
        mTv_BabyEczema = (TextView) findViewById(R.id.mTv_BabyEczema);
        mTv_BabyAllergy = (TextView) findViewById(R.id.mTv_BabyAllergy);

        mTv_RecurrentCough = (TextView) findViewById(R.id.mTv_RecurrentCough);
        mTv_Snore = (TextView) findViewById(R.id.mTv_Snore);
        mTv_RunnyNose = (TextView) findViewById(R.id.mTv_RunnyNose);
        mTv_Spit = (TextView) findViewById(R.id.mTv_Spit);
        mTv_ChokingMilk = (TextView) findViewById(R.id.mTv_ChokingMilk);

        // 呕吐
        mLL_Vomit = (LinearLayout) findViewById(R.id.mLL_Vomit);
        mTv_VomitDay = (TextView) findViewById(R.id.mTv_VomitDay);
        mTv_VomitDayTimes = (TextView) findViewById(R.id.mTv_VomitDayTimes);
        mTv_Appetite = (TextView) findViewById(R.id.mTv_Appetite);
        mTv_VomitUspresents = (TextView) findViewById(R.id.mTv_VomitUspresents);
        mTv_Vomitus = (TextView) findViewById(R.id.mTv_Vomitus);
        mTv_VomitSymptom = (TextView) findViewById(R.id.mTv_VomitSymptom);
        mTv_VomitusMedicalHistory = (TextView) findViewById(R.id.mTv_VomitusMedicalHistory);

        // 腹泻
        mLL_Diarrhea = (LinearLayout) findViewById(R.id.mLL_Diarrhea);
        mTv_DiarrheaDays = (TextView) findViewById(R.id.mTv_DiarrheaDays);
        mTv_DiarrheaTimeInterva = (TextView) findViewById(R.id.mTv_DiarrheaTimeInterva);
        mTv_ShitState = (TextView) findViewById(R.id.mTv_ShitState);
        mTv_ShitColor = (TextView) findViewById(R.id.mTv_ShitColor);
        mTv_ShitOdor = (TextView) findViewById(R.id.mTv_ShitOdor);
        mTv_Bellyache = (TextView) findViewById(R.id.mTv_Bellyache);
        mTv_BellyacheSolution = (TextView) findViewById(R.id.mTv_BellyacheSolution);
        mTv_Urine = (TextView) findViewById(R.id.mTv_Urine);
        mTv_Cry = (TextView) findViewById(R.id.mTv_Cry);

        // 湿疹
        mLL_Dermatitis = (LinearLayout) findViewById(R.id.mLL_Dermatitis);
        mTv_DermatitisPosition = (TextView) findViewById(R.id.mTv_DermatitisPosition);
        mTv_DermatitisDays = (TextView) findViewById(R.id.mTv_DermatitisDays);
        mTv_DermatitisSymptom = (TextView) findViewById(R.id.mTv_DermatitisSymptom);
        mTv_DermatitisMedicine = (TextView) findViewById(R.id.mTv_DermatitisMedicine);
        mTv_DermatitisState = (TextView) findViewById(R.id.mTv_DermatitisState);

        // 其他
        mLL_Other = (LinearLayout) findViewById(R.id.mLL_Other);
        mTv_Other = (TextView) findViewById(R.id.mTv_Other);
        mTv_OtherDays = (TextView) findViewById(R.id.mTv_OtherDays);
        mTv_OtherQuestion = (TextView) findViewById(R.id.mTv_OtherQuestion);

        // The layout view is cast to NoScrollingGridView, so the view with this id must be of that
        // type.
        mGridView = (NoScrollingGridView) findViewById(com.android.chatlib.R.id.mGridView);
        // Disabled so the attachment thumbnails are display-only on this screen.
        mGridView.setEnabled(false);
        mBtn_Next = (Button) findViewById(com.android.chatlib.R.id.mBtn_Next);
    }

    @Override
    public void setListener()
    {
        mTitleBar.setLeftButtonAsFinish(this);

        mBtn_Next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HashMap<String, Object> params = new HashMap<String, Object>();
                // The answers go under a literal key rather than one of this class's constants, so
                // the receiving screen must read the same string. A null mGuidingPatientData is
                // put as-is.
                params.put("EXTRA_DATA_GRIDING_PATIENT_DATA", mGuidingPatientData);
                // The doctor is added only when one was supplied. The receiving screen can tell
                // the two cases apart by whether the key is present.
                if (mDoctorInfo != null)
                {
                    params.put(EXTRA_DATA_DOCTOR, mDoctorInfo);
                }
                // initView shows this button only when mLng_OrderID is -1, so this path sends
                // local answers. Request code 11037 is matched in onActivityResult so that success
                // on the next screen closes this one as well.
                IntentUtil.newIntentForResult(GuidingPatientDetailActivity.this,
                    OnlineConsultationCreateOrderActivity.class, params, 11037);
            }
        });
    }

    @Override
    public void initView()
    {
        // Title selection: type 1 uses the quick-question title and type 2 the step-one title. Any
        // other value, such as 3, uses the online-consultation title when a doctor was passed and
        // the free-consultation title otherwise.
        if (mInt_OrderType == 1)
        {
            mTitleBar.setTitleText(getResourceString(R.string.activity_quick_question_title));
        }
        else if (mInt_OrderType == 2)
        {
            mTitleBar.setTitleText(getResourceString(R.string.activity_quick_question_step_01));
        }
        else
        {
            mTitleBar
                .setTitleText(mDoctorInfo == null ? getResourceString(R.string.activity_my_free_consultation_title)
                    : getResourceString(R.string.activity_online_consultation_title));
        }

        // Next appears only for local answers. A screen opened by order ID shows a stored record
        // and offers no way forward.
        if (mLng_OrderID == -1)
        {
            mBtn_Next.setVisibility(View.VISIBLE);
        }
        else
        {
            mBtn_Next.setVisibility(View.GONE);
        }

        // Clearing every field first means a second initView call (for example from getData's
        // callback) never mixes old and new text, and a null record leaves all fields empty.
        resetTextView();

        // When the data is null, the section containers keep whatever visibility the layout gives
        // them, because none of the branches below run.
        if (mGuidingPatientData != null)
        {
            // Each Label flag works the same way: 0 hides that section's container and any other
            // value shows it. For example, LabelFever 1 with LabelCough 0 leaves the fever block
            // visible and the cough block hidden. Hidden sections still have their text set below.
            if (mGuidingPatientData.LabelFever == 0)
            {
                mLL_Fever.setVisibility(View.GONE);
            }
            else
            {
                mLL_Fever.setVisibility(View.VISIBLE);
            }

            if (mGuidingPatientData.LabelCough == 0)
            {
                mLL_Couth.setVisibility(View.GONE);
            }
            else
            {
                mLL_Couth.setVisibility(View.VISIBLE);
            }

            if (mGuidingPatientData.LabelVomit == 0)
            {
                mLL_Vomit.setVisibility(View.GONE);
            }
            else
            {
                mLL_Vomit.setVisibility(View.VISIBLE);
            }

            if (mGuidingPatientData.LabelDiarrhea == 0)
            {
                mLL_Diarrhea.setVisibility(View.GONE);
            }
            else
            {
                mLL_Diarrhea.setVisibility(View.VISIBLE);
            }

            if (mGuidingPatientData.LabelDermatitis == 0)
            {
                mLL_Dermatitis.setVisibility(View.GONE);
            }
            else
            {
                mLL_Dermatitis.setVisibility(View.VISIBLE);
            }

            if (mGuidingPatientData.LabelOther == 0)
            {
                mLL_Other.setVisibility(View.GONE);
            }
            else
            {
                mLL_Other.setVisibility(View.VISIBLE);
            }

            // 发烧
            mTv_Temperature.setText(mGuidingPatientData.Temperature);// 体温
            mTv_FeverDays.setText(mGuidingPatientData.FeverDays);// 发烧天数
            mTv_TemperatureAntipyretic.setText(mGuidingPatientData.Antipyretic);// 发烧时用的退烧药
            mTv_PeakTemperature.setText(mGuidingPatientData.PeakTemperature);// 最高体温
            mTv_PeakTemperatureReduce.setText(mGuidingPatientData.PeakTemperatureReduce);
            mTv_PeakTemperatureInterval.setText(mGuidingPatientData.PeakTemperatureInterval);// 相隔多长时间
            mTv_TemperatureFeverInterval.setText(mGuidingPatientData.FeverInterval);// 发烧的时候还有什么征兆
            mTv_TemperatureFeverChills.setText(mGuidingPatientData.FeverChills);// 退烧时的症状
            mTv_TemperatureConvulsions.setText(mGuidingPatientData.Convulsions);// 发烧时是否有抽搐
            mTv_TemperatureRash.setText(mGuidingPatientData.Rash);// 发烧后是否出疹子了

            // 咳嗽
            mTv_CoughDays.setText(mGuidingPatientData.CoughDays);
            mTv_CoughTimeInterval.setText(mGuidingPatientData.CoughTimeInterval);
            mTv_CoughAggravated.setText(mGuidingPatientData.CoughAggravated);
            mTv_CauseCough.setText(mGuidingPatientData.CauseCough);
            mTv_CoughFeature.setText(mGuidingPatientData.CoughFeature);
            mTv_Sputum.setText(mGuidingPatientData.Sputum);
            mTv_SputumState.setText(mGuidingPatientData.SputumState);
            mTv_CoughVomit.setText(mGuidingPatientData.CoughVomit);
            mTv_ParentAllergy.setText(mGuidingPatientData.ParentAllergy);
            mTv_BabyEczema.setText(mGuidingPatientData.BabyEczema);
            mTv_BabyAllergy.setText(mGuidingPatientData.BabyAllergy);

            mTv_RecurrentCough.setText(mGuidingPatientData.RecurrentCough);
            mTv_Snore.setText(mGuidingPatientData.Snore);
            mTv_RunnyNose.setText(mGuidingPatientData.RunnyNose);
            mTv_Spit.setText(mGuidingPatientData.Spit);
            mTv_ChokingMilk.setText(mGuidingPatientData.ChokingMilk);

            // 呕吐
            mTv_VomitDay.setText(mGuidingPatientData.VomitDay);
            mTv_VomitDayTimes.setText(mGuidingPatientData.VomitDayTimes);
            mTv_Appetite.setText(mGuidingPatientData.Appetite);
            mTv_VomitUspresents.setText(mGuidingPatientData.VomitusPresents);
            mTv_Vomitus.setText(mGuidingPatientData.Vomitus);
            mTv_VomitSymptom.setText(mGuidingPatientData.VomitSymptom);
            mTv_VomitusMedicalHistory.setText(mGuidingPatientData.VomitusMedicalHistory);

            // 腹泻
            mTv_DiarrheaDays.setText(mGuidingPatientData.DiarrheaDays);
            mTv_DiarrheaTimeInterva.setText(mGuidingPatientData.DiarrheaTimeInterval);
            mTv_ShitState.setText(mGuidingPatientData.ShitState);
            mTv_ShitColor.setText(mGuidingPatientData.ShitColor);
            mTv_ShitOdor.setText(mGuidingPatientData.ShitOdor);
            mTv_Bellyache.setText(mGuidingPatientData.Bellyache);
            mTv_BellyacheSolution.setText(mGuidingPatientData.BellyacheSolution);
            mTv_Urine.setText(mGuidingPatientData.Urine);
            mTv_Cry.setText(mGuidingPatientData.Cry);

            // 湿疹
            mTv_DermatitisPosition.setText(mGuidingPatientData.DermatitisPosition);
            mTv_DermatitisDays.setText(mGuidingPatientData.DermatitisDays);
            mTv_DermatitisSymptom.setText(mGuidingPatientData.DermatitisSymptom);
            mTv_DermatitisMedicine.setText(mGuidingPatientData.DermatitisMedicine);
            mTv_DermatitisState.setText(mGuidingPatientData.DermatitisState);

            // A new adapter is built on every initView call from the record's AttachList. The two
            // false flags and the width offset are passed through to the library adapter
            // unchanged.
            mAdapter = new ImageBrowseViewAdapter(this, mGuidingPatientData.AttachList, false,
                false, mInt_WidthOffset);
            mGridView.setAdapter(mAdapter);
            // Removing the add entry after attaching the adapter, then notifying, keeps the grid
            // limited to existing attachments, matching the disabled grid.
            mAdapter.removeAddButton();
            mAdapter.notifyDataSetChanged();

            // 其他
            mTv_Other.setText(mGuidingPatientData.Other);
            mTv_OtherDays.setText(mGuidingPatientData.OtherDays);
            mTv_OtherQuestion.setText(mGuidingPatientData.OtherQuestion);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both handled request codes behave the same: only RESULT_OK sets this screen's result and
        // finishes it, passing success back to whoever opened it. A cancel leaves the user here.
        switch (requestCode)
        {
            case 11024:
                if (resultCode == RESULT_OK)
                {
                    setResult(RESULT_OK);
                    this.finish();
                }

                break;
            case 11037:
                if (resultCode == RESULT_OK)
                {
                    setResult(RESULT_OK);
                    this.finish();
                }

                break;
            // Codes this class does not handle go to the base activity's onActivityResult.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Sets every answer TextView to an empty string. The section containers and the image grid are
     * left untouched, since initView handles them separately.
     */
    private void resetTextView()
    {
        mTv_Temperature.setText("");
        mTv_FeverDays.setText("");
        mTv_TemperatureAntipyretic.setText("");
        mTv_PeakTemperature.setText("");
        mTv_PeakTemperatureReduce.setText("");
        mTv_PeakTemperatureInterval.setText("");
        mTv_TemperatureFeverInterval.setText("");
        mTv_TemperatureFeverChills.setText("");
        mTv_TemperatureConvulsions.setText("");
        mTv_TemperatureRash.setText("");

        mTv_CoughDays.setText("");
        mTv_CoughTimeInterval.setText("");
        mTv_CoughAggravated.setText("");
        mTv_CauseCough.setText("");
        mTv_CoughFeature.setText("");
        mTv_Sputum.setText("");
        mTv_SputumState.setText("");
        mTv_CoughVomit.setText("");
        mTv_ParentAllergy.setText("");
        mTv_BabyEczema.setText("");
        mTv_BabyAllergy.setText("");

        mTv_RecurrentCough.setText("");
        mTv_Snore.setText("");
        mTv_RunnyNose.setText("");
        mTv_Spit.setText("");
        mTv_ChokingMilk.setText("");

        mTv_VomitDay.setText("");
        mTv_VomitDayTimes.setText("");
        mTv_Appetite.setText("");
        mTv_VomitUspresents.setText("");
        mTv_Vomitus.setText("");
        mTv_VomitSymptom.setText("");
        mTv_VomitusMedicalHistory.setText("");

        mTv_DiarrheaDays.setText("");
        mTv_DiarrheaTimeInterva.setText("");
        mTv_ShitState.setText("");
        mTv_ShitColor.setText("");
        mTv_ShitOdor.setText("");
        mTv_Bellyache.setText("");
        mTv_BellyacheSolution.setText("");
        mTv_Urine.setText("");
        mTv_Cry.setText("");

        mTv_DermatitisPosition.setText("");
        mTv_DermatitisDays.setText("");
        mTv_DermatitisSymptom.setText("");
        mTv_DermatitisMedicine.setText("");
        mTv_DermatitisState.setText("");

        mTv_Other.setText("");
        mTv_OtherDays.setText("");
        mTv_OtherQuestion.setText("");
    }

    /**
     * 根据ID获取详情
     */
    private void getData()
    {
        // Looks up the stored answers for mLng_OrderID, so it must run only after that field is
        // set in onCreate.
        AppService.getInstance().getGuidingPatientsDataAsync(mLng_OrderID,
            new IAsyncCallback<ApiDataResult<GuidingPatients>>()
            {
                @Override
                public void onComplete(ApiDataResult<GuidingPatients> result)
                {
                    // A null result or null payload leaves the screen unchanged. Only resultCode 0
                    // counts as success.
                    if (result != null && result.data != null)
                    {
                        if (result.resultCode == 0)
                        {
                            // Only the first record of the returned list is used. For an empty or
                            // null list, mGuidingPatientData keeps its previous value, which for
                            // an order-ID launch is null.
                            if (result.data.list != null && result.data.list.size() > 0)
                            {
                                // Stored before initView runs, because initView reads this field
                                // rather than taking the record as a parameter.
                                mGuidingPatientData = result.data.list.get(0);
                            }

                            // Called on success even when the list was empty, which redraws the
                            // title, the Next visibility and the cleared fields.
                            initView();
                        }
                    }
                }

                @Override
                public void onError(ErrorInfo error)
                {

                }
            });
    }
}
