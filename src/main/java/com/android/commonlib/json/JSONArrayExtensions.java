/*
 * Reads one JSONArray element as one of a fixed set of scalar types, picked by comparing the
 * requested Class, for filling plain list items.
 */
package com.android.commonlib.json;

import com.android.commonlib.Convert;

import java.util.Date;

import org.json.JSONArray;

/**
 * 定义JSONArray的扩展方法。
 */
public final class JSONArrayExtensions {
	/**
	 * 根据指定的类型，从JSONArray中获取指定索引的属性值。
	 * @param _this 方法的调用实例
	 * @param index 属性索引
	 * @param type 属性值类型。必须为：String、Boolean(boolean),Integer(int),Long(long),Double(double),Date之一
	 * @return 当不支持的类型时，直接抛出RuntimeException
	 */
	public static final Object getByType(JSONArray _this, int index, Class<?> type) {
		Object rv;
		
		if (type == String.class) {
			// The opt getters do not throw for a missing or unconvertible element; they give
			// org.json defaults such as an empty string, false, 0 or NaN.
			rv = _this.optString(index);
		} else if (type == boolean.class || type == Boolean.class) {
			rv = _this.optBoolean(index);
		} else if (type == int.class || type == Integer.class) {
			rv = _this.optInt(index);
		} else if (type == long.class || type == Long.class) {
			rv = _this.optLong(index);
		} else if (type == double.class || type == Double.class) {
			rv = _this.optDouble(index);
		} else if (type == Date.class) {
			String str = _this.optString(index, "1970-1-1");
			rv = Convert.toDate(str);
		} else {
			throw new RuntimeException("不支持的类型：" + type.getName());
		}
		
		return rv;
	}
}
