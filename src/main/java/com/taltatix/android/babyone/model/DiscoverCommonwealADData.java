/*
 * Holds one commonweal ad item read from a flat JSON object: onAfterFillJsonModel builds mUser
 * from the uid, username, avatar, sex and type keys and copies title, content and image. The opt
 * getters give 0 or an empty string for missing keys, so after a fill no String field is null.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonCustomFill;
import com.android.commonlib.model.User;

import java.io.Serializable;

import org.json.JSONObject;

@JsonCustomFill
public class DiscoverCommonwealADData implements IJsonModel, IDbModel, Serializable {

	private static final long serialVersionUID = 5729562816826302799L;

	public User mUser;

	public String title;

	public String content;

	public String image;

	private void onAfterFillJsonModel(JSONObject json){
		mUser = new User();
		mUser.uid = json.optLong("uid");
		mUser.username = json.optString("username");
		mUser.avatar = json.optString("avatar");
		mUser.sex = json.optInt("sex");
		mUser.userType = json.optInt("type");
		title = json.optString("title");
		content = json.optString("content");
		image = json.optString("image");
	}
}
