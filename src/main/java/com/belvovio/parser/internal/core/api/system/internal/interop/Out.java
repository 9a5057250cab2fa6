/*
 * Marker annotation, kept at run time, that tags a method parameter as an output; it declares no
 * members.
 */
package com.belvovio.parser.internal.core.api.system.internal.interop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Out {
}
