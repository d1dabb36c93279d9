/*
 * JSON and database model of one child profile; sex and child_default are ints, while birthday,
 * age, height, weight and the history fields are strings.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class ChildInfo implements IJsonModel,IDbModel {
	
	public long child_id;
	public String child_name;
	public int child_sex;
	public String child_birthday;
	public String child_age;
	public String child_height;
	public String child_weight;
	public String child_blood_type;
	public String child_family_history;
	public String child_allergic_history;
	public String child_medical_history;
	public int child_default;
}
