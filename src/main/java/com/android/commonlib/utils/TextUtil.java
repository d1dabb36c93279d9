/*
 * Checks text against precompiled patterns; every method returns false for null.
 */
package com.android.commonlib.utils;

import java.util.regex.Pattern;

/**
 * 文本格式校验工具类。
 */
public class TextUtil {
    // 中国大陆 11 位手机号：1 开头，第二位 3-9
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The + needs at least one char, so "" fails.
     */
    private static final Pattern LETTER_OR_DIGIT = Pattern.compile("^[A-Za-z0-9]+$");
    // http/https，主机为域名、主机名或 IPv4，可带端口和路径
    private static final Pattern DOMAIN_URL = Pattern.compile(
            "^https?://([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)*[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(:\\d{1,5})?([/?#].*)?$",
            Pattern.CASE_INSENSITIVE);

    public static boolean isMobile(String str) {
        // matches() checks the whole string, so "13800000000x" fails even though it contains a
        // valid number.
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * @return 非空且只含英文字母和数字时为 true
     */
    public static boolean isLetterOrDigitOnly(String str) {
        return str != null && LETTER_OR_DIGIT.matcher(str).matches();
    }

    /**
     * @return 以 http:// 或 https:// 开头、主机为域名、主机名或 IP 的网址时为 true
     */
    public static boolean isDomainUrl(String url) {
        // The URL is trimmed before matching, so surrounding spaces are allowed, while spaces
        // inside still fail.
        return url != null && DOMAIN_URL.matcher(url.trim()).matches();
    }
}
