package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

public class DoctorAuditInfo implements IJsonModel,Serializable{
	
	//医生id
	private long doctor_id;
	//用户昵称
	private String user_name;
	//用户手机号
	private String mobile;
	//用户头像
	private String avatar;
	//医生执业医院id
	private int hospital_id;
	//医生行政科室id
	private int department_id;
	//医生职称id
	private int doctor_title_id;
	//擅长
	private String good_at;
	//身份证照片
	private String attachment_01;
	//资格证照片
	private String attachment_02;
	//简介
	private String introduction;
	//性别
	private int sex;
	//学历
	private String education;
	//学位
	private String diploma;
	//毕业学校
	private String university;
	//参加工作
	private String started_work;
	//主要研究方向
	private String research;
	//审核日期
	private long ts_create_time;
	/**
	 * Only status is public; the other fields are private and have no accessors here.
	 */
	public int status;
}
