/*
 * A patient group together with its members, read from JSON as one object holding the group id,
 * the name and a nested patient list. Each member is the nested DoctorPatientInfo, not the
 * top-level class of that name.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonIgnore;
import com.android.commonlib.json.JsonList;

import java.io.Serializable;
import java.util.List;

public class DoctorPatientListWithGroup implements IJsonModel, Serializable {
    public int group_id; //群组ID
    public String group_name; //群组名称
    @JsonIgnore
    public boolean checked = false;

    @JsonList(itemType = DoctorPatientInfo.class)
    public List<DoctorPatientInfo> patientList;


    /**
     * Inside this file the simple name DoctorPatientInfo resolves to this nested class and shadows
     * the package-level one. It adds group_id and a local checked flag. Unlike the top-level
     * class, it is Serializable but not a database model.
     */
    public static class DoctorPatientInfo implements IJsonModel, Serializable {
        public long doctor_id;
        public long user_id;
        public String user_name;
        public String avatar;
        public String mobile;
        public int sex;
        public int type;//是否曾经添加过
        public String title;
        public String py_code;//姓名的首字母
        public int group_id; //群组ID
        @JsonIgnore
        public boolean checked = false;
    }
}
