/*
 * Reflection helpers that walk from a class up through its superclasses to gather declared fields
 * or find a declared method.
 */
package com.android.commonlib;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * 定义对类型的扩展方法的类型。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ClassExtensions {

    /**
     * 获取当前类及其所有父类的成员属性(包括私有属性)。
     *
     * @return 所有的成员属性
     */
    public static List<Field> getAllDeclaredFields(Class<?> clazz) {
        List<Field> fields = new LinkedList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            // Object's fields are left out; private and static fields of every other class in the
            // chain are included.
            if (c == Object.class) {
                continue;
            }
            Field[] fst = c.getDeclaredFields();
            for (Field f : fst) {
                fields.add(f);
            }
        }
        return fields;
    }

    /**
     * 获取指定类型的成员方法(被子类隐藏的成员也将被查找)。
     */
    public static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Method t = null;
            try {
                // Parameter types must match exactly. The first class up the chain that declares
                // the method wins, so a subclass override is found before the superclass version,
                // and null is returned if none matches.
                t = c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
            }

            if (t != null) {
                return t;
            }
        }

        return null;
    }
}
