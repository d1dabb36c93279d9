/*
 * A like on a post, read from JSON with uid mapped to userID. It adds a local creation time and a
 * User built from the same JSON object.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonAlias;
import com.android.commonlib.json.JsonCustomFill;
import com.android.commonlib.json.JsonIgnore;
import com.android.commonlib.model.User;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

@JsonCustomFill
public class PraiseInfo implements IJsonModel, IDbModel, Serializable {
    public long praiseId;
    public long topicID;// 粑粑圈消息ID
    @JsonAlias("uid")
    public long userID;// 用户ID
    /**
     * Set from the device clock, in milliseconds, when the object is constructed.
     */
    @JsonIgnore
    public long createTime = new Date().getTime();
    @JsonIgnore
    public User user = null; // 用户信息

    /**
     * Builds a User from userID plus the username and avatar keys of the same JSON. userID must
     * already be filled, and optString yields an empty string for missing keys.
     */
    private void onAfterFillJsonModel(JSONObject json) {
        user = new User();
        user.uid = userID;
        user.username = json.optString("username");
        user.avatar = json.optString("avatar");
    }
}
