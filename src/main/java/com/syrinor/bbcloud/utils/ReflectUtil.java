package com.syrinor.bbcloud.utils;

import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * Flips the boolean field fieldName of target. With searchSuper the field may also be declared
     * in a superclass. Nothing happens when no such field is found.
     */
    public static void toggleValueWithNotify(Object target, String fieldName, boolean searchSuper) {
        Class<?> cls = target.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.setBoolean(target, !field.getBoolean(target));
                return;
            } catch (NoSuchFieldException e) {
                cls = searchSuper ? cls.getSuperclass() : null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
