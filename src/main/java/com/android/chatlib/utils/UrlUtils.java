/*
 * Sets message text on a TextView in one of two ways, HTML or plain. Each returns the same view so
 * the calls can be chained.
 */
package com.android.chatlib.utils;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Puts message text into a chat bubble with its links clickable.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * For text that holds HTML links (&lt;a href="..."&gt;): shows the HTML and opens a link on tap.
     */
    public static TextView handleHtmlText(TextView textView, String html) {
        textView.setText(Html.fromHtml(html));
        // Without LinkMovementMethod the link spans built by fromHtml would be drawn but would not
        // react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    /**
     * For plain text: shows it as it is, with web addresses in it made into links.
     */
    public static TextView handleText(TextView textView, String text) {
        textView.setText(text);
        // Only web addresses are turned into links; other patterns such as phone numbers stay
        // plain text.
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        return textView;
    }
}
