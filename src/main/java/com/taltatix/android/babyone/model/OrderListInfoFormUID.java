/*
 * Pairs a list of full orders with a list of guiding-patient records. Neither list is initialised,
 * so both are null until filled.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonList;

import java.util.List;

public class OrderListInfoFormUID implements IJsonModel {
    @JsonList(itemType = OrderListInfo.class)
    public List<OrderListInfo> list;

    @JsonList(itemType = QuickQuestionGuidingPatientData.class)
    public List<QuickQuestionGuidingPatientData> listGuiding;
}
