/*
 * Private doctor order with start and end times, doctor details and money fields, usable by the
 * JSON and database layers. user_mobile is a long here while doctor_mobile is a String, so the two
 * are parsed and compared differently.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class PrivateMedicalDoctorInfo implements IJsonModel, IDbModel {
    public long order_id;
    public int type;
    public long user_id;
    public long user_mobile;
    public long doctor_id;
    public String doctor_name;
    public String doctor_mobile;
    public String doctor_avatar;
    public String doctor_introduction;
    public String doctor_department;
    public String doctor_research;
    public String doctor_hospital_name;
    public String doctor_title;
    public String doctor_education;
    public long start_time;
    public long end_time;
    public int order_status;
    public int status;
    public double order_money;
    public double order_price;
}
