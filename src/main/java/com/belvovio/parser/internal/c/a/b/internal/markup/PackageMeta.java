/*
 * Annotation kept at runtime for packages, carrying a name, value, type and group. Each defaults
 * to an empty string or Object.class, so all may be omitted.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PACKAGE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PackageMeta {

    public String name() default "";

    public String value() default "";    

    public Class type() default Object.class;

    public String group() default "";

}
