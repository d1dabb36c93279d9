// Stand-in written for this project, replacing the Alibaba IM SDK class YWMessageChannel.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

public class YWMessageChannel {

    public static YWMessage createTextMessage(String content) {
        return new YWMessage(YWMessage.SUB_TYPE_TEXT, content);
    }

    /** duration in seconds, size in bytes, tag as the caller names it (e.g. ".amr"). */
    public static YWMessage createAudioMessage(String path, int duration, int size, String tag) {
        YWMessage message = new YWMessage(YWMessage.SUB_TYPE_AUDIO, path);
        message.mDuration = duration;
        message.mSize = size;
        message.mTag = tag;
        return message;
    }

    /** The content stays the local path: both ends of an in-process exchange can read it. */
    public static YWMessage createImageMessag(String path, String thumbPath, int width, int height, int size, String tag) {
        YWMessage message = new YWMessage(YWMessage.SUB_TYPE_IMAGE, path);
        message.mThumbPath = thumbPath;
        message.mWidth = width;
        message.mHeight = height;
        message.mSize = size;
        message.mTag = tag;
        return message;
    }

    /** No scaling is done in-process, so the resolution asked for does not change the message. */
    public static YWMessage createImageMessage(String path, String thumbPath, int width, int height, int size, String tag,
                                               YWEnum.SendImageResolutionType resolutionType) {
        return createImageMessag(path, thumbPath, width, height, size, tag);
    }

    /** framePath is the preview image; width and height are its size. */
    public static YWMessage createShortVideoMessage(String path, String framePath, int duration, int size, int width, int height) {
        YWMessage message = new YWMessage(YWMessage.SUB_TYPE_SHORT_VIDEO, path);
        message.mThumbPath = framePath;
        message.mDuration = duration;
        message.mSize = size;
        message.mWidth = width;
        message.mHeight = height;
        return message;
    }
}
