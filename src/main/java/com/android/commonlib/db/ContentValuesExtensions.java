/*
 * Writes a value of any type into a ContentValues, bypassing its typed put overloads by reaching
 * its internal map through reflection.
 */
package com.android.commonlib.db;

import android.content.ContentValues;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.Map;

public class ContentValuesExtensions {

	@SuppressWarnings("unchecked")
	public static void put(ContentValues cv, String key, Object value) {
		try {
			// 通过反射直接写入ContentValues内部的map: mValues before API 28, mMap from API 28 on
			Field valuesObjField = ContentValues.class.getDeclaredField(Build.VERSION.SDK_INT >= 28 ? "mMap" : "mValues");
			valuesObjField.setAccessible(true);
			Map<String, Object> valueMap = (Map<String, Object>) valuesObjField.get(cv);
			valueMap.put(key, value);
		} catch (Exception ex) {
			// Any reflection failure, such as a missing field, is rethrown unchecked, so callers
			// need no try block.
			throw new RuntimeException(ex);
		}
	}
}
