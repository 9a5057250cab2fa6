/*
 * Annotation kept at runtime for methods, fields and parameters, carrying a name, description,
 * order, group and type. Every element has a default (empty string, 0 or Object.class), so any of
 * them may be omitted.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ElementMeta {

    public String name() default "";

    public String description() default "";

    public int order() default 0;

    public String group() default "";

    public Class type() default Object.class;

}
