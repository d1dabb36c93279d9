/*
 * Checks two chat text rules under Robolectric with a real EditText and TextView:
 * DisplayRules.backspace deletes a whole emoji value as one unit, then single characters or the
 * selected range, and leaves the text alone when the cursor is at the start, while
 * UrlUtils.handleText and handleHtmlText turn a bare address or an HTML anchor into exactly one
 * URLSpan.
 */
package com.android.chatlib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.android.chatlib.emoji.DisplayRules;
import com.android.chatlib.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How chat text is edited in the input box and shown in a bubble. */
@RunWith(RobolectricTestRunner.class)
public class ChatTextRulesTest {

    @Test
    public void backspaceRemovesAWholeEmojiThenSingleCharsAndTheSelection() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        // The emoji's value is inserted whole, so one backspace must remove all of it, however
        // many chars it spans.
        String smile = DisplayRules.getAllEmojis().get(1).getValue();
        input.setText("好的" + smile);
        // With the cursor at the end, backspace acts on the emoji first.
        input.setSelection(input.length());

        DisplayRules.backspace(input);
        assertEquals("好的", input.getText().toString());
        DisplayRules.backspace(input);
        assertEquals("好", input.getText().toString());

        input.setText("abcdef");
        // The selection 1..4 covers "bcd", so backspace removes the range rather than one char and
        // leaves "aef".
        input.setSelection(1, 4);
        DisplayRules.backspace(input);
        assertEquals("aef", input.getText().toString());

        input.setSelection(0);
        DisplayRules.backspace(input);
        assertEquals("nothing before the cursor", "aef", input.getText().toString());
    }

    @Test
    public void webAddressesInAMessageBecomeLinks() {
        TextView bubble = new TextView(RuntimeEnvironment.getApplication());
        UrlUtils.handleText(bubble, "化验单见 http://127.0.0.1/report/1 请查看");
        URLSpan[] links = ((Spanned) bubble.getText()).getSpans(0, bubble.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://127.0.0.1/report/1", links[0].getURL());

        // The anchor's markup is dropped: only its text "报告" shows, with the link kept as a single
        // span over it.
        UrlUtils.handleHtmlText(bubble, "<a href=\"http://127.0.0.1/a\">报告</a>");
        assertEquals("报告", bubble.getText().toString());
        assertTrue(((Spanned) bubble.getText()).getSpans(0, bubble.length(), URLSpan.class).length == 1);
    }
}
