// Stand-in written for this project, replacing the Alibaba IM SDK interface IYWPushListener.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

public interface IYWPushListener {
    /** Called on the main thread with each batch delivered from one author (one message, or all that waited for login). */
    void onPushMessage(IYWContact contact, List<YWMessage> messages);
}
