/*
 * Quick consultation order with doctor details, symptom text and timing, usable by the JSON and
 * database layers.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class QuickConsultationListInfo implements IJsonModel, IDbModel {
    public long order_id;
    public int type; //1表示电话，2表示视频，3表示图文，4表示门诊
    /**
     * user_id is a String here, while other models hold it as a long, so comparing against those
     * needs conversion. child_id is an int.
     */
    public String user_id;
    public String user_mobile;
    public int child_id;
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
    public long start_time;
    public long end_time;
    public long order_time;
    public int order_status;
    public int status;
    public double order_money;
    public double order_price;
    public String symptom; //症状描述
    public long guidingpatient_id;
}
