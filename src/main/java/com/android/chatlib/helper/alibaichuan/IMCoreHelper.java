package com.android.chatlib.helper.alibaichuan;

import android.content.Context;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.android.commonlib.model.User;
import com.android.commonlib.utils.IntentUtil;
import com.taltatix.android.babyone.activity.ChatActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Wraps one YWIMCore created through YWAPI and routes login, listeners and message sending to it;
 * every method assumes mYWIMCore is non-null.
 */
public class IMCoreHelper {
    private static final String TAG = IMCoreHelper.class.getName();

    private static final int TIMEOUT = 120;
    public static final String DEVICE_TYPE = "android";


    /**
     * Shared across callers until logout; only the first appKey passed to getInstance after that is used to build it.
     */
    private static IMCoreHelper mInstance;
    private YWIMCore mYWIMCore;

    /**
     * Public, so callers can still build extra instances beside the shared one; each one creates
     * its own core.
     */
    public IMCoreHelper(String appKey) {
        mYWIMCore = YWAPI.createIMCore(appKey, "YOUR_APP_KEY");
    }

    /**
     * Synchronized so two threads can't both see null and each build a core. Later calls ignore
     * their appKey argument.
     */
    public static synchronized IMCoreHelper getInstance(String appKey) {
        if (mInstance == null) {
            mInstance = new IMCoreHelper(appKey);
        }
        return mInstance;
    }

    /**
     * The constructor always sets mYWIMCore, so the null branch only runs if the field is cleared
     * elsewhere in this class; otherwise appKey is ignored.
     */
    public YWIMCore getYWIMCore(String appKey) {
        if (mYWIMCore == null) {
            mYWIMCore = YWAPI.createIMCore(appKey, "YOUR_APP_KEY");
        }
        return mYWIMCore;
    }

    /**
     * The listener is added on every call, so calling twice with the same listener may register it
     * twice.
     */
    public void addConnectionListener(IYWConnectionListener connectionListener) {
        mYWIMCore.addConnectionListener(connectionListener);
    }

    public void addPushListener(IYWPushListener pushListener) {
        mYWIMCore.getConversationService().addPushListener(pushListener);
    }

    public void removePushListener(IYWPushListener pushListener) {
        mYWIMCore.getConversationService().removePushListener(pushListener);
    }

    public void addP2PPushListener(IYWP2PPushListener pushListener) {
        mYWIMCore.getConversationService().addP2PPushListener(pushListener);
    }

    public void removeP2PPushListener(IYWP2PPushListener pushListener) {
        mYWIMCore.getConversationService().removeP2PPushListener(pushListener);
    }

    /**
     * Removing before adding keeps one listener from being registered twice when this runs more
     * than once, such as on each screen entry.
     */
    public void addPushMsgLisener(IYWP2PPushListener pushListener) {
        mYWIMCore.getConversationService().removeP2PPushListener(pushListener);
        mYWIMCore.getConversationService().addP2PPushListener(pushListener);
    }

    /**
     * 删除所有会话
     */
    public void deleteAllConversation() {
        // Acts on the logged-in core's conversations; calling before login depends on how the IM
        // library handles it.
        mYWIMCore.getConversationService().deleteAllConversation();
    }

    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        mYWIMCore.getConversationService().addTotalUnreadChangeListener(listener);
    }

    /**
     * @param userId   账号
     * @param password 密码
     * @param callback 回调
     */
    public void login(String userId, String password, IWxCallback callback) {
        IYWLoginService loginService = mYWIMCore.getLoginService();
        // The user id and password go straight to the library with no checks here; empty or null
        // values are passed on as they are.
        YWLoginParam Param = YWLoginParam.createLoginParam(userId, password);
        loginService.login(Param, callback);
    }

    /**
     * 登出
     *
     * @param callback
     */
    public void logout(IWxCallback callback) {
        IYWLoginService loginService = mYWIMCore.getLoginService();
        loginService.logout(callback);
        mInstance = null;
    }

    /**
     * Creates the conversation with targetUserId if it does not exist yet, so the first message to
     * a new user opens the chat. TIMEOUT (120) is handed to sendMessage for every send in this
     * class.
     */
    public void sendTextMessage(String targetUserId, String content, IWxCallback callback) {
        YWMessage message = YWMessageChannel.createTextMessage(content);
        YWConversationCreater conversationCreater = mYWIMCore.getConversationService().getConversationCreater();
        YWConversation conversation = conversationCreater.createConversationIfNotExist(targetUserId);
        conversation.getMessageSender().sendMessage(message, TIMEOUT, callback);
    }

    public void sendAudioMessage(String targetUserId, String filePath, int duration, int size, String messageTag, IWxCallback callback) {
        YWMessage message = YWMessageChannel.createAudioMessage(filePath, duration, size, messageTag);
        YWConversationCreater conversationCreater = mYWIMCore.getConversationService().getConversationCreater();
        YWConversation conversation = conversationCreater.createConversationIfNotExist(targetUserId);
        conversation.getMessageSender().sendMessage(message, TIMEOUT, callback);
    }

    /**
     * @param targetUserId  目标用户 id
     * @param filePath      图片本地路径
     * @param thumbFilePath 缩略图本地路径
     * @param width         宽
     * @param height        高
     * @param size          大小
     * @param messageTag    mime 类型
     * @param callback      callback
     */
    public void sendImageMessage(String targetUserId, String filePath, String thumbFilePath, int width, int height, int size, String messageTag, IWxCallback callback) {
        // Always asks for BIG_IMAGE resolution; the app-key overload below uses a different
        // factory method without this argument.
        YWMessage message = YWMessageChannel.createImageMessage(filePath, thumbFilePath, width, height, size, messageTag, YWEnum.SendImageResolutionType.BIG_IMAGE);
        YWConversationCreater conversationCreater = mYWIMCore.getConversationService().getConversationCreater();
        YWConversation conversation = conversationCreater.createConversationIfNotExist(targetUserId);
        conversation.getMessageSender().sendMessage(message, TIMEOUT, callback);
    }

    /**
     * @param targetUserId     目标用户 id
     * @param filePath         视频文件本地路径
     * @param frameImgFilePath 预览图片本地路径
     * @param duration         视频长度
     * @param size             视频大小
     * @param width            预览图片宽
     * @param height           预览图片高
     * @param callback         callback
     */
    public void sendShortVideoMessage(String targetUserId, String filePath, String frameImgFilePath, int duration, int size, int width, int height, IWxCallback callback) {
        YWMessage message = YWMessageChannel.createShortVideoMessage(filePath, frameImgFilePath, duration, size, width, height);
        YWConversationCreater conversationCreater = mYWIMCore.getConversationService().getConversationCreater();
        YWConversation conversation = conversationCreater.createConversationIfNotExist(targetUserId);
        conversation.getMessageSender().sendMessage(message, TIMEOUT, callback);
    }

    /**
     * getConversationByUserId does not create a conversation; if none exists for this id,
     * it is created here, so a listener can be attached and messages loaded.
     */
    private YWConversation getOrCreateConversation(String targetUserId) {
        YWConversation conversation = mYWIMCore.getConversationService().getConversationByUserId(targetUserId);
        if (conversation == null) {
            conversation = mYWIMCore.getConversationService().getConversationCreater().createConversationIfNotExist(targetUserId);
        }
        return conversation;
    }

    public void addMessageListener(String targetUserId, IYWMessageListener messageListener) {

        YWConversation conversation = getOrCreateConversation(targetUserId);
        conversation.getMessageLoader().addMessageListener(messageListener);
    }

    /**
     * @param targetUserId 目标用户 id
     * @param count        加载的消息条数
     * @param callback     callback
     * @return 已加载的消息
     */
    public List<YWMessage> loadMessage(String targetUserId, int count, IWxCallback callback) {
        YWConversation conversation = getOrCreateConversation(targetUserId);
        return conversation.getMessageLoader().loadMessage(count, callback);
    }

    /**
     * @param targetUserId 目标用户 id
     * @param count        未使用
     * @param callback     callback
     */
    public void loadMoreMessage(String targetUserId, int count, IWxCallback callback) {
        // count is never read; the library decides how many older messages to load.
        YWConversation conversation = getOrCreateConversation(targetUserId);
        conversation.getMessageLoader().loadMoreMessage(callback);
    }


    /**
     * Opens the app's chat screen, which finds the order from USER_ID (the sender) and DOCTOR_ID
     * (the receiver).
     */
    public void startChattingActivity(Context context, User senderUser, User receiverUser) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(ChatActivity.USER_ID, senderUser.uid);
        hashMap.put(ChatActivity.DOCTOR_ID, receiverUser.uid);
        IntentUtil.newIntent(context, ChatActivity.class, hashMap);
    }

    /**
     * @param targetUserId 目标用户 id
     * @param targetAppKey 目标 appKey
     * @param content      文本内容
     * @param callback     callback
     */
    public void sendTextMessage(String targetUserId, String targetAppKey, String content, IWxCallback callback) {

        YWMessage message = YWMessageChannel.createTextMessage(content);
        // Builds the recipient from user id plus appKey, so this overload can reach users who are
        // registered under another app key.
        IYWContact recipient = YWContactFactory.createAPPContact(targetUserId, targetAppKey);
        YWConversationCreater conversationCreater = mYWIMCore.getConversationService().getConversationCreater();
        YWConversation conversation = conversationCreater.createConversationIfNotExist(recipient);
        conversation.getMessageSender().sendMessage(message, TIMEOUT, callback);
    }

    /**
     * @param targetUserId 目标用户 id
     * @param targetAppKey 目标 appKey
     * @param filePath     文件路径
     * @param duration     时长
     * @param size         大小
     * @param messageTag   mime 类型
     * @param callback     callback
     */
    public void sendAudioMessage(String targetUserId, String targetAppKey, String filePath, int duration, int size, String messageTag, IWxCallback callback) {
        YWMessage message = YWMessageChannel.createAudioMessage(filePath, duration, size, messageTag);
        IYWContact recipient = YWContactFactory.createAPPContact(targetUserId, targetAppKey);
        YWConversationCreater conversationCreater = mYWIMCore.getConversationService().getConversationCreater();
        YWConversation conversation = conversationCreater.createConversationIfNotExist(recipient);
        conversation.getMessageSender().sendMessage(message, TIMEOUT, callback);
    }

    /**
     * @param targetUserId  目标用户 id
     * @param targetAppKey  目标 appKey
     * @param filePath      图片本地路径
     * @param thumbFilePath 缩略图本地路径
     * @param width         宽
     * @param height        高
     * @param size          大小
     * @param messageTag    mime 类型
     * @param callback      callback
     */
    public void sendImageMessage(String targetUserId, String targetAppKey, String userId, String filePath, String thumbFilePath, int width, int height, int size, String messageTag, IWxCallback callback) {
        YWMessage message = YWMessageChannel.createImageMessag(filePath, thumbFilePath, width, height, size, messageTag);
        IYWContact recipient = YWContactFactory.createAPPContact(targetUserId, targetAppKey);
        YWConversationCreater conversationCreater = mYWIMCore.getConversationService().getConversationCreater();
        YWConversation conversation = conversationCreater.createConversationIfNotExist(recipient);
        conversation.getMessageSender().sendMessage(message, TIMEOUT, callback);
    }
}
