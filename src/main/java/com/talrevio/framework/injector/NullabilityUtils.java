/*
 * Tells whether a field carries an annotation whose simple name is Nullable.
 */
package com.talrevio.framework.injector;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * field成员可空性判断工具类
 */
public class NullabilityUtils {
    public static boolean notNullable(Field field) {
        return !isNullable(field);
    }

    public static boolean isNullable(Field field) {
        boolean result = false;
        Annotation[] annos = field.getAnnotations();
        for (Annotation anno : annos) {
            Class<?> annoClass = anno.annotationType();
            // The match is by simple name, so a Nullable from any package counts, but
            // getAnnotations returns only runtime-retained ones.
            if ("Nullable".equals(annoClass.getSimpleName())) {
                result = true;
                break;
            }
        }
        return result;
    }
}
