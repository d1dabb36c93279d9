// Stand-in written for this project for the Tencent XG push SDK class com.tencent.android.tpush.XGPushClickedResult.
package com.tencent.android.tpush;

/** A shown notification that was opened or cleared, handed to XGPushBaseReceiver.onNotifactionClickedResult. */
public class XGPushClickedResult {

    /** The notification was opened. */
    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    /** The notification was cleared. */
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    /**
     * This stub has no getters for msgId, title or content, while the XG SDK class offers
     * getMsgId, getTitle and getContent.
     */
    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final long actionType;

    XGPushClickedResult(long msgId, String title, String content, String customContent, long actionType) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.actionType = actionType;
    }

    /** NOTIFACTION_CLICKED_TYPE or NOTIFACTION_DELETED_TYPE. */
    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", actionType=" + actionType + "]";
    }
}
