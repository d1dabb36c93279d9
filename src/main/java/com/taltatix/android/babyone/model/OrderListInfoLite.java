package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

/**
 * Smallest order view, used for the status check.
 */
public class OrderListInfoLite implements IJsonModel {
    public long order_id; // 订单id
    public long user_id; // 用户id
    public long doctor_id; // 医生id
    public String user_name; // 用户名字
    public String doctor_name; // 医生名字
    public String user_avatar; // 用户头像
    public String doctor_avatar; // 医生头像
    public int status; // 开始状态  , 1表示下单，2表示支付，3表示成功
}
