package com.android.commonlib.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要按列表填充的字段。其中itemType属性，指定列表项的类型。
 * 注意，必须使用泛型List来定义列表类型的字段。
 */
@Inherited
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonList {
	
	/** 该JSON字段列表对应的项的类型 */
	Class<?> itemType();
}
