/*
 * Reply entry with id, title, content and an is_default number, usable as JSON and database model.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class ReplyModelInfo implements IJsonModel, IDbModel {

	public long id;
	public String title;
	public String content;
	public int is_default;
	
}
