// Stand-in written for this project, replacing the Alibaba IM SDK class YWIMCore; one per account (see YWAPI).
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationServiceImpl;
import com.alibaba.mobileim.login.IYWConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWIMCore {
    /** onError code of a login whose user id is not this core's account. */
    public static final int ERROR_WRONG_ACCOUNT = 2;

    private final String mUserId;
    private final YWConversationServiceImpl mConversationService;
    private final List<IYWConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    // The last accepted login, password as given.
    private YWLoginParam mLoginParam;

    private final IYWLoginService mLoginService = new IYWLoginService() {
        @Override
        public void login(YWLoginParam param, final IWxCallback callback) {
            if (!mUserId.equals(param.getUserId())) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(ERROR_WRONG_ACCOUNT, "this core belongs to user " + mUserId);
                        }
                    }
                });
                return;
            }
            // The password is never checked and login completes in-process, unlike the SDK, whose
            // server authenticates the account before onSuccess.
            mLoginParam = param;
            // Posted before the waiting messages, so onSuccess comes first.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (IYWConnectionListener listener : mConnectionListeners) {
                        listener.onConnected();
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
            mConversationService.setLoggedIn(true);
        }

        @Override
        public void logout(final IWxCallback callback) {
            mConversationService.setLoggedIn(false);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (IYWConnectionListener listener : mConnectionListeners) {
                        listener.onDisconnected();
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        }
    };

    YWIMCore(String userId, String appKey) {
        mUserId = userId;
        mConversationService = new YWConversationServiceImpl(YWContactFactory.createAPPContact(userId, appKey));
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void addConnectionListener(IYWConnectionListener listener) {
        mConnectionListeners.add(listener);
    }

    public IYWConversationService getConversationService() {
        return mConversationService;
    }

    public IYWLoginService getLoginService() {
        return mLoginService;
    }
}
