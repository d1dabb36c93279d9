/*
 * Recognises protocol strings by their case-insensitive prefix and parses the query part into a
 * name-value map. Each name and value is URL-decoded as UTF-8. Empty pairs and pairs without a
 * name are dropped. A malformed escape is kept as written rather than failing the whole parse.
 */
package com.android.commonlib.protocol;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BabyOne协议辅助方法。协议格式：babyone://&lt;行为&gt;/&lt;指令名称&gt;[?参数1=值1&amp;参数2=值2...]，
 * 行为为page（打开页面）或function（执行函数），参数值按UTF-8进行URL编码。
 */
public final class ProtocolUtil {
    /**
     * 协议前缀
     */
    private static final String SCHEME = "babyone://";
    private static final String PAGE_PREFIX = SCHEME + "page/";

    /**
     * 是否BabyOne协议字符串（以babyone://开头，不区分大小写）
     */
    public static boolean isProtocol(String str) {
        // regionMatches returns false when str is shorter than the prefix, so a too-short string
        // needs no separate length check.
        return str != null && str.regionMatches(true, 0, SCHEME, 0, SCHEME.length());
    }

    /**
     * 是否打开页面的BabyOne协议字符串（以babyone://page/开头，不区分大小写）
     */
    public static boolean isProtocolPage(String str) {
        return str != null && str.regionMatches(true, 0, PAGE_PREFIX, 0, PAGE_PREFIX.length());
    }

    /**
     * 将URL参数串（如 a=1&amp;b=%E4%B8%AD）解析为参数表，名称和值均按UTF-8进行URL解码。
     * 没有'='的参数值为空字符串，重名参数以最后一个为准。
     *
     * @param params 参数串，可带开头的'?'；null或空串得到空表
     */
    public static Map<String, String> urlParamsToMap(String params) {
        // LinkedHashMap keeps the parameters in the order they appear in the string.
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params == null) {
            return map;
        }
        if (params.startsWith("?")) {
            params = params.substring(1);
        }
        // split drops trailing empty strings. Empty pairs in the middle, as in "a=1&&b=2", are
        // skipped by the check below.
        for (String pair : params.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eIndex = pair.indexOf('=');
            // Only the first '=' splits the pair. Example: "x=a=b" gives name "x" and value "a=b",
            // and "flag" gives value "".
            String name = eIndex < 0 ? pair : pair.substring(0, eIndex);
            String value = eIndex < 0 ? "" : pair.substring(eIndex + 1);
            // A pair such as "=5" has no name and is dropped.
            if (name.length() == 0) {
                continue;
            }
            // A repeated name overwrites the earlier value but keeps its first position in the
            // order.
            map.put(urlDecode(name), urlDecode(value));
        }
        return map;
    }

    private static String urlDecode(String text) {
        try {
            // URLDecoder also turns '+' into a space.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch cannot run in practice.
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            // A malformed escape such as "%zz" is kept as written.
            return text;
        }
    }
}
