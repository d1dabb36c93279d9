/*
 * Type annotation, retained at runtime and inherited by subclasses, naming a model's data primary
 * key by string value.
 */
package com.android.commonlib.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据主键
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbDataPrimaryKey {
	String value();
}
