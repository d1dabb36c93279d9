/*
 * Database model for one recent contact entry: a row id, the contact's name and avatar, the last
 * message and its time, and a count of new messages.
 */
package com.android.chatlib.bean;

import com.android.commonlib.db.DbRowId;
import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.JsonIgnore;

public class RecentContact implements IDbModel {
    @DbRowId
    @JsonIgnore
    public long id;

    public static final int CONTACT_TYPE_USER = 0;
    public String avatar;
    public String contactId;
    public String contactName;
    public long lastContactedTime;
    public String lastMessage;
    public int newMessageCount;
    public int contactType;


}
