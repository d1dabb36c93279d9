/*
 * Shows a one-to-one chat between a sender and a receiver read from the intent, with fixed users
 * used when the extras are absent. onCreate binds views, wires listeners, starts an asynchronous
 * load of stored messages from IMDbService, then builds the ChatListAdapter and the
 * SendMessageHelper that every send goes through. ChatKeyBoard callbacks send text and voice, or
 * open the image picker or camera, whose results come back through onActivityResult and are sent
 * as image messages. A local broadcast receiver, registered from onCreate to onDestroy, reloads
 * the list, while pull-to-refresh only stops its indicator after a delay.
 */
package com.android.chatlib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.chatlib.R;
import com.android.chatlib.adapter.ChatListAdapter;
import com.android.chatlib.bean.ChatMessage;
import com.android.chatlib.bean.Emojicon;
import com.android.chatlib.bean.Faceicon;
import com.android.chatlib.bean.SingleChatMessage;
import com.android.chatlib.emoji.DisplayRules;
import com.android.chatlib.helper.SendMessageHelper;
import com.android.chatlib.listener.OnChatItemClickListener;
import com.android.chatlib.listener.OnOperationListener;
import com.android.chatlib.service.IMDbService;
import com.android.chatlib.view.ChatKeyBoard;
import com.android.chatlib.view.recoder.AudioMediaPlayer;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.model.User;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.PhotoUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;
import com.android.commonviewlib.view.activity.ImageAndVideoSelectActivity;
import com.android.commonviewlib.view.activity.ImagesActivity;
import com.android.commonviewlib.view.waterdroplistview.WaterDropListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatActivity extends ActivityBase implements IActivityBase, WaterDropListView.IWaterDropListViewListener {

	private String TAG = this.getClass().getSimpleName().toString();

	/**
	 * Intent extra keys; each holds a serialized User, read back with getSerializableExtra in
	 * onCreate.
	 */
	public final static String EXTRA_CHAT_SENDER_USER = "EXTRA_CHAT_SENDER_USER";
	public final static String EXTRA_CHAT_RECEIVER_USER = "EXTRA_CHAT_RECEIVER_USER";
	public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
	/**
	 * Request code for the image picker; onActivityResult reads the RESULT_IMAGES string list for
	 * it.
	 */
	public static final int EXTRA_CODE_IMAGE = 104;
	public static final int EXTRA_CODE_CAMERA = 105;

	private WaterDropListView mLv_ChatMessageList;
	/**
	 * Replaced by the loaded list, which is then shared with the adapter as its mMessageList.
	 */
	private List<SingleChatMessage> mMessageDataList = new ArrayList<SingleChatMessage>();
	private ChatKeyBoard mChatKeyBoard;
	private ChatListAdapter<SingleChatMessage> mMessageListAdapter;

	private User mSenderUser;
	private User mReceiverUser;

	private RelativeLayout mRL_LeftContainer;
	private TextView mTv_Title;
	private LinearLayout systemRuleLayout;
	private TextView systemRuleTextView;	
	private ImageView systemRuleImageView;

	private View mView_DoctorInfoLayout;
	private ImageView mIv_DoctorAvatar;
	private TextView mTv_DoctorName;
	private TextView mTv_DoctorHospital;
	private TextView mTv_DoctorTitle;

	private SendMessageHelper mSendMessageHelper;

	/**
	 * Image paths from the last picker result; cleared once they are sent, and in the camera
	 * branch it remembers photo urls so the same one is not sent twice.
	 */
	private ArrayList<String> mDataList = new ArrayList<String>();

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there;
	 * what 1 stops the pull-refresh indicator and what 2 stops load-more, sent from the background
	 * threads in onRefresh and onLoadMore.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mLv_ChatMessageList.stopRefresh();
				break;
			case 2:
				mLv_ChatMessageList.stopLoadMore();
				break;
			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// getSerializableExtra returns null when the key is missing, which is what the null checks
		// below catch.
		mSenderUser = (User)getIntent().getSerializableExtra(EXTRA_CHAT_SENDER_USER);
		mReceiverUser = (User)getIntent().getSerializableExtra(EXTRA_CHAT_RECEIVER_USER);

		// These two assignments apply only when the intent extras carry no user.
		if (mSenderUser == null) {
			mSenderUser = new User();
			mSenderUser.uid = 1000000171;
			mSenderUser.avatar="";
		}
		
		if (mReceiverUser == null) {
			mReceiverUser = new User();
			mReceiverUser.uid = 1000000298;
			mReceiverUser.avatar = "";
		}


		// bindView must run first, because setListener and initView use the views it finds.
		bindView();
		setListener();
		initView();


		// The adapter starts with an empty list; messages arrive later through refresh in the load
		// callback, which also writes to this adapter, so it has to be set by the time that
		// callback runs.
		mMessageListAdapter = new ChatListAdapter(ChatActivity.this, mSenderUser, new ArrayList<SingleChatMessage>(),
				getOnChatItemClickListener(),mLv_ChatMessageList);
		mLv_ChatMessageList.setAdapter(mMessageListAdapter);

		// The helper keeps the User objects passed here; if the load callback later puts another
		// User in mReceiverUser, the helper still holds this one.
		mSendMessageHelper = new SendMessageHelper(this,mLv_ChatMessageList, mMessageListAdapter, mSenderUser, mReceiverUser);
		
		mReceiver = new PushMessageReceiver();
		// Registered with the local broadcast manager and unregistered in onDestroy, so reloads
		// also happen while the screen is paused or stopped.
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mReceiver, new IntentFilter(RECEIVER_ACTION_CHAT_PUSH_MESSAGE));
	}

	@Override
	protected void onDestroy() {
		BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void bindView() {

		mChatKeyBoard = (ChatKeyBoard) findViewById(R.id.mChatKeyBoard);
		mLv_ChatMessageList = (WaterDropListView)findViewById(R.id.mLv_ChatMessageList);

		mView_DoctorInfoLayout = (View)findViewById(R.id.activity_chat_top_layout);
		mIv_DoctorAvatar = (ImageView)findViewById(R.id.mIv_DoctorAvatar);
		mTv_DoctorName = (TextView)findViewById(R.id.mTv_DoctorName);
		mTv_DoctorHospital = (TextView)findViewById(R.id.mTv_DoctorHospital);
		mTv_DoctorTitle = (TextView)findViewById(R.id.mTv_DoctorTitle);

		systemRuleLayout = (LinearLayout)findViewById(R.id.activity_chat_system_rule_layout);
		systemRuleTextView = (TextView)findViewById(R.id.activity_chat_system_rule_textView);
		systemRuleImageView = (ImageView)findViewById(R.id.activity_chat_system_rule_imageView);

	}

	@Override
	public void setListener() {
		mLv_ChatMessageList.setWaterDropListViewListener(this);

		// The rule bar is set GONE only when the close animation ends, so it stays drawn while it
		// animates.
		systemRuleImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnimationUtils animation = new AnimationUtils();
				final Animation mAnimation = animation.loadAnimation(ChatActivity.this, R.anim.anim_system_rule_close);
				systemRuleLayout.startAnimation(mAnimation);
				mAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}
					public void onAnimationRepeat(Animation animation) {

					}
					public void onAnimationEnd(Animation animation) {

						systemRuleLayout.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	@Override
	public void initView() {

		mLv_ChatMessageList.setSelector(android.R.color.transparent);
		// Load-more is turned off; only pulling down triggers onRefresh.
		mLv_ChatMessageList.setPullLoadEnable(false);

		// The string "24" is passed as the format argument of the rule text resource.
		systemRuleTextView.setText(getResourceString(R.string.activity_chat_system_rule_text, String.valueOf("24")));
		initMessageInputToolChatKeyBoard();
		initListView();
		initData();
	}

	private void initData() {
		getSingleChatMessageListAsync();
	}

	private void getSingleChatMessageListAsync() {
		// Loads the stored messages with the receiver's uid. The first message decides who the
		// other party is: if the sender is its toUser, the receiver becomes its fromUser,
		// otherwise its toUser. Example: sender uid A and a first message from B to A gives
		// receiver B; a first message from A to B also gives B. An empty or null result, or an
		// error, leaves the list unchanged.
		IMDbService.getCurrentUserInstance(mSenderUser).getSingleChatMessageListAsync(mReceiverUser.uid,-1,new IAsyncCallback<List<SingleChatMessage>>() {
			public void onComplete(List<SingleChatMessage> result) {
				if (result != null && result.size() > 0) {
					if (result.get(0).toUser != null) {
						if (mSenderUser.uid == result.get(0).toUser.uid) {
							if (result.get(0).fromUser != null) {
								mReceiverUser = result.get(0).fromUser;
							}
						} else {
							mReceiverUser = result.get(0).toUser;
						}
					}

					mMessageDataList = result;
					mMessageListAdapter.mMessageList = mMessageDataList;
					mMessageListAdapter.refresh(mMessageListAdapter.mMessageList);
					// Scrolls to the newest message; with 10 messages the selection is index 9.
					mLv_ChatMessageList.setSelection(mMessageListAdapter.mMessageList.size() - 1);
				}
			}

			public void onError(IAsyncCallback.ErrorInfo error) {
			}
		});	}

	private void initMessageInputToolChatKeyBoard() {

		mChatKeyBoard.setOnOperationListener(new OnOperationListener() {
			// append adds the emoji's text at the end of the box, not at the cursor.
			public void onSelectedEmoji(com.android.chatlib.bean.Emojicon e) {
				mChatKeyBoard.getEditTextBox().append(e.getValue());
			}

			public void onSelectedBackSpace(com.android.chatlib.bean.Emojicon e) {
				DisplayRules.backspace(mChatKeyBoard.getEditTextBox());
			}
			
			// Index 0 opens the image picker and index 1 the camera; any other index does nothing.
			public void onSelectedFunction(int index) {
				switch (index) {
				case 0:
					// The temp list is reset and refilled from the current selection, so the
					// picker opens showing what is already selected.
					MediaStoreConstants.resetMediaConstntsTempItemAndList();
					for (int i = 0; i < MediaStoreConstants.SelectedImageList.size(); i++) {
						MediaStoreConstants.TempImageList.add(MediaStoreConstants.SelectedImageList.get(i));
					}
					MediaStoreConstants.TempVideoItem = MediaStoreConstants.SelectedVideoItem;
					
					if (mActivity != null) {
						Intent intentImage = new Intent(mActivity, ImageAndVideoSelectActivity.class);
						// The picker is asked to hide videos, so only images come back.
						intentImage.putExtra("EXTRA_DATA_SHOW_VIDEO", false);
						mActivity.startActivityForResult(intentImage, EXTRA_CODE_IMAGE);
					}
					break;
				case 1:
					if (mActivity != null) {
						// The camera photo URI is kept in the static MediaStoreConstants field
						// because onActivityResult reads it back to find the photo file.
						MediaStoreConstants.URI_CameraPhoto = PhotoUtil.camera(mActivity);
					}
					break;
				default:
					break;
				}
			}

			public void onSelectedFace(Faceicon f) {
			}

			public void onSendVoice(String filePath, int time) {
				// Each send builds a fresh SingleChatMessage for the helper to fill and send.
				SingleChatMessage tempMessage = new SingleChatMessage();
				mSendMessageHelper.sendVoiceMessage(tempMessage,filePath, time);
			}

			public void onSendText(String text) {
				SingleChatMessage tempMessage = new SingleChatMessage();

				tempMessage.setContent(text, 2);
				mSendMessageHelper.sendTextMessage(tempMessage);
			}
		});


		// Face categories are the non-hidden subfolders of the face path; when it is not a
		// directory, an empty list is passed to the keyboard.
		List<String> faceCagegory = new ArrayList<String>();
		File faceList = new File("");
		if (faceList.isDirectory()) {
			File[] faceFolderArray = faceList.listFiles();
			for (File folder : faceFolderArray) {
				if (!folder.isHidden()) {
					faceCagegory.add(folder.getAbsolutePath());
				}
			}
		}
		mChatKeyBoard.setFaceData(faceCagegory);

		// Touching the message list hides the panel and the soft keyboard.
		mLv_ChatMessageList.setOnTouchListener(getOnTouchListener());
	}

	private void initListView() {

		final byte[] iconBytes = { -16,-97, -104, -127 };
	}
	private void createReplayMsg(final com.android.chatlib.bean.Message what) {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the keyboard panel if it is shown and consumes the key; only otherwise
		// does the screen go back.
		if (keyCode == KeyEvent.KEYCODE_BACK && mChatKeyBoard.isShow()) {
			mChatKeyBoard.hideLayout();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case EXTRA_CODE_IMAGE: // from Image
			// -1 is Activity.RESULT_OK. Each returned path is sent as its own image message, then
			// the selected and temp media lists are reset; an empty result sends nothing and
			// resets nothing.
			if (data != null && resultCode == -1) {
				mDataList = data.getExtras().getStringArrayList("RESULT_IMAGES");
				if (mDataList.size() != 0) {
					for (int i = 0; i < mDataList.size(); i++) {
						SingleChatMessage tempMessage = new SingleChatMessage();
						mSendMessageHelper.sendImageMessage(tempMessage,mDataList.get(i));
					}
					mDataList.clear();
					MediaStoreConstants.resetMediaConstntsSelectItemAndList();
					MediaStoreConstants.resetMediaConstntsTempItemAndList();
				}
			}
			break;
		case 50: // from camera
			// A photo is handled only if the camera was not cancelled and a URI was stored when
			// the camera was launched.
			if (resultCode != RESULT_CANCELED
					&& MediaStoreConstants.URI_CameraPhoto != null) {
				File file = new File(
						MediaStoreConstants.URI_CameraPhoto.toString());
				MediaModel mediaModel = new MediaModel(file.getName(), file
						.getPath().substring(5), file.length(), "", true, false);

				// The photo is skipped when its url is already in mDataList, so the same photo
				// coming back twice is sent once.
				boolean bolExisis = false;
				// mDataList may be null here, so it is recreated before the search.
				if (mDataList == null) {
					mDataList = new ArrayList<String>();
				}
				for (int p = 0; p < mDataList.size(); p++) {
					if (mediaModel.url.equals(mDataList.get(p))) {
						bolExisis = true;
					}
				}

				if (!bolExisis) {
					// The new photo is added to both shared media lists and to mDataList before it
					// is sent.
					MediaStoreConstants.SelectedImageList.add(mediaModel);
					MediaStoreConstants.TempImageList.add(mediaModel);
					mDataList.add(mediaModel.url);
					MediaStoreConstants.updateMedia(mActivity,
							MediaStoreConstants.URI_CameraPhoto.toString());

					// Only the new photo is sent; paths kept from earlier are not sent again.
					SingleChatMessage tempMessage = new SingleChatMessage();
					mSendMessageHelper.sendImageMessage(tempMessage,mediaModel.url);
				}
			}

			break;
		case REQUEST_CODE_GETIMAGE_BYSDCARD: // SD卡图片
			if (resultCode == RESULT_OK) {
				data.getData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returning false leaves the touch to the list, so it still scrolls after the keyboard is
	 * hidden.
	 */
	private View.OnTouchListener getOnTouchListener() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mChatKeyBoard.hideLayout();
				mChatKeyBoard.hideKeyboard(mActivity);
				return false;
			}
		};
	}

	private OnChatItemClickListener getOnChatItemClickListener() {
		return new OnChatItemClickListener() {
			public void onTextLongClick(int position) {


			}

			public void onTextClick(int position) {

			}

			public void onPhotoClick(int position) {
				// Positions past the end of the list are ignored.
				if (mMessageListAdapter.mMessageList != null && position < mMessageListAdapter.mMessageList.size()) {
					SingleChatMessage sChatMessage = mMessageListAdapter.mMessageList.get(position);
					ArrayList<String> dataList = new ArrayList<String>();
					// The cast requires photo items to carry a MediaContent; only its single file
					// path is passed to the viewer.
					ChatMessage.MediaContent mediaContent = (ChatMessage.MediaContent) sChatMessage.getContent();
					dataList.add(mediaContent.filePath);
					Log.e("ChatActivity", "On Photo Click :" + mediaContent.filePath);
					
					Intent intent = new Intent(mActivity, ImagesActivity.class);
					intent.putStringArrayListExtra("extra_images", dataList);
					// The extra holds one path, so image_index is 0.
					intent.putExtra("image_index", 0);
					mActivity.startActivity(intent);
					
				}
			}

			public void onVoiceClick(int position) {
				if (mMessageListAdapter.mMessageList != null&& position < mMessageListAdapter.mMessageList.size()) {
					Log.e("ChatActivity", "On Voice Click");
					
					SingleChatMessage sChatMessage = mMessageListAdapter.mMessageList.get(position);
					ChatMessage.MediaContent mediaContent = (ChatMessage.MediaContent) sChatMessage
							.getContent();
					// Plays the voice file through the shared player instance.
					AudioMediaPlayer.getInstance().play(mediaContent.filePath);
				}
			}


			public void onFaceClick(int position) {

			}

		};
	}

	/**
	 * Each pull starts a new single-thread executor that waits two seconds and then posts what 1
	 * so the handler stops the indicator on the main thread; no messages are reloaded. If the
	 * sleep is interrupted, nothing is posted.
	 */
	public void onRefresh() {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(new Runnable() {

			public void run() {
				try {
					Thread.sleep(2000);
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	/**
	 * Same two-second wait as onRefresh, but posts what 2 to stop load-more.
	 */
	public void onLoadMore() {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
					handler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});	
		
	}
	
	private PushMessageReceiver mReceiver;
	// Broadcast that makes the open chat reload its message list
	public static final String RECEIVER_ACTION_CHAT_PUSH_MESSAGE="com.taltatix.android.babyone.fragment.receiver.action.RECEIVER_ACTION_CHAT_PUSH_MESSAGE";
	
	/**
	 * Any broadcast with this action reloads the whole list from IMDbService, using the same
	 * receiver and first-message rules as the initial load.
	 */
	private class PushMessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			getSingleChatMessageListAsync();
		}
	}


}
