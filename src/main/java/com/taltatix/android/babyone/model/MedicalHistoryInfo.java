/*
 * Id and name pair for one medical or allergy history entry, read from JSON.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

public class MedicalHistoryInfo implements IJsonModel {
    public int id;// 病史与过敏史ID
    public String name;// 病史与过敏史名字
}
