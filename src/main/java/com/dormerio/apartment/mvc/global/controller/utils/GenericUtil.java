/*
 * Reflection helpers that read the type arguments a class gives its generic superclass and walk
 * nested type arguments recursively.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具：用于获取泛型
 */
public class GenericUtil {
    public static Type[] getParameterizedTypes(Class classTarget) {
        // Only the direct superclass is inspected: for class A extends B<String, Integer> this
        // returns [String, Integer], while a raw or non-generic superclass throws
        // IllegalArgumentException.
        Type type = classTarget.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments(); // 获得实际类型参数数组
            return types;
        } else {
            throw new IllegalArgumentException("不支持获取泛型的类型:" + classTarget.getName());
        }
    }

    public static void doPrintClassInfo(Object obj) {
        doPrintClassInfo(obj.getClass().getGenericSuperclass());
    }

    /**
     * 递归遍历参数化类型的实际类型参数
     *
     * @param cT 当前类的类型
     */
    public static void doPrintClassInfo(Type cT) {
        // Depth-first: for Map<String, List<Integer>> it visits String, then List<Integer>, then
        // Integer; plain class types end the recursion.
        if (cT instanceof ParameterizedType) {  //ParameterizedType参数化(泛型)类
            Type[] tArgs = ((ParameterizedType) cT).getActualTypeArguments();
            for (Type tT : tArgs) {
                doPrintClassInfo(tT);
            }
        }
    }
}
