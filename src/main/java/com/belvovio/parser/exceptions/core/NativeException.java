package com.belvovio.parser.exceptions.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type group annotation for Native exceptions.<br>
 * It does not affect any functionality, it only marks exception types as native.<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NativeException {
}
