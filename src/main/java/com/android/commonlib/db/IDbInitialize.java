package com.android.commonlib.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * DB初始化接口
 */
public interface IDbInitialize {

	/**
	 * 创建时处理的逻辑
	 * 
	 * @param db
	 */
	public void onCreate(SQLiteDatabase db);

	/**
	 * 当数据库版本发生变化时的处理逻辑
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion);
}
