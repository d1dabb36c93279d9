/*
 * Shows one consultation order as a chat screen. It loads the order either by order id or by user
 * and doctor id, fills the doctor header and the bottom state bar from the order status, inserts
 * local intro messages built from the order, and then loads the stored history for that order.
 * Text, voice and image sends all go through SendMessageHelper, which shares the list view and
 * adapter created in onCreate; before each text or voice send, the local store is asked for the
 * sender's message count, and once that count passes 23 the order is closed instead. mOrderInfo is
 * the shared state that almost every handler reads, and it stays null until the order request
 * succeeds. Results from the payment, review, gift, reply-template and image screens come back
 * through onActivityResult, and a local broadcast reloads the history.
 */
package com.taltatix.android.babyone.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.model.User;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.PhotoUtil;
import com.android.commonlib.utils.image.transform.CircleTransform;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.helper.media.MediaStoreConstants;
import com.android.commonviewlib.model.media.MediaModel;
import com.android.commonviewlib.view.activity.ImageAndVideoSelectActivity;
import com.android.commonviewlib.view.activity.ImagesActivity;
import com.android.commonviewlib.view.waterdroplistview.WaterDropListView;
import com.android.componentslib.view.SelectDialog;
import com.bumptech.glide.Glide;
import com.taltatix.android.babyone.SchemeParserManager;
import com.taltatix.android.babyone.activity.doctor.DoctorReplyModelActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.GuidingPatients;
import com.taltatix.android.babyone.model.OrderListInfo;
import com.taltatix.android.babyone.model.OrderListInfoFormUID;
import com.taltatix.android.babyone.model.QuickQuestionGuidingPatientData;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements IActivityBase for the bindView, setListener and initView steps that onCreate runs in
 * that order. It also implements the pull-to-refresh listener of WaterDropListView, which
 * setListener attaches to the message list.
 */
@SuppressLint("NewApi")
public class ChatActivity extends ActivityBase implements IActivityBase, WaterDropListView.IWaterDropListViewListener {

    public static final String EXTRA_CHAT_SENDER_USER = "EXTRA_CHAT_SENDER_USER";
    public static final String EXTRA_CHAT_RECEIVER_USER = "EXTRA_CHAT_RECEIVER_USER";

    /**
     * Action of the local broadcast that PushMessageReceiver listens for. The receiver is
     * registered in onCreate and unregistered in onDestroy, and each broadcast reloads the stored
     * history of the current order.
     */
    public static final String RECEIVER_ACTION_CHAT_PUSH_MESSAGE = "com.taltatix.android.babyone.fragment.receiver.action.RECEIVER_ACTION_CHAT_PUSH_MESSAGE";

    /**
     * Intent extra keys. onCreate reads the three id extras as longs with -1 as the default, so a
     * caller that passes none of them ends up asking for the order with every id set to -1.
     */
    public static final String ORDER_ID = "ORDER_ID";
    public static final String USER_ID = "USER_ID";
    public static final String DOCTOR_ID = "DOCTOR_ID";
    public static final String TAG_FROM = "TAG_FROM";

    private String TAG = this.getClass().getSimpleName();

    private TitleBarView mTitleBar;
    private WaterDropListView mLv_ChatMessageList;
    /**
     * Filled in place from the order's user fields in getOrderInfo. It is the same object that
     * onCreate hands to the adapter and that IMDbService.getCurrentUserInstance receives on every
     * query.
     */
    private User mSenderUser;
    /**
     * Replaced with a new User on each successful order load and handed to SendMessageHelper
     * through setUser. Before the first load its uid is unset, and only getOrderId's fallback
     * reads it.
     */
    private User mReceiverUser;
    private ChatKeyBoard mChatKeyBoard;
    /**
     * Its mMessageList field is read and replaced directly by this class. Positions passed to the
     * item-click callbacks index into that list.
     */
    private ChatListAdapter<SingleChatMessage> mMessageListAdapter;
    /**
     * Holds the last non-empty history result. getSingleChatMessageListAsync also assigns the same
     * list to the adapter's mMessageList.
     */
    private List<SingleChatMessage> mMessageDataList = new ArrayList<SingleChatMessage>();

    /**
     * Sends messages and inserts local ones into the list view and adapter it was built with. It
     * needs setUser from getOrderInfo before any sender and receiver are known.
     */
    private SendMessageHelper mSendMessageHelper;
    private PushMessageReceiver mReceiver;

    /**
     * Bottom bar that replaces the keyboard for most order statuses. The button's click action
     * depends on mOrderInfo.status.
     */
    private View mOrderStateBottonLayout;
    private TextView mOrderStateTextView;
    private Button mOrderStateButton;

    private View mView_DoctorInfoLayout;
    private ImageView mIv_DoctorAvatar;
    private TextView mTv_DoctorName;
    private TextView mTv_DoctorHospital;
    private TextView mTv_DoctorTitle;

    /**
     * First order of the latest successful getOrderInfo response. It is null until then, and the
     * keyboard handlers, the order button and getSingleChatMessageListAsync all read its fields.
     */
    private OrderListInfo mOrderInfo;
    /**
     * Set only when the response carries a non-empty guiding list. A later response without one
     * keeps the earlier value, but it is only used when the order's guidingpatient_id is not -1.
     */
    private QuickQuestionGuidingPatientData mGuidingPatientData;

    /**
     * Ids taken from the launching intent, with -1 meaning absent. initData picks between lookup
     * by order id and lookup by user and doctor based on mOrderId.
     */
    private long mOrderId;
    private long mUserId;
    private long mDoctorId;
    private int mTagFrom;

    private LinearLayout systemRuleLayout;
    private TextView systemRuleTextView;
    private ImageView systemRuleImageView;
    private GuidingPatients mGuidingPatients;

    /**
     * Request codes. EXTRA_CODE_IMAGE is used when starting the image picker, and it is also the
     * case label that the camera branch (case 50) falls into in onActivityResult.
     */
    public static final int EXTRA_CODE_CAMERA = 105;
    public static final int EXTRA_CODE_IMAGE = 104;
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;

    /**
     * Paths for the current image send. The camera branch appends each new photo URL to it to skip
     * duplicates, and the gallery branch replaces it with the picker result and clears it after
     * sending.
     */
    private ArrayList<String> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        // Missing extras come back as -1, and initData relies on that sentinel.
        mOrderId = this.getIntent().getLongExtra(ORDER_ID, -1L);
        mUserId = this.getIntent().getLongExtra(USER_ID, -1L);
        mDoctorId = this.getIntent().getLongExtra(DOCTOR_ID, -1L);

        mSenderUser = new User();
        mReceiverUser = new User();

        // The order matters: bindView must run before setListener and initView, which use the
        // bound views. The adapter below needs mLv_ChatMessageList to be bound as well.
        this.bindView();
        this.setListener();
        this.initView();

        // 初始化适配器
        mMessageListAdapter = new ChatListAdapter<>(this,
                mSenderUser,
                new ArrayList<SingleChatMessage>(),
                this.getOnChatItemClickListener(),
                mLv_ChatMessageList);

        // 加载适配器
        mLv_ChatMessageList.setAdapter(mMessageListAdapter);

        // 绑定助手
        mSendMessageHelper = new SendMessageHelper(this, mLv_ChatMessageList, mMessageListAdapter);

        // The receiver is registered before initData. Broadcasts that arrive before the order
        // loads are ignored, because the receiver checks mOrderInfo first.
        mReceiver = new PushMessageReceiver();
        BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mReceiver, new IntentFilter(RECEIVER_ACTION_CHAT_PUSH_MESSAGE));

        // Starts the asynchronous order request. Everything that depends on the order, including
        // the history load, happens in its callback.
        this.initData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void bindView() {

        mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
        mChatKeyBoard = (ChatKeyBoard) findViewById(R.id.mChatKeyBoard);

        mLv_ChatMessageList = (WaterDropListView) findViewById(R.id.mLv_ChatMessageList);

        // Some ids come from the chat library's R class and others from the app's R. Both sets
        // must exist in the activity_chat layout.
        mOrderStateBottonLayout = findViewById(com.android.chatlib.R.id.activity_chat_bottom_layout);
        mOrderStateTextView = (TextView) findViewById(com.android.chatlib.R.id.order_state_textView);
        mOrderStateButton = (Button) findViewById(com.android.chatlib.R.id.order_state_button);

        mView_DoctorInfoLayout = findViewById(R.id.activity_chat_top_layout);
        mIv_DoctorAvatar = (ImageView) findViewById(R.id.mIv_DoctorAvatar);
        mTv_DoctorName = (TextView) findViewById(R.id.mTv_DoctorName);
        mTv_DoctorHospital = (TextView) findViewById(R.id.mTv_DoctorHospital);
        mTv_DoctorTitle = (TextView) findViewById(R.id.mTv_DoctorTitle);
        // This field is declared at the bottom of the class. It is bound here but not otherwise
        // used in this class.
        mDoctorOrderStateTextView = (TextView) findViewById(com.android.chatlib.R.id.order_state_doctor_textView);

        systemRuleLayout = (LinearLayout) findViewById(R.id.activity_chat_system_rule_layout);
        systemRuleTextView = (TextView) findViewById(R.id.activity_chat_system_rule_textView);
        systemRuleImageView = (ImageView) findViewById(R.id.activity_chat_system_rule_imageView);
    }

    @Override
    public void setListener() {

        mLv_ChatMessageList.setWaterDropListViewListener(this);
        mTitleBar.setLeftButtonAsFinish(this);

        // Tapping the doctor header opens the doctor's page through SchemeParserManager using
        // mOrderInfo.doctor_id. Taps before the order loads do nothing.
        mView_DoctorInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOrderInfo != null) {
                    SchemeParserManager.showScheme(ChatActivity.this, "babyone://page/special-doctor?doctor_id=" + mOrderInfo.doctor_id);
                }
            }
        });

        // Plays the close animation on the rule banner and hides it only when the animation ends,
        // so the layout does not jump mid-animation. The listener is set right after
        // startAnimation, before the animation gets a frame, so onAnimationEnd is still delivered.
        systemRuleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtils animationUtils = new AnimationUtils();
                Animation rotateAnim = animationUtils.loadAnimation(ChatActivity.this, R.anim.anim_system_rule_close);
                systemRuleLayout.startAnimation(rotateAnim);
                rotateAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        systemRuleLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // The button's action follows the current status: 0 or 4 opens payment (request 11019), 8
        // opens the doctor review screen (11028), and 9 opens the gift screen (11027). Any other
        // status does nothing. Each branch passes the order id, and onActivityResult reloads the
        // order when the screen returns RESULT_OK.
        mOrderStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 8 is also set locally by the message-limit branch in the keyboard
                // handlers, so the button switches to the review screen without a reload.
                if (mOrderInfo.status == 0 || mOrderInfo.status == 4) {
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("EXTRA_DATA_ORDER_ID", mOrderInfo.order_id);
                    hashMap.put("EXTRA_DATA_ORDER_TYPE", mOrderInfo.type);
                    hashMap.put("EXTRA_DATA_PAYMENT_MONEY", mOrderInfo.order_money);
                    hashMap.put("EXTRA_DATA_ORDER_STATUS", mOrderInfo.status);
                    IntentUtil.newIntentForResult(ChatActivity.this, PaymentActivity.class, hashMap, 11019);
                }

                if (mOrderInfo.status == 8) {
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("EXTRA_DATA_ORDER_ID", mOrderInfo.order_id);
                    hashMap.put("EXTRA_DATA_DOCTOR_ID", mOrderInfo.doctor_id);
                    IntentUtil.newIntentForResult(ChatActivity.this, DoctorCommentsActivity.class, hashMap, 11028);
                }

                if (mOrderInfo.status == 9) {
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("EXTRA_DATA_ORDER_ID", mOrderInfo.order_id);
                    hashMap.put("EXTRA_DATA_DOCTOR_ID", mOrderInfo.doctor_id);
                    IntentUtil.newIntentForResult(ChatActivity.this, DoctorSendTheMindActivity.class, hashMap, 11027);
                }
            }
        });
    }

    @Override
    public void initView() {

        // A transparent selector removes row highlighting. Pull-up loading is turned off, so only
        // pull-to-refresh is enabled on this list.
        mLv_ChatMessageList.setSelector(android.R.color.transparent);
        mLv_ChatMessageList.setPullLoadEnable(false);

        // Fills the system rule string resource with the argument "24".
        this.systemRuleTextView.setText(getResourceString(R.string.activity_chat_system_rule_text, "24"));

        this.initMessageInputToolChatKeyBoard();

        // This placeholder title is replaced with the doctor's name once getOrderInfo succeeds.
        mTitleBar.setTitleText("咨询详情");
    }

    /**
     * When an order id was passed, it looks the order up by that id with user and doctor set to
     * -1. Otherwise it looks the order up by user and doctor with the order id set to -1.
     */
    private void initData() {
        if (mOrderId != -1L) {
            getOrderInfo(-1, -1, mOrderId);
        } else {
            getOrderInfo(mUserId, mDoctorId, -1);
        }
    }

    /**
     * Loads the stored messages for mOrderInfo.order_id, so it must only run after mOrderInfo is
     * set. Both callers check or guarantee that.
     */
    private void getSingleChatMessageListAsync() {
        IMDbService.getCurrentUserInstance(mSenderUser).getSingleChatMessageListAsync(mOrderInfo.order_id, new IAsyncCallback<List<SingleChatMessage>>() {
            @Override
            public void onComplete(List<SingleChatMessage> result) {
                // A null or empty result leaves the adapter's current list in place.
                if (result != null && result.size() > 0) {

                    mMessageDataList = result;
                    // The adapter's list reference is replaced, not appended to. The click
                    // handlers then index into this same list.
                    mMessageListAdapter.mMessageList = mMessageDataList;
                    mMessageListAdapter.refresh(mMessageListAdapter.mMessageList);
                    // Scrolls to the newest message. For a result of 5 messages that is position
                    // 4.
                    mLv_ChatMessageList.setSelection(mMessageListAdapter.mMessageList.size() - 1);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
            }
        });
    }

    /**
     * Uses the real order id once the order is loaded. Before that, it concatenates receiver uid
     * and sender uid as strings; for example, uids 12 and 34 give "1234".
     */
    private String getOrderId() {
        return (mOrderInfo != null) ? String.valueOf(mOrderInfo.order_id) : String.valueOf(mReceiverUser.uid) + String.valueOf(mSenderUser.uid);
    }

    private void initMessageInputToolChatKeyBoard() {
        // These callbacks read mOrderInfo.order_id directly. getOrderInfo makes the keyboard
        // visible only for statuses 6, 7 and -10, after mOrderInfo has been set.
        mChatKeyBoard.setOnOperationListener(new OnOperationListener() {
            // 发送文字消息
            public void onSendText(final String content) {
                // Counts the messages the sender has already sent for this order in the local
                // store. The count decides whether this text is sent or the order is closed.
                IMDbService.getCurrentUserInstance(mSenderUser).getSendMessageCountAsync(mOrderInfo.order_id, mSenderUser.uid, new IAsyncCallback<Integer>() {
                    @Override
                    public void onComplete(Integer result) {
                        // A count of 23 or less sends; 24 or more closes. For example, after 23
                        // earlier messages the 24th is still sent, and the next attempt, with a
                        // count of 24, closes the order instead.
                        if (result <= 23) {
                            SingleChatMessage messageText = new SingleChatMessage();
                            messageText.setContent(content, 2);
                            messageText.orderId = getOrderId();

                            mSendMessageHelper.sendTextMessage(messageText);

                        } else {
                            // The server is told the order is closed (8). The result callback is
                            // null, so the outcome is not checked.
                            AppService.getInstance().setOrderStatusAsync(mOrderInfo.order_id, 8, null);
                            // The local UI is switched to the closed state right away, without
                            // waiting for the server. Setting status 8 locally makes the bottom
                            // button open the review screen.
                            mChatKeyBoard.setVisibility(View.GONE);
                            mOrderStateBottonLayout.setVisibility(View.VISIBLE);
                            mOrderStateTextView.setText("问题已经自动关闭");
                            mOrderStateButton.setText("去给医生评价");
                            mOrderInfo.status = 8;
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // Errors from the count query are shown as a toast, and nothing is sent.
                        showToast(error.error.getMessage());
                    }
                });
            }

            // 发送语音消息
            public void onSendVoice(final String file, final int length) {
                // Same count limit as text messages. The recorded file path and length go to
                // SendMessageHelper.sendVoiceMessage only while the count is 23 or less.
                IMDbService.getCurrentUserInstance(mSenderUser).getSendMessageCountAsync(mOrderInfo.order_id, mSenderUser.uid, new IAsyncCallback<Integer>() {
                    @Override
                    public void onComplete(Integer result) {
                        if (result <= 23) {
                            SingleChatMessage messageVoice = new SingleChatMessage();
                            messageVoice.orderId = getOrderId();

                            mSendMessageHelper.sendVoiceMessage(messageVoice, file, length);

                        } else {
                            // Same closing steps as the text branch: server status 8 with no
                            // callback, keyboard hidden, bottom bar shown with the review action,
                            // and local status set to 8.
                            AppService.getInstance().setOrderStatusAsync(mOrderInfo.order_id, 8, null);
                            mChatKeyBoard.setVisibility(View.GONE);
                            mOrderStateBottonLayout.setVisibility(View.VISIBLE);
                            mOrderStateTextView.setText("问题已经自动关闭");
                            mOrderStateButton.setText("去给医生评价");
                            mOrderInfo.status = 8;
                        }
                    }

                    // Count query errors for voice are ignored silently, unlike the text branch,
                    // which shows a toast.
                    @Override
                    public void onError(ErrorInfo error) {
                    }
                });
            }

            // 发送表情
            public void onSelectedFace(Faceicon content) {

            }

            // 发送表情
            public void onSelectedEmoji(Emojicon emoji) {
                // Emoji are appended as text to the input box, not sent as separate messages.
                mChatKeyBoard.getEditTextBox().append(emoji.getValue());
            }

            // 删除
            public void onSelectedBackSpace(Emojicon back) {
                // DisplayRules.backspace removes the last input unit from the box, presumably so a
                // multi-character emoji is deleted in one step.
                DisplayRules.backspace(mChatKeyBoard.getEditTextBox());
            }

            // 功能菜单
            public void onSelectedFunction(int index) {
                // Index 0 opens the image picker, 1 opens the camera, and 2 opens the
                // reply-template screen. Any other index does nothing.
                switch (index) {
                    case 0:
                        // The temp list is reset and then refilled from the already-selected
                        // images, so the picker starts with the current selection and not a stale
                        // temp state.
                        MediaStoreConstants.resetMediaConstntsTempItemAndList();
                        for (int i = 0; i < MediaStoreConstants.SelectedImageList.size(); i++) {
                            MediaStoreConstants.TempImageList.add(MediaStoreConstants.SelectedImageList.get(i));
                        }
                        MediaStoreConstants.TempVideoItem = MediaStoreConstants.SelectedVideoItem;
                        if (mActivity != null) {
                            Intent intentImage = new Intent(mActivity,
                                    ImageAndVideoSelectActivity.class);
                            // Video is turned off for this picker. The result arrives in
                            // onActivityResult under EXTRA_CODE_IMAGE as the RESULT_IMAGES string
                            // list.
                            intentImage.putExtra("EXTRA_DATA_SHOW_VIDEO", false);
                            mActivity.startActivityForResult(intentImage, EXTRA_CODE_IMAGE);

                        }
                        break;
                    case 1:
                        if (mActivity != null) {
                            // PhotoUtil.camera returns the URI of the photo to be taken. It is
                            // stored in a static field that the camera branch of onActivityResult
                            // reads later.
                            MediaStoreConstants.URI_CameraPhoto = PhotoUtil
                                    .camera(mActivity);
                        }
                        break;
                    case 2:
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("EXTRA_DATA_TYPE", 1);
                        // The template screen returns the chosen text as contentMessage under
                        // request 11054, and onActivityResult puts it into the input box.
                        IntentUtil.newIntentForResult(ChatActivity.this, DoctorReplyModelActivity.class, hashMap, 11054);
                        break;
                    default:
                        break;
                }
            }
        });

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
        // Any touch on the message list closes the emoji and function panel and the soft keyboard.
        // Returning false lets the list still handle scrolling and clicks.
        mLv_ChatMessageList.setOnTouchListener(this.getOnTouchListener());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        // Back first closes an open keyboard panel and consumes the event. Only when no panel is
        // shown does it fall through to the default handling, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mChatKeyBoard.isShow()) {
            mChatKeyBoard.hideLayout();
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 11019, 11027 and 11028 match the screens launched by the order button.
        // Each reloads the order by the returned id, so the header, bar and intro messages are
        // rebuilt for the new status.
        switch (requestCode) {
            case 11019:
                // A null result intent returns from the whole method, skipping the second switch
                // below as well.
                if (data == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    // The payment screen returns the id under orderId, while the review and gift
                    // screens use EXTRA_DATA_ORDER_ID. A missing extra gives -1.
                    long orderId = data.getLongExtra("orderId", -1);
                    getOrderInfo(-1, -1, orderId);
                }
                break;
            case 11027:
                if (data == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    long orderId = data.getLongExtra("EXTRA_DATA_ORDER_ID", -1);
                    getOrderInfo(-1, -1, orderId);
                }
                break;
            case 11028:
                if (data == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    long orderId = data.getLongExtra("EXTRA_DATA_ORDER_ID", -1);
                    getOrderInfo(-1, -1, orderId);
                }
                break;
            case 11054:
                if (data == null) {
                    return;
                }
                // The template text fills the input box with the cursor at the end and opens the
                // soft keyboard, so the user can edit it before sending. The list is then
                // refreshed and scrolled to the newest message.
                if (resultCode == RESULT_OK) {
                    String content = data.getStringExtra("contentMessage");
                    if (!TextUtils.isEmpty(content)) {
                        mChatKeyBoard.getEditTextBox().setText(content);
                        mChatKeyBoard.getEditTextBox().requestFocus();
                        mChatKeyBoard.getEditTextBox().setSelection(content.length());
                        ChatKeyBoard.showKeyboard(mActivity);

                        mMessageListAdapter.refresh(mMessageListAdapter.mMessageList);
                        mLv_ChatMessageList.setSelection(mMessageListAdapter.mMessageList.size() - 1);
                    }
                }
                break;
            case 50:
                // Runs for any result other than 0 (RESULT_CANCELED), provided a camera URI was
                // stored when the camera was opened.
                if (resultCode != 0
                        && null != MediaStoreConstants.URI_CameraPhoto) {
                    File file = new File(MediaStoreConstants.URI_CameraPhoto
                            .toString());
                    // 加媒体标签 加入列表
                    MediaModel model = new MediaModel(file.getName(), file
                            .getPath().substring(5), file.length(), "", true,
                            false);

                    // The new photo is sent only if its URL is not already in mDataList. This
                    // stops a repeated result for the same URI from sending the photo twice.
                    boolean bolExisis = false;
                    if (null == mDataList) {
                        mDataList = new ArrayList<String>();
                    }
                    for (int i = 0; i < mDataList.size(); i++) {
                        if (model.url.equals(mDataList.get(i))) {
                            bolExisis = true;
                        }
                    }
                    if (!bolExisis) {
                        MediaStoreConstants.SelectedImageList.add(model);
                        MediaStoreConstants.TempImageList.add(model);
                        mDataList.add(model.url);
                        // updateMedia is called with the URI string so the new photo is registered
                        // in the media store.
                        MediaStoreConstants.updateMedia(mActivity,
                                MediaStoreConstants.URI_CameraPhoto
                                        .toString());
                        // Only the new photo is sent. Earlier entries in mDataList were already
                        // sent when they were added.
                        SingleChatMessage cameraMessageImage = new SingleChatMessage();
                        cameraMessageImage.orderId = getOrderId();

                        mSendMessageHelper.sendImageMessage(cameraMessageImage, model.url);
                    }
                } else {
                    // A cancelled or URI-less camera result stops here. A successful one has no
                    // break and falls through into the gallery case.
                    break;
                }
                // 拍照后继续处理相册返回的图片
            case EXTRA_CODE_IMAGE:
                // ======================获取相册并进行发送===============
                if (data == null) {
                    // After a camera photo the intent may be null, and this return then also ends
                    // the method, after the photo has been sent.
                    return;
                }
                if (resultCode == RESULT_OK) {
                    // Replaces mDataList with the picker's paths. Each path is sent as its own
                    // image message, in list order.
                    mDataList = data.getStringArrayListExtra(
                            "RESULT_IMAGES");
                    if (mDataList != null && mDataList.size() != 0) {
                        for (int i = 0; i < mDataList.size(); i++) {
                            SingleChatMessage messageImage = new SingleChatMessage();
                            messageImage.orderId = getOrderId();

                            mSendMessageHelper.sendImageMessage(messageImage, mDataList.get(i));
                        }
                        // After sending, the path list and both the selected and temp media lists
                        // are cleared, so the next picker opens with nothing selected.
                        mDataList.clear();
                        MediaStoreConstants.resetMediaConstntsSelectItemAndList();
                        MediaStoreConstants.resetMediaConstntsTempItemAndList();
                    }
                }
                break;
            default:
                break;
        }
        // This second switch runs only for RESULT_OK, and only after the first switch did not
        // return early.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GETIMAGE_BYSDCARD:
                data.getData();
                break;
            default:
                break;
        }
    }

    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes both the function or emoji panel and the system soft keyboard.
                mChatKeyBoard.hideLayout();
                mChatKeyBoard.hideKeyboard(mActivity);
                return false;
            }
        };
    }

    private OnChatItemClickListener getOnChatItemClickListener() {
        return new OnChatItemClickListener() {
            // 只查看单独的图片
            @Override
            public void onPhotoClick(int position) {
                // The bounds check guards against positions from rows that are no longer in the
                // adapter's current list.
                if (mMessageListAdapter.mMessageList != null && position < mMessageListAdapter.mMessageList.size()) {
                    SingleChatMessage sChatMessage = mMessageListAdapter.mMessageList.get(position);

                    ArrayList<String> dataList = new ArrayList<String>();
                    // Assumes a photo row carries MediaContent. The viewer gets a one-item list
                    // holding just this message's file path.
                    ChatMessage.MediaContent mediaContent = (ChatMessage.MediaContent) sChatMessage.getContent();
                    dataList.add(mediaContent.filePath);
                    Intent intent = new Intent(mActivity, ImagesActivity.class);
                    intent.putStringArrayListExtra("extra_images", dataList);
                    intent.putExtra("image_index", position);
                    mActivity.startActivity(intent);
                }
            }

            // 点击Text号
            @Override
            public void onTextClick(int position) {
            }

            // 点击长按
            @Override
            public void onTextLongClick(int position) {
                // A long press on a text row opens the copy menu for that adapter position.
                setChatLogPopupMenu(position);
            }

            @Override
            public void onFaceClick(int position) {
            }

            @Override
            public void onVoiceClick(int position) {
                // Voice rows play their file through the shared AudioMediaPlayer. Any exception,
                // such as a failed cast when the content is not MediaContent, is swallowed, so the
                // tap then does nothing.
                if (mMessageListAdapter.mMessageList != null && position < mMessageListAdapter.mMessageList.size()) {
                    SingleChatMessage sChatMessage = mMessageListAdapter.mMessageList.get(position);
                    if (sChatMessage != null && sChatMessage.getContent() != null) {
                        try {
                            ChatMessage.MediaContent mediaContent = (ChatMessage.MediaContent) sChatMessage.getContent();
                            if (mediaContent != null) {
                                AudioMediaPlayer.getInstance().play(mediaContent.filePath);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        };
    }

    /**
     * The dialog lists a single entry, copy. The dialog's clicked position picks the action, while
     * adapterPosition, captured from the long press, picks the message.
     */
    private void setChatLogPopupMenu(final int adapterPosition) {

        List<String> dataList = new ArrayList<String>();
        dataList.add("复制");

        this.showDialog(new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        if (mMessageListAdapter.mMessageList != null && position < mMessageListAdapter.mMessageList.size()) {
                            SingleChatMessage sChatMessage = mMessageListAdapter.mMessageList.get(adapterPosition);
                            if (sChatMessage != null && sChatMessage.getContent() != null) {
                                //得到剪贴板管理器
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(sChatMessage.getContent().toString());
                            }
                        }
                        break;
                    case 1:
                        if (mMessageListAdapter.mMessageList != null && position < mMessageListAdapter.mMessageList.size()) {
                            SingleChatMessage sChatMessage = mMessageListAdapter.mMessageList.get(adapterPosition);
                            if (sChatMessage != null && sChatMessage.getContent() != null) {
                                String strTemplate = (String) sChatMessage.getContent().toString();
                                if (strTemplate.trim().length() >= 10) {
                                    AppService.getInstance().addDoctorReplyTemplateAsync(sChatMessage.getContent().toString().substring(0, 8), sChatMessage.getContent().toString(), new IAsyncCallback<ApiResult>() {
                                        @Override
                                        public void onComplete(ApiResult result) {
                                            if (result != null && result.resultCode == 0) {
                                                showToast("模板保存成功!");
                                            }
                                        }

                                        @Override
                                        public void onError(ErrorInfo error) {
                                            showToast("模板保存成功!");
                                        }
                                    });
                                } else {
                                    showToast("模板字数必须大于或等于10!");
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }, dataList);
    }

    /**
     * Created in a field initializer, so it is bound to the thread that creates the activity, the
     * main thread. The worker threads below post to it so the list's stop calls run on the UI
     * thread. what 1 ends refresh and what 2 ends load-more.
     */
    private Handler handler = new Handler() {
        @Override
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
        }

    };

    /**
     * No data is fetched here. A new single-thread executor waits 2 seconds off the UI thread and
     * then signals the handler to stop the refresh animation.
     */
    @Override
    public void onRefresh() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Mirrors onRefresh but sends what 2, which stops the load-more animation after 2 seconds.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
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

    /**
     * Takes -1 for any id that is not used in the lookup. The loading indicator is shown here and
     * stopped on both completion and error.
     */
    private void getOrderInfo(long uid, long doctorId, final long oid) {
        showLoading();
        AppService.getInstance().getOrderInfoFromUIDAsync(uid,
                doctorId,
                oid,
                new IAsyncCallback<ApiDataResult<OrderListInfoFormUID>>() {
                    @Override
                    public void onComplete(ApiDataResult<OrderListInfoFormUID> result) {
                        stopLoading();
                        // The order is used only when resultCode is 0 and the list is non-empty.
                        // Any other response leaves mOrderInfo and the UI as they were.
                        if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0
                                && result.resultCode == 0) {
                            mOrderInfo = result.data.list.get(0);
                            if (result.data.listGuiding != null && result.data.listGuiding.size() > 0) {
                                mGuidingPatientData = result.data.listGuiding.get(0);
                            }
                            if (mOrderInfo != null) {
                                // The doctor avatar is loaded with Glide as a circle, with the
                                // default doctor drawable shown while loading and on failure.
                                Glide.with(ChatActivity.this).load(mOrderInfo.doctor_avatar)
                                        .transform(new CircleTransform(ChatActivity.this))
                                        .placeholder(com.android.chatlib.R.drawable.ic_default_doctor)
                                        .error(com.android.chatlib.R.drawable.ic_default_doctor)
                                        .into(mIv_DoctorAvatar);

                                mTv_DoctorName.setText(mOrderInfo.doctor_name);
                                mTv_DoctorHospital.setText(mOrderInfo.doctor_hospital_name);
                                mTv_DoctorTitle.setText(mOrderInfo.doctor_title);

                                // mSenderUser is updated in place, so it stays the same object the
                                // adapter got in onCreate. mReceiverUser is replaced and handed to
                                // SendMessageHelper through setUser.
                                mSenderUser.uid = mOrderInfo.user_id;
                                mSenderUser.avatar = mOrderInfo.user_avatar;
                                mSenderUser.username = mOrderInfo.user_name;

                                mReceiverUser = new User();
                                mReceiverUser.uid = mOrderInfo.doctor_id;
                                mReceiverUser.avatar = mOrderInfo.doctor_avatar;
                                mReceiverUser.username = mOrderInfo.doctor_name;

                                mTitleBar.setTitleText(mReceiverUser.username);

                                mSendMessageHelper.setUser(mSenderUser, mReceiverUser);

                                // This single message object is reused for every local insert
                                // below. Before each insert, content, msgId, createTime and
                                // orderId are set again.
                                SingleChatMessage singleChatMessage = new SingleChatMessage();
                                singleChatMessage.createTime = mOrderInfo.order_time;
                                // A doctor_id of -1 hides the doctor header. Status -10 below also
                                // hides it.
                                if (mOrderInfo.doctor_id == -1) {
                                    mView_DoctorInfoLayout.setVisibility(View.GONE);
                                } else {
                                    mView_DoctorInfoLayout.setVisibility(View.VISIBLE);
                                }

                                // Statuses 3 and 5 hide both the keyboard and the bottom bar and
                                // insert the waiting notice as the first local message.
                                if (mOrderInfo.status == 3 || mOrderInfo.status == 5) {
                                    mChatKeyBoard.setVisibility(View.GONE);
                                    mOrderStateBottonLayout.setVisibility(View.GONE);

                                    singleChatMessage.setContent("正在为您分配医生，请耐心等待...", 6);
                                    singleChatMessage.msgId = mOrderInfo.order_id;
                                    singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                    mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 0, true);
                                } else if (mOrderInfo.status == 0 || mOrderInfo.status == 4) {
                                    mChatKeyBoard.setVisibility(View.GONE);
                                    mOrderStateBottonLayout.setVisibility(View.VISIBLE);

                                    mOrderStateTextView.setText("您还没有支付订单");
                                    mOrderStateButton.setText("去支付");

                                    singleChatMessage.setContent("医生回复仅为指导建议，诊疗请到医院或诊所！", 6);
                                    singleChatMessage.msgId = mOrderInfo.order_id;
                                    singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                    mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 0, true);
                                } else if (mOrderInfo.status == 2 || mOrderInfo.status == 11) {
                                    mChatKeyBoard.setVisibility(View.GONE);
                                    mOrderStateBottonLayout.setVisibility(View.VISIBLE);
                                    mOrderStateButton.setBackgroundColor(Color.GRAY);

                                    mOrderStateTextView.setText("问题已经自动关闭");
                                    mOrderStateButton.setText("已取消");
                                    mOrderStateButton.setEnabled(false);

                                    singleChatMessage.setContent("问题已经自动关闭，请重新提问！", 6);
                                    singleChatMessage.msgId = mOrderInfo.order_id;
                                    singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                    mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 0, true);
                                } else if (mOrderInfo.status == 6 || mOrderInfo.status == 7) {
                                    mChatKeyBoard.setVisibility(View.VISIBLE);
                                    mOrderStateBottonLayout.setVisibility(View.GONE);

                                    singleChatMessage.setContent("医生回复仅为指导建议，诊疗请到医院或诊所！", 6);
                                    singleChatMessage.msgId = mOrderInfo.order_id;
                                    singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                    mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 0, true);
                                } else if (mOrderInfo.status == 8) {
                                    mChatKeyBoard.setVisibility(View.GONE);
                                    mOrderStateBottonLayout.setVisibility(View.VISIBLE);

                                    mOrderStateTextView.setText("问题已经自动关闭");
                                    mOrderStateButton.setText("去给医生评价");

                                    singleChatMessage.setContent("医生回复仅为指导建议，诊疗请到医院或诊所！", 6);
                                    singleChatMessage.msgId = mOrderInfo.order_id;
                                    singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                    mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 0, true);
                                } else if (mOrderInfo.status == 9) {
                                    mChatKeyBoard.setVisibility(View.GONE);
                                    mOrderStateBottonLayout.setVisibility(View.VISIBLE);

                                    mOrderStateTextView.setText("给医生送个心意表达感谢吧");
                                    mOrderStateButton.setText("送心意");

                                    singleChatMessage.setContent("医生回复仅为指导建议，诊疗请到医院或诊所！", 6);
                                    singleChatMessage.msgId = mOrderInfo.order_id;
                                    singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                    mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 0, true);
                                } else if (mOrderInfo.status == 10) {
                                    mChatKeyBoard.setVisibility(View.GONE);
                                    mOrderStateBottonLayout.setVisibility(View.VISIBLE);

                                    mOrderStateTextView.setText("问题已经自动关闭");
                                    mOrderStateButton.setText("已完成");
                                    mOrderStateButton.setBackgroundColor(Color.GRAY);
                                    mOrderStateButton.setEnabled(false);

                                    singleChatMessage.setContent("医生回复仅为指导建议，诊疗请到医院或诊所！", 6);
                                    singleChatMessage.msgId = mOrderInfo.order_id;
                                    singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                    mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 0, true);
                                } else if (mOrderInfo.status == -10) {
                                    mChatKeyBoard.setVisibility(View.VISIBLE);
                                    systemRuleLayout.setVisibility(View.GONE);
                                    mView_DoctorInfoLayout.setVisibility(View.GONE);
                                }

                                // Without a guiding record, the order's symptom text is inserted,
                                // followed by one image message per order attachment. Message ids
                                // are derived from the order id: for order_id 7 the symptom gets
                                // 70 × 9 = 630 and the attachments get 7, 14, 21, and so on.
                                if (mOrderInfo.guidingpatient_id == -1) {
                                    singleChatMessage.setContent(mOrderInfo.symptom, 2);
                                    singleChatMessage.msgId = mOrderInfo.order_id * 90;
                                    singleChatMessage.createTime = mOrderInfo.order_time;
                                    singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                    mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 1, true);

                                    if (mOrderInfo.attachList != null && mOrderInfo.attachList.size() != 0) {
                                        for (int i = 0; i < mOrderInfo.attachList.size(); i++) {
                                            singleChatMessage.msgId = mOrderInfo.order_id * (i + 1);
                                            singleChatMessage.createTime = mOrderInfo.order_time;
                                            singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);

                                            mSendMessageHelper.insertLocalImageMessage(singleChatMessage,
                                                    mOrderInfo.attachList.get(i),
                                                    3,
                                                    true);
                                        }
                                    }
                                }

                                // With a guiding record, one text message is inserted for each
                                // label that is non-zero, in the fixed order fever, cough, vomit,
                                // diarrhea, dermatitis, other. Each section's msgId is order_id
                                // times 10 through 60; for order_id 7 that gives 70, 140, 210,
                                // 280, 350 and 420.
                                if (mGuidingPatientData != null && mOrderInfo.guidingpatient_id != -1) {
                                    // Each section lists the record's fields as label and value
                                    // lines joined by newlines. A field that is null prints as the
                                    // text null.
                                    if (mGuidingPatientData.LabelFever != 0) {
                                        singleChatMessage.setContent("▷ 发热\n" +
                                                "体温最高   " + mGuidingPatientData.Temperature + "\n" +
                                                "发热天数   " + mGuidingPatientData.FeverDays + "\n" +
                                                "口服退烧药能否降温至正常   " + mGuidingPatientData.Antipyretic + "\n" +
                                                "体温峰值越来越   " + mGuidingPatientData.PeakTemperature + "\n" +
                                                "体温高峰最低降到   " + mGuidingPatientData.PeakTemperatureReduce + "\n" +
                                                "体温高峰间隔   " + mGuidingPatientData.PeakTemperatureInterval + "\n" +
                                                "发热间隔逐渐   " + mGuidingPatientData.FeverInterval + "\n" +
                                                "发热是否有寒颤   " + mGuidingPatientData.FeverChills + "\n" +
                                                "是否有惊厥病史   " + mGuidingPatientData.Convulsions + "\n" +
                                                "是否有皮疹   " + mGuidingPatientData.Rash, 2);
                                        singleChatMessage.msgId = mOrderInfo.order_id * 10;
                                        singleChatMessage.createTime = mOrderInfo.order_time;
                                        singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                        mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 1, true);
                                    }

                                    if (mGuidingPatientData.LabelCough != 0) {
                                        singleChatMessage.setContent("▷ 咳嗽\n" +
                                                "咳嗽天数   " + mGuidingPatientData.CoughDays + "\n" +
                                                "咳嗽发生在   " + mGuidingPatientData.CoughTimeInterval + "\n" +
                                                "咳嗽在什么时间加重   " + mGuidingPatientData.CoughAggravated + "\n" +
                                                "是否是吃东西引发咳嗽   " + mGuidingPatientData.CauseCough + "\n" +
                                                "咳嗽特点   " + mGuidingPatientData.CoughFeature + "\n" +
                                                "是否有痰   " + mGuidingPatientData.Sputum + "\n" +
                                                "痰液   " + mGuidingPatientData.SputumState + "\n" +
                                                "咳后是否呕吐   " + mGuidingPatientData.CoughVomit + "\n" +
                                                "父母是否有过敏体质或哮喘   " + mGuidingPatientData.ParentAllergy + "\n" +
                                                "宝宝婴儿时有无严重湿疹   " + mGuidingPatientData.BabyEczema + "\n" +
                                                "有无过敏体质   " + mGuidingPatientData.BabyAllergy + "\n" +
                                                "是否反复咳喘   " + mGuidingPatientData.RecurrentCough + "\n" +
                                                "睡觉时是否打鼾   " + mGuidingPatientData.Snore + "\n" +
                                                "有无明显鼻堵流涕   " + mGuidingPatientData.RunnyNose + "\n" +
                                                "是否吐沫   " + mGuidingPatientData.Spit + "\n" +
                                                "是否呛奶   " + mGuidingPatientData.ChokingMilk, 2);
                                        singleChatMessage.msgId = mOrderInfo.order_id * 20;
                                        singleChatMessage.createTime = mOrderInfo.order_time;
                                        singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                        mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 1, true);
                                    }

                                    if (mGuidingPatientData.LabelVomit != 0) {
                                        singleChatMessage.setContent("▷ 呕吐\n" +
                                                "呕吐天数   " + mGuidingPatientData.VomitDay + "\n" +
                                                "每天吐几次   " + mGuidingPatientData.VomitDayTimes + "\n" +
                                                "食欲   " + mGuidingPatientData.Appetite + "\n" +
                                                "呕吐呈现   " + mGuidingPatientData.VomitusPresents + "\n" +
                                                "呕吐物中含有   " + mGuidingPatientData.Vomitus + "\n" +
                                                "是否有以下症状   " + mGuidingPatientData.VomitSymptom + "\n" +
                                                "你是否有一下病史   " + mGuidingPatientData.VomitusMedicalHistory, 2);
                                        singleChatMessage.msgId = mOrderInfo.order_id * 30;
                                        singleChatMessage.createTime = mOrderInfo.order_time;
                                        singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                        mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 1, true);
                                    }

                                    if (mGuidingPatientData.LabelDiarrhea != 0) {
                                        singleChatMessage.setContent("▷ 腹泻\n" +
                                                "腹泻几天   " + mGuidingPatientData.DiarrheaDays + "\n" +
                                                "每天几次   " + mGuidingPatientData.DiarrheaTimeInterval + "\n" +
                                                "大便情况   " + mGuidingPatientData.ShitState + "\n" +
                                                "大便颜色   " + mGuidingPatientData.ShitColor + "\n" +
                                                "大便气味   " + mGuidingPatientData.ShitOdor + "\n" +
                                                "有无腹痛   " + mGuidingPatientData.Bellyache + "\n" +
                                                "腹痛   " + mGuidingPatientData.BellyacheSolution + "\n" +
                                                "尿量   " + mGuidingPatientData.Urine + "\n" +
                                                "哭时尿量   " + mGuidingPatientData.Cry, 2);
                                        singleChatMessage.msgId = mOrderInfo.order_id * 40;
                                        singleChatMessage.createTime = mOrderInfo.order_time;
                                        singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                        mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 1, true);
                                    }

                                    if (mGuidingPatientData.LabelDermatitis != 0) {
                                        singleChatMessage.setContent("▷ 皮炎湿疹\n" +
                                                "发生部位   " + mGuidingPatientData.DermatitisPosition + "\n" +
                                                "持续几天   " + mGuidingPatientData.DermatitisDays + "\n" +
                                                "自觉症状   " + mGuidingPatientData.DermatitisSymptom + "\n" +
                                                "既往用药   " + mGuidingPatientData.DermatitisMedicine + "\n" +
                                                "有无好转   " + mGuidingPatientData.DermatitisState, 2);
                                        singleChatMessage.msgId = mOrderInfo.order_id * 50;
                                        singleChatMessage.createTime = mOrderInfo.order_time;
                                        singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                        mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 1, true);
                                    }

                                    if (mGuidingPatientData.LabelOther != 0) {
                                        singleChatMessage.setContent("▷ 补充问题\n" +
                                                "宝宝目前状况   " + mGuidingPatientData.Other + "\n" +
                                                "持续时间   " + mGuidingPatientData.OtherDays + "\n" +
                                                "希望解决的问题   " + mGuidingPatientData.OtherQuestion, 2);
                                        singleChatMessage.msgId = mOrderInfo.order_id * 60;
                                        singleChatMessage.createTime = mOrderInfo.order_time;
                                        singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);
                                        mSendMessageHelper.insertLocalTextMessage(singleChatMessage, 1, true);
                                    }

                                    // Guiding attachments follow the text sections and use the
                                    // same ids as order attachments: order_id times 1, 2, 3, and
                                    // so on.
                                    if (mGuidingPatientData.AttachList != null && mGuidingPatientData.AttachList.size() != 0) {
                                        for (int i = 0; i < mGuidingPatientData.AttachList.size(); i++) {
                                            singleChatMessage.msgId = mOrderInfo.order_id * (i + 1);
                                            singleChatMessage.createTime = mOrderInfo.order_time;
                                            singleChatMessage.orderId = String.valueOf(mOrderInfo.order_id);

                                            mSendMessageHelper.insertLocalImageMessage(singleChatMessage,
                                                    mGuidingPatientData.AttachList.get(i),
                                                    3,
                                                    true);
                                        }
                                    }
                                }

                                // History is loaded 500 ms after the local intro messages are
                                // inserted. getSingleChatMessageListAsync then replaces the
                                // adapter's list only when the store returns messages.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        getSingleChatMessageListAsync();
                                    }
                                }, 500);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // On failure only the loading indicator is stopped. mOrderInfo keeps its
                        // previous value, which is null on the first load.
                        stopLoading();
                    }
                });
    }

    /**
     * Each push broadcast reloads the full stored history for the current order, not just the new
     * message. Broadcasts that arrive before the order has loaded are ignored.
     */
    private class PushMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mOrderInfo != null) {
                getSingleChatMessageListAsync();
            }
        }
    }

    private TextView mDoctorOrderStateTextView;
}
