/*
 * Region row holding a level, its own code, a name and a parent code.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class ProvCityAreaData implements IJsonModel, IDbModel{
    public int level;
    public int code;
    public String name;
    public int parentCode;

}
