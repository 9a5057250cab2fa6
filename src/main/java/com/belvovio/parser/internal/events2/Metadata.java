/*
 * General-purpose runtime annotation with one element for each primitive type plus a String and a
 * Class. One annotation can thus attach any such constant to types, methods, fields, parameters or
 * constructors; every element defaults to zero, false, "" or Object.class.
 */
package com.belvovio.parser.internal.events2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.RUNTIME)
public @interface Metadata
{
	boolean flag() default false;
	
	byte byteValue() default 0;
	
	char charValue() default 0;
	
	double doubleValue() default 0.0;
	
	short shortValue() default 0;
	
	int intValue() default 0;
	
	long longValue() default 0L;
	
	float floatValue() default 0.0F;
	
	String text() default "";
	
	Class type() default Object.class;
}
