// Stand-in written for this project, replacing the Alibaba IM SDK interface IYWConversationUnreadChangeListener.
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {
    /** The account's total unread count changed (main thread); read it with IYWConversationService.getAllUnreadCount(). */
    void onUnreadChange();
}
