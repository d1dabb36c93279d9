/*
 * Child profile for a phone consultation, from JSON and storable locally. Age, height, weight,
 * birthday and the history fields are kept as strings, so any numeric use needs parsing.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

public class PhoneConsultationInformationData implements IJsonModel, IDbModel, Serializable {
    public long id;
    public String name;
    public String age;
    public int sex;
    public String birthday;
    public String height;
    public String weight;
    public String medical_history;
    public String allergic_history;
    public String family_history;
    public String blood_type;
}
