/*
 * Runtime field marker describing a field's resource, by numeric value or by name; these default
 * to -1 and empty.
 */
package com.talrevio.framework.injector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 资源注入描述，用于描述字段所对应的资源
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectResource {
    int value() default -1;
    String name() default "";
}
