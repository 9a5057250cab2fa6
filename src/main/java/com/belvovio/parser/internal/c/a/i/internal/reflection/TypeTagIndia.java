/*
 * A marker annotation with no members, for types, kept at run time so reflection can detect it.
 */
package com.belvovio.parser.internal.c.a.i.internal.reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TypeTagIndia {
}
