/*
 * Runs the app's main tabbed screen: a RadioGroup of tabs swaps fragments in one container through
 * showFragment, which hides the current fragment, adds a fragment the first time its tag is seen
 * and shows it again afterwards. On creation it sets up analytics, registers for push with the
 * current user's uid, registers two local broadcast receivers, schedules an update check and
 * attaches an IM push listener before logging in to IM with that uid. Each incoming IM push is
 * matched to an order, saved to the chat database and announced with a local broadcast so chat
 * views can reload. Receivers are unregistered and the fragment map cleared in onDestroy.
 */
package com.taltatix.android.babyone.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.android.chatlib.bean.ChatMessage;
import com.android.chatlib.bean.SingleChatMessage;
import com.android.chatlib.helper.alibaichuan.IMCoreHelper;
import com.android.chatlib.service.IMDbService;
import com.android.chatlib.view.recoder.RecordUtils;
import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.model.User;
import com.android.commonlib.net.DataDownloader;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.MediaPlayerUtil;
import com.android.commonlib.view.fragmentactivity.IFragmentActivityBase;
import com.taltatix.android.babyone.App;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.DiscoverFragment;
import com.taltatix.android.babyone.fragment.HomePageFragment;
import com.taltatix.android.babyone.fragment.MyFragment;
import com.taltatix.android.babyone.fragment.doctor.MyPatientFragment;
import com.taltatix.android.babyone.fragmentactivity.FragmentActivityBase;
import com.taltatix.android.babyone.model.OrderListInfoLite;
import com.taltatix.android.babyone.utils.NotificationUtil;
import com.taltatix.android.babyone.utils.UpdateUtil;
import com.taltatix.babyone.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends FragmentActivityBase implements IFragmentActivityBase, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Because getClass() is used, a subclass would log under its own simple name rather than
	 * MainActivity.
	 */
	private String TAG = this.getClass().getSimpleName().toString();

	/**
	 * Sent locally once a pushed chat message has been written to the database, so listeners can
	 * reload chat data that is already stored.
	 */
	public static final String RECEIVER_ACTION_CHAT_PUSH_MESSAGE = "com.taltatix.android.babyone.fragment.receiver.action.RECEIVER_ACTION_CHAT_PUSH_MESSAGE";

	private RadioGroup mRG_TabGroup;
	private RadioButton mRBtn_Item1;
	private RadioButton mRBtn_Item2;
	private RadioButton mRBtn_Item3;
	private RadioButton mRBtn_Item4;
	private RelativeLayout mRL_RedPoint01;
	private RelativeLayout mRL_RedPoint02;
	private RelativeLayout mRL_RedPoint03;
	private RelativeLayout mRL_RedPoint04;
	private RelativeLayout mRL_Guide;
	private ImageView mIv_GuideButton;
	private TextView mTv_RedPoint01;
	private TextView mTv_RedPoint02;
	private TextView mTv_RedPoint03;
	private TextView mTv_RedPoint04;
	private FrameLayout mFragment_Container;

	private LogoutReceiver mLogoutReceiver;
	private XGMessageDataReceiver mReceiver;

	/**
	 * showFragment calls onTabUnactive on a fragment it hides and onTabActive on one it re-shows;
	 * a fragment added for the first time gets no onTabActive call.
	 */
	public interface ActiveTabChanged {
		void onTabActive();
		void onTabUnactive();
	}

	/**
	 * Keyed by the fragment's class name; a missing key makes showFragment add the fragment, and a
	 * present key makes it show the fragment instead.
	 */
	private HashMap<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
	private Fragment mPreviousFragment;
	private Fragment mCurrentFragment;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long mExitTime = 0;
	/**
	 * Holds the checked RadioButton's view id, not a 0-based position; after tapping the third tab
	 * it holds R.id.mRBtn_Item3.
	 */
	private int mPageIndex = 0;
	private int mInt_NewMessageCount = 0;
	/**
	 * Filled by XGMessageDataReceiver from the broadcast's extras; the type falls back to -1 when
	 * the extra is absent.
	 */
	private String mStr_MessageData;
	private int mInt_MessageType;
	private boolean mBol_TabBar_Show4Item = false;
	private boolean mIsActivityResult = false;
	private boolean mIsCenter = false;
	private Message mMessage = null;
    private int mInt_NotificationTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		//页面布局
		setContentView(R.layout.activity_main);


		//控件实例化
		bindView();

		//控件事件处理
		setListener();

		//页面初始化
		initView();

        //umeng相关设置
        {
            //开启调试模式
            MobclickAgent.setDebugMode( true );
            //禁止默认的页面统计方式，这样将不会再自动统计Activity
            MobclickAgent.openActivityDurationTrack(false);
            //设置为普通统计场景
            MobclickAgent.setScenarioType( this, MobclickAgent.EScenarioType.E_UM_NORMAL );
        }

        {
            // The application context is passed so the push SDK gets a context that outlives this
            // activity.
            Context context = App.getAppContext();
            //初始化推送
            XGPushManager.registerPush(context, String.valueOf(AppService.getInstance().getCurrentUser().uid),
                new XGIOperateCallback()
                {
                    @Override
                    public void onSuccess(Object data, int flag)
                    {
                        // The data object is logged as the device token.
                        Log.d("TPush", "注册成功，设备token为：" + data);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg)
                    {
                        // A failed registration is only logged; onCreate carries on regardless.
                        Log.e("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                    }
                });
        }

		//注册广播
		registerReceiver();

		// The Handler binds to the main thread's looper, so checkUpdate runs on the UI thread
		// about 3000 ms after onCreate.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				UpdateUtil.checkUpdate(MainActivity.this);
			}
		}, 3000);

		// The listener is attached before login, so it is already in place when the IM session
		// starts.
		IMCoreHelper.getInstance (String.valueOf(AppService.getInstance().getCurrentUser().uid) ).addPushMsgLisener(mPushListener);
		// The current uid string is passed as both of the first two login arguments, with null as
		// the third.
		IMCoreHelper.getInstance (String.valueOf(AppService.getInstance().getCurrentUser().uid) ).login (String.valueOf(AppService.getInstance().getCurrentUser().uid), String.valueOf(AppService.getInstance().getCurrentUser().uid), null);
	}

	/**
	 * For each peer-to-peer push, looks up the order between the current user and the sender, then
	 * builds a message with the current user as recipient and the order's doctor as sender;
	 * subtypes 0, 1 and 2 are stored, and any other subtype is dropped.
	 */
	private IYWP2PPushListener mPushListener = new IYWP2PPushListener() {
		@Override
		public void onPushMessage(IYWContact contact, YWMessage message) {

			// Captured as final so the asynchronous order-lookup callback can branch on it.
			final int intType = message.getSubType();
			final SingleChatMessage sChatMessage = new SingleChatMessage();
			sChatMessage.msgId = message.getMsgId();
			// Set before the subtype is known; only the voice path may later change state, to 2
			// when its download fails.
			sChatMessage.isReaded = true;
			sChatMessage.state = 1;

			String strUserID = String.valueOf(AppService.getInstance().getCurrentUser().uid);
			// The push author's id is used as the doctor id in the order lookup.
			String strDoctorID = message.getAuthorUserId().toString();
			AppService.getInstance().getOrderInfoLiteFromUIDAsync(strUserID, strDoctorID, new IAsyncCallback<ApiDataResult<List<OrderListInfoLite>>>()
			{
				@Override
				public void onComplete(ApiDataResult<List<OrderListInfoLite>> result)
				{
					// All four conditions must hold, or the push is dropped silently: no
					// notification, no database row and no broadcast.
					if(  result != null && result.data != null && result.data.size () > 0 && result.resultCode == 0 )
					{
						// Only the first order in the list is used; its doctor becomes the sender
						// and its order_id becomes the message's orderId.
						OrderListInfoLite oInfoLite = result.data.get(0);
						User receiverUser = new User ();
						receiverUser.uid = oInfoLite.doctor_id;
						receiverUser.username = oInfoLite.doctor_name;
						receiverUser.avatar = oInfoLite.doctor_avatar;

						sChatMessage.toUser = AppService.getInstance().getCurrentUser();
						sChatMessage.toUserId = AppService.getInstance().getCurrentUser().uid;
						sChatMessage.toUserAvatar = AppService.getInstance().getCurrentUser ().avatar;

						sChatMessage.fromUser = receiverUser;
						sChatMessage.fromUserId = receiverUser.uid;
						sChatMessage.fromUserAvatar = receiverUser.avatar;
						sChatMessage.orderId = String.valueOf (oInfoLite.order_id);

                        // The notification is raised before the message is stored, so for voice it
                        // appears before the download has finished.
                        if (!isForeground(MainActivity.this, ChatActivity.class.getName ())) {

                            NotificationUtil.notifyIM(1, receiverUser.username + "发来一条新消息!", message.getContent(), sChatMessage);
                            Log.e(TAG, "false********");
                        }


						// Subtype 0 is stored with content code 2, subtype 1 with code 3 and
						// subtype 2 with code 4.
						if( intType == 0 )
						{
							sChatMessage.setContent (message.getContent(), 2);

							Log.e ("************************", String.valueOf (message.getMsgId()));
							// The broadcast is sent only from the insert's completion callback, so
							// a receiver that reloads already finds the new row.
							IMDbService.getCurrentUserInstance(AppService.getInstance().getCurrentUser()).insertChatMessageAsync(sChatMessage, false, new IAsyncCallback<Void>() {
								@Override
								public void onComplete(Void result) {
									Intent intent = new Intent();
									intent.setAction(RECEIVER_ACTION_CHAT_PUSH_MESSAGE);
									BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
								}

								@Override
								public void onError(ErrorInfo error) {
									// A failed insert is only logged and no broadcast is sent.
									Log.e(TAG, error.error.getMessage());
								}
							});
						}
						else if( intType == 1 )
						{
							// For subtype 1 the push content is used directly as the file path,
							// with no download.
							ChatMessage.MediaContent mediaContent = new ChatMessage.MediaContent();
							mediaContent.filePath = message.getContent();
							sChatMessage.setContent(mediaContent, 3);

							IMDbService.getCurrentUserInstance(AppService.getInstance().getCurrentUser()).insertChatMessageAsync(sChatMessage, false, new IAsyncCallback<Void>(){
								@Override
								public void onComplete(Void result)
								{
									// Fragment更新UI
									Intent intent = new Intent();
									intent.setAction(RECEIVER_ACTION_CHAT_PUSH_MESSAGE);
									BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
								}

								@Override
								public void onError(ErrorInfo error)
								{
									Log.e(TAG, error.error.getMessage());
								}
							});
						}
						else if( intType == 2 )
						{
							// Each voice push gets its own local file, so the download callbacks
							// read the file assigned for this push.
							final File mFileVoice = new File(RecordUtils.getNewRecordFile());
							//下载录音文件
							DataDownloader.downloadFileAsync(message.getContent(), mFileVoice, new IAsyncCallback<Void>() {
								// After a successful download the duration is read from the AMR
								// file; if that read throws, the duration keeps its default and
								// the message is still saved.
								@Override
								public void onComplete(Void data)
								{
									//封装MediaContent
									ChatMessage.MediaContent mediaContent = new ChatMessage.MediaContent();
									mediaContent.filePath = mFileVoice.getAbsolutePath();
									try {
										mediaContent.duration = MediaPlayerUtil.getAmrDuration( mFileVoice );
									} catch (IOException e) {
										e.printStackTrace();
									}
									// Reset to 1 so a successful download is stored with the same
									// state as text and image messages.
									sChatMessage.state = 1;
									sChatMessage.setContent(mediaContent, 4);

									Log.e("***********************  send text message onDownSuccess ", mFileVoice.getAbsolutePath () );
									//保存到数据库
									IMDbService.getCurrentUserInstance( AppService.getInstance().getCurrentUser() ).insertChatMessageAsync(sChatMessage, false, new IAsyncCallback<Void>(){
										@Override
										public void onComplete(Void result)
										{
											// Fragment更新UI
											Intent intent = new Intent();
											intent.setAction(RECEIVER_ACTION_CHAT_PUSH_MESSAGE);
											BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
										}

										@Override
										public void onError(ErrorInfo error)
										{
											Log.e(TAG,  error.error.getMessage());
										}
									});
								}

								// A failed download still stores a voice message that points at
								// the planned local path, but with state 2 instead of 1.
								@Override
								public void onError(ErrorInfo error)
								{
									//封装MediaContent
									ChatMessage.MediaContent mediaContent = new ChatMessage.MediaContent();
									mediaContent.filePath = mFileVoice.getAbsolutePath();
									// The file could not be measured, so a fixed duration of 3 is
									// stored.
									int duration = 3;
									mediaContent.duration = duration;
									sChatMessage.state = 2;
									sChatMessage.setContent(mediaContent, 4);

									Log.e("***********************  send text message onDownSuccess ", mFileVoice.getAbsolutePath () );
									//保存到数据库
									IMDbService.getCurrentUserInstance( AppService.getInstance().getCurrentUser() ).insertChatMessageAsync(sChatMessage, false, new IAsyncCallback<Void>(){
										@Override
										public void onComplete(Void result)
										{
											// Fragment更新UI
											Intent intent = new Intent();
											intent.setAction(RECEIVER_ACTION_CHAT_PUSH_MESSAGE);
											BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
										}

										@Override
										public void onError(ErrorInfo error)
										{
											Log.e(TAG,  error.error.getMessage());
										}
									});
								}
							});
						}
					}

				}

				@Override
				public void onError(ErrorInfo error)
				{
					// A failed order lookup is only logged, so the push is neither stored nor
					// notified.
					Log.e(TAG, error.error.getMessage());
				}
			});
		}
	};

	/*界面控件实例化*/
	@Override
	public void bindView()
	{
		// findViewById works here only because onCreate has already called setContentView.
		mFragment_Container = (FrameLayout)findViewById(R.id.fragment_container);
		mRG_TabGroup = (RadioGroup)findViewById(R.id.mRG_TabGroup);
		mRBtn_Item1 = (RadioButton)findViewById(R.id.mRBtn_Item1);
		mRBtn_Item2 = (RadioButton)findViewById(R.id.mRBtn_Item2);
		mRBtn_Item3 = (RadioButton)findViewById(R.id.mRBtn_Item3);
		mRBtn_Item4 = (RadioButton)findViewById(R.id.mRBtn_Item4);
		mRL_RedPoint01 = (RelativeLayout)findViewById(R.id.mRL_RedPoint01);
		mRL_RedPoint02 = (RelativeLayout)findViewById(R.id.mRL_RedPoint02);
		mRL_RedPoint03 = (RelativeLayout)findViewById(R.id.mRL_RedPoint03);
		mRL_RedPoint04 = (RelativeLayout)findViewById(R.id.mRL_RedPoint04);
		mTv_RedPoint01 = (TextView)findViewById(R.id.mTv_RedPoint01);
		mTv_RedPoint02 = (TextView)findViewById(R.id.mTv_RedPoint02);
		mTv_RedPoint03 = (TextView)findViewById(R.id.mTv_RedPoint03);
		mTv_RedPoint04 = (TextView)findViewById(R.id.mTv_RedPoint04);
		mRL_Guide = (RelativeLayout)findViewById(R.id.mRL_Guide);
		mIv_GuideButton = (ImageView)findViewById(R.id.mIv_GuideButton);
	}

	/*界面控件事件处理*/
	@Override
	public void setListener()
	{
		// Tab changes go to this activity's onCheckedChanged, which maps each button id to a
		// fragment.
		mRG_TabGroup.setOnCheckedChangeListener(this);

		mIv_GuideButton.setOnClickListener
				(
						new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Hides the overlay and saves the updated guide status;
								// showFragment shows the guide again only while that status reads
								// 0.
								mRL_Guide.setVisibility(View.GONE);
								AppConfig.getInstance().updateGuide_PersonalCenterStatus();
								AppConfig.getInstance().save();
							}
						}
				);
	}

	/*界面数据初始化*/
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public void initView()
	{
		// With item 2 set to GONE, the three visible tabs share the weight sum of 3 equally.
		mRG_TabGroup.setWeightSum(3);
		mRBtn_Item2.setVisibility(View.GONE);
		mRL_RedPoint04.setVisibility(View.GONE);
        showFragment(HomePageFragment.newInstance(), HomePageFragment.class.getName());
        // Checking item 1 fires onCheckedChanged, which calls showFragment again with the same
        // HomePageFragment (newInstance returns one shared instance), so it is shown again.
        mRBtn_Item1.setChecked( true );
        // Swipe-to-go-back is turned off for this root screen.
        setSwipeBackEnable( false );
	}

	/**
	 * Nothing is written to outState, not even by the superclass, so a recreated activity restores
	 * no fragments and starts with an empty fragmentMap, which matches the add path in
	 * showFragment.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//不保存状态
	}

	/**
	 * Any local broadcast with the logout action closes this screen.
	 */
	class LogoutReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	/**
	 * Both receivers are on the local broadcast instance, so they only get broadcasts sent inside
	 * the app; onDestroy unregisters both.
	 */
	private void registerReceiver() {

		//注销
		mLogoutReceiver = new LogoutReceiver();
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mLogoutReceiver, new IntentFilter("com.taltatix.android.babyone.logout.action"));

		//接收到信鸽的广播
		mReceiver = new XGMessageDataReceiver();
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mReceiver, new IntentFilter("com.taltatix.android.babyone.fragment.receiver.action.XGMessageReceiverAction"));

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// updateUI also runs from XGMessageDataReceiver whenever a push-data broadcast arrives.
		updateUI();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The receivers are removed before super.onDestroy, so neither can call finish or updateUI
		// on a destroyed activity.
		BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mLogoutReceiver);
		BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mReceiver);

		fragmentMap.clear();

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mIsActivityResult = true;
	}

	/**
	 * Example: with Home current, choosing Discover hides Home and calls its onTabUnactive, adds
	 * Discover because its tag is new, and leaves previous=Home, current=Discover; going back to
	 * Home shows the stored instance and calls onTabActive.
	 */
	public void showFragment(Fragment fragment, String tag) 
	{
		// Returns early once the activity is finishing, so no transaction is started on a screen
		// that is closing.
		if ( isFinishing()) {
			return;
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		if (mCurrentFragment != null) 
		{
			fragmentTransaction.hide(mCurrentFragment);
			if ( mCurrentFragment instanceof ActiveTabChanged) 
			{
				((ActiveTabChanged) mCurrentFragment).onTabUnactive();
			}
		}

		if (fragmentMap.get(tag) == null) 
		{
			// The tag stored with the fragment is the key that later sends the same tag to the
			// show branch.
			fragmentTransaction.add(R.id.fragment_container, fragment, tag);
			fragmentMap.put(tag, fragment);
		}
		else 
		{
			fragmentTransaction.show(fragment);
			if ( fragment instanceof ActiveTabChanged) 
			{
				((ActiveTabChanged) fragment).onTabActive();
			}
		}

		mPreviousFragment = mCurrentFragment;
		mCurrentFragment = fragment;

		// Each switch is pushed onto the back stack, but onBackPressed here never calls super, so
		// the back key does not pop these entries.
		fragmentTransaction.addToBackStack(null);
		// commitAllowingStateLoss does not throw when called after state has been saved, which can
		// happen when a tab switch arrives late.
		fragmentTransaction.commitAllowingStateLoss();

		// When the same fragment is shown again, as on the second call from initView, this block
		// is skipped and the guide is not re-checked.
		if( mPreviousFragment != mCurrentFragment )
		{
			if ( fragment instanceof HomePageFragment ) 
			{
				//显示个人中心引导
				 if( AppConfig.getInstance().getGuide_PersonalCenterStatus() == 0 )
				 {
					 mRL_Guide.setVisibility(View.VISIBLE);
				 }
			}
			else if ( fragment instanceof DiscoverFragment) 
			{
			}  
			else if ( fragment instanceof MyFragment) 
			{
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// mPageIndex is updated only for the four known ids; any other id leaves it and the shown
		// fragment unchanged.
		switch (checkedId) 
		{
			case R.id.mRBtn_Item1:
				mPageIndex = checkedId;
				showFragment(HomePageFragment.newInstance(), HomePageFragment.class.getName());
				break;
			// Item 2 is hidden by initView, so this case is reached only if that button is made
			// visible again.
			case R.id.mRBtn_Item2:
				mPageIndex = checkedId;
				showFragment(MyPatientFragment.newInstance(), MyPatientFragment.class.getName());
				break;
			case R.id.mRBtn_Item3:
				mPageIndex = checkedId;
				showFragment(DiscoverFragment.newInstance(), DiscoverFragment.class.getName());
				break;
			case R.id.mRBtn_Item4:
				mPageIndex = checkedId;
				showFragment(MyFragment.newInstance(), MyFragment.class.getName());
				break;

			default:
				break;
		}
	}

	/**
	 * Checking a button fires onCheckedChanged, so this also switches the shown fragment through
	 * showFragment.
	 */
	private void initTabState(int checkedId) {
		switch (checkedId) {
			case R.id.mRBtn_Item1:
				mRBtn_Item1.setChecked(true);
				break;
			case R.id.mRBtn_Item2:
				mRBtn_Item2.setChecked(true);
				break;
			case R.id.mRBtn_Item3:
				mRBtn_Item3.setChecked(true);
				break;
			case R.id.mRBtn_Item4:
				mRBtn_Item4.setChecked(true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Example: a press at time t shows the toast and sets mExitTime to t; a second press at t+1500
	 * ms finishes, while one at t+2500 ms shows the toast again.
	 */
	@Override
	public void onBackPressed() {
		if(System.currentTimeMillis() -mExitTime > 2000){              
			Toast.makeText(this, R.string.common_toast_exit, Toast.LENGTH_SHORT).show(); 
			mExitTime = System.currentTimeMillis();   

		} else {
			finish();	
		}	
	}
	
	/**
	 * Only stores the payload and type from the broadcast; acting on them is left to updateUI.
	 */
	private class XGMessageDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			mStr_MessageData = intent.getStringExtra( "MessageData" );
			mInt_MessageType = intent.getIntExtra( "MessageType", -1 );

			updateUI();
		}
	}

	private void updateUI() {
		
	}

}
