package com.taltatix.android.babyone.model;

import java.util.List;

/**
 * User profile fields as returned by WeChat; sex is a string, and privilege is a list of strings
 * that may be empty.
 */
public class WeChatUserInfo {//微信用户信息

/*
[
{"openid":"455555555",

"nickname":"NICKNAME",
"sex":"1",
"province":"PROVINCE",
"city":"CITY",
"country":"COUNTRY",
"headimgurl":"http://wx.qlogo.cn/mmopen/g3MonUZtNHkdmzicIlibx6iaFqAc56vxLSUfpb6n5WKSYVY0ChQKkiaJSgQ1dZuTOgvLLrhJbERQQ4eMsv84eavHiaiceqxibJxCfHe/0",

"privilege":[ "PRIVILEGE1" "PRIVILEGE2" ],

"unionid": "o6_bmasdasdsad6_2sgVt7hMZOPfL"

}
]

*/

	public String openid;
	public String nickname;
	public String sex;
	public String province;
	public String city;
	public String country;
	public String headimgurl;
	public List<String> privilege;
	public String unionid;

}
