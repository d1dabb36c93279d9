/*
 * Generates the keyboard's emoji list from a fixed range of code points, and deletes text in an
 * EditText by whole code points so surrogate pairs stay intact.
 */
package com.android.chatlib.emoji;

import android.text.Editable;
import android.widget.EditText;

import com.android.chatlib.bean.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji of the chat keyboard and how they are edited. An emoji is plain Unicode text: the
 * faces U+1F600..U+1F640 (Unicode 6.1, drawn by the system emoji font from Android 4.4 on), each
 * one code point, i.e. two chars in a Java string.
 */
public final class DisplayRules {

    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F640;

    private DisplayRules() {
    }

    /**
     * All emoji of the keyboard, in code point order.
     */
    public static List<Emojicon> getAllEmojis() {
        List<Emojicon> list = new ArrayList<Emojicon>();
        // The range is inclusive: 0x1F640 - 0x1F600 + 1 = 65 emoji. Each call builds a new list.
        for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
            // Character.toChars returns the surrogate pair for a code point above U+FFFF, so each
            // value is a two-char string.
            list.add(new Emojicon(new String(Character.toChars(codePoint))));
        }
        return list;
    }

    /**
     * Works like the delete key: removes the selected text, or else the one code point before the
     * cursor, so an emoji goes as a whole and is never split into half a surrogate pair.
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start != end) {
            // min and max are used because the selection start can lie after its end when the user
            // drags backwards.
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            // Example: text "ab" plus one emoji is four chars. With the cursor at 4, stepping back
            // one code point lands on 2, so chars 2 to 4 are removed together.
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }
}
