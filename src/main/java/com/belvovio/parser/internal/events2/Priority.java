/*
 * Runtime-visible annotation holding an int priority for methods, types and constructors; it
 * defaults to 0.
 */
package com.belvovio.parser.internal.events2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR })
public @interface Priority
{
	int priority() default 0;
}
