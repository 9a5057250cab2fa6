/*
 * Runtime-visible annotation for methods, types and constructors that carries a label plus two
 * Class values, with defaults of "" and Object.class.
 */
package com.belvovio.parser.internal.events2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR })
public @interface Binding
{
	String label() default "";
	Class targetType() default Object.class;
	Class elementType() default Object.class;
}
