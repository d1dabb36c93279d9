/*
 * Serializable JSON model of an article with title, author, image, reading count, creation time,
 * introduction, body and favourite count.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

public class DiscoverDetailInfo implements IJsonModel, Serializable {

	/**
	 * Uses the same value as DiscoverListInfo.
	 */
	private static final long serialVersionUID = 7219061301011504977L;
	public long id;

	public String title;

	/** 文章作者 ***/
	public String author;

	/***图片URL ***/
	public String imageUrl;

	/** 阅读数 ****/
	public int readingNumber;

	/** 创建时间 **/
	public long createTime;

	/** 简介 **/
	public String introduction;

	/**** 正文 **/
	public String content;

	/**** 收藏人数***/
	public int favorites;

}
