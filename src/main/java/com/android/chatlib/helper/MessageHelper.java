/*
 * Builds a one-line text preview of a chat message. Text messages return their content itself, and
 * voice, face, image and video messages return a bracketed label. Any other type, and any object
 * that is not a ChatMessage, returns the bracketed default.
 */
package com.android.chatlib.helper;

import com.android.chatlib.bean.ChatMessage;
import com.android.chatlib.bean.ImMessage;

public class MessageHelper {

    public static String getImMessageText(ImMessage imMsg) {
        String text = "[未知]";
        if (imMsg instanceof ChatMessage) {
            switch (((ChatMessage) imMsg).msgType) {
                case ChatMessage.MSG_TYPE_TEXT:
                    // Text content is cast to String; a null content gives a null result.
                    text = (String) (((ChatMessage) imMsg).getContent());
                    break;
                case ChatMessage.MSG_TYPE_VOICE:
                    text = "[语音]";
                    break;
                case ChatMessage.MSG_TYPE_FACE:
                    text = "[表情]";
                    break;
                case ChatMessage.MSG_TYPE_IMAGE:
                    text = "[图片]";
                    break;
                case ChatMessage.MSG_TYPE_VIDEO:
                    text = "[视频]";
                    break;
            }
        }

        return text;
    }
}
