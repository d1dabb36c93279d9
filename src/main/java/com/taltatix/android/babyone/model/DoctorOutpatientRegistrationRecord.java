/*
 * Per-month record holding two integer lists, one of available and one of unavailable entries.
 * Both are null until filled.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonList;

import java.util.List;

public class DoctorOutpatientRegistrationRecord implements IJsonModel {
    public String month;
    @JsonList(itemType = Integer.class)
    public List<Integer> availableList;
    @JsonList(itemType = Integer.class)
    public List<Integer> unavailableList;
}
