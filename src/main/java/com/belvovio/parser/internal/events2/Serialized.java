/*
 * Runtime-visible annotation for methods, types and constructors carrying one boolean enabled
 * element, whose default is false.
 */
package com.belvovio.parser.internal.events2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR })
public @interface Serialized
{
	boolean enabled() default false;
}
