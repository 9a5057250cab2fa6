/*
 * Annotation kept at runtime that attaches a node name string to a method, field or parameter, so
 * reflection can read it.
 */
package com.belvovio.parser.internal.xml.dom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface NodeName {
    String value() default "";
}
