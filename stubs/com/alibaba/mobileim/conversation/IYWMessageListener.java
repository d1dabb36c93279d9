// Stand-in written for this project, replacing the Alibaba IM SDK interface IYWMessageListener.
package com.alibaba.mobileim.conversation;

public interface IYWMessageListener {
    /** A message from the other side was stored in this conversation (main thread). */
    void onItemComing(YWMessage message);
}
