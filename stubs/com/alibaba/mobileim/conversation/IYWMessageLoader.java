// Stand-in written for this project, replacing the Alibaba IM SDK interface IYWMessageLoader.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface IYWMessageLoader {
    void addMessageListener(IYWMessageListener listener);

    /** Returns the newest count messages, oldest first; callback (may be null) then gets onSuccess(that list). */
    List<YWMessage> loadMessage(int count, IWxCallback callback);

    /**
     * Loads the page (as many as the last loadMessage count, else 20) just older than what is loaded: on the main
     * thread it is put in front of the list loadMessage returned, then callback gets onSuccess(page); empty at the start.
     */
    void loadMoreMessage(IWxCallback callback);
}
