package com.android.commonlib.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 定义JSON属性的别名 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonAlias
{
	/**
	 * 指定别名。大小写忽略，多个别名应用“,”分隔。
	 */
	String value();
}
