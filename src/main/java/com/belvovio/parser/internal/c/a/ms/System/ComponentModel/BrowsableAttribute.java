package com.belvovio.parser.internal.c.a.ms.System.ComponentModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * System.ComponentModel.BrowsableAttribute: whether a member shows in a property browser.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BrowsableAttribute {

    /**
     * Written with no value, the annotation marks the member as browsable.
     */
    boolean browsable() default true;
}
