/*
 * JSON wrapper whose list of QuickQuestionGuidingPatientData starts empty, so iterating it works
 * even when nothing is filled.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuidingPatients implements IJsonModel, Serializable {
    @JsonList(itemType = QuickQuestionGuidingPatientData.class)
    public List<QuickQuestionGuidingPatientData> list = new ArrayList<>();

}
