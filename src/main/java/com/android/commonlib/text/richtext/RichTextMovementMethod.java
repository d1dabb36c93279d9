/*
 * Lets a TextView follow links and still keep its own click and long-press handling. On a press or
 * release that hits no ClickableSpan, onTouchEvent clears the selection and returns false, so the
 * view handles the touch itself. Touches that hit a link go to LinkMovementMethod. findLink turns
 * the touch point into a character offset through the view's Layout and looks up the spans there.
 */
package com.android.commonlib.text.richtext;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 富文本移动方式：点击到链接(ClickableSpan)时与LinkMovementMethod相同；
 * 点在普通文字上时不按文字滚动、选择处理，触摸交给TextView自身的点击、长按处理。
 */
public class RichTextMovementMethod extends LinkMovementMethod {
    private static RichTextMovementMethod sInstance;

    /**
     * Creates the shared instance lazily on the first call and returns that same object on later
     * calls.
     */
    public static RichTextMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new RichTextMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only DOWN and UP are tested, so MOVE and CANCEL always go to the superclass.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            if (findLink(widget, buffer, event) == null) {
                // Drops any selection the superclass may have set over a link on an earlier press,
                // so no link stays highlighted.
                Selection.removeSelection(buffer);
                // Returning false lets the TextView's own touch handling see the event, which is
                // how its click and long-press listeners still fire.
                return false;
            }
        }
        // Touches on a link, and every non-DOWN/UP event, get the normal link behaviour.
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * 触摸点下的链接；没有时返回null
     */
    private static ClickableSpan findLink(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts view coordinates into layout coordinates by removing the padding and adding the
        // scroll; e.g. touch x 120 with 20 px left padding and no scroll gives 100.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // Touches right of the line's last character are not on the text.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        // The offset of the character nearest x on that line; the bounds check above keeps blank
        // space beside the line from mapping to its end character.
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-length range at off returns the spans that cover that character; when several
        // overlap, the first one returned is used.
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
