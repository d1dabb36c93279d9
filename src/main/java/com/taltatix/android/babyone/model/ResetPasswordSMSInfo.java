/*
 * Holds the SMS code and SMS data strings used for a password reset.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

public class ResetPasswordSMSInfo implements IJsonModel {
	/*
	 * Description 本接口用于用于变更用户的密码。
	 */
	
	public String sms_code;
	public String sms_data;
}
