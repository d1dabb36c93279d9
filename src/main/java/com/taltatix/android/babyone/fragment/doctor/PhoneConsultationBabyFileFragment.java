/*
 * Shows a read-only record of a baby's reported symptoms for one consultation order. onCreateView
 * reads the order id from the arguments, binds every view, starts an asynchronous fetch through
 * AppService, and then blanks all text fields. When the response arrives, the first record in its
 * list decides which of six symptom sections are visible, fills the text fields, and hands any
 * attachment paths to a grid adapter. bindView must run before both the fetch and the reset,
 * because the callback and resetTextView write straight into the bound view fields.
 */
package com.taltatix.android.babyone.fragment.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.android.componentslib.gridview.NoScrollingGridView;
import com.taltatix.android.babyone.adapter.ImageBrowseViewAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.FragmentBase;
import com.taltatix.android.babyone.model.GuidingPatients;
import com.taltatix.android.babyone.model.QuickQuestionGuidingPatientData;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 宝宝档案
 */
public class PhoneConsultationBabyFileFragment extends FragmentBase implements IFragmentBase, View.OnClickListener {


    /**
     * The instance newInstance made last; each call makes a fresh one.
     */
    private static PhoneConsultationBabyFileFragment mInstance;
    /**
     * Containers for the six symptom sections: fever, cough, vomit, diarrhea, dermatitis and
     * other. The response's Label flags toggle each one between VISIBLE and GONE.
     */
    private LinearLayout mLL_Fever, mLL_Couth, mLL_Vomit, mLL_Diarrhea, mLL_Dermatitis, mLL_Other;
    /**
     * One text view per answer field of the patient record. Each is bound once in bindView,
     * blanked by resetTextView, and written once by the response callback.
     */
    private TextView mTv_Temperature, mTv_FeverDays, mTv_TemperatureAntipyretic,
            mTv_PeakTemperature, mTv_PeakTemperatureReduce, mTv_PeakTemperatureInterval,
            mTv_TemperatureFeverInterval, mTv_TemperatureFeverChills, mTv_TemperatureConvulsions,
            mTv_TemperatureRash, mTv_CoughDays, mTv_CoughTimeInterval,
            mTv_CoughAggravated, mTv_CauseCough, mTv_CoughFeature,
            mTv_Sputum, mTv_SputumState, mTv_CoughVomit,
            mTv_ParentAllergy, mTv_BabyEczema, mTv_BabyAllergy,
            mTv_RecurrentCough, mTv_Snore, mTv_Spit,
            mTv_RunnyNose, mTv_ChokingMilk, mTv_VomitDay,
            mTv_VomitDayTimes, mTv_Appetite, mTv_VomitUspresents,
            mTv_Vomitus, mTv_VomitSymptom, mTv_VomitusMedicalHistory,
            mTv_DiarrheaDays, mTv_ShitState, mTv_ShitColor,
            mTv_ShitOdor, mTv_Bellyache, mTv_BellyacheSolution,
            mTv_Urine, mTv_Cry, mTv_DermatitisPosition,
            mTv_DermatitisDays, mTv_DermatitisSymptom, mTv_DermatitisMedicine,
            mTv_DermatitisState, mTv_Other, mTv_OtherDays, mTv_OtherQuestion,
            mTv_DiarrheaTimeInterva;
    /**
     * Created only when the response carries at least one attachment and the fragment still has an
     * activity. Until then it stays null and the grid has no adapter.
     */
    private ImageBrowseViewAdapter mAdapter;
    /**
     * Typed as GridView, but bindView fills it with a NoScrollingGridView found under a chatlib
     * resource id.
     */
    private GridView mGridView;
    /**
     * Passed unchanged to every ImageBrowseViewAdapter this fragment creates.
     */
    private final int mInt_WidthOffset = 28;
    private ArrayList<String> mDataList = new ArrayList<>();
    private ScrollView scrollView;
    private boolean mBol_IsCancelCommit = false;
    private LinkedHashMap<String, Object> mLinkedHashMap = new LinkedHashMap<>();

    /**
     * A public no-argument constructor lets the framework recreate the fragment by reflection.
     * Arguments must then come through the Bundle rather than constructor parameters.
     */
    public PhoneConsultationBabyFileFragment() {
        super();
    }


    /**
     * Returns a fresh fragment on each call, also kept in the static field.
     */
    public static PhoneConsultationBabyFileFragment newInstance() {
        mInstance = new PhoneConsultationBabyFileFragment();
        return mInstance;
    }

    /**
     * Order matters here: views are bound first, the request is started, and the fields are
     * cleared last. The cleared values stay until the callback writes the record's values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container does not size the root from the layout's own
        // layout_ attributes. The framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_phone_consultation_baby_file, null);
        // Bundle.getLong returns 0 when the "orderId" key is absent, so a missing id reaches
        // requestNet as 0.
        long id = getArguments().getLong("orderId");
        bindView(view);
        // The conditional yields id in both branches: 0 stays 0 and, for example, 57 stays 57.
        requestNet(id == 0 ? 0 : id);
        setListener();
        // Blanks every text view through resetTextView. This only works after bindView, since each
        // field it touches must already be bound.
        initView();
        return view;
    }

    /**
     * Caches every view that the response callback writes into. Any id missing from the inflated
     * layout would leave its field null, and the later setText on it would throw.
     */
    @Override
    public void bindView(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.fragment_phone_consultation_baby_file_scrollView);
        mLL_Fever = (LinearLayout) view.findViewById(R.id.mLL_Fever);
        mLL_Couth = (LinearLayout) view.findViewById(R.id.mLL_Cough);
        mLL_Vomit = (LinearLayout) view.findViewById(R.id.mLL_Vomit);
        mLL_Diarrhea = (LinearLayout) view.findViewById(R.id.mLL_Diarrhea);
        mLL_Dermatitis = (LinearLayout) view.findViewById(R.id.mLL_Dermatitis);
        mLL_Other = (LinearLayout) view.findViewById(R.id.mLL_Other);

        mTv_Temperature = (TextView) view.findViewById(R.id.mTv_Temperature);
        mTv_FeverDays = (TextView) view.findViewById(R.id.mTv_FeverDays);
        mTv_TemperatureAntipyretic = (TextView) view.findViewById(R.id.mTv_TemperatureAntipyretic);
        mTv_PeakTemperature = (TextView) view.findViewById(R.id.mTv_PeakTemperature);
        mTv_PeakTemperatureReduce = (TextView) view.findViewById(R.id.mTv_PeakTemperatureReduce);
        mTv_PeakTemperatureInterval = (TextView) view.findViewById(R.id.mTv_PeakTemperatureInterval);
        mTv_TemperatureFeverInterval = (TextView) view.findViewById(R.id.mTv_TemperatureFeverInterval);
        mTv_TemperatureFeverChills = (TextView) view.findViewById(R.id.mTv_TemperatureFeverChills);
        mTv_TemperatureConvulsions = (TextView) view.findViewById(R.id.mTv_TemperatureConvulsions);
        mTv_TemperatureRash = (TextView) view.findViewById(R.id.mTv_TemperatureRash);
        mTv_CoughDays = (TextView) view.findViewById(R.id.mTv_CoughDays);
        mTv_CoughTimeInterval = (TextView) view.findViewById(R.id.mTv_CoughTimeInterval);
        mTv_CoughAggravated = (TextView) view.findViewById(R.id.mTv_CoughAggravated);
        mTv_CauseCough = (TextView) view.findViewById(R.id.mTv_CauseCough);
        mTv_CoughFeature = (TextView) view.findViewById(R.id.mTv_CoughFeature);
        mTv_Sputum = (TextView) view.findViewById(R.id.mTv_Sputum);
        mTv_SputumState = (TextView) view.findViewById(R.id.mTv_SputumState);
        mTv_CoughVomit = (TextView) view.findViewById(R.id.mTv_CoughVomit);
        mTv_ParentAllergy = (TextView) view.findViewById(R.id.mTv_ParentAllergy);
        mTv_BabyEczema = (TextView) view.findViewById(R.id.mTv_BabyEczema);
        mTv_BabyAllergy = (TextView) view.findViewById(R.id.mTv_BabyAllergy);
        mTv_RecurrentCough = (TextView) view.findViewById(R.id.mTv_RecurrentCough);
        mTv_Snore = (TextView) view.findViewById(R.id.mTv_Snore);
        mTv_RunnyNose = (TextView) view.findViewById(R.id.mTv_RunnyNose);
        mTv_Spit = (TextView) view.findViewById(R.id.mTv_Spit);
        mTv_ChokingMilk = (TextView) view.findViewById(R.id.mTv_ChokingMilk);
        mTv_VomitDay = (TextView) view.findViewById(R.id.mTv_VomitDay);
        mTv_VomitDayTimes = (TextView) view.findViewById(R.id.mTv_VomitDayTimes);
        mTv_Appetite = (TextView) view.findViewById(R.id.mTv_Appetite);
        mTv_VomitUspresents = (TextView) view.findViewById(R.id.mTv_VomitUspresents);
        mTv_Vomitus = (TextView) view.findViewById(R.id.mTv_Vomitus);
        mTv_VomitSymptom = (TextView) view.findViewById(R.id.mTv_VomitSymptom);
        mTv_VomitusMedicalHistory = (TextView) view.findViewById(R.id.mTv_VomitusMedicalHistory);
        mTv_DiarrheaDays = (TextView) view.findViewById(R.id.mTv_DiarrheaDays);
        mTv_DiarrheaTimeInterva = (TextView) view.findViewById(R.id.mTv_DiarrheaTimeInterva);
        mTv_ShitState = (TextView) view.findViewById(R.id.mTv_ShitState);
        mTv_ShitColor = (TextView) view.findViewById(R.id.mTv_ShitColor);
        mTv_ShitOdor = (TextView) view.findViewById(R.id.mTv_ShitOdor);
        mTv_Bellyache = (TextView) view.findViewById(R.id.mTv_Bellyache);
        mTv_BellyacheSolution = (TextView) view.findViewById(R.id.mTv_BellyacheSolution);
        mTv_Urine = (TextView) view.findViewById(R.id.mTv_Urine);
        mTv_Cry = (TextView) view.findViewById(R.id.mTv_Cry);
        mTv_DermatitisPosition = (TextView) view.findViewById(R.id.mTv_DermatitisPosition);
        mTv_DermatitisDays = (TextView) view.findViewById(R.id.mTv_DermatitisDays);
        mTv_DermatitisSymptom = (TextView) view.findViewById(R.id.mTv_DermatitisSymptom);
        mTv_DermatitisMedicine = (TextView) view.findViewById(R.id.mTv_DermatitisMedicine);
        mTv_DermatitisState = (TextView) view.findViewById(R.id.mTv_DermatitisState);
        mTv_Other = (TextView) view.findViewById(R.id.mTv_Other);
        mTv_OtherDays = (TextView) view.findViewById(R.id.mTv_OtherDays);
        mTv_OtherQuestion = (TextView) view.findViewById(R.id.mTv_OtherQuestion);
        // The id comes from the chatlib resources, and the found view is cast to
        // NoScrollingGridView. The inflated layout must contain a view of that type under that id.
        mGridView = (NoScrollingGridView) view.findViewById(com.android.chatlib.R.id.mGridView);
        // The grid is disabled and not focusable, so it does not respond to input or take focus
        // inside the surrounding ScrollView.
        mGridView.setEnabled(false);
        mGridView.setFocusable(false);
    }

    /**
     * No view here registers a listener, and onClick is empty to match.
     */
    @Override
    public void setListener() {

    }

    /**
     * Only clears the text fields. Section visibility is left at the layout's defaults until the
     * response arrives.
     */
    @Override
    public void initView() {
        resetTextView();
    }

    /**
     * Required by View.OnClickListener; no view in this fragment calls it, since setListener
     * registers nothing.
     */
    @Override
    public void onClick(View v) {


    }


    /**
     * 请求接口数据
     */
    private void requestNet(long id) {
        // The request runs asynchronously. Both callbacks use the views bound in bindView, so
        // those fields must already be set when a result comes back.
        AppService.getInstance().getGuidingPatientsDataAsync(id, new IAsyncCallback<ApiDataResult<GuidingPatients>>() {

            // On failure the loading state ends and nothing else changes: fields stay blank and
            // sections keep their layout visibility.
            @Override
            public void onError(IAsyncCallback.ErrorInfo ex) {
                stopLoading();
            }

            @Override
            public void onComplete(ApiDataResult<GuidingPatients> guidingPatients) {
                // stopLoading runs before any check, so the loading state ends even when the
                // response is rejected just below.
                stopLoading();
                // Three rejection cases leave the screen untouched: a null result, null data, or
                // any resultCode other than 0. For example, resultCode 1 returns here.
                if (guidingPatients == null || guidingPatients.data == null || guidingPatients.resultCode != 0) {
                    return;
                }
                GuidingPatients guidingData = guidingPatients.data;
                // Only the first element of this list is ever read; any further records in the
                // response are ignored.
                List<QuickQuestionGuidingPatientData> infoDataList = guidingData.list;
                // Starts as an empty list so that a missing or empty record list skips the grid
                // step. The first record's AttachList replaces it and may itself be null, which
                // the later check covers.
                List<String> attachmentList = new ArrayList<>();
                if (infoDataList != null && infoDataList.size() > 0) {
                    attachmentList = infoDataList.get(0).AttachList;
                    QuickQuestionGuidingPatientData infoData = infoDataList.get(0);
                    // Every Label flag follows the same rule: 0 hides its section and any other
                    // value shows it. For example, LabelFever 1 makes mLL_Fever visible, while 0
                    // sets it to GONE.
                    if (infoData.LabelFever == 0) {//是否有发烧症状0 ：1：有
                        mLL_Fever.setVisibility(View.GONE);
                    } else {
                        mLL_Fever.setVisibility(View.VISIBLE);
                    }
                    if (infoData.LabelCough == 0) {//是否有咳嗽症状0 ：1：有
                        mLL_Couth.setVisibility(View.GONE);
                    } else {
                        mLL_Couth.setVisibility(View.VISIBLE);
                    }
                    if (infoData.LabelVomit == 0) {//是否有呕吐症状0 ：1：有
                        mLL_Vomit.setVisibility(View.GONE);
                    } else {
                        mLL_Vomit.setVisibility(View.VISIBLE);
                    }
                    if (infoData.LabelDiarrhea == 0) {//是否有腹泻症状0 ：1：有
                        mLL_Diarrhea.setVisibility(View.GONE);
                    } else {
                        mLL_Diarrhea.setVisibility(View.VISIBLE);
                    }
                    if (infoData.LabelDermatitis == 0) {//是否有皮疹症状0 ：1：有
                        mLL_Dermatitis.setVisibility(View.GONE);
                    } else {
                        mLL_Dermatitis.setVisibility(View.VISIBLE);
                    }
                    if (infoData.LabelOther == 0) {//是否有其他症状0 ：1：有
                        mLL_Other.setVisibility(View.GONE);
                    } else {
                        mLL_Other.setVisibility(View.VISIBLE);
                    }
                    // All fields are filled whatever the Label flags say, so a hidden section
                    // still holds its values and shows them if it is made visible later.
                    mTv_Temperature.setText(infoData.Temperature);
                    mTv_FeverDays.setText(infoData.FeverDays);
                    mTv_TemperatureAntipyretic.setText(infoData.Antipyretic);
                    mTv_PeakTemperature.setText(infoData.PeakTemperature);
                    mTv_PeakTemperatureReduce.setText(infoData.PeakTemperatureReduce);
                    mTv_PeakTemperatureInterval.setText(infoData.PeakTemperatureInterval);
                    mTv_TemperatureFeverInterval.setText(infoData.FeverInterval);
                    mTv_TemperatureFeverChills.setText(infoData.FeverChills);
                    mTv_TemperatureConvulsions.setText(infoData.Convulsions);
                    mTv_TemperatureRash.setText(infoData.Rash);
                    mTv_CoughDays.setText(infoData.CoughDays);
                    mTv_CoughTimeInterval.setText(infoData.CoughTimeInterval);
                    mTv_CoughAggravated.setText(infoData.CoughAggravated);
                    mTv_CauseCough.setText(infoData.CauseCough);
                    mTv_CoughFeature.setText(infoData.CoughFeature);
                    mTv_Sputum.setText(infoData.Sputum);
                    mTv_SputumState.setText(infoData.SputumState);
                    mTv_CoughVomit.setText(infoData.CoughVomit);
                    mTv_ParentAllergy.setText(infoData.ParentAllergy);
                    mTv_BabyEczema.setText(infoData.BabyEczema);
                    mTv_BabyAllergy.setText(infoData.BabyAllergy);
                    mTv_RecurrentCough.setText(infoData.RecurrentCough);
                    mTv_Snore.setText(infoData.Snore);
                    mTv_RunnyNose.setText(infoData.RunnyNose);
                    mTv_Spit.setText(infoData.Spit);
                    mTv_ChokingMilk.setText(infoData.ChokingMilk);
                    mTv_VomitDay.setText(infoData.VomitDay);
                    mTv_VomitDayTimes.setText(infoData.VomitDayTimes);
                    mTv_Appetite.setText(infoData.Appetite);
                    mTv_VomitUspresents.setText(infoData.VomitusPresents);
                    mTv_Vomitus.setText(infoData.Vomitus);
                    mTv_VomitSymptom.setText(infoData.VomitSymptom);
                    mTv_VomitusMedicalHistory.setText(infoData.VomitusMedicalHistory);
                    mTv_DiarrheaDays.setText(infoData.DiarrheaDays);
                    mTv_DiarrheaTimeInterva.setText(infoData.DiarrheaTimeInterval);
                    mTv_ShitState.setText(infoData.ShitState);
                    mTv_ShitColor.setText(infoData.ShitColor);
                    mTv_ShitOdor.setText(infoData.ShitOdor);
                    mTv_Bellyache.setText(infoData.Bellyache);
                    mTv_BellyacheSolution.setText(infoData.BellyacheSolution);
                    mTv_Urine.setText(infoData.Urine);
                    mTv_Cry.setText(infoData.Cry);
                    mTv_DermatitisPosition.setText(infoData.DermatitisPosition);
                    mTv_DermatitisDays.setText(infoData.DermatitisDays);
                    mTv_DermatitisSymptom.setText(infoData.DermatitisSymptom);
                    mTv_DermatitisMedicine.setText(infoData.DermatitisMedicine);
                    mTv_DermatitisState.setText(infoData.DermatitisState);
                    mTv_Other.setText(infoData.Other);
                    mTv_OtherDays.setText(infoData.OtherDays);
                    mTv_OtherQuestion.setText(infoData.OtherQuestion);
                }
                // Requires a non-null, non-empty attachment list and an attached activity, since
                // the adapter is built with getActivity() as its context. If the fragment has been
                // detached before the response arrives, no adapter is set.
                if (attachmentList != null && attachmentList.size() > 0 && getActivity() != null) {
                    // A fresh adapter is built for each successful response with attachments,
                    // wrapping the response's own list object.
                    mAdapter = new ImageBrowseViewAdapter(getActivity(), attachmentList, mInt_WidthOffset);
                    mGridView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * Sets all of the text views to empty text. Section visibility and the grid adapter are left
     * unchanged.
     */
    private void resetTextView() {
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
}
