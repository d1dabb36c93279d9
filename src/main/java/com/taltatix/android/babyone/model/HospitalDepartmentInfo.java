/*
 * Department id and name, usable by the JSON and database layers; the id defaults to 0.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class HospitalDepartmentInfo implements IJsonModel, IDbModel {
    public int department_id = 0;// 科室ID
    public String department_name;// 科室名字

}
