package com.belvovio.parser.internal.c.a.e.internal.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method with an optional alias name that is readable at runtime.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodAlias
{
    /**
     * The empty default means no alias was given; readers must treat "" as absent rather than as a
     * name.
     */
    String value() default "";
    
}
