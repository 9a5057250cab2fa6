package com.belvovio.parser.internal.c.a.ms.lang;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a public member that is meant for the library's own use only.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReservedForInternalUse {
}
