/*
 * Flat patient entry linking a doctor to a user, usable by both the JSON and database layers. A
 * nested class with the same name exists in DoctorPatientListWithGroup.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class DoctorPatientInfo implements IJsonModel, IDbModel {
    public long doctor_id;
    public long user_id;
    public String user_name;
    public String avatar;
    public String mobile;
    public int sex;
    public int type;//是否曾经添加过
    public String title;
    public String py_code;//姓名的首字母
}
