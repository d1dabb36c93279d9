/*
 * One day of a doctor's outpatient schedule, split into three periods that each have a count and
 * an address. week, time_type and type are local fields.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonIgnore;

public class DoctorOutpatientRegistrationData implements IJsonModel {
    public long doctor_id;
    public String date;
    @JsonIgnore
    public String week;
    /**
     * Counts start at -1 and addresses at empty strings, so a period left unfilled differs from
     * one with a count of zero.
     */
    public int morning_number = -1;
    public String morning_address = "";
    public int afternoon_number = -1;
    public String afternoon_address = "";
    public int night_number = -1;
    public String night_address = "";
    @JsonIgnore
    public int time_type; //1 上午 ， 2 下午 ， 3 晚上
    @JsonIgnore
    public int type; //0表示放弃， 1表示饱满预约，2表示未预约
}
