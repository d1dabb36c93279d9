/*
 * Callbacks for each kind of chat item tap, plus a long tap on text, each given the item's
 * position.
 */
package com.android.chatlib.listener;

public interface OnChatItemClickListener {
    void onTextClick(int position);

    void onTextLongClick(int position);

    void onPhotoClick(int position);

    void onVoiceClick(int position);

    void onFaceClick(int position);
}
