package com.android.commonlib.db;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ContentValuesExtensions {

	@SuppressWarnings("unchecked")
	public static void put(ContentValues cv, String key, Object value) {
		try {
			// 通过反射直接写入ContentValues内部的mValues
			Field valuesObjField = ContentValues.class.getDeclaredField("mValues");
			valuesObjField.setAccessible(true);
			HashMap<String, Object> valueMap = (HashMap<String, Object>) valuesObjField.get(cv);
			valueMap.put(key, value);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
