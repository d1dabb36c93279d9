/*
 * Moves an EditText's cursor to the end of its text.
 */
package com.android.commonlib.utils;

import android.widget.EditText;

/**
 * View 工具类。
 */
public class ViewUtil {

    /**
     * 把光标移到输入框文字的末尾。
     */
    public static void setCursorLocation(EditText editText) {
        CharSequence text = editText.getText();
        // A null text is treated as empty, so the cursor is set to 0.
        editText.setSelection(text == null ? 0 : text.length());
    }
}
