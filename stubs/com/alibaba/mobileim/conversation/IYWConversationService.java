// Stand-in written for this project, replacing the Alibaba IM SDK interface IYWConversationService.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;

public interface IYWConversationService {
    void addP2PPushListener(IYWP2PPushListener listener);

    void removeP2PPushListener(IYWP2PPushListener listener);

    void addPushListener(IYWPushListener listener);

    void removePushListener(IYWPushListener listener);

    void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

    /** Drops every conversation with its messages; unread falls to 0. */
    void deleteAllConversation();

    /** The existing conversation with this user, or null. */
    YWConversation getConversationByUserId(String userId);

    YWConversationCreater getConversationCreater();

    int getAllUnreadCount();

    /** Sets the conversation's unread count to 0. */
    void markReaded(YWConversation conversation);
}
