/*
 * Holds the name-value parameters of a protocol command in a copied HashMap, so it can go into an
 * Intent as Serializable. getArg converts the stored string to the type of the default value the
 * caller passes, and falls back to that default on a missing value or one that cannot be parsed.
 * getCmdSeq reads the sequence parameter, which the result must carry back.
 */
package com.android.commonlib.protocol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 协议指令参数（URL参数解析后的名称-值表），可通过Intent传递给页面。
 */
public class CommandArgument implements Serializable {
    private static final long serialVersionUID = 4385317728105736154L;

    /**
     * 命令顺序参数名：网页调用函数时传入的序号，回调onBabyOneSchemeCallback时原样带回，
     * 用于网页区分是哪一次调用的结果。
     */
    private static final String ARG_CMD_SEQ = "cmdSeq";

    /**
     * Declared as HashMap rather than Map so the field is Serializable. It holds a copy, so later
     * changes to the caller's map do not reach it.
     */
    private final HashMap<String, String> mArgs;

    public CommandArgument(Map<String, String> args) {
        mArgs = args != null ? new HashMap<String, String>(args) : new HashMap<String, String>();
    }

    /**
     * 获取命令顺序；没有时返回null
     */
    public String getCmdSeq() {
        return mArgs.get(ARG_CMD_SEQ);
    }

    /**
     * 获取参数值，并转换为默认值的类型（String、Integer、Long、Short、Byte、Float、Double、Boolean）。
     * 参数不存在或无法转换时返回默认值；Boolean接受true/false（不区分大小写）和1/0。
     * 默认值为null时返回原字符串。
     *
     * @param name     参数名称
     * @param defValue 默认值
     */
    @SuppressWarnings("unchecked")
    public <T> T getArg(String name, T defValue) {
        String value = mArgs.get(name);
        if (value == null) {
            return defValue;
        }
        // With a null default the raw string goes through an unchecked cast, so a caller that
        // expects a non-String type gets a ClassCastException at its own call site.
        if (defValue == null || defValue instanceof String) {
            return (T) value;
        }
        // Trimmed only for conversion. String results above are returned untrimmed.
        String v = value.trim();
        Object oRetn;
        try {
            if (defValue instanceof Integer) {
                oRetn = Integer.valueOf(v);
            } else if (defValue instanceof Long) {
                oRetn = Long.valueOf(v);
            } else if (defValue instanceof Boolean) {
                // Example: " 1 " becomes TRUE. "yes" matches neither branch and falls back to the
                // default.
                if (v.equalsIgnoreCase("true") || v.equals("1")) {
                    oRetn = Boolean.TRUE;
                } else if (v.equalsIgnoreCase("false") || v.equals("0")) {
                    oRetn = Boolean.FALSE;
                } else {
                    oRetn = defValue;
                }
            } else if (defValue instanceof Double) {
                oRetn = Double.valueOf(v);
            } else if (defValue instanceof Float) {
                oRetn = Float.valueOf(v);
            } else if (defValue instanceof Short) {
                oRetn = Short.valueOf(v);
            } else if (defValue instanceof Byte) {
                oRetn = Byte.valueOf(v);
            } else {
                // A default of any other type, such as Character, always returns the default, even
                // when the value is present.
                oRetn = defValue;
            }
        } catch (NumberFormatException e) {
            // Example: "12a" for an Integer default, or "300" for a Byte default (out of range),
            // gives the default.
            oRetn = defValue;
        }
        return (T) oRetn;
    }

    @Override
    public String toString() {
        return mArgs.toString();
    }
}
