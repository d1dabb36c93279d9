/*
 * JSON model for one account record: amount, balance, order id, subject type, id, code and name,
 * user id and creation time.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

public class AccountListInfo implements IJsonModel {
	public	double	money;
	public	double	balance;
	public	String	order_id;
	public	int	subject_type;
	public	long	subject_id;
	public	long	user_id;
	public	long	subject_code;
	public	long	create_time;
	public	String	subject_name;
}
