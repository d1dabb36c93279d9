/*
 * Shallow-copies field values from one object into another by reflection, using the fields
 * declared across dest's class hierarchy.
 */
package com.android.commonlib;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 定义对对象类型的扩展方法的类型。
 */
public class ObjectExtensions {

    /**
     * 将当前对象的属性复制给目标。
     */
    public static void copyTo(Object src, Object dest) {
        List<Field> flds = ClassExtensions.getAllDeclaredFields(dest.getClass());
        for (Field fld: flds) {
            try {
                fld.setAccessible(true);
                Object val = fld.get(src);
                fld.set(dest, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
