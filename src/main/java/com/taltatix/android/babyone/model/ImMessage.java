/*
 * Shared message fields: creation time, sender id and sender User, all excluded from JSON;
 * fromUser is also excluded from the database.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.DbIgnore;
import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonIgnore;

import java.io.Serializable;

public class ImMessage implements IJsonModel, IDbModel, Serializable {
    @JsonIgnore
    public long createTime;
    @JsonIgnore
    public long fromUserId;
	@DbIgnore
	@JsonIgnore
	public User fromUser;
}
