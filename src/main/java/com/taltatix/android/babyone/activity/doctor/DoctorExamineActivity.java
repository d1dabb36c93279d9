/*
 * Shows a doctor's certification review status and offers two actions: editing the doctor's info
 * or dialing the service phone. onCreate reads the status code from the DOCTOR_STATE extra, then
 * calls bindView, setListener and initView in that order, because the later two use the views
 * found by bindView. updateUI maps the codes 1, 2 and 4 to an image and two texts, and any other
 * code leaves the layout's defaults. Editing opens the info screen for a result under request code
 * 11048, and a RESULT_OK reply carrying a new status is rendered again through updateUI.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.Dialog;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 医生等待审核状态页面
 */
public class DoctorExamineActivity extends ActivityBase implements IActivityBase, View.OnClickListener
{

	private TitleBarView mTitleBar;

	/**
	 * 医生认证状态参数
	 */
	public static final String DOCTOR_STATE = "doctorState";


	private ImageView examineFlagImageView;

	private TextView examineStateTextView;

	private TextView examinePromptTextView;

	private Button changeInfoButton;

	private Button callServiceButton;

	/**
	 * Status code taken from the launching intent, or -1 when the extra is absent; -1 matches no
	 * case in updateUI, so the layout keeps its default look.
	 */
	private int doctorState;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_examine);
		//获取医生认证状态
        doctorState = getIntent().getIntExtra(DOCTOR_STATE, -1);
        bindView();
        setListener();
        initView();
    }

	@Override
	public void bindView()
	{
		// The title bar id comes from the chat library's R class rather than this app's, so it
		// resolves only if the inflated layout contains a view with that library id.
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		examineFlagImageView = (ImageView) findViewById(R.id.activity_doctor_examine_flag_imageView);
		examineStateTextView = (TextView) findViewById(R.id.activity_doctor_examine_state_textView);
		examinePromptTextView = (TextView) findViewById(R.id.activity_doctor_examine_prompt_textView);
		changeInfoButton = (Button) findViewById(R.id.activity_doctor_examine_change_info_button);
		callServiceButton = (Button) findViewById(R.id.activity_doctor_examine_call_service_button);
	}

	@Override
	public void setListener()
	{
		mTitleBar.setLeftButtonAsFinish(this);
		changeInfoButton.setOnClickListener(this);
		callServiceButton.setOnClickListener(this);
	}

	@Override
	public void initView()
	{
		//禁止侧滑退出
		setSwipeBackEnable(false);
		mTitleBar.setTitleText(getString(R.string.activity_doctor_examine_title));
		updateUI(doctorState);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_doctor_examine_change_info_button:
			//修改个人资料
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("fromActivity", "DoctorExamineActivity");
			IntentUtil.newIntentForResult(DoctorExamineActivity.this, DoctorPersonalInfoSettingsRegistActivity.class, map, 11048);
			break;
		case R.id.activity_doctor_examine_call_service_button:
			//拨打电话
			Dialog.Builder builder = new Dialog.Builder(DoctorExamineActivity.this);
			// The service number is read from AppConfig here for display and read again when the
			// dial button is pressed, so both show whatever AppConfig holds at that moment.
			builder.setMessage("咨询电话 " + AppConfig.getInstance().getServiceTel());
			builder.setTitle("宝宝医竭诚为您服务");
			builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue2));
			builder.setNegativeButtonTextColor(getResources().getColor(R.color.blue2));
			builder.setPositiveButton("拨打电话", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call, so no call permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppConfig.getInstance().getServiceTel()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			builder.setNegativeButton("我再想想", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
    private void updateUI(int doctorStatus)
	{
		switch (doctorStatus)
		{
		case 1:
			examineFlagImageView.setBackgroundResource(R.drawable.wait_examine);
			examineStateTextView.setText("待审核");
			examinePromptTextView.setText("即将开始审核，请耐心等待");
			break;
		case 2:
			examineFlagImageView.setBackgroundResource(R.drawable.examining);
			examineStateTextView.setText("审核中");
			examinePromptTextView.setText("正在审核中，请耐心等待");
			changeInfoButton.setClickable(false);
			changeInfoButton.setEnabled(false);
			break;
		case 4: 
			examineFlagImageView.setBackgroundResource(R.drawable.fail_examine);
			examineStateTextView.setText("审核失败");
			examinePromptTextView.setText("请认真填写资料再次提交，如有疑问请联系客服。");
			break;
			
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
			case 11048:
			// Both a non-null reply and RESULT_OK are required; a reply without the status extra
			// yields 0, which matches no case in updateUI, so the display stays unchanged.
			if (null != data && resultCode == RESULT_OK)
			{
				int intData = data.getIntExtra("RESULT_DATA_DOCTOR_STATUS", 0);
				updateUI(intData);
			}
        	break;
		}
    }
}
