/*
 * A single label name string, usable by both the JSON and database layers.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class PhoneConsultationLabelData implements IJsonModel, IDbModel {
    public String label_name;
}
