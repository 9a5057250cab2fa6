package com.belvovio.parser.internal.barcode.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates whether a program element is compliant with 
 * the Common Language Specification (CLS).
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface CLSCompliant {

    // Defaults to false, so a bare @CLSCompliant marks an element as not compliant. Runtime
    // retention keeps the flag readable through reflection.
    boolean enabled() default false;
	
}
