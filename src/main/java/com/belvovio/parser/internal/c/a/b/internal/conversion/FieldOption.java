/*
 * Declares an annotation that can be placed only on fields and is kept at runtime, so reflection
 * can read its single int value, which defaults to 0.
 */
package com.belvovio.parser.internal.c.a.b.internal.conversion;

import com.belvovio.parser.internal.barcode.core.ExtraOptions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies options to use when working with fields.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@ExtraOptions(active = false)
public @interface FieldOption {

    int value() default 0;
}
