/*
 * JSON wrapper for a list of consultation records. Each record holds ids, symptom text, a label
 * and a list of attachment strings. The outer list starts empty, while each AttachList is null
 * until filled.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OnlineConsultationData implements IJsonModel, Serializable {
    @JsonList(itemType = ConsultationData.class)
    public List<ConsultationData> list = new ArrayList<>();

    public static class ConsultationData implements IJsonModel, Serializable {
        public int ID;
        public long OrderID;
        public long UserID;
        public long ChildID;
        public String Symptom;
        public String Label;
        @JsonList(itemType = String.class)
        public List<String> AttachList;
    }
}
