/*
 * Collects a doctor's profile during registration: avatar, name, sex, mobile, clinical start date,
 * hospital and department, title, specialties and introduction. On creation it requests the
 * doctor's stored record, the specialty catalogue and the title list through AppService, then
 * fills each section's tag layout or leaves its icon and hint text showing. Each section opens a
 * dialog or a child activity, and the answers come back through dialog callbacks or through
 * onActivityResult by request code, landing in fields the commit step reads. Commit checks the
 * sections in a fixed order, then hands every value in a map to
 * DoctorUpdateAuthenticationInformationActivity. When that screen returns an audit state, this one
 * finishes with that state as its result.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.PhotoUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.UploadAttachResult;
import com.android.commonviewlib.view.birthday.ChangeBirthdayDialog;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.RoundImageView;
import com.android.componentslib.view.SelectDialog;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;
import com.android.componentslib.view.tagflowlayout.FlowLayout;
import com.android.componentslib.view.tagflowlayout.TagAdapter;
import com.android.componentslib.view.tagflowlayout.TagFlowLayout;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.activity.EditDoctorIntroductionActivity;
import com.taltatix.android.babyone.activity.EditMobileActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.helper.MultiFileUploadHelper;
import com.taltatix.android.babyone.model.CommonDataModel;
import com.taltatix.android.babyone.model.DoctorGoodAt;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.view.DoctorAvatarDialog;
import com.taltatix.android.babyone.view.DoctorGoodAtDialog;
import com.taltatix.android.babyone.view.DoctorNameDialog;
import com.taltatix.android.babyone.view.DoctorTitleDialog;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 注册时添加个人信息界面
 */
public class DoctorPersonalInfoSettingsRegistActivity extends ActivityBase implements IActivityBase, View.OnClickListener
{

    /**
     * SEX_WOMAN and SEX_MAN equal the positions of the woman and man entries in the list setSex
     * shows, so the clicked position maps straight onto these values.
     */
    public final static int				SEX_WOMAN						= 0;

    public final static int				SEX_MAN							= 1;

    /**
     * The introduction click sends TYPE_OF_DOCTOR_INTRODUCTION as EXTRA_DATA_TYPE while the text
     * is still the placeholder, and TYPE_OF_GOOD_AT_VALUE once it holds real text.
     */
    public final static int				TYPE_OF_DOCTOR_INTRODUCTION		= 0;

    public final static int				TYPE_OF_GOOD_AT_VALUE			= 1;

    public final static int				TYPE_OF_PRACTICE_EXPERIENCE_VALUE= 2;

    private TitleBarView				mTitleBar;

    /* 个人信息&头像 */
    private RelativeLayout				mRL_Personal_Info;

    /**
     * Shows the avatar URL from the loaded record, or the URL returned by a successful upload
     * after cropping.
     */
    private RoundImageView				mRIV_Avatar;

    private LinearLayoutListItemView	mLL_Name;

    private LinearLayoutListItemView	mLL_Sex;

    private LinearLayoutListItemView	mLL_Mobile;

    /* 临床起始日期 */
    private RelativeLayout				mRL_StartedWork;

    /**
     * Each section pairs an icon and hint text, shown while the section is empty, with a tag
     * layout shown once it has values; the setters flip the visibility of the three views
     * together.
     */
    private ImageView					mIv_StartedWork;

    private TextView					mTv_StartedWork;

    private TagFlowLayout				mTFL_StartedWork;

    /* 机构&科室 */
    private RelativeLayout				mRL_Hospital;

    private ImageView					mIv_Hospital;

    private TextView					mTv_Hospital;

    private TagFlowLayout				mTFL_Hospital;

    /* 级别职称 */
    private RelativeLayout				mRL_DoctorTitle;

    private ImageView					mIv_DoctorTitle;

    private TextView					mTv_DoctorTitle;

    private TagFlowLayout				mTFL_DoctorTitle;

    /* 擅长疾病 */
    private RelativeLayout				mRL_GoodAt;

    private ImageView					mIv_GoodAt;

    private TextView					mTv_GoodAt;

    private TagFlowLayout				mTFL_GoodAt;

    /* 详细医生介绍 */
    private RelativeLayout				mRL_Introduction;

    private ImageView					mIv_Introduction;

    private TextView					mTv_Introduction;

    /* 提交按钮 */
    private Button						mBtn_Commit;

    /**
     * Created in onCreate before any request starts, because every tag adapter's getView inflates
     * its TextView through it.
     */
    private LayoutInflater				mInflater;

    private MultiFileUploadHelper		mMultiFileUpLoadAsync			= new MultiFileUploadHelper();

    /**
     * Holds only the camera URI string restored from the saved state bundle in onCreate.
     */
    private String						mStr_ImageFilePath;

    /**
     * Server URL of the avatar, taken from the loaded record or from an upload; commit requires it
     * to be non-empty and to contain the doctor's id as text.
     */
    private String						avatarFillPath;
	
	// 是否取消提交
	private boolean						mBol_IsCancelCommit				= false;

    /**
     * Bundle key under which onSaveInstanceState stores the camera URI and onCreate reads it back.
     */
    public final static String			IMAGEFILEPATH					= "IMAGEFILEPATH";

    public final static String			TYPE_OF_JUDGMENT				= "typeFrom";

    // 医生的审核状态
    public final static String			DOCTOR_STATE					= "doctorState";

    /**
     * Extra key for the audit state put in the result intent when the authentication screen
     * reports a state.
     */
    public static final String			RESULT_DATA_DOCTOR_STATUS		= "RESULT_DATA_DOCTOR_STATUS";

    /**
     * Read from the launching intent and passed through unchanged in the commit map.
     */
    private String						fromActivity;

    /**
     * Combined list behind the specialty dialog: rebuilt on every opening, with leftover personal
     * entries first and catalogue entries after them.
     */
    private List<DoctorGoodAt>			mGoodAtDataList					= new ArrayList<DoctorGoodAt>();

    /**
     * Specialty catalogue from the server; the checked flags set on its entries stay in place
     * between dialog openings.
     */
    private List<DoctorGoodAt>			mSystemDataList					= new ArrayList<DoctorGoodAt>();

    /**
     * Specialties picked by the doctor, each marked checked and not system; filled from the loaded
     * record and rebuilt after each confirm that leaves a selection.
     */
    private List<DoctorGoodAt>			mPersonDataList					= new ArrayList<DoctorGoodAt>();

    /**
     * Replaced wholesale by the server list in getDoctorTitleList; the title dialog reads the
     * checked flag of each entry.
     */
    private List<CommonDataModel>		mDoctorTitleDataList			= new ArrayList<CommonDataModel>();

    public int							mInt_Sex						= SEX_WOMAN;

    /**
     * Stays empty until the title dialog is confirmed with a checked entry; loading the record
     * sets only the title id, not this name.
     */
    private String						mStr_DoctorTitle				= "";

    /**
     * Comma-joined specialty names: the raw good_at value after loading, or names each followed by
     * a comma after the dialog is confirmed.
     */
    private String						mStr_DoctorGoodAt				= "";

    // 机构相关
    private long						mInt_HospitalID					= -1;

    private String						mStr_HospitalName;

    /**
     * Department id, -1 until the record loads or the hospital picker returns; sent with the
     * hospital id when the picker opens.
     */
    private int							mInt_HospitalDepartmentID		= -1;

    private String						mStr_HospitalDepartmentName;

    /**
     * Current user; the mobile and name results write their new values into this object.
     */
    private LoginUser					mLoginUser;

    /**
     * Null until getDoctorInfoAsync succeeds; the section click guards and the first commit check
     * depend on it.
     */
    private DoctorInfo					mDoctorInfo;

    /**
     * Start date in yyyy-MM-dd form, from the date dialog or from the record's started_work_date;
     * commit requires it to be non-empty.
     */
    private String						mStr_StartedWork;

    private int							mInt_StartLogin					= 1;

    /**
     * Id of the chosen title, from the record or from the last checked entry in the title dialog.
     */
    private int							mInt_DoctorTitleID;

    /**
     * Both default to empty strings, so the commit map always carries a string for each image.
     */
    private String						mAuditImage1 = "", mAuditImage2 = "";

    /**
     * Audit state from the launching intent's DOCTOR_STATE extra, -1 when absent, forwarded
     * unchanged as DOCTOR_AUDIT_STATE on commit.
     */
    private int							doctorState;

    /**
     * Camera output URI; static and also written to the bundle, so the camera result can still be
     * cropped if the activity is rebuilt while the camera is open.
     */
    private static Uri					mUri_TempUri;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_personal_info_settings_register);

        // 医生审核状态
        doctorState = getIntent().getIntExtra(DOCTOR_STATE, -1);
        fromActivity =  getIntent().getStringExtra("fromActivity");

        // A restored URI string replaces the static URI; with no saved string the static value is
        // left alone.
        if (savedInstanceState != null)
        {
            mStr_ImageFilePath = savedInstanceState.getString(IMAGEFILEPATH);
            if (mStr_ImageFilePath != null)
            {
                mUri_TempUri = Uri.parse(mStr_ImageFilePath);
            }
        }
        mInflater = LayoutInflater.from(this);
        mLoginUser = AppService.getInstance().getCurrentUser();
        // bindView has to run first, because setListener and initView use the view fields it
        // fills.
        bindView();
        setListener();
        initView();
    }

    @Override
    public void bindView()
    {
        // The title bar id comes from the chat library's resource class, not from this app's R.
        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);

        mRL_Personal_Info = (RelativeLayout) findViewById(R.id.mRL_Personal_Info);
        mRIV_Avatar = (RoundImageView) findViewById(R.id.mRIV_Avatar);
        mLL_Name = (LinearLayoutListItemView) findViewById(R.id.mLL_Name);
        mLL_Sex = (LinearLayoutListItemView) findViewById(R.id.mLL_Sex);
        mLL_Mobile = (LinearLayoutListItemView) findViewById(R.id.mLL_Mobile);

        mRL_StartedWork = (RelativeLayout) findViewById(R.id.mRL_StartedWork);
        mIv_StartedWork = (ImageView) findViewById(R.id.mIv_StartedWork);
        mTv_StartedWork = (TextView) findViewById(R.id.mTv_StartedWork);
        mTFL_StartedWork = (TagFlowLayout) findViewById(R.id.mTFL_StartedWork);

        mRL_Hospital = (RelativeLayout) findViewById(R.id.mRL_Hospital);
        mIv_Hospital = (ImageView) findViewById(R.id.mIv_Hospital);
        mTv_Hospital = (TextView) findViewById(R.id.mTv_Hospital);
        mTFL_Hospital = (TagFlowLayout) findViewById(R.id.mTFL_Hospital);

        mRL_DoctorTitle = (RelativeLayout) findViewById(R.id.mRL_DoctorTitle);
        mIv_DoctorTitle = (ImageView) findViewById(R.id.mIv_DoctorTitle);
        mTv_DoctorTitle = (TextView) findViewById(R.id.mTv_DoctorTitle);
        mTFL_DoctorTitle = (TagFlowLayout) findViewById(R.id.mTFL_DoctorTitle);

        mRL_GoodAt = (RelativeLayout) findViewById(R.id.mRL_GoodAt);
        mIv_GoodAt = (ImageView) findViewById(R.id.mIv_GoodAt);
        mTv_GoodAt = (TextView) findViewById(R.id.mTv_GoodAt);
        mTFL_GoodAt = (TagFlowLayout) findViewById(R.id.mTFL_GoodAt);

        mRL_Introduction = (RelativeLayout) findViewById(R.id.mRL_Introduction);
        mIv_Introduction = (ImageView) findViewById(R.id.mIv_Introduction);
        mTv_Introduction = (TextView) findViewById(R.id.mTv_Introduction);

        mBtn_Commit = (Button) findViewById(R.id.mBtn_Commit);
    }

    @Override
    public void setListener()
    {
        mTitleBar.setLeftButtonAsFinish(this);
        
        mRL_Personal_Info.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				setAvatar();
			}
        	
        });
        
        mLL_Name.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener(){

			@Override
			public void onLinearLayoutListItemClick(Object object)
			{
				// The name placeholder is turned into an empty string, so the name dialog opens
				// with an empty box instead of the hint.
				setName(!mLL_Name.getRightText().equals("请输入您的真实姓名") ? mLL_Name.getRightText() : "");
			}
        	
        });
        
        mLL_Sex.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener(){

			@Override
			public void onLinearLayoutListItemClick(Object object)
			{
				setSex();
			}
        	
        });
        
        mLL_Mobile.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener(){

			@Override
			public void onLinearLayoutListItemClick(Object object)
			{	
				setMobile();
			}
        	
        });
        
        mRL_StartedWork.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// Editing is refused until the record has loaded, and also whenever its status is
				// 3; the hospital, title and specialty rows use the same guard.
				if (mDoctorInfo != null && mDoctorInfo.status != 3)
				{
					setStartedWork();
				}
			}
        	
        });
        
        mRL_Hospital.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	if (mDoctorInfo != null && mDoctorInfo.status != 3)
				{	
                	setHospital();
				}
            }
        });

        // 执业头衔
        mRL_DoctorTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	if (mDoctorInfo != null && mDoctorInfo.status != 3)
				{
                	setDoctorTitle();
				}
            }
        });

        // 擅长
        mRL_GoodAt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	if (mDoctorInfo != null && mDoctorInfo.status != 3)
				{
                	setGoodAt();
				}
            }
        });

        // 详细医生介绍
        mRL_Introduction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both branches pass the current text and use request code 11032; they differ only
                // in the type value, chosen by whether the text is still the placeholder.
                if (mTv_Introduction.getText().toString().equals("可以描述执业经历、学历信息和获取荣誉等内容"))
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("EXTRA_DATA_NAME", mTv_Introduction.getText().toString());
                    map.put("EXTRA_DATA_TYPE", TYPE_OF_DOCTOR_INTRODUCTION);
                    IntentUtil.newIntentForResult(DoctorPersonalInfoSettingsRegistActivity.this, EditDoctorIntroductionActivity.class, map, 11032);
                }
                else
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("EXTRA_DATA_NAME", mTv_Introduction.getText().toString());
                    map.put("EXTRA_DATA_TYPE", TYPE_OF_GOOD_AT_VALUE);
                    IntentUtil.newIntentForResult(DoctorPersonalInfoSettingsRegistActivity.this, EditDoctorIntroductionActivity.class, map, 11032);

                }
            }
        });
        
        mBtn_Commit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // All validation happens in setDoctorInfoAsync, so this button only triggers it.
                setDoctorInfoAsync();
            }
        });
    }

    @Override
    public void initView()
    {
        mTitleBar.setTitleText(getString(R.string.activity_personal_info_settings_title));
        // Name and sex stay disabled until the loaded record shows a status other than 0.
        mLL_Name.setEnabled(false);
        mLL_Sex.setEnabled(false);

        // The three requests run side by side with no ordering; showLoading is called only in
        // getDoctorTitleList, while both the record and title callbacks call stopLoading.
        getDoctorInfoAsync();
        getSystemDoctorGoodAtList();
        getDoctorTitleList();
    }

    private void setStartedWork()
    {
        // 获取系统时间
        Calendar calendar = Calendar.getInstance();
        final ChangeBirthdayDialog mChangeBirthDialog = new ChangeBirthdayDialog(this, 1940);
        // Calendar.MONTH counts from zero, so one is added to preset the dialog on today's
        // calendar month.
        mChangeBirthDialog.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        mChangeBirthDialog.show();
        mChangeBirthDialog.setBirthdayListener(new ChangeBirthdayDialog.OnBirthdayListener()
        {

            @Override
            public void onClick(String year, String month, String day)
            {
                // Built from the dialog's year, month and day strings in the yyyy-MM-dd form that
                // calcStartedWork parses.
                mStr_StartedWork = year + "-" + month + "-" + day;
                // calcStartedWork returns text with no comma, so the split gives a single tag,
                // shown with the experience suffix.
                mTFL_StartedWork.setAdapter(new TagAdapter<String>(calcStartedWork(mStr_StartedWork).split(","))
                {

                    @Override
                    public View getView(FlowLayout parent, int position, String text)
                    {
                        TextView tvText = (TextView) mInflater.inflate(
                                R.layout.item_person_info_tag_flow_layout_text, mTFL_StartedWork, false);
                        tvText.setText(text + "临床工作经验");
                        return tvText;
                    }

                });
            }
        });
    }

    /**
     * [简述]: 计算从业经验年份方法.
     */
    public String calcStartedWork(String startedWork)
    {
        // Turns a yyyy-MM-dd start date into a count of calendar years with the year suffix,
        // counting today's year as well.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String s;
        try
        {
            Date startDate = sdf.parse(startedWork);
            Date endDate = new Date();
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
            endCalendar.setTime(endDate);

            int day = (endCalendar.get(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH));// 相差的日数
            int month = (endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH));// 相差的月数
            // One is added so the start year itself counts: a start in the current year gives 1, a
            // start three calendar years back gives 4.
            int year = (endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR) + 1);// 相差的年数

            // 如果day小于0，则月数需减1；月数小于0时需加上12
            if (day < 0)
                month--;
            if (month < 0)
                month += 12;
            // Clamped so a start date in a later year than now still reads as one year.
            if (year < 1)
                year = 1;

            // The returned text is built from the year count alone.
            s = year + "年";
        }
        catch (ParseException e)
        {
            // An unparsable date falls back to one year, not an error.
            e.printStackTrace();
            s = "1年";
        }
        return s;
    }

    private void setGoodAt()
    {
        // The combined list is rebuilt from scratch each time, so earlier openings leave no
        // duplicates in it.
        mGoodAtDataList.clear();
        if (mPersonDataList != null)
        {
            for (int i = 0; i < mSystemDataList.size(); i++)
            {
                for (int j = 0; j < mPersonDataList.size(); j++)
                {
                    // A personal name matching a catalogue entry marks that entry checked and is
                    // dropped from the personal list, so it appears once, as a catalogue item.
                    if (mSystemDataList.get(i).name.equals(mPersonDataList.get(j).name))
                    {
                        mSystemDataList.get(i).checked = true;
                        mPersonDataList.remove(j);
                    }
                }
            }
        }
        // Example: catalogue [A, B] and personal [C] give [C, A, B]; checking A and confirming
        // yields "C,A,", personal becomes [C, A], and the next opening folds A back into the
        // catalogue.
        mGoodAtDataList.addAll(mPersonDataList);
        mGoodAtDataList.addAll(mSystemDataList);
        DoctorGoodAtDialog.Builder builder = new DoctorGoodAtDialog.Builder(this);
        builder.setDataList(mGoodAtDataList);
        builder.setTitle("选择擅长疾病");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                mStr_DoctorGoodAt = "";
                // Every checked entry, personal or catalogue, is appended with a trailing comma;
                // String.split drops the trailing empty piece.
                for (int j = 0; j < mGoodAtDataList.size(); j++)
                {
                    if (mGoodAtDataList.get(j).checked)
                    {
                        mStr_DoctorGoodAt += (mGoodAtDataList.get(j).name + ",");
                    }
                }
                // The tags show the selection; an empty selection empties them, so the commit check
                // sees no tags, and shows the placeholder again.
                mTFL_GoodAt.setAdapter(new TagAdapter<String>(TextUtils.isEmpty(mStr_DoctorGoodAt)
                        ? new String[0] : mStr_DoctorGoodAt.split(","))
                {

                    @Override
                    public View getView(FlowLayout parent, int position, String text)
                    {
                        TextView tvText = (TextView) mInflater.inflate(
                                R.layout.item_person_info_tag_flow_layout_text, mTFL_GoodAt, false);
                        tvText.setText(text);
                        return tvText;
                    }

                });
                if (TextUtils.isEmpty(mStr_DoctorGoodAt))
                {
                    mIv_GoodAt.setVisibility(View.VISIBLE);
                    mTv_GoodAt.setVisibility(View.VISIBLE);
                    mTFL_GoodAt.setVisibility(View.GONE);
                }
                else
                {
                    mIv_GoodAt.setVisibility(View.GONE);
                    mTv_GoodAt.setVisibility(View.GONE);
                    mTFL_GoodAt.setVisibility(View.VISIBLE);
                    // The personal list is rebuilt from the joined names, catalogue picks
                    // included, so the next opening can match them again.
                    String[] strl = mStr_DoctorGoodAt.split(",");
                    mPersonDataList.clear();
                    for (int i = 0; i < strl.length; i++)
                    {
                        if (!TextUtils.isEmpty(strl[i]))
                        {
                            DoctorGoodAt dGoodAt = new DoctorGoodAt();
                            dGoodAt.name = strl[i];
                            dGoodAt.system = false;
                            dGoodAt.checked = true;
                            mPersonDataList.add(dGoodAt);
                        }
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private String	strHospital;

    /**
     * Opens the hospital picker with the current ids and the doctor's title; the click guard
     * ensures mDoctorInfo is loaded before this runs.
     */
    private void setHospital()
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The hospital id is held as a long but sent as an int extra.
        map.put("EXTRA_DATA_ID", (int) mInt_HospitalID);
        map.put("EXTRA_DATA_DEPARTMENT_ID", mInt_HospitalDepartmentID);
        map.put("titleName", mDoctorInfo.title);
        IntentUtil.newIntentForResult(this, DoctorHospitalActivity.class, map, 11049);
    }

    private void setDoctorTitle()
    {
        DoctorTitleDialog.Builder builder = new DoctorTitleDialog.Builder(this);
        builder.setDataList(mDoctorTitleDataList);
        builder.setTitle("选择职称");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                // If several entries are checked the last one wins; if none is checked, the
                // earlier id and name are kept.
                for (int j = 0; j < mDoctorTitleDataList.size(); j++)
                {
                    if (mDoctorTitleDataList.get(j).checked)
                    {
                        mInt_DoctorTitleID = mDoctorTitleDataList.get(j).id;
                        mStr_DoctorTitle = mDoctorTitleDataList.get(j).name;
                    }
                }
                if (TextUtils.isEmpty(mStr_DoctorTitle))
                {
                    mIv_DoctorTitle.setVisibility(View.VISIBLE);
                    mTv_DoctorTitle.setVisibility(View.VISIBLE);
                    mTFL_DoctorTitle.setVisibility(View.GONE);
                }
                else
                {
                    mIv_DoctorTitle.setVisibility(View.GONE);
                    mTv_DoctorTitle.setVisibility(View.GONE);
                    mTFL_DoctorTitle.setVisibility(View.VISIBLE);
                    // A title name with no comma becomes one tag.
                    mTFL_DoctorTitle.setAdapter(new TagAdapter<String>(mStr_DoctorTitle.split(","))
                    {
                        @Override
                        public View getView(FlowLayout parent, int position, String text)
                        {
                            TextView tvText = (TextView) mInflater.inflate(
                                    R.layout.item_person_info_tag_flow_layout_text, mTFL_DoctorTitle, false);
                            tvText.setText(text);
                            return tvText;
                        }
                    });
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
    	
    	// Request codes 60, 50 and 70 carry the album pick, camera shot and crop steps of the
    	// avatar flow; the larger codes match the child screens this activity opens.
    	switch (requestCode) {
        case 60:
            // 从相册
            if (data != null && data.getData() != null) {
                PhotoUtil.startPhotoZoom(DoctorPersonalInfoSettingsRegistActivity.this, data.getData());
            }
            break;
        case 50:
            // 用户相机
            if (resultCode != RESULT_CANCELED)
                if (mUri_TempUri != null) {
                    PhotoUtil.startPhotoZoom(DoctorPersonalInfoSettingsRegistActivity.this, mUri_TempUri);
                }
            break;
        case 70:
            // 剪切
            if (data != null) {
                // Only a successful crop is saved to a file and uploaded; the avatar view and
                // avatarFillPath change only when the upload reports success.
                if (resultCode == RESULT_OK) {
                    final File finalfile = PhotoUtil.setPicToView(data);
                    // 上传文件
                    if (finalfile != null) {
                    	AppService.getInstance().uploadAttachAsync(finalfile, new IAsyncCallback<ApiDataResult<UploadAttachResult>>() {

                            @Override
                            public void onComplete(ApiDataResult<UploadAttachResult> result) {
                                if (result != null && result.data != null && result.data.success) {
                                	mRIV_Avatar.setImage(result.data.url);
                                	avatarFillPath = result.data.url;
                                } else {
                                    showToast("头像上传失败");
                                }
                            }

                            @Override
                            public void onError(IAsyncCallback.ErrorInfo error) {

                            }
                        });
                    }
                }
            }
            break;
        // Result of the mobile editor opened by setMobile; an empty number shows an edit failure
        // and leaves the old one.
        case 11001:
            if (data != null)
            {
                String newphone = data.getStringExtra("EditMobileActivity");
                if (!TextUtils.isEmpty(newphone)) {
                    mLL_Mobile.setRightText(newphone);
                    mLoginUser.mobile = newphone;
                } else {
                    showToast(getString(R.string.common_text_edit_fail, ""));
                }
            }

            break;
        // A returned name updates both the row and the current user; a missing extra shows an edit
        // failure.
        case 11002:
            if (data != null)
            {
                String nameText = data.getStringExtra("EXTRA_DATA_NAME");
                if (nameText != null) {
                    mLL_Name.setRightText(nameText);
                    mLoginUser.username = nameText;
                } else {
                    showToast(getResourceString(R.string.common_text_edit_fail));
                }
            }
            break;
            // Hiding the introduction icon here is what lets the commit check for an introduction
            // pass.
            case 11032:
                if (data != null && resultCode == RESULT_OK)
                {
                    String strData = data.getStringExtra("EXTRA_DATA_NAME");
                    if (strData != null)
                    {
                        mIv_Introduction.setVisibility(View.GONE);
                        mTv_Introduction.setTextColor(Color.parseColor("#b9b9b9"));
                        mTv_Introduction.setText(strData);
                    }
                }
                break;
            case 11049:
                if (data != null && resultCode == RESULT_OK)
                {
                    // Ids are read as int extras with -1 as default; ids and names are stored even
                    // when the tags below are left unchanged.
                    mInt_HospitalID = data.getIntExtra("EXTRA_DATA_ID", -1);
                    mStr_HospitalName = data.getStringExtra("EXTRA_DATA_NAME");
                    mInt_HospitalDepartmentID = data.getIntExtra("EXTRA_DATA_DEPARTMENT_ID", -1);
                    mStr_HospitalDepartmentName = data.getStringExtra("EXTRA_DATA_DEPARTMENT_NAME");
                    // Tags are redrawn only when both names are present, giving one hospital tag
                    // and one department tag.
                    if (!TextUtils.isEmpty(mStr_HospitalName) && !TextUtils.isEmpty(mStr_HospitalDepartmentName))
                    {
                        mIv_Hospital.setVisibility(View.GONE);
                        mTv_Hospital.setVisibility(View.GONE);
                        strHospital = mStr_HospitalName + "," + mStr_HospitalDepartmentName;
                        mTFL_Hospital.setAdapter(new TagAdapter<String>(strHospital.split(","))
                        {
                            @Override
                            public View getView(FlowLayout parent, int position, String text)
                            {
                                TextView tvText = (TextView) mInflater.inflate(
                                        R.layout.item_person_info_tag_flow_layout_text, mTFL_Hospital, false);
                                tvText.setText(text);
                                return tvText;
                            }
                        });
                    }
                }
                break;
                
                // An audit state other than -1 is passed back to this screen's caller, and the
                // screen closes.
                case 11051:
                    if (data != null && resultCode == RESULT_OK)
                	{
                		int doctorState = data.getIntExtra("DOCTOR_AUDIT_STATE",-1);
                		if(doctorState != -1){
                			Intent intent = new Intent();
            				intent.putExtra(RESULT_DATA_DOCTOR_STATUS, doctorState);
            				setResult(RESULT_OK, intent);
            				finish();
                		}
                	}
        	}
    }
    
    /**
     * Opens the mobile editor with the current number, or an empty string, under request code
     * 11001.
     */
    private void setMobile()
    {
        HashMap<String, Object> hashMaps = new HashMap<String, Object>();
        hashMaps.put("EditMobileActivity", TextUtils.isEmpty(mLoginUser.mobile) ? "" : mLoginUser.mobile);
        IntentUtil.newIntent(this, EditMobileActivity.class, hashMaps, 11001, true);
    }

    private void setName(String str)
    {
        final DoctorNameDialog.Builder builder = new DoctorNameDialog.Builder(this);
        builder.setTitle("姓名");
        // The box is prefilled only for a real name; the placeholder case arrives here as an empty
        // string.
        if (str.length() >0){
        	builder.setEditText(str);
        }
        
        builder.setPositiveButtonTextColor(Color.parseColor("#2acefa"));
        builder.setNegativeButtonTextColor(Color.WHITE);
		// The negative slot carries the confirm action and the positive slot the cancel action,
		// with colours set to match.
		builder.setNegativeButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						if (TextUtils.isEmpty(builder.getEditText())) {
							showToast(getString(R.string.activity_edit_name_toast_signature_empty));
						} else if(builder.getEditText().toString().length()<2 || builder.getEditText().toString().length() > 16){
							showToast(getString(R.string.activity_edit_name_toast_signature_length));
						}else {
							AppService
									.getInstance()
									.updateUserNameAsync(builder.getEditText(),
											new IAsyncCallback<ApiResult>() {

												@Override
												public void onComplete(
														ApiResult result) {
													stopLoading();
													// The dialog closes and the row updates only on
													// result code 0; on failure the dialog stays open
													// and shows the server message.
													if (result != null
															&& result.resultCode == 0) {
														dialog.dismiss();
														mLL_Name.setRightText(builder.getEditText());
													}else{
														showToast(getResourceString(R.string.common_text_commit_fail,result.resultMsg));
													}
												}

												@Override
												public void onError(
														IAsyncCallback.ErrorInfo error) {
													stopLoading();
													showToast(getResourceString(R.string.common_text_commit_fail));
												}
											});
						}
					}
				});
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener()
                {
                        public void onClick(DialogInterface dialog, int which)
                        {
                                dialog.dismiss();
                        }
                });
        builder.create().show();
    }

    /**
     * [简述]:设置性别方法.
     */
    private void setSex()
    {
        // The list order, woman then man, must match the SEX_WOMAN and SEX_MAN values used in the
        // click switch.
        List<String> lists = new ArrayList<String>();
        lists.add(getString(R.string.common_text_woman));
        lists.add(getString(R.string.common_text_man));

        showDialog(new SelectDialog.SelectDialogListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                switch (position)
                {
                    case 0:
                        mInt_Sex = SEX_WOMAN;
                        mLL_Sex.setRightText(getResourceString(R.string.common_text_woman));
                        break;
                    case 1:
                        mInt_Sex = SEX_MAN;
                        mLL_Sex.setRightText(getResourceString(R.string.common_text_man));
                        break;
                }
            }
        }, lists);
    }

    /**
     * [简述]:选择头像显示Dialog界面.
     */
    private void setAvatar()
    {
        // A guidelines dialog comes first; its upload button leads to the choice between camera
        // and album.
        DoctorAvatarDialog.Builder builder = new DoctorAvatarDialog.Builder(this);
        builder.setTitle("上传头像要求规范");
        builder.setCloseDialogButton(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setSureButton("上传头像", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                List<String> lists = new ArrayList<String>();
                lists.add(getString(R.string.common_text_take_photos));
                lists.add(getString(R.string.common_text_choose_photos));
                showDialog(new SelectDialog.SelectDialogListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        switch (position)
                        {
                            case 0:
                                // 相机获取
                                mUri_TempUri = PhotoUtil.camera(DoctorPersonalInfoSettingsRegistActivity.this);
                                break;
                            case 1:
                                // 相册获取
                                PhotoUtil.getIconFromPhoto(DoctorPersonalInfoSettingsRegistActivity.this);
                                break;
                        }
                    }
                }, lists);
            }
        });
        builder.create().show();
    }

    /**
     * Required by the View.OnClickListener interface; every click is handled by anonymous
     * listeners, so this body is empty.
     */
    @Override
    public void onClick(View v)
    {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        try
        {
            // With no camera URI yet, toString throws, the catch swallows it, and nothing is saved
            // under the key.
            outState.putString(IMAGEFILEPATH,  mUri_TempUri.toString()+ "");
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void getDoctorInfoAsync()
    {
        // Fetches the doctor's record and copies its ids, dates and specialties into fields before
        // filling each section's views.
        AppService.getInstance().getDoctorInfoAsync(-1L, new IAsyncCallback<ApiDataResult<List<DoctorInfo>>>()
        {
            @Override
            public void onComplete(ApiDataResult<List<DoctorInfo>> result)
            {
                stopLoading();
                if (result == null)
                {
                    showToast(getResourceString(R.string.common_text_get_data_fail));
                }
                else if (result.resultCode == 0 && result.data != null && result.data.size() > 0)
                {

                    // Only the first record in the returned list is used.
                    mDoctorInfo = result.data.get(0);
                    if (mDoctorInfo != null)
                    {
                        avatarFillPath = mDoctorInfo.avatar;
                                                
                        mInt_HospitalID = mDoctorInfo.hospital_id;

                        mInt_HospitalDepartmentID = mDoctorInfo.department_id;

                        mInt_DoctorTitleID = mDoctorInfo.title_id;

                        mStr_DoctorGoodAt = mDoctorInfo.good_at;

                        mStr_StartedWork = mDoctorInfo.started_work_date;

                        // Each non-empty specialty name becomes a checked personal entry, which
                        // setGoodAt later matches against the catalogue.
                        if (mDoctorInfo.good_at != null)
                        {
                            String[] strl = mDoctorInfo.good_at.split(",");
                            for (int i = 0; i < strl.length; i++)
                            {
                                if (!TextUtils.isEmpty(strl[i]))
                                {
                                    DoctorGoodAt dGoodAt = new DoctorGoodAt();
                                    dGoodAt.name = strl[i];
                                    dGoodAt.system = false;
                                    dGoodAt.checked = true;
                                    mPersonDataList.add(dGoodAt);
                                }
                            }
                        }

                        // The loaded record is also handed to AppService.
                        AppService.getInstance().setDoctorInfo(mDoctorInfo);
                        mRIV_Avatar.setImage(TextUtils.isEmpty(mDoctorInfo.avatar) ? "" : mDoctorInfo.avatar,
                                R.drawable.default_update_avatar);
                        // A missing name, or a name equal to the mobile number, shows the
                        // placeholder, which commit rejects until a real name is set.
                        if (TextUtils.isEmpty(mDoctorInfo.name)
                                || mDoctorInfo.name.equals(mDoctorInfo.mobile))
                            mLL_Name.setRightText("请输入您的真实姓名");
                        else
                            mLL_Name.setRightText(mDoctorInfo.name);
                        mLL_Mobile.setRightText(TextUtils.isEmpty(mDoctorInfo.mobile) ? "" : mDoctorInfo.mobile);
                        mLL_Sex.setRightText(mDoctorInfo.sex == 0 ? "女" : "男");
                        
                        // The audit images are only taken when both are present. Otherwise both
                        // stay empty in the commit map.
                        if(!TextUtils.isEmpty(mDoctorInfo.audit_image1) && !TextUtils.isEmpty(mDoctorInfo.audit_image2)){
                        	mAuditImage1 = mDoctorInfo.audit_image1;
                            mAuditImage2 = mDoctorInfo.audit_image2;
                        }
                        
                        
						// Status 0 keeps name and sex read-only; any other status enables them.
						if(mDoctorInfo.status != 0){
    			    		mLL_Name.setEnabled(true);
    				    	mLL_Sex.setEnabled(true);
    			    	}
				    	
                        // These tags come from started_work, while mStr_StartedWork above came
                        // from started_work_date.
                        if (!TextUtils.isEmpty(mDoctorInfo.started_work))
                        {
                            mIv_StartedWork.setVisibility(View.GONE);
                            mTv_StartedWork.setVisibility(View.GONE);
                            mTFL_StartedWork.setAdapter(new TagAdapter<String>(mDoctorInfo.started_work.split(","))
                            {

                                @Override
                                public View getView(FlowLayout parent, int position, String text)
                                {
                                    TextView tvText = (TextView) mInflater.inflate(
                                            R.layout.item_person_info_tag_flow_layout_text, mTFL_StartedWork, false);
                                    tvText.setText(text + "临床工作经验");
                                    return tvText;
                                }

                            });
                        }
                        // 从业机构
                        if (!TextUtils.isEmpty(mDoctorInfo.hospital_name))
                        {

                            mIv_Hospital.setVisibility(View.GONE);
                            mTv_Hospital.setVisibility(View.GONE);
                            // Hospital and department names joined by a comma give two tags.
                            String strHospital = mDoctorInfo.hospital_name + "," + mDoctorInfo.department_name;
                            mTFL_Hospital.setAdapter(new TagAdapter<String>(strHospital.split(","))
                            {
                                @Override
                                public View getView(FlowLayout parent, int position, String text)
                                {
                                    TextView tvText = (TextView) mInflater.inflate(
                                            R.layout.item_person_info_tag_flow_layout_text, mTFL_Hospital, false);
                                    tvText.setText(text);
                                    return tvText;
                                }
                            });
                        }
                        /* 职称 */
                        if (!TextUtils.isEmpty(mDoctorInfo.title))
                        {
                            mIv_DoctorTitle.setVisibility(View.GONE);
                            mTv_DoctorTitle.setVisibility(View.GONE);
                            mTFL_DoctorTitle.setAdapter(new TagAdapter<String>(mDoctorInfo.title.split(","))
                            {
                                @Override
                                public View getView(FlowLayout parent, int position, String text)
                                {
                                    TextView tvText = (TextView) mInflater.inflate(
                                            R.layout.item_person_info_tag_flow_layout_text, mTFL_DoctorTitle, false);
                                    tvText.setText(text);
                                    return tvText;
                                }
                            });
                        }

                        /* 擅长 */
                        if (!TextUtils.isEmpty(mDoctorInfo.good_at))
                        {
                            mIv_GoodAt.setVisibility(View.GONE);
                            mTv_GoodAt.setVisibility(View.GONE);
                            mTFL_GoodAt.setAdapter(new TagAdapter<String>(mDoctorInfo.good_at.split(","))
                            {
                                @Override
                                public View getView(FlowLayout parent, int position, String text)
                                {
                                    TextView tvText = (TextView) mInflater.inflate(
                                            R.layout.item_person_info_tag_flow_layout_text, mTFL_GoodAt, false);
                                    tvText.setText(text);
                                    return tvText;
                                }
                            });
                        }

                        // A stored introduction hides the icon, which is what the commit check
                        // looks at.
                        if (!TextUtils.isEmpty(mDoctorInfo.introduction))
                        {
                            mIv_Introduction.setVisibility(View.GONE);
                            mTv_Introduction.setText(mDoctorInfo.introduction);
                            mTv_Introduction.setTextColor(Color.parseColor("#b9b9b9"));
                        }
                    }
                }
                else
                {
                    // A reply with a non-zero code or an empty list shows the server message.
                    showToast(getResourceString(R.string.common_text_get_data_fail_values, result.resultMsg));
                }
            }

            @Override
            public void onError(IAsyncCallback.ErrorInfo error)
            {
                stopLoading();
                showToast(getResourceString(R.string.common_text_get_data_fail_values, error.error.getMessage()));
            }
        });
    }

    private void setDoctorInfoAsync()
    {
    	// Checks run in order and stop at the first failure, showing one toast: record, avatar,
    	// name, start date, hospital, title, specialties, introduction.
    	if (mDoctorInfo == null)
    	{
    		showToast(getResourceString(R.string.common_text_get_data_fail));
    	}else if(TextUtils.isEmpty(avatarFillPath) || avatarFillPath.indexOf(String.valueOf(mDoctorInfo.id))<0){
    		showToast("请添加头像");
    	}else if (mLL_Name.getRightText().toString().equals("请输入您的真实姓名"))
        {
            showToast("请输入您的真实姓名");
        }else if (TextUtils.isEmpty(mStr_StartedWork))
        {
            showToast("请选择您的临床经验");
        }else if (mTFL_Hospital.getAdapter() == null)
        {
            showToast("请选择您的执业医院");
        }else if (mTFL_Hospital.getAdapter().getCount() <= 0)
        {
            showToast("请选择您的执业医院");
        }else if (mTFL_DoctorTitle.getAdapter() == null)
        {
            showToast("请选择您的职称");
        }else if (mTFL_DoctorTitle.getAdapter().getCount() <= 0)
        {
            showToast("请选择您的职称");
        }else if (mTFL_GoodAt.getAdapter() == null)
        {
            showToast("请选择您擅长的疾病");
        }else if (mTFL_GoodAt.getAdapter().getCount() <= 0)
        {
            showToast("请选择您擅长的疾病");
        }else if (mIv_Introduction.getVisibility() != View.GONE)
        {
            showToast("请填写您的详细介绍");
        }else{

        	HashMap<String, Object> map = new HashMap<String, Object>();
        	// The map carries every collected value under its own key for the authentication
        	// screen; its result comes back as request 11051.
        	map.put("DOCTOR_AUDIT_STATE", doctorState);
			map.put("DOCTOR_AVATAR", avatarFillPath);
			map.put("DOCTOR_MOBILE", AppService.getInstance().getCurrentUser().mobile);
			map.put("DOCTOR_NAME", mLL_Name.getRightText().toString());
			// Sex is read from the row text: the literal woman label gives 0, any other text gives
			// 1.
			map.put("DOCTOR_SEX", mLL_Sex.getRightText().equals("女")?0:1);
			map.put("DOCTOR_HOSPITAL_ID", mInt_HospitalID);			
			map.put("DOCTOR_HOSPITAL_DEPARTMENT_ID", mInt_HospitalDepartmentID);			
			map.put("DOCTOR_TITLE_ID", mInt_DoctorTitleID);			
			map.put("DOCTOR_INTRODUCTION", mTv_Introduction.getText().toString());			
			map.put("DOCTOR_GOOD_AT", mStr_DoctorGoodAt);			
			map.put("DOCTOR_START_WORK", mStr_StartedWork);			
			map.put("DOCTOR_AUDIT_IMAGE1", mAuditImage1);			
			map.put("DOCTOR_AUDIT_IMAGE2", mAuditImage2);		
			map.put("fromActivity",fromActivity);
			IntentUtil.newIntentForResult(this, DoctorUpdateAuthenticationInformationActivity.class, map, 11051);
        }
    }

    public void getSystemDoctorGoodAtList()
    {
        // Appends catalogue entries with non-empty names, unchecked and marked as system; failures
        // are ignored, leaving the dialog with personal entries only.
        AppService.getInstance().getDoctorGoodAtListAsync(new IAsyncCallback<ApiDataResult<List<DoctorGoodAt>>>()
        {
            @Override
            public void onComplete(ApiDataResult<List<DoctorGoodAt>> result)
            {
                if (result != null && result.resultCode == 0 && result.data != null)
                {
                    for (int i = 0; i < result.data.size(); i++)
                    {
                        DoctorGoodAt dGoodAt = new DoctorGoodAt();
                        if (!TextUtils.isEmpty(result.data.get(i).name))
                        {
                            dGoodAt.id = result.data.get(i).id;
                            dGoodAt.name = result.data.get(i).name;
                            dGoodAt.checked = false;
                            dGoodAt.system = true;
                            mSystemDataList.add(dGoodAt);
                        }
                    }
                }
            }

            @Override
            public void onError(IAsyncCallback.ErrorInfo error)
            {

            }
        });
    }

    public void getDoctorTitleList()
    {
        // Only this request shows the loading indicator, which the doctor-record callback may also
        // close.
        showLoading(this);
        AppService.getInstance().getDoctorTitleListAsync(new IAsyncCallback<ApiDataResult<List<CommonDataModel>>>()
        {
            @Override
            public void onComplete(ApiDataResult<List<CommonDataModel>> result)
            {
                stopLoading();
                if (result != null && result.data != null && result.resultCode == 0)
                {
                    // The server list replaces the field outright, so a second call would drop
                    // earlier checked flags.
                    mDoctorTitleDataList = result.data;
                }
                else
                {
                    // On a null result the message falls back to an empty string.
                    showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
                }
            }

            @Override
            public void onError(IAsyncCallback.ErrorInfo error)
            {
                stopLoading();
            }
        });
    }
}
