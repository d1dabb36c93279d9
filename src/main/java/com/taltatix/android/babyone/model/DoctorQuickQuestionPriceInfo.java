/*
 * One quick-question price option from JSON, storable locally, carrying a normal price and a
 * second expert price.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class DoctorQuickQuestionPriceInfo implements IJsonModel, IDbModel {
    public int id;//快问快答设置序号
    public String name;//快问快答价格名称
    public double price;//快问快答价格
    public double price2;//专家价格
}
