/*
 * SQLiteOpenHelper that passes creation and version upgrades to an IDbInitialize callback. It also
 * turns a cursor column into a Java value of a requested type.
 */
package com.android.commonlib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.commonlib.Convert;

import java.util.Date;

/**
 * 
 * 继承自SQLiteOpenHelper
 * 
 */
public class OrmSQLiteHelper extends SQLiteOpenHelper {
	/**
	 * Must be non-null, because onCreate and onUpgrade call it without a check.
	 */
	private IDbInitialize mDbInit;

	public OrmSQLiteHelper(Context context, IDbInitialize dbInit, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
		this.mDbInit = dbInit;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		mDbInit.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mDbInit.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * 根据类型返回指定的值
	 * 
	 * @param cursor
	 *            ORM的数据wrap
	 * @param colIndex
	 *            源Cursor中的索引
	 * @param colType
	 *            指定的类型
	 */
	public Object getColumnValue(Cursor cursor, int colIndex, Class<?> colType) {
		Object value;
		// Types are compared by identity, so each primitive and its boxed form are both accepted,
		// while subclasses and other types fall through to the exception.
		if (colType == String.class) {
			value = cursor.getString(colIndex);
		} else if (colType == int.class || colType == Integer.class) {
			value = cursor.getInt(colIndex);
		} else if (colType == Date.class) {
			// Dates are stored as a long and converted through Convert.unixTimestampToDate.
			value = Convert.unixTimestampToDate(cursor.getLong(colIndex));
		} else {
			if (colType == boolean.class || colType == Boolean.class) {
				// Booleans are stored as integers: 0 reads as false, and any other value, such as
				// 2, reads as true.
				value = cursor.getInt(colIndex) != 0;
			} else if (colType == short.class || colType == Short.class) {
				value = cursor.getShort(colIndex);
			} else if (colType == long.class || colType == Long.class) {
				value = cursor.getLong(colIndex);
			} else if (colType == float.class || colType == Float.class) {
				value = cursor.getFloat(colIndex);
			} else if (colType == double.class || colType == Double.class) {
				value = cursor.getDouble(colIndex);
			} else {
				// Unsupported types, for example byte[], end the read with an unchecked exception.
				throw new RuntimeException("不支持的类型：" + colType.getName());
			}
		}
		return value;
	}

}
