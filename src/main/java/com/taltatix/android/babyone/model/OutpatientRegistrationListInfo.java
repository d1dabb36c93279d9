/*
 * Outpatient registration order with doctor details and an appointment slot given as date, week
 * and time strings, read from JSON and storable in the local database. doctor_record is an int
 * flag. No primary-key annotation is present, unlike the consultation list models.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class OutpatientRegistrationListInfo implements IJsonModel, IDbModel {
    public long order_id;
    public int type;
    public long user_id;
    public String user_mobile;
    public long child_id;
    public String child_name;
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
    public long order_time;
    public int order_status;
    public int status;
    public double order_money;
    public double order_price;
    public String symptom;
    public int doctor_record; //0 表示没病历 ， 1 表示有病历
    public String date;
    public String week;
    public String time;
}
