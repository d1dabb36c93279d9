/*
 * Message center entry read from JSON and stored in the local database. Each JSON key is given
 * through JsonAlias in the same capitalised spelling as its field. ID serves as the storage key
 * but is marked JsonIgnore.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.DbDataPrimaryKey;
import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonAlias;
import com.android.commonlib.json.JsonIgnore;

import java.io.Serializable;

/**
 * The key string ID must match the field name exactly, including case.
 */
@DbDataPrimaryKey("ID")
public class MessageCenterData implements IJsonModel, IDbModel, Serializable {
    private static final long serialVersionUID = 8469528616726322186L;
    @JsonAlias("Title")
    public String Title;
    @JsonAlias("Content")
    public String Content;
    @JsonAlias("Type")
    public int Type;
    @JsonAlias("DataID")
    public String DataID;
    @JsonAlias("Status")
    public int Status;
    @JsonAlias("IsReaded")
    public int IsReaded;
    @JsonAlias("CustomContent")
    public String CustomContent;
    @JsonAlias("Event")
    public String Event;
    /**
     * CreateTime is a boxed Long, so it can be null and must be checked before unboxing.
     */
    @JsonAlias("CreateTime")
    public Long CreateTime;
    @JsonIgnore
    public int ID;
}
