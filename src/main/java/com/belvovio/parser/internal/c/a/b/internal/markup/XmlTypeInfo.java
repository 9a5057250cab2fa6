/*
 * Runtime annotation on types carrying an XML name, namespace, hidden and enabled flags;
 * HookTypeKeys sets only name, keeping the defaults.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlTypeInfo {
    boolean hidden() default false;

    boolean enabled() default true;

    String namespace() default "";

    String name() default "";
}
