/*
 * One-recipient chat message that adds the recipient's id and avatar, kept out of JSON, and a User
 * kept out of both JSON and the database.
 */
package com.android.chatlib.bean;

import com.android.commonlib.db.DbIgnore;
import com.android.commonlib.json.JsonIgnore;
import com.android.commonlib.model.User;

public class SingleChatMessage extends ChatMessage {
    @JsonIgnore
    public long toUserId;
    @JsonIgnore
    public String toUserAvatar;
    @DbIgnore
    @JsonIgnore
    public User toUser;

}
