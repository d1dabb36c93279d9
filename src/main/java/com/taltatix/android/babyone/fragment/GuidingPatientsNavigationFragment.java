/*
 * Runs a symptom questionnaire. A six-row list picks which symptom page (fever, cough, vomit,
 * diarrhea, rash or other) appears in a child container. Broadcasts with the action registered in
 * onCreateView deliver answer maps. The inner receiver merges those maps into one
 * insertion-ordered map and toggles the checked flag of the matching list row. When the next
 * button is pressed, each merged entry is matched by key against fixed label keys and localized
 * question strings and copied into a QuickQuestionGuidingPatientData. checkData then validates it
 * and fills defaults, and the result goes with the order type and optional doctor to
 * GuidingPatientDetailActivity. onCreateView must run first, because it sets up the child fragment
 * manager, views, list data and receiver that the other steps rely on.
 */
package com.taltatix.android.babyone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.taltatix.android.babyone.activity.GuidingPatientDetailActivity;
import com.taltatix.android.babyone.adapter.GuidingPatientNavigationDataListAdapter;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.GuidingPatientNavigationInfo;
import com.taltatix.android.babyone.model.QuickQuestionGuidingPatientData;
import com.taltatix.android.babyone.model.SerializableMap;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own list row click listener, so row taps arrive in onItemClick below; the
 * IFragmentBase methods bindView, setListener and initView are called in that order from
 * onCreateView.
 */
public class GuidingPatientsNavigationFragment extends FragmentBase implements IFragmentBase, AdapterView.OnItemClickListener {
    /**
     * Key used when the order type is put into the map sent to the detail screen. Its value is
     * "EXTRA_DATA_TYPE", while onCreateView reads the order type from the arguments under the
     * literal "EXTRA_DATA_ORDER_TYPE".
     */
    public static final String EXTRA_DATA_ORDER_TYPE = "EXTRA_DATA_TYPE";//问诊类型
    /**
     * Used both to read the DoctorInfo from the arguments and to pass it on to the detail screen,
     * so the caller and the detail screen share this key.
     */
    public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";         //医生数据

    /**
     * Cache for newInstance. Because it is static, it holds one instance for as long as the class
     * stays loaded, and every caller of newInstance gets that same object.
     */
    private static GuidingPatientsNavigationFragment mFragment;
    /**
     * Created and registered each time onCreateView runs; its onReceive feeds mLinkedHashMap and
     * the checked flags in mDataList.
     */
    private FragmentDataChangeReceiver mReceiver;
    /**
     * Last fragment passed to showFragment. The next showFragment call hides it first, and
     * clearFragmentMap resets it to null.
     */
    private Fragment mCurrentFragment;

    /**
     * Symptom list. Its row positions 0 to 5 match the order built in
     * initGuidingPatientNavigationData and the cases in onItemClick.
     */
    private ListView mLV_Navigation;
    private Button mBtn_Next;
    private FrameLayout mFL_FragmentContainer;

    /**
     * Order type from the arguments. It is 1 when the argument is missing and is forwarded
     * unchanged to the detail screen.
     */
    private int mInt_OrderType;         //订单类型
    /**
     * Stays null when the arguments carry no doctor; in that case the next button leaves the
     * doctor out of the outgoing map.
     */
    private DoctorInfo mDoctorInfo;         //医生数据

    /**
     * Maps tags to fragments for showFragment. A tag found here makes showFragment show the
     * fragment instead of adding it again.
     */
    private HashMap<String, Fragment> mMapFragment = new HashMap<String, Fragment>();

    // UI Object
    private android.support.v4.app.FragmentManager mFragmentManager;
    /**
     * Each showFragment_ method stores a new instance in its field on every call, so these fields
     * hold only the most recently created page of each kind.
     */
    private Fragment mFragment_Cough;
    private Fragment mFragment_Diarrhea;
    private Fragment mFragment_Dermatitis;
    private Fragment mFragment_Vomit;
    private Fragment mFragment_Fever;
    private Fragment mFragment_Other;

    //导诊数据存储
    private LinkedHashMap<String, Object> mLinkedHashMap = new LinkedHashMap<>();
    //导诊导航数据列表
    private List<GuidingPatientNavigationInfo> mDataList;
    /**
     * Built only when the fragment is attached to an activity; onItemClick and the receiver both
     * call into it, so they depend on initView having created it.
     */
    private GuidingPatientNavigationDataListAdapter mAdapter;

    /**
     * Creates the instance on the first call and returns that same cached object on every later
     * call, so arguments set by one caller are seen by the next.
     */
    public static GuidingPatientsNavigationFragment newInstance() {
        if (mFragment == null) {
            mFragment = new GuidingPatientsNavigationFragment();
        }

        return mFragment;
    }

    /**
     * 创建View及初始化自定义类
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout parameters are not resolved against
        // container and the view is not attached here; the fragment framework attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_guiding_patients_navigation, null);

        //初始化Fragment Manager
        mFragmentManager = getChildFragmentManager();

        // Order matters: bindView must fill the view fields before setListener and initView use
        // them, and initView commits the fever page through mFragmentManager, which must already
        // be set.
        bindView(view);
        setListener();
        initView();

        // Arguments must have been set before the view is created; getArguments returns null
        // otherwise, and the reads below would then throw.
        Bundle bundle = getArguments();
        // Falls back to 1 when the bundle has no int under this literal key.
        mInt_OrderType = bundle.getInt("EXTRA_DATA_ORDER_TYPE", 1);
        // Null when the bundle lacks the extra; the cast fails if a different serializable type
        // was stored under this key.
        mDoctorInfo = (DoctorInfo) bundle.getSerializable(EXTRA_DATA_DOCTOR);

        //注册本地广播
        mReceiver = new FragmentDataChangeReceiver();
        // Only broadcasts with exactly this action string reach FragmentDataChangeReceiver;
        // registration goes through the base class helper each time a view is created.
        registerViewReceiver(mReceiver, new IntentFilter("com.taltatix.android.babyone.fragment.receiver.action.FragmentBase_GuidingPatients"));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Logs at error level on every view teardown before the base class handles it.
        Log.e(GuidingPatientsNavigationFragment.class.getName(), "onDestroyView");

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 绑定View Object
     *
     * @param view
     */
    @Override
    public void bindView(View view) {
        // The layout must contain this id, or the field stays null and setListener fails when it
        // sets the listener.
        mLV_Navigation = (ListView) view.findViewById(R.id.mLV_Navigation);

        // The id comes from another library's R class. The inflated layout has to contain a view
        // with that id, or mBtn_Next is null and setListener throws.
        mBtn_Next = (Button) view.findViewById(com.android.chatlib.R.id.mBtn_Next);
    }

    /**
     * 设置Listener
     */
    @Override
    public void setListener() {
        // Row taps are routed to onItemClick, which switches the page shown in the container.
        mLV_Navigation.setOnItemClickListener(this);

        // The submit path: convert the merged answers into a data object, validate and default it,
        // and launch the detail screen only if checkData accepts it.
        mBtn_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLinkedHashMap != null) {
                    // Iteration follows first insertion order. Each key appears once and holds the
                    // value from its latest broadcast, so the order of entries does not change
                    // which value a field ends up with.
                    Iterator<Map.Entry<String, Object>> entries = mLinkedHashMap.entrySet().iterator();

                    // A new object is built on each press, so nothing from an earlier press
                    // carries over; the map, however, keeps all answers merged so far.
                    QuickQuestionGuidingPatientData gData = new QuickQuestionGuidingPatientData();
                    // Every entry is compared against every key below, with no else branches, so
                    // each comparison calls getResourceString again for each entry. An entry whose
                    // key matches nothing is ignored.
                    while (entries.hasNext()) {
                        Map.Entry<String, Object> entry = entries.next();

                        //发热
                        if (entry.getKey().equals("Label_Fever")) {
                            // An empty value gives 0, and any other value is parsed as an int. For
                            // example, "1" gives LabelFever 1, which lets checkData accept the
                            // data. A non-numeric value throws NumberFormatException, and a null
                            // value throws when toString is called.
                            gData.LabelFever = TextUtils.isEmpty(entry.getValue().toString()) ? 0 : Integer.valueOf(entry.getValue().toString());
                            // The display label is set whenever the key is present, even if the
                            // parsed flag is 0.
                            gData.LabelFeverText = "发热";
                        }
                        // Question keys are localized resource strings, so an answer is matched
                        // only if its key equals this resource text in the current locale.
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_highest))) {
                            // A present but empty answer becomes the formatted default with 36 as
                            // its argument; checkData applies the same default when the key never
                            // arrived at all.
                            gData.Temperature = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.activity_quick_question_guiding_patients_temperature_highest_value, 36);
                        }
                        // The default formats the days text with 1; most day-count questions below
                        // use this same default.
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_fever_days))) {
                            gData.FeverDays = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_days_value, 1);
                        }
                        // From here to the end of the block, each question follows one pattern: a
                        // non-empty value is copied as text, and an empty one is replaced by that
                        // question's fixed default resource.
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_antipyretic))) {
                            gData.Antipyretic = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_can);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.attivity_quick_question_guiding_patients_temperature_peaktemperature))) {
                            gData.PeakTemperature = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_low);
                        }
                        // The reduced peak temperature falls back to the same highest-temperature
                        // text with 36 that Temperature uses.
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_peaktemperaturereduce))) {
                            gData.PeakTemperatureReduce = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.activity_quick_question_guiding_patients_temperature_highest_value, 36);
                        }
                        // Defaults to the hour text formatted with 1.
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_peaktemperatureinterval))) {
                            gData.PeakTemperatureInterval = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_hour_value, 1);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_feverinterval))) {
                            gData.FeverInterval = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_shorten);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_feverchills))) {
                            gData.FeverChills = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_convulsions))) {
                            gData.Convulsions = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_rash))) {
                            gData.Rash = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }

                        //咳嗽
                        if (entry.getKey().equals("Label_Cough")) {
                            // Same parsing as the fever label. A non-zero value marks cough as
                            // selected for the check in checkData.
                            gData.LabelCough = TextUtils.isEmpty(entry.getValue().toString()) ? 0 : Integer.valueOf(entry.getValue().toString());
                            gData.LabelCoughText = "咳嗽";
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_coughdays))) {
                            gData.CoughDays = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_days_value, 1);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_coughtimeinterval))) {
                            gData.CoughTimeInterval = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_night);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_coughaggravated))) {
                            // Uses the same default text as CoughTimeInterval.
                            gData.CoughAggravated = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_night);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_causecough))) {
                            gData.CauseCough = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_yes);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_coughfeature))) {
                            gData.CoughFeature = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.activity_quick_question_guiding_patients_cough_feature_text1);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_sputum))) {
                            gData.Sputum = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_sputumstate))) {
                            gData.SputumState = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_coughvomit))) {
                            gData.CoughVomit = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_parentallergy))) {
                            gData.ParentAllergy = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_babyeczema))) {
                            gData.BabyEczema = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_babyallergy))) {
                            gData.BabyAllergy = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_recurrentcough))) {
                            gData.RecurrentCough = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_snore))) {
                            gData.Snore = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_runnynose))) {
                            gData.RunnyNose = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_spit))) {
                            gData.Spit = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_chokingmilk))) {
                            gData.ChokingMilk = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_no);
                        }

                        //呕吐
                        if (entry.getKey().equals("Label_Vomit")) {
                            // Vomit selection flag, parsed the same way as the other label
                            // entries.
                            gData.LabelVomit = TextUtils.isEmpty(entry.getValue().toString()) ? 0 : Integer.valueOf(entry.getValue().toString());
                            gData.LabelVomitText = "呕吐";
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_vomitday))) {
                            gData.VomitDay = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_days_value, 1);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_vomitdaytimes))) {
                            // The times text is formatted with 1 here, while DiarrheaTimeInterval
                            // uses a range argument.
                            gData.VomitDayTimes = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_times_value, 1);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_appetite))) {
                            gData.Appetite = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_normal);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_vomituspresents))) {
                            gData.VomitusPresents = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.activity_quick_question_guiding_patients_vomit_presents_text1);
                        }
                        // Here an empty answer stays an empty string instead of taking a resource
                        // default.
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_vomitus))) {
                            gData.Vomitus = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    "";
                        }
                        if (entry.getKey().equals(getResourceString(R.string.aactivity_quick_question_guiding_patients_temperature_vomitsymptom))) {
                            gData.VomitSymptom = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    "";
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_vomitusmedicalhistory))) {
                            gData.VomitusMedicalHistory = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.activity_quick_question_guiding_patients_vomitusmedicalhistory_text5);
                        }


                        //腹泻
                        if (entry.getKey().equals("Label_Diarrhea")) {
                            // Diarrhea selection flag, parsed like the other labels.
                            gData.LabelDiarrhea = TextUtils.isEmpty(entry.getValue().toString()) ? 0 : Integer.valueOf(entry.getValue().toString());
                            gData.LabelDiarrheaText = "腹泻";
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_diarrheadays))) {
                            gData.DiarrheaDays = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_days_value, 1);
                        }
                        // The range text "1~5" is passed as the format argument, where the other
                        // count defaults pass the number 1.
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_diarrheatimeinterva))) {
                            gData.DiarrheaTimeInterval = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_times_value, "1~5");
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_shitstate))) {
                            gData.ShitState = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_normal);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_shitcolor))) {
                            gData.ShitColor = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    "";
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_shitodor))) {
                            gData.ShitOdor = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_normal);
                        }
                        // An empty answer gets the bellyache00 text here, but checkData fills
                        // bellyache01 when the key never arrived, so the two paths give different
                        // defaults.
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_bellyache))) {
                            gData.Bellyache = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.activity_quick_question_guiding_patients_bellyache00);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_bellyachesolution))) {
                            gData.BellyacheSolution = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.activity_quick_question_guiding_patients_bellyache_solution01);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_urine))) {
                            gData.Urine = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_normal);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_cry))) {
                            gData.Cry = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_normal);
                        }

                        //皮疹
                        if (entry.getKey().equals("Label_Dermatitis")) {
                            // Rash selection flag, parsed like the other labels.
                            gData.LabelDermatitis = TextUtils.isEmpty(entry.getValue().toString()) ? 0 : Integer.valueOf(entry.getValue().toString());
                            gData.LabelDermatitisText = "皮疹";
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_dermatitisposition))) {
                            gData.DermatitisPosition = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    "";
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_dermatitisdays))) {
                            gData.DermatitisDays = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_days_value, 1);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_dermatitissymptom))) {
                            gData.DermatitisSymptom = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_nothing);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_dermatitismedicine))) {
                            gData.DermatitisMedicine = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    "";
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_dermatitisstate))) {
                            gData.DermatitisState = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.activity_quick_question_guiding_patients_dermatitisstate01);
                        }
                        // Attachments skip the toString and empty check; the value is cast
                        // straight to a raw ArrayList, which throws ClassCastException for any
                        // other type. checkData never touches AttachList.
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_upload_image))) {
                            gData.AttachList = (ArrayList) entry.getValue();
                        }

                        //其他
                        if (entry.getKey().equals("Label_Other")) {
                            // Other selection flag, parsed like the other labels.
                            gData.LabelOther = TextUtils.isEmpty(entry.getValue().toString()) ? 0 : Integer.valueOf(entry.getValue().toString());
                            gData.LabelOtherText = "其他";
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_other))) {
                            gData.Other = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    "";
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_otherdays))) {
                            gData.OtherDays = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    getResourceString(R.string.common_text_days_value, 1);
                        }
                        if (entry.getKey().equals(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_otherquestion))) {
                            gData.OtherQuestion = !TextUtils.isEmpty(entry.getValue().toString()) ?
                                    entry.getValue().toString() :
                                    "";
                        }
                    }

                    //检查数据
                    if (!checkData(gData)) {
                        return;
                    }

                    // Carries the order type, the data object and, when present, the doctor to the
                    // next screen.
                    HashMap<String, Object> mapOrderData = new HashMap<>();

                    mapOrderData.put(EXTRA_DATA_ORDER_TYPE, mInt_OrderType);
                    // The key says ID, but the whole QuickQuestionGuidingPatientData object is
                    // stored under it.
                    mapOrderData.put("EXTRA_DATA_GRIDING_PATIENT_ID", gData);

                    // If there is no doctor, the map simply has no entry under EXTRA_DATA_DOCTOR.
                    if (mDoctorInfo != null) {
                        mapOrderData.put(EXTRA_DATA_DOCTOR, mDoctorInfo);
                    }

                    // When the fragment is detached, getActivity is null and the press does
                    // nothing after validation.
                    if (getActivity() != null) {
                        // Starts the detail screen through IntentUtil with request code 11025, so
                        // the result can be told apart by that code.
                        IntentUtil.newIntentForResult(getActivity(), GuidingPatientDetailActivity.class, mapOrderData, 11025);
                    }
                }
            }
        });
    }

    /**
     * 检查数据
     *
     * @param guidingPatientData
     * @return
     */
    public boolean checkData(QuickQuestionGuidingPatientData guidingPatientData) {
        // Returns false, after showing a toast, when all six label flags are 0. Otherwise it
        // replaces every null or empty text field with its default and returns true. Example:
        // LabelCough 1 and the rest 0 passes, and Temperature is still filled with the 36 default
        // even though fever was never chosen.
        boolean result;

        // Any non-zero flag passes, including a negative number parsed from a label value.
        if (guidingPatientData.LabelFever == 0 && guidingPatientData.LabelCough == 0 && guidingPatientData.LabelVomit == 0 && guidingPatientData.LabelDiarrhea == 0 && guidingPatientData.LabelDermatitis == 0 && guidingPatientData.LabelOther == 0) {
            showToast(getResourceString(R.string.activity_quick_question_guiding_patients_temperature_toast_please_select_data));
            result = false;
        } else {
            // These defaults match the click handler's defaults and cover questions whose keys
            // never reached the map; TextUtils.isEmpty treats null as empty.
            guidingPatientData.Temperature = !TextUtils.isEmpty(guidingPatientData.Temperature) ? guidingPatientData.Temperature : getResourceString(R.string.activity_quick_question_guiding_patients_temperature_highest_value, 36);
            guidingPatientData.FeverDays = !TextUtils.isEmpty(guidingPatientData.FeverDays) ? guidingPatientData.FeverDays : getResourceString(R.string.common_text_days_value, 1);
            guidingPatientData.Antipyretic = !TextUtils.isEmpty(guidingPatientData.Antipyretic) ? guidingPatientData.Antipyretic : getResourceString(R.string.common_text_can);
            guidingPatientData.PeakTemperature = !TextUtils.isEmpty(guidingPatientData.PeakTemperature) ? guidingPatientData.PeakTemperature : getResourceString(R.string.common_text_low);
            guidingPatientData.PeakTemperatureReduce = !TextUtils.isEmpty(guidingPatientData.PeakTemperatureReduce) ? guidingPatientData.PeakTemperatureReduce : getResourceString(R.string.activity_quick_question_guiding_patients_temperature_highest_value, 36);
            guidingPatientData.PeakTemperatureInterval = !TextUtils.isEmpty(guidingPatientData.PeakTemperatureInterval) ? guidingPatientData.PeakTemperatureInterval : getResourceString(R.string.common_text_hour_value, 1);
            guidingPatientData.FeverInterval = !TextUtils.isEmpty(guidingPatientData.FeverInterval) ? guidingPatientData.FeverInterval : getResourceString(R.string.common_text_shorten);
            guidingPatientData.FeverChills = !TextUtils.isEmpty(guidingPatientData.FeverChills) ? guidingPatientData.FeverChills : getResourceString(R.string.common_text_no);
            guidingPatientData.Convulsions = !TextUtils.isEmpty(guidingPatientData.Convulsions) ? guidingPatientData.Convulsions : getResourceString(R.string.common_text_no, 36);
            guidingPatientData.Rash = !TextUtils.isEmpty(guidingPatientData.Rash) ? guidingPatientData.Rash : getResourceString(R.string.common_text_no);

            // Cough fields are defaulted whether or not cough was selected, so the object that
            // goes out has every field filled.
            guidingPatientData.CoughDays = !TextUtils.isEmpty(guidingPatientData.CoughDays) ? guidingPatientData.CoughDays : getResourceString(R.string.common_text_days_value, 1);
            guidingPatientData.CoughTimeInterval = !TextUtils.isEmpty(guidingPatientData.CoughTimeInterval) ? guidingPatientData.CoughTimeInterval : getResourceString(R.string.common_text_night);
            guidingPatientData.CoughAggravated = !TextUtils.isEmpty(guidingPatientData.CoughAggravated) ? guidingPatientData.CoughAggravated : getResourceString(R.string.common_text_night);
            guidingPatientData.CauseCough = !TextUtils.isEmpty(guidingPatientData.CauseCough) ? guidingPatientData.CauseCough : getResourceString(R.string.common_text_yes);
            guidingPatientData.CoughFeature = !TextUtils.isEmpty(guidingPatientData.CoughFeature) ? guidingPatientData.CoughFeature : getResourceString(R.string.activity_quick_question_guiding_patients_cough_feature_text1);
            guidingPatientData.Sputum = !TextUtils.isEmpty(guidingPatientData.Sputum) ? guidingPatientData.Sputum : getResourceString(R.string.common_text_no);
            guidingPatientData.SputumState = !TextUtils.isEmpty(guidingPatientData.SputumState) ? guidingPatientData.SputumState : getResourceString(R.string.common_text_no);
            guidingPatientData.CoughVomit = !TextUtils.isEmpty(guidingPatientData.CoughVomit) ? guidingPatientData.CoughVomit : getResourceString(R.string.common_text_no);
            guidingPatientData.ParentAllergy = !TextUtils.isEmpty(guidingPatientData.ParentAllergy) ? guidingPatientData.ParentAllergy : getResourceString(R.string.common_text_no);
            guidingPatientData.BabyEczema = !TextUtils.isEmpty(guidingPatientData.BabyEczema) ? guidingPatientData.BabyEczema : getResourceString(R.string.common_text_no);
            guidingPatientData.BabyAllergy = !TextUtils.isEmpty(guidingPatientData.BabyAllergy) ? guidingPatientData.BabyAllergy : getResourceString(R.string.common_text_no);
            guidingPatientData.RecurrentCough = !TextUtils.isEmpty(guidingPatientData.RecurrentCough) ? guidingPatientData.RecurrentCough : getResourceString(R.string.common_text_no);
            guidingPatientData.Snore = !TextUtils.isEmpty(guidingPatientData.Snore) ? guidingPatientData.Snore : getResourceString(R.string.common_text_no);
            guidingPatientData.RunnyNose = !TextUtils.isEmpty(guidingPatientData.RunnyNose) ? guidingPatientData.RunnyNose : getResourceString(R.string.common_text_no);
            guidingPatientData.Spit = !TextUtils.isEmpty(guidingPatientData.Spit) ? guidingPatientData.Spit : getResourceString(R.string.common_text_no);
            guidingPatientData.ChokingMilk = !TextUtils.isEmpty(guidingPatientData.ChokingMilk) ? guidingPatientData.ChokingMilk : getResourceString(R.string.common_text_no);

            // Vomit defaults; count fields are formatted with 1.
            guidingPatientData.VomitDay = !TextUtils.isEmpty(guidingPatientData.VomitDay) ? guidingPatientData.VomitDay : getResourceString(R.string.common_text_days_value, 1);
            guidingPatientData.VomitDayTimes = !TextUtils.isEmpty(guidingPatientData.VomitDayTimes) ? guidingPatientData.VomitDayTimes : getResourceString(R.string.common_text_times_value, 1);
            guidingPatientData.Appetite = !TextUtils.isEmpty(guidingPatientData.Appetite) ? guidingPatientData.Appetite : getResourceString(R.string.common_text_normal);
            guidingPatientData.VomitusPresents = !TextUtils.isEmpty(guidingPatientData.VomitusPresents) ? guidingPatientData.VomitusPresents : getResourceString(R.string.activity_quick_question_guiding_patients_vomit_presents_text1);
            // A null field becomes an empty string, so later code never sees null in these
            // free-text fields.
            guidingPatientData.Vomitus = !TextUtils.isEmpty(guidingPatientData.Vomitus) ? guidingPatientData.Vomitus : "";
            guidingPatientData.VomitSymptom = !TextUtils.isEmpty(guidingPatientData.VomitSymptom) ? guidingPatientData.VomitSymptom : "";
            guidingPatientData.VomitusMedicalHistory = !TextUtils.isEmpty(guidingPatientData.VomitusMedicalHistory) ? guidingPatientData.VomitusMedicalHistory : getResourceString(R.string.activity_quick_question_guiding_patients_vomitusmedicalhistory_text5);

            // Diarrhea defaults; the time interval uses the same "1~5" argument as the click
            // handler.
            guidingPatientData.DiarrheaDays = !TextUtils.isEmpty(guidingPatientData.DiarrheaDays) ? guidingPatientData.DiarrheaDays : getResourceString(R.string.common_text_days_value, 1);
            guidingPatientData.DiarrheaTimeInterval = !TextUtils.isEmpty(guidingPatientData.DiarrheaTimeInterval) ? guidingPatientData.DiarrheaTimeInterval : getResourceString(R.string.common_text_times_value, "1~5");
            guidingPatientData.ShitState = !TextUtils.isEmpty(guidingPatientData.ShitState) ? guidingPatientData.ShitState : getResourceString(R.string.common_text_normal);
            guidingPatientData.ShitColor = !TextUtils.isEmpty(guidingPatientData.ShitColor) ? guidingPatientData.ShitColor : "";
            guidingPatientData.ShitOdor = !TextUtils.isEmpty(guidingPatientData.ShitOdor) ? guidingPatientData.ShitOdor : getResourceString(R.string.common_text_normal);
            guidingPatientData.Bellyache = !TextUtils.isEmpty(guidingPatientData.Bellyache) ? guidingPatientData.Bellyache : getResourceString(R.string.activity_quick_question_guiding_patients_bellyache01);
            guidingPatientData.BellyacheSolution = !TextUtils.isEmpty(guidingPatientData.BellyacheSolution) ? guidingPatientData.BellyacheSolution : getResourceString(R.string.activity_quick_question_guiding_patients_bellyache_solution01);
            guidingPatientData.Urine = !TextUtils.isEmpty(guidingPatientData.Urine) ? guidingPatientData.Urine : getResourceString(R.string.common_text_normal);
            guidingPatientData.Cry = !TextUtils.isEmpty(guidingPatientData.Cry) ? guidingPatientData.Cry : getResourceString(R.string.common_text_normal);

            // Rash position and medicine default to empty text, while the day and symptom fields
            // get resource defaults.
            guidingPatientData.DermatitisPosition = !TextUtils.isEmpty(guidingPatientData.DermatitisPosition) ? guidingPatientData.DermatitisPosition : "";
            guidingPatientData.DermatitisDays = !TextUtils.isEmpty(guidingPatientData.DermatitisDays) ? guidingPatientData.DermatitisDays : getResourceString(R.string.common_text_days_value, 1);
            guidingPatientData.DermatitisSymptom = !TextUtils.isEmpty(guidingPatientData.DermatitisSymptom) ? guidingPatientData.DermatitisSymptom : getResourceString(R.string.common_text_nothing);
            guidingPatientData.DermatitisMedicine = !TextUtils.isEmpty(guidingPatientData.DermatitisMedicine) ? guidingPatientData.DermatitisMedicine : "";
            guidingPatientData.DermatitisState = !TextUtils.isEmpty(guidingPatientData.DermatitisState) ? guidingPatientData.DermatitisState : getResourceString(R.string.activity_quick_question_guiding_patients_dermatitisstate01);

            // Free-text fields for other questions default to empty text; OtherDays takes the
            // one-day text.
            guidingPatientData.Other = !TextUtils.isEmpty(guidingPatientData.Other) ? guidingPatientData.Other : "";
            guidingPatientData.OtherDays = !TextUtils.isEmpty(guidingPatientData.OtherDays) ? guidingPatientData.OtherDays : getResourceString(R.string.common_text_days_value, 1);
            guidingPatientData.OtherQuestion = !TextUtils.isEmpty(guidingPatientData.OtherQuestion) ? guidingPatientData.OtherQuestion : "";
            // Reached only when at least one symptom label is non-zero.
            result = true;
        }

        return result;
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        //初始化导诊导航数据
        initGuidingPatientNavigationData();

        //初始化发热界面
        showFragment_Fever();
    }

    /**
     * 清除Fragment Map
     */
    public void clearFragmentMap() {
        // After the reset, showFragment adds a fragment again for a known tag unless that fragment
        // reports isAdded.
        mCurrentFragment = null;
        mMapFragment.clear();
    }

    /**
     * 显示发热页面
     */
    private void showFragment_Fever() {
        // A new fever page is created on every call and replaces whatever the child manager holds
        // in the container. Answers already broadcast stay in mLinkedHashMap, but the new page
        // starts from its own initial state.
        mFragment_Fever = new FeverFragment();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mFragmentContainer, mFragment_Fever);
        // Each call adds one back stack entry to the child manager, so repeated taps stack up
        // entries that back navigation pops one at a time.
        fragmentTransaction.addToBackStack(null);
        // Commit is applied asynchronously. When called from initView, the fever page appears
        // after onCreateView returns.
        fragmentTransaction.commit();
    }

    /**
     * 显示咳嗽页面
     */
    private void showFragment_Cough() {
        // Same replace and back stack sequence as the fever page, used for list row 1.
        mFragment_Cough = new CoughFragment();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mFragmentContainer, mFragment_Cough);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 显示呕吐页面
     */
    private void showFragment_Vomit() {
        // Same sequence for list row 2.
        mFragment_Vomit = new VomitFragment();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mFragmentContainer, mFragment_Vomit);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 显示腹泻页面
     */
    private void showFragment_Diarrhea() {
        // Same sequence for list row 3.
        mFragment_Diarrhea = new DiarrheaFragment();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mFragmentContainer, mFragment_Diarrhea);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 显示皮疹页面
     */
    private void showFragment_Dermatitis() {
        // Same sequence for list row 4.
        mFragment_Dermatitis = new DermatitisFragment();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mFragmentContainer, mFragment_Dermatitis);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 显示其他页面
     */
    private void showFragment_Other() {
        // Same sequence for list row 5.
        mFragment_Other = new OtherFragment();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mFragmentContainer, mFragment_Other);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * 显示显示Fragment
     *
     * @param fragment
     * @param tag
     */
    public void showFragment(Fragment fragment, String tag) {
        // Unlike the showFragment_ methods, this uses the activity's fragment manager rather than
        // the child manager, with the same container id. It does nothing when the fragment is
        // detached or the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

            //隐藏当前的Fragment
            if (mCurrentFragment != null) {
                // The current fragment is hidden before the new one is shown or added, so only one
                // stays visible in the container.
                fragmentTransaction.hide(mCurrentFragment);
            }

            // Example: the first call with tag "A" adds the fragment and records it; a second call
            // with "A" finds the tag and only shows it.
            if (fragment.isAdded() || mMapFragment.get(tag) != null) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.mFragmentContainer, fragment, tag);
                mMapFragment.put(tag, fragment);
            }

            // Remembered so the next call hides it.
            mCurrentFragment = fragment;

            fragmentTransaction.commit();
        }
    }

    /**
     * 初始化导诊项目数据
     */
    private void initGuidingPatientNavigationData() {
        // Row order fixes the meaning of each position: 0 fever, 1 cough, 2 vomit, 3 diarrhea, 4
        // rash, 5 other. onItemClick and the receiver's FragmentIndex both depend on it.
        mDataList = new ArrayList<>();

        GuidingPatientNavigationInfo gNavigationInfo = new GuidingPatientNavigationInfo();

        gNavigationInfo.icon = R.drawable.icn_fever;
        gNavigationInfo.name = getResourceString(R.string.activity_quick_question_guiding_patients_temperature_fever);
        // Rows start unchecked; only the receiver changes checked, based on the broadcast status.
        gNavigationInfo.checked = false;

        mDataList.add(gNavigationInfo);

        GuidingPatientNavigationInfo gNavigationInfo1 = new GuidingPatientNavigationInfo();

        gNavigationInfo1.icon = R.drawable.icn_cough;
        gNavigationInfo1.name = getResourceString(R.string.activity_quick_question_guiding_patients_temperature_cough);
        gNavigationInfo1.checked = false;

        mDataList.add(gNavigationInfo1);

        GuidingPatientNavigationInfo gNavigationInfo2 = new GuidingPatientNavigationInfo();

        gNavigationInfo2.icon = R.drawable.icn_vomiting;
        gNavigationInfo2.name = getResourceString(R.string.activity_quick_question_guiding_patients_temperature_vomit);
        gNavigationInfo2.checked = false;

        mDataList.add(gNavigationInfo2);

        GuidingPatientNavigationInfo gNavigationInfo3 = new GuidingPatientNavigationInfo();

        gNavigationInfo3.icon = R.drawable.icn_fuxie;
        gNavigationInfo3.name = getResourceString(R.string.activity_quick_question_guiding_patients_temperature_diarrhea);
        gNavigationInfo3.checked = false;

        mDataList.add(gNavigationInfo3);

        GuidingPatientNavigationInfo gNavigationInfo4 = new GuidingPatientNavigationInfo();

        gNavigationInfo4.icon = R.drawable.icn_rash;
        gNavigationInfo4.name = getResourceString(R.string.activity_quick_question_guiding_patients_temperature_dermatitis);
        gNavigationInfo4.checked = false;

        mDataList.add(gNavigationInfo4);

        GuidingPatientNavigationInfo gNavigationInfo5 = new GuidingPatientNavigationInfo();

        gNavigationInfo5.icon = R.drawable.icn_more;
        gNavigationInfo5.name = getResourceString(R.string.activity_quick_question_guiding_patients_temperature_other_question);
        gNavigationInfo5.checked = false;

        mDataList.add(gNavigationInfo5);

        // The adapter is created only while attached. The list and adapter share mDataList, so the
        // receiver's changes appear after notifyDataSetChanged.
        if (getActivity() != null) {
            mAdapter = new GuidingPatientNavigationDataListAdapter(getActivity(), mDataList);
            mLV_Navigation.setAdapter(mAdapter);
            // Row 0 is marked as clicked to match the fever page that initView commits.
            mAdapter.setClickPosition(0);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Refreshes the list and passes the tapped position to the adapter before switching pages.
        mAdapter.notifyDataSetChanged();
        mAdapter.setClickPosition(position);

        // Positions 0 to 5 follow the row order built in initGuidingPatientNavigationData; any
        // other position only updates the adapter.
        switch (position) {
            case 0:
                showFragment_Fever();
                break;
            case 1:
                showFragment_Cough();
                break;
            case 2:
                showFragment_Vomit();
                break;
            case 3:
                showFragment_Diarrhea();
                break;
            case 4:
                showFragment_Dermatitis();
                break;
            case 5:
                showFragment_Other();
                break;
            default:
                break;
        }
    }

    /**
     * Fragment广播接收器
     */
    private class FragmentDataChangeReceiver extends BroadcastReceiver {

        /**
         * Receives the status, row index and answer map that symptom pages broadcast with the
         * registered action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status counts as false, which clears the row's checked flag.
            boolean bolStatus = intent.getBooleanExtra("DATA_CHANGE_STATUS", false);

            // A missing index defaults to 0, so the update then applies to the fever row.
            int intFragmentIndex = intent.getIntExtra("FragmentIndex", 0);

            SerializableMap serializableMap = new SerializableMap();
            // The instance created on the line above is replaced right away by the extra stored
            // under "FragmentDataMap"; the cast requires that extra to be a SerializableMap.
            serializableMap = (SerializableMap) intent.getExtras().get("FragmentDataMap");

            if (serializableMap != null) {
                // putAll overwrites values for existing keys and keeps their original positions.
                // Example: a second broadcast with the same key and value "3" replaces an earlier
                // "2".
                mLinkedHashMap.putAll(serializableMap.getMap());
            }

            // Only the index equal to intFragmentIndex is changed. For example, index 2 sets the
            // vomit row's checked flag to the received status.
            for (int i = 0; i <= mDataList.size(); i++) {
                if (i == intFragmentIndex) {
                    mDataList.get(i).checked = bolStatus;
                    // Redraws the list so the changed checked flag becomes visible.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
