/*
 * Serializable status result pairing a doctor id with an order status that is held as a long.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

public class GetOnlineConsultationStatus implements IJsonModel, Serializable{
    private static final long serialVersionUID = 222530092653120707L;

    public long doctor_id;
    public long order_status; // 1表示下单，2表示支付，3表示成功
}
