/*
 * Serializable wrapper around a single order id, with a fixed serialVersionUID.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

public class DoctorSendTheMindInfo implements IJsonModel, Serializable {
    private static final long serialVersionUID = -4210419611514983394L;
    public long order_id;
}
