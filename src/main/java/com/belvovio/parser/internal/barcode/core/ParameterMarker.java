package com.belvovio.parser.internal.barcode.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method parameter.
 */
@Target(ElementType.PARAMETER)
public @interface ParameterMarker {
}
