package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty so an absent key still leaves them iterable.
 */
public class GetMessageCenterDataList implements IJsonModel, Serializable {
    @JsonList(itemType = MessageDataList.class)
    public List<MessageDataList> list = new ArrayList<>();
    @JsonList(itemType = MessageUnreadList.class)
    public List<MessageUnreadList> listUnread = new ArrayList<>();

    public static class MessageDataList implements IJsonModel, Serializable {
        public long message_id;
        public String title;
        public String content;
        public int type;
        public long ts_createtime;
        public int unread = 0; //0表示已读，1表示有消息没读
    }

    /**
     * Unread count per message type.
     */
    public static class MessageUnreadList implements IJsonModel, Serializable {

        public int type;
        public int unread;
    }
}
