/*
 * Method annotation carrying one optional string; runtime retention lets reflection read it, and
 * an omitted value falls back to the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.casting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method with an optional label.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodLabel {
    String value() default "";
}
