/*
 * JSON model of a comment that builds User objects for its author and optional reply target from
 * flat JSON keys; the setters keep each User and its id field in step.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.DbIgnore;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonAlias;
import com.android.commonlib.json.JsonCustomFill;
import com.android.commonlib.json.JsonIgnore;
import com.android.commonlib.model.User;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

@JsonCustomFill
public class CommentInfo implements IJsonModel, Serializable {

	@JsonAlias("id")
	public long commentsID;

	@JsonAlias("comments")
	public String content;

	public long topicID;

	@JsonAlias("uid")
	public long userId;

	@DbIgnore
	@JsonIgnore
	private User mUser;

	@JsonAlias("ts")
	public long createTime = new Date().getTime();

	public User getUser() {
		return mUser;
	}

	public void setUser(User user) {
		mUser = user;
		// A null user sets userId to 0.
		userId = user != null ? user.uid : 0L;
	}

	@DbIgnore
	@JsonIgnore
	private User mReplyToUser;

	public User getReplyToUser() {
		return mReplyToUser;
	}

	public void setReplyToUser(User user) {
		mReplyToUser = user;
		replyToUserID = user != null ? user.uid : 0L;
	}

	@JsonAlias("replyto")
	public long replyToUserID;

	private void onAfterFillJsonModel(JSONObject json) {
		mUser = new User();
		mUser.uid = userId;
		mUser.username = json.optString("username");
		mUser.avatar = json.optString("avatar");

		// A reply user is built only when replyToUserID is above 0, so 0 leaves mReplyToUser null.
		if (replyToUserID > 0) {
			mReplyToUser = new User();
			mReplyToUser.uid = replyToUserID;
			mReplyToUser.username = json.optString("replyToUserName");
			mReplyToUser.avatar = json.optString("replyToUserAvatar");
		}
	}
}
