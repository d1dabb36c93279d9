/*
 * Runtime-retained field annotation holding an alias string, read by reflection to give that field
 * a different name.
 */
package com.android.commonlib.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段别名
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbAlias {
	String value();
}
