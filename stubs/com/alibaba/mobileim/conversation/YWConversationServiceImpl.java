// Part of the stand-in for the Alibaba IM SDK written for this project: one account's conversations, listeners and delivery.
package com.alibaba.mobileim.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A send stores the message in the sender's conversation and hands it to the recipient account's service at once:
 * stored there and announced if that account is logged in, else kept until its next login. State changes happen on
 * the calling thread; every listener and callback runs later on the main thread.
 */
public class YWConversationServiceImpl implements IYWConversationService {
    /** onError codes of sendMessage. */
    public static final int ERROR_NOT_LOGGED_IN = 1;
    public static final int ERROR_UPLOAD = 3;

    /** One lock for all accounts, since a send changes two of them. */
    static final Object LOCK = new Object();
    private static long sLastMsgId;

    private final IYWContact mSelf;
    private boolean mLoggedIn;
    private final Map<String, YWConversation> mConversations = new LinkedHashMap<>();
    /** Messages delivered while logged out, oldest first. */
    private final List<YWMessage> mPending = new ArrayList<>();
    private final YWConversationCreater mCreater = new YWConversationCreater(this);

    private final List<IYWP2PPushListener> mP2PPushListeners = new CopyOnWriteArrayList<>();
    private final List<IYWPushListener> mPushListeners = new CopyOnWriteArrayList<>();
    private final List<IYWConversationUnreadChangeListener> mUnreadListeners = new CopyOnWriteArrayList<>();

    /** Made by YWIMCore for its account. */
    public YWConversationServiceImpl(IYWContact self) {
        mSelf = self;
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    String getAppKey() {
        return mSelf.getAppKey();
    }

    /** Called by YWIMCore's login service; logging in delivers what waited. */
    public void setLoggedIn(boolean loggedIn) {
        synchronized (LOCK) {
            mLoggedIn = loggedIn;
            if (loggedIn && !mPending.isEmpty()) {
                List<YWMessage> waiting = new ArrayList<>(mPending);
                mPending.clear();
                deliver(waiting);
            }
        }
    }

    YWConversation conversationFor(IYWContact contact) {
        String key = contact.getAppKey() + ":" + contact.getUserId();
        synchronized (LOCK) {
            YWConversation conversation = mConversations.get(key);
            if (conversation == null) {
                conversation = new YWConversation(this, contact);
                mConversations.put(key, conversation);
            }
            return conversation;
        }
    }

    void send(YWConversation conversation, final YWMessage message, final IWxCallback callback) {
        synchronized (LOCK) {
            if (!mLoggedIn) {
                postError(callback, ERROR_NOT_LOGGED_IN, mSelf.getUserId() + " is not logged in");
                return;
            }
            // Unique and rising, also across restarts: callers store it as the message id.
            sLastMsgId = Math.max(sLastMsgId + 1, System.currentTimeMillis());
            message.mMsgId = sLastMsgId;
            message.mAuthorUserId = mSelf.getUserId();
            message.mAuthorAppKey = mSelf.getAppKey();
        }
        if (message.mSubType == YWMessage.SUB_TYPE_AUDIO) {
            // Receivers (and the sender, back into its own file) download audio by URL through HTTP.
            try {
                message.mContent = YWMediaServer.publish(new File(message.mContent), message.mMsgId);
            } catch (IOException e) {
                postError(callback, ERROR_UPLOAD, String.valueOf(e.getMessage()));
                return;
            }
        }
        synchronized (LOCK) {
            conversation.mMessages.add(message);
            IYWContact to = conversation.mContact;
            // A recipient outside this process is never reached, unlike the SDK, which routes the
            // message through its servers to the recipient's device.
            YWConversationServiceImpl recipient =
                    (YWConversationServiceImpl) YWAPI.createIMCore(to.getUserId(), to.getAppKey()).getConversationService();
            if (recipient.mLoggedIn) {
                List<YWMessage> one = new ArrayList<>();
                one.add(message);
                recipient.deliver(one);
            } else {
                recipient.mPending.add(message);
            }
        }
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(message);
                }
            });
        }
    }

    private static void postError(final IWxCallback callback, final int code, final String info) {
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, info);
                }
            });
        }
    }

    /** Under LOCK: stores the messages in the conversations with their authors, then posts the listener calls. */
    private void deliver(List<YWMessage> messages) {
        Map<String, List<YWMessage>> byAuthor = new LinkedHashMap<>();
        for (YWMessage message : messages) {
            String key = message.mAuthorAppKey + ":" + message.mAuthorUserId;
            List<YWMessage> list = byAuthor.get(key);
            if (list == null) {
                list = new ArrayList<>();
                byAuthor.put(key, list);
            }
            list.add(message);
        }
        for (final List<YWMessage> batch : byAuthor.values()) {
            final IYWContact author = YWContactFactory.createAPPContact(batch.get(0).mAuthorUserId, batch.get(0).mAuthorAppKey);
            final YWConversation conversation = conversationFor(author);
            conversation.mMessages.addAll(batch);
            conversation.mUnreadCount += batch.size();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (YWMessage message : batch) {
                        for (IYWP2PPushListener listener : mP2PPushListeners) {
                            listener.onPushMessage(author, message);
                        }
                    }
                    for (IYWPushListener listener : mPushListeners) {
                        listener.onPushMessage(author, batch);
                    }
                    for (YWMessage message : batch) {
                        for (IYWMessageListener listener : conversation.mMessageListeners) {
                            listener.onItemComing(message);
                        }
                    }
                }
            });
        }
        postUnreadChange();
    }

    private void postUnreadChange() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (IYWConversationUnreadChangeListener listener : mUnreadListeners) {
                    listener.onUnreadChange();
                }
            }
        });
    }

    @Override
    public void addP2PPushListener(IYWP2PPushListener listener) {
        mP2PPushListeners.add(listener);
    }

    @Override
    public void removeP2PPushListener(IYWP2PPushListener listener) {
        mP2PPushListeners.remove(listener);
    }

    @Override
    public void addPushListener(IYWPushListener listener) {
        mPushListeners.add(listener);
    }

    @Override
    public void removePushListener(IYWPushListener listener) {
        mPushListeners.remove(listener);
    }

    @Override
    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        mUnreadListeners.add(listener);
    }

    @Override
    public void deleteAllConversation() {
        synchronized (LOCK) {
            boolean hadUnread = getAllUnreadCount() > 0;
            mConversations.clear();
            if (hadUnread) {
                postUnreadChange();
            }
        }
    }

    @Override
    public YWConversation getConversationByUserId(String userId) {
        synchronized (LOCK) {
            for (YWConversation conversation : mConversations.values()) {
                if (conversation.mContact.getUserId().equals(userId)) {
                    return conversation;
                }
            }
            return null;
        }
    }

    @Override
    public YWConversationCreater getConversationCreater() {
        return mCreater;
    }

    @Override
    public int getAllUnreadCount() {
        synchronized (LOCK) {
            int total = 0;
            for (YWConversation conversation : mConversations.values()) {
                total += conversation.mUnreadCount;
            }
            return total;
        }
    }

    @Override
    public void markReaded(YWConversation conversation) {
        synchronized (LOCK) {
            if (conversation.mUnreadCount > 0) {
                conversation.mUnreadCount = 0;
                postUnreadChange();
            }
        }
    }
}
