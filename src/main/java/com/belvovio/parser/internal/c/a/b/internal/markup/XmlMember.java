/*
 * Runtime annotation on methods, fields and parameters carrying XML mapping settings such as name,
 * namespace, order, default value and type; Container2 holds an array so several can be grouped
 * together.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlMember {
    // Empty strings, zero and Object.class are the defaults, so an explicit empty or zero value
    // looks the same as an omitted one.
    String name() default "";

    String namespace() default "";

    int index() default 0;

    String defaultValue() default "";

    boolean nillable() default false;

    boolean required() default false;

    Class type() default Object.class;

    int order() default 0;

    @Target(value = {ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.RUNTIME)
    @interface Container2 {
        XmlMember[] members() default {};
    }
}
