/*
 * A full consultation order read from JSON, flattening order data, symptom labels, attachments,
 * child details and doctor details into one object. It is the item type of
 * OrderListInfoFormUID.list. Unlike the similar list models here, it is neither a database model
 * nor Serializable.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonList;

import java.util.List;

public class OrderListInfo implements IJsonModel {
    public long order_id;
    public int type; //1表示电话，2表示视频，3表示图文，4表示门诊
    public long user_id;
    public String user_name;
    public String user_mobile;
    public String user_avatar;
    public String symptom;
    public String label;
    // 病症标签
    public int label_cough;//咳嗽与鼻塞
    public int label_dermatitis;//皮疹与湿疹
    public int label_diarrhea;//腹泻与便秘
    public int label_fever;//发烧与惊厥
    public int label_other;//生理与喂养
    public int label_vomit;//呕吐与厌食
    // 附件
    @JsonList(itemType = String.class)
    public List<String> attachList;
    /**
     * child_id is an int here, while other models hold it as a long. Child height and weight are
     * strings, so any numeric use needs parsing.
     */
    public int child_id;
    public String child_name;
    public int child_sex;
    public String child_age;
    public String child_birthday;
    public String child_height;
    public String child_weight;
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
    public long guidingpatient_id;
}
