/*
 * Holds the full user profile on top of UserBase's identity fields and names the inherited uid as
 * its database primary key. Most fields carry a JsonAlias key equal to their own name, while city
 * uses city_code and signature uses sign; userOrigin and groupsIdentity are tagged JsonIgnore
 * instead.
 */
package com.android.commonlib.model;

import com.android.commonlib.db.DbDataPrimaryKey;
import com.android.commonlib.json.JsonAlias;
import com.android.commonlib.json.JsonIgnore;

import java.util.Date;

@DbDataPrimaryKey("uid")
public class User extends UserBase {
	public static final int USER_TYPE_UNKNOW = 0;
	public static final int USER_TYPE_CLIENT = 1;// 普通用户

	@JsonIgnore
	public int userOrigin = 1;

	/**
	 * The deprecated Date(int, int, int) constructor counts years from 1900 and months from zero,
	 * which is why the year is written as an offset.
	 */
	@JsonAlias("birthday")
	public Date birthday = new Date(1983 - 1900, 5, 5);

	@JsonAlias("mobile")
	public String mobile;

	@JsonAlias("email")
	public String email;

	@JsonAlias("level")
	public String level;

	@JsonAlias("address")
	public String address;

	@JsonAlias("praise")
	public int praise;

	@JsonAlias("city_code")
	public int city;

	@JsonAlias("city_name")
	public String city_name;

	@JsonAlias("alipay")
	public String alipay;
	
	@JsonAlias("wechatpay")
	public String wechatpay;

	@JsonAlias("title")
	public String title;

	@JsonAlias("description")
	public String description;

	@JsonAlias("longitude")
	public double longitude;

	@JsonAlias("latitude")
	public double latitude;

	@JsonAlias("accountType")
	public int accountType;

	@JsonAlias("userType")
	public int userType;

	@JsonAlias("sign")
	public String signature;

	@JsonAlias("memo")
	public String memo;

	@JsonAlias("fans")
	public int fans;

	@JsonAlias("isVip")
	public boolean isVip;

    @JsonAlias("relation")
    public int relation;

    @JsonIgnore
    private String groupsIdentity;

	@JsonAlias("sentiment")
	public int sentiment;

}
