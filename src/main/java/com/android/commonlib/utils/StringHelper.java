/*
 * String helpers for null checks, MD5 hex digests, cutting at the last separator, and removing
 * repeats from comma lists.
 */
package com.android.commonlib.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 字符串工具类。
 */
public class StringHelper {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return 字符串 UTF-8 字节的 MD5，32 位小写十六进制；null 时返回 ""
     */
    public static String getMD5String(String str) {
        if (str == null) {
            return "";
        }
        try {
            // MD5 and UTF-8 must be present on every Java platform, so the two catches below only
            // rethrow what should not happen.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask turns a negative byte into 0–255; for example -1 becomes 255, which
                // gives "ff".
                int v = b & 0xff;
                // toHexString leaves out leading zeros, so 0x0a would give "a" without this pad.
                // Each byte becomes exactly two chars, 32 in total.
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 密码加密后再提交给服务端：取密码 UTF-8 字节的 MD5（32 位小写十六进制）。
     * 服务端保存并比较的就是这个值。null 时返回 ""。
     */
    public static String getEncryptPasswordString(String pwd) {
        if (pwd == null) {
            return "";
        }
        // The null check above returns the same "" that getMD5String would.
        return getMD5String(pwd);
    }

    /**
     * 取最后一个 ch 左边的部分（不含 ch），如 ("/a/b/c.html", '/') 得 "/a/b"。
     * 找不到 ch 时返回 ""；str 为 null 时返回 null。
     */
    public static String getLeftStringByLastChar(String str, char ch) {
        if (str == null) {
            return null;
        }
        int p = str.lastIndexOf(ch);
        // For ("abc", '/') there is no '/' so "" is returned. For ("/x", '/') the cut is at index
        // 0, which also gives "".
        return p < 0 ? "" : str.substring(0, p);
    }

    /**
     * 去掉逗号分隔串中的重复项和空项，保留首次出现的顺序，如 "3,7,3," 得 "3,7"。
     */
    public static String removeRepeatedString(String str) {
        if (isNullOrEmpty(str)) {
            return "";
        }
        // A LinkedHashSet drops repeats but keeps first-seen order, so " 3 , 7,3" gives "3,7".
        Set<String> items = new LinkedHashSet<>();
        // split leaves out trailing empty parts, and blank middle parts are skipped below, so ",,"
        // gives "".
        for (String item : str.split(",")) {
            String s = item.trim();
            if (s.length() > 0) {
                items.add(s);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String s : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
