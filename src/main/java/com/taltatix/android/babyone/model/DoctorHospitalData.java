/*
 * Holder for a hospital, usable by JSON and by Java serialization, pairing an id (0 until set)
 * with a name.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

public class DoctorHospitalData implements IJsonModel, Serializable {
    public int id = 0;// 医院id
    public String name;// 医院名字
}
