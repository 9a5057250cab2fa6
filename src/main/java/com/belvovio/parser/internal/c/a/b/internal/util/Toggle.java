/*
 * Annotation kept at runtime, holding one boolean, enabled, which defaults to false.
 */
package com.belvovio.parser.internal.c.a.b.internal.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Toggle {
    boolean enabled() default false;
}
