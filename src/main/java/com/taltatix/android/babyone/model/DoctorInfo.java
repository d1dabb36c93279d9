package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

/**
 * Doctor profile parsed from JSON and Serializable so it can be passed whole between screens.
 */
public class DoctorInfo implements IJsonModel, Serializable {
    public long id;// 用户id
    public String name;// 用户名字
    public int sex = 0;// 性别
    public String avatar; // 头像地址
    public String mobile;// 手机号
    public int city_code = 0;// 城市code
    public int district_code = 0;// 区code
    public long hospital_id;// 医院id
    public String hospital_name;// 医院名字
    public String hospital_tel;// 医院电话
    public String hospital_address;// 医院地址
    public String hospital_level;// 医院级别
    public int department_id;// 科室代码
    public String department_name;// 科室名字
    public String title;// 头衔
    public int title_id = 0;// 头衔code
    public String good_at;// 擅长
    public String university;// 毕业院校
    public String education;// 教育
    public String introduction;// 简介
    public String research;// 研究成果
    /**
     * Prices are doubles, so sums and comparisons can carry floating-point rounding.
     */
    public double phone_first;// 首次电话价格
    public double phone_first_increase;// 首次电话增加
    public double phone_second;// 二次电话价格
    public double phone_second_increase;// 二次电话增加
    public double video_first;// 首次视频价格
    public double video_first_increase;// 首次视频增加时长
    public double video_second;// 二次视频价格
    public double video_second_increase;// 二次视频增加时长
    public double image_and_text_first;// 首次图文价格
    public double image_and_text_increase;// 首次图文增加
    public double image_and_text_second;// 二次图文价格
    public double image_and_text_second_increase;// 二次图文时长增加
    public double outpatient_first;// 首次门诊价格
    public double outpatient_second;// 二次门诊价格
    public String outpatient_type;// 门诊类型
    public double private_doctor;// 专属医生价格
    public String diploma;// 执业证书扫描件
    public String audit_image1;// 已经备案
    public String audit_image2;
    public int status; // 是否审核过
    /**
     * The phone, video, image_and_text and outpatient switches are ints, not booleans.
     */
    public int phone;// 开启电话
    public int video;// 开启视频
    public int image_and_text;// 开启图文
    public int outpatient;// 开启门诊
    public int special_doctor;// 开启专家医生
    public int privateDoctor;// 开启专属医生
    public int attention_times;// 关注次数
    public int mind_times;// 心意次数
    public int service_times;// 服务次数
    public int appointment;// 可以预约
    /**
     * Type 0 is a doctor and type 1 is a nurse; other values have no meaning given here.
     */
    public int type;// 0:医生 1:护士
    public String started_work;//开始从业时间
    public String started_work_date;// 从事行业年限
    /**
     * 1 turns free image-and-text consultation on and 0 turns it off.
     */
    public int image_and_text_free;// 1:打开图文免费 0:关闭图文免费
    public int online_status = 0;// 是否在线
}
