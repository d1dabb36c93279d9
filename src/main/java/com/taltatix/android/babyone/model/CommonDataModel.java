/*
 * JSON model with an id and a name, plus a checked flag that JSON fill skips, so it starts false.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonIgnore;

import java.io.Serializable;

public class CommonDataModel implements IJsonModel, Serializable {

	public int id;

	public String name;

	@JsonIgnore
	public boolean checked;
}
