/*
 * User profile model that extends the basic uid, name, sex, age, avatar and real name fields with
 * contact, payment, location, social and account data. Each JsonAlias names the JSON key a field
 * maps to, and the class marks uid from UserBase as its database data key.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.DbDataPrimaryKey;
import com.android.commonlib.json.JsonAlias;
import com.android.commonlib.json.JsonIgnore;

import java.util.Date;

/**
 * @description 用户信息
 */
@DbDataPrimaryKey("uid")
public class User extends UserBase {

    // 用户类型
    public static final int USER_TYPE_UNKNOW = 0; // 未知类型
    public static final int USER_TYPE_CLIENT = 1; // 客户端类型

	/**
	 * Local-only value defaulting to USER_TYPE_CLIENT; unlike userType below, it is not read from
	 * JSON.
	 */
	@JsonIgnore
    public int userOrigin = User.USER_TYPE_CLIENT;

    @JsonAlias("alipay")
    public String alipay;

    @JsonAlias("wechatpay")
    public String wechatpay;

    @JsonAlias("sentiment")
    public int sentiment;

    @JsonAlias("email")
    public String email;

    /**
     * The JSON city_code is held here as an int, with the name kept separately in city_name.
     */
    @JsonAlias("city_code")
    public int city;

    @JsonAlias("city_name")
    public String city_name;

    @JsonAlias("longitude")
    public double longitude;

    @JsonAlias("latitude")
    public double latitude;

    @JsonAlias("description")
    public String description;

    @JsonAlias("memo")
    public String memo;

    @JsonAlias("title")
    public String title;

    @JsonAlias("address")
    public String address;

    @JsonAlias("level")
    public String level;

    /**
     * The deprecated Date constructor counts the year from 1900 and the month from 0, so this
     * default is June 5, 1983.
     */
    @JsonAlias("birthday")
    public Date birthday = new Date(83, 5, 5);

    @JsonAlias("isVip")
    public boolean isVip;

    @JsonAlias("relation")
    public int relation;

    /**
     * The JSON key "sign" lands in a field named signature.
     */
    @JsonAlias("sign")
    public String signature;

    @JsonAlias("fans")
    public int fans;

    @JsonAlias("praise")
    public int praise;

    @JsonIgnore
    private String groupsIdentity; // 我的群组的身份

    @JsonAlias("mobile")
    public String mobile;

    @JsonAlias("accountType")
    public int accountType;

    @JsonAlias("userType")
    public int userType;
}
