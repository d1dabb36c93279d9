/*
 * Collects the child, contact mobile and doctor for a paid quick-question order, uploads any
 * selected media, creates the order through AppService and hands the new order id to
 * PaymentActivity. onCreate reads the intent extras, then runs bindView, setListener and initView
 * in that order. initView starts separate asynchronous requests for the discount percentage, for
 * the doctor price list when no doctor was passed in, and for the default child. The discount and
 * price callbacks share mInt_Discount, mDbl_DoctorQuickQuestionPrice and
 * mDbl_DoctorQuickQuestionMoney, which submitOrder later sends to the server and payment passes
 * on. Results from the child picker, the contacts picker and the payment screen come back through
 * onActivityResult, keyed by request code.
 */
package com.taltatix.android.babyone.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.AsyncCallbackWrapper;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.IAsyncComplete;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.TextUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.MultiFileUpLoadAsyncResult;
import com.android.commonviewlib.UploadAttachResult;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;
import com.android.commonviewlib.model.media.MediaModelAsyncData;
import com.android.componentslib.view.Dialog;
import com.android.componentslib.view.Loading;
import com.android.componentslib.view.SelectDialog;
import com.taltatix.android.babyone.activity.doctor.DoctorFreeCallingActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.helper.MultiFileUploadHelper;
import com.taltatix.android.babyone.model.ChildInfo;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.DoctorQuickQuestionPriceInfo;
import com.taltatix.android.babyone.model.QuickQuestionGuidingPatientData;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen that builds and submits one order; it is also the click listener for the rows and the
 * next button registered in setListener.
 */
public class QuickQuestionCreateOrderActivity extends ActivityBase implements IActivityBase, View.OnClickListener{

	
	//constant
	public static final int EXTRA_CODE_CHILD = 101;
	/**
	 * Request code for the system contacts picker, whose result fills the client name and mobile.
	 */
	public static final int EXTRA_CODE_CLIENT = 102;
	public static final int EXTRA_CODE_DOCTOR = 103;

    /**
     * Intent extra keys read in onCreate; an absent EXTRA_DATA_TYPE reads as -1, which submitOrder
     * treats as the guiding-patient path, while any other value sends the label and symptom
     * strings instead.
     */
    public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
    public static final String EXTRA_DATA_LABEL_DATA = "EXTRA_DATA_LABEL_DATA";
    public static final String EXTRA_DATA_SYMPTOM_DATA = "EXTRA_DATA_SYMPTOM_DATA";
    public static final String EXTRA_DATA_GRIDING_PATIENT_DATA = "EXTRA_DATA_GRIDING_PATIENT_DATA";
    public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";
    
	// field
    private TitleBarView mTitleBar;
    private RelativeLayout mRL_Child;
    private TextView mTv_ChildName;
    private ImageView mIv_ChildSex;
    private TextView mTv_ChildAge;
    private RelativeLayout mRL_Client;
    private TextView mTv_ClientName;
    private RelativeLayout mRL_ClientMobile;
    private EditText mEdt_ClientMobile;
    
    private RelativeLayout mRL_Doctor;
    private TextView mTv_DoctorName;
    private TextView mTv_DoctorPrice;
    private TextView mTv_Discount;
    private TextView mTv_Money;
    private Button mBtn_Next;
    
    /**
     * Taken from EXTRA_DATA_TYPE; -1 chooses quickQuestionGuidingPatientAsync in submitOrder, and
     * any other value chooses quickQuestionAsync.
     */
    private int mInt_Extra_Type;
	private long mLng_Extra_Data_ID;
	private String mStr_Extra_Label;
	private String mStr_Extra_Symptom;
	/**
	 * On the -1 path submitOrder reads the label fields of this object directly, so callers taking
	 * that path must supply this extra.
	 */
	private QuickQuestionGuidingPatientData  mGuidingPatientData;
	/**
	 * Doctor chosen before this screen; when present the doctor row is locked and its phone_first
	 * price is used, otherwise the user picks a price tier from the loaded list.
	 */
	private DoctorInfo mDoctorInfo;
	
	private String mStr_DoctorInfo;
	
	/**
	 * Set from the contacts picker; the mobile keeps the raw number, while the edit text gets it
	 * with dashes and spaces removed.
	 */
	private String mStr_ClientName;
	private String mStr_ClientMobile;
	/**
	 * Stays -1 until getChildInfo finds a default child or the child picker returns one; it is
	 * sent unchanged with the order.
	 */
	private long mLng_ChildID = -1;
	/**
	 * Discount as a percentage of the price, so 100 means full price and money is price *
	 * mInt_Discount * 0.01. It keeps 100 until the discount request succeeds, so a tier picked
	 * before then is charged in full.
	 */
	private int mInt_Discount = 100;
	private int mInt_OrderType;
	
    /**
     * Display strings for the price dialog, appended in the same order as
     * mDoctorQuickQuestionPriceInfoDataList so that one dialog position indexes both lists.
     */
    private List<String> mSelectDialogDataList = new ArrayList<String>();
    private List<DoctorQuickQuestionPriceInfo> mDoctorQuickQuestionPriceInfoDataList;

    /**
     * Price before discount, from the preset doctor or the picked tier; submitOrder refuses to
     * continue while it is 0.
     */
    private double mDbl_DoctorQuickQuestionPrice = 0;
    /**
     * Amount after discount; it is sent with the order and passed to the payment screen as the sum
     * to pay.
     */
    private double mDbl_DoctorQuickQuestionMoney = 0;

    /**
     * Set when the user backs out of the loading dialog or the upload helper reports a low-memory,
     * IO or missing-file error; the upload callback checks it before creating the order. It is
     * reset to false at the start of each submit.
     */
    private boolean mBol_IsCancelCommit = false;

	/**
	 * One helper per screen, so the loading dialog's back handler can cancel the same upload that
	 * submitOrder started.
	 */
	private MultiFileUploadHelper mMultiFileUpLoadAsync = new MultiFileUploadHelper();

	/**
	 * Log tag taken from the runtime class name.
	 */
	private String TAG = getClass().getSimpleName().toString();
	/**
	 * Extras are read before the view setup because initView uses mDoctorInfo to decide between
	 * locking the doctor row and loading the price list; views must be bound before listeners are
	 * attached or text is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_question_create_order);

        mInt_Extra_Type = getIntent().getIntExtra(EXTRA_DATA_TYPE, -1);
        mStr_Extra_Label = getIntent().getStringExtra(EXTRA_DATA_LABEL_DATA);
        mStr_Extra_Symptom = getIntent().getStringExtra(EXTRA_DATA_SYMPTOM_DATA);
        mGuidingPatientData = (QuickQuestionGuidingPatientData)getIntent().getSerializableExtra(EXTRA_DATA_GRIDING_PATIENT_DATA);
        mDoctorInfo = (DoctorInfo)getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR);

        bindView();
        setListener();

        initView();
	}

	/**
	 * Looks up every widget in activity_quick_question_create_order; it must run before
	 * setListener and initView, which dereference these fields.
	 */
	@Override
	public void bindView() {

		mTitleBar = (TitleBarView) findViewById(R.id.mTitleBar);
        mRL_Child = (RelativeLayout) findViewById(R.id.mRL_Child);
	    mTv_ChildName = (TextView) findViewById(R.id.mTv_ChildName);
		mIv_ChildSex = (ImageView) findViewById(R.id.mIv_ChildSex);
		mTv_ChildAge = (TextView) findViewById(R.id.mTv_ChildAge);

        mRL_Client = (RelativeLayout) findViewById(R.id.mRL_Client);
        mTv_ClientName = (TextView) findViewById(R.id.mTv_ClientName);
        mRL_ClientMobile = (RelativeLayout) findViewById(R.id.mRL_ClientMobile);
        mEdt_ClientMobile = (EditText) findViewById(R.id.mEdt_ClientMobile);
        
        mRL_Doctor = (RelativeLayout) findViewById(R.id.mRL_Doctor);
        mTv_DoctorName = (TextView) findViewById(R.id.mTv_DoctorName);
        mTv_DoctorPrice = (TextView) findViewById(R.id.mTv_DoctorPrice);
        mTv_Discount = (TextView) findViewById(R.id.mTv_Discount);
        mTv_Money = (TextView) findViewById(R.id.mTv_Money);
        mBtn_Next = (Button) findViewById(R.id.mBtn_Next);

	}

	/**
	 * The title bar back button shows the same confirm dialog as onBackPressed: cancel only
	 * dismisses it, while OK dismisses it and finishes the screen.
	 */
	@Override
	public void setListener() {
		// title bar left button listener
		mTitleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 Dialog.Builder builder = new Dialog.Builder(QuickQuestionCreateOrderActivity.this);
                 builder.setMessage(getResourceString(R.string.alert_application_logout));
                 builder.setNegativeButtonTextColor(getResources().getColor(R.color.blue2));
                 builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue2));
                 builder.setNegativeButton(getResourceString(R.string.common_text_cancel),
                         new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 dialog.dismiss();
                             }
                         });
                 builder.setPositiveButton(getResourceString(R.string.common_text_ok),
                         new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 dialog.dismiss();
                                 finish();
                             }
                         });
                 builder.create().show();
            }
        });
		
		// Each of these routes to onClick, which switches on the view id; mRL_Client has no case
		// there and falls through to default.
		mRL_Child.setOnClickListener(this);
		mRL_Client.setOnClickListener(this);
		mRL_ClientMobile.setOnClickListener(this);
		mRL_Doctor.setOnClickListener(this);
		mBtn_Next.setOnClickListener(this);
	}

	/**
	 * Prefills the client name and mobile from the current user and puts the cursor after the last
	 * digit of the mobile. The discount request gets the preset doctor's id, or -1 when none came
	 * with the intent, together with 1.
	 */
	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_quick_question_title));
        mTitleBar.showLeftContainer();

        mTv_ClientName.setText(AppService.getInstance().getCurrentUser().username);
        mEdt_ClientMobile.setText(AppService.getInstance().getCurrentUser().mobile);
        mEdt_ClientMobile.setSelection(AppService.getInstance().getCurrentUser().mobile.length());

        getDoctorFurtherConsultation();

        // With a preset doctor the row is disabled, so getDoctorPrice cannot replace it, and the
        // shown price is the doctor's phone_first; the discounted money is filled in by the
        // discount callback.
        if(mDoctorInfo != null){
        	//根据选择医生
            mRL_Doctor.setEnabled(false);
        	mTv_DoctorName.setText(mDoctorInfo.name);
            mTv_DoctorPrice.setText(getResourceString(R.string.common_text_yuan_value, mDoctorInfo.phone_first));
        }else {
        	//非选中医生，查询列表
        	getDoctorPriceList();
        }

        //查询当前孩子
        getChildInfo();

	}
	
    /**
     * Replaces the default back behaviour with a confirm dialog; the screen finishes only when OK
     * is tapped.
     */
    @Override
	public void onBackPressed()	{
        Dialog.Builder builder = new Dialog.Builder(this);
        builder.setMessage(getResourceString(R.string.alert_application_logout));
        builder.setNegativeButtonTextColor(getResources().getColor(R.color.blue2));
        builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue2));
        builder.setNegativeButton(getResourceString(R.string.common_text_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getResourceString(R.string.common_text_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create().show();
	}
    
    /**
     * The child row opens MyChildInfoActivity and the mobile row opens the system contact picker,
     * both for a result; the doctor row opens the price tier dialog, and the next button validates
     * and submits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRL_Child:
            	IntentUtil.newIntentForResult(this, MyChildInfoActivity.class, EXTRA_CODE_CHILD);
                break;
            case R.id.mRL_ClientMobile:
            	// ACTION_PICK on Contacts.CONTENT_URI returns a contact URI in the result data,
            	// which onActivityResult then queries for the name and phone numbers.
            	startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), EXTRA_CODE_CLIENT);
                break;
            case R.id.mRL_Doctor:
            	 getDoctorPrice();
                break;
	        case R.id.mBtn_Next:
	        	 submitOrder();
	             break;
            default:
                break;
        }
    }

	/**
	 * Dispatches on the request code; codes other than the three handled here go to the
	 * superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 switch (requestCode) {
		 case EXTRA_CODE_CHILD:
             // A cancelled picker or missing data leaves the previous child in place. Sex 0 shows
             // the woman icon, and any other value shows the man icon.
             if (data != null && resultCode == RESULT_OK){
            	 Bundle bunde = data.getExtras();
            	 mLng_ChildID = bunde.getLong("RESULT_DATA_ID");
            	 mTv_ChildName.setText(bunde.getString("RESULT_DATA_NAME"));
            	 int sex = bunde.getInt("RESULT_DATA_SEX");
            	 if(sex == 0)	{
            		 mIv_ChildSex.setImageResource(R.drawable.ic_sex_woman);
            	 }else{
            		 mIv_ChildSex.setImageResource(R.drawable.ic_sex_man);
            	 }
            	 mTv_ChildAge.setText(bunde.getString("RESULT_DATA_AGE"));
             }
             break;
		 case EXTRA_CODE_CLIENT:
			 // Reads the display name and _ID of the picked contact, then queries every phone row
			 // whose CONTACT_ID matches that id.
			 if (resultCode == RESULT_OK) {
				 ContentResolver reContentResolverol = getContentResolver();
				 Uri contactData = data.getData();
				 // managedQuery ties the contact cursor to this activity's lifecycle; moveToFirst
				 // expects the picked URI to yield a row.
				 Cursor cursor = managedQuery(contactData, null, null, null, null);
				 cursor.moveToFirst();
				 mStr_ClientName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				 String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				 Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				 ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
				 // Each phone row overwrites the fields, so a contact with several numbers ends up
				 // showing the last one; dashes and spaces are stripped, so 12-34 56 becomes
				 // 123456.
				 while (phone.moveToNext()) {
					 mStr_ClientMobile = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					 mTv_ClientName.setText(mStr_ClientName);
					 mEdt_ClientMobile.setText(mStr_ClientMobile.replace("-", "").replace(" ", ""));
				 }
			 }
			break;
		 // Request code used by payment. On success the order id saved by submitOrder is handed to
		 // DoctorFreeCallingActivity, this screen reports RESULT_OK to its caller, and it closes.
		 case 11019:
		     if(resultCode == RESULT_OK )	{
		    	 HashMap<String, Object> hashMap = new HashMap<String, Object>();
		    	 hashMap.put("ORDER_ID", orderId);
		    	 IntentUtil.newIntent(this, DoctorFreeCallingActivity.class, hashMap);
		    	 setResult(RESULT_OK);
		         finish();
		     }
		    break;
		 default:
		     super.onActivityResult(requestCode, resultCode, data);
		     break;
		 }
	}

	/**
     * 获取医生价格列表
     */
    private void getDoctorPriceList()	{
    	// Only an ok response with data fills the lists. Each entry is the name, a yuan sign, the
    	// price and /10 followed by the minute text, so a tier named A at 30 gives A ¥30/10 plus
    	// the minute word. Entries are appended, never cleared.
    	AppService.getInstance().getDoctorQuickQuestionPriceListAsync(new IAsyncCallback<ApiDataResult<List<DoctorQuickQuestionPriceInfo>>>()	{
			@Override
			public void onComplete(ApiDataResult<List<DoctorQuickQuestionPriceInfo>> result) {
				if(result != null 
						&& result.data != null 
						&& result.resultCode == 0)	{
					mDoctorQuickQuestionPriceInfoDataList = result.data;
					if(mDoctorQuickQuestionPriceInfoDataList != null
							&& mDoctorQuickQuestionPriceInfoDataList.size() > 0)	{
						for(int i = 0; i < mDoctorQuickQuestionPriceInfoDataList.size(); i++)	{
							String data = mDoctorQuickQuestionPriceInfoDataList.get(i).name+" ¥"+mDoctorQuickQuestionPriceInfoDataList.get(i).price+"/10"+getResourceString(R.string.common_text_minute);
							mSelectDialogDataList.add(data);
						}
					}
				}else {
					showToast(getResources().getString(R.string.common_text_load_data_fail, result.resultMsg));
				}
			}

			// A failed request adds nothing, so the selection dialog has no entries to offer.
			@Override
			public void onError(ErrorInfo error) {

			}});
    }

    /**
	 * 获得折扣信息
	 */
    private void getDoctorFurtherConsultation()	{

    	// Fetches the discount percentage for the preset doctor, or for id -1 when none was
    	// passed.
    	AppService.getInstance().getDoctorFurtherConsultationAsync(
                mDoctorInfo == null ? -1 : mDoctorInfo.id,
                1,
                new IAsyncCallback<ApiDataResult<Integer>>()	{
				@Override
				public void onComplete(ApiDataResult<Integer> result) {
					if(result != null 
							&& result.data != null 
							&& result.resultCode == 0)	{

						// A value of 100 means no discount and shows the non-discount label; when
						// a preset doctor is set, the branches below overwrite that label.
						if(result.data == 100){
								mTv_Discount.setText(getResourceString(R.string.activity_quick_question_guiding_patient02_non_discount));
						}

						mInt_Discount = result.data;

                        // Only a preset doctor is priced here; for list tiers the money is
                        // computed when a tier is picked in getDoctorPrice, using the
                        // mInt_Discount stored above.
                        if(mDoctorInfo != null) {
                            // special_doctor 0 applies the discount: phone_first 50 with discount
                            // 80 gives money 50 * 80 * 0.01 = 40.00 and a discount label of 10.00.
                            if (mDoctorInfo.special_doctor == 0)    {
                                //按折扣计算
                                mDbl_DoctorQuickQuestionPrice = mDoctorInfo.phone_first;
                                mDbl_DoctorQuickQuestionMoney = mDoctorInfo.phone_first * mInt_Discount * 0.01;
                                mTv_Discount.setText(getResourceString(R.string.activity_quick_question_guiding_patient02_discount_value,
                                        String.format("%.2f", mDbl_DoctorQuickQuestionPrice - mDbl_DoctorQuickQuestionMoney)));

                                mTv_Money.setText(getResourceString(R.string.common_text_yuan_value, String.format("%.2f", mDbl_DoctorQuickQuestionMoney)));
                            }
                            else{
                                //不打折
                                mDbl_DoctorQuickQuestionPrice = mDoctorInfo.phone_first;
                                // Any non-zero special_doctor charges the full phone_first and
                                // shows a discount of 0.
                                mDbl_DoctorQuickQuestionMoney = mDoctorInfo.phone_first;
                                mTv_Discount.setText(getResourceString(R.string.activity_quick_question_guiding_patient02_discount_value, 0));
                                mTv_Money.setText(getResourceString(R.string.common_text_yuan_value, String.format("%.2f", mDbl_DoctorQuickQuestionMoney)));

                            }
                        }


					}
				}

				@Override
				public void onError(ErrorInfo error) {
                    // Without a preset doctor a failed request changes nothing, and mInt_Discount
                    // stays 100. With one, the full phone_first price is charged, the same as the
                    // no-discount case.
                    if (mDoctorInfo == null) {
                        return;
                    }
                    mDbl_DoctorQuickQuestionPrice = mDoctorInfo.phone_first;
                    mDbl_DoctorQuickQuestionMoney = mDoctorInfo.phone_first;
                    mTv_Discount.setText(getResourceString(R.string.activity_quick_question_guiding_patient02_discount_value, 0));
                    mTv_Money.setText(getResourceString(R.string.common_text_yuan_value, String.format("%.2f", mDbl_DoctorQuickQuestionMoney)));

				}});
    }

    /**
     * 选取医生价格
     */
    private void getDoctorPrice()	{
    	// Shows the strings built by getDoctorPriceList, and the tapped position indexes both that
    	// list and the price info list, which were filled together. The doctor name view gets the
    	// whole display string, which is what submitOrder's doctor check later reads.
    	showDialog(new SelectDialog.SelectDialogListener()	{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTv_DoctorName.setText(mSelectDialogDataList.get(position));
				mDbl_DoctorQuickQuestionPrice = mDoctorQuickQuestionPriceInfoDataList.get(position).price;
                // Uses mInt_Discount as it stands at the tap: price 30 with discount 90 gives
                // money 27.00 and a discount label of 3.00.
                mDbl_DoctorQuickQuestionMoney = mDoctorQuickQuestionPriceInfoDataList.get(position).price * mInt_Discount * 0.01;

                mTv_Discount.setText(getResourceString(R.string.activity_quick_question_guiding_patient02_discount_value,
                        String.format("%.2f", mDbl_DoctorQuickQuestionPrice - mDbl_DoctorQuickQuestionMoney)));
                mTv_Money.setText(getResourceString(R.string.common_text_yuan_value, String.format("%.2f", mDbl_DoctorQuickQuestionMoney)));
			}}, mSelectDialogDataList);
    }

    /**
     * 提交快速提问入口
     */
    private void submitOrder()	{

    	// The checks run in order and stop at the first failure with a toast: mobile present,
    	// mobile valid, doctor chosen, non-zero amount text, non-zero price, and child chosen.
    	if(TextUtils.isEmpty(mEdt_ClientMobile.getText().toString()))	{
    		showToast(getResourceString(R.string.activity_quick_question_guiding_patient02_client_hint));
    		return;
    	}

    	if(!TextUtil.isMobile(mEdt_ClientMobile.getText().toString()))	{
    		showToast(getResourceString(R.string.activity_register_toast_input_right_mobile));
    		return;
    	}

        // A doctor name view that still holds its hint text counts as no doctor chosen.
        if(TextUtils.isEmpty(mTv_DoctorName.getText().toString())
                || mTv_DoctorName.getText().toString().equals(getResourceString(R.string.activity_quick_question_guiding_patient02_doctor_hint)))	{
            showToast(getResourceString(R.string.activity_quick_question_guiding_patient02_doctor_hint));
            return;
        }

        // The money text is compared with the yuan string formatted for 0, so an amount still at
        // zero is refused with the doctor hint.
        if(TextUtils.isEmpty(mTv_Money.getText().toString())
                || mTv_Money.getText().toString().equals(getResourceString(R.string.common_text_yuan_value, 0)))	{
            showToast(getResourceString(R.string.activity_quick_question_guiding_patient02_doctor_hint));
            return;
        }

        if(mDbl_DoctorQuickQuestionPrice == 0)	{
            showToast(getResourceString(R.string.activity_quick_question_guiding_patient02_doctor_hint));
    		return;
    	}
    	// A child name that still shows the picker prompt text means no child profile was found or
    	// chosen, so the order is refused with a prompt to add one.
    	if(!TextUtils.isEmpty(mTv_ChildName.getText()) && mTv_ChildName.getText().equals("请选择宝宝信息") ) {
    		showToast("请添加宝宝档案");
    		return;
    	}

        // Cleared for this attempt. The loading dialog's back action sets it and cancels the
        // running upload, so the order request is skipped when the upload returns.
        mBol_IsCancelCommit = false;
        showLoading(this, getString(R.string.common_text_upload_attach),
                new Loading.OnReturnListenter() {
                    @Override
                    public void back() {
                        mBol_IsCancelCommit = true;
                        mMultiFileUpLoadAsync.cancelUpload();
                        Log.d(TAG, "1.取消 createTopicAsync!");
                    }
                });

        //上传附件
        final ArrayList<MediaModelAsyncData> mAsyncDataList = new ArrayList<MediaModelAsyncData>();

        // Copies each selected image and then the selected video, if any, into upload records
        // marked as not yet uploaded; the video is always the last record.
        for (int i = 0; i < MediaStoreConstants.SelectedImageList.size(); i++) {
            MediaModelAsyncData asyncData = new MediaModelAsyncData();
            MediaModel mediaModel = new MediaModel();
            mediaModel = MediaStoreConstants.SelectedImageList.get(i);
            asyncData.fileLength = mediaModel.fileLength;
            asyncData.fileName = mediaModel.fileName;
            asyncData.fileSize = mediaModel.fileSize;
            asyncData.url = mediaModel.url;
            asyncData.isUpLoadSuccessfully = false;
            mAsyncDataList.add(asyncData);
        }
        if (MediaStoreConstants.SelectedVideoItem != null) {
            MediaModelAsyncData asyncData = new MediaModelAsyncData();
            asyncData.fileLength = MediaStoreConstants.SelectedVideoItem.fileLength;
            asyncData.fileName = MediaStoreConstants.SelectedVideoItem.fileName;
            asyncData.fileSize = MediaStoreConstants.SelectedVideoItem.fileSize;
            asyncData.url = MediaStoreConstants.SelectedVideoItem.url;
            asyncData.isVideo = true;
            asyncData.isUpLoadSuccessfully = false;
            mAsyncDataList.add(asyncData);
        }

        // Trims from the end down to MAX_MEDIA_LIMIT, so a video added last is the first entry
        // dropped; with a limit of 3, three images plus a video lose the video at index 3.
        if (mAsyncDataList != null && mAsyncDataList.size() > MediaStoreConstants.MAX_MEDIA_LIMIT) {
            for (int i = mAsyncDataList.size() - 1; i >= MediaStoreConstants.MAX_MEDIA_LIMIT; i--) {
                mAsyncDataList.remove(i);
            }
        }

        // When the upload completes, its results are matched against the record list, and the
        // order is created only when every record came back successful with data.
        mMultiFileUpLoadAsync.multiFileUpLoadAsync(
                this,
                mAsyncDataList,
                new IAsyncComplete<MultiFileUpLoadAsyncResult>() {
                    @Override
                    public void onComplete(final MultiFileUpLoadAsyncResult result) {
                        ArrayList<UploadAttachResult> uploadAttachResultList = new ArrayList<UploadAttachResult>();
                        if (result != null && result.dataList != null && result.dataList.size() > 0) {
                            for (int i = 0; i < result.dataList.size(); i++) {
                                if (result.dataList.get(i).upLoadResult != null
                                        && result.dataList.get(i).upLoadResult.data != null
                                        && result.dataList.get(i).isUpLoadSuccessfully == true) {
                                    uploadAttachResultList.add(result.dataList.get(i).upLoadResult.data);
                                }
                            }
                        }

                        // If any record failed, the counts differ (for example 3 records with 2
                        // successes), and the submit stops with a failure toast and closes the
                        // loading. With no attachments both counts are 0, and the order goes
                        // ahead.
                        if (mAsyncDataList.size() != uploadAttachResultList.size()) {
                            QuickQuestionCreateOrderActivity.this.showToast(getString(R.string.common_text_upload_attach_fail));
                            Log.e(TAG, getString(R.string.common_text_upload_attach_fail) + ":附件数量:" + mAsyncDataList.size() + ",成功上传数量:" + uploadAttachResultList.size());
                            stopLoading();
                            return;
                        }

                        final List<UploadAttachResult> fileUrlList = uploadAttachResultList;
                        // 上传操作
                        if (fileUrlList != null) {
                            // A cancel from the loading dialog or from an exception listener ends
                            // the submit here, before any order request is sent.
                            if (mBol_IsCancelCommit) {
                                Log.d(TAG, "2.取消执行createTopicAsync!");
                                return;
                            }
                            Log.d(TAG, "3.正常执行createTopicAsync!");
                            // -1 stands for no preset doctor, matching the id sent to the discount
                            // request.
                            long lngDoctor_ID = -1;
                            if(mDoctorInfo != null){
                                lngDoctor_ID = mDoctorInfo.id;
                            }

                            // The -1 path joins each non-empty label text with a trailing comma in
                            // a fixed order, so fever A and cough B give A,B,. The other path
                            // sends the label and symptom strings from the intent instead of the
                            // guiding data.
                            if(mInt_Extra_Type == -1)   {
                                //指导病人
                                StringBuilder sbLabelBuilder = new StringBuilder();
                                if(!TextUtils.isEmpty(mGuidingPatientData.LabelFeverText)) {
                                    sbLabelBuilder.append(mGuidingPatientData.LabelFeverText + ",");
                                }

                                if(!TextUtils.isEmpty(mGuidingPatientData.LabelCoughText))  {
                                    sbLabelBuilder.append(mGuidingPatientData.LabelCoughText + ",");
                                }

                                if(!TextUtils.isEmpty(mGuidingPatientData.LabelVomitText))  {
                                    sbLabelBuilder.append(mGuidingPatientData.LabelVomitText + ",");
                                }

                                if(!TextUtils.isEmpty(mGuidingPatientData.LabelDermatitisText)) {
                                    sbLabelBuilder.append(mGuidingPatientData.LabelDermatitisText + ",");
                                }

                                if(!TextUtils.isEmpty(mGuidingPatientData.LabelDiarrheaText))   {
                                    sbLabelBuilder.append(mGuidingPatientData.LabelDiarrheaText + ",");
                                }

                                if(!TextUtils.isEmpty(mGuidingPatientData.LabelOtherText))  {
                                    sbLabelBuilder.append(mGuidingPatientData.LabelOtherText + ",");
                                }

                                // Both order requests pass the same doctor, child, mobile, price,
                                // money and uploaded file list; only this one adds the guiding
                                // data and the joined labels.
                                AppService.getInstance().quickQuestionGuidingPatientAsync(
                                        lngDoctor_ID,
                                        mLng_ChildID,
                                        mEdt_ClientMobile.getText().toString(),
                                        mDbl_DoctorQuickQuestionPrice,
                                        mDbl_DoctorQuickQuestionMoney,
                                        mGuidingPatientData,
                                        sbLabelBuilder.toString(),
                                        fileUrlList,
                                        new IAsyncCallback<ApiDataResult<Long>>() {
                                            @Override
                                            public void onComplete(ApiDataResult<Long> result) {
                                                // On success the shared media selection is reset so
                                                // the next question starts empty, and the returned
                                                // id is kept in orderId for the payment result
                                                // before PaymentActivity opens.
                                                stopLoading();
                                                if (result != null) {
                                                    if (result.resultCode == 0) {
                                                        MediaStoreConstants.resetMediaConstntsSelectItemAndList();
                                                        showToast(getString(R.string.common_text_commit_successfully));
                                                        long lngOrder_ID = result.data;
                                                        orderId = lngOrder_ID;
                                                        payment(lngOrder_ID);
                                                    } else {
                                                        showToast(getString(R.string.common_text_commit_fail, result.resultMsg));
                                                    }
                                                } else {
                                                    showToast(getString(R.string.common_text_commit_fail));
                                                }
                                            }

                                            // A transport error only closes the loading; the media
                                            // selection is kept, so the same attachments are still
                                            // selected for another submit.
                                            @Override
                                            public void onError(ErrorInfo error) {
                                                stopLoading();
                                            }
                                        }
                                );
                            }
                            else    {
                                //快速提问
                                AppService.getInstance().quickQuestionAsync(
                                        lngDoctor_ID,
                                        mLng_ChildID,
                                        mEdt_ClientMobile.getText().toString(),
                                        mDbl_DoctorQuickQuestionPrice,
                                        mDbl_DoctorQuickQuestionMoney,
                                        mStr_Extra_Label,
                                        mStr_Extra_Symptom,
                                        fileUrlList,
                                        new IAsyncCallback<ApiDataResult<Long>>() {
                                            @Override
                                            public void onComplete(ApiDataResult<Long> result) {
                                                // Handles the result the same way as the guiding
                                                // path: it resets the media, keeps orderId and opens
                                                // payment on success, and shows only a toast on
                                                // failure.
                                                stopLoading();
                                                if (result != null) {
                                                    if (result.resultCode == 0) {
                                                        MediaStoreConstants.resetMediaConstntsSelectItemAndList();
                                                        showToast(getString(R.string.common_text_commit_successfully));
                                                        long lngOrder_ID = result.data;
                                                        orderId = lngOrder_ID;
                                                        payment(lngOrder_ID);
                                                    } else {
                                                        showToast(getString(R.string.common_text_commit_fail, result.resultMsg));
                                                    }
                                                } else {
                                                    showToast(getString(R.string.common_text_commit_fail));
                                                }
                                            }

                                            @Override
                                            public void onError(ErrorInfo error) {
                                                stopLoading();
                                            }
                                        }
                                );
                            }
                        }
                    }
                }, new MultiFileUploadHelper.ExceptionListener() {
                    // Each upload exception sets the cancel flag, so a completion callback that
                    // still arrives does not create an order.
                    @Override
                    public void lowMemoryException() {
                        mBol_IsCancelCommit = true;
                    }

                    @Override
                    public void iOException() {
                        mBol_IsCancelCommit = true;
                    }

                    @Override
                    public void fileNotFoundException() {
                        mBol_IsCancelCommit = true;
                    }
                });
    }

    /**
     * Id of the last order created here; it is read when PaymentActivity returns with request code
     * 11019.
     */
    private long orderId;
	/**
	 * 跳转支付界面
	 */
    private void payment(long order_id)	{

    	// Opens PaymentActivity for a result under request code 11019, passing the order id, order
    	// type 1 and the discounted money.
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("EXTRA_DATA_ORDER_ID", order_id);
    	map.put("EXTRA_DATA_ORDER_TYPE", 1);
    	map.put("EXTRA_DATA_PAYMENT_MONEY", mDbl_DoctorQuickQuestionMoney);
		IntentUtil.newIntentForResult(this, PaymentActivity.class, map, 11019);
    }

    /**
     * 获取宝宝信息列表
     */
    public void getChildInfo() {
        // Shows the child whose child_default is above 0, with its id, name, sex icon and age. If
        // several are marked, the last one in the list wins, because the loop does not stop at the
        // first.
        AppService.getInstance().getChildInfoInfoAsync(
                new AsyncCallbackWrapper<ApiDataResult<List<ChildInfo>>>() {
                    @Override
                    public void onComplete(ApiDataResult<List<ChildInfo>> result) {
                        if (result != null
                                && result.data != null
                                && result.resultCode == 0) {
                            List<ChildInfo> list = new ArrayList<ChildInfo>();
                            list = result.data;
                            if (list != null && list.size() > 0) {
                                for(int i = 0; i < list.size(); i++){
                                    if(list.get(i).child_default > 0){
                                        //默认孩子信息
                                        mLng_ChildID = list.get(i).child_id;
                                        mTv_ChildName.setText(list.get(i).child_name);
                                        int sex = list.get(i).child_sex;
                                        if (sex == 0) {
                                            mIv_ChildSex.setImageResource(R.drawable.ic_sex_woman);
                                        } else {
                                            mIv_ChildSex.setImageResource(R.drawable.ic_sex_man);
                                        }
                                        mTv_ChildAge.setText(list.get(i).child_age);
                                    }
                                }
                            }
                            // The wrapper's onComplete is reached only on the success path; failed
                            // or empty responses leave the child fields as they were.
                            super.onComplete(result);
                        }
                    }

                    @Override
                    public void onError(IAsyncCallback.ErrorInfo error) {
                        super.onError(error);
                    }
                }
        );
    }
}
