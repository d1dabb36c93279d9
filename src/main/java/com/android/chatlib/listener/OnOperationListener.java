/*
 * Receives the input panel's actions: a chosen function id, a picked face or emoji, a backspace
 * carrying an emoji, typed text to send, or a recorded voice file path with its time value.
 */
package com.android.chatlib.listener;

import com.android.chatlib.bean.Emojicon;
import com.android.chatlib.bean.Faceicon;

/**
 * 菜单按钮的点击事件监听
 */
public interface OnOperationListener {
    void onSelectedFunction(int id);

    void onSelectedFace(Faceicon faceicon);

    void onSelectedEmoji(Emojicon emojicon);

    void onSelectedBackSpace(Emojicon emojicon);

    void onSendText(String text);

    void onSendVoice(String audioPath, int time);
}
