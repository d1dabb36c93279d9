/*
 * One doctor-search sort option, a name with a string value, for JSON and database use.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class SearchDoctorSortType implements IJsonModel, IDbModel {

//	{"name":"诊疗喜好","value":"1"}

	public String name;
	public String value;
}
