// Stand-in written for this project, replacing the Alibaba IM SDK interface IYWMessageSender.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWMessageSender {
    /**
     * Stores the message in this conversation and hands it to the other account at once (in-process, so timeout
     * never runs out). callback gets onSuccess(message) or onError(code, info) on the main thread.
     */
    void sendMessage(YWMessage message, long timeout, IWxCallback callback);
}
