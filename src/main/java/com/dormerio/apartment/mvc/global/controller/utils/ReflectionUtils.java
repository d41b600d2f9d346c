/*
 * Collects the declared fields, private ones included, of a class and each superclass up to but
 * excluding Object, subclass fields first; a null class yields an empty array.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 反射工具
 */
public class ReflectionUtils {

    /**
     * 获取类声明的所有字段(含父类,直到Object)
     */
    public static Field[] getAllField(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Collections.addAll(fields, c.getDeclaredFields());
        }
        return fields.toArray(new Field[fields.size()]);
    }
}
