package com.android.commonlib.db;

/**
 * 数据库主接口,通过反射来获取与数据库中表的关系映射
 * 
 */
public interface IDbModel {
}
