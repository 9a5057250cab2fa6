/*
 * Runtime-visible annotation for methods, types and constructors that carries one description
 * string, empty when not given.
 */
package com.belvovio.parser.internal.events2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface Description2 {
    String value() default "";
}
