/*
 * Marker annotation for types, kept at runtime; having no elements, only its presence can be
 * checked.
 */
package com.belvovio.parser.internal.members.lookup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AlternateName {
}
