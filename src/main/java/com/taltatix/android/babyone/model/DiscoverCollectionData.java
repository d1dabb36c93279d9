/*
 * Serializable JSON model with an id, title, author, image URL, reading count, creation time and
 * content.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;

import java.io.Serializable;

public class DiscoverCollectionData implements IJsonModel ,Serializable{

	public long id;
    public String title;
    public String author;
    public String imageUrl;
    public int readingNumber;
    public long createTime;
    public String content;
}
