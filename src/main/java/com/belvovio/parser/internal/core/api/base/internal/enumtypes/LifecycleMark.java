/*
 * Runtime-retained annotation holding two integers, a phase and an order, which reflection can
 * read from types, annotation types, packages, constructors and methods.
 */
package com.belvovio.parser.internal.core.api.base.internal.enumtypes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime mark carrying a phase and an order value.
 */
@Target({
        ElementType.ANNOTATION_TYPE,
        ElementType.CONSTRUCTOR,
        ElementType.METHOD,
        ElementType.TYPE,
        ElementType.PACKAGE
})
@Retention(RetentionPolicy.RUNTIME)
public @interface LifecycleMark {
    // Neither element has a default, so every use must set both phase and order.
    int phase();

    int order();
}
