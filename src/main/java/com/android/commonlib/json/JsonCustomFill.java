package com.android.commonlib.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记为自定义填充实体模型。当模型标记此属性时，应用该属性的模型，还应该实现一个onAfterFillJsonModel(JSONObject)实例方法；
 * 否则，在JsonMappingManager.fillModel时抛出异常。
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonCustomFill
{
}
