// Stand-in written for this project, replacing the Alibaba IM SDK class YWMessage.
package com.alibaba.mobileim.conversation;

public class YWMessage {
    // Sub types as MainActivity reads them: 0 text, 1 image, 2 audio; short video has 3.
    static final int SUB_TYPE_TEXT = 0;
    static final int SUB_TYPE_IMAGE = 1;
    static final int SUB_TYPE_AUDIO = 2;
    static final int SUB_TYPE_SHORT_VIDEO = 3;

    final int mSubType;
    // Text, or the media file path; an audio path becomes an http URL when sent (see YWConversationServiceImpl).
    String mContent;
    long mMsgId;
    String mAuthorUserId;
    String mAuthorAppKey;

    // Media details as the creator passed them.
    String mThumbPath;
    int mWidth;
    int mHeight;
    int mSize;
    int mDuration;
    String mTag;

    YWMessage(int subType, String content) {
        mSubType = subType;
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public int getSubType() {
        return mSubType;
    }

    /** 0 until sent. */
    public long getMsgId() {
        return mMsgId;
    }

    /** null until sent. */
    public String getAuthorUserId() {
        return mAuthorUserId;
    }
}
