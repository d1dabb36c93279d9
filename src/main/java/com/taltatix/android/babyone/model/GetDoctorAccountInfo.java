/*
 * Doctor account summary read from JSON. It holds totals and balances as doubles, then a count and
 * a money amount for each of four bill kinds. Doubles are binary floating point, so sums of these
 * amounts can carry rounding error.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

public class GetDoctorAccountInfo implements IJsonModel {
    public double income_total_money; //累计收入
    public double income_money; //本月收入
    public double balance_money; //账户余额
    public double available_balance_money; //可提现金额
    public int quick_question_bill_amount; //快问快答账单数
    public double quick_question_bill_money; //快问快答账单金额
    public int online_consultation_bill_amount; //在线问诊账单数
    public double online_consultation_bill_money; //在线问诊账单金额
    public int outpatient_registration_bill_amount; //门诊账单数
    public double outpatient_registration_bill_money; //门诊账单金额
    public int mind_bill_amount; //心意账单数
    public double mind_bill_money; //心意账单金额
}
