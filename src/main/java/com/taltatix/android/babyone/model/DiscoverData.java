/*
 * Serializable JSON and database model with an id, name and image URL, using id as its database
 * primary key.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.DbDataPrimaryKey;
import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

@DbDataPrimaryKey("id")
public class DiscoverData implements IJsonModel,IDbModel ,Serializable{

	
	public long id;

    public String name;

    public String imageUrl;

}
