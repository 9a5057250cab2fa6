/*
 * Runtime-visible annotation for methods, types and constructors, holding a single boolean enabled
 * that is false when omitted.
 */
package com.belvovio.parser.internal.events2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR })
public @interface Flagged {
    boolean enabled() default false;
}
