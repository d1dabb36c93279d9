// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.modelpay.PayResp.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat's answer to a PayReq. */
public class PayResp extends BaseResp {

    /** ConstantsAPI.COMMAND_PAY_BY_WX */
    public static final int COMMAND_PAY_BY_WX = 5;

    public String prepayId;
    public String returnKey;
    public String extData;

    @Override
    public int getType() {
        return COMMAND_PAY_BY_WX;
    }
}
