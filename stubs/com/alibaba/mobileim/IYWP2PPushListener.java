// Stand-in written for this project, replacing the Alibaba IM SDK interface IYWP2PPushListener.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

public interface IYWP2PPushListener {
    /** Called on the main thread once for each message delivered to the logged-in account; contact is its author. */
    void onPushMessage(IYWContact contact, YWMessage message);
}
