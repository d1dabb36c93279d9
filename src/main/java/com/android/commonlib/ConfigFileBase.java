/*
 * Keeps app settings in an in-memory map backed by a private SharedPreferences file. init loads
 * every stored entry into the map, getProperty and setProperty touch only the map, and save writes
 * the whole map back. init must run before save or clear, because they use the preferences it
 * opens. Below API 11, string sets are stored as a single string with a set: prefix and |
 * separators, and init turns such strings back into sets.
 */
package com.android.commonlib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 应用程序配置文件操作类
 */
public abstract class ConfigFileBase {
    private static final String TAG = ConfigFileBase.class.getName();
    SharedPreferences mSharedPreferences;
    HashMap<String, Object> mDictProps = new HashMap<>();

    protected ConfigFileBase() {
    }

    /**
     * 获取配置文件路径。
     *
     * @return 返回配置文件路径名称。
     */
    protected String getConfigFilePath() {
        return "config_file";
    }

    /**
     * 初始化配置文件。
     */
    @SuppressWarnings({"deprecation", "ConstantConditions"})
    protected void init() {
        Context context = Environment.getAppContext();
        mSharedPreferences = context.getSharedPreferences(getConfigFilePath(), Context.MODE_PRIVATE);

        String setPrefix = "set:";

        Map<String, ?> allKv = mSharedPreferences.getAll();
        for (Map.Entry<String, ?> kv : allKv.entrySet()) {
            Object val = kv.getValue();
            // Prefixed strings are decoded only below API 11; on later versions sets are stored
            // natively and such strings stay strings. For example, "set:a|b" becomes the set {a,
            // b}.
            if (Build.VERSION.SDK_INT < 11 && val != null && val instanceof String && (((String) val).startsWith(setPrefix))) {

                // The argument to split is a regex, so | is escaped.
                String[] setVals = ((String) val).substring(setPrefix.length()).split("\\|");
                Set<String> setObj = new HashSet<>();
                for (String s : setVals) {
                    setObj.add(s);
                }
                mDictProps.put(kv.getKey(), setObj);
            } else {
                mDictProps.put(kv.getKey(), val);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> T getProperty(String key, T defVal) {
        // Reads, writes, clear and save all lock mDictProps.
        synchronized (mDictProps) {
            Object oRetn = mDictProps.get(key);
            // Returns defVal when the key is absent or maps to null. Because the cast is
            // unchecked, a stored value of another type fails with ClassCastException where the
            // caller uses it.
            return oRetn != null ? (T) oRetn : defVal;
        }
    }

    protected <T> void setProperty(String key, T val) {
        synchronized (mDictProps) {
            // Only the map changes; nothing reaches the file until save.
            mDictProps.put(key, val);
        }
    }

    /**
     * 清除所有配置信息项。
     */
    @SuppressWarnings("deprecation")
    public void clear() {
        synchronized (mDictProps) {
            mDictProps.clear();
            // Clears the file as well as the map, without waiting for save.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    @TargetApi(11)
    private void putStringSet(SharedPreferences.Editor editor, String key, Set<String> values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            editor.putStringSet(key, values);
        } else {
            // For example, {a, b} on API 10 is written as "set:a|b", with items in the set's
            // iteration order.
            StringBuilder sb = new StringBuilder();
            String setPrefix = "set:";
            sb.append(setPrefix);
            if (values != null) {
                for (String itm : values) {
                    // The first item goes in without a separator.
                    if (sb.length() > setPrefix.length()) {
                        sb.append("|" + itm);
                    } else {
                        sb.append(itm);
                    }
                }
            }
            editor.putString(key, sb.toString());
        }
    }

    /**
     * 保存所有状态至配置文件。
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    public synchronized void save() {
        synchronized (mDictProps) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Clearing first makes the file mirror the map, so keys removed from the map or
            // holding null are dropped from the file.
            editor.clear();
            for (Map.Entry<String, Object> kv : mDictProps.entrySet()) {
                Object val = kv.getValue();
                if (val != null) {
                    Class<?> valType = val.getClass();
                    // The boxed types are matched by exact class and sets by instanceof; a set is
                    // assumed to hold strings.
                    if (Boolean.class == valType) {
                        editor.putBoolean(kv.getKey(), (Boolean) val);
                    } else if (Float.class == valType) {
                        editor.putFloat(kv.getKey(), (Float) val);
                    } else if (Integer.class == valType) {
                        editor.putInt(kv.getKey(), (Integer) val);
                    } else if (Long.class == valType) {
                        editor.putLong(kv.getKey(), (Long) val);
                    } else if (String.class == valType) {
                        editor.putString(kv.getKey(), (String) val);
                    } else if (val instanceof Set) {
                        putStringSet(editor, kv.getKey(), (Set<String>) val);
                    } else {
                        // Throwing here skips apply, so none of this save's edits are written.
                        String msg = "不支持的存储类型：" + valType.toString();
                        Log.e(TAG, msg);
                        throw new IllegalArgumentException(msg);
                    }
                }
            }
            editor.apply();
        }
    }
}
