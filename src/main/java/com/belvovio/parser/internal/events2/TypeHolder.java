/*
 * Runtime-visible annotation that attaches one Class value, defaulting to Object.class, to a
 * method, type or constructor.
 */
package com.belvovio.parser.internal.events2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR })
public @interface TypeHolder
{
	Class type() default Object.class;
}
