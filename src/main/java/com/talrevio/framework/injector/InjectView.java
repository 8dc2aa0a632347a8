/*
 * Runtime field marker describing a field's view by value, id or tag; both numbers default to -1.
 */
package com.talrevio.framework.injector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    int value() default -1;
    String tag()  default "";
    int id() default -1;
}
