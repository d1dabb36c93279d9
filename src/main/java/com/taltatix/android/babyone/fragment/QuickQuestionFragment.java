/*
 * Collects a quick question and hands it to an order-creation screen. The user ticks any of eight
 * label checkboxes, types a description, and may attach images shown in a grid backed by
 * mDataList. On commit, the labels and text, plus a doctor if one came in the arguments, go into a
 * map. The order-type argument picks which of two activities is opened. Camera and picker results
 * come back through onActivityResult, which updates mDataList and rebuilds the grid adapter. A tip
 * under the text field shows only while the field is empty.
 */
package com.taltatix.android.babyone.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.android.commonlib.view.fragment.IFragmentBaseFinish;
import com.android.commonviewlib.adapter.ImageBrowseViewAdapter;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;
import com.android.componentslib.gridview.NoScrollingGridView;
import com.taltatix.android.babyone.activity.OnlineConsultationCreateOrderActivity;
import com.taltatix.android.babyone.activity.QuickQuestionCreateOrderActivity;
import com.taltatix.android.babyone.helper.MultiFileUploadHelper;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.babyone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class QuickQuestionFragment extends FragmentBase implements IFragmentBase, IFragmentBaseFinish, View.OnClickListener
{
	/**
	 * Held statically, so every newInstance call after the first returns this same fragment, and
	 * fields such as mDataList carry over between uses.
	 */
	private static QuickQuestionFragment mFragment = null;
	private String TAG = getClass().getSimpleName ().toString();
	
	private CheckBox   mChk_Label01 = null;
	private CheckBox   mChk_Label02 = null;
	private CheckBox   mChk_Label03 = null;
	private CheckBox   mChk_Label04 = null;
	private CheckBox   mChk_Label05 = null;
	private CheckBox   mChk_Label06 = null;
	private CheckBox   mChk_Label07 = null;
	private CheckBox   mChk_Label08 = null;
	private EditText   mEdt_Content = null;
	private Button     mBtn_Commit = null;
	private GridView   mGridView = null;
	private TextView   mTv_Tip = null;
	private String     mStr_Label = null;
	public static final String EXTRA_DATA_DOCTOR = "EXTRA_DATA_DOCTOR";
    private DoctorInfo     mDoctorInfo = null;
	/**
	 * 标记来自哪里的请求
	 */
	private int        mInt_OrderType;
	
	public static final  int  EXTRA_CODE_IMAGE = 104;
	public static final  int  EXTRA_CODE_CAMERA = 105;
	
	/**
	 * Passed unchanged to each ImageBrowseViewAdapter built here.
	 */
	private final int  mInt_WidthOffset = 24;
	
	/**
	 * Paths backing the image grid. A picker result replaces it wholesale, while a camera result
	 * appends one entry.
	 */
	private ArrayList< String >         mDataList = new ArrayList< String >();
	private ImageBrowseViewAdapter      mAdapter = null;
	public final static String          RESULT_DATA = "RESULT_DATA";
	
	public final static String               EXTRA_DATA_ORDER_TYPE = "EXTRA_DATA_ORDER_TYPE";
	private long 		 mLng_ChildID = 0;
	private long 		 mLng_Extra_Data_ID = 0;
	public static final  int  EXTRA_CODE_CHILD = 101;
	
	private boolean                     mBol_IsCancelCommit = false;
	private MultiFileUploadHelper       mMultiFileUpLoadAsync = new MultiFileUploadHelper();
	
	/**
	 * 快速发布问题
	 * 
	 * @return QuickQuestionFragment
	 */
	public static QuickQuestionFragment newInstance()
	{
		if (mFragment == null)
		{
			mFragment = new QuickQuestionFragment();
		}
		return mFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_quick_question, null);
		
		// Order matters: setListener and initView dereference the fields bindView assigns, so
		// calling them first would throw NullPointerException.
		bindView(view);
		
		setListener();

		initView();
		
        // getArguments returns null when none were set, so callers must supply arguments or getInt
        // throws. The literal keys match the EXTRA_DATA_ORDER_TYPE and EXTRA_DATA_DOCTOR
        // constants.
        Bundle bundle=this.getArguments();

		// A missing order type defaults to 1, which routes commit to
		// QuickQuestionCreateOrderActivity.
		mInt_OrderType = bundle.getInt("EXTRA_DATA_ORDER_TYPE", 1);
		mDoctorInfo = (DoctorInfo)bundle.getSerializable("EXTRA_DATA_DOCTOR");
		

		Log.e("QuickQuestionFragment-getArguments",String.valueOf(mInt_OrderType));

		return view;
	}
	
	@Override
	public void bindView(View view)
	{
		mChk_Label01 = (CheckBox)view.findViewById(R.id.mChk_Label01);
		mChk_Label02 = (CheckBox)view.findViewById(R.id.mChk_Label02);
		mChk_Label03 = (CheckBox)view.findViewById(R.id.mChk_Label03);
		mChk_Label04 = (CheckBox)view.findViewById(R.id.mChk_Label04);
		mChk_Label05 = (CheckBox)view.findViewById(R.id.mChk_Label05);
		mChk_Label06 = (CheckBox)view.findViewById(R.id.mChk_Label06);
		mChk_Label07 = (CheckBox)view.findViewById(R.id.mChk_Label07);
		mChk_Label08 = (CheckBox)view.findViewById(R.id.mChk_Label08);
		mBtn_Commit = (Button)view.findViewById(R.id.mBtn_Commit);
		mTv_Tip = (TextView)view.findViewById(R.id.mTv_Tip);
		mEdt_Content = (EditText)view.findViewById(com.android.chatlib.R.id.mEdt_Content);
		// The view found here is cast to NoScrollingGridView, so the layout must declare that
		// class or a ClassCastException follows. Both ids come from the chat library's R.
		mGridView = (NoScrollingGridView)view.findViewById(com.android.chatlib.R.id.mGridView);
	}
	
	@Override
	public void setListener()
	{
		mEdt_Content.addTextChangedListener(new EditChangedListener());
		mBtn_Commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: empty text shows the resource toast, and fewer than 10
				// characters shows the length toast. Only text of length 10 or more, counted as
				// String length with whitespace included, reaches navigation; 9 characters stops
				// at the second toast.
				if(TextUtils.isEmpty(mEdt_Content.getText().toString()))
				{
					showToast(getResourceString(R.string.activity_quick_question_content_toast));
					
				}
				else if(mEdt_Content.getText().toString().length() < 10 )
				{
					showToast("请至少输入10个字");
					
				}else
				{
					// Must run before mStr_Label goes into the map, because it rebuilds the label
					// string from the current checkbox states.
					getCheckBoxData();
					HashMap<String, Object> map = new HashMap<String, Object>();
					

			        // EXTRA_DATA_TYPE is always 1 here. The doctor key is present only when a
			        // doctor was passed in, so the receiving screen may find no such key.
			        map.put("EXTRA_DATA_TYPE", 1);
			        map.put("EXTRA_DATA_LABEL_DATA", mStr_Label);
			        map.put("EXTRA_DATA_SYMPTOM_DATA", mEdt_Content.getText().toString());
			        if(mDoctorInfo != null)
			        {
			        	map.put("EXTRA_DATA_DOCTOR", mDoctorInfo);
			        }

					Log.e("QuickQuestionFragment-startActivity",String.valueOf(mInt_OrderType));
					// Order type 1 opens QuickQuestionCreateOrderActivity with request code 11024,
					// and any other value opens OnlineConsultationCreateOrderActivity with 11037.
					// onActivityResult here has no case for either code, so their results reach
					// the default branch.
					if(mInt_OrderType == 1)
					{
						IntentUtil.newIntentForResult(getActivity(), QuickQuestionCreateOrderActivity.class, map, 11024); 
					}else
					{
						IntentUtil.newIntentForResult(getActivity(), OnlineConsultationCreateOrderActivity.class, map, 11037); 
					
					}
				}
			}
		});
	}
	
	/**
	 * Rebuilds mStr_Label from an empty string by appending each checked box's text plus a comma,
	 * in order 01 to 08. For example, boxes 02 and 05 checked give text02 + "," + text05 + ",",
	 * trailing comma included, and no boxes checked give "".
	 */
	private void getCheckBoxData() {
		mStr_Label = "";

		if(mChk_Label01.isChecked())
		{
			mStr_Label += mChk_Label01.getText().toString()+",";
		}
		else {
			mStr_Label.replace(mChk_Label01.getText(), "");
		}
		if(mChk_Label02.isChecked())
		{
			mStr_Label += mChk_Label02.getText().toString()+",";
		}
		else {
			mStr_Label.replace(mChk_Label02.getText(), "");
		}
		if(mChk_Label03.isChecked())
		{
			mStr_Label += mChk_Label03.getText().toString()+",";
		}
		else {
			mStr_Label.replace(mChk_Label03.getText(), "");
		}
		if(mChk_Label04.isChecked())
		{
			mStr_Label += mChk_Label04.getText().toString()+",";
		}
		else {
			mStr_Label.replace(mChk_Label04.getText(), "");
		}
		if(mChk_Label05.isChecked())
		{
			mStr_Label += mChk_Label05.getText().toString()+",";
		}
		else {
			mStr_Label.replace(mChk_Label05.getText(), "");
		}
		if(mChk_Label06.isChecked())
		{
			mStr_Label += mChk_Label06.getText().toString()+",";
		}
		else {
			mStr_Label.replace(mChk_Label06.getText(), "");
		}
		if(mChk_Label07.isChecked())
		{
			mStr_Label += mChk_Label07.getText().toString()+",";
		}
		else {
			mStr_Label.replace(mChk_Label07.getText(), "");
		}
		if(mChk_Label08.isChecked())
		{
			mStr_Label += mChk_Label08.getText().toString()+",";
		}
		else {
			mStr_Label.replace(mChk_Label08.getText(), "");
		}
		
	}

	@Override
	public void initView()
	{	
		// If the fragment is not attached, mAdapter stays null and the grid has no adapter until
		// an image result arrives.
		if(this.getActivity() != null)
		{
			mAdapter = new ImageBrowseViewAdapter(this.getActivity(), this, mDataList,true,false,mInt_WidthOffset);
			mGridView.setAdapter(mAdapter);
		}
	}
	
	@Override
	public void onClick(View view)
	{
	}
	
	@Override
	public void onDestroy()
	{
		// Because the instance is shared, clearing here means a reused fragment starts with no
		// images.
		mDataList.clear();
		super.onDestroy();
	}
	
	/**
	 * Keeps mTv_Tip visible only while the content field is empty.
	 */
	public class EditChangedListener implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			if (mEdt_Content.getText().toString().length() > 0)
			{
				mTv_Tip.setVisibility(View.GONE);	
			}
			else
			{
				mTv_Tip.setVisibility(View.VISIBLE);		
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results that arrive after the fragment is detached are dropped before any view is
		// touched.
		if (this.getActivity() == null)
		{
			return;
		}
		switch (requestCode)
		{
		// Camera path: any result code other than RESULT_CANCELED is accepted, and the photo is
		// read from MediaStoreConstants.URI_CameraPhoto.
		case 50:
			if (resultCode != Activity.RESULT_CANCELED)
			{
				if (MediaStoreConstants.URI_CameraPhoto != null)
				{
					File file = new File(MediaStoreConstants.URI_CameraPhoto.toString());

					MediaModel 	mediaModel = new MediaModel( file.getName(),  file.getPath().substring(5),  file.length(),  "",true,false);
					
					boolean bolExisis = false;
					
					if(mDataList == null)
					{
						mDataList = new ArrayList< String >();
					}
					
					// Scans the whole list and flags a match on url. A photo already listed is
					// skipped entirely, so it is not added again to the shared MediaStoreConstants
					// lists either.
					for(int  i = 0;i< mDataList.size();i++ )
					{
						if(mediaModel.url.equals(mDataList.get(i)))
						{
							bolExisis = true;
						}
						
					}
					
					if(!bolExisis)
					{
			    		// Adds the photo to the shared static lists in MediaStoreConstants as well
			    		// as to mDataList, keeping them in step.
			    		MediaStoreConstants.SelectedImageList.add(mediaModel);
			    		
			    		MediaStoreConstants.TempImageList.add(mediaModel);
			    		
			    		mDataList.add(mediaModel.url);
					MediaStoreConstants.updateMedia(this.getActivity(), MediaStoreConstants.URI_CameraPhoto.toString());

						// A new adapter is built over mDataList on each change rather than
						// updating the previous one.
						mAdapter = new ImageBrowseViewAdapter(this.getActivity(), this, mDataList,true,false,mInt_WidthOffset);
						mGridView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
					
					
				}
			}
			break;	
		// A picker result replaces mDataList with the returned "RESULT_IMAGES" list. Earlier
		// camera additions therefore drop out of the grid unless the picker list includes them.
		case EXTRA_CODE_CAMERA:
		case EXTRA_CODE_IMAGE:
			if (data != null && (resultCode == Activity.RESULT_OK))
			{
				mDataList = data.getExtras().getStringArrayList("RESULT_IMAGES");
				mAdapter = new ImageBrowseViewAdapter(this.getActivity(), this, mDataList,true,false,mInt_WidthOffset);
				mGridView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
			break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only a back finish clears the attached images; any other finish keeps them in the shared
	 * instance.
	 */
	@Override
	public void finishActivity(Boolean isBack) {
		if(isBack)
		{
			mDataList.clear();
		}
		
	}

}
