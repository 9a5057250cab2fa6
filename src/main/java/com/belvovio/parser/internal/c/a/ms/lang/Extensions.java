package com.belvovio.parser.internal.c.a.ms.lang;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class of static helpers that stand for .NET extension methods.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Extensions {
}
