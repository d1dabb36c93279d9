/*
 * JSON and database model of one ad, keyed in the database by aid, with three type constants 0 to
 * 2.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.DbDataPrimaryKey;
import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonAlias;
import com.android.commonlib.json.JsonIgnore;

@DbDataPrimaryKey("aid")
public class Ad implements IJsonModel,IDbModel {

    public static final int AD_TYPE_MAINPAGE = 0;

    public static final int AD_TYPE_FULL_SCREEN = 1;

    public static final int AD_TYPE_DISCOVER = 2;


    /**
     * Filled from the JSON key "id".
     */
    @JsonAlias("id")
    public long aid;

    public String title;

    public String imageUrl;

    public String url;

    public int orderNumber;

    /**
     * Skipped by JSON fill, so it stays 0, which equals AD_TYPE_MAINPAGE, until set in code.
     */
    @JsonIgnore
    public int type;
}
