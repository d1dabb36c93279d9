package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonIgnore;

public class AccountListInfo implements IJsonModel {
	public	double	money;
	/**
	 * Balance is kept out of JSON filling and writing; only the other fields map to keys.
	 */
	@JsonIgnore
	public	double	balance;
	public	String	order_id;
	public	int	subject_type;
	public	long	subject_id;
	public	long	user_id;
	public	long	subject_code;
	public	long	create_time;
	public	String	subject_name;
}
