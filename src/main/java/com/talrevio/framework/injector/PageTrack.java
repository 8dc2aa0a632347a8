/*
 * Class marker whose page name InjectorManager reports; with its empty default, nothing is
 * tracked.
 */
package com.talrevio.framework.injector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageTrack {
    String pageName() default "";
}
