/*
 * Declares the basic identity fields that User extends (id, avatar, age, sex, user name and real
 * name), each tagged with a JsonAlias key equal to its own name.
 */
package com.android.commonlib.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonAlias;

import java.io.Serializable;

public class UserBase implements IJsonModel, IDbModel, Serializable{
	private static final long serialVersionUID = 5729562816826302799L;

	@JsonAlias("uid")
	public long uid;

	@JsonAlias("avatar")
	public String avatar;

	@JsonAlias("age")
	public int age;

	@JsonAlias("sex")
	public int sex;

	@JsonAlias("username")
	public String username;

	@JsonAlias("realname")
	public String realname;

}
