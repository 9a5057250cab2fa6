/*
 * Runtime-visible annotation with one boolean enabled element, false by default, for methods,
 * types and constructors.
 */
package com.belvovio.parser.internal.events2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR })
public @interface Tracked
{
	boolean enabled() default false;
}
