/*
 * Patient group from JSON, given as an id and a name, plus a local checked flag for selection that
 * starts false.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonIgnore;

import java.io.Serializable;

public class DoctorPatientGroup implements IJsonModel, Serializable{
    public int group_id; //群组ID
    public String group_name; //群组名称
    @JsonIgnore
    public boolean checked = false;
}
