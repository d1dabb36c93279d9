/*
 * Base message model marked for JSON mapping, database mapping and Java serialization, holding the
 * sender's details and the creation time. fromUser is kept out of both the database and JSON; the
 * other fields are kept out of JSON only.
 */
package com.android.chatlib.bean;

import com.android.commonlib.db.DbIgnore;
import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonIgnore;
import com.android.commonlib.model.User;

import java.io.Serializable;

public class ImMessage implements IJsonModel, IDbModel, Serializable {
    @DbIgnore
    @JsonIgnore
    public User fromUser;//发送消息的用户
    @JsonIgnore
    public long fromUserId;//发送消息的userId
    @JsonIgnore
    public String fromUserAvatar;//发送消息的用户的头像
    /**
     * 消息生成时间
     */
    @JsonIgnore
    public long createTime;

}
