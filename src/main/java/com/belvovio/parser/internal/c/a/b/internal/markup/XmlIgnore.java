/*
 * Runtime-retained marker for methods, fields and parameters; it has no elements, so only its
 * presence can be detected.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlIgnore {
}
