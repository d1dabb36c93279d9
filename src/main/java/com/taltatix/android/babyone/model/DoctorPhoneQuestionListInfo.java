/*
 * A phone consultation order in a doctor's list, mapped from JSON, stored in the local database
 * and passed around by Java serialization. Its fields mirror DoctorOnlineConsultationListInfo.
 * Most of its String fields start as empty strings, so unfilled text reads as "" rather than null;
 * user_name and label still start null.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.DbDataPrimaryKey;
import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonIgnore;

import java.io.Serializable;

/**
 * order_id is named here as a string, so this value must stay in step with the field name.
 */
@DbDataPrimaryKey("order_id")
public class DoctorPhoneQuestionListInfo implements IJsonModel, IDbModel, Serializable {
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible field
     * changes. Changing the number makes old streams fail to deserialize.
     */
    private static final long serialVersionUID = 4547845951937413412L;
    public long order_id;
    public int order_type;
    public long user_id;
    public String user_name;
    public String user_mobile = "";
    public String user_avatar = "";
    public String label;
    public int label_fever;//发烧与惊厥
    public int label_cough;//咳嗽与鼻塞
    public int label_diarrhea;//腹泻与便秘
    public int label_vomit; // 呕吐与厌食
    public int label_dermatitis; // 皮疹与湿疹
    public int label_other; // 生理与喂养
    public long child_id;
    public String child_name = "";
    public int child_sex;
    public String child_age = "";
    public long doctor_id;
    public String doctor_name = "";
    public String doctor_mobile = "";
    public String doctor_avatar = "";
    public String doctor_introduction = "";
    public String doctor_department = "";
    public String doctor_research = "";
    public String doctor_hospital_name = "";
    public String doctor_title = "";
    public String doctor_education = "";
    public String symptom = "";
    public long start_time;
    public long end_time;
    public long order_time;
    public int order_status;
    public int status;
    public double order_money;
    public int further_consultation; //是否可以追问
    public double order_price;
    public int doctor_appointed; //是否专家优先
    public long guidingpatient_id;
    /**
     * Both JsonIgnore fields hold local state and start at 0 on construction.
     */
    @JsonIgnore
    public int local_delete = 0;// 删除本地数据库标记，0表示没有删除
    @JsonIgnore
    public int new_msg = 0;// 是否有一条新消息，1表示有新消息,0表示没有 ，默认是0
}
