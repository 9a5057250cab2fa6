/*
 * Runtime-visible marker for methods, types and constructors, carrying one flag that is off unless
 * set.
 */
package com.belvovio.parser.internal.primitives;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface ByteOrderHint
{
	boolean isEnabled() default false;
}
