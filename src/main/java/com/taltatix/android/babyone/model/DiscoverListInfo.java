/*
 * Serializable JSON and database model of one article in a list: id, title, author, image URL,
 * reading count and time. Its time field is named creatTime, unlike createTime in
 * DiscoverDetailInfo.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

public class DiscoverListInfo implements IJsonModel,IDbModel ,Serializable{

	private static final long serialVersionUID = 7219061301011504977L;
	public long id;
	
	public String title;
	
	/** 文章作者***/
	public String author;
	
	/*** 图片URL***/
	public String imageUrl;
	
	/** 阅读数****/
	public int readingNumber;
	
	
	/** 创建时间**/
	public long creatTime;
	
}
