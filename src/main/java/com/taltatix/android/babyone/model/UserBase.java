/*
 * Core user fields (uid, username, sex, age, avatar and realname), each mapped to a JSON key of
 * the same name; User adds the rest of the profile.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonAlias;

import java.io.Serializable;

public class UserBase implements IJsonModel, IDbModel, Serializable {
	
	private static final long serialVersionUID = 5729562816826302799L;
	
	@JsonAlias("uid")
	public long uid;
	
	@JsonAlias("username")
	public String username;
	
	@JsonAlias("sex")
	public int sex;

	@JsonAlias("age")
	public int age;

	@JsonAlias("avatar")
    public String avatar;

    @JsonAlias("realname")
    public String realname;
}
