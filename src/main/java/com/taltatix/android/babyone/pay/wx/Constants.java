/*
 * String constants for WeChat sign-in and payment: the OAuth scope and state, separate app id and
 * secret pairs for the user and doctor clients, the merchant id and API key, and nested extra-key
 * names for a message screen.
 */
package com.taltatix.android.babyone.pay.wx;

public class Constants {
	public static final String SCOPE = "snsapi_userinfo";
	public static final String STATE = "com.taltatix.android.babyone";
	public static final String APP_ID = "YOUR_WX_APP_ID"; //用户端
	public static final String APP_ID_DOCTOR = "YOUR_WX_APP_ID_DOCTOR";//医生端
	public static final String APP_SECRET = "YOUR_WX_APP_SECRET"; //用户端
	public static final String APP_SECRET_DOCTOR = "YOUR_WX_APP_SECRET_DOCTOR";//医生端

	public static final String MCH_ID = "YOUR_MCH_ID";
	public static final String API_KEY = "YOUR_API_KEY";
    public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}
}
