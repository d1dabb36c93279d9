/*
 * Collects a child, contact and doctor, creates an online consultation order and routes it to
 * payment. At creation the screen pre-fills the current user, the default child and the doctor's
 * price. A separately fetched discount then fills in the payable amount. Submitting uploads the
 * globally selected images and video, then creates the order with the upload results. A priced
 * order goes to PaymentActivity, whose result is handled in onActivityResult. A free order is paid
 * for zero here, and both paths open ChatActivity and finish.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.AsyncCallbackWrapper;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.IAsyncComplete;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.MultiFileUpLoadAsyncResult;
import com.android.commonviewlib.UploadAttachResult;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;
import com.android.commonviewlib.model.media.MediaModelAsyncData;
import com.android.componentslib.view.Dialog;
import com.android.componentslib.view.Loading;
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

public class OnlineConsultationCreateOrderActivity extends ActivityBase implements IActivityBase,View.OnClickListener {

	private String TAG = getClass().getSimpleName().toString();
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
	 * Stays -1 until getChildInfo finds a default child or the child picker returns one; it is
	 * sent as the child of the new order.
	 */
	private long mLng_ChildID = -1;
	private String mStr_ClientName;
	private String mStr_ClientMobile;
	
	/**
	 * Request code for MyChildInfoActivity; onActivityResult reads the chosen child's id, name,
	 * sex and age from its extras.
	 */
	public static final int EXTRA_CODE_CHILD = 101;
	/**
	 * Request code for the system contact picker; onActivityResult turns the picked contact into a
	 * name and phone number.
	 */
	public static final int EXTRA_CODE_CLIENT = 102;
	public static final int EXTRA_CODE_DOCTOR = 103;
	
	private QuickQuestionGuidingPatientData mGuidingPatientData;
	private DoctorInfo mDoctorInfo;
	
	/**
	 * The price is multiplied by mInt_Discount * 0.01. For example, 80 on a price of 200 gives a
	 * payable 160 and a shown saving of 40. It stays 100, which means no reduction, until
	 * getDoctorFurtherConsultation succeeds.
	 */
	private int mInt_Discount = 100;//0-100的正整数，表示打多少折，80表示八折
	
	/**
	 * Defaults to -1 when absent. In submitOrder, -1 selects the guided path that builds labels
	 * from EXTRA_DATA_GRIDING_PATIENT_DATA; any other value sends the label and symptom strings as
	 * given.
	 */
	public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
	public static final String EXTRA_DATA_LABEL_DATA = "EXTRA_DATA_LABEL_DATA";
	public static final String EXTRA_DATA_SYMPTOM_DATA = "EXTRA_DATA_SYMPTOM_DATA";
	
	private String mStr_DoctorInfo;
	private int mInt_Extra_Type;
	private int mInt_OrderType;
	private int mInt_Free_Service;
	private long mLng_Extra_Data_ID;
	private String mStr_Extra_Label;
	private String mStr_Extra_Symptom;
	
	/**
	 * Set from the server's order id once creation succeeds, before payment or
	 * paymentFreeConsultationOrder runs; both of those and onActivityResult read it from here.
	 */
	private long orderId;
	
	private List<String> mSelectDialogDataList = new ArrayList<String>();
	
	private double mDbl_DoctorQuickQuestionPrice;
	private double mDbl_DoctorQuickQuestionMoney;
	public static final String EXTRA_DATA_GRIDING_PATIENT_DATA = "EXTRA_DATA_GRIDING_PATIENT_DATA";
	public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";

	private List<DoctorQuickQuestionPriceInfo> mDoctorQuickQuestionPriceInfoDataList;
	
	/**
	 * Set by the loading dialog's back action and by every upload exception callback. After the
	 * upload finishes, a true value stops the order from being created.
	 */
	private boolean mBol_IsCancelCommit = false;
	
	private MultiFileUploadHelper mMultiFileUpLoadAsync = new MultiFileUploadHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_consultation_create_order);
		// All extras are read before bindView and initView, because initView branches on
		// mDoctorInfo.
		mInt_Extra_Type = getIntent().getIntExtra(EXTRA_DATA_TYPE, -1);
		mStr_Extra_Label = getIntent().getStringExtra(EXTRA_DATA_LABEL_DATA);
		mStr_Extra_Symptom = getIntent().getStringExtra(EXTRA_DATA_SYMPTOM_DATA);
		mGuidingPatientData = (QuickQuestionGuidingPatientData) getIntent().getSerializableExtra(EXTRA_DATA_GRIDING_PATIENT_DATA);
		mDoctorInfo = (DoctorInfo) getIntent().getSerializableExtra(EXTRA_DATA_DOCTOR);
		bindView();
		setListener();
		initView( );
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) this.findViewById(R.id.mTitleBar);
		mRL_Child=(RelativeLayout)this.findViewById(R.id.mRL_Child);
		mTv_ChildName=(TextView)this.findViewById(R.id.mTv_ChildName);
		mIv_ChildSex=(ImageView)this.findViewById(R.id.mIv_ChildSex);
		mTv_ChildAge=(TextView)this.findViewById(R.id.mTv_ChildAge);
		
		mRL_Client=(RelativeLayout)this.findViewById(R.id.mRL_Client);
		mTv_ClientName=(TextView)this.findViewById(R.id.mTv_ClientName);
		mRL_ClientMobile=(RelativeLayout)this.findViewById(R.id.mRL_ClientMobile);
		mEdt_ClientMobile=(EditText)this.findViewById(R.id.mEdt_ClientMobile);
		
		mRL_Doctor=(RelativeLayout)this.findViewById(R.id.mRL_Doctor);
		mTv_DoctorName=(TextView)this.findViewById(R.id.mTv_DoctorName);
		mTv_DoctorPrice=(TextView)this.findViewById(R.id.mTv_DoctorPrice);
		mTv_Discount=(TextView)this.findViewById(R.id.mTv_Discount);
		mTv_Money=(TextView)this.findViewById(R.id.mTv_Money);

		mBtn_Next=(Button)this.findViewById(R.id.mBtn_Next);
	}

	@Override
	public void setListener() {
		// The title bar's back button and onBackPressed show the same confirmation. Only the
		// positive button finishes the activity; the negative one just closes the dialog.
		mTitleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog.Builder builder = new Dialog.Builder(OnlineConsultationCreateOrderActivity.this);
				builder.setMessage(getResourceString(R.string.alert_application_logout));
				builder.setNegativeButtonTextColor(getResources().getColor(R.color.blue2));
				builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue2));
				builder.setNegativeButton(getResourceString(com.android.chatlib.R.string.common_text_cancel), 
						new android.content.DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(final DialogInterface dialog, final int which) {
					                dialog.dismiss();
					        }
				        }
				);
				builder.setPositiveButton(getResourceString(com.android.chatlib.R.string.common_text_ok),
						new android.content.DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(final DialogInterface dialog, final int which) {
					                dialog.dismiss();
					                finish();
					        }
				        }
				);
				builder.create().show();
			}
		});
		// mRL_Client and mRL_Doctor are registered too, but onClick has no case for their ids, so
		// their clicks do nothing.
		mRL_Child.setOnClickListener(this);
		mRL_Client.setOnClickListener(this);
		mRL_ClientMobile.setOnClickListener(this);
		mRL_Doctor.setOnClickListener(this);
		mBtn_Next.setOnClickListener(this);
	}

	@Override
	public void initView() {
		mTitleBar.showLeftContainer();

		// A null doctor means a free consultation. That choice sets the title here and, below, the
		// price row and the hidden discount and money rows.
		if(mDoctorInfo==null){
			mTitleBar.setTitleText(getResourceString(R.string.activity_my_free_consultation_title));
		}else{
			mTitleBar.setTitleText(getResourceString(R.string.activity_online_consultation_title));
		}
		
		// Pre-fills the current user's name. The mobile number is filled only when non-empty, with
		// the cursor placed after its last digit.
		mTv_ClientName.setText(AppService.getInstance().getCurrentUser().username);
		if(!TextUtils.isEmpty(AppService.getInstance().getCurrentUser().mobile)){
			mEdt_ClientMobile.setText(AppService.getInstance().getCurrentUser().mobile);
			mEdt_ClientMobile.setSelection(AppService.getInstance().getCurrentUser().mobile.length());
		}
		

		// Asynchronous. With a doctor, mTv_Money stays empty until this returns, and submitOrder
		// refuses to submit while that text is empty.
		getDoctorFurtherConsultation();
		
		if(mDoctorInfo!=null){
			// The doctor row is locked because the doctor came in with the intent; its price shows
			// the doctor's first image-and-text fee.
			mRL_Doctor.setEnabled(false);
			mTv_DoctorName.setText(mDoctorInfo.name);
			mTv_DoctorPrice.setText(getResourceString(
					R.string.common_text_yuan_value, (mDoctorInfo.image_and_text_first)));
			findViewById(R.id.mLL_Discount).setVisibility(View.VISIBLE);
			findViewById(R.id.mRL_Money).setVisibility(View.VISIBLE);
		}else{
			mTv_DoctorName.setText(getResourceString(R.string.common_text_free_fee));
			mTv_DoctorPrice.setText(getResourceString(R.string.common_text_yuan_value, "0.0"));
			findViewById(R.id.mLL_Discount).setVisibility(View.GONE);
			findViewById(R.id.mRL_Money).setVisibility(View.GONE);
		}
		// Runs after the default UI is set, so a default child from the server replaces the empty
		// child row when the call returns.
		getChildInfo();
	}

	@Override
	public void onBackPressed() {
		Dialog.Builder builder = new Dialog.Builder(OnlineConsultationCreateOrderActivity.this);
		builder.setMessage(getResourceString(R.string.alert_application_logout));
		builder.setNegativeButtonTextColor(getResources().getColor(R.color.blue2));
		builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue2));
		builder.setNegativeButton(getResourceString(com.android.chatlib.R.string.common_text_cancel), 
				new android.content.DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(final DialogInterface dialog, final int which) {
			                dialog.dismiss();
			        }
		        }
		);
		builder.setPositiveButton(getResourceString(com.android.chatlib.R.string.common_text_ok),
				new android.content.DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(final DialogInterface dialog, final int which) {
			                dialog.dismiss();
			                finish();
			        }
		        }
		);
		builder.create().show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mRL_Child:
			IntentUtil.newIntentForResult(OnlineConsultationCreateOrderActivity.this,MyChildInfoActivity.class,EXTRA_CODE_CHILD);
			break;
		case R.id.mRL_ClientMobile:
			// Opens the system contacts list; the chosen contact's URI comes back under
			// EXTRA_CODE_CLIENT.
			Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent,EXTRA_CODE_CLIENT);
			break;
		case R.id.mBtn_Next:
			submitOrder();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case EXTRA_CODE_CHILD:
			// The data null check guards the extras read; a cancelled picker leaves the previous
			// child selection unchanged.
			if(data!=null&&resultCode==RESULT_OK){
				Bundle bundle =data.getExtras();
				mLng_ChildID=bundle.getLong("RESULT_DATA_ID");
				mTv_ChildName.setText(bundle.getString("RESULT_DATA_NAME"));
				int int_Sex=bundle.getInt("RESULT_DATA_SEX");
				// Sex 0 shows the woman icon and any other value shows the man icon, the same
				// mapping getChildInfo uses.
				if(int_Sex==0){
					mIv_ChildSex.setImageResource(R.drawable.ic_sex_woman);
				}else{
					mIv_ChildSex.setImageResource(R.drawable.ic_sex_man);
				}
				mTv_ChildAge.setText(bundle.getString("RESULT_DATA_AGE"));
			}
			break;
		case EXTRA_CODE_CLIENT:
			if(resultCode == RESULT_OK){
				ContentResolver reContentResolverol = getContentResolver();
				Uri contactData = data.getData();
				// The picked contact's row gives its display name and _id. The _id is then used to
				// look up that contact's numbers in the phone data table.
				Cursor cursor=managedQuery(contactData,null,null,null,null);
				cursor.moveToFirst();
				mStr_ClientName = cursor.getString(cursor.getColumnIndex("display_name"));  
				//得到联系人ID  
				String contactId = cursor.getString(cursor.getColumnIndex("_id"));  
				//得到联系人电话号码的URI  
				Uri phoneDataUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;  
				//调用的Content Provider的查询  
				Cursor phones =  reContentResolverol.query(phoneDataUri, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);  
				// With several numbers, each pass overwrites the field, so the last number the
				// cursor returns is kept. Dashes and spaces are removed, so "12-34 56" becomes
				// "123456".
				while(phones.moveToNext()){  
					mStr_ClientMobile = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					mTv_ClientName.setText(mStr_ClientName);
					mEdt_ClientMobile.setText(mStr_ClientMobile.replace("-", "").replace(" ", ""));
				} 
			}
			break;
			// 11019 is the request code that payment() uses for PaymentActivity. On success, a
			// returned orderId other than -1 opens the chat for that order; either way this screen
			// finishes with RESULT_OK.
			case 11019:
				if(resultCode == RESULT_OK){
					long orderId = data.getLongExtra("orderId", -1);
					if(orderId != -1){
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("ORDER_ID", orderId);
						IntentUtil.newIntent(OnlineConsultationCreateOrderActivity.this,ChatActivity.class, hashMap);
					}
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
	 * 获取咨询价格配置
	 */
	private void getDoctorFurtherConsultation(){
		// The callback changes the UI only when resultCode is 0 and data is non-null; errors are
		// ignored, leaving the discount at 100.
		AppService.getInstance().getDoctorFurtherConsultationAsync(-1, 2, new IAsyncCallback<ApiDataResult<Integer>>() {
			
			@Override
			public void onComplete(ApiDataResult<Integer> result) {
				
				if(result!=null&&result.data!=null&&result.resultCode==0){
					// A value of exactly 100 shows the no-discount text. When a doctor is present,
					// the discount-value text set below overwrites it.
					if(result.data == 100){
					  mTv_Discount.setText(getResourceString(R.string.activity_quick_question_guiding_patient02_non_discount));
					}
					mInt_Discount = result.data;
					
					if(mDoctorInfo!=null){
					   mDbl_DoctorQuickQuestionPrice = mDoctorInfo.image_and_text_first;
					   // Payable amount = first fee × discount × 0.01. The saving shown is the fee
					   // minus this amount, e.g. fee 50 at 90 gives 45 payable and 5 saved.
					   mDbl_DoctorQuickQuestionMoney = mDoctorInfo.image_and_text_first*mInt_Discount*(0.01);
					   mTv_Money.setText(getResourceString(R.string.common_text_yuan_value, mDbl_DoctorQuickQuestionMoney));
					   mTv_Discount.setText(getResourceString(
							   R.string.activity_quick_question_guiding_patient02_discount_value, 
							   (mDbl_DoctorQuickQuestionPrice-mDbl_DoctorQuickQuestionMoney)));
					}
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				
			}
		});
	}
	
	/**
	 * 提交初诊订单
	 */
	private void submitOrder(){
		// Compares the child name with the literal prompt text, so a row still showing the prompt
		// or blank text counts as no child chosen.
		if(!TextUtils.isEmpty(mTv_ChildName.getText())&&!mTv_ChildName.getText().equals("请选择宝宝信息")&&mTv_ChildName.getText().toString().trim().length() > 0){
			
		}else{
			showToast("请添加宝宝档案");
			return;
		}
		
		if(TextUtils.isEmpty(mTv_DoctorName.getText().toString())||mTv_DoctorName.getText().
				toString().equals(getResourceString(R.string.activity_quick_question_guiding_patient02_doctor_hint))){
			showToast(getResourceString(R.string.activity_quick_question_guiding_patient02_doctor_hint));
			return;
		}
		
		// Free orders pass. Priced orders need a money text that is non-empty and differs from the
		// formatted zero amount, so submission waits for the discount fetch.
		if(mDoctorInfo==null||(!(TextUtils.isEmpty(mTv_Money.getText().toString()))&&!(mTv_Money.getText().toString().equals(getResourceString(
				R.string.common_text_yuan_value, 0))))){	
		}else{
			showToast(getResourceString(R.string.activity_quick_question_guiding_patient02_doctor_hint));
			return;
		}
		mBol_IsCancelCommit = false;
		// Pressing back on the loading dialog flags cancellation and aborts the upload; the order
		// step checks that flag before creating anything.
		showLoading(OnlineConsultationCreateOrderActivity.this, getString(R.string.common_text_upload_attach),new Loading.OnReturnListenter() {
			
			@Override
			public void back() {
				mBol_IsCancelCommit = true;
				mMultiFileUpLoadAsync.cancelUpload();
				Log.d(TAG,"1.取消 createTopicAsync!");
			}
		});
		ArrayList<MediaModelAsyncData> mAsyncDataList = new ArrayList<MediaModelAsyncData>();
		// Copies the globally selected images, then the optional video, into upload descriptors
		// marked not yet uploaded.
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

		// Drops entries from the end until MAX_MEDIA_LIMIT remain, so the video, added last, is
		// the first to be removed.
		if (mAsyncDataList != null && mAsyncDataList.size() > MediaStoreConstants.MAX_MEDIA_LIMIT) {
			for (int i = mAsyncDataList.size() - 1; i >= MediaStoreConstants.MAX_MEDIA_LIMIT; i--) {
				mAsyncDataList.remove(i);
			}
		}
		mMultiFileUpLoadAsync.multiFileUpLoadAsync(OnlineConsultationCreateOrderActivity.this, 
			mAsyncDataList, new IAsyncComplete<MultiFileUpLoadAsyncResult>() {

			@Override
			public void onComplete(MultiFileUpLoadAsyncResult result) {
				// Only entries that report success and carry upload data are kept, in upload
				// order.
				ArrayList<UploadAttachResult> uploadAttachResultList = new ArrayList<UploadAttachResult>();
				if (result != null 
						&& result.dataList != null 
						&& result.dataList.size() > 0) {
					for (int i = 0; i < result.dataList.size(); i++) {

						if (result.dataList.get(i).upLoadResult != null
								&& result.dataList.get(i).upLoadResult.data != null
								&& result.dataList.get(i).isUpLoadSuccessfully) {
							uploadAttachResultList.add(result.dataList.get(i).upLoadResult.data);
						}
					}
				}
				
				// Any shortfall against the number of files sent aborts the whole submission. An
				// empty selection yields 0 = 0 and goes on to create the order with no
				// attachments.
				if (mAsyncDataList.size() != uploadAttachResultList.size()) {
					showToast(getString(R.string.common_text_upload_attach_fail));
					Log.e(TAG,getString(R.string.common_text_upload_attach_fail)+":附件数量:"+mAsyncDataList.size()+",成功上传数量:"+uploadAttachResultList.size());
					stopLoading();
				} else if(uploadAttachResultList != null){
					// Checked only after the upload completes. A cancel or exception during the
					// upload skips order creation here, even when every file succeeded.
					if(mBol_IsCancelCommit){
						Log.d(TAG,"2.取消执行createTopicAsync!");
						stopLoading();
					}else{
						Log.d(TAG,"3.正常执行createTopicAsync!");
						// Without a doctor the order is sent with doctor id -1.
						long lngDoctor_ID = -1;
						if(mDoctorInfo!=null){
							lngDoctor_ID = mDoctorInfo.id;
						}
						if(mInt_Extra_Type == -1){
							// Each chosen symptom flag (value 1) adds its text and a trailing
							// comma, so fever and cough give "feverText,coughText,".
							// mGuidingPatientData must be non-null on this path.
							StringBuilder sbLabelBuilder = new StringBuilder();
							if(mGuidingPatientData.LabelFever == 1){
								sbLabelBuilder.append(mGuidingPatientData.LabelFeverText+",");
							}
							if(mGuidingPatientData.LabelCough == 1){
								sbLabelBuilder.append(mGuidingPatientData.LabelCoughText+",");
							}
							if(mGuidingPatientData.LabelVomit == 1){
								sbLabelBuilder.append(mGuidingPatientData.LabelVomitText+",");
							}
							if(mGuidingPatientData.LabelDermatitis == 1){
								sbLabelBuilder.append(mGuidingPatientData.LabelDermatitisText+",");
							}
							if(mGuidingPatientData.LabelDiarrhea == 1){
								sbLabelBuilder.append(mGuidingPatientData.LabelDiarrheaText+",");
							}
							if(mGuidingPatientData.LabelOther == 1){
								sbLabelBuilder.append(mGuidingPatientData.LabelOtherText+",");
							}
							AppService.getInstance().onlineConsultationGuidingPatientAsync
							(lngDoctor_ID,mLng_ChildID,mDbl_DoctorQuickQuestionPrice,
									mDbl_DoctorQuickQuestionMoney,mGuidingPatientData,
									mInt_Free_Service,sbLabelBuilder.toString(),uploadAttachResultList, 
									new IAsyncCallback<ApiDataResult<Long>>() {
								@Override
								public void onError(ErrorInfo error) {
									stopLoading();
								}
								
								@Override
								public void onComplete(ApiDataResult<Long> result) {
									stopLoading();
									if(result!=null){
										if(result.resultCode==0){
											// Clears the global media selection only after the
											// server accepts the order, so a failed attempt keeps
											// the picked files for a retry.
											MediaStoreConstants.resetMediaConstntsSelectItemAndList();
											showToast(getString(R.string.common_text_commit_successfully));
											long lngOrder_ID=result.data;
											
											// On the guided path a doctor order whose discounted
											// money is 0 also goes through the free payment call;
											// the label path below checks only for a doctor.
											if(mDoctorInfo!=null && mDbl_DoctorQuickQuestionMoney != 0){
												orderId = lngOrder_ID;
												payment(lngOrder_ID);
											}else{
												orderId = lngOrder_ID;
												paymentFreeConsultationOrder(lngOrder_ID);
											}
											
										}else{
											showToast(getString(R.string.common_text_commit_fail, result.resultMsg));
										}
									}else{
										showToast(getString(R.string.common_text_commit_fail));
									}
								}
							});
						}else{
							AppService.getInstance().onlineConsultationAsync(
									lngDoctor_ID,mLng_ChildID,mDbl_DoctorQuickQuestionPrice,
									mDbl_DoctorQuickQuestionMoney,mInt_Free_Service,
									mStr_Extra_Label,mStr_Extra_Symptom, 
									uploadAttachResultList, new IAsyncCallback<ApiDataResult<Long>>() {
								@Override
								public void onError(ErrorInfo error) {
									stopLoading();
								}
								
								@Override
								public void onComplete(ApiDataResult<Long> result) {
									stopLoading();
									if(result!=null){
										if(result.resultCode==0){
											MediaStoreConstants.resetMediaConstntsSelectItemAndList();
											showToast(getString(R.string.common_text_commit_successfully));
											long lngOrder_ID=result.data;
											
											if(mDoctorInfo!=null ){
												orderId = lngOrder_ID;
												payment(lngOrder_ID);
											}else{
												orderId = lngOrder_ID;
												paymentFreeConsultationOrder(lngOrder_ID);
											}
											
										}else{
											showToast(getString(R.string.common_text_commit_fail, result.resultMsg));
										}
									}else{
										showToast(getString(R.string.common_text_commit_fail));
									}
								}
							});
						}
					}
				}
			}
			
		}, new MultiFileUploadHelper.ExceptionListener() {
			@Override
			public void lowMemoryException() {
				// Each upload exception only sets the cancel flag; the completion callback then
				// decides whether to create the order.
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
	 * 支付接口
	 * @param order_id
	 */
	private void payment(long order_id){
		
		// Order type 2 and the discounted amount are always sent. The doctor branch adds the
		// doctor's id and name and reads the order id from orderId, which callers set to order_id
		// just before.
		HashMap<String, Object> map = new HashMap<String, Object>();
		if(mDoctorInfo == null){
			map.put("EXTRA_DATA_ORDER_ID", order_id);
			map.put("EXTRA_DATA_ORDER_TYPE", 2);
			map.put("EXTRA_DATA_PAYMENT_MONEY", mDbl_DoctorQuickQuestionMoney);
			IntentUtil.newIntentForResult(this,PaymentActivity.class, map,11019);
		}else{
			map.put("EXTRA_DATA_ORDER_ID", orderId);
			map.put("EXTRA_DATA_ORDER_TYPE", 2);
			map.put("EXTRA_DATA_PAYMENT_MONEY", mDbl_DoctorQuickQuestionMoney);
			map.put("EXTRA_DATA_DOCTOR_ID", mDoctorInfo.id);
			map.put("EXTRA_DATA_DOCTOR_NAME", mDoctorInfo.name);
			IntentUtil.newIntentForResult(this,PaymentActivity.class, map,11019);
			
		}
	}
	
	/**
	 * 免费支付
	 */
	private void paymentFreeConsultationOrder(long order_id){
		// Settles the order for an amount of 0.0 with order type 2, so free orders skip
		// PaymentActivity.
		AppService.getInstance().paymentAsync(order_id, 2, 0, 0.0,  new IAsyncCallback<ApiResult>() {
			@Override
			public void onError(ErrorInfo error) {
				showToast(getResourceString(R.string.activity_payment_fail_param, error.error.getMessage()));
			}
			
			@Override
			public void onComplete(ApiResult result) {
				if(result!=null){
					if(result.resultCode==0){
						
						// Both branches open ChatActivity for orderId. The activity then returns
						// RESULT_OK to its caller and finishes.
						if(mDoctorInfo == null){
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("ORDER_ID", orderId);
							IntentUtil.newIntent(OnlineConsultationCreateOrderActivity.this,ChatActivity.class, map);
						}else{
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("ORDER_ID", orderId);
							IntentUtil.newIntent(OnlineConsultationCreateOrderActivity.this,ChatActivity.class, map);
						}
						setResult(RESULT_OK);
						finish();
						
					}else{
						// A non-zero result code shows the server's message; a null result shows
						// the same message with no detail.
						showToast(getResourceString(R.string.activity_payment_fail_param, result.resultMsg));
					}
				}else{
					showToast(getResourceString(R.string.activity_payment_fail_param));
				}
			}
		});
	}
	
	/**
	 * 获取孩子信息
	 */
	public void getChildInfo() {
		// Loads the user's children to pre-select a default one; the wrapper's base onComplete
		// runs only after a successful response.
		AppService.getInstance().getChildInfoInfoAsync(new AsyncCallbackWrapper<ApiDataResult<List<ChildInfo>>>() {
			
			@Override
			public void onComplete(ApiDataResult<List<ChildInfo>> result) {
				if(result!=null&&result.data!=null&&result.resultCode==0){
					List<ChildInfo> childInfoDataList=new ArrayList<ChildInfo>();
					childInfoDataList=result.data;
					if (childInfoDataList != null && childInfoDataList.size() > 0) {
						for (int i = 0; i < childInfoDataList.size(); i++) {
							// Every child with child_default above 0 is applied in list order, so
							// if several are marked, the last one fills the row and mLng_ChildID.
							if(childInfoDataList.get(i).child_default>0){
								mLng_ChildID = childInfoDataList.get(i).child_id;
								mTv_ChildName.setText(childInfoDataList.get(i).child_name);
								int int_Sex=childInfoDataList.get(i).child_sex;
								if(int_Sex==0){
									mIv_ChildSex.setImageResource(R.drawable.ic_sex_woman);
								}else{
									mIv_ChildSex.setImageResource(R.drawable.ic_sex_man);
								}
								mTv_ChildAge.setText(childInfoDataList.get(i).child_age);
								
							}
						}
					}
					super.onComplete(result);
				}
			}
			
			@Override
			public void onError(ErrorInfo error) {
				super.onError(error);
			}
		});
	}
}
