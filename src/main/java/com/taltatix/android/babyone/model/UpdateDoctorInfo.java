/*
 * Carries one integer doctor_status code, read from JSON and Serializable; the codes are listed
 * under the field.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

/**
 * 抢单后，医生信息
 *
 */
public class UpdateDoctorInfo implements IJsonModel,Serializable {


	private static final long serialVersionUID = -4210419611514983394L;
	public int doctor_status;
	//0医生接受问诊,1用户已评价，2医生拒绝问诊,3医生未点接受或拒绝,4问诊结束
}
