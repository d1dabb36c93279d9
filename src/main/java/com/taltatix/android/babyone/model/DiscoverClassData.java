/*
 * Serializable JSON model holding an id, a name and an int type.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

public class DiscoverClassData implements IJsonModel ,Serializable{

	public long id;
    public String name;
    
    public int type;
}
