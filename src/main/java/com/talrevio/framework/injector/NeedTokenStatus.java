/*
 * Runtime class marker with a single required flag, needListenTokenStatus, which has no default.
 */
package com.talrevio.framework.injector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NeedTokenStatus {
    boolean needListenTokenStatus();
}
