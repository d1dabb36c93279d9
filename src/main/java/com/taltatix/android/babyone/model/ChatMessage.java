/*
 * Keeps a chat message body in two linked forms: rawContent, the string stored in the database
 * column "content", and content, the decoded value, which is a String for text or a MediaContent
 * for image, audio and video. setContent goes from the decoded value to the raw string.
 * setRawContent goes the other way by parsing JSON, and onAfterFillDbModel runs that parse again
 * on a loaded row's rawContent. contentType decides which way each conversion goes, so it must be
 * set before rawContent is decoded.
 */
package com.taltatix.android.babyone.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.android.commonlib.db.DbAlias;
import com.android.commonlib.db.DbCustomFill;
import com.android.commonlib.db.DbIgnore;
import com.android.commonlib.db.DbRowId;
import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JSONObjectExtensions;
import com.android.commonlib.json.JsonAlias;
import com.android.commonlib.json.JsonIgnore;
import com.android.commonlib.json.JsonMappingManager;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

@DbCustomFill
public abstract class ChatMessage extends ImMessage {
	public static final int STATE_SENDING = 0;
	public static final int STATE_SENDED = 1;
	public static final int STATE_SENDERROR = 2;

	@DbRowId
	@JsonIgnore
	public long id;
	/**
	 * state starts at STATE_SENDED, so a message whose state is never set counts as sent.
	 */
	@JsonIgnore
	public int state = STATE_SENDED;
	@JsonIgnore
	public boolean isReaded;

	public int contentType;
	public static final int CONTENT_TYPE_TEXT = 0;
	public static final int CONTENT_TYPE_IMAGE = 1;
	public static final int CONTENT_TYPE_AUDIO = 2;
	public static final int CONTENT_TYPE_VIDEO = 3;

	@DbIgnore
	private Object content;
	public Object getContent() {
	    return content;
	}
	/**
	 * A non-text type needs a MediaContent argument, or the cast throws ClassCastException.
	 */
	public void setContent(Object textOrMediaContent, int contentType) {
	    this.contentType = contentType;
	    if (contentType == CONTENT_TYPE_TEXT) {
	        rawContent = (String)textOrMediaContent;
	        this.content = rawContent;
	    } else {
	        this.content = textOrMediaContent;
	        rawContent = ((MediaContent)textOrMediaContent).toRawContent();
	    }
	}

	@DbAlias("content")
	private String rawContent;
	public String getRawContent(){
		return rawContent;
	}
	public void setRawContent(String textOrJson) {
		setRawContent(textOrJson, false);
	}
	/**
	 * For an image with rawContent {"uri":"a","length":3}, the result is a MediaContent with url
	 * "a" and duration 3; with byXmpp true, any filePath key is dropped first.
	 */
	public void setRawContent(String textOrJson, boolean byXmpp) {
	    rawContent = textOrJson;
	    content = rawContent;
	    if (!TextUtils.isEmpty(rawContent) && contentType != CONTENT_TYPE_TEXT) {
	        try{
                MediaContent mc = new MediaContent();
	            // Assigned before parsing, so bad JSON leaves an empty MediaContent here rather
	            // than the raw string.
	            this.content = mc;
	            JSONObject jo = new JSONObject(rawContent);
	            if (byXmpp) {
	                jo.remove("filePath"); //对方发过来的原始消息不要带filePath
	            }
                JsonMappingManager.fillModel(mc, jo);
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	    }
	}

	public ChatMessage() {
		createTime = (new Date()).getTime();
	}

	private void onAfterFillDbModel(Cursor cursor){
		setRawContent(rawContent);
	}

	public static class MediaContent implements IJsonModel, Serializable {
	    /**
	     * raw content是json, 其值对应url字段名是uri, length的字段名是length, 其他如filePath不能通过json，
	     * 所以可以准备好rawContent，然后由外面自己set内部的filePath等不能由网络保存的字段
	     */
	    @JsonAlias("uri")
	    public String url;
	    @JsonAlias("length")
	    public int duration; //持续时间， 用于音频和视频
	    public String filePath;

	    public boolean hasLocalCache() {
	        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
	    }

	    public String toRawContent() {
	        JSONObject jo = new JSONObject();
	        JSONObjectExtensions.putOpt(jo, "uri", url);
	        JSONObjectExtensions.putOpt(jo, "length", duration);
	        JSONObjectExtensions.putOpt(jo, "filePath", filePath);
	        return jo.toString();
	    }
	}
}
