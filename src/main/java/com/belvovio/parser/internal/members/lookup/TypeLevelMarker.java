/*
 * Marker annotation with no elements, retained at run time and allowed only on types, so
 * reflection can find it on a class.
 */
package com.belvovio.parser.internal.members.lookup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TypeLevelMarker {
}
