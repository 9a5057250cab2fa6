/*
 * Marks methods with an optional name attribute; runtime retention lets reflection read the
 * annotation from loaded classes.
 */
package com.belvovio.parser.internal.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface MethodLookup {
    String name() default "";
}
