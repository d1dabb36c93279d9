/*
 * Turns UBB-style text into display text. fromUbb finds each [uri=link]body[/uri] with REGULAR and
 * splices the body in place of the tag while moving later offsets. It then unescapes the result
 * with replace and lays a clickable RUrlSpan and a colour span over each body. toSummaryString
 * runs the same pass but puts "[链接]" in place of each uri tag. Tags other than uri stay in the
 * text as written.
 */
package com.taltatix.android.babyone.parser.ubb;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.android.chatlib.R;
import com.android.commonlib.Environment;
import com.android.commonlib.parser.ubb.UbbModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ubb {
    /**
     * Group 1 is the tag name, group 2 the optional text after = up to the first ], and group 3
     * the lazily matched body up to a closing tag of the same name via \1; "[uri=a]go[/uri]" gives
     * uri, a, go. Without DOTALL a body cannot cross a line break.
     */
    public static final String REGULAR = "\\[([a-z\\-0-9]+)(?:\\=([^\\]]+))?\\](.+?)\\[/\\1\\]";// 正则表达式

    public static Spanned fromUbb(String ubbText) {
        // 格式为[uri=链接]内容[/uri]
        StringBuffer stringBuffer = new StringBuffer(ubbText);
        Pattern pattern = Pattern.compile(REGULAR);// 正则表达式
        Matcher matcher = pattern.matcher(ubbText);
        List<UbbModel> urlBodyList = new ArrayList<UbbModel>();
        // find resumes after each whole match, so a uri tag inside another matched tag, as in
        // [b][uri=a]x[/uri][/b], is never collected.
        while (matcher.find()) {
            UbbModel ubbModel = new UbbModel();
            ubbModel.tag = matcher.group(1);
            ubbModel.body = new StringBuilder(matcher.group(3)).toString();
            // Group 2 is null for a bare [uri]body[/uri]; that span's click then does nothing,
            // because onClick skips an empty URL.
            ubbModel.url = matcher.group(2);
            ubbModel.start = matcher.start();
            ubbModel.end = matcher.end();
            if (ubbModel.tag.equals("uri")) {
                urlBodyList.add(ubbModel);
            }
        }
        for (int i = 0; i < urlBodyList.size(); i++) {
            // Each uri body replaces its tag as is and is unescaped once with the whole text
            // below, so its raw length is what is spliced in.
            stringBuffer.replace(urlBodyList.get(i).start, urlBodyList.get(i).end, urlBodyList.get(i).body);// 替换掉url标签及内容
            // 每次只替换了一组标签及内容，剩下标签的起始位置需更改标签后面的标签起始位置
            for (int j = 1; j < urlBodyList.size(); j++) {// 再更新后面标签的起始位置，从止位置
                // With j starting at 1, this bound reaches each later entry from i+1 to size-1
                // once.
                if (i + j < urlBodyList.size()) {
                    // Each later range moves left by what the splice removed, the matched length
                    // minus the body length. For "ab[uri=u]cd[/uri]ef[uri=v]gh[/uri]" the first
                    // match 2..17 becomes "cd", removing 13, so the second moves from 19..34 to
                    // 6..21.
                    urlBodyList.get(i + j).start = urlBodyList.get(i + j).start
                            - (urlBodyList.get(i).end
                                    - urlBodyList.get(i).start
                                    - urlBodyList.get(i).body.length());
                    urlBodyList.get(i + j).end = urlBodyList.get(i + j).end
                            - (urlBodyList.get(i).end
                                    - urlBodyList.get(i).start
                                    - urlBodyList.get(i).body.length());
                }
            }

            urlBodyList.get(i).end = urlBodyList.get(i).start
                    + urlBodyList.get(i).body.length();// 更新该组标签及内容的结束位置

        }
        // 得到UbbModel链表后替换标签内容
        SpannableString ss = new SpannableString(replace(stringBuffer
                .toString()));
        for (int i = 0; i < urlBodyList.size(); i++) {
            RUrlSpan rUrlSpan = new RUrlSpan(urlBodyList.get(i).url);
            // 前面的文字经replace后变短，需修正位置偏移
            String str = stringBuffer.toString().substring(0,
                    urlBodyList.get(i).start);
            str = replace(str);
            // move is how many characters the prefix loses to unescaping; one &lt; before the body
            // shortens it by 3 and one &amp; by 4, so the span start shifts left by that much.
            int move = stringBuffer.toString().substring(0,
                    urlBodyList.get(i).start).length() - str.length();
            // The span must cover the body as unescaped, because ss was built from the unescaped
            // buffer.
            int bodyLength = replace(urlBodyList.get(i).body).length();
            ss.setSpan(rUrlSpan, urlBodyList.get(i).start - move,
                    urlBodyList.get(i).start - move + bodyLength,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The colour is read through Environment's app context, which must be set before
            // fromUbb runs.
            ss.setSpan(
                    new ForegroundColorSpan(Environment.getAppContext()
                            .getResources()
                            .getColor(R.color.orange5)), urlBodyList.get(i).start
                            - move, urlBodyList.get(i).start - move + bodyLength,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return ss;
    }

    /**
     * 将 &lt; &gt; &amp; 替换为 [ ] &
     *
     * @param str
     * @return
     */
    public static String replace(String str) {
        // The order of steps gives one level of unescaping: "&amp;lt;" passes the &lt; step
        // unchanged and then becomes "&lt;", not "[".
        String res = str.replace("&lt;", "[").replace("&gt;", "]")
                .replace("&amp;", "&");
        return res;
    }

    /**
     * Returns only the characters; link spans are not written back as uri tags.
     */
    public static String toUbb(Spanned text) {
        return text.toString();
    }

    public static String toSummaryString(String ubbText) {
        StringBuffer stringBuffer = new StringBuffer(ubbText);
        String summary = "[链接]";// 替换的内容
        Pattern pattern = Pattern.compile(REGULAR);// 正则表达式
        Matcher matcher = pattern.matcher(ubbText);
        List<UbbModel> urlBodyList = new ArrayList<UbbModel>();
        while (matcher.find()) {
            UbbModel ubbModel = new UbbModel();
            ubbModel.tag = matcher.group(1);
            ubbModel.body = matcher.group(3);
            ubbModel.url = matcher.group(2);
            ubbModel.start = matcher.start();
            ubbModel.end = matcher.end();
            if (ubbModel.tag.equals("uri")) {
                urlBodyList.add(ubbModel);
            }
        }
        for (int i = 0; i < urlBodyList.size(); i++) {
            stringBuffer.replace(urlBodyList.get(i).start,
                    urlBodyList.get(i).end, summary);// 替换掉url标签及内容
            // 每次只替换了一组标签及内容，剩下标签的起始位置需更改标签后面的标签起始位置
            for (int j = 1; j < urlBodyList.size(); j++) {// 再更新后面标签的起始位置，从止位置
                if (i + j < urlBodyList.size()) {
                    // Later ranges move by the matched length minus the placeholder's 4
                    // characters, so a 15-character "[uri=u]cd[/uri]" shifts later tags left by
                    // 11.
                    urlBodyList.get(i + j).start = urlBodyList.get(i + j).start
                            - urlBodyList.get(i).end
                            + urlBodyList.get(i).start + summary.length();
                    urlBodyList.get(i + j).end = urlBodyList.get(i + j).end
                            - urlBodyList.get(i).end
                            + urlBodyList.get(i).start + summary.length();
                }
            }

            urlBodyList.get(i).end = urlBodyList.get(i).start
                    + summary.length();// 更新该组标签及内容的结束位置

        }
        // Unescaping here also turns &lt; into [, so an escaped "[链接]" in user text looks the same
        // as a real link.
        return replace(stringBuffer.toString());
    }
}
