// Stand-in written for this project, replacing the Alibaba IM SDK class YWConversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** One account's conversation with one contact. State is guarded by YWConversationServiceImpl.LOCK. */
public class YWConversation {
    final YWConversationServiceImpl mService;
    final IYWContact mContact;
    /** Sent and received messages, oldest first. */
    final List<YWMessage> mMessages = new ArrayList<>();
    int mUnreadCount;
    final List<IYWMessageListener> mMessageListeners = new CopyOnWriteArrayList<>();

    private final IYWMessageSender mSender = new IYWMessageSender() {
        @Override
        public void sendMessage(YWMessage message, long timeout, IWxCallback callback) {
            mService.send(YWConversation.this, message, callback);
        }
    };

    private final IYWMessageLoader mLoader = new IYWMessageLoader() {
        // The list loadMessage returned, and the index in mMessages of its first message.
        private List<YWMessage> mLoaded;
        private int mFirst;
        private int mPageSize = 20;

        @Override
        public void addMessageListener(IYWMessageListener listener) {
            mMessageListeners.add(listener);
        }

        @Override
        public List<YWMessage> loadMessage(int count, final IWxCallback callback) {
            final List<YWMessage> page;
            synchronized (YWConversationServiceImpl.LOCK) {
                mFirst = Math.max(0, mMessages.size() - count);
                page = new ArrayList<>(mMessages.subList(mFirst, mMessages.size()));
                mLoaded = page;
                if (count > 0) {
                    mPageSize = count;
                }
            }
            if (callback != null) {
                YWConversationServiceImpl.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(page);
                    }
                });
            }
            return page;
        }

        @Override
        public void loadMoreMessage(final IWxCallback callback) {
            final List<YWMessage> older;
            final List<YWMessage> loaded;
            synchronized (YWConversationServiceImpl.LOCK) {
                if (mLoaded == null) {
                    mLoaded = new ArrayList<>();
                    mFirst = mMessages.size();
                }
                int from = Math.max(0, mFirst - mPageSize);
                older = new ArrayList<>(mMessages.subList(from, mFirst));
                mFirst = from;
                loaded = mLoaded;
            }
            // The loaded list is what the screen shows, so it only changes on the main thread.
            YWConversationServiceImpl.runOnMain(new Runnable() {
                @Override
                public void run() {
                    loaded.addAll(0, older);
                    if (callback != null) {
                        callback.onSuccess(older);
                    }
                }
            });
        }
    };

    YWConversation(YWConversationServiceImpl service, IYWContact contact) {
        mService = service;
        mContact = contact;
    }

    public IYWMessageSender getMessageSender() {
        return mSender;
    }

    public IYWMessageLoader getMessageLoader() {
        return mLoader;
    }

    public int getUnreadCount() {
        synchronized (YWConversationServiceImpl.LOCK) {
            return mUnreadCount;
        }
    }
}
