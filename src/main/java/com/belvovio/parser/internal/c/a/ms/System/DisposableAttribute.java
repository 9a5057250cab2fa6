package com.belvovio.parser.internal.c.a.ms.System;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * System.DisposableAttribute: marks a type whose instances hold disposable state; carries no behaviour.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DisposableAttribute {
}
