/*
 * Method annotation visible at runtime, with a name attribute that defaults to the empty string.
 */
package com.belvovio.parser.internal.c.a.b.internal.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodName {
    String name() default "";
}
