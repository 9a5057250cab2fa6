package com.belvovio.parser.internal.c.a.ms.System;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * System.SerializableAttribute: marks a type as serializable; carries no behaviour.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializableAttribute {
}
