/*
 * Shows one patient of the current doctor in a list row, with avatar, name and a sex icon, and
 * handles taps on the row. A tap opens a chat with the patient through IMCoreHelper. A long press
 * asks for confirmation and then asks AppService to delete the patient. On a successful delete,
 * the row's model is removed from the list passed in at construction and the adapter is told to
 * redraw.
 */
package com.taltatix.android.babyone.adapter.view.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.chatlib.helper.alibaichuan.IMCoreHelper;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.model.User;
import com.android.commonviewlib.adapter.IAdapterView;
import com.android.componentslib.view.Dialog;
import com.android.componentslib.view.RoundImageView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorPatientInfo;
import com.taltatix.babyone.R;

import java.util.List;

public class DoctorPatientInfoItemView extends RelativeLayout implements IAdapterView<DoctorPatientInfo>
{
	private Context            mContext;
	private DoctorPatientInfo  mDataModel;
	private RoundImageView     mRIV_Avatar;
	private TextView           mTv_UserName;
	private ImageView          mIv_Sex;
	private RelativeLayout     mRL_Item;
	
	/**
	 * Passed in together with dataList so that a successful delete can remove the item and refresh
	 * the rows.
	 */
	private BaseAdapter        adapter;
	private List<DoctorPatientInfo>      dataList;


	public DoctorPatientInfoItemView(Context context, BaseAdapter adapter, List<DoctorPatientInfo> dataList)
	{
		super(context);

		this.mContext = context;
		this.adapter = adapter;
		this.dataList = dataList;

		init();
	}

	private void init()
	{
		View.inflate(getContext(), R.layout.view_doctor_patient_data_list_item, this);
		mRL_Item     = (RelativeLayout) findViewById(R.id.mRL_Item);
		mRIV_Avatar  = (RoundImageView) findViewById(R.id.mRIV_Avatar);
		mTv_UserName = (TextView) findViewById(R.id.mTv_UserName);
		mIv_Sex      = (ImageView) findViewById(R.id.mIv_Sex);
	}

	@Override
	public void bind(int position, DoctorPatientInfo... args)
	{
		if (args.length > 0)
		{
			this.mDataModel = args[0];
			if (this.mDataModel != null)
			{
				mRIV_Avatar.setImage(this.mDataModel.avatar);
				mTv_UserName.setText(this.mDataModel.user_name);
				// A sex of 0 shows the woman icon; every other value shows the man icon.
				if(this.mDataModel.sex==0)
        {
					mIv_Sex.setBackgroundResource(R.drawable.ic_sex_woman);
        }
        else
        {
        	mIv_Sex.setBackgroundResource(R.drawable.ic_sex_man);
        }  
			}
			
			// Both handlers read mDataModel when they fire, so they act on whichever patient this
			// view was last bound to.
			mRL_Item.setOnClickListener(new OnClickListener()
        { 
            @Override
            public void onClick(View view)
            { 
           	 DoctorPatientInfo userFriend = new DoctorPatientInfo();
           	 
           	 userFriend = mDataModel;
               //虚拟一个User对象跟Chatting进行跳转；
               User receiverUser = new User();       
               // Only uid, username and avatar are copied into the receiver User; the patient's
               // user_id becomes its uid.
               receiverUser.uid = userFriend.user_id;
               receiverUser.username = userFriend.user_name;
               receiverUser.avatar = userFriend.avatar;
               
               // IMCoreHelper is looked up by the current user's uid converted to a string, and
               // the same current user is passed as the sender.
               IMCoreHelper.getInstance(String.valueOf(AppService.getInstance().getCurrentUser().uid)).startChattingActivity(mContext, AppService.getInstance().getCurrentUser(), receiverUser);
        
            }
        });
			
			
			mRL_Item.setOnLongClickListener(new OnLongClickListener() 
        {
            @Override
            public boolean onLongClick(View view)
            {                
           	 // The long press only opens a confirm dialog; nothing is deleted until its OK button
           	 // is tapped.
           	 final Dialog.Builder builder = new Dialog.Builder(mContext);
           	
               builder.setMessage(mContext.getResources().getString(R.string.common_text_delete_question));
               builder.setPositiveButtonTextColor(mContext.getResources().getColor(R.color.blue2));
               builder.setNegativeButtonTextColor(mContext.getResources().getColor(R.color.blue2));
               builder.setPositiveButton(mContext.getResources().getString(R.string.common_text_ok), new DialogInterface.OnClickListener()
               {
                   @SuppressWarnings("deprecation")
                public void onClick(DialogInterface dialog, int which)
                   {
                   	dialog.dismiss();
                   	
                     // The patient is named by user_id, and the outcome reaches the user only
                     // through the toasts in the callbacks below.
                     AppService.getInstance().doctorDeletePatientAsync(mDataModel.user_id, new IAsyncCallback<ApiResult>()
                    {
	                
	                     @Override
	                     public void onComplete(ApiResult result)
	                     {
	                    	// A null result gives the plain failure text. A nonzero resultCode
	                    	// passes resultMsg as a format argument to the failure string. Only
	                    	// code 0 removes the row.
	                    	if(result == null)
	                    	{
	                    		Toast.makeText(mContext, mContext.getResources().getString(R.string.common_text_delete_fail), Toast.LENGTH_SHORT).show();
	                    	}
	                    	else if(result.resultCode!=0)
	                    	{
	                    		Toast.makeText(mContext, mContext.getResources().getString(R.string.common_text_delete_fail, result.resultMsg), Toast.LENGTH_SHORT).show();
	                    	}
	                    	else
	                    	{
	                    		// remove drops the first element equal to mDataModel. If none
	                    		// matches, the list is unchanged, but the redraw and the success
	                    		// toast still happen.
	                    		dataList.remove(mDataModel);
	                    		adapter.notifyDataSetChanged();
	                    		 Toast.makeText(mContext, mContext.getResources().getString(R.string.common_text_delete_succssed), Toast.LENGTH_SHORT).show();
	                    	}
	                      
										
	                     }
	
	                     @Override
	                     public void onError(ErrorInfo error)
	                     {
	                    	    Toast.makeText(mContext, mContext.getResources().getString(R.string.common_text_delete_fail), Toast.LENGTH_SHORT).show();
	                     }
	                 });
  
                   }
               });
               builder.setNegativeButton(mContext.getResources().getString(R.string.common_text_cancel), new DialogInterface.OnClickListener()
               {
                   @Override
                   public void onClick(DialogInterface dialog, int which)
                   {
                   	dialog.dismiss();
                   }
               });

               builder.create().show();	
                
                // Returning true consumes the long press, so the row's click handler does not also
                // fire and open the chat.
                return true;
            }
        });
		}
	}
}
