/*
 * Abstract chat message model mapped to both a database and JSON, which keeps its body in two
 * forms that must stay in step: rawContent, the stored string, and content, the in-memory object.
 * For text and system messages content is the same string; for other types it is a MediaContent.
 * setContent goes from object to string, and setRawContent parses the string back into an object.
 * onAfterFillDbModel reruns that parse on the rawContent value already held.
 */
package com.android.chatlib.bean;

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
    public static final int MSG_USER_TYPE_SENDER = 0;
    /**
     * 接收到的信息
     */
    public static final int MSG_USER_TYPE_RECEIVER = 1;
    /**
     * 系统信息
     */
    public static final int MSG_USER_TYPE_SYSTEM = 2;

    /**
     * 表情
     */
    public static final int MSG_TYPE_FACE = 1;
    /**
     * 文字
     */
    public static final int MSG_TYPE_TEXT = 2;
    /**
     * 图片
     */
    public static final int MSG_TYPE_IMAGE = 3;
    /**
     * 语音
     */
    public static final int MSG_TYPE_VOICE = 4;
    /**
     * 视频
     */
    public static final int MSG_TYPE_VIDEO = 5;
    /**
     * 新手引导(系统信息)
     */
    public static final int MSG_TYPE_SYSTEM = 6;

    @DbRowId
    @JsonIgnore
    public long id;
    public int msgType;
    @DbAlias("msgContent")
    private String rawContent;
    @DbIgnore
    private Object content;

    public Object getContent() {
        return content;
    }

    /**
     * Type  1  表情
     * Type  2  文字
     * Type  3  图片
     * Type  4  语音
     * Type  5  视频
     * Type  6  新手引导(系统信息)
     */
    public void setContent(Object content, int msgType) {
        // msgType is set first because it picks the branch. For any type other than 2 or 6,
        // content must be a MediaContent or the cast throws, and its JSON becomes rawContent.
        this.msgType = msgType;
        if (MSG_TYPE_TEXT == msgType || MSG_TYPE_SYSTEM == msgType) {
            this.content = this.rawContent = (String) content;
        } else {
            this.content = content;
            this.rawContent = ((MediaContent) content).toRawContent();
        }
    }

    public String getRawContent() {
        return rawContent;
    }

    public void setRawContent(String rawContent) {
        setRawContent(rawContent, false);
    }

    /**
     * msgType must already be set, because it decides whether the string is kept as is or parsed
     * as JSON. If parsing fails, the stack trace is printed and content stays a MediaContent
     * holding whatever fields were filled before the error.
     */
    public void setRawContent(String rawContent, boolean refreshContent) {
        this.content = this.rawContent = rawContent;
        // Empty raw content, text and system messages stay as plain strings, as in
        // setContent.
        if (TextUtils.isEmpty(this.rawContent) || MSG_TYPE_TEXT == msgType || MSG_TYPE_SYSTEM == msgType) {
            return;
        }
        try {
            MediaContent content = new MediaContent();
            this.content = content;
            JSONObject jo = new JSONObject(this.rawContent);
            JsonMappingManager.fillModel(content, jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reruns setRawContent on the rawContent value already held, so that content matches it.
     */
    private void onAfterFillDbModel(Cursor cursor) {
        setRawContent(rawContent, false);
    }

    public long msgId;
    public String orderId;
    @JsonIgnore
    public int sortIndex;
    @JsonIgnore
    public boolean isReaded;
    /**
     * 1.本地消息
     */
    public int isLocalMsg = 0;


    /**
     * Starts as MSG_STATE_SUCCESS; MSG_STATE_FAIL and MSG_STATE_SENDING are the other declared
     * values.
     */
    @JsonIgnore
    @DbAlias("msgState")
    public int state = MSG_STATE_SUCCESS;
    public static final int MSG_STATE_SUCCESS = 1;
    public static final int MSG_STATE_FAIL = 2;
    public static final int MSG_STATE_SENDING = 3;
    public int msgLength;

    /**
     * createTime is in seconds: 1700000123456 ms divided by 1000 gives 1700000123.
     */
    public ChatMessage() {
        this.createTime = new Date().getTime() / 1000;
    }

    /**
     * The JSON keys uri and length map to url and duration, so the output of toRawContent can be
     * read back by setRawContent.
     */
    public static class MediaContent implements IJsonModel, Serializable {
        @JsonAlias("uri")
        public String url;
        @JsonAlias("length")
        public int duration;
        public String filePath;

        /**
         * True only when filePath is non-empty and names a file that exists.
         */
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
