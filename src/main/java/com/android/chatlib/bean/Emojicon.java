/*
 * Holds one emoji as a string. DisplayRules builds the list, and ChatKeyBoard shows the value as
 * text and hands the object to its listener when it is tapped.
 */
package com.android.chatlib.bean;

/**
 * One emoji of the keyboard's emoji pages. The value is the emoji itself as Unicode text (for
 * U+1F601 the two chars of its surrogate pair); it goes into the message text as it is and the
 * system emoji font draws it, in the input box as in the chat bubbles.
 */
public class Emojicon {
    private final String value;

    public Emojicon(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
