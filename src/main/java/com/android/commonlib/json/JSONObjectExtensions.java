/*
 * Static helpers over org.json JSONObject: a lookup whose key match ignores case, a typed read by
 * key that mirrors the JSONArray version, and a putOpt that turns the checked JSONException into
 * an unchecked one.
 */
package com.android.commonlib.json;

import com.android.commonlib.Convert;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** 定义JSONObject的扩展方法。 */
public final class JSONObjectExtensions
{
	/**
	 * 按照不区分大小写的键名获取JSONObject的值。
	 * @param _this 方法的调用者实例
	 * @param key 不区分大小写的键名(key)
	 * @return 若有则返回对应的值，否则返回null
	 */
	public static final Object getIgnoreCase(JSONObject _this, String key)
	{
		return getIgnoreCase(_this, key, null);
	}
	
	
	/**
	 * 按照不区分大小写的键名获取JSONObject的值。
	 * @param _this 方法的调用者实例
	 * @param key 不区分大小写的键名(key)
	 * @param defValue 默认值。仅当对应键名不存在是有效
	 * @return 若有则返回对应的值，否则返回指定的默认值
	 */
	public static final Object getIgnoreCase(JSONObject _this, String key, Object defValue)
	{
		// Scans every key in turn; of keys differing only in case, the first in iteration order
		// wins, and a key holding JSONObject.NULL returns that sentinel rather than defValue.
		Iterator<String> iter = _this.keys();
		while(iter.hasNext()) {
			String key1 = iter.next();
			if (key1.equalsIgnoreCase(key)) {
				try {
					defValue = _this.get(key1);
				} catch (JSONException e) {
					// Do Nothing
				}
				
				break;
			}
		}
		
		return defValue;
	}
	
	
	/**
	 * 根据指定的类型，从JSONObject中获取指定键名的属性值
	 * @param _this 方法的调用实例
	 * @param key 键名
	 * @param type 属性值类型。必须为：String、Boolean(boolean),Integer(int),Long(long),Double(double),Date之一
	 * @return 当不支持的类型时，直接抛出RuntimeException
	 */
	public static final Object getByType(JSONObject _this, String key, Class<?> type) {
		Object rv;
		if (type == String.class) {
			rv = _this.optString(key);
		} else if (type == boolean.class || type == Boolean.class) {
			rv = _this.optBoolean(key);
		} else if (type == int.class || type == Integer.class) {
			rv = _this.optInt(key);
		} else if (type == long.class || type == Long.class) {
			rv = _this.optLong(key);
		} else if (type == double.class || type == Double.class) {
			rv = _this.optDouble(key);
		} else if (type == Date.class) {
			// A missing key passes the text "1970-1-1" to Convert.toDate instead of an empty
			// string.
			String str = _this.optString(key, "1970-1-1");
			rv = Convert.toDate(str);
		} else {
			throw new RuntimeException("不支持的类型：" + type.getName());
		}
		
		return rv;
	}
	
	public static final JSONObject putOpt(JSONObject _this, String key, Object value) {
		try {
			// org.json putOpt does nothing when key or value is null and returns the same object,
			// so calls can be chained.
			return _this.putOpt(key, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
