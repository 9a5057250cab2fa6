/*
 * Defines an empty annotation for types that is kept at runtime, so reflection can test whether a
 * class carries it.
 */
package com.belvovio.parser.internal.members.lookup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExportMarker {
}
