// Stand-in written for this project, replacing the Alibaba IM SDK class YWConversationCreater.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;

public class YWConversationCreater {
    private final YWConversationServiceImpl mService;

    YWConversationCreater(YWConversationServiceImpl service) {
        mService = service;
    }

    /** The user is taken to be under this account's own appKey. */
    public YWConversation createConversationIfNotExist(String userId) {
        return mService.conversationFor(YWContactFactory.createAPPContact(userId, mService.getAppKey()));
    }

    public YWConversation createConversationIfNotExist(IYWContact contact) {
        return mService.conversationFor(contact);
    }
}
