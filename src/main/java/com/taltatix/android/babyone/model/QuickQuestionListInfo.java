/*
 * Flat record of one quick-question order: order id, times, price and amount, status codes, the
 * child, the doctor's profile and contact, the symptom and type, and the guiding-patient id and
 * the user who started it.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

public class QuickQuestionListInfo implements IJsonModel {

//        "id": 10225,
//        "child_id": "10000080",
//        "doctor_id": "210000056",
//        "doctor_avatar": "",
//        "doctor_research": "呼吸系统",
//        "doctor_introduction": "",
//        "doctor_department": "儿化科",
//        "doctor_title": "医助",
//        "order_status": 2,
//        "symptom": "发热",
//        "type": 1

	public long order_id;
	public long order_time;
	public double order_price;
	public double order_money;
	public long start_time;
	public int status;
	public long end_time;
	
	/**
	 * The sample quotes child_id and doctor_id as strings, yet they are kept here as int and long.
	 */
	public int child_id;
	public String child_name;
	public long doctor_id;
	public String doctor_avatar;
	public String doctor_hospital_name;
	public String doctor_research;
	public String doctor_introduction;
	public String doctor_mobile;
	public String doctor_name;
	public String doctor_department;
	public String doctor_title;
	public int order_status;
	public String symptom;
	public String doctor_education;
	public int type;

	public long guidingpatient_id; // 导诊患者ID
	public String user_mobile; // 发起者账号
	public String user_id; // 用户编号
}
