/*
 * Holds one sentiment entry read from a flat JSON object: onAfterFillJsonModel builds mUser from
 * the uid, username, avatar and title keys and reads sentiment as an int, with the opt getters
 * giving 0 or an empty string for missing keys.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonCustomFill;
import com.android.commonlib.model.User;

import java.io.Serializable;

import org.json.JSONObject;

@JsonCustomFill
public class DiscoverSentimentData implements IJsonModel, IDbModel, Serializable {

	private static final long serialVersionUID = 5729562816826302799L;

	public User mUser;

	public int sentiment;


	private void onAfterFillJsonModel(JSONObject json){
		mUser = new User();
		mUser.uid = json.optLong("uid");
		mUser.username = json.optString("username");
		mUser.avatar = json.optString("avatar");
		mUser.title = json.optString("title");
		sentiment = json.optInt("sentiment");
	}
}
