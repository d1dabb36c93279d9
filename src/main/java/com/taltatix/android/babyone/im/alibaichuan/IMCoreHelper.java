/*
 * Wraps one IM core from the Alibaba mobile IM SDK behind a shared singleton and forwards login,
 * logout, listener registration, message loading and sending to the core's services. Every send
 * takes the same path: build a YWMessage through YWMessageChannel, get or create the conversation
 * for the receiver, then hand the message and the caller's callback to that conversation's sender.
 * Overloads that take an appKey address the receiver as a contact of that app rather than by a
 * plain id. Results of login, logout and sends reach the caller only through the IWxCallback it
 * passes in.
 */
package com.taltatix.android.babyone.im.alibaichuan;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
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

import java.util.List;

public class IMCoreHelper
{
	private static final String TAG = IMCoreHelper.class.getName();
	public static final String DEVICE_TYPE = "android";
	private static final int TIMEOUT = 60;
	/**
	 * Created together with the singleton, so the methods below can use the field directly.
	 * getYWIMCore only re-creates it if it has been set to null.
	 */
	private YWIMCore mYWIMCore = YWAPI.createIMCore();
	private static IMCoreHelper mInstance;

	/**
	 * Lazy singleton; synchronized so that two threads making the first call concurrently still
	 * get one shared instance and one IM core.
	 */
	public static synchronized IMCoreHelper getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new IMCoreHelper();
		}
		return mInstance;
	}

	public YWIMCore getYWIMCore()
	{
		if (mYWIMCore == null)
		{
			mYWIMCore = YWAPI.createIMCore();
		}
		return mYWIMCore;
	}

	/**
	 * 添加连接监听
	 * 
	 * @param connectionListener
	 */
	public void addConnectionListener(IYWConnectionListener connectionListener)
	{
		mYWIMCore.addConnectionListener(connectionListener);
	}

	public void addPushListener(IYWPushListener pushListener)
	{
		mYWIMCore.getConversationService().addPushListener(pushListener);
	}

	/**
	 * 添加会话未读消息监听
	 * 
	 * @param conversationUnreadChangeListener
	 */
	public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener conversationUnreadChangeListener)
	{
		mYWIMCore.getConversationService().addTotalUnreadChangeListener(conversationUnreadChangeListener);

	}

	/**
	 * 登录
	 * 
	 * @param userName
	 * @param password
	 * @param wxCallback
	 */
	public void login(String userName, String password, IWxCallback wxCallback)
	{
		// The user name and password are wrapped in a login parameter; success or failure is
		// reported to wxCallback.
		IYWLoginService loginService = mYWIMCore.getLoginService();
		YWLoginParam Param = YWLoginParam.createLoginParam(userName, password);
		loginService.login(Param, wxCallback);
	}

	/**
	 * 退出登录
	 * 
	 * @param wxCallback
	 */
	public void logout(IWxCallback wxCallback)
	{
		IYWLoginService loginService = mYWIMCore.getLoginService();
		loginService.logout(wxCallback);

	}

	/**
	 * 发送文本消息
	 * 
	 * @param receiver
	 * @param text
	 * @param wxCallback
	 */
	public void sendTextMessage(String receiver, String text, IWxCallback wxCallback)
	{
		// createConversationIfNotExist lets a first message to a new receiver open its
		// conversation instead of failing. 60 is passed as the send timeout, the same value as
		// TIMEOUT.
		YWMessage message = YWMessageChannel.createTextMessage(text);
		YWConversationCreater creater = mYWIMCore.getConversationService().getConversationCreater();
		YWConversation conversation = creater.createConversationIfNotExist(receiver);
		conversation.getMessageSender().sendMessage(message, 60, wxCallback);

	}

	/**
	 * 发送语音消息
	 * 
	 * @param receiver
	 * @param file
	 * @param voiceTime
	 * @param size
	 * @param extra
	 * @param wxCallback
	 */
	public void sendAudioMessage(String receiver, String file, int voiceTime, int size, String extra,
			IWxCallback wxCallback)
	{
		YWMessage message = YWMessageChannel.createAudioMessage(file, voiceTime, size, extra);
		YWConversationCreater creater = mYWIMCore.getConversationService().getConversationCreater();
		YWConversation conversation = creater.createConversationIfNotExist(receiver);
		conversation.getMessageSender().sendMessage(message, 60, wxCallback);
	}

	/**
	 * 发送图片消息
	 * 
	 * @param receiver
	 * @param url
	 * @param smallurl
	 * @param height
	 * @param width
	 * @param size
	 * @param extra
	 * @param wxCallback
	 */
	public void sendImageMessage(String receiver, String url, String smallurl, int height, int width, int size,
			String extra, IWxCallback wxCallback)
	{
		// Dimensions are forwarded in the order height, then width.
		YWMessage message = YWMessageChannel.createImageMessag(url, smallurl, height, width, size, extra);
		YWConversationCreater creater = mYWIMCore.getConversationService().getConversationCreater();
		YWConversation conversation = creater.createConversationIfNotExist(receiver);
		conversation.getMessageSender().sendMessage(message, 60, wxCallback);
	}

	/**
	 * 添加消息监听
	 * 
	 * @param receiver
	 * @param listener
	 */
	public void addMessageListener(String receiver, IYWMessageListener listener)
	{
		// Creates the conversation if there is none yet, so the listener can be attached.
		YWConversation conversation = mYWIMCore.getConversationService().getConversationCreater()
				.createConversationIfNotExist(receiver);
		// A listener added here is bound to this receiver's conversation loader and hears only
		// that conversation.
		conversation.getMessageLoader().addMessageListener(listener);

	}

	/**
	 * 加载消息
	 * 
	 * @param receiver
	 * @param count
	 * @param wxCallback
	 * @return
	 */
	public List<YWMessage> loadMessage(String receiver, int count, IWxCallback wxCallback)
	{
		YWConversation mConversation = mYWIMCore.getConversationService().getConversationCreater()
				.createConversationIfNotExist(receiver);
		// The loader's list is returned directly, and wxCallback is also handed to the loader.
		return mConversation.getMessageLoader().loadMessage(count, wxCallback);
	}

	/**
	 * 发送文本消息
	 * 
	 * @param receiver
	 * @param appKey
	 * @param text
	 * @param wxCallback
	 */

	public void sendTextMessage(String receiver, String appKey, String text, IWxCallback wxCallback)
	{
		YWMessage message = YWMessageChannel.createTextMessage(text);
		// Unlike the plain-id overload, the receiver is wrapped as a contact of the given app, and
		// the conversation is keyed by that contact.
		IYWContact contact = YWContactFactory.createAPPContact(receiver, appKey);
		YWConversationCreater creater = mYWIMCore.getConversationService().getConversationCreater();
		YWConversation conversation = creater.createConversationIfNotExist(contact);
		conversation.getMessageSender().sendMessage(message, 60, wxCallback);
	}

	/**
	 * 发送语音消息
	 * 
	 * @param receiver
	 * @param appKey
	 * @param filePath
	 * @param audioTime
	 * @param audioSize
	 * @param extra
	 * @param wxCallback
	 */

	public void sendAudioMessage(String receiver, String appKey, String filePath, int audioTime, int audioSize,
			String extra, IWxCallback wxCallback)
	{
		YWMessage message = YWMessageChannel.createAudioMessage(filePath, audioTime, audioSize, extra);
		IYWContact contact = YWContactFactory.createAPPContact(receiver, appKey);
		YWConversationCreater creater = mYWIMCore.getConversationService().getConversationCreater();
		YWConversation conversation = creater.createConversationIfNotExist(contact);
		conversation.getMessageSender().sendMessage(message, 60, wxCallback);
	}

	/**
	 * 发送图片消息
	 * 
	 * @param receiver
	 * @param appKey
	 * @param text
	 * @param imageUrl
	 * @param smallImageUrlString
	 * @param imageWidth
	 * @param imageHeight
	 * @param imageSize
	 * @param extra
	 * @param wxCallback
	 */

	public void sendImageMessage(String receiver, String appKey, String text, String imageUrl,
			String smallImageUrlString, int imageWidth, int imageHeight, int imageSize, String extra,
			IWxCallback wxCallback)
	{
		// Here width is forwarded before height, in the order this overload receives them. The
		// text parameter is not used in building the message.
		YWMessage message = YWMessageChannel.createImageMessag(imageUrl, smallImageUrlString, imageWidth, imageHeight,
				imageSize, extra);
		IYWContact contact = YWContactFactory.createAPPContact(receiver, appKey);
		YWConversationCreater creater = mYWIMCore.getConversationService().getConversationCreater();
		YWConversation conversation = creater.createConversationIfNotExist(contact);
		conversation.getMessageSender().sendMessage(message, 60, wxCallback);
	}

}
