/*
 * JSON model with an id and a name; checked and system are skipped by JSON fill and start false.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonIgnore;

public class DoctorGoodAt implements IJsonModel {
	public int id;
	public String name;
	@JsonIgnore
	public boolean checked;
	@JsonIgnore
	public boolean system;
}
